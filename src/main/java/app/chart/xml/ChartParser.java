package app.chart.xml;

import app.chart.ChartStyle;
import app.chart.ChartComponent;
import app.chart.ColorRuleSet;
import app.chart.VerticalLine;

import app.chart2.BarChart;
import app.chart2.BarPlot;
import app.chart2.BarRenderer;
import app.chart2.CandleSeries;
import app.chart2.ContourFillRenderer;
import app.chart2.CurvePlot;
import app.chart2.DotChart;
import app.chart2.FunctionChart;
import app.chart2.FunctionSeries;
import app.chart2.Graph;
import app.chart2.LineChart;
import app.chart2.LineGraph;
import app.chart2.LineSeries;
import app.chart2.PieChart;
import app.chart2.PointSeries;
import app.chart2.AreaSeries;
import app.chart2.RadarChart;
import app.chart2.RangeBarSeries;
import app.chart2.ScatterChart;
import app.chart2.SeriesValuePainter;
import app.chart2.TreemapChart;

import app.chart.Axis;
import app.chart.AxisController;
import app.chart.CategoryLabelConfig;
import app.chart.ChartTitleConfig;
import app.chart.DataLabelRenderer;
import app.chart.Grid;
import app.chart.LabeledHorizontalLine;
import app.chart.Legend;
import app.chart.LineController;
import app.chart.VLineController;

import app.draw.ElementAttributes;
import app.draw.StringEscapes;

import org.jdom.Element;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

/**
 * Turns one chart XML element into a ChartComponent, with its graphs, axes, title, labels, grid,
 * legend and reference lines. It keeps no state, so one parser serves any number of charts.
 */
public class ChartParser {

