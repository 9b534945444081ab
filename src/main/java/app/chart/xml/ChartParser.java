/*
 * Builds a ChartComponent from one chart XML element in a single static pass. Chart-wide
 * attributes are read first and used to construct the component, because each graph, axis, title,
 * label, legend and line object built afterwards takes that component as a constructor argument.
 * Child elements are then read in a fixed order: Graph, Axis, ChartTitle, Label, CategoryLabel,
 * Grid, Legend, HorizontalLine, VerticalLine. Some missing parts are replaced by ChartStyle
 * defaults, such as foreground colours, tooltip styling, the category label, a fourth axis and the
 * horizontal lines. The finished pieces are attached to the component through one setRenderers
 * call before it is returned.
 */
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
	 * Reads the element from top to bottom and returns the same ChartComponent it constructs
	 * partway through. The caller's width and height go straight into that constructor.
	 * Integer.parseInt failures on Foreground text and a missing required child element are not
	 * caught here and propagate to the caller.
	 */
	public static final ChartComponent parseChart(final Element reportChart, final int width, final int height) {

		// The origin is fixed at 0,0 rather than read from the element; only the size comes from
		// the caller.
		final int x = 0;
		final int y = 0;

		// These chart-level type codes are read as plain integers and passed unchanged to the
		// ChartComponent constructor; this method does not interpret them.
		final int dimension = ElementAttributes.getInt(reportChart, "dimension");
		final int majorGraphType = ElementAttributes.getInt(reportChart, "majorgraphtype");
		final int minorGraphType = ElementAttributes.getInt(reportChart, "minorgraphtype");
		final int minorGraphMatch = ElementAttributes.getInt(reportChart, "minorgraphmatch");
		final boolean secondaryAxisVisible = ElementAttributes.getBoolean(reportChart, "secondaryaxisvisible");
		final boolean secondaryAxisUse = ElementAttributes.getBoolean(reportChart, "secondaryaxisuse");
		// The raw string form of secondaryaxisuse is read separately from its boolean form so that
		// the next step can tell whether the attribute was written at all.
		final String secondaryAxisUseStr = ElementAttributes.getString(reportChart, "secondaryaxisuse");

		int borderThickness;
		// When secondaryaxisuse is absent or empty, borderthickness is read with a default of 1;
		// otherwise it is read with no explicit default. For example, an element with neither
		// secondaryaxisuse nor borderthickness gets a border thickness of 1.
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
		// Holds up to 30 series colour values as ints; each Foreground child's trimmed text is
		// parsed, in document order, into the next slot.
		int[] foreground = new int[30];
		final List foregroundList = reportChart.getChildren("Foreground");
		if (foregroundList != null && foregroundList.size() > 0) {
			// Only the first 30 Foreground children are used. With 5 children, slots 5 to 29 keep
			// Java's default of 0. Text that is not a decimal integer makes Integer.parseInt throw
			// NumberFormatException.
			for (int i = 0; i < foregroundList.size() && i < foreground.length; i++) {
				final Element foregroundElement = (Element) foregroundList.get(i);
				foreground[i] = Integer.parseInt(foregroundElement.getTextTrim());
			}
		} else {
			// With no Foreground children the shared palette is cloned, so this chart gets its own
			// copy, and its length is that of ChartStyle.seriesPalette rather than 30.
			foreground = ChartStyle.seriesPalette.clone();
		}
		final int depth = ElementAttributes.getInt(reportChart, "depth");
		final boolean transparent = ElementAttributes.getBoolean(reportChart, "transparent");
		final boolean viewerControl = ElementAttributes.getBoolean(reportChart, "viewercontrol");
		final boolean tooltip = ElementAttributes.getBoolean(reportChart, "tooltip");
		// Text attributes and expressions pass through StringEscapes.unescapeUnicode before use,
		// here and throughout the method.
		final String tooltipFormat = StringEscapes.unescapeUnicode(ElementAttributes.getString(reportChart,
				"tooltipformat"));
		// A missing ToolTipExpression child yields the empty string, which is still passed through
		// unescapeUnicode.
		final String toolTipExpression = StringEscapes.unescapeUnicode(reportChart.getChild("ToolTipExpression") == null ? ""
				: reportChart.getChild("ToolTipExpression").getTextTrim());
		String tooltipFontName = "";
		int tooltipFontStyle = 0;
		int tooltipFontSize = 0;
		Color tooltipFontColor = null;
		Color tipBackground = null;
		// ToolTipProperty is all or nothing. When it is present, all five tooltip values come from
		// its attributes. When it is absent, all five come from ChartStyle defaults, with a yellow
		// background.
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
		// A categorysort of -1 is stored as 0; any other value, including other negatives, passes
		// through. The attribute is read twice, once for the test and once for the value.
		final int categorySort = ElementAttributes.getInt(reportChart, "categorysort") == -1 ? 0 : ElementAttributes
				.getInt(reportChart, "categorysort");
		// The same -1 to 0 mapping is applied to seriessort.
		final int seriesSort = ElementAttributes.getInt(reportChart, "seriessort") == -1 ? 0 : ElementAttributes
				.getInt(reportChart, "seriessort");
		final boolean printModified = ElementAttributes.getBoolean(reportChart, "printmodified");
		// A missing TypeExpression child gives an empty expression, as with the tooltip expression
		// above.
		final String typeExpression = StringEscapes.unescapeUnicode(reportChart.getChild("TypeExpression") == null ? ""
				: reportChart.getChild("TypeExpression").getTextTrim());
		final boolean skipNullData = ElementAttributes.getBoolean(reportChart, "skipnulldata");
		// Each ColorInfo child adds one colour string and one unescaped expression, in document
		// order, to two parallel vectors, so index i of one matches index i of the other.
		final List colorInfos = reportChart.getChildren("ColorInfo");
		final ColorRuleSet colorRules = new ColorRuleSet();
		// With no ColorInfo children the ColorRuleSet is left as freshly constructed, and neither
		// setter is called.
		if (colorInfos != null && colorInfos.size() > 0) {
			final Vector colorList = new Vector();
			final Vector conditionList = new Vector();
			for (int i = 0; i < colorInfos.size(); i++) {
				final Element colorInfo = (Element) colorInfos.get(i);
				// The colour is stored as the raw attribute string, not converted to a Color as
				// the other colour attributes are.
				colorList.addElement(ElementAttributes.getString(colorInfo, "condcolor"));
				conditionList.addElement(StringEscapes.unescapeUnicode(ElementAttributes.getString(colorInfo, "expression")));
			}
			colorRules.setConditionColors(colorList);
			colorRules.setExpressions(conditionList);
		}
		// The component must exist before any child element is parsed, because each graph, axis,
		// title, label, legend and line object below receives it as its last constructor argument.
		final ChartComponent plot = new ChartComponent(x, y, width, height, dimension, majorGraphType, minorGraphType,
				minorGraphMatch, secondaryAxisVisible, secondaryAxisUse, borderThickness, borderColor, borderStyle,
				foreground, background, transparent, viewerControl, depth, tooltip, tooltipFormat, toolTipExpression, printModified,
				tooltipFontName, tooltipFontStyle, tooltipFontSize, tooltipFontColor, tipBackground, categorySort, seriesSort,
				typeExpression, skipNullData);
		// The chart-level colour rules are attached through setLabelStyle, whether or not any
		// ColorInfo children were found.
		plot.setLabelStyle(colorRules);
		final List reportGraphs = reportChart.getChildren("Graph");
		Graph[] graphs = null;
		// The array always has at least two slots. With one Graph element, slot 1 stays null; with
		// none, both slots stay null; with five elements, it has exactly five slots.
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
				// Each colour read here that comes back null is replaced with a fixed colour: dark
				// grey for lineColor, and black for connectLineColor, trendLineColor and
				// accumvalueFontcolor.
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
				// seriesgap defaults to true when absent, while useOfStyle, connectLine,
				// trendLine, explodingMode, showaccumvalue and curve default to false.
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
				// The exploding-mode expression defaults to the literal text true. It is replaced
				// by the trimmed, unescaped text of the explodingModeExpr child when that child
				// exists.
				String equation = "true";
				if (graphElement.getChild("explodingModeExpr") != null)
					equation = StringEscapes.unescapeUnicode(graphElement.getChild("explodingModeExpr").getTextTrim());
				// These numeric settings have explicit defaults: sliceSeparation 10,
				// doughnutThickness 50, dtransparent 255, minorSeriesIndex -1 and minorAxisIndex
				// 2.
				final int sliceSeparation = ElementAttributes.getInt(graphElement, "sliceSeparation", 10);
				final int doughnutThickness = ElementAttributes.getInt(graphElement, "doughnutThickness", 50);
				final int dTransparent = ElementAttributes.getInt(graphElement, "dtransparent", 255);
				final int minorSeriesIndex = ElementAttributes.getInt(graphElement, "minorSeriesIndex", -1);
				final int minorAxisIndex = ElementAttributes.getInt(graphElement, "minorAxisIndex", 2);
				final boolean valueShown = ElementAttributes.getBoolean(graphElement, "showaccumvalue", false);
				// The accumulated-value font name, size and style fall back to the ChartStyle
				// defaults used for the tooltip. The format has no default and is passed through
				// unescapeUnicode as read.
				final String accValueFontName = StringEscapes.unescapeUnicode(ElementAttributes.getString(graphElement,
						"accumvalueFontname", ChartStyle.defaultFontName));
				final int valueFontSize = ElementAttributes.getInt(graphElement, "accumvalueFontsize",
						ChartStyle.defaultFontSize);
				final int valueFontStyle = ElementAttributes.getInt(graphElement, "accumvalueFontstyle",
						ChartStyle.defaultLabelMode);
				Color accValueFontColor = ElementAttributes.getColor(graphElement, "accumvalueFontcolor");
				if (accValueFontColor == null)
					accValueFontColor = Color.black;
				final String accFormat = StringEscapes.unescapeUnicode(ElementAttributes.getString(graphElement,
						"accumvalueFormat"));
				final boolean curve = ElementAttributes.getBoolean(graphElement, "curve", false);
				// The switch assigns graph on every path, including default, so the setter calls
				// after it always have an object.
				Graph graph = null;
				// The type attribute picks the Graph subclass. Each constructor gets the same
				// thirteen arguments, except that types 6 to 10 and 16 to 20 pass 0 in place of
				// the subtype attribute.
				switch (type) {
				case 1:
					graph = new BarRenderer(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					break;
				case 2:
					graph = new BarPlot(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					break;
				case 3:
					graph = new BarChart(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					break;
				case 4:
				// Types 4 and 21 both build an AreaSeries. Only type 21 also passes the curve
				// attribute to setExported, so a type-4 graph never has that setter called.
				case 21:
					graph = new AreaSeries(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					if (type == 21) {
						graph.setExported(curve);
					}
					break;
				case 5:
					graph = new SeriesValuePainter(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					break;
				case 6:
					graph = new TreemapChart(type, 0, barGap, barGroupGap, lineThickness, lineStyle, pointSize, pointStyle,
							fillType, division, radarRotation, seriesGap, plot);
					break;
				case 7:
					graph = new LineGraph(type, 0, barGap, barGroupGap, lineThickness, lineStyle, pointSize, pointStyle,
							fillType, division, radarRotation, seriesGap, plot);
					break;
				case 8:
					graph = new RangeBarSeries(type, 0, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					break;
				case 9:
					graph = new RadarChart(type, 0, barGap, barGroupGap, lineThickness, lineStyle, pointSize, pointStyle,
							fillType, division, radarRotation, seriesGap, plot);
					break;
				case 10:
					// Type 10 reads distribution (default 1) and yscale (default 0) and hands them
					// to setScaleMode and setGap on the ScatterChart.
					final int scaleMode = ElementAttributes.getInt(graphElement, "distribution", 1);
					final int gap = ElementAttributes.getInt(graphElement, "yscale", 0);
					graph = new ScatterChart(type, 0, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					((ScatterChart) graph).setScaleMode(scaleMode);
					((ScatterChart) graph).setGap(gap);
					break;
				/** Function Chart */
				case 11:
					// Type 11 passes distribution (default 1) to setMode2. The strings shapestr,
					// scalestr, meanstr and sdstr go, in that order, to setWidth, setCaption,
					// setFormat and setLegend.
					final int distribution = ElementAttributes.getInt(graphElement, "distribution", 1);
					final String shapeStr = ElementAttributes.getString(graphElement, "shapestr");
					final String scaleStr = ElementAttributes.getString(graphElement, "scalestr");
					final String meanStr = ElementAttributes.getString(graphElement, "meanstr");
					final String sdStr = ElementAttributes.getString(graphElement, "sdstr");
					graph = new FunctionChart(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					((FunctionChart) graph).setMode2(distribution);
					((FunctionChart) graph).setWidth(shapeStr);
					((FunctionChart) graph).setCaption(scaleStr);
					((FunctionChart) graph).setFormat(meanStr);
					((FunctionChart) graph).setLegend(sdStr);
					break;
				/** X-Y SERIES **/
				case 12:
					// Type 12 passes shapestr to setColor and scalestr to setWidth as raw strings,
					// with no unescaping or parsing here.
					final String xyShape = ElementAttributes.getString(graphElement, "shapestr");
					final String xyScale = ElementAttributes.getString(graphElement, "scalestr");
					graph = new CurvePlot(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					((CurvePlot) graph).setColor(xyShape);
					((CurvePlot) graph).setWidth(xyScale);
					break;
				/** Line Series **/
				case 13:
					// shapestr goes to setLabel and scalestr goes to setDescription.
					final String lineShapeStr = ElementAttributes.getString(graphElement, "shapestr");
					final String lineScaleStr = ElementAttributes.getString(graphElement, "scalestr");
					graph = new LineSeries(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					((LineSeries) graph).setLabel(lineShapeStr);
					((LineSeries) graph).setDescription(lineScaleStr);
					break;
				/** Profile Chart **/
				case 14:
					// Type 14 passes scalestr to setTitle and the clifestr attribute to
					// setSubtitle.
					final String profileScaleStr = ElementAttributes.getString(graphElement, "scalestr");
					final String profileCliffStr = ElementAttributes.getString(graphElement, "clifestr");
					graph = new LineChart(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					((LineChart) graph).setTitle(profileScaleStr);
					((LineChart) graph).setSubtitle(profileCliffStr);
					break;
				case 15:
					// Type 15 passes only scalestr, to setLabel.
					final String seriesScaleStr = ElementAttributes.getString(graphElement, "scalestr");
					graph = new FunctionSeries(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					((FunctionSeries) graph).setLabel(seriesScaleStr);
					break;
				case 16:
					graph = new PieChart(type, 0, barGap, barGroupGap, lineThickness, lineStyle, pointSize, pointStyle,
							fillType, division, radarRotation, seriesGap, plot);
					break;
				case 17:
					graph = new CandleSeries(type, 0, barGap, barGroupGap, lineThickness, lineStyle, pointSize, pointStyle,
							fillType, division, radarRotation, seriesGap, plot);
					break;
				case 18:
					// Type 18 reads fillcontour, contourlevel and contourlinecolor and passes
					// them, in that order, to setSmooth, setLevelCount and setBackground.
					final boolean smoothContour = ElementAttributes.getBoolean(graphElement, "fillcontour");
					final int contourLevels = ElementAttributes.getInt(graphElement, "contourlevel");
					final Color contourLineColor = ElementAttributes.getColor(graphElement, "contourlinecolor");
					graph = new ContourFillRenderer(type, 0, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					((ContourFillRenderer) graph).setSmooth(smoothContour);
					((ContourFillRenderer) graph).setLevelCount(contourLevels);
					((ContourFillRenderer) graph).setBackground(contourLineColor);
					break;
				case 19:
					graph = new PointSeries(type, 0, barGap, barGroupGap, lineThickness, lineStyle, pointSize, pointStyle,
							fillType, division, radarRotation, seriesGap, plot);
					break;
				case 20:
					// Type 20 passes currentpositioncolor to setBlack. No fallback colour is
					// applied to it, unlike lineColor above.
					final Color currentPositionColor = ElementAttributes.getColor(graphElement, "currentpositioncolor");
					graph = new DotChart(type, 0, barGap, barGroupGap, lineThickness, lineStyle, pointSize, pointStyle,
							fillType, division, radarRotation, seriesGap, plot);
					((DotChart) graph).setBlack(currentPositionColor);
					break;
				// Any type outside 1 to 21 builds a BarRenderer exactly as type 1 does, subtype
				// included.
				default:
					graph = new BarRenderer(type, subtype, barGap, barGroupGap, lineThickness, lineStyle, pointSize,
							pointStyle, fillType, division, radarRotation, seriesGap, plot);
					break;
				}
				// The shared values read above are applied to every graph regardless of type.
				// Setter names differ from attribute names, so keep this mapping when adding one:
				// lineColorType to setDepth, lineColor to setBackground, linepoint to setSelected
				// and useOfStyle to setReady.
				graph.setDepth(lineColorType);
				graph.setBackground(lineColor);
				graph.setSelected(linePoint);
				graph.setReady(useOfStyle);
				// The connecting-line values go to setLabelsShown, setTickCount, setHoverIndex,
				// setGridColor and setLabelSize, taking connectLine, its thickness, colour type,
				// colour and style in that order.
				graph.setLabelsShown(connectLine);
				graph.setTickCount(connectLineThickness);
				graph.setHoverIndex(connectLineColorType);
				graph.setGridColor(connectLineColor);
				graph.setLabelSize(connectLineStyle);
				// explodingMode goes to setBordered, the exploding expression to setXLabel,
				// sliceSeparation to setFontSize, doughnutThickness to setDataOffset and
				// dtransparent to setOpacity.
				graph.setBordered(explodingMode);
				graph.setXLabel(equation);
				graph.setFontSize(sliceSeparation);
				graph.setDataOffset(doughnutThickness);
				graph.setOpacity(dTransparent);
				// The four trend-line values go to the matching trend setters; a missing trend
				// colour has already become black.
				graph.setShowTrendLine(trendLine);
				graph.setTrendWidth(trendLineThickness);
				graph.setTrendColor(trendLineColor);
				graph.setTrendStyle(trendLineStyle);
				// autoSum goes to setValueLabels and autoSumFunc to setEmptyText. minorSeriesIndex
				// and minorAxisIndex go to setSelectedColumn and setRoundingMode.
				graph.setValueLabels(autoSum);
				graph.setEmptyText(autoSumFunc);
				graph.setSelectedColumn(minorSeriesIndex);
				graph.setRoundingMode(minorAxisIndex);
				// The accumulated-value settings go to the legend setters: visibility, font name,
				// size, style, colour and format, in that order.
				graph.setLegendVisible(valueShown);
				graph.setLegendTitle(accValueFontName);
				graph.setLegendPosition(valueFontSize);
				graph.setLegendColumns(valueFontStyle);
				graph.setLegendColor(accValueFontColor);
				graph.setLegendLabel(accFormat);
				// Graphs are stored at their document index, so slot order follows the order of
				// the Graph elements.
				graphs[i] = graph;
			}
		}

		List reportAxises = reportChart.getChildren("Axis");
		Axis[] axis = null;
		// The axis array always has at least four slots. With exactly three Axis elements the
		// fourth is filled below; with one or two, the remaining slots stay null; with none, all
		// four stay null.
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
				final String labelFontName = StringEscapes.unescapeUnicode(ElementAttributes.getString(axisElement, "labelfontname"));
				final int labelFontStyle = ElementAttributes.getInt(axisElement, "labelfontstyle");
				final int labelFontSize = ElementAttributes.getInt(axisElement, "labelfontsize");
				final Color labelColor = ElementAttributes.getColor(axisElement, "labelcolor");
				final String axisLabelFormat = StringEscapes.unescapeUnicode(ElementAttributes.getString(axisElement, "labelformat"));
				// Each Axis must have a LabelExpression child and a Title child, since their text
				// is read through getChild(...).getTextTrim() with no null check.
				final String axisLabelExpression = StringEscapes.unescapeUnicode(axisElement.getChild("LabelExpression").getTextTrim());
				final int rotation = ElementAttributes.getInt(axisElement, "labelrotation");
				final int titleRotation = ElementAttributes.getInt(axisElement, "titlerotation");
				final boolean titleVisible = ElementAttributes.getBoolean(axisElement, "titlevisible");
				final String title = StringEscapes.unescapeUnicode(axisElement.getChild("Title").getTextTrim());
				final boolean legendVisible = ElementAttributes.getBoolean(axisElement, "legendvisible");
				final int legendPosition = ElementAttributes.getInt(axisElement, "legendpos");
				final int legendTextDirection = ElementAttributes.getInt(axisElement, "legendtextdir");
				final String titleFontName = StringEscapes.unescapeUnicode(ElementAttributes.getString(axisElement, "titlefontname"));
				final int titleFontStyle = ElementAttributes.getInt(axisElement, "titlefontstyle");
				final int titleFontSize = ElementAttributes.getInt(axisElement, "titlefontsize");
				final Color titleColor = ElementAttributes.getColor(axisElement, "titlecolor");
				final boolean zerostart = ElementAttributes.getBoolean(axisElement, "zerostart");
				final boolean sameorigin = ElementAttributes.getBoolean(axisElement, "usingmainzero");
				final boolean automax = ElementAttributes.getBoolean(axisElement, "automax");
				final boolean automin = ElementAttributes.getBoolean(axisElement, "automin");
				// The range and increment values are kept as unescaped strings and passed to the
				// Axis constructor without parsing here.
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
				// minorGraphIndex and minorAxisPosition both default to 1. They are not
				// constructor arguments; they are applied afterwards through setLevels and
				// setSide.
				final int linkedGraph = ElementAttributes.getInt(axisElement, "minorGraphIndex", 1);
				final int position = ElementAttributes.getInt(axisElement, "minorAxisPosition", 1);
				final int wordArt = ElementAttributes.getInt(axisElement, "titlehalign", 0);
				// drawonzero defaults to true only for a type-0 axis. The result goes both into
				// the constructor and, after construction, to setAutoRotate.
				final boolean autoRotate = ElementAttributes.getBoolean(axisElement, "drawonzero", type == 0);
				final int placement = ElementAttributes.getInt(axisElement, "axislabelposition", 0);
				final boolean lastValue = ElementAttributes.getBoolean(axisElement, "lastvalueend");
				// titlehalign, defaulting to 0, is passed as the last constructor argument.
				final int titleHAlign = ElementAttributes.getInt(axisElement, "titlehalign", 0);
				axis[i] = new Axis(type, thickness, color, style, visible, labelFontName, labelFontStyle, labelFontSize,
						labelColor, axisLabelFormat, axisLabelExpression, rotation, titleRotation, titleVisible, title,
						titleFontName, titleFontStyle, titleFontSize, titleColor, zerostart, automax, automin, rangemax, rangemin,
						majorincrement, minorincrement, majormarktype, minormarktype, plot, oneLine, labelAreaHeight,
						integers, autospace, isIncludeMaxVal, labelalignment, autoRotate, placement, lastValue, titleHAlign);
				// Only a type-2 axis receives the usingmainzero value, through setFixedRange.
				if (type == 2) {
					axis[i].setFixedRange(sameorigin);
				}
				// Only a type-0 axis receives legendvisible, legendpos and legendtextdir. On other
				// axes those attributes are read but not applied.
				if (type == 0) {
					axis[i].setSecondaryLabels(legendVisible);
					axis[i].setLabelSide(legendPosition);
					axis[i].setWrapMode(legendTextDirection);
				}
				axis[i].setLevels(linkedGraph);
				axis[i].setSide(position);
				axis[i].setAutoRotate(autoRotate);
			}
			// a fourth axis is filled with defaults when only three are defined
			if (reportAxises.size() == 3) {
				// The added axis has type 3 and takes its line, font, marker and title styling
				// from ChartStyle. Its title is hidden, its automatic maximum and minimum are on,
				// its range strings are 0.0 and its increments are 0.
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
		// The controller receives the whole array, including any null slots described above.
		final AxisController axisController = new AxisController(plot);
		axisController.setAxes(axis);

		// ChartTitle must be present with an Expression child. Its position and size come from its
		// own x, y, width and height attributes, independent of the chart's origin.
		final Element chartTitle = reportChart.getChild("ChartTitle");
		final int titleX = ElementAttributes.getInt(chartTitle, "x");
		final int titleY = ElementAttributes.getInt(chartTitle, "y");
		final int titleWidth = ElementAttributes.getInt(chartTitle, "width");
		final int titleHeight = ElementAttributes.getInt(chartTitle, "height");
		final boolean titleVisible = ElementAttributes.getBoolean(chartTitle, "visible");
		final String titleFontName = StringEscapes.unescapeUnicode(ElementAttributes.getString(chartTitle, "fontname"));
		final int titleFontStyle = ElementAttributes.getInt(chartTitle, "fontstyle");
		final int titleFontSize = ElementAttributes.getInt(chartTitle, "fontsize");
		final Color titleFontColor = ElementAttributes.getColor(chartTitle, "fontcolor");
		final int titleBorderThickness = ElementAttributes.getInt(chartTitle, "borderthickness");
		final Color titleBorderColor = ElementAttributes.getColor(chartTitle, "bordercolor");
		final int titleBorderStyle = ElementAttributes.getInt(chartTitle, "borderstyle");
		final Color titleBackground = ElementAttributes.getColor(chartTitle, "background");
		final boolean titleTransparent = ElementAttributes.getBoolean(chartTitle, "transparent");
		// Title 가운데
		final int titleHalign = ElementAttributes.getInt(chartTitle, "halign");
		// An halign of -1 becomes 1; any other value is used as given.
		final int titleAlignment = titleHalign == -1 ? 1 : titleHalign;
		final String titleExpression = StringEscapes.unescapeUnicode(chartTitle.getChild("Expression").getTextTrim());
		final ChartTitleConfig titleConfig = new ChartTitleConfig(titleX, titleY, titleWidth, titleHeight, titleVisible, titleFontName, titleFontStyle,
				titleFontSize, titleFontColor, titleBorderThickness, titleBorderColor, titleBorderStyle, titleBackground, titleTransparent, titleExpression,
				titleAlignment, plot);

		// Label must be present with an Expression child, which is read without a null check.
		final Element labelElement = reportChart.getChild("Label");
		final int dataLabelType = ElementAttributes.getInt(labelElement, "type");
		final boolean dataLabelVisible = ElementAttributes.getBoolean(labelElement, "visible");
		final String dataLabelFontName = StringEscapes.unescapeUnicode(ElementAttributes.getString(labelElement, "fontname"));
		final int dataLabelFontStyle = ElementAttributes.getInt(labelElement, "fontstyle");
		final int dataLabelFontSize = ElementAttributes.getInt(labelElement, "fontsize");
		final Color dataLabelFontColor = ElementAttributes.getColor(labelElement, "fontcolor");
		final int dataLabelBorderThickness = ElementAttributes.getInt(labelElement, "borderthickness");
		final Color dataLabelBorderColor = ElementAttributes.getColor(labelElement, "bordercolor");
		final int dataLabelBorderStyle = ElementAttributes.getInt(labelElement, "borderstyle");
		final Color dataLabelBackground = ElementAttributes.getColor(labelElement, "background");
		final boolean dataLabelTransparent = ElementAttributes.getBoolean(labelElement, "transparent");
		final String labelFormat = StringEscapes.unescapeUnicode(ElementAttributes.getString(labelElement, "format"));
		final String labelExpression = StringEscapes.unescapeUnicode(labelElement.getChild("Expression").getTextTrim());
		final boolean showLeader = ElementAttributes.getBoolean(labelElement, "leadervisible");
		final int leaderThickness = ElementAttributes.getInt(labelElement, "leaderthickness");
		final Color leaderColor = ElementAttributes.getColor(labelElement, "leadercolor");
		final int leaderStyle = ElementAttributes.getInt(labelElement, "leaderstyle");
		// labelPosition is read first under its camel-case name. Only if that yields -1 is the
		// lower-case labelposition read, with ChartStyle.defaultOffset as its default. For
		// example, labelPosition=-1 together with labelposition=3 ends as 3.
		int labelPosition = ElementAttributes.getInt(labelElement, "labelPosition");
		if (labelPosition == -1) {
			labelPosition = ElementAttributes.getInt(labelElement, "labelposition", ChartStyle.defaultOffset);
		}
		final int dataLabelHalign = ElementAttributes.getInt(labelElement, "halign");
		// For the data label, an halign of -1 becomes 0, whereas the chart title maps -1 to 1.
		final int dataLabelAlignment = dataLabelHalign == -1 ? 0 : dataLabelHalign;
		final int labelrotation = ElementAttributes.getInt(labelElement, "labelrotation", 0);
		final DataLabelRenderer dataLabel = new DataLabelRenderer(dataLabelType, dataLabelVisible, dataLabelFontName, dataLabelFontStyle, dataLabelFontSize,
				dataLabelFontColor, dataLabelBorderThickness, dataLabelBorderColor, dataLabelBorderStyle, dataLabelBackground, dataLabelTransparent, labelFormat,
				labelExpression, showLeader, leaderThickness, leaderColor, leaderStyle, labelPosition, dataLabelAlignment,
				labelrotation, plot);

		final Element categoryLabelElement = reportChart.getChild("CategoryLabel");
		CategoryLabelConfig categoryLabel = null;
		// A missing CategoryLabel element is allowed and uses the constructor that takes only the
		// component. When the element is present it must have an Expression child.
		if (categoryLabelElement == null) {
			categoryLabel = new CategoryLabelConfig(plot);
		} else {
			final boolean categoryVisible = ElementAttributes.getBoolean(categoryLabelElement, "visible");
			final String categoryFontName = StringEscapes.unescapeUnicode(ElementAttributes.getString(categoryLabelElement, "fontname"));
			final int categoryFontStyle = ElementAttributes.getInt(categoryLabelElement, "fontstyle");
			final int categoryFontSize = ElementAttributes.getInt(categoryLabelElement, "fontsize");
			final Color categoryFontColor = ElementAttributes.getColor(categoryLabelElement, "fontcolor");
			final int categoryBorderThickness = ElementAttributes.getInt(categoryLabelElement, "borderthickness");
			final Color categoryBorderColor = ElementAttributes.getColor(categoryLabelElement, "bordercolor");
			final int categoryBorderStyle = ElementAttributes.getInt(categoryLabelElement, "borderstyle");
			final Color categoryBackground = ElementAttributes.getColor(categoryLabelElement, "background");
			final boolean categoryTransparent = ElementAttributes.getBoolean(categoryLabelElement, "transparent");
			final String categoryFormat = StringEscapes.unescapeUnicode(ElementAttributes.getString(categoryLabelElement, "format"));
			final String categoryExpression = StringEscapes.unescapeUnicode(categoryLabelElement.getChild("Expression").getTextTrim());

			categoryLabel = new CategoryLabelConfig(categoryVisible, categoryFontName, categoryFontStyle, categoryFontSize, categoryFontColor, categoryBorderThickness,
					categoryBorderColor, categoryBorderStyle, categoryBackground, categoryTransparent, categoryFormat, categoryExpression, plot);
		}

		// The seven Grid attributes feed the Grid constructor directly. Grid is the one part here
		// that is not given the component.
		final Element gridElement = reportChart.getChild("Grid");
		final boolean verticalVisible = ElementAttributes.getBoolean(gridElement, "verticalvisible");
		final boolean horizontalVisible = ElementAttributes.getBoolean(gridElement, "horizontalvisible");
		final boolean ismajor = ElementAttributes.getBoolean(gridElement, "ismajor");
		final int gridThickness = ElementAttributes.getInt(gridElement, "gridthickness");
		final Color gridColor = ElementAttributes.getColor(gridElement, "gridcolor");
		final int gridStyle = ElementAttributes.getInt(gridElement, "gridstyle");
		final boolean gridOutLine = ElementAttributes.getBoolean(gridElement, "gridoutline");
		final Grid grid = new Grid(verticalVisible, horizontalVisible, ismajor, gridThickness, gridColor, gridStyle,
				gridOutLine);

		// Legend must be present with an Expression child, which is read without a null check.
		final Element legendElement = reportChart.getChild("Legend");
		int pageSize = 0;
		final int legendValue = ElementAttributes.getInt(legendElement, "value");
		final int legendPosition = ElementAttributes.getInt(legendElement, "position");
		final String legendFontName = StringEscapes.unescapeUnicode(ElementAttributes.getString(legendElement, "fontname"));
		final int legendFontStyle = ElementAttributes.getInt(legendElement, "fontstyle");
		final int legendFontSize = ElementAttributes.getInt(legendElement, "fontsize");
		final Color legendFontColor = ElementAttributes.getColor(legendElement, "fontcolor");
		final boolean borderVisible = ElementAttributes.getBoolean(legendElement, "bordervisible");
		final int legendBorderThickness = ElementAttributes.getInt(legendElement, "borderthickness");
		final Color legendBorderColor = ElementAttributes.getColor(legendElement, "bordercolor");
		final int legendBorderStyle = ElementAttributes.getInt(legendElement, "borderstyle");
		final Color legendBackground = ElementAttributes.getColor(legendElement, "background");
		// Legend transparency defaults to false when the attribute is absent.
		final boolean legendTransparent = ElementAttributes.getBoolean(legendElement, "transparent", false);
		final String legendFormat = StringEscapes.unescapeUnicode(ElementAttributes.getString(legendElement, "format"));
		final String legendExpression = StringEscapes.unescapeUnicode(legendElement.getChild("Expression").getTextTrim());
		final int numberPerRow = ElementAttributes.getInt(legendElement, "numberperrow");
		// A legend sort of -1 is stored as 0, the same mapping used for categorysort and
		// seriessort.
		final int legendSort = ElementAttributes.getInt(legendElement, "sort") == -1 ? 0 : ElementAttributes.getInt(legendElement, "sort");
		// LegendColorInfo children build a second, separate ColorRuleSet with the same
		// parallel-vector layout as the chart-level ColorInfo list. It is attached to the legend
		// through setColorRules.
		final List colorInfoList = legendElement.getChildren("LegendColorInfo");
		final ColorRuleSet legendColorRules = new ColorRuleSet();
		if (colorInfoList != null && colorInfoList.size() > 0) {
			final Vector colorList = new Vector();
			final Vector conditionList = new Vector();
			for (int i = 0; i < colorInfoList.size(); i++) {
				final Element colorInfo = (Element) colorInfoList.get(i);
				colorList.addElement(ElementAttributes.getString(colorInfo, "condcolor"));
				conditionList.addElement(StringEscapes.unescapeUnicode(ElementAttributes.getString(colorInfo, "expression")));
			}
			legendColorRules.setConditionColors(colorList);
			legendColorRules.setExpressions(conditionList);
		}
		// The value attribute is passed after numberPerRow, not in the order it was read.
		final Legend legend = new Legend(legendPosition, legendFontName, legendFontStyle, legendFontSize, legendFontColor, borderVisible,
				legendBorderThickness, legendBorderColor, legendBorderStyle, legendBackground, legendTransparent, legendFormat, legendExpression,
				numberPerRow, legendValue, legendSort, plot);
		legend.setColorRules(legendColorRules);

		final List horizontalLinesList = reportChart.getChildren("HorizontalLine"); // horizontal line
		LabeledHorizontalLine[] horizontalLines = null;
		// Each HorizontalLine element becomes one line at its document index. Type, value
		// expression and label styling go into the constructor.
		if (horizontalLinesList != null && horizontalLinesList.size() > 0) {
			horizontalLines = new LabeledHorizontalLine[horizontalLinesList.size()];
			for (int i = 0; i < horizontalLinesList.size(); i++) {
				final Element lineElement = (Element) horizontalLinesList.get(i);
				final int lineType = ElementAttributes.getInt(lineElement, "type");
				final boolean lineVisible = ElementAttributes.getBoolean(lineElement, "visible");
				final int lineBorderThickness = ElementAttributes.getInt(lineElement, "borderthickness");
				final Color lineBorderColor = ElementAttributes.getColor(lineElement, "bordercolor");
				final int lineBorderStyle = ElementAttributes.getInt(lineElement, "borderstyle");
				final String value = StringEscapes.unescapeUnicode(ElementAttributes.getString(lineElement, "valueExpression"));
				final String lineFontName = StringEscapes.unescapeUnicode(ElementAttributes.getString(lineElement, "labelfontname"));
				final int lineFontStyle = ElementAttributes.getInt(lineElement, "labelfontstyle");
				final int lineFontSize = ElementAttributes.getInt(lineElement, "labelfontsize");
				final Color lineFontColor = ElementAttributes.getColor(lineElement, "labelcolor");
				final String lineLabelExpression = StringEscapes.unescapeUnicode(ElementAttributes.getString(lineElement, "labelExpression"));
				final String labelStartText = StringEscapes.unescapeUnicode(ElementAttributes.getString(lineElement, "startExpression"));
				final String labelEndText = StringEscapes.unescapeUnicode(ElementAttributes.getString(lineElement, "endExpression"));
				horizontalLines[i] = new LabeledHorizontalLine(lineType, lineVisible, lineBorderThickness, lineBorderColor,
						lineBorderStyle, value, lineFontName, lineFontStyle, lineFontSize, lineFontColor, lineLabelExpression, plot);
				// startExpression goes to setSuffix and endExpression to setUnit, after
				// construction.
				horizontalLines[i].setSuffix(labelStartText);
				horizontalLines[i].setUnit(labelEndText);
			}
		} else {
			// Without HorizontalLine elements, three invisible lines of types 0, 1 and 2 are
			// created with ChartStyle styling and empty value and label expressions. The
			// controller therefore never receives a null or empty array.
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
		final LineController horizontalLineController = new LineController(plot);
		horizontalLineController.setHorizontalLines(horizontalLines);

		final List verticalLinesList = reportChart.getChildren("VerticalLine"); // vertical line
		// Unlike horizontal lines, no defaults are built. With no VerticalLine elements the array
		// stays null and is passed to setLines as null.
		VerticalLine[] verticalLines = null;
		if (verticalLinesList != null && verticalLinesList.size() > 0) {
			verticalLines = new VerticalLine[verticalLinesList.size()];
			for (int i = 0; i < verticalLinesList.size(); i++) {
				final Element lineElement = (Element) verticalLinesList.get(i);
				final int lineType = ElementAttributes.getInt(lineElement, "type");
				final boolean lineVisible = ElementAttributes.getBoolean(lineElement, "visible");
				final int lineBorderThickness = ElementAttributes.getInt(lineElement, "borderthickness");
				final Color lineBorderColor = ElementAttributes.getColor(lineElement, "bordercolor");
				final int lineBorderStyle = ElementAttributes.getInt(lineElement, "borderstyle");
				final String value = StringEscapes.unescapeUnicode(ElementAttributes.getString(lineElement, "valueExpression"));
				final String lineFontName = StringEscapes.unescapeUnicode(ElementAttributes.getString(lineElement, "labelfontname"));
				final int lineFontStyle = ElementAttributes.getInt(lineElement, "labelfontstyle");
				final int lineFontSize = ElementAttributes.getInt(lineElement, "labelfontsize");
				final Color lineFontColor = ElementAttributes.getColor(lineElement, "labelcolor");
				final String lineLabelExpression = StringEscapes.unescapeUnicode(ElementAttributes.getString(lineElement, "labelExpression"));
				final String labelStartText = StringEscapes.unescapeUnicode(ElementAttributes.getString(lineElement, "startExpression"));
				final String labelEndText = StringEscapes.unescapeUnicode(ElementAttributes.getString(lineElement, "endExpression"));
				verticalLines[i] = new VerticalLine(lineType, lineVisible, lineBorderThickness, lineBorderColor, lineBorderStyle,
						value, lineFontName, lineFontStyle, lineFontSize, lineFontColor, lineLabelExpression, plot);
				// startExpression goes to setTopText and endExpression to setBottomText.
				verticalLines[i].setTopText(labelStartText);
				verticalLines[i].setBottomText(labelEndText);
			}
		}
		final VLineController verticalLineController = new VLineController(plot);
		verticalLineController.setLines(verticalLines);
		// All parts are handed to the component in one call, only after every one has been built.
		// The graphs array may still hold null slots when fewer than two Graph elements were
		// given.
		plot.setRenderers(graphs, axisController, titleConfig, dataLabel, categoryLabel, grid, legend, horizontalLineController, verticalLineController);
		// The returned component is the same object each part received in its constructor.
		return plot;
	}
}
