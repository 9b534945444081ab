package app.barcode;

import org.jdom.Element;
import com.quadebex.common.util.ColorUtil;
import com.quadebex.common.util.StrUtil;
import app.chart.ChartComponent;
import app.chart2.AreaSeries;
import app.chart2.BarChart;
import app.chart2.BarPlot;
import app.chart2.BarRenderer;
import app.chart2.CandleSeries;
import app.chart2.ContourFillRenderer;
import app.chart2.Graph;
import app.chart2.LineGraph;
import app.chart2.PieChart;
import app.chart2.RadarChart;
import app.chart2.RangeBarSeries;
import app.chart2.SeriesValuePainter;
import app.chart2.TreemapChart;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Chart settings stored as flat attributes of one "Graph" element. Several field names do not
 * describe what they carry: fromChartData fills barGap from getLeft, style from getBottom,
 * lineColor from getBackground and so on, and createChart feeds the same fields back. Change both
 * methods together.
 */
public class GraphObject extends BaseObject {

  GraphObject() {
    super("UbiGraph");
    accumValueFontStyle = 0;
    doughnutThickness = 0;
    sliceSeparation = 0;
    fillType = 0;
    pointStyle = 0;
    pointSize = 0;
    style = 0;
    thickness = 0;
    barGroupGap = 0;
    barGap = 0;
    subtype = 0;
    type = 0;
    explodingMode = false;
    curve = false;
    radarRotation = false;
    useOfStyle = false;
    linePoint = false;
    seriesGap = false;
    division = false;
    // Same value parse falls back to when dtransparent is absent, so a new object and one loaded
    // without the attribute agree.
    dTransparent = 0xff;
    showAccumValue = false;
  }

  /**
   * Always false, so a graph never matches another object, not even one with identical settings.
   */
  @Override
  final boolean sameAs(BaseObject baseobject) { return false; }

  @Override
  final void writeXml(Element element) {
    Element element1 = new Element("Graph");
    element.addContent(element1);
    XmlAttrs.setInt(element1, "type", type);
    XmlAttrs.setInt(element1, "subtype", subtype);
    XmlAttrs.setInt(element1, "bargap", barGap);
    XmlAttrs.setInt(element1, "bargroupgap", barGroupGap);
    XmlAttrs.setInt(element1, "thickness", thickness);
    XmlAttrs.setInt(element1, "style", style);
    XmlAttrs.setInt(element1, "pointsize", pointSize);
    XmlAttrs.setInt(element1, "pointstyle", pointStyle);
    XmlAttrs.setInt(element1, "filltype", fillType);
    XmlAttrs.setBoolean(element1, "division", division);
    // The attribute name "seriessgap" must stay spelled exactly this way in writeXml, writeText,
    // writeTo and parse, or stored documents lose the flag on reading.
    XmlAttrs.setBoolean(element1, "seriessgap", seriesGap);
    XmlAttrs.setBoolean(element1, "linepoint", linePoint);
    XmlAttrs.setInt(element1, "linecolortype", lineColorType);
    XmlAttrs.setColor(element1, "linecolor", lineColor);
    XmlAttrs.setBoolean(element1, "useofstyle", useOfStyle);
    XmlAttrs.setBoolean(element1, "radarrotation", radarRotation);
    XmlAttrs.setBoolean(element1, "curve", curve);
    XmlAttrs.setBoolean(element1, "explodingmode", explodingMode);
    XmlAttrs.setString(element1, "explodingmodeexpr", explodingModeExpr);
    XmlAttrs.setInt(element1, "sliceseparation", sliceSeparation);
    XmlAttrs.setInt(element1, "doughnutthickness", doughnutThickness);
    XmlAttrs.setInt(element1, "dtransparent", dTransparent);
    XmlAttrs.setBoolean(element1, "showaccumvalue", showAccumValue);
    XmlAttrs.setString(element1, "accumvaluefontname", accumValueFontName);
    XmlAttrs.setInt(element1, "accumvaluefontstyle", accumValueFontStyle);
    XmlAttrs.setInt(element1, "accumvaluefontsize", accumValueFontSize);
    XmlAttrs.setColor(element1, "accumvaluefontcolor", accumValueFontColor);
    XmlAttrs.setString(element1, "accumvalueformat", accumValueFormat);
  }