	/**
	 * The model is always placed at 0,0 with the given width and height. The ChartTitle, Label,
	 * Grid and Legend children are required, and each must have an Expression child. Every Axis
	 * child must have LabelExpression and Title children. CategoryLabel, ToolTipProperty,
	 * Foreground, ColorInfo, Graph, HorizontalLine and VerticalLine may be absent.
	 */
	public static final ChartComponent parseChart(final Element reportChart, final int width, final int height) {

		final int x = 0;
		final int y = 0;

		final int dimension = ElementAttributes.getInt(reportChart, "dimension");
		final int majorGraphType = ElementAttributes.getInt(reportChart, "majorgraphtype");
		final int minorGraphType = ElementAttributes.getInt(reportChart, "minorgraphtype");
		final int minorGraphMatch = ElementAttributes.getInt(reportChart, "minorgraphmatch");
		final boolean secondaryAxisVisible = ElementAttributes.getBoolean(reportChart, "secondaryaxisvisible");
		final boolean secondaryAxisUse = ElementAttributes.getBoolean(reportChart, "secondaryaxisuse");
		final String secondaryAxisUseStr = ElementAttributes.getString(reportChart, "secondaryaxisuse");

		int borderThickness;
		if (secondaryAxisUseStr == null || secondaryAxisUseStr.equals("")) {
			borderThickness = ElementAttributes.getInt(reportChart, "borderthickness", 1);
		} else {
			borderThickness = ElementAttributes.getInt(reportChart, "borderthickness");
		}
		final Color borderColor = ElementAttributes.getColor(reportChart, "bordercolor");
		final int borderStyle = ElementAttributes.getInt(reportChart, "borderstyle");

		final Color background = ElementAttributes.getColor(reportChart, "background");

		final List linkargs = reportChart.getChildren("LinkArg");
		final String linkName = ElementAttributes.getString(reportChart, "themeName", "UserDefine");
		// Each Foreground child's trimmed text is parsed as an int in document order. Text that is
		// not a number throws NumberFormatException. The array has 30 slots, and slots after the
		// last child stay 0.
		int[] foreground = new int[30];
		final List foregroundList = reportChart.getChildren("Foreground");
		if (foregroundList != null && foregroundList.size() > 0) {
			for (int i = 0; i < foregroundList.size() && i < foreground.length; i++) {
				final Element ele1 = (Element) foregroundList.get(i);
				foreground[i] = Integer.parseInt(ele1.getTextTrim());
			}
		} else {
			// The clone gives this model its own array, so changes through the model leave the
			// shared default untouched.
			foreground = ChartStyle.seriesPalette.clone();
		}
		final int depth = ElementAttributes.getInt(reportChart, "depth");
		final boolean transparent = ElementAttributes.getBoolean(reportChart, "transparent");
		final boolean viewerControl = ElementAttributes.getBoolean(reportChart, "viewercontrol");
		final boolean tooltip = ElementAttributes.getBoolean(reportChart, "tooltip");
		// Text attributes that may carry escaped Unicode are unescaped before use. Numeric and
		// colour attributes are read as they are.
		final String tooltipFormat = StringEscapes.unescapeUnicode(ElementAttributes.getString(reportChart,
				"tooltipformat"));
		// A missing ToolTipExpression child gives an empty expression rather than null.
		// TypeExpression below follows the same rule.
		final String toolTipExpression = StringEscapes.unescapeUnicode(reportChart.getChild("ToolTipExpression") == null ? ""
				: reportChart.getChild("ToolTipExpression").getTextTrim());
		String tooltipFontName = "";
		int tooltipFontStyle = 0;
		int tooltipFontSize = 0;
		Color tooltipFontColor = null;
		Color tipBackground = null;
		// Without a ToolTipProperty child the tooltip uses the library default font and colour on
		// a yellow background. With the child present, every value comes from its attributes and
		// nothing falls back to defaults.
		final Element ttProperty = reportChart.getChild("ToolTipProperty");
		if (ttProperty != null) {
			tooltipFontName = StringEscapes.unescapeUnicode(ElementAttributes.getString(ttProperty, "tooltipfontname"));
			tooltipFontStyle = ElementAttributes.getInt(ttProperty, "tooltipfontstyle");
			tooltipFontSize = ElementAttributes.getInt(ttProperty, "tooltipfontsize");
			tooltipFontColor = ElementAttributes.getColor(ttProperty, "tooltipfontcolor");
			tipBackground = ElementAttributes.getColor(ttProperty, "tooltipbackground");
		} else {
			tooltipFontName = ChartStyle.defaultFontName;
			tooltipFontStyle = ChartStyle.defaultLabelMode;
			tooltipFontSize = ChartStyle.defaultFontSize;
			tooltipFontColor = ChartStyle.defaultTextColor;
			tipBackground = Color.yellow;
		}
		// A sort value of -1 is treated as unset and becomes 0. Any other value, including other
		// negatives, passes through unchanged.
		final int categorySort = ElementAttributes.getInt(reportChart, "categorysort") == -1 ? 0 : ElementAttributes
				.getInt(reportChart, "categorysort");
		final int seriesSort = ElementAttributes.getInt(reportChart, "seriessort") == -1 ? 0 : ElementAttributes
				.getInt(reportChart, "seriessort");
		final boolean printModified = ElementAttributes.getBoolean(reportChart, "printmodified");
		final String typeExpression = StringEscapes.unescapeUnicode(reportChart.getChild("TypeExpression") == null ? ""
				: reportChart.getChild("TypeExpression").getTextTrim());
		final boolean skipNullData = ElementAttributes.getBoolean(reportChart, "skipnulldata");
		final List colorInfos = reportChart.getChildren("ColorInfo");
		// A chart without ColorInfo children still gets an empty rule set. The two lists are
		// parallel: the colour at index i pairs with the expression at index i. Colours stay as
		// raw strings and only expressions are unescaped.
		final ColorRuleSet crs = new ColorRuleSet();
		if (colorInfos != null && colorInfos.size() > 0) {
			final Vector colorList = new Vector();
			final Vector conditionList = new Vector();
			for (int i = 0; i < colorInfos.size(); i++) {
				final Element typeInfo = (Element) colorInfos.get(i);
				colorList.addElement(ElementAttributes.getString(typeInfo, "condcolor"));
				conditionList.addElement(StringEscapes.unescapeUnicode(ElementAttributes.getString(typeInfo, "expression")));
			}
			crs.setConditionColors(colorList);
			crs.setExpressions(conditionList);
		}
		// The model is built before graphs, axes and the other parts because each of their
		// constructors takes it. It must exist first; the parts are attached to it only at the
		// end.
		final ChartComponent plot = new ChartComponent(x, y, width, height, dimension, majorGraphType, minorGraphType,
				minorGraphMatch, secondaryAxisVisible, secondaryAxisUse, borderThickness, borderColor, borderStyle,
				foreground, background, transparent, viewerControl, depth, tooltip, tooltipFormat, toolTipExpression, printModified,
				tooltipFontName, tooltipFontStyle, tooltipFontSize, tooltipFontColor, tipBackground, categorySort, seriesSort,
				typeExpression, skipNullData);
		plot.setLabelStyle(crs);
		final List reportGraphs = reportChart.getChildren("Graph");
		// The array always has at least two slots. With zero or one Graph element the unused slots
		// stay null. For example one Graph gives [graph, null], and three give three filled slots.
		Graph[] graphs = null;
		if (reportGraphs.size() > 2) {
			graphs = new Graph[reportGraphs.size()];
		} else {
			graphs = new Graph[2];
		}
		if (reportGraphs != null && reportGraphs.size() > 0) {
			String linkval = "";
			for (int i = 0; i < reportGraphs.size(); i++) {
				final Element graphElement = (Element) reportGraphs.get(i);
				final int type = ElementAttributes.getInt(graphElement, "type");
				final int subtype = ElementAttributes.getInt(graphElement, "subtype");
				final int barGap = ElementAttributes.getInt(graphElement, "bargap");
				final int barGroupGap = ElementAttributes.getInt(graphElement, "bargroupgap");
				final int lineThickness = ElementAttributes.getInt(graphElement, "linethickness");
				final int lineStyle = ElementAttributes.getInt(graphElement, "linestyle");
				// Line colour defaults to dark gray. Connect-line and trend-line colours default
				// to black.
				final int lineColorType = ElementAttributes.getInt(graphElement, "lineColorType", 0);
				Color lineColor = ElementAttributes.getColor(graphElement, "lineColor");
				if (lineColor == null)
					lineColor = Color.DARK_GRAY;

				final int pointSize = ElementAttributes.getInt(graphElement, "pointsize");
				final int pointStyle = ElementAttributes.getInt(graphElement, "pointstyle");
				final int fillType = ElementAttributes.getInt(graphElement, "filltype");
				final boolean linePoint = ElementAttributes.getBoolean(graphElement, "linepoint");
				final boolean division = ElementAttributes.getBoolean(graphElement, "division");
				final boolean radarRotation = ElementAttributes.getBoolean(graphElement, "radarrotation");
				// seriesGap and autoSum default to true. The other flags read with a default here
				// default to false.
				final boolean seriesGap = ElementAttributes.getBoolean(graphElement, "seriesgap", true);

				final boolean useOfStyle = ElementAttributes.getBoolean(graphElement, "useOfStyle", false);
				final boolean connectLine = ElementAttributes.getBoolean(graphElement, "connectLine", false);
				final int connectLineThickness = ElementAttributes.getInt(graphElement, "connectLineThickness");
				final int connectLineColorType = ElementAttributes.getInt(graphElement, "connectLineColorType", 0);
				Color connectLineColor = ElementAttributes.getColor(graphElement, "connectLineColor");
				if (connectLineColor == null)
					connectLineColor = Color.black;

				final int connectLineStyle = ElementAttributes.getInt(graphElement, "connectLineStyle");
				final boolean trendLine = ElementAttributes.getBoolean(graphElement, "trendLine", false);
				final int trendLineThickness = ElementAttributes.getInt(graphElement, "trendLineThickness");
				Color trendLineColor = ElementAttributes.getColor(graphElement, "trendLineColor");
				if (trendLineColor == null)
					trendLineColor = Color.black;

				final int trendLineStyle = ElementAttributes.getInt(graphElement, "trendLineStyle");
				final boolean autoSum = ElementAttributes.getBoolean(graphElement, "autoSum", true);
				final String autoSumFunc = ElementAttributes.getString(graphElement, "autoSumFunc", "");
				final boolean explodingMode = ElementAttributes.getBoolean(graphElement, "explodingMode", false);
				// Without an explodingModeExpr child the condition is the literal text "true".
				String equation = "true";
				if (graphElement.getChild("explodingModeExpr") != null)
					equation = StringEscapes.unescapeUnicode(graphElement.getChild("explodingModeExpr").getTextTrim());
				// Defaults when absent: sliceSeparation 10, doughnutThickness 50, dtransparent
				// 255, minorSeriesIndex -1, minorAxisIndex 2.
				final int sliceSeparation = ElementAttributes.getInt(graphElement, "sliceSeparation", 10);
				final int doughnutThickness = ElementAttributes.getInt(graphElement, "doughnutThickness", 50);
				final int dTransparent = ElementAttributes.getInt(graphElement, "dtransparent", 255);
				final int minorSeriesIndex = ElementAttributes.getInt(graphElement, "minorSeriesIndex", -1);
				final int minorAxisIndex = ElementAttributes.getInt(graphElement, "minorAxisIndex", 2);
				final boolean valueShown = ElementAttributes.getBoolean(graphElement, "showaccumvalue", false);
				final String accValueFontName = StringEscapes.unescapeUnicode(ElementAttributes.getString(graphElement,
						"accumvalueFontname", ChartStyle.defaultFontName));
				final int valueFontSize = ElementAttributes.getInt(graphElement, "accumvalueFontsize",
						ChartStyle.defaultFontSize);
				final int valueFontStyle = ElementAttributes.getInt(graphElement, "accumvalueFontstyle",
						ChartStyle.defaultLabelMode);
				// The accumulated-value colour defaults to black. Font name, size and style fall
				// back to the library defaults.
				Color accValueFontColor = ElementAttributes.getColor(graphElement, "accumvalueFontcolor");
				if (accValueFontColor == null)
					accValueFontColor = Color.black;
				final String accFormat = StringEscapes.unescapeUnicode(ElementAttributes.getString(graphElement,
						"accumvalueFormat"));
				final boolean curve = ElementAttributes.getBoolean(graphElement, "curve", false);
				Graph gp = null;
				// The graph type selects the renderer class. Any type not listed falls back to
				// BarRenderer, like type 1. Types 6 to 10 and 16 to 20 always get subtype 0 and
				// ignore the subtype attribute.
				switch (type) {
				case 1:
					gp = new BarRenderer(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					break;
				case 2:
					gp = new BarPlot(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					break;
				case 3:
					gp = new BarChart(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					break;
				case 4:
				case 21:
					gp = new AreaSeries(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					// Types 4 and 21 build the same class. Only type 21 takes the curve flag, and
					// type 4 leaves it at the constructor's value.
					if (type == 21) {
						gp.setExported(curve);
					}
					break;
				case 5:
					gp = new SeriesValuePainter(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					break;
				case 6:
					gp = new TreemapChart(type, 0, barGap, barGroupGap, lineThickness, lineStyle, pointSize, pointStyle,
							fillType, division, radarRotation, seriesGap, plot);
					break;
				case 7:
					gp = new LineGraph(type, 0, barGap, barGroupGap, lineThickness, lineStyle, pointSize, pointStyle,
							fillType, division, radarRotation, seriesGap, plot);
					break;
				case 8:
					gp = new RangeBarSeries(type, 0, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					break;
				case 9:
					gp = new RadarChart(type, 0, barGap, barGroupGap, lineThickness, lineStyle, pointSize, pointStyle,
							fillType, division, radarRotation, seriesGap, plot);
					break;
				case 10:
					// Scatter charts reuse the "distribution" attribute, default 1, as the scale
					// mode and "yscale", default 0, as the gap.
					final int scaleMode = ElementAttributes.getInt(graphElement, "distribution", 1);
					final int gap = ElementAttributes.getInt(graphElement, "yscale", 0);
					gp = new ScatterChart(type, 0, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					((ScatterChart) gp).setScaleMode(scaleMode);
					((ScatterChart) gp).setGap(gap);
					break;
				/** Function Chart */
				case 11:
					// The function chart keeps its shape, scale, mean and deviation parameters as
					// strings, unparsed here. Distribution defaults to 1.
					final int distribution = ElementAttributes.getInt(graphElement, "distribution", 1);
					final String shapeStr = ElementAttributes.getString(graphElement, "shapestr");
					final String scaleStr = ElementAttributes.getString(graphElement, "scalestr");
					final String meanStr = ElementAttributes.getString(graphElement, "meanstr");
					final String sdStr = ElementAttributes.getString(graphElement, "sdstr");
					gp = new FunctionChart(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					((FunctionChart) gp).setMode2(distribution);
					((FunctionChart) gp).setWidth(shapeStr);
					((FunctionChart) gp).setCaption(scaleStr);
					((FunctionChart) gp).setFormat(meanStr);
					((FunctionChart) gp).setLegend(sdStr);
					break;
				/** X-Y SERIES **/
				case 12:
					// shapestr goes to setColor and scalestr goes to setWidth.
					final String xyScale = ElementAttributes.getString(graphElement, "shapestr");
					final String xyShape = ElementAttributes.getString(graphElement, "scalestr");
					gp = new CurvePlot(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					((CurvePlot) gp).setColor(xyScale);
					((CurvePlot) gp).setWidth(xyShape);
					break;
				/** Line Series **/
				case 13:
					// shapestr goes to setLabel and scalestr goes to setDescription.
					final String shapeStr1 = ElementAttributes.getString(graphElement, "shapestr");
					final String scaleStr1 = ElementAttributes.getString(graphElement, "scalestr");
					gp = new LineSeries(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					((LineSeries) gp).setLabel(shapeStr1);
					((LineSeries) gp).setDescription(scaleStr1);
					break;
				/** Profile Chart **/
				case 14:
					// scalestr becomes the title and clifestr becomes the subtitle.
					final String scaleStr2 = ElementAttributes.getString(graphElement, "scalestr");
					final String cliffStr2 = ElementAttributes.getString(graphElement, "clifestr");
					gp = new LineChart(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					((LineChart) gp).setTitle(scaleStr2);
					((LineChart) gp).setSubtitle(cliffStr2);
					break;
				case 15:
					final String scaleStr3 = ElementAttributes.getString(graphElement, "scalestr");
					gp = new FunctionSeries(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					((FunctionSeries) gp).setLabel(scaleStr3);
					break;
				case 16:
					gp = new PieChart(type, 0, barGap, barGroupGap, lineThickness, lineStyle, pointSize, pointStyle,
							fillType, division, radarRotation, seriesGap, plot);
					break;
				case 17:
					gp = new CandleSeries(type, 0, barGap, barGroupGap, lineThickness, lineStyle, pointSize, pointStyle,
							fillType, division, radarRotation, seriesGap, plot);
					break;
				case 18:
					// fillcontour sets smoothing, contourlevel sets the level count and
					// contourlinecolor sets the background colour.
					final boolean scaleStr4 = ElementAttributes.getBoolean(graphElement, "fillcontour");
					final int clifestr4 = ElementAttributes.getInt(graphElement, "contourlevel");
					final Color polarity = ElementAttributes.getColor(graphElement, "contourlinecolor");
					gp = new ContourFillRenderer(type, 0, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					((ContourFillRenderer) gp).setSmooth(scaleStr4);
					((ContourFillRenderer) gp).setLevelCount(clifestr4);
					((ContourFillRenderer) gp).setBackground(polarity);
					break;
				case 19:
					gp = new PointSeries(type, 0, barGap, barGroupGap, lineThickness, lineStyle, pointSize, pointStyle,
							fillType, division, radarRotation, seriesGap, plot);
					break;
				case 20:
					// currentpositioncolor is passed to setBlack.
					final Color blackWhite = ElementAttributes.getColor(graphElement, "currentpositioncolor");
					gp = new DotChart(type, 0, barGap, barGroupGap, lineThickness, lineStyle, pointSize, pointStyle,
							fillType, division, radarRotation, seriesGap, plot);
					((DotChart) gp).setBlack(blackWhite);
					break;
				default:
					gp = new BarRenderer(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					break;
				}
				// These settings apply to every graph type after the switch, so they replace
				// whatever the constructors set. The setter names do not follow the attributes
				// they carry, and this list is the only pairing. For example lineColorType goes to
				// setDepth, lineColor to setBackground, connectLine to setLabelsShown,
				// sliceSeparation to setFontSize and the accumulated-value font to the setLegend*
				// calls. Keep each attribute on its current setter when editing.
				gp.setDepth(lineColorType);
				gp.setBackground(lineColor);
				gp.setSelected(linePoint);
				gp.setReady(useOfStyle);
				gp.setLabelsShown(connectLine);
				gp.setTickCount(connectLineThickness);
				gp.setHoverIndex(connectLineColorType);
				gp.setGridColor(connectLineColor);
				gp.setLabelSize(connectLineStyle);
				gp.setBordered(explodingMode);
				gp.setXLabel(equation);
				gp.setFontSize(sliceSeparation);
				gp.setDataOffset(doughnutThickness);
				gp.setOpacity(dTransparent);
				gp.setShowTrendLine(trendLine);
				gp.setTrendWidth(trendLineThickness);
				gp.setTrendColor(trendLineColor);
				gp.setTrendStyle(trendLineStyle);
				gp.setValueLabels(autoSum);
				gp.setEmptyText(autoSumFunc);
				gp.setSelectedColumn(minorSeriesIndex);
				gp.setRoundingMode(minorAxisIndex);
				gp.setLegendVisible(valueShown);
				gp.setLegendTitle(accValueFontName);
				gp.setLegendPosition(valueFontSize);
				gp.setLegendColumns(valueFontStyle);
				gp.setLegendColor(accValueFontColor);
				gp.setLegendLabel(accFormat);
				// Graphs keep the order of their Graph elements, so index i here matches element
				// i.
				graphs[i] = gp;
			}
		}

		// The array always has at least four slots, indexed in Axis element order. With three Axis
		// elements slot 3 gets a default below. With two elements slots 2 and 3 stay null. With
		// none all four stay null.
		List reportAxises = reportChart.getChildren("Axis");
		Axis[] axis = null;
		if (reportAxises.size() > 4) {
			axis = new Axis[reportAxises.size()];
		} else {
			axis = new Axis[4];
		}
		if (reportAxises != null && reportAxises.size() > 0) {
			for (int i = 0; i < reportAxises.size(); i++) {
				final Element axisElement = (Element) reportAxises.get(i);
				final int type = ElementAttributes.getInt(axisElement, "type");
				final int thickness = ElementAttributes.getInt(axisElement, "thickness");
				final Color color = ElementAttributes.getColor(axisElement, "color");
				final int style = ElementAttributes.getInt(axisElement, "style");
				final boolean visible = ElementAttributes.getBoolean(axisElement, "labelvisible");
				final String fontName2 = StringEscapes.unescapeUnicode(ElementAttributes.getString(axisElement, "labelfontname"));
				final int fontStyle2 = ElementAttributes.getInt(axisElement, "labelfontstyle");
				final int fontSize2 = ElementAttributes.getInt(axisElement, "labelfontsize");
				final Color fontColor2 = ElementAttributes.getColor(axisElement, "labelcolor");
				final String LabelFormat = StringEscapes.unescapeUnicode(ElementAttributes.getString(axisElement, "labelformat"));
				final String LabelExpression = StringEscapes.unescapeUnicode(axisElement.getChild("LabelExpression").getTextTrim());
				final int rotation = ElementAttributes.getInt(axisElement, "labelrotation");
				final int titleRotation = ElementAttributes.getInt(axisElement, "titlerotation");
				final boolean titleVisible = ElementAttributes.getBoolean(axisElement, "titlevisible");
				final String title = StringEscapes.unescapeUnicode(axisElement.getChild("Title").getTextTrim());
				final boolean legendvisiable = ElementAttributes.getBoolean(axisElement, "legendvisible");
				final int legendpos = ElementAttributes.getInt(axisElement, "legendpos");
				final int legendtextdir = ElementAttributes.getInt(axisElement, "legendtextdir");
				final String fontName3 = StringEscapes.unescapeUnicode(ElementAttributes.getString(axisElement, "titlefontname"));
				final int fontStyle3 = ElementAttributes.getInt(axisElement, "titlefontstyle");
				final int fontSize3 = ElementAttributes.getInt(axisElement, "titlefontsize");
				final Color fontColor3 = ElementAttributes.getColor(axisElement, "titlecolor");
				final boolean zerostart = ElementAttributes.getBoolean(axisElement, "zerostart");
				final boolean sameorigin = ElementAttributes.getBoolean(axisElement, "usingmainzero");
				final boolean automax = ElementAttributes.getBoolean(axisElement, "automax");
				final boolean automin = ElementAttributes.getBoolean(axisElement, "automin");
				final String rangemax = StringEscapes.unescapeUnicode(ElementAttributes.getString(axisElement, "rangemax"));
				final String rangemin = StringEscapes.unescapeUnicode(ElementAttributes.getString(axisElement, "rangemin"));
				final String majorincrement = StringEscapes.unescapeUnicode(ElementAttributes.getString(axisElement, "majorincrement"));
				final String minorincrement = StringEscapes.unescapeUnicode(ElementAttributes.getString(axisElement, "minorincrement"));
				final int majormarktype = ElementAttributes.getInt(axisElement, "majormarktype");
				final int minormarktype = ElementAttributes.getInt(axisElement, "minormarktype");
				final boolean oneLine = ElementAttributes.getBoolean(axisElement, "onelinelabel");
				final int labelAreaHeight = ElementAttributes.getInt(axisElement, "labelareaheight");
				final boolean integers = ElementAttributes.getBoolean(axisElement, "isonlyint");
				final boolean autospace = ElementAttributes.getBoolean(axisElement, "autospace");
				final boolean isIncludeMaxVal = ElementAttributes.getBoolean(axisElement, "firstvaluestart");
				final int labelalignment = ElementAttributes.getInt(axisElement, "labelalignment");
				final int linkedGraph = ElementAttributes.getInt(axisElement, "minorGraphIndex", 1);
				final int position = ElementAttributes.getInt(axisElement, "minorAxisPosition", 1);
				final int wordArt = ElementAttributes.getInt(axisElement, "titlehalign", 0);
				// When drawonzero is absent it defaults to true only for axis type 0. The value
				// goes into the constructor and is set again after the type-specific calls.
				final boolean autoRotate = ElementAttributes.getBoolean(axisElement, "drawonzero", type == 0);
				final int placement = ElementAttributes.getInt(axisElement, "axislabelposition", 0);
				final boolean lastValue = ElementAttributes.getBoolean(axisElement, "lastvalueend");
				final int titleHAlign = ElementAttributes.getInt(axisElement, "titlehalign", 0);
				axis[i] = new Axis(type, thickness, color, style, visible, fontName2, fontStyle2, fontSize2,
						fontColor2, LabelFormat, LabelExpression, rotation, titleRotation, titleVisible, title,
						fontName3, fontStyle3, fontSize3, fontColor3, zerostart, automax, automin, rangemax, rangemin,
						majorincrement, minorincrement, majormarktype, minormarktype, plot, oneLine, labelAreaHeight,
						integers, autospace, isIncludeMaxVal, labelalignment, autoRotate, placement, lastValue, titleHAlign);
				// usingmainzero is applied only to type 2 axes. The legend settings read from the
				// axis (legendvisible, legendpos, legendtextdir) are applied only to type 0 axes.
				// On other types they are read and dropped.
				if (type == 2) {
					axis[i].setFixedRange(sameorigin);
				}
				if (type == 0) {
					axis[i].setSecondaryLabels(legendvisiable);
					axis[i].setLabelSide(legendpos);
					axis[i].setWrapMode(legendtextdir);
				}
				// minorGraphIndex and minorAxisPosition default to 1 when absent. They are set on
				// every axis, whatever its type.
				axis[i].setLevels(linkedGraph);
				axis[i].setSide(position);
				axis[i].setAutoRotate(autoRotate);
			}
			// a fourth axis is filled with defaults when only three are defined
			if (reportAxises.size() == 3) {
				// The filler axis has type 3, default thickness, colour, style and fonts, auto
				// max/min and "0.0" range bounds. This is done only when exactly three axes are
				// defined; any other count is left as is.
				axis[3] = new Axis(3, ChartStyle.defaultLineWidth, ChartStyle.defaultAxisColor,
						ChartStyle.defaultBarStyle, true, ChartStyle.defaultFontName,
						ChartStyle.defaultLabelMode, ChartStyle.defaultFontSize,
						ChartStyle.defaultTextColor, "", "", 0, 0, false, ChartStyle.defaultTitle,
						ChartStyle.defaultFontName, ChartStyle.defaultTitleStyle,
						ChartStyle.defaultTitleSize, ChartStyle.defaultTitleColor, true, true, true, "0.0",
						"0.0", "0", "0", ChartStyle.defaultMarkerStyle, ChartStyle.defaultMarkerStyle, plot, false, 1,
						false, false, false, 1, false, 0, false, 0);
			}
		}
		final AxisController axisController = new AxisController(plot);
		axisController.setAxes(axis);

		final Element chartTitle = reportChart.getChild("ChartTitle");
		final int x1 = ElementAttributes.getInt(chartTitle, "x");
		final int y1 = ElementAttributes.getInt(chartTitle, "y");
		final int width1 = ElementAttributes.getInt(chartTitle, "width");
		final int height1 = ElementAttributes.getInt(chartTitle, "height");
		final boolean visible2 = ElementAttributes.getBoolean(chartTitle, "visible");
		final String fontName = StringEscapes.unescapeUnicode(ElementAttributes.getString(chartTitle, "fontname"));
		final int fontStyle = ElementAttributes.getInt(chartTitle, "fontstyle");
		final int fontSize = ElementAttributes.getInt(chartTitle, "fontsize");
		final Color fontColor = ElementAttributes.getColor(chartTitle, "fontcolor");
		final int borderThickness1 = ElementAttributes.getInt(chartTitle, "borderthickness");
		final Color borderColor1 = ElementAttributes.getColor(chartTitle, "bordercolor");
		final int borderStyle1 = ElementAttributes.getInt(chartTitle, "borderstyle");
		final Color background1 = ElementAttributes.getColor(chartTitle, "background");
		final boolean transparent1 = ElementAttributes.getBoolean(chartTitle, "transparent");
		// Title 가운데
		final int halign1 = ElementAttributes.getInt(chartTitle, "halign");
		// The title maps a halign of -1 to 1, while the data label maps -1 to 0. The two parts
		// therefore fall back to different alignments.
		final int halign_ = halign1 == -1 ? 1 : halign1;
		final String expression = StringEscapes.unescapeUnicode(chartTitle.getChild("Expression").getTextTrim());
		final ChartTitleConfig chartTem = new ChartTitleConfig(x1, y1, width1, height1, visible2, fontName, fontStyle,
				fontSize, fontColor, borderThickness1, borderColor1, borderStyle1, background1, transparent1, expression,
				halign_, plot);

		final Element labels = reportChart.getChild("Label");
		final int type2 = ElementAttributes.getInt(labels, "type");
		final boolean visible3 = ElementAttributes.getBoolean(labels, "visible");
		final String fontName4 = StringEscapes.unescapeUnicode(ElementAttributes.getString(labels, "fontname"));
		final int fontStyle4 = ElementAttributes.getInt(labels, "fontstyle");
		final int fontSize4 = ElementAttributes.getInt(labels, "fontsize");
		final Color fontColor4 = ElementAttributes.getColor(labels, "fontcolor");
		final int borderThickness3 = ElementAttributes.getInt(labels, "borderthickness");
		final Color borderColor3 = ElementAttributes.getColor(labels, "bordercolor");
		final int borderStyle3 = ElementAttributes.getInt(labels, "borderstyle");
		final Color background3 = ElementAttributes.getColor(labels, "background");
		final boolean transparent2 = ElementAttributes.getBoolean(labels, "transparent");
		final String labelFormat = StringEscapes.unescapeUnicode(ElementAttributes.getString(labels, "format"));
		final String labelExpression = StringEscapes.unescapeUnicode(labels.getChild("Expression").getTextTrim());
		final boolean showLeader = ElementAttributes.getBoolean(labels, "leadervisible");
		final int leaderThickness = ElementAttributes.getInt(labels, "leaderthickness");
		final Color leaderColor = ElementAttributes.getColor(labels, "leadercolor");
		final int leaderStyle = ElementAttributes.getInt(labels, "leaderstyle");
		// The camel-case attribute is read first. Only when it yields -1 is the lower-case
		// spelling read, and then the library default label position is used when that is absent
		// too.
		int labelPosition = ElementAttributes.getInt(labels, "labelPosition");
		if (labelPosition == -1) {
			labelPosition = ElementAttributes.getInt(labels, "labelposition", ChartStyle.defaultOffset);
		}
		final int halign2 = ElementAttributes.getInt(labels, "halign");
		final int halign2_ = halign2 == -1 ? 0 : halign2;
		final int labelrotation = ElementAttributes.getInt(labels, "labelrotation", 0);
		final DataLabelRenderer dataLabel = new DataLabelRenderer(type2, visible3, fontName4, fontStyle4, fontSize4,
				fontColor4, borderThickness3, borderColor3, borderStyle3, background3, transparent2, labelFormat,
				labelExpression, showLeader, leaderThickness, leaderColor, leaderStyle, labelPosition, halign2_,
				labelrotation, plot);

		final Element cl = reportChart.getChild("CategoryLabel");
		CategoryLabelConfig ctemp = null;
		// A chart without a CategoryLabel child gets a config built from the plot alone. With the
		// child present, every field comes from its attributes.
		if (cl == null) {
			ctemp = new CategoryLabelConfig(plot);
		} else {
			final boolean visible5 = ElementAttributes.getBoolean(cl, "visible");
			final String fontName5 = StringEscapes.unescapeUnicode(ElementAttributes.getString(cl, "fontname"));
			final int fontStyle5 = ElementAttributes.getInt(cl, "fontstyle");
			final int fontSize5 = ElementAttributes.getInt(cl, "fontsize");
			final Color fontColor5 = ElementAttributes.getColor(cl, "fontcolor");
			final int borderThickness4 = ElementAttributes.getInt(cl, "borderthickness");
			final Color borderColor4 = ElementAttributes.getColor(cl, "bordercolor");
			final int borderStyle4 = ElementAttributes.getInt(cl, "borderstyle");
			final Color background4 = ElementAttributes.getColor(cl, "background");
			final boolean transparent3 = ElementAttributes.getBoolean(cl, "transparent");
			final String labelFormat2 = StringEscapes.unescapeUnicode(ElementAttributes.getString(cl, "format"));
			final String labelExpression2 = StringEscapes.unescapeUnicode(cl.getChild("Expression").getTextTrim());

			ctemp = new CategoryLabelConfig(visible5, fontName5, fontStyle5, fontSize5, fontColor5, borderThickness4,
					borderColor4, borderStyle4, background4, transparent3, labelFormat2, labelExpression2, plot);
		}

		final Element gris = reportChart.getChild("Grid");
		final boolean verticalVisible = ElementAttributes.getBoolean(gris, "verticalvisible");
		final boolean horizontalVisible = ElementAttributes.getBoolean(gris, "horizontalvisible");
		final boolean ismajor = ElementAttributes.getBoolean(gris, "ismajor");
		final int gridThickness = ElementAttributes.getInt(gris, "gridthickness");
		final Color gridColor = ElementAttributes.getColor(gris, "gridcolor");
		final int gridStyle = ElementAttributes.getInt(gris, "gridstyle");
		final boolean gridOutLine = ElementAttributes.getBoolean(gris, "gridoutline");
		final Grid grid = new Grid(verticalVisible, horizontalVisible, ismajor, gridThickness, gridColor, gridStyle,
				gridOutLine);

		final Element legends = reportChart.getChild("Legend");
		int pageSize = 0;
		final int lercho = ElementAttributes.getInt(legends, "value");
		final int position2 = ElementAttributes.getInt(legends, "position");
		final String fontName6 = StringEscapes.unescapeUnicode(ElementAttributes.getString(legends, "fontname"));
		final int fontStyle6 = ElementAttributes.getInt(legends, "fontstyle");
		final int fontSize6 = ElementAttributes.getInt(legends, "fontsize");
		final Color fontColor6 = ElementAttributes.getColor(legends, "fontcolor");
		final boolean borderVisible = ElementAttributes.getBoolean(legends, "bordervisible");
		final int borderThickness5 = ElementAttributes.getInt(legends, "borderthickness");
		final Color borderColor5 = ElementAttributes.getColor(legends, "bordercolor");
		final int borderStyle5 = ElementAttributes.getInt(legends, "borderstyle");
		final Color background5 = ElementAttributes.getColor(legends, "background");
		// Legend transparency defaults to false when absent.
		final boolean transparent5 = ElementAttributes.getBoolean(legends, "transparent", false);
		final String labelFormat3 = StringEscapes.unescapeUnicode(ElementAttributes.getString(legends, "format"));
		final String labelExpression3 = StringEscapes.unescapeUnicode(legends.getChild("Expression").getTextTrim());
		final int numberPerRow = ElementAttributes.getInt(legends, "numberperrow");
		final int legendSort = ElementAttributes.getInt(legends, "sort") == -1 ? 0 : ElementAttributes.getInt(legends, "sort");
		final List colorInfoList = legends.getChildren("LegendColorInfo");
		// The legend has its own rule set, filled from LegendColorInfo children under Legend,
		// separate from the chart-level ColorInfo rules. It uses the same parallel-list pairing.
		final ColorRuleSet crs1 = new ColorRuleSet();
		if (colorInfoList != null && colorInfoList.size() > 0) {
			final Vector colorList = new Vector();
			final Vector conditionList = new Vector();
			for (int i = 0; i < colorInfoList.size(); i++) {
				final Element colorInfo = (Element) colorInfoList.get(i);
				colorList.addElement(ElementAttributes.getString(colorInfo, "condcolor"));
				conditionList.addElement(StringEscapes.unescapeUnicode(ElementAttributes.getString(colorInfo, "expression")));
			}
			crs1.setConditionColors(colorList);
			crs1.setExpressions(conditionList);
		}
		final Legend legend = new Legend(position2, fontName6, fontStyle6, fontSize6, fontColor6, borderVisible,
				borderThickness5, borderColor5, borderStyle5, background5, transparent5, labelFormat3, labelExpression3,
				numberPerRow, lercho, legendSort, plot);
		legend.setColorRules(crs1);

		final List horizontalLinesList = reportChart.getChildren("HorizontalLine"); // horizontal line
		LabeledHorizontalLine[] horizontalLines = null;
		// When no HorizontalLine element exists, three hidden placeholder lines of types 0, 1 and
		// 2 are made with empty value and label text. The controller therefore always receives at
		// least one line.
		if (horizontalLinesList != null && horizontalLinesList.size() > 0) {
			horizontalLines = new LabeledHorizontalLine[horizontalLinesList.size()];
			for (int i = 0; i < horizontalLinesList.size(); i++) {
				final Element chartElm = (Element) horizontalLinesList.get(i);
				final int type3 = ElementAttributes.getInt(chartElm, "type");
				final boolean visible6 = ElementAttributes.getBoolean(chartElm, "visible");
				final int borderThickness6 = ElementAttributes.getInt(chartElm, "borderthickness");
				final Color borderColor6 = ElementAttributes.getColor(chartElm, "bordercolor");
				final int borderStyle6 = ElementAttributes.getInt(chartElm, "borderstyle");
				final String value = StringEscapes.unescapeUnicode(ElementAttributes.getString(chartElm, "valueExpression"));
				final String fontName7 = StringEscapes.unescapeUnicode(ElementAttributes.getString(chartElm, "labelfontname"));
				final int fontStyle7 = ElementAttributes.getInt(chartElm, "labelfontstyle");
				final int fontSize7 = ElementAttributes.getInt(chartElm, "labelfontsize");
				final Color fontColor7 = ElementAttributes.getColor(chartElm, "labelcolor");
				final String expression2 = StringEscapes.unescapeUnicode(ElementAttributes.getString(chartElm, "labelExpression"));
				final String labelStartText = StringEscapes.unescapeUnicode(ElementAttributes.getString(chartElm, "startExpression"));
				final String labelEndText = StringEscapes.unescapeUnicode(ElementAttributes.getString(chartElm, "endExpression"));
				horizontalLines[i] = new LabeledHorizontalLine(type3, visible6, borderThickness6, borderColor6,
						borderStyle6, value, fontName7, fontStyle7, fontSize7, fontColor7, expression2, plot);
				// startExpression becomes the suffix and endExpression the unit. Vertical lines
				// map the same two attributes to top and bottom text instead.
				horizontalLines[i].setSuffix(labelStartText);
				horizontalLines[i].setUnit(labelEndText);
			}
		} else {
			horizontalLines = new LabeledHorizontalLine[3];
			horizontalLines[0] = new LabeledHorizontalLine(0, false,
					ChartStyle.defaultLineWidth, ChartStyle.defaultBorderColor,
					ChartStyle.defaultBarStyle, "", ChartStyle.defaultFontName,
					ChartStyle.defaultLabelMode, ChartStyle.defaultFontSize, ChartStyle.defaultTextColor, "",
					plot);
			horizontalLines[1] = new LabeledHorizontalLine(1, false,
					ChartStyle.defaultLineWidth, ChartStyle.defaultBorderColor,
					ChartStyle.defaultBarStyle, "", ChartStyle.defaultFontName,
					ChartStyle.defaultLabelMode, ChartStyle.defaultFontSize, ChartStyle.defaultTextColor, "",
					plot);
			horizontalLines[2] = new LabeledHorizontalLine(2, false,
					ChartStyle.defaultLineWidth, ChartStyle.defaultBorderColor,
					ChartStyle.defaultBarStyle, "", ChartStyle.defaultFontName,
					ChartStyle.defaultLabelMode, ChartStyle.defaultFontSize, ChartStyle.defaultTextColor, "",
					plot);
		}
		final LineController hlt = new LineController(plot);
		hlt.setHorizontalLines(horizontalLines);

		final List verticalLinesList = reportChart.getChildren("VerticalLine"); // vertical line
		VerticalLine[] verticalLines = null;
		// Unlike horizontal lines, there are no placeholders here. With no VerticalLine element
		// the array stays null and is passed to the controller as null.
		if (verticalLinesList != null && verticalLinesList.size() > 0) {
			verticalLines = new VerticalLine[verticalLinesList.size()];
			for (int i = 0; i < verticalLinesList.size(); i++) {
				final Element chartElm = (Element) verticalLinesList.get(i);
				final int type3 = ElementAttributes.getInt(chartElm, "type");
				final boolean visible6 = ElementAttributes.getBoolean(chartElm, "visible");
				final int borderThickness6 = ElementAttributes.getInt(chartElm, "borderthickness");
				final Color borderColor6 = ElementAttributes.getColor(chartElm, "bordercolor");
				final int borderStyle6 = ElementAttributes.getInt(chartElm, "borderstyle");
				final String value = StringEscapes.unescapeUnicode(ElementAttributes.getString(chartElm, "valueExpression"));
				final String fontName7 = StringEscapes.unescapeUnicode(ElementAttributes.getString(chartElm, "labelfontname"));
				final int fontStyle7 = ElementAttributes.getInt(chartElm, "labelfontstyle");
				final int fontSize7 = ElementAttributes.getInt(chartElm, "labelfontsize");
				final Color fontColor7 = ElementAttributes.getColor(chartElm, "labelcolor");
				final String expression2 = StringEscapes.unescapeUnicode(ElementAttributes.getString(chartElm, "labelExpression"));
				final String labelStartText = StringEscapes.unescapeUnicode(ElementAttributes.getString(chartElm, "startExpression"));
				final String labelEndText = StringEscapes.unescapeUnicode(ElementAttributes.getString(chartElm, "endExpression"));
				verticalLines[i] = new VerticalLine(type3, visible6, borderThickness6, borderColor6, borderStyle6,
						value, fontName7, fontStyle7, fontSize7, fontColor7, expression2, plot);
				verticalLines[i].setTopText(labelStartText);
				verticalLines[i].setBottomText(labelEndText);
			}
		}
		final VLineController vlt = new VLineController(plot);
		vlt.setLines(verticalLines);
		// All parts are attached in a single call once they are built. The vertical lines may be
		// null here, and so may trailing graph and axis slots.
		plot.setRenderers(graphs, axisController, chartTem, dataLabel, ctemp, grid, legend, hlt, vlt);
		return plot;
	}
}
