/*
 * Holds the settings of one chart graph as plain fields and moves them between XML and a live
 * chart Graph. writeXml, writeText and writeTo emit the fields as attributes of a Graph element,
 * and parse reads them back. fromChartData copies a Graph into the fields, and createChart builds
 * a Graph from them. The three writers and parse repeat the same attribute names, so adding or
 * renaming a setting means touching all four. createChart picks the Graph subclass from type and
 * then applies the settings shared by every type.
 */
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

public class GraphObject extends BaseObject {

  /**
   * Every int starts at 0 and every flag at false, except dTransparent at 0xff, which parse also
   * uses when that attribute is absent; string and color fields stay null.
   */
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
    dTransparent = 0xff;
    showAccumValue = false;
  }

  /**
   * Returns false for any argument, so no graph is reported equal to another object, not even to
   * itself.
   */
  @Override
  final boolean sameAs(BaseObject obj) { return false; }

  @Override
  final void writeXml(Element element) {
    // Attribute names must match those read by parse, including the spelling "seriessgap"; a name
    // changed here alone would stop that value from being read back.
    Element graphElement = new Element("Graph");
    element.addContent(graphElement);
    XmlAttrs.setInt(graphElement, "type", type);
    XmlAttrs.setInt(graphElement, "subtype", subtype);
    XmlAttrs.setInt(graphElement, "bargap", barGap);
    XmlAttrs.setInt(graphElement, "bargroupgap", barGroupGap);
    XmlAttrs.setInt(graphElement, "thickness", thickness);
    XmlAttrs.setInt(graphElement, "style", style);
    XmlAttrs.setInt(graphElement, "pointsize", pointSize);
    XmlAttrs.setInt(graphElement, "pointstyle", pointStyle);
    XmlAttrs.setInt(graphElement, "filltype", fillType);
    XmlAttrs.setBoolean(graphElement, "division", division);
    XmlAttrs.setBoolean(graphElement, "seriessgap", seriesGap);
    XmlAttrs.setBoolean(graphElement, "linepoint", linePoint);
    XmlAttrs.setInt(graphElement, "linecolortype", lineColorType);
    XmlAttrs.setColor(graphElement, "linecolor", lineColor);
    XmlAttrs.setBoolean(graphElement, "useofstyle", useOfStyle);
    XmlAttrs.setBoolean(graphElement, "radarrotation", radarRotation);
    XmlAttrs.setBoolean(graphElement, "curve", curve);
    XmlAttrs.setBoolean(graphElement, "explodingmode", explodingMode);
    XmlAttrs.setString(graphElement, "explodingmodeexpr", explodingModeExpr);
    XmlAttrs.setInt(graphElement, "sliceseparation", sliceSeparation);
    XmlAttrs.setInt(graphElement, "doughnutthickness", doughnutThickness);
    XmlAttrs.setInt(graphElement, "dtransparent", dTransparent);
    XmlAttrs.setBoolean(graphElement, "showaccumvalue", showAccumValue);
    XmlAttrs.setString(graphElement, "accumvaluefontname", accumValueFontName);
    XmlAttrs.setInt(graphElement, "accumvaluefontstyle", accumValueFontStyle);
    XmlAttrs.setInt(graphElement, "accumvaluefontsize", accumValueFontSize);
    XmlAttrs.setColor(graphElement, "accumvaluefontcolor", accumValueFontColor);
    XmlAttrs.setString(graphElement, "accumvalueformat", accumValueFormat);
  }

  @Override
  final void writeText(Writer writer) throws IOException {
    // Emits the same attributes in the same order as writeXml, as one self-closing element with no
    // trailing newline. The three free-text strings go through StrUtil.sanitizeXml and both colors
    // through ColorUtil.toHexString, while numbers and booleans use Java's default string form,
    // e.g. "true" or "255".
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
    writer.write("accumvalueformat=\"" + StrUtil.sanitizeXml(accumValueFormat) + "\"/>");
  }

  // Returns the number of bytes written.
  @Override
  final long writeTo(OutputStream stream) throws IOException {
    // The whole element is built into one string, so length stays 0 and the result is just the UTF-8
    // length of that string. It counts bytes, not characters: an "é" in accumValueFormat adds 2 to
    // the result.
    String markup = "";
    int length = 0;
    // The text built here repeats writeText piece for piece, so the bytes written are the UTF-8
    // form of what writeText produces; an attribute added to one must be added to the other.
    markup += "<Graph ";
    markup += "type=\"" + type + "\" ";
    markup += "subtype=\"" + subtype + "\" ";
    markup += "bargap=\"" + barGap + "\" ";
    markup += "bargroupgap=\"" + barGroupGap + "\" ";
    markup += "thickness=\"" + thickness + "\" ";
    markup += "style=\"" + style + "\" ";
    markup += "pointsize=\"" + pointSize + "\" ";
    markup += "pointstyle=\"" + pointStyle + "\" ";
    markup += "filltype=\"" + fillType + "\" ";
    markup += "division=\"" + division + "\" ";
    markup += "seriessgap=\"" + seriesGap + "\" ";
    markup += "linepoint=\"" + linePoint + "\" ";
    markup += "linecolortype=\"" + lineColorType + "\" ";
    markup += "linecolor=\"" + ColorUtil.toHexString(lineColor) + "\" ";
    markup += "useofstyle=\"" + useOfStyle + "\" ";
    markup += "radarrotation=\"" + radarRotation + "\" ";
    markup += "curve=\"" + curve + "\" ";
    markup += "explodingmode=\"" + explodingMode + "\" ";
    markup += "explodingmodeexpr=\"" + StrUtil.sanitizeXml(explodingModeExpr) + "\" ";
    markup += "sliceseparation=\"" + sliceSeparation + "\" ";
    markup += "doughnutthickness=\"" + doughnutThickness + "\" ";
    markup += "dtransparent=\"" + dTransparent + "\" ";
    markup += "showaccumvalue=\"" + showAccumValue + "\" ";
    markup += "accumvaluefontname=\"" + StrUtil.sanitizeXml(accumValueFontName) + "\" ";
    markup += "accumvaluefontstyle=\"" + accumValueFontStyle + "\" ";
    markup += "accumvaluefontsize=\"" + accumValueFontSize + "\" ";
    markup += "accumvaluefontcolor=\"" + ColorUtil.toHexString(accumValueFontColor) + "\" ";
    // The last attribute and the closing "/>" are appended inside the encoding call, with no
    // newline after them, matching writeText.
    byte bytes[] = (markup + "accumvalueformat=\"" + StrUtil.sanitizeXml(accumValueFormat) + "\"/>").getBytes("UTF-8");
    markup = null;
    stream.write(bytes);
    int tailLength = bytes.length;
    return (long)(length + tailLength);
  }

  /**
   * Prepends the prefix and an underscore to both keys, e.g. prefix 3 turns "k" into "3_k";
   * calling it twice stacks the prefixes to "3_3_k".
   */
  final void prefixIds(int prefix) {
    headKey = prefix + "_" + headKey;
    pathKey = prefix + "_" + pathKey;
  }

  /**
   * Expects the Graph element itself, not its parent, and sets the owner before any attribute is
   * read.
   */
  static final GraphObject parse(Element element, ReportDocument doc) {
    GraphObject graphObject = new GraphObject();
    graphObject.setOwner(doc);
    graphObject.type = XmlAttrs.getInt(element, "type");
    graphObject.subtype = XmlAttrs.getInt(element, "subtype");
    graphObject.barGap = XmlAttrs.getInt(element, "bargap");
    graphObject.barGroupGap = XmlAttrs.getInt(element, "bargroupgap");
    graphObject.thickness = XmlAttrs.getInt(element, "thickness");
    graphObject.style = XmlAttrs.getInt(element, "style");
    graphObject.pointSize = XmlAttrs.getInt(element, "pointsize");
    graphObject.pointStyle = XmlAttrs.getInt(element, "pointstyle");
    graphObject.fillType = XmlAttrs.getInt(element, "filltype");
    graphObject.division = XmlAttrs.getBoolean(element, "division");
    graphObject.seriesGap = XmlAttrs.getBoolean(element, "seriessgap");
    graphObject.linePoint = XmlAttrs.getBoolean(element, "linepoint");
    graphObject.lineColorType = XmlAttrs.getInt(element, "linecolortype");
    // Both colors default to null when absent, and createChart passes them on unchanged to
    // setBackground and setLegendColor.
    graphObject.lineColor = XmlAttrs.getColorOrDefault(element, "linecolor", null);
    graphObject.useOfStyle = XmlAttrs.getBoolean(element, "useofstyle");
    graphObject.radarRotation = XmlAttrs.getBoolean(element, "radarrotation");
    graphObject.curve = XmlAttrs.getBoolean(element, "curve");
    graphObject.explodingMode = XmlAttrs.getBoolean(element, "explodingmode");
    // Only this string is rewritten on load: ReportDocument.applyArguments runs first, and its
    // result then goes through applyMetaColumns.
    graphObject.explodingModeExpr = ReportDocument.applyMetaColumns(ReportDocument.applyArguments(XmlAttrs.getString(element, "explodingmodeexpr")));
    graphObject.sliceSeparation = XmlAttrs.getInt(element, "sliceseparation");
    graphObject.doughnutThickness = XmlAttrs.getInt(element, "doughnutthickness");
    // These two use the constructor's defaults, 0xff and false, when the attribute is absent.
    graphObject.dTransparent = XmlAttrs.getIntOrDefault(element, "dtransparent", 0xff);
    graphObject.showAccumValue = XmlAttrs.getBooleanOrDefault(element, "showaccumvalue", false);
    graphObject.accumValueFontName = XmlAttrs.getString(element, "accumvaluefontname");
    graphObject.accumValueFontStyle = XmlAttrs.getInt(element, "accumvaluefontstyle");
    graphObject.accumValueFontSize = XmlAttrs.getInt(element, "accumvaluefontsize");
    graphObject.accumValueFontColor = XmlAttrs.getColorOrDefault(element, "accumvaluefontcolor", null);
    graphObject.accumValueFormat = XmlAttrs.getString(element, "accumvalueformat");
    return graphObject;
  }

  /**
   * Copies a live Graph into the fields, one getter per field. Several of these fields are later
   * handed to the matching setters in createChart, e.g. isBordered fills explodingMode, which goes
   * back through setBordered for types 6 and 16.
   */
  static final GraphObject fromChartData(ReportDocument doc, UbiPage page, Graph chart) {
    GraphObject graphObject = new GraphObject();
    graphObject.setOwner(doc);
    graphObject.type = chart.getChartType();
    graphObject.subtype = chart.getMode();
    // The four position getters fill barGap, barGroupGap, thickness and style, which createChart
    // passes as the third to sixth constructor arguments.
    graphObject.barGap = chart.getLeft();
    graphObject.barGroupGap = chart.getTop();
    graphObject.thickness = chart.getRight();
    graphObject.style = chart.getBottom();
    graphObject.pointSize = chart.getPointSize();
    graphObject.pointStyle = chart.getLineWidth();
    graphObject.fillType = chart.getGap();
    // division, seriesGap and linePoint come from isRounded, isVisible and isSelected; only
    // division and seriesGap reach the constructors in createChart.
    graphObject.division = chart.isRounded();
    graphObject.seriesGap = chart.isVisible();
    graphObject.linePoint = chart.isSelected();
    graphObject.lineColorType = chart.getDepth();
    graphObject.lineColor = chart.getBackground();
    // useOfStyle comes from isReady and is handed back through setReady only for types 4 and 21.
    graphObject.useOfStyle = chart.isReady();
    graphObject.radarRotation = chart.isEnabled();
    graphObject.curve = chart.isExported();
    graphObject.explodingMode = chart.isBordered();
    graphObject.explodingModeExpr = chart.getXLabel();
    graphObject.sliceSeparation = chart.getFontSize();
    graphObject.doughnutThickness = chart.getDataOffset();
    graphObject.dTransparent = chart.getOpacity();
    graphObject.showAccumValue = chart.isLegendVisible();
    graphObject.accumValueFontName = chart.getLegendTitle();
    graphObject.accumValueFontStyle = chart.getLegendColumns();
    graphObject.accumValueFontSize = chart.getLegendPosition();
    graphObject.accumValueFontColor = chart.getLegendColor();
    graphObject.accumValueFormat = chart.getLegendLabel();
    return graphObject;
  }

  // Builds the chart graph matching the stored type; unknown types fall back to the type 1 graph.
  final Graph createChart(ChartComponent chartComponent) {
    Graph graph = null;
    // The constructors take radarRotation before seriesGap, which differs from the field order.
    // The raw type is passed in too, so an unknown type such as 10 builds a BarRenderer
    // constructed with type 10, not 1.
    switch (type) {
      case 1:
        graph = new BarRenderer(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartComponent);
        break;
      case 2:
        graph = new BarPlot(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartComponent);
        break;
      case 3:
        graph = new BarChart(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartComponent);
        break;
      case 4:
      // Types 4 and 21 share AreaSeries; 21 is also marked exported, and both receive useOfStyle
      // through setReady.
      case 21:
        graph = new AreaSeries(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartComponent);
        if (type == 21)
          graph.setExported(true);
        graph.setReady(useOfStyle);
        break;
      case 5:
        graph = new SeriesValuePainter(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartComponent);
        break;
      case 6:
        graph = new TreemapChart(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartComponent);
        // Only types 6 and 16 receive explodingMode, explodingModeExpr and sliceSeparation; for
        // other types these fields are stored and serialized but not applied to the graph.
        graph.setBordered(explodingMode);
        graph.setXLabel(explodingModeExpr);
        graph.setFontSize(sliceSeparation);
        break;
      case 7:
        graph = new LineGraph(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartComponent);
        break;
      case 8:
        graph = new RangeBarSeries(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartComponent);
        break;
      case 9:
        graph = new RadarChart(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartComponent);
        break;
      case 16:
        graph = new PieChart(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartComponent);
        graph.setBordered(explodingMode);
        graph.setXLabel(explodingModeExpr);
        graph.setFontSize(sliceSeparation);
        // doughnutThickness reaches the graph only for type 16, through setDataOffset.
        graph.setDataOffset(doughnutThickness);
        break;
      case 17:
        graph = new CandleSeries(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartComponent);
        break;
      case 18:
        graph = new ContourFillRenderer(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartComponent);
        break;
      default:
        graph = new BarRenderer(type, subtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesGap, chartComponent);
        break;
    }
    // Applied after the switch so every type, including the fallback, gets opacity, legend, depth
    // and background. Every branch assigns graph, so it is never null here.
    graph.setOpacity(dTransparent);
    graph.setLegendVisible(showAccumValue);
    graph.setLegendTitle(accumValueFontName);
    graph.setLegendColumns(accumValueFontStyle);
    graph.setLegendPosition(accumValueFontSize);
    graph.setLegendColor(accumValueFontColor);
    graph.setLegendLabel(accumValueFormat);
    // lineColorType and lineColor reach every graph as its depth and background, whatever the
    // type.
    graph.setDepth(lineColorType);
    graph.setBackground(lineColor);
    return graph;
  }

  /**
   * linePoint is not passed to createChart; callers read it through this getter.
   */
  final boolean isLinePoint() { return linePoint; }

  /**
   * radarRotation goes to every constructor in createChart and is also exposed here.
   */
  final boolean isRadarRotation() { return radarRotation; }

  /**
   * Selects the Graph subclass in createChart; the handled values are 1 to 9, 16, 17, 18 and 21.
   */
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
   * headKey and pathKey are kept out of the XML output; prefixIds is the method that changes them.
   */
  private String headKey;
  private boolean linePoint;
  private int lineColorType;
  private Color lineColor;
  private boolean radarRotation;
  private boolean useOfStyle;
  private boolean explodingMode;
  /**
   * Rewritten by applyArguments and applyMetaColumns in parse, and passed through
   * StrUtil.sanitizeXml in the text outputs.
   */
  private String explodingModeExpr;
  private int sliceSeparation;
  private int doughnutThickness;
  /**
   * Handed to setOpacity for every type; 0xff unless set otherwise.
   */
  private int dTransparent;
  private String pathKey;
  private boolean curve;
  private boolean showAccumValue;
  /**
   * These fields feed the legend setters in createChart: the name to setLegendTitle, style to
   * setLegendColumns, size to setLegendPosition, color to setLegendColor and format to
   * setLegendLabel.
   */
  private String accumValueFontName;
  private int accumValueFontStyle;
  private int accumValueFontSize = 0;
  private Color accumValueFontColor;
  private String accumValueFormat;
}