  @Override
  final void writeText(Writer writer) throws IOException {
    writer.write("<Graph ");
    writer.write("type=\"" + type + "\" ");
    writer.write("subtype=\"" + subtype + "\" ");
    writer.write("bargap=\"" + barGap + "\" ");
    writer.write("bargroupgap=\"" + barGroupGap + "\" ");
    writer.write("thickness=\"" + thickness + "\" ");
    writer.write("style=\"" + style + "\" ");
    writer.write("pointsize=\"" + pointSize + "\" ");
    writer.write("pointstyle=\"" + pointStyle + "\" ");
    writer.write("filltype=\"" + fillType + "\" ");
    writer.write("division=\"" + division + "\" ");
    writer.write("seriessgap=\"" + seriesGap + "\" ");
    writer.write("linepoint=\"" + linePoint + "\" ");
    writer.write("linecolortype=\"" + lineColorType + "\" ");
    writer.write("linecolor=\"" + ColorUtil.toHexString(lineColor) + "\" ");
    writer.write("useofstyle=\"" + useOfStyle + "\" ");
    writer.write("radarrotation=\"" + radarRotation + "\" ");
    writer.write("curve=\"" + curve + "\" ");
    writer.write("explodingmode=\"" + explodingMode + "\" ");
    writer.write("explodingmodeexpr=\"" + StrUtil.sanitizeXml(explodingModeExpr) + "\" ");
    writer.write("sliceseparation=\"" + sliceSeparation + "\" ");
    writer.write("doughnutthickness=\"" + doughnutThickness + "\" ");
    writer.write("dtransparent=\"" + dTransparent + "\" ");
    writer.write("showaccumvalue=\"" + showAccumValue + "\" ");
    writer.write("accumvaluefontname=\"" + StrUtil.sanitizeXml(accumValueFontName) + "\" ");
    writer.write("accumvaluefontstyle=\"" + accumValueFontStyle + "\" ");
    writer.write("accumvaluefontsize=\"" + accumValueFontSize + "\" ");
    writer.write("accumvaluefontcolor=\"" + ColorUtil.toHexString(accumValueFontColor) + "\" ");
    // The element closes with "/>" and no trailing newline, unlike Fontobj.
    writer.write("accumvalueformat=\"" + StrUtil.sanitizeXml(accumValueFormat) + "\"/>");
  }

  // Returns the number of bytes written.
  @Override
  final long writeTo(OutputStream outputstream) throws IOException {
    // The whole element is built into one string, so i stays 0 and the result is just the UTF-8
    // length of that string. It counts bytes, not characters: an "é" in accumValueFormat adds 2 to
    // the result.
    String s = "";
    int i = 0;
    s += "<Graph ";
    s += "type=\"" + type + "\" ";
    s += "subtype=\"" + subtype + "\" ";
    s += "bargap=\"" + barGap + "\" ";
    s += "bargroupgap=\"" + barGroupGap + "\" ";
    s += "thickness=\"" + thickness + "\" ";
    s += "style=\"" + style + "\" ";
    s += "pointsize=\"" + pointSize + "\" ";
    s += "pointstyle=\"" + pointStyle + "\" ";
    s += "filltype=\"" + fillType + "\" ";
    s += "division=\"" + division + "\" ";
    s += "seriessgap=\"" + seriesGap + "\" ";
    s += "linepoint=\"" + linePoint + "\" ";
    s += "linecolortype=\"" + lineColorType + "\" ";
    s += "linecolor=\"" + ColorUtil.toHexString(lineColor) + "\" ";
    s += "useofstyle=\"" + useOfStyle + "\" ";
    s += "radarrotation=\"" + radarRotation + "\" ";
    s += "curve=\"" + curve + "\" ";
    s += "explodingmode=\"" + explodingMode + "\" ";
    s += "explodingmodeexpr=\"" + StrUtil.sanitizeXml(explodingModeExpr) + "\" ";
    s += "sliceseparation=\"" + sliceSeparation + "\" ";
    s += "doughnutthickness=\"" + doughnutThickness + "\" ";
    s += "dtransparent=\"" + dTransparent + "\" ";
    s += "showaccumvalue=\"" + showAccumValue + "\" ";
    s += "accumvaluefontname=\"" + StrUtil.sanitizeXml(accumValueFontName) + "\" ";
    s += "accumvaluefontstyle=\"" + accumValueFontStyle + "\" ";
    s += "accumvaluefontsize=\"" + accumValueFontSize + "\" ";
    s += "accumvaluefontcolor=\"" + ColorUtil.toHexString(accumValueFontColor) + "\" ";
    // Attribute order here must match writeText so both outputs produce the same text.
    byte bytes[] = (s + "accumvalueformat=\"" + StrUtil.sanitizeXml(accumValueFormat) + "\"/>").getBytes("UTF-8");
    s = null;
    outputstream.write(bytes);
    int j = bytes.length;
    return (long)(i + j);
  }

  /**
   * Prepends the number and an underscore to both keys, so 3 and "k" give "3_k". Calling it again
   * stacks another prefix ("3_3_k"), and a null key becomes "3_null".
   */
  final void prefixIds(int i) {
    headKey = i + "_" + headKey;
    pathKey = i + "_" + pathKey;
  }

  /**
   * Reads back what writeXml writes. Only dtransparent (0xff), showaccumvalue (false) and the two
   * colors (null) have explicit fallbacks when the attribute is absent.
   */
  static final GraphObject parse(Element element, ReportDocument doc) {
    GraphObject graphobject = new GraphObject();
    graphobject.setOwner(doc);
    graphobject.type = XmlAttrs.getInt(element, "type");
    graphobject.subtype = XmlAttrs.getInt(element, "subtype");
    graphobject.barGap = XmlAttrs.getInt(element, "bargap");
    graphobject.barGroupGap = XmlAttrs.getInt(element, "bargroupgap");
    graphobject.thickness = XmlAttrs.getInt(element, "thickness");
    graphobject.style = XmlAttrs.getInt(element, "style");
    graphobject.pointSize = XmlAttrs.getInt(element, "pointsize");
    graphobject.pointStyle = XmlAttrs.getInt(element, "pointstyle");
    graphobject.fillType = XmlAttrs.getInt(element, "filltype");
    graphobject.division = XmlAttrs.getBoolean(element, "division");
    graphobject.seriesGap = XmlAttrs.getBoolean(element, "seriessgap");
    graphobject.linePoint = XmlAttrs.getBoolean(element, "linepoint");
    graphobject.lineColorType = XmlAttrs.getInt(element, "linecolortype");
    graphobject.lineColor = XmlAttrs.getColorOrDefault(element, "linecolor", null);
    graphobject.useOfStyle = XmlAttrs.getBoolean(element, "useofstyle");
    graphobject.radarRotation = XmlAttrs.getBoolean(element, "radarrotation");
    graphobject.curve = XmlAttrs.getBoolean(element, "curve");
    graphobject.explodingMode = XmlAttrs.getBoolean(element, "explodingmode");
    // Arguments are substituted before meta columns, and this happens at load time. The stored
    // expression is therefore the substituted text, and writing this object back saves that text,
    // not the placeholders.
    graphobject.explodingModeExpr = ReportDocument.applyMetaColumns(ReportDocument.applyArguments(XmlAttrs.getString(element, "explodingmodeexpr")));
    graphobject.sliceSeparation = XmlAttrs.getInt(element, "sliceseparation");
    graphobject.doughnutThickness = XmlAttrs.getInt(element, "doughnutthickness");
    graphobject.dTransparent = XmlAttrs.getIntOrDefault(element, "dtransparent", 0xff);
    graphobject.showAccumValue = XmlAttrs.getBooleanOrDefault(element, "showaccumvalue", false);
    graphobject.accumValueFontName = XmlAttrs.getString(element, "accumvaluefontname");
    graphobject.accumValueFontStyle = XmlAttrs.getInt(element, "accumvaluefontstyle");
    graphobject.accumValueFontSize = XmlAttrs.getInt(element, "accumvaluefontsize");
    graphobject.accumValueFontColor = XmlAttrs.getColorOrDefault(element, "accumvaluefontcolor", null);
    graphobject.accumValueFormat = XmlAttrs.getString(element, "accumvalueformat");
    return graphobject;
  }

  /**
   * Inverse of createChart: each chart getter fills the field that createChart later passes back
   * to the matching setter or constructor slot.
   */
  static final GraphObject fromChartData(ReportDocument doc, UbiPage page, Graph chart) {
    GraphObject graphobject = new GraphObject();
    graphobject.setOwner(doc);
    graphobject.type = chart.getChartType();
    graphobject.subtype = chart.getMode();
    graphobject.barGap = chart.getLeft();
    graphobject.barGroupGap = chart.getTop();
    graphobject.thickness = chart.getRight();
    graphobject.style = chart.getBottom();
    graphobject.pointSize = chart.getPointSize();
    graphobject.pointStyle = chart.getLineWidth();
    graphobject.fillType = chart.getGap();
    graphobject.division = chart.isRounded();
    graphobject.seriesGap = chart.isVisible();
    graphobject.linePoint = chart.isSelected();
    graphobject.lineColorType = chart.getDepth();
    graphobject.lineColor = chart.getBackground();
    graphobject.useOfStyle = chart.isReady();
    graphobject.radarRotation = chart.isEnabled();
    graphobject.curve = chart.isExported();
    graphobject.explodingMode = chart.isBordered();
    graphobject.explodingModeExpr = chart.getXLabel();
    graphobject.sliceSeparation = chart.getFontSize();
    graphobject.doughnutThickness = chart.getDataOffset();
    graphobject.dTransparent = chart.getOpacity();
    graphobject.showAccumValue = chart.isLegendVisible();
    graphobject.accumValueFontName = chart.getLegendTitle();
    graphobject.accumValueFontStyle = chart.getLegendColumns();
    graphobject.accumValueFontSize = chart.getLegendPosition();
    graphobject.accumValueFontColor = chart.getLegendColor();
    graphobject.accumValueFormat = chart.getLegendLabel();
    return graphobject;
  }

  // Builds the chart graph matching the stored type; unknown types fall back to the type 1 graph.
  final Graph createChart(ChartComponent chartcomponent) {
    Graph graphobj = null;
    switch (type) {
      case 1:
        graphobj = new BarRenderer(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartcomponent);
        break;
      case 2:
        graphobj = new BarPlot(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartcomponent);
        break;
      case 3:
        graphobj = new BarChart(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartcomponent);
        break;
      case 4:
      // Types 4 and 21 share AreaSeries. Type 21 differs only by setExported(true), and type still
      // holds 21, so it is written back unchanged.
      case 21:
        graphobj = new AreaSeries(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartcomponent);
        if (type == 21)
          graphobj.setExported(true);
        // useOfStyle reaches the graph only for these two types.
        graphobj.setReady(useOfStyle);
        break;
      case 5:
        graphobj = new SeriesValuePainter(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartcomponent);
        break;
      case 6:
        graphobj = new TreemapChart(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartcomponent);
        // Types 6 and 16 carry their extra settings in explodingMode, explodingModeExpr and
        // sliceSeparation. Type 16 also uses doughnutThickness as the data offset.
        graphobj.setBordered(explodingMode);
        graphobj.setXLabel(explodingModeExpr);
        graphobj.setFontSize(sliceSeparation);
        break;
      case 7:
        graphobj = new LineGraph(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartcomponent);
        break;
      case 8:
        graphobj = new RangeBarSeries(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartcomponent);
        break;
      case 9:
        graphobj = new RadarChart(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartcomponent);
        break;
      case 16:
        graphobj = new PieChart(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartcomponent);
        graphobj.setBordered(explodingMode);
        graphobj.setXLabel(explodingModeExpr);
        graphobj.setFontSize(sliceSeparation);
        graphobj.setDataOffset(doughnutThickness);
        break;
      case 17:
        graphobj = new CandleSeries(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartcomponent);
        break;
      case 18:
        graphobj = new ContourFillRenderer(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartcomponent);
        break;
      default:
        // Any other value, such as 0 or 10, gets the type 1 renderer. The type field keeps its
        // value, so writeXml stores the original number.
        graphobj = new BarRenderer(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartcomponent);
        break;
    }
    // Applied after the switch so every type, including the fallback, gets opacity, legend, depth
    // and background. Every branch assigns graphobj, so it is never null here.
    graphobj.setOpacity(dTransparent);
    graphobj.setLegendVisible(showAccumValue);
    graphobj.setLegendTitle(accumValueFontName);
    graphobj.setLegendColumns(accumValueFontStyle);
    graphobj.setLegendPosition(accumValueFontSize);
    graphobj.setLegendColor(accumValueFontColor);
    graphobj.setLegendLabel(accumValueFormat);
    graphobj.setDepth(lineColorType);
    graphobj.setBackground(lineColor);
    return graphobj;
  }

  final boolean isLinePoint() { return linePoint; }

  final boolean isRadarRotation() { return radarRotation; }

  private int type;
  private int subtype;
  private int barGap;
  private int barGroupGap;
  private int thickness;
  private int style;
  private int pointSize;
  private int pointStyle;
  private int fillType;
  private boolean division;
  private boolean seriesGap;
  /**
   * Not among the serialized attributes; only prefixIds changes it.
   */
  private String headKey;
  private boolean linePoint;
  private int lineColorType;
  private Color lineColor;
  private boolean radarRotation;
  private boolean useOfStyle;
  private boolean explodingMode;
  private String explodingModeExpr;
  private int sliceSeparation;
  private int doughnutThickness;
  private int dTransparent;
  /**
   * Like headKey, not serialized and changed only by prefixIds.
   */
  private String pathKey;
  private boolean curve;
  private boolean showAccumValue;
  private String accumValueFontName;
  private int accumValueFontStyle;
  private int accumValueFontSize = 0;
  private Color accumValueFontColor;
  private String accumValueFormat;
}
