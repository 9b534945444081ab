/*
 * Holds one chart's geometry, style settings and parsed data, and drives the graph objects and
 * helper renderers that draw it. The mode picks the Graph subclass that buildGraph puts in slot 0
 * of seriesElements, and the secondary type in seriesIndex fills slot 1 and any later slots;
 * setMode and setSeriesIndex accept only some pairs and rebuild the slots so each new graph copies
 * the style of the one it replaces. loadData turns rows of String arrays into labels, series
 * names, categories and values through a parser branch chosen by mode, and loadSampleData supplies
 * built-in rows when none are present. draw scales the chart box, calls layout to size the plot
 * and render areas, then paints title, axes, grid, graphs, legend, labels and frame in a fixed
 * order; with no data it paints the sample once and clears it again. Helpers are given this chart
 * as a back reference, which clone repoints to the copy.
 */
package app.chart;

import com.quadebex.viewer.report.preview.UbiViewer;

import app.chart2.SeriesValuePainter;
import app.chart2.BarRenderer;
import app.chart2.PointSeries;
import app.chart2.RangeBarSeries;
import app.chart2.DotChart;
import app.chart2.ContourFillRenderer;
import app.chart2.PieChart;
import app.chart2.Graph;
import app.chart2.ScatterChart;
import app.chart2.LineChart;
import app.chart2.BarChart;
import app.chart2.AreaSeries;
import app.chart2.FunctionChart;
import app.chart2.TreemapChart;
import app.chart2.RadarChart;
import app.chart2.CandleSeries;
import app.chart2.FunctionSeries;
import app.chart2.LineGraph;
import app.chart2.LineSeries;
import app.chart2.CurvePlot;
import app.chart2.BarPlot;
import app.draw.ChartDataParser;
import app.data.HistogramBuilder;
import text.layout.ShapeFactory;
import text.layout.ShapeRenderer;
import app.render.ReportGroup;
import app.log.AppLog;
import app.util.RoundUtil;
import report.component.PageSection;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Vector;

public class ChartComponent implements Cloneable {

    /**
     * Position and size are kept in unscaled units; draw multiplies each by the scale and
     * truncates to int, and layout derives the plot area and margins from width and height.
     */
    private int left;
    private int top;
    private int width;
    private int height;
    /**
     * Chart type 3 adds the gap to the plot top in layout and makes draw paint the bar shadow and
     * axis labels instead of the grid, except in modes 8, 9 and 17.
     */
    private int chartType;
    /**
     * The mode picks the primary graph class in buildGraph, the parser branch in loadData, the
     * sample rows in loadSampleData and many drawing branches; setMode controls which values it
     * accepts.
     */
    private int mode;
    /**
     * Type of the secondary graph held in slot 1 and any later slots, or -1 when there is none;
     * setMode and setSeriesIndex reset it to -1 together with lastIndex and currentIndex.
     */
    private int seriesIndex;
    /**
     * lastIndex and currentIndex are -1 while no secondary graph is set and become 0 when
     * setSeriesIndex first sets one; draw pulls currentIndex down to the last series when
     * lastIndex runs past the series count.
     */
    private int lastIndex;
    private boolean included;
    private boolean visibleFlag = true;
    private int heightValue;
    private Color background;
    private int length;
    /**
     * values and dataIndexes each have 30 slots and start as copies of the same constructor array;
     * equals compares values, while setDataIndexes writes only dataIndexes.
     */
    private int[] values = new int[30];
    private Color borderColor;
    /**
     * The gap is taken off the plot width in every layout case and is added to the plot top for
     * chart type 3.
     */
    private int gap;
    /**
     * When false, draw fills the whole chart box with borderColor before anything else is painted.
     */
    private boolean filled;
    private boolean stacked;
    /**
     * Passed to every graph by collectAreas.
     */
    private boolean labelsEnabled;
    private String titleLabel;
    private String labelsText;
    /**
     * Chooses whether getPrimaryLabel and getSecondaryLabel read slot 0 or slot 1; draw sets it to
     * false while it paints the secondary graphs first and back to true before the primary.
     */
    private boolean useFirstSeries;
    /**
     * selectedIndex and colIndex are the positions getPrimaryLabel and getSecondaryLabel read;
     * rowIndex is only stored and returned in this class.
     */
    private int selectedIndex;
    private int rowIndex;
    private int colIndex;
    private boolean flipped;
    private String title;
    private String[] labels;
    private String[] seriesNames;
    /**
     * Parsed values as the parser returns them, except in mode 10 where loadData builds a 1 by 1
     * by row-count array itself; draw treats a null or empty array as having no data.
     */
    private String[][][] dataValues;
    /**
     * Only the bubble branch of loadData, for modes 19 and 20, assigns extraValues; every other
     * load leaves it as it was.
     */
    private String[][][] extraValues;
    private String[] categories;
    /**
     * axisRenderer holds the Legend: layout takes its bounds and alignment to reserve space, and
     * draw paints its items; alignment 0 means no legend space and no items.
     */
    private Legend axisRenderer;
    /**
     * legendRenderer holds the ChartTitleConfig: its visibility, height and gap push the plot top
     * down, and draw resizes and paints it.
     */
    private ChartTitleConfig legendRenderer;
    private Grid barRenderer;
    /**
     * gridRenderer holds the DataLabelRenderer: its leader height adds to the plot top, its mode
     * must be 0 for setSeriesIndex to accept a secondary graph, and setMode resets that mode to 0
     * in some cases.
     */
    private DataLabelRenderer gridRenderer;
    private CategoryLabelConfig bandRenderer;
    /**
     * markerRenderer holds the AxisController, which lays out renderArea inside plotArea, draws
     * axes, labels and titles, and copies its axes whenever the slots are rebuilt for a single
     * graph.
     */
    private AxisController markerRenderer;
    /**
     * Slot 0 is the primary graph for mode; slot 1 and later hold graphs of type seriesIndex or
     * null. setMode, setSeriesIndex and trimSeriesElements expect at least two slots.
     */
    private Graph[] seriesElements;
    private LineController extraRenderer;
    private VLineController vLineRenderer;
    /**
     * bounds is the legend box from layout, plotArea is what is left for the graphs after legend,
     * title and margins, and renderArea is what the axis layout leaves of plotArea, or a copy of
     * it in modes 6 and 16.
     */
    private Rectangle bounds;
    private Rectangle plotArea;
    private Rectangle renderArea;
    /**
     * Transient fields are skipped by default Java serialization, so a deserialized chart starts
     * with highlighted false. highlighted selects the grouped sample rows and enables some legend
     * and band painting in draw.
     */
    private transient boolean highlighted = false;
    private transient boolean ready = false;
    private int currentIndex;
    private ColorRuleSet labelStyle;
    private int[] dataIndexes = new int[30];
    private String caption;
    private int minValue;
    private int maxValue;
    private Color fillColor;
    private Color lineColor;
    /**
     * previousDoubleValue and previousIndex keep the seriesIndex and currentIndex that setMode
     * discards when it switches to a single graph.
     */
    private int previousDoubleValue;
    private int previousIndex;
    /**
     * Records the last type passed to setChartType, even when setChartType leaves chartType
     * unchanged; the full constructor starts it at chartType.
     */
    private int previousMode;
    /**
     * The scaled, offset rectangle of the last draw call; it is filled first and framed last.
     */
    private Rectangle chartBounds;
    private int offsetX = 0;
    private int offsetY = 0;
    private boolean visible;
    /**
     * Supplies reportForm for the expression evaluation in loadData; while it is null that
     * evaluation throws inside the try blocks and the built-in parameters are kept.
     */
    private UbiViewer viewer = null;
    private PageSection owner;

    /**
     * Builds a chart of type 2 with no secondary graph (seriesIndex and lastIndex -1), gap 8, zero
     * offsets and ChartStyle defaults passed by position, then creates its renderers. mode is
     * stored before initRenderers runs, since the primary graph is built from it.
     */
    public ChartComponent(int left, int top, int width, int height, int mode) {
        this(left, top, width, height, 2, mode, -1, -1, false, false, ChartStyle.defaultLineWidth,
                ChartStyle.defaultBorderColor, ChartStyle.defaultBarStyle, ChartStyle.seriesPalette,
                ChartStyle.defaultBackground, false, false, 8, false, "", "", false, ChartStyle.defaultFontName,
                ChartStyle.defaultLabelMode, ChartStyle.defaultFontSize, ChartStyle.defaultTextColor, Color.yellow,
                0, 0, "", false);

        // 개별 Renderer 초기화
        initRenderers();
    }

    /**
     * Copies the given settings without creating renderers or graphs, so a chart made this way
     * needs setRenderers before it can lay out or draw. dataIndexes may hold at most 30 entries
     * because it is copied into two fixed 30-slot arrays; slots past its length stay 0.
     */
    public ChartComponent(int left, int top, int width, int height, int chartType, int mode, int seriesIndex,
            int lastIndex, boolean included, boolean visibleFlag, int heightValue, Color backgroundColor, int length,
            int[] dataIndexes, Color borderColor, boolean filled, boolean stacked, int gap, boolean labelsEnabled,
            String titleLabel, String labelsText, boolean flipped, String caption, int minValue, int maxValue,
            Color fillColor, Color lineColor, int offsetX, int offsetY, String title, boolean visible) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.chartType = chartType;
        this.mode = mode;
        this.seriesIndex = seriesIndex;
        this.lastIndex = lastIndex;
        // currentIndex starts equal to lastIndex, so both are -1 or both point at the same series.
        this.currentIndex = lastIndex;
        this.included = included;
        this.visibleFlag = visibleFlag;
        this.heightValue = heightValue;
        this.background = backgroundColor;
        this.length = length;

        for (int i = 0; i < dataIndexes.length; i++) {
            this.values[i] = dataIndexes[i];
        }

        this.borderColor = borderColor;
        this.filled = filled;
        this.stacked = stacked;
        this.gap = gap;
        this.labelsEnabled = labelsEnabled;
        this.titleLabel = titleLabel;
        this.labelsText = labelsText;
        this.flipped = flipped;

        // Each chart starts with its own empty rule set; setLabelStyle replaces it and clone
        // copies it.
        this.labelStyle = new ColorRuleSet();

        for (int i = 0; i < dataIndexes.length; i++) {
            this.dataIndexes[i] = dataIndexes[i];
        }

        this.caption = caption;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.fillColor = fillColor;
        this.lineColor = lineColor;
        // previousMode starts at chartType here, not at mode.
        this.previousMode = chartType;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.visible = visible;
        this.title = title;
    }

    /**
     * Installs graphs and renderers built elsewhere, storing the references as given. The graph
     * array becomes the slot array itself, so slot writes by setMode or setSeriesIndex land in the
     * caller's array until trimSeriesElements or the mode reset replaces it.
     */
    public final void setRenderers(Graph[] graphs, AxisController axisController, ChartTitleConfig titleConfig,
            DataLabelRenderer dataLabelRenderer, CategoryLabelConfig categoryLabelConfig, Grid grid, Legend legend,
            LineController lineController, VLineController vLineController) {
        seriesElements = graphs;
        markerRenderer = axisController;
        legendRenderer = titleConfig;
        gridRenderer = dataLabelRenderer;
        bandRenderer = categoryLabelConfig;
        barRenderer = grid;
        axisRenderer = legend;
        extraRenderer = lineController;
        vLineRenderer = vLineController;
    }

    public final void setViewer(UbiViewer viewer) {
        this.viewer = viewer;
    }

    public final UbiViewer getViewer() {
        return viewer;
    }

    public final int getLeft() {
        return left;
    }

    public final int getTop() {
        return top;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getPreviousMode() {
        return previousMode;
    }

    public final void setPreviousMode(int previousMode) {
        this.previousMode = previousMode;
    }

    public final void setChartType(int chartType) {
        // previousMode is written before the test, so getPreviousMode returns the requested type
        // even when chartType is kept. The test reads the mode field, not any mode about to be
        // set.
        this.previousMode = chartType;
        // candle, radar, range and contour charts keep their chart type when type 3 is requested
        if (mode != 8 && mode != 9 && mode != 17 && mode != 18 || chartType != 3) {
            this.chartType = chartType;
            return;
        }
    }

    public final int getChartType() {
        return chartType;
    }

    public final void setUseFirstSeries(boolean useFirstSeries) {
        this.useFirstSeries = useFirstSeries;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public final void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public final void setColIndex(int colIndex) {
        this.colIndex = colIndex;
    }

    public final boolean isFlipped() {
        return flipped;
    }

    public final int getRowIndex() {
        return rowIndex;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final int getColIndex() {
        return colIndex;
    }

    /**
     * Returns titleLabel; the separate title field is returned by getTitleText.
     */
    public final String getTitle() {
        return titleLabel;
    }

    public final String getLabelsText() {
        return labelsText;
    }

    public final String getCaption() {
        return caption;
    }

    public final int getMinValue() {
        return minValue;
    }

    public final int getMaxValue() {
        return maxValue;
    }

    public final Color getFillColor() {
        return fillColor;
    }

    public final Color getLineColor() {
        return lineColor;
    }

    public final int getOffsetX() {
        return offsetX;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    /**
     * Switches the primary graph type and rebuilds the slots, each new graph copying the style of
     * the one it replaces. categories must already be set, since the first test reads its length.
     */
    public final void setMode(int mode) {
        // With more than one category, a switch into any of these modes is ignored. Example: with
        // two categories, setMode(6) returns at once and mode stays as it was.
        if (categories.length > 1 && (mode == 4 || mode == 21 || mode == 5 || mode == 8 || mode == 9 || mode == 6
                || mode == 16 || mode == 17 || mode == 18)) {
            return;
        }
        if (this.mode == mode) {
            return;
        }
        // -1 and 0 become mode 1 with a fresh two-slot array holding a new BarRenderer in slot 0.
        // The value then goes on through the tests below, reaches the first branch, and slot 1
        // stays null because buildGraph returns null for type -1.
        if (mode == -1 || mode == 0) {
            mode = 1;
            seriesIndex = -1;
            lastIndex = -1;
            currentIndex = -1;
            seriesElements = new Graph[2];
            seriesElements[0] = newGraph(mode);
            seriesElements[1] = null;
            getMarkerRenderer().copyAxes();
        }
        // For these four modes with chartType 3, previousMode is set to 3 and setChartType is
        // called with 3; setChartType decides from the mode field, which still holds the old mode
        // at this point.
        if ((mode == 8 || mode == 9 || mode == 17 || mode == 18) && chartType == 3) {
            setPreviousMode(chartType);
            setChartType(chartType);
        }
        // The first branch keeps a secondary graph. Neither the new mode nor the current
        // seriesIndex may be 2, 6 or any of 8 to 20, and 7 pairs only with 7. Example: mode 1 with
        // seriesIndex 3 keeps a type 3 secondary; mode 1 with seriesIndex 6, or mode 7 with
        // seriesIndex -1, falls to the second branch.
        if (mode != 9 && mode != 6 && mode != 16 && mode != 2 && mode != 8 && mode != 17 && mode != 10
                && mode != 11 && mode != 12 && mode != 13 && mode != 14 && mode != 15 && mode != 18 && mode != 19
                && mode != 20 && seriesIndex != 20 && seriesIndex != 19 && seriesIndex != 18 && seriesIndex != 6
                && seriesIndex != 2 && seriesIndex != 16 && seriesIndex != 8 && seriesIndex != 17 && seriesIndex != 10
                && seriesIndex != 11 && seriesIndex != 12 && seriesIndex != 13 && seriesIndex != 14 && seriesIndex != 15
                && (mode == 7 || seriesIndex != 7) && (mode != 7 || seriesIndex == 7)
                && (mode == 9 || seriesIndex != 9) && (mode != 9 || seriesIndex == 9)) {
            this.mode = mode;
            seriesElements[0] = convertGraph(mode, true);
            // convertGraph copies the style of the old slot 1 graph, or yields null when
            // seriesIndex is -1 or any type buildGraph does not handle. Slots past 1 keep their
            // graphs here.
            seriesElements[1] = convertGraph(seriesIndex, false);
            // Modes 4, 21 and 5 reset the data label mode to 0, which setSeriesIndex requires
            // before it accepts a secondary graph.
            if (mode == 4 || mode == 21 || mode == 5) {
                getGridRenderer().setMode(0);
            }
        } else {
            // Second branch: the chart becomes single-graph. The array is cut back to two slots,
            // axes are copied again, the old seriesIndex and currentIndex are saved in
            // previousDoubleValue and previousIndex, and all three indexes become -1.
            this.mode = mode;
            seriesElements[0] = convertGraph(mode, true);
            seriesElements[1] = null;
            trimSeriesElements();
            markerRenderer.copyAxes();
            previousDoubleValue = seriesIndex;
            previousIndex = currentIndex;
            seriesIndex = -1;
            lastIndex = -1;
            currentIndex = -1;
            getGridRenderer().setMode(0);
        }
        if (!ready) {}
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Sets or clears the secondary graph type. seriesNames must be set and the slot array must
     * have at least two entries.
     */
    public final void setSeriesIndex(int seriesIndex) {
        // A secondary graph is refused unless the chart is in mode 1 or its primary graph has mode
        // 0, there are at least two series, and the data label mode is 0; a refusal also clears
        // any existing secondary. Example: with one series name every call ends with seriesIndex
        // -1 and slot 1 null.
        if (getMode() != 1 && seriesElements[0].getMode() != 0 || seriesNames.length <= 1
                || gridRenderer.getMode() != 0) {
            this.seriesIndex = -1;
            lastIndex = -1;
            currentIndex = -1;
            seriesElements[1] = null;
            return;
        }
        // Passing 0 or -1 while another secondary type is set removes it: the primary graph is
        // rebuilt, the array is cut to two slots and the axes are copied.
        if (this.seriesIndex != -1 && this.seriesIndex != 0 && (seriesIndex == 0 || seriesIndex == -1)) {
            this.seriesIndex = -1;
            lastIndex = -1;
            currentIndex = -1;
            seriesElements[0] = convertGraph(mode, true);
            seriesElements[1] = null;
            trimSeriesElements();
            getMarkerRenderer().copyAxes();
            return;
        }
        // Any other type is taken only if it differs from the current one and the pair passes the
        // same test as in setMode: neither mode nor the new type is 2, 6 or any of 8 to 20, and 7
        // pairs only with 7. A rejected value changes nothing.
        if (this.seriesIndex != seriesIndex && mode != 6 && mode != 16 && mode != 2 && mode != 8 && mode != 17
                && mode != 10 && mode != 11 && mode != 12 && mode != 13 && mode != 14 && mode != 15 && mode != 9
                && mode != 18 && mode != 19 && mode != 20 && seriesIndex != 20 && seriesIndex != 19
                && seriesIndex != 18 && seriesIndex != 2 && seriesIndex != 6 && seriesIndex != 16 && seriesIndex != 10
                && seriesIndex != 11 && seriesIndex != 12 && seriesIndex != 14 && seriesIndex != 15 && seriesIndex != 13
                && seriesIndex != 8 && seriesIndex != 17 && (mode == 7 || seriesIndex != 7)
                && (mode != 7 || seriesIndex == 7) && (mode == 9 || seriesIndex != 9)
                && (mode != 9 || seriesIndex == 9) && seriesIndex != 8 && seriesIndex != 17) {
            this.seriesIndex = seriesIndex;
            // The first secondary graph starts at series 0.
            if (lastIndex == -1) {
                lastIndex = 0;
                currentIndex = 0;
            }
            seriesElements[1] = convertGraph(seriesIndex, false);
            // Later slots are rebuilt from the new slot 1, because convertGraph with primary false
            // always reads slot 1 as its style source.
            for (int i = 2; i < seriesElements.length; i++) {
                seriesElements[i] = convertGraph(seriesIndex, false);
            }
            // An accepted secondary is always marked included and visible; draw paints the axis
            // grid for it only while included holds.
            setIncluded(true);
            setVisibleFlag(true);
            return;
        }
    }

    public final int getSeriesIndex() {
        return seriesIndex;
    }

    // keeps only the first two graphs
    public final void trimSeriesElements() {
        // The current array must have at least two slots. A new array replaces the old one, so a
        // caller still holding the array from getSeriesElements keeps seeing the longer one.
        Graph[] graphs = new Graph[2];
        for (int i = 0; i < 2; i++) {
            graphs[i] = seriesElements[i];
        }
        seriesElements = graphs;
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns lastIndex, the value equals compares between charts; currentIndex has its own
     * getter.
     */
    public final int getPreviousIndex() {
        return lastIndex;
    }

    public final void setIncluded(boolean included) {
        if (this.included != included) {
            this.included = included;
        }
    }

    public final boolean isIncluded() {
        return included;
    }

    public final void setVisibleFlag(boolean visibleFlag) {
        if (this.visibleFlag != visibleFlag) {
            this.visibleFlag = visibleFlag;
        }
    }

    public final boolean isVisibleFlag() {
        return visibleFlag;
    }

    public final int getHeightValue() {
        return heightValue;
    }

    public final Color getBackground() {
        return background;
    }

    public final int getLength() {
        return length;
    }

    /**
     * Returns the internal array itself, so changes made by the caller alter this chart and what
     * equals compares.
     */
    public final int[] getValues() {
        return values;
    }

    public final Color getBorderColor() {
        return borderColor;
    }

    public final boolean isFilled() {
        return filled;
    }

    public final boolean isStacked() {
        return stacked;
    }

    public final int getGap() {
        return gap;
    }

    public final boolean isLabelsEnabled() {
        return labelsEnabled;
    }

    public final ColorRuleSet getLabelStyle() {
        return labelStyle;
    }

    public final void setLabelStyle(ColorRuleSet labelStyle) {
        this.labelStyle = labelStyle;
    }

    /**
     * Returns the internal array, not a copy.
     */
    public final int[] getDataIndexes() {
        return dataIndexes;
    }

    public final void setDataIndexes(int[] indexes) {
        // Copies exactly 15 entries: indexes must hold at least 15, slots 15 to 29 keep their
        // values, and values is not touched.
        for (int i = 0; i < 15; i++) {
            dataIndexes[i] = indexes[i];
        }
    }

    public final boolean isVisible() {
        return visible;
    }

    public final String getTitleText() {
        return title;
    }

    /**
     * Creates every helper with this chart as its back reference, except the Grid, which takes no
     * arguments. Slot 0 always gets a BarRenderer whatever the mode, and slot 1 gets one only when
     * both seriesIndex and lastIndex are set.
     */
    private void initRenderers() {
        axisRenderer = new Legend(this);
        legendRenderer = new ChartTitleConfig(this);
        barRenderer = new Grid();
        gridRenderer = new DataLabelRenderer(this);
        bandRenderer = new CategoryLabelConfig(this);
        markerRenderer = new AxisController(this);
        seriesElements = new Graph[2];
        seriesElements[0] = newGraph(mode);
        if (seriesIndex != -1 && lastIndex != -1) {
            seriesElements[1] = newGraph(seriesIndex);
        }
        extraRenderer = new LineController(this);
        vLineRenderer = new VLineController(this);
    }

    /**
     * Always builds a BarRenderer. The type is only handed to it.
     */
    private Graph newGraph(int type) {
        return new BarRenderer(type, this);
    }

    /**
     * Takes the style source from slot 0 for the primary graph and from slot 1 otherwise.
     */
    private Graph convertGraph(int type, boolean primary) {
        return buildGraph(type, primary, 1);
    }

    // creates a graph of the given type that takes over the style of the current one
    private Graph buildGraph(int type, boolean primary, int index) {
        Graph graph = null;
        // The source is read before the caller stores the result, so the new graph copies the
        // style of the graph it is about to replace.
        Graph source = primary ? seriesElements[0] : seriesElements[index];
        // With no graph in that slot, a plain Graph of the requested type supplies the style
        // values.
        if (source == null) {
            source = new Graph(type, this);
        }
        // Every case passes the source's mode, margins, point size, line width, gap and flags
        // unchanged, so only the class differs; types 4 and 21 share AreaSeries.
        switch (type) {
            case 1:
                graph = new BarRenderer(type, source.getMode(), source.getLeft(), source.getTop(),
                        source.getRight(), source.getBottom(), source.getPointSize(),
                        source.getLineWidth(), source.getGap(), source.isRounded(),
                        source.isEnabled(), source.isVisible(), this);
                break;
            case 2:
                graph = new BarPlot(type, source.getMode(), source.getLeft(), source.getTop(),
                        source.getRight(), source.getBottom(), source.getPointSize(),
                        source.getLineWidth(), source.getGap(), source.isRounded(),
                        source.isEnabled(), source.isVisible(), this);
                break;
            case 3:
                graph = new BarChart(type, source.getMode(), source.getLeft(), source.getTop(),
                        source.getRight(), source.getBottom(), source.getPointSize(),
                        source.getLineWidth(), source.getGap(), source.isRounded(),
                        source.isEnabled(), source.isVisible(), this);
                break;
            case 4:
            case 21:
                graph = new AreaSeries(type, source.getMode(), source.getLeft(), source.getTop(),
                        source.getRight(), source.getBottom(), source.getPointSize(),
                        source.getLineWidth(), source.getGap(), source.isRounded(),
                        source.isEnabled(), source.isVisible(), this);
                // Type 21 is the curved form of the multi-line graph.
                if (type == 21) {
                    graph.setExported(true);
                }
                break;
            case 5:
                graph = new SeriesValuePainter(type, source.getMode(), source.getLeft(), source.getTop(),
                        source.getRight(), source.getBottom(), source.getPointSize(),
                        source.getLineWidth(), source.getGap(), source.isRounded(),
                        source.isEnabled(), source.isVisible(), this);
                break;
            case 6:
                graph = new TreemapChart(type, source.getMode(), source.getLeft(), source.getTop(),
                        source.getRight(), source.getBottom(), source.getPointSize(),
                        source.getLineWidth(), source.getGap(), source.isRounded(),
                        source.isEnabled(), source.isVisible(), this);
                break;
            case 7:
                graph = new LineGraph(type, source.getMode(), source.getLeft(), source.getTop(),
                        source.getRight(), source.getBottom(), source.getPointSize(),
                        source.getLineWidth(), source.getGap(), source.isRounded(),
                        source.isEnabled(), source.isVisible(), this);
                break;
            case 8:
                graph = new RangeBarSeries(type, source.getMode(), source.getLeft(), source.getTop(),
                        source.getRight(), source.getBottom(), source.getPointSize(),
                        source.getLineWidth(), source.getGap(), source.isRounded(),
                        source.isEnabled(), source.isVisible(), this);
                break;
            case 9:
                graph = new RadarChart(type, source.getMode(), source.getLeft(), source.getTop(),
                        source.getRight(), source.getBottom(), source.getPointSize(),
                        source.getLineWidth(), source.getGap(), source.isRounded(),
                        source.isEnabled(), source.isVisible(), this);
                break;
            case 10:
                graph = new ScatterChart(type, source.getMode(), source.getLeft(), source.getTop(),
                        source.getRight(), source.getBottom(), source.getPointSize(),
                        source.getLineWidth(), source.getGap(), source.isRounded(),
                        source.isEnabled(), source.isVisible(), this);
                break;
            case 11:
                graph = new FunctionChart(type, source.getMode(), source.getLeft(),
                        source.getTop(), source.getRight(), source.getBottom(),
                        source.getPointSize(), source.getLineWidth(), source.getGap(),
                        source.isRounded(), source.isEnabled(), source.isVisible(), this);
                break;
            case 12:
                graph = new CurvePlot(type, source.getMode(), source.getLeft(), source.getTop(),
                        source.getRight(), source.getBottom(), source.getPointSize(),
                        source.getLineWidth(), source.getGap(), source.isRounded(),
                        source.isEnabled(), source.isVisible(), this);
                break;
            case 13:
                graph = new LineSeries(type, source.getMode(), source.getLeft(),
                        source.getTop(), source.getRight(), source.getBottom(),
                        source.getPointSize(), source.getLineWidth(), source.getGap(),
                        source.isRounded(), source.isEnabled(), source.isVisible(), this);
                break;
            case 14:
                graph = new LineChart(type, source.getMode(), source.getLeft(),
                        source.getTop(), source.getRight(), source.getBottom(),
                        source.getPointSize(), source.getLineWidth(), source.getGap(),
                        source.isRounded(), source.isEnabled(), source.isVisible(), this);
                break;
            case 15:
                graph = new FunctionSeries(type, source.getMode(), source.getLeft(),
                        source.getTop(), source.getRight(), source.getBottom(),
                        source.getPointSize(), source.getLineWidth(), source.getGap(),
                        source.isRounded(), source.isEnabled(), source.isVisible(), this);
                break;
            case 16:
                graph = new PieChart(type, source.getMode(), source.getLeft(), source.getTop(),
                        source.getRight(), source.getBottom(), source.getPointSize(),
                        source.getLineWidth(), source.getGap(), source.isRounded(),
                        source.isEnabled(), source.isVisible(), this);
                break;
            case 17:
                graph = new CandleSeries(type, source.getMode(), source.getLeft(), source.getTop(),
                        source.getRight(), source.getBottom(), source.getPointSize(),
                        source.getLineWidth(), source.getGap(), source.isRounded(),
                        source.isEnabled(), source.isVisible(), this);
                break;
            case 18:
                graph = new ContourFillRenderer(type, source.getMode(), source.getLeft(), source.getTop(),
                        source.getRight(), source.getBottom(), source.getPointSize(),
                        source.getLineWidth(), source.getGap(), source.isRounded(),
                        source.isEnabled(), source.isVisible(), this);
                break;
            case 19:
                graph = new PointSeries(type, source.getMode(), source.getLeft(), source.getTop(),
                        source.getRight(), source.getBottom(), source.getPointSize(),
                        source.getLineWidth(), source.getGap(), source.isRounded(),
                        source.isEnabled(), source.isVisible(), this);
                break;
            case 20:
                graph = new DotChart(type, source.getMode(), source.getLeft(),
                        source.getTop(), source.getRight(), source.getBottom(),
                        source.getPointSize(), source.getLineWidth(), source.getGap(),
                        source.isRounded(), source.isEnabled(), source.isVisible(), this);
                break;
            // Types outside 1 to 21, such as -1 for no secondary graph, return null, which callers
            // store as an empty slot.
            default:
                break;
        }
        return graph;
    }

    public final Legend getAxisRenderer() {
        return axisRenderer;
    }

    public final ChartTitleConfig getLegendRenderer() {
        return legendRenderer;
    }

    public final Grid getGrid() {
        return barRenderer;
    }

    public final DataLabelRenderer getGridRenderer() {
        return gridRenderer;
    }

    public final CategoryLabelConfig getBandRenderer() {
        return bandRenderer;
    }

    public final AxisController getMarkerRenderer() {
        return markerRenderer;
    }

    public final Graph[] getSeriesElements() {
        return seriesElements;
    }

    /**
     * bounds, plotArea and renderArea stay null until the first layout call.
     */
    public final Rectangle getBounds() {
        return bounds;
    }

    public final Rectangle getPlotArea() {
        return plotArea;
    }

    public final Rectangle getRenderArea() {
        return renderArea;
    }

    public final LineController getExtraRenderer() {
        return extraRenderer;
    }

    public final VLineController getOverlayRenderer() {
        return vLineRenderer;
    }

    /**
     * Replaces the four data arrays by reference; extraValues is kept.
     */
    public final void setDataArrays(String[] labels, String[] seriesNames, String[] categories, String[][][] dataValues) {
        this.labels = labels;
        this.seriesNames = seriesNames;
        this.categories = categories;
        this.dataValues = dataValues;
    }

    public final String[] getLabels() {
        return labels;
    }

    public final String[] getSeriesNames() {
        return seriesNames;
    }

    public final String[] getCategories() {
        return categories;
    }

    public final String[][][] getDataValues() {
        return dataValues;
    }

    public final String[][][] getExtraValues() {
        return extraValues;
    }

    /**
     * Returns the label at index, or an empty string when labels is null or the index lies outside
     * it.
     */
    public final String getLabel(int index) {
        return labels != null && index >= 0 && index < labels.length ? labels[index] : "";
    }

    /**
     * Each element of vector must be a String array. Modes 10 to 15 and 18 cast slot 0 to the
     * class buildGraph makes for that mode and write parameters into it before the rows are
     * parsed.
     */
    public final void loadData(Vector vector) {
        if (mode == 10) {
            labels = new String[vector.size()];
            dataValues = new String[1][1][vector.size()];
            seriesNames = new String[1];
            categories = new String[1];
            // Mode 10 fills the arrays in place: labels gets one entry per row, and the value
            // array has one series, one category and one slot per row.
            HistogramBuilder.fill(vector, 1, ((ScatterChart) seriesElements[0]).getScaleMode(), labels, dataValues);
        } else if (mode == 11) {
            seriesNames = new String[1];
            categories = new String[1];
            // Built-in parameters, used when the rows are the built-in sample or when evaluation
            // fails.
            double shape = 6.30634;
            double scale = 937.336;
            double mean = 874.194;
            double deviation = 171.501;
            FunctionChart graph = (FunctionChart) seriesElements[0];
            // parameters are only evaluated when the data is not the built-in sample
            if (vector.size() != 15 || !((String[]) vector.elementAt(0))[0].equals("807")
                    || !((String[]) vector.elementAt(14))[0].equals("1050")) {
                // Inside one block, a value that already parsed keeps its new value when a later
                // one throws, and the rest stay at the defaults. With no viewer set, reading
                // viewer.reportForm throws, the exception is caught, and all defaults remain.
                // Failures are only printed to stdout.
                try {
                    // Each call passes the built-in value as text plus one property of the graph,
                    // and Double.valueOf parses the returned string; a result that is not a number
                    // throws NumberFormatException and lands in the catch below.
                    shape = Double.valueOf(ExpressionFormatter.evaluate(viewer.reportForm, this, "6.30634",
                            graph.getWidth(), "String"));
                    scale = Double.valueOf(ExpressionFormatter.evaluate(viewer.reportForm, this, "937.336",
                            graph.getCaption(), "String"));
                } catch (Exception e) {
                    System.out.println("\ud615\uc0c1\ubaa8\uc218, \ucc99\ub3c4\ubaa8\uc218 \ubcc0\uacbd \uc2dc \uc5d0\ub7ec");
                }
                try {
                    mean = Double.valueOf(ExpressionFormatter.evaluate(viewer.reportForm, this, "874.194",
                            graph.getFormat(), "String"));
                    deviation = Double.valueOf(ExpressionFormatter.evaluate(viewer.reportForm, this, "171.501",
                            graph.getLegend(), "String"));
                } catch (Exception e) {
                    System.out.println("\ud3c9\uade0, \ud45c\uc900\ud3b8\ucc28 \ubcc0\uacbd \uc2dc \uc5d0\ub7ec");
                }
            }
            // All four values are written whether evaluated or built in, before the rows are
            // parsed.
            graph.setMinValue(shape);
            graph.setMaxValue(scale);
            graph.setMinY(mean);
            graph.setMaxY(deviation);
            // parseDistribution gets 1 and 1 instead of the chart offsets, and only labels and
            // values are taken from it; series names and categories stay one-entry arrays with a
            // null entry.
            ChartDataParser parser = new ChartDataParser();
            parser.parseDistribution(vector, 1, 1);
            labels = parser.getLabels();
            dataValues = parser.getValues();
        } else if (mode == 12) {
            seriesNames = new String[1];
            categories = new String[1];
            double shape = 6.30634;
            double scale = 937.336;
            CurvePlot graph = (CurvePlot) seriesElements[0];
            // Same sample test as mode 11, but only two parameters are evaluated, for the
            // amplitude and the offset.
            if (vector.size() != 15 || !((String[]) vector.elementAt(0))[0].equals("807")
                    || !((String[]) vector.elementAt(14))[0].equals("1050")) {
                try {
                    shape = Double.valueOf(ExpressionFormatter.evaluate(viewer.reportForm, this, "6.30634",
                            graph.getColor(), "String"));
                    scale = Double.valueOf(ExpressionFormatter.evaluate(viewer.reportForm, this, "937.336",
                            graph.getWidth(), "String"));
                } catch (Exception e) {
                    System.out.println("\ud615\uc0c1\ubaa8\uc218, \ucc99\ub3c4\ubaa8\uc218 \ubcc0\uacbd \uc2dc \uc5d0\ub7ec");
                }
            }
            graph.setAmplitude(shape);
            graph.setOffset(scale);
            ChartDataParser parser = new ChartDataParser();
            parser.parseDistribution(vector, 1, 1);
            labels = parser.getLabels();
            dataValues = parser.getValues();
        } else if (mode == 13) {
            seriesNames = new String[1];
            categories = new String[1];
            double shape = 6.30634;
            double scale = 937.336;
            LineSeries graph = (LineSeries) seriesElements[0];
            if (vector.size() != 15 || !((String[]) vector.elementAt(0))[0].equals("807")
                    || !((String[]) vector.elementAt(14))[0].equals("1050")) {
                try {
                    shape = Double.valueOf(ExpressionFormatter.evaluate(viewer.reportForm, this, "6.30634",
                            graph.getLabel(), "String"));
                    scale = Double.valueOf(ExpressionFormatter.evaluate(viewer.reportForm, this, "937.336",
                            graph.getDescription(), "String"));
                } catch (Exception e) {
                    System.out.println("\ud615\uc0c1\ubaa8\uc218, \ucc99\ub3c4\ubaa8\uc218 \ubcc0\uacbd \uc2dc \uc5d0\ub7ec");
                }
            }
            graph.setScaleA(shape);
            graph.setScaleB(scale);
            ChartDataParser parser = new ChartDataParser();
            parser.parseDistribution(vector, 1, 1);
            labels = parser.getLabels();
            dataValues = parser.getValues();
        } else if (mode == 14) {
            seriesNames = new String[1];
            categories = new String[1];
            double scale = 5377.2692;
            double life = 13462.7;
            LineChart graph = (LineChart) seriesElements[0];
            // This sample test expects 11 rows running from 11875 to 18875, the rows
            // loadLifeSample supplies.
            if (vector.size() != 11 || !((String[]) vector.elementAt(0))[0].equals("11875")
                    || !((String[]) vector.elementAt(10))[0].equals("18875")) {
                try {
                    scale = Double.valueOf(ExpressionFormatter.evaluate(viewer.reportForm, this, "5377.2692",
                            graph.getTitle(), "String"));
                    life = Double.valueOf(ExpressionFormatter.evaluate(viewer.reportForm, this, "13462.7",
                            graph.getSubtitle(), "String"));
                } catch (Exception e) {
                    System.out.println("\ucc99\ub3c4\ubaa8\uc218,\ud2b9\uc131\uc218\uba85 \ubcc0\uacbd \uc2dc \uc5d0\ub7ec");
                }
            }
            graph.setYMin(scale);
            graph.setYMax(life);
            ChartDataParser parser = new ChartDataParser();
            parser.parseDistribution(vector, 1, 1);
            labels = parser.getLabels();
            dataValues = parser.getValues();
        } else if (mode == 15) {
            seriesNames = new String[1];
            categories = new String[1];
            double scale = 7076.34;
            FunctionSeries graph = (FunctionSeries) seriesElements[0];
            // This sample test expects 30 rows running from 13 to 18875, the rows loadScaleSample
            // supplies.
            if (vector.size() != 30 || !((String[]) vector.elementAt(0))[0].equals("13")
                    || !((String[]) vector.elementAt(29))[0].equals("18875")) {
                try {
                    scale = Double.valueOf(ExpressionFormatter.evaluate(viewer.reportForm, this, "7076.34",
                            graph.getLabel(), "String"));
                } catch (Exception e) {
                    System.out.println("\ucc99\ub3c4\ubaa8\uc218 \ubcc0\uacbd \uc2dc \uc5d0\ub7ec");
                }
            }
            graph.setScaleA(scale);
            ChartDataParser parser = new ChartDataParser();
            parser.parseDistribution(vector, 1, 1);
            labels = parser.getLabels();
            dataValues = parser.getValues();
        } else if (mode == 7) {
            ChartDataParser parser = new ChartDataParser();
            parser.parsePoints(vector);
            labels = parser.getLabels();
            seriesNames = parser.getSeriesNames();
            dataValues = parser.getValues();
            categories = parser.getCategories();
        } else if (mode != 19 && mode != 20) {
            if (mode != 4 && mode != 21) {
                if (mode == 18) {
                    ChartDataParser parser = new ChartDataParser();
                    parser.parsePoints(vector);
                    ContourFillRenderer graph = (ContourFillRenderer) seriesElements[0];
                    boolean filledLevels = true;
                    int levelCount = 10;
                    // Mode 18 has no sample test, so both settings are evaluated on every load. If
                    // the first succeeds and the second throws, the smooth flag keeps its
                    // evaluated value and the level count stays 10.
                    try {
                        filledLevels = Boolean.valueOf(ExpressionFormatter.evaluate(viewer.reportForm, this, "true",
                                String.valueOf(graph.isSmooth()), "boolean"));
                        levelCount = Integer.valueOf(ExpressionFormatter.evaluate(viewer.reportForm, this, "10",
                                String.valueOf(graph.getLevelCount()), "String"));
                    } catch (Exception e) {
                        System.out.println("Contour Chart Error");
                    }
                    // Both values are written back even when evaluation failed, leaving the graph
                    // with the defaults.
                    graph.setSmooth(filledLevels);
                    graph.setLevelCount(levelCount);
                    labels = parser.getLabels();
                    seriesNames = parser.getSeriesNames();
                    dataValues = parser.getValues();
                    categories = parser.getCategories();
                } else {
                    ChartDataParser parser = new ChartDataParser();
                    // The parser receives slot 0's empty text, so slot 0 must hold a graph.
                    parser.parse(vector, offsetX, offsetY, seriesElements[0].getEmptyText());
                    labels = parser.getLabels();
                    seriesNames = parser.getSeriesNames();
                    dataValues = parser.getValues();
                    categories = parser.getCategories();
                }
            } else {
                ChartDataParser parser = new ChartDataParser();
                // Modes 4 and 21 parse by column unless usesSeriesLayout asks for the series
                // layout.
                if (!usesSeriesLayout()) {
                    parser.parseByColumn(vector, offsetX, offsetY);
                } else {
                    parser.parse(vector, offsetX, offsetY, seriesElements[0].getEmptyText());
                }
                labels = parser.getLabels();
                seriesNames = parser.getSeriesNames();
                dataValues = parser.getValues();
                categories = parser.getCategories();
            }
        } else {
            // Bubble rows also give extraValues, read back through getExtraValues.
            ChartDataParser parser = new ChartDataParser();
            parser.parseBubbles(vector);
            labels = parser.getLabels();
            seriesNames = parser.getSeriesNames();
            dataValues = parser.getValues();
            categories = parser.getCategories();
            extraValues = parser.getExtraValues();
        }
    }

    /**
     * Parses with parseRows and the chart offsets whatever the mode; extraValues is kept.
     */
    public final void loadRowData(Vector vector) {
        ChartDataParser parser = new ChartDataParser();
        parser.parseRows(vector, offsetX, offsetY, seriesElements[0].getEmptyText());
        labels = parser.getLabels();
        seriesNames = parser.getSeriesNames();
        dataValues = parser.getValues();
        categories = parser.getCategories();
    }

    /**
     * Parses rows against the given column names; the range and candle samples call it with
     * ChartStyle name lists.
     */
    public final void loadColumnData(Vector vector, String[] columns) {
        ChartDataParser parser = new ChartDataParser();
        parser.parseWithColumns(vector, columns, offsetX, offsetY, seriesElements[0].getEmptyText());
        labels = parser.getLabels();
        seriesNames = parser.getSeriesNames();
        dataValues = parser.getValues();
        categories = parser.getCategories();
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public final boolean isHighlighted() {
        return highlighted;
    }

    // fills the chart with sample rows that fit its mode
    public final void loadSampleData() {
        // Mode 7 is tested first; modes 19 and 20 then skip the whole chain and get bubble rows,
        // grouped when highlighted. Modes with their own sample return early, and the rest get the
        // grouped sample when highlighted or five single-series rows.
        if (mode == 7) {
            loadScatterSample();
            return;
        }
        if (mode != 19 && mode != 20) {
            if (mode == 10) {
                loadHistogramSample();
                return;
            }
            // Modes 11, 12 and 13 share one sample, whose 15 rows from 807 to 1050 pass loadData's
            // sample test, so no expressions are evaluated.
            if (mode == 11) {
                loadDistributionSample();
                return;
            }
            if (mode == 12) {
                loadDistributionSample();
                return;
            }
            if (mode == 13) {
                loadDistributionSample();
                return;
            }
            if (mode == 14) {
                loadLifeSample();
                return;
            }
            if (mode == 15) {
                loadScaleSample();
                return;
            }
            if (mode == 8) {
                loadCandleSample();
                return;
            }
            if (mode == 17) {
                loadRangeSample();
                return;
            }
            if (mode == 18) {
                loadContourSample();
                return;
            }
            if (highlighted) {
                loadGroupedSample();
                return;
            }
            // Default sample: five rows that share the name S in their second column, each with
            // one number in the third.
            Vector vector = new Vector<>();
            String[] row = {"2001", "S", "12", ""};
            String[] row1 = {"2002", "S", "38", ""};
            String[] row2 = {"2003", "S", "26", ""};
            String[] row3 = {"2004", "S", "22", ""};
            String[] row4 = {"2005", "S", "11", ""};
            vector.addElement(row);
            vector.addElement(row1);
            vector.addElement(row2);
            vector.addElement(row3);
            vector.addElement(row4);
            loadData(vector);
            return;
        }
        loadBubbleSample(highlighted);
    }

    /**
     * Eight rows whose second column holds 1 or 2; loadData parses them by the current mode.
     */
    public final void loadScatterSample() {
        Vector vector = new Vector<>();
        String[] row = {"0.1", "1", "10", ""};
        String[] row1 = {"0.4", "2", "10", ""};
        String[] row2 = {"0.5", "1", "15", ""};
        String[] row3 = {"0.7", "2", "15", ""};
        String[] row4 = {"1.0", "1", "13", ""};
        String[] row5 = {"1.0", "2", "13", ""};
        String[] row6 = {"1.3", "1", "14", ""};
        String[] row7 = {"1.5", "1", "18", ""};
        vector.addElement(row);
        vector.addElement(row1);
        vector.addElement(row2);
        vector.addElement(row3);
        vector.addElement(row4);
        vector.addElement(row5);
        vector.addElement(row6);
        vector.addElement(row7);
        loadData(vector);
    }

    /**
     * The two sets differ only in the second column, which holds years when grouped and is empty
     * otherwise. Each row has five columns, and loadData sends them to the bubble parser in modes
     * 19 and 20.
     */
    public final void loadBubbleSample(boolean grouped) {
        Vector vector = new Vector<>();
        if (grouped) {
            String[] row = {"30", "1996", "35", "", "200"};
            String[] row1 = {"8", "1996", "15", "", "33"};
            String[] row2 = {"14", "1997", "35", "", "116"};
            String[] row3 = {"28", "1997", "25", "", "33"};
            String[] row4 = {"25", "1997", "35", "", "50"};
            vector.addElement(row);
            vector.addElement(row1);
            vector.addElement(row2);
            vector.addElement(row3);
            vector.addElement(row4);
        } else {
            String[] row = {"30", "", "35", "", "200"};
            String[] row1 = {"8", "", "15", "", "33"};
            String[] row2 = {"14", "", "35", "", "116"};
            String[] row3 = {"28", "", "25", "", "33"};
            String[] row4 = {"25", "", "35", "", "50"};
            vector.addElement(row);
            vector.addElement(row1);
            vector.addElement(row2);
            vector.addElement(row3);
            vector.addElement(row4);
        }
        loadData(vector);
    }

    /**
     * Ten rows with the same number in the first and third columns, 46 appearing twice; in mode 10
     * loadData hands them to HistogramBuilder.
     */
    public final void loadHistogramSample() {
        Vector vector = new Vector<>();
        String[] row = {"31", "1", "31", ""};
        String[] row1 = {"35", "1", "35", ""};
        String[] row2 = {"36", "1", "36", ""};
        String[] row3 = {"41", "1", "41", ""};
        String[] row4 = {"42", "1", "42", ""};
        String[] row5 = {"44", "1", "44", ""};
        String[] row6 = {"45", "1", "45", ""};
        String[] row7 = {"46", "1", "46", ""};
        String[] row8 = {"46", "1", "46", ""};
        String[] row9 = {"47", "1", "47", ""};
        vector.addElement(row);
        vector.addElement(row1);
        vector.addElement(row2);
        vector.addElement(row3);
        vector.addElement(row4);
        vector.addElement(row5);
        vector.addElement(row6);
        vector.addElement(row7);
        vector.addElement(row8);
        vector.addElement(row9);
        loadData(vector);
    }

    /**
     * 15 rows starting with 807 and ending with 1050, exactly the pattern loadData checks for in
     * modes 11 to 13.
     */
    public final void loadDistributionSample() {
        Vector vector = new Vector<>();
        String[] row = {"807", "1", "1", ""};
        String[] row1 = {"884", "1", "1", ""};
        String[] row2 = {"950", "1", "1", ""};
        String[] row3 = {"1013", "1", "1", ""};
        String[] row4 = {"1031", "1", "1", ""};
        String[] row5 = {"1082", "1", "1", ""};
        String[] row6 = {"1105", "1", "1", ""};
        String[] row7 = {"1198", "1", "1", ""};
        String[] row8 = {"1251", "1", "1", ""};
        String[] row9 = {"550", "1", "2", ""};
        String[] row10 = {"650", "1", "2", ""};
        String[] row11 = {"750", "1", "9", ""};
        String[] row12 = {"850", "1", "7", ""};
        String[] row13 = {"950", "1", "3", ""};
        String[] row14 = {"1050", "1", "4", ""};
        vector.addElement(row);
        vector.addElement(row1);
        vector.addElement(row2);
        vector.addElement(row3);
        vector.addElement(row4);
        vector.addElement(row5);
        vector.addElement(row6);
        vector.addElement(row7);
        vector.addElement(row8);
        vector.addElement(row9);
        vector.addElement(row10);
        vector.addElement(row11);
        vector.addElement(row12);
        vector.addElement(row13);
        vector.addElement(row14);
        loadData(vector);
    }

    /**
     * 11 rows from 11875 to 18875, the pattern loadData checks for in mode 14.
     */
    public final void loadLifeSample() {
        Vector vector = new Vector<>();
        String[] row = {"11875", "1", "1", ""};
        String[] row1 = {"12300", "1", "1", ""};
        String[] row2 = {"12550", "1", "1", ""};
        String[] row3 = {"13150", "1", "1", ""};
        String[] row4 = {"13425", "1", "1", ""};
        String[] row5 = {"13800", "1", "1", ""};
        String[] row6 = {"14025", "1", "1", ""};
        String[] row7 = {"14700", "1", "1", ""};
        String[] row8 = {"15175", "1", "1", ""};
        String[] row9 = {"16850", "1", "1", ""};
        String[] row10 = {"18875", "1", "1", ""};
        vector.addElement(row);
        vector.addElement(row1);
        vector.addElement(row2);
        vector.addElement(row3);
        vector.addElement(row4);
        vector.addElement(row5);
        vector.addElement(row6);
        vector.addElement(row7);
        vector.addElement(row8);
        vector.addElement(row9);
        vector.addElement(row10);
        loadData(vector);
    }

    /**
     * 30 rows from 13 to 18875, the pattern loadData checks for in mode 15.
     */
    public final void loadScaleSample() {
        Vector vector = new Vector<>();
        String[] row = {"13", "1", "1", ""};
        String[] row1 = {"33", "1", "1", ""};
        String[] row2 = {"45", "1", "1", ""};
        String[] row3 = {"1000", "1", "1", ""};
        String[] row4 = {"1111", "1", "1", ""};
        String[] row5 = {"1212", "1", "1", ""};
        String[] row6 = {"1313", "1", "1", ""};
        String[] row7 = {"2121", "1", "1", ""};
        String[] row8 = {"3232", "1", "1", ""};
        String[] row9 = {"3333", "1", "1", ""};
        String[] row10 = {"3435", "1", "1", ""};
        String[] row11 = {"4444", "1", "1", ""};
        String[] row12 = {"4545", "1", "1", ""};
        String[] row13 = {"5000", "1", "1", ""};
        String[] row14 = {"5555", "1", "1", ""};
        String[] row15 = {"7000", "1", "1", ""};
        String[] row16 = {"10000", "1", "1", ""};
        String[] row17 = {"10450", "1", "1", ""};
        String[] row18 = {"11875", "1", "1", ""};
        String[] row19 = {"12222", "1", "1", ""};
        String[] row20 = {"12300", "1", "1", ""};
        String[] row21 = {"12500", "1", "1", ""};
        String[] row22 = {"13150", "1", "1", ""};
        String[] row23 = {"13425", "1", "1", ""};
        String[] row24 = {"13800", "1", "1", ""};
        String[] row25 = {"14025", "1", "1", ""};
        String[] row26 = {"14700", "1", "1", ""};
        String[] row27 = {"15175", "1", "1", ""};
        String[] row28 = {"16850", "1", "1", ""};
        String[] row29 = {"18875", "1", "1", ""};
        vector.addElement(row);
        vector.addElement(row1);
        vector.addElement(row2);
        vector.addElement(row3);
        vector.addElement(row4);
        vector.addElement(row5);
        vector.addElement(row6);
        vector.addElement(row7);
        vector.addElement(row8);
        vector.addElement(row9);
        vector.addElement(row10);
        vector.addElement(row11);
        vector.addElement(row12);
        vector.addElement(row13);
        vector.addElement(row14);
        vector.addElement(row15);
        vector.addElement(row16);
        vector.addElement(row17);
        vector.addElement(row18);
        vector.addElement(row19);
        vector.addElement(row20);
        vector.addElement(row21);
        vector.addElement(row22);
        vector.addElement(row23);
        vector.addElement(row24);
        vector.addElement(row25);
        vector.addElement(row26);
        vector.addElement(row27);
        vector.addElement(row28);
        vector.addElement(row29);
        loadData(vector);
    }

    /**
     * Eight rows of four numeric strings, parsed by parsePoints in mode 18; the contour settings
     * are still evaluated because that branch has no sample test.
     */
    public final void loadContourSample() {
        Vector vector = new Vector<>();
        String[] row = {"10", "10", "1", "1"};
        String[] row1 = {"10", "25", "1.5", "1"};
        String[] row2 = {"10", "30", "3", "1"};
        String[] row3 = {"40", "12", "1.2", "1"};
        String[] row4 = {"40", "25", "2.4", "1"};
        String[] row5 = {"40", "30", "3", "1"};
        String[] row6 = {"50", "10", "1.5", "1"};
        String[] row7 = {"50", "12", "1.2", "1"};
        vector.addElement(row);
        vector.addElement(row1);
        vector.addElement(row2);
        vector.addElement(row3);
        vector.addElement(row4);
        vector.addElement(row5);
        vector.addElement(row6);
        vector.addElement(row7);
        loadData(vector);
    }

    /**
     * Six rows of a label and three numbers, loaded through loadColumnData with
     * ChartStyle.statisticNames instead of loadData.
     */
    public final void loadRangeSample() {
        Vector vector = new Vector<>();
        String[] row = {"2001", "20", "30", "10"};
        String[] row1 = {"2002", "15", "25", "5"};
        String[] row2 = {"2003", "40", "60", "20"};
        String[] row3 = {"2004", "17", "20", "14"};
        String[] row4 = {"2005", "7", "10", "4"};
        String[] row5 = {"2006", "25", "40", "10"};
        vector.addElement(row);
        vector.addElement(row1);
        vector.addElement(row2);
        vector.addElement(row3);
        vector.addElement(row4);
        vector.addElement(row5);
        loadColumnData(vector, ChartStyle.statisticNames);
    }

    /**
     * 30 rows of an eight-digit label and four numbers, added in three blocks of ten and loaded
     * through loadColumnData with ChartStyle.priceNames.
     */
    public final void loadCandleSample() {
        Vector vector = new Vector<>();
        String[] row = {"20021110", "1350", "1410", "1500", "1250"};
        String[] row1 = {"20021111", "1212", "1220", "1600", "1134"};
        String[] row2 = {"20021112", "1258", "1430", "1550", "1150"};
        String[] row3 = {"20021113", "1325", "1540", "1652", "1290"};
        String[] row4 = {"20021114", "1356", "1450", "1656", "1261"};
        String[] row5 = {"20021115", "1324", "1230", "1573", "1112"};
        String[] row6 = {"20021116", "1382", "1270", "1535", "1225"};
        String[] row7 = {"20021117", "1446", "1320", "1568", "1205"};
        String[] row8 = {"20021118", "1578", "1490", "1622", "1324"};
        String[] row9 = {"20021119", "1519", "1300", "1662", "1274"};
        vector.addElement(row);
        vector.addElement(row1);
        vector.addElement(row2);
        vector.addElement(row3);
        vector.addElement(row4);
        vector.addElement(row5);
        vector.addElement(row6);
        vector.addElement(row7);
        vector.addElement(row8);
        vector.addElement(row9);
        String[] row10 = {"20021120", "1360", "1310", "1550", "1200"};
        String[] row11 = {"20021121", "1222", "1420", "1534", "1200"};
        String[] row12 = {"20021122", "1248", "1430", "1605", "1150"};
        String[] row13 = {"20021123", "1375", "1340", "1552", "1190"};
        String[] row14 = {"20021124", "1346", "1350", "1556", "1161"};
        String[] row15 = {"20021125", "1314", "1330", "1573", "1232"};
        String[] row16 = {"20021126", "1352", "1470", "1535", "1225"};
        String[] row17 = {"20021127", "1426", "1330", "1568", "1105"};
        String[] row18 = {"20021128", "1538", "1390", "1622", "1224"};
        String[] row19 = {"20021129", "1519", "1250", "1662", "1274"};
        vector.addElement(row10);
        vector.addElement(row11);
        vector.addElement(row12);
        vector.addElement(row13);
        vector.addElement(row14);
        vector.addElement(row15);
        vector.addElement(row16);
        vector.addElement(row17);
        vector.addElement(row18);
        vector.addElement(row19);
        String[] row20 = {"20021200", "1390", "1410", "1650", "1230"};
        String[] row21 = {"20021201", "1282", "1212", "1534", "1200"};
        String[] row22 = {"20021202", "1278", "1420", "1505", "1250"};
        String[] row23 = {"20021203", "1365", "1530", "1652", "1290"};
        String[] row24 = {"20021204", "1356", "1440", "1656", "1261"};
        String[] row25 = {"20021205", "1344", "1250", "1573", "1212"};
        String[] row26 = {"20021206", "1332", "1260", "1535", "1225"};
        String[] row27 = {"20021207", "1426", "1370", "1668", "1105"};
        String[] row28 = {"20021208", "1518", "1480", "1522", "1124"};
        String[] row29 = {"20021209", "1509", "1390", "1662", "1274"};
        vector.addElement(row20);
        vector.addElement(row21);
        vector.addElement(row22);
        vector.addElement(row23);
        vector.addElement(row24);
        vector.addElement(row25);
        vector.addElement(row26);
        vector.addElement(row27);
        vector.addElement(row28);
        vector.addElement(row29);
        loadColumnData(vector, ChartStyle.priceNames);
    }

    /**
     * 16 rows: four names in the second column, each repeated over the same four first-column
     * values with its own number.
     */
    public final void loadGroupedSample() {
        Vector vector = new Vector<>();
        String[] row = {"2002", "Computer", "30", ""};
        String[] row1 = {"2003", "Computer", "55", ""};
        String[] row2 = {"2004", "Computer", "83", ""};
        String[] row3 = {"2005", "Computer", "90", ""};
        String[] row4 = {"2002", "Video", "36", ""};
        String[] row5 = {"2003", "Video", "13", ""};
        String[] row6 = {"2004", "Video", "36", ""};
        String[] row7 = {"2005", "Video", "42", ""};
        String[] row8 = {"2002", "Audio", "75", ""};
        String[] row9 = {"2003", "Audio", "62", ""};
        String[] row10 = {"2004", "Audio", "38", ""};
        String[] row11 = {"2005", "Audio", "29", ""};
        String[] row12 = {"2002", "Etc.", "65", ""};
        String[] row13 = {"2003", "Etc.", "60", ""};
        String[] row14 = {"2004", "Etc.", "40", ""};
        String[] row15 = {"2005", "Etc.", "47", ""};
        vector.addElement(row);
        vector.addElement(row1);
        vector.addElement(row2);
        vector.addElement(row3);
        vector.addElement(row4);
        vector.addElement(row5);
        vector.addElement(row6);
        vector.addElement(row7);
        vector.addElement(row8);
        vector.addElement(row9);
        vector.addElement(row10);
        vector.addElement(row11);
        vector.addElement(row12);
        vector.addElement(row13);
        vector.addElement(row14);
        vector.addElement(row15);
        loadData(vector);
    }

    // computes the plot area from the legend position, the title and the label sizes
    public final void layout(Graphics graphics, double scale) {
        // The legend bounds come first because every alignment case below reads their width or
        // height. margin and bottomMargin are width and height divided by
        // ChartStyle.axisSizeDivisor; with width 400, height 300 and a divisor of 20 they are 20
        // and 15.
        bounds = axisRenderer.computeBounds(graphics, scale);
        int margin = width / ChartStyle.axisSizeDivisor;
        int bottomMargin = height / ChartStyle.axisSizeDivisor;
        // A visible title pushes the plot down by its height plus its gap plus bottomMargin.
        // Example: title height 20, gap 5 and bottomMargin 15 give 40; with the title hidden the
        // offset is 15.
        int titleOffset = legendRenderer.isVisible()
                ? legendRenderer.getHeight() + legendRenderer.getGap() + bottomMargin : bottomMargin;
        int xOffset = 0;
        // The data label leader height is added, and for chart type 3 the gap as well. Example:
        // titleOffset 40, leader height 12 and gap 8 give plotTop 60 for type 3 and 52 otherwise.
        int plotTop = titleOffset + (chartType == 3 ? gridRenderer.getLeaderHeight() + gap : gridRenderer.getLeaderHeight());
        int legendOffset = margin;
        int labelFactor = 1;
        // Mode 9 adds the title gap to the plot top; with band labels visible the side room
        // depends on label length, and the gap is taken back when the title is visible, so it
        // stays only when the title or the band labels are hidden.
        if (mode == 9) {
            plotTop += legendRenderer.getGap();
            if (getBandRenderer().isVisible()) {
                // labels must be set here. Any label longer than six characters raises the factor
                // from 1 to 6.
                for (int index = 0; index < labels.length; index++) {
                    if (labels[index].length() > 6) {
                        labelFactor = 6;
                    }
                }
                // Example: band width 10 and a label of eight characters give factor 6, margin
                // 120, legendOffset 60 and xOffset 60; with only short labels they are 20, 10 and
                // 10.
                margin = bandRenderer.getWidth() * labelFactor * 2;
                legendOffset = margin - bandRenderer.getWidth() * labelFactor;
                xOffset += bandRenderer.getWidth() * labelFactor;
                plotTop -= legendRenderer.isVisible() ? legendRenderer.getGap() : 0;
            }
        }
        int legendWidth = bounds.width;
        int legendHeight = bounds.height;
        // Alignment decides where the legend's size is taken: 1, 5 and 6 reserve its height above
        // the plot, 2, 11 and 12 its width on the left, 3, 9 and 10 its width on the right, 4, 7
        // and 8 its height at the bottom, and any other value, including 0, reserves nothing.
        switch (axisRenderer.getAlignment()) {
            case 1:
            case 5:
            case 6:
                // Example: height 300, legend height 30, plotTop 60 and bottomMargin 15 put the
                // plot at y 105 with height 195.
                plotArea = new Rectangle(0, 0 + plotTop + legendHeight + bottomMargin, width - gap,
                        height - legendHeight - plotTop - bottomMargin);
                break;
            case 2:
            case 11:
            case 12:
                // Example: width 400, legend width 80, legendOffset 20, margin 20 and gap 8 put
                // the plot at x 100 with width 292.
                plotArea = new Rectangle(legendWidth + legendOffset, 0 + plotTop, width - legendWidth - margin - gap,
                        height - plotTop);
                break;
            case 3:
            case 9:
            case 10:
                // The left edge is xOffset, which is 0 except in mode 9 with band labels visible,
                // and the legend width comes off the right.
                plotArea = new Rectangle(xOffset, plotTop, width - legendWidth - margin - gap, height - plotTop);
                break;
            case 4:
            case 7:
            case 8:
                // Half of the first axis's total height is taken off as well, besides the legend
                // height and bottomMargin.
                plotArea = new Rectangle(0, 0 + plotTop, width - gap, height - legendHeight - plotTop - bottomMargin
                        - getMarkerRenderer().getAxes()[0].totalHeight() / 2);
                break;
            default:
                plotArea = new Rectangle(0, plotTop, width - gap, height - plotTop);
                break;
        }
        // Graph and axis layout read the plot area computed above, so this call must stay last.
        layoutGraphs(graphics, scale);
    }

    public final void layoutGraphs(Graphics graphics, double scale) {
        // The primary graph recomputes with true and each non-null later slot with false, before
        // the axis layout runs.
        seriesElements[0].recompute(true);
        for (int i = 1; i < seriesElements.length; i++) {
            if (seriesElements[i] != null) {
                seriesElements[i].recompute(false);
            }
        }
        // Modes 6 and 16 use no axes, so the render area is a new rectangle equal to plotArea
        // rather than the same object.
        renderArea = mode != 6 && mode != 16 ? markerRenderer.layout(graphics, plotArea, scale)
                : new Rectangle(plotArea.x, plotArea.y, plotArea.width, plotArea.height);
    }

    /**
     * The total of the selected series (the sumSeries expression). When useFirstSeries is false,
     * slot 1 must hold a graph.
     */
    public final String getPrimaryLabel() {
        // In the secondary case the index is always 0, not selectedIndex.
        if (useFirstSeries) {
            return seriesElements[0].formatTotal(selectedIndex);
        }
        return seriesElements[1].formatTotal(0);
    }

    // The sum over the series at the current category column (the sumCategory expression).
    public final String getSecondaryLabel() {
        // Both cases use colIndex; only the graph differs, chosen by the flag draw switches while
        // it paints.
        if (useFirstSeries) {
            return seriesElements[0].formatSum(colIndex);
        }
        return seriesElements[1].formatSum(colIndex);
    }

    public final void draw(Graphics graphics, int x, int y, double scale) {
        // The int cast truncates: left 15 at scale 1.5 gives 22.
        int scaledLeft = (int) (left * scale);
        int scaledTop = (int) (top * scale);
        int scaledWidth = (int) (width * scale);
        int scaledHeight = (int) (height * scale);
        chartBounds = new Rectangle(scaledLeft + x, scaledTop + y, scaledWidth, scaledHeight);
        // This fill lies under everything drawn afterwards.
        if (!filled) {
            ShapeRenderer.fill((Graphics2D) graphics, ShapeFactory.shrinkRectangle(chartBounds, 0), 1, borderColor);
        }
        // Full drawing needs data and labels non-null and labels, values and series names
        // non-empty; seriesNames is not tested for null, so it must be set whenever dataValues and
        // labels are.
        if (dataValues != null && labels != null && seriesNames.length != 0 && dataValues.length != 0
                && labels.length != 0) {
            // Only currentIndex is clamped and lastIndex keeps its value. Example: lastIndex 3
            // with two series sets currentIndex to 1.
            if (lastIndex >= seriesNames.length) {
                currentIndex = seriesNames.length - 1;
            }
            // Layout is redone on every draw, so the areas always match the scale passed in.
            layout(graphics, scale);
            // The title gets the chart width less two margins and a tenth of the height; width
            // 400, height 300 and a divisor of 20 give 360 by 30.
            legendRenderer.setWidth(width - width * 2 / ChartStyle.axisSizeDivisor);
            legendRenderer.setHeight(height / 10);
            legendRenderer.draw(graphics, scaledLeft + x, scaledTop + y, scale);
            // Modes 6 and 16 skip axes and grid entirely.
            if (mode != 6 && mode != 16) {
                markerRenderer.drawAxes(graphics, scaledLeft + x, scaledTop + y, scale);
                // Modes 8 and 17 always draw the grid; the others draw it too unless chart type 3
                // outside mode 9 asks for the shadow and axis labels instead.
                if (mode != 8 && mode != 17) {
                    if (mode != 9 && chartType == 3) {
                        barRenderer.drawShadow(graphics, scaledLeft + x, scaledTop + y, scale, gap, mode);
                        markerRenderer.drawLabels(graphics, scaledLeft + x, scaledTop + y, scale);
                    } else {
                        barRenderer.drawGrid(graphics, scaledLeft + x, scaledTop + y, scale, mode,
                                seriesElements[0].getMode());
                    }
                } else {
                    barRenderer.drawGrid(graphics, scaledLeft + x, scaledTop + y, scale, mode,
                            seriesElements[0].getMode());
                }
                // A second axis call with the flag false follows the grid, so whatever it paints
                // lies over the grid.
                markerRenderer.drawAxesFlagged(graphics, scaledLeft + x, scaledTop + y, scale, false);
            }
            // For a primary graph of mode 3 the axis titles are drawn here, before the graphs;
            // otherwise they come after the data labels further down.
            if (seriesElements[0].getMode() == 3) {
                markerRenderer.drawTitles(graphics, scaledLeft + x, scaledTop + y, scale);
            }
            // the secondary graph is drawn first when it would otherwise cover the primary one
            if (mode != 5 && seriesIndex == 5
                    || mode != 5 && mode != 1 && mode != 3 && (seriesIndex == 1 || seriesIndex == 3)) {
                // Example: mode 4 with seriesIndex 1 takes this path, while mode 1 with
                // seriesIndex 3 draws slot 0 first. useFirstSeries is false while the secondary
                // slots draw, so label lookups made during those draws read slot 1, and it ends
                // true. In both orders secondary slots are drawn only in mode 1 or when the
                // primary graph's mode is 0.
                useFirstSeries = false;
                for (int index = 1; index < seriesElements.length; index++) {
                    if (seriesElements[index] != null && (mode == 1 || seriesElements[0].getMode() == 0)) {
                        seriesElements[index].draw(graphics, scaledLeft + x, scaledTop + y, scale);
                    }
                }
                useFirstSeries = true;
                seriesElements[0].draw(graphics, scaledLeft + x, scaledTop + y, scale);
            } else {
                seriesElements[0].draw(graphics, scaledLeft + x, scaledTop + y, scale);
                for (int index = 1; index < seriesElements.length; index++) {
                    if (seriesElements[index] != null && (mode == 1 || seriesElements[0].getMode() == 0)) {
                        seriesElements[index].draw(graphics, scaledLeft + x, scaledTop + y, scale);
                    }
                }
            }
            // Legend items need a nonzero alignment: mode 17 paints shapes, mode 18 a range, mode
            // 8 nothing, and modes 4, 21, 5, 7 and 10 to 15 nothing unless highlighted; mode 9 is
            // handled just after.
            if (mode != 9) {
                if (mode == 17 && axisRenderer.getAlignment() != 0) {
                    axisRenderer.paintShapes(graphics, scaledLeft + x, scaledTop + y, scale);
                } else if (mode == 18 && axisRenderer.getAlignment() != 0) {
                    axisRenderer.paintRange(graphics, scaledLeft + x, scaledTop + y, scale);
                } else if (mode != 8 && axisRenderer.getAlignment() != 0 && (mode != 4 && mode != 21 && mode != 5
                        && mode != 7 && mode != 10 && mode != 11 && mode != 12 && mode != 13 && mode != 14
                        && mode != 15 || isHighlighted())) {
                    axisRenderer.paintItems(graphics, scaledLeft + x, scaledTop + y, scale);
                }
            }
            // Mode 9 paints legend items whenever there is at least one series and an alignment.
            if (mode == 9 && seriesNames.length >= 1 && axisRenderer.getAlignment() != 0) {
                axisRenderer.paintItems(graphics, scaledLeft + x, scaledTop + y, scale);
            }
            // The axis grid pass for a secondary graph runs only while it is included.
            if (seriesIndex != -1 && included) {
                markerRenderer.drawGrid(graphics, scaledLeft + x, scaledTop + y, scale);
            }
            // Band labels are drawn in mode 9 always and in modes 6 and 16 only when highlighted.
            if ((mode == 6 || mode == 16) && highlighted || mode == 9) {
                bandRenderer.draw(graphics, scaledLeft + x, scaledTop + y, scale);
            }
            // Data labels are painted in every mode, after graphs and legend.
            gridRenderer.paint(graphics, scaledLeft + x, scaledTop + y, scale);
            if (seriesElements[0].getMode() != 3 && mode != 6 && mode != 16) {
                markerRenderer.drawTitles(graphics, scaledLeft + x, scaledTop + y, scale);
            }
            // The two line controllers draw only in the listed modes and never when the primary
            // graph's mode is 3.
            if (seriesElements[0].getMode() != 3 && (mode == 1 || mode == 4 || mode == 21 || mode == 5
                    || mode == 3 || mode == 7 || mode == 19 || mode == 20 || mode == 17 || mode == 10 || mode == 11
                    || mode == 12 || mode == 13 || mode == 14 || mode == 15 || mode == 9)) {
                extraRenderer.draw(graphics, scaledLeft + x, scaledTop + y, scale);
                vLineRenderer.drawLines(graphics, scaledLeft + x, scaledTop + y, scale);
            }
            // The frame is drawn last with background; its float argument is half the rounded
            // scaled heightValue, so heightValue 3 at scale 2 gives 3.0, and length - 1 is passed
            // as is.
            ShapeRenderer.drawShape((Graphics2D) graphics, ShapeFactory.shrinkRectangle(chartBounds, 0),
                    RoundUtil.round(heightValue * scale) / 2f, length - 1, background, 0, null);
            return;
        }
        // without data the chart is drawn once with sample rows and the data is cleared afterwards
        loadSampleData();
        // Modes 6 and 16 draw only the frame on this path, without layout; the other modes lay out
        // the sample and draw bare axes.
        if (mode != 6 && mode != 16) {
            if (mode != 9) {
                layout(graphics, scale);
                // Axes 0 and 1, and axis 3 when the primary graph's mode is 3, are hidden only for
                // this drawAxes call and then restored, so the sample draw leaves their flags as
                // they were. The axes array needs at least two entries, four in the mode 3 case.
                boolean firstAxisVisible = markerRenderer.getAxes()[0].isVisible();
                boolean secondAxisVisible = markerRenderer.getAxes()[1].isVisible();
                boolean depthAxisVisible = false;
                if (seriesElements[0].getMode() == 3) {
                    depthAxisVisible = markerRenderer.getAxes()[3].isVisible();
                }
                markerRenderer.getAxes()[0].setVisible(false);
                markerRenderer.getAxes()[1].setVisible(false);
                if (seriesElements[0].getMode() == 3) {
                    markerRenderer.getAxes()[3].setVisible(false);
                }
                markerRenderer.drawAxes(graphics, scaledLeft + x, scaledTop + y, scale);
                markerRenderer.getAxes()[0].setVisible(firstAxisVisible);
                markerRenderer.getAxes()[1].setVisible(secondAxisVisible);
                if (seriesElements[0].getMode() == 3) {
                    markerRenderer.getAxes()[3].setVisible(depthAxisVisible);
                }
            } else {
                // Mode 9 hides only axis 1 for the call.
                layout(graphics, scale);
                boolean secondAxisVisible = markerRenderer.getAxes()[1].isVisible();
                markerRenderer.getAxes()[1].setVisible(false);
                markerRenderer.drawAxes(graphics, scaledLeft + x, scaledTop + y, scale);
                markerRenderer.getAxes()[1].setVisible(secondAxisVisible);
            }
        }
        // After the bare axes, mode 9 draws axis titles and the other modes draw axis labels
        // unless the primary graph's mode is 3.
        if (mode != 6 && mode != 16) {
            if (mode == 9) {
                markerRenderer.drawTitles(graphics, scaledLeft + x, scaledTop + y, scale);
            } else if (seriesElements[0].getMode() != 3) {
                markerRenderer.drawLabels(graphics, scaledLeft + x, scaledTop + y, scale);
            }
        }
        ShapeRenderer.drawShape((Graphics2D) graphics, ShapeFactory.shrinkRectangle(chartBounds, 0),
                RoundUtil.round(heightValue * scale) / 2f, length - 1, background, 0, null);
        // Clearing to empty arrays rather than null makes the data test fail on the next draw as
        // well, so the sample path runs again until real data is loaded.
        seriesNames = new String[0];
        dataValues = new String[0][0][0];
        labels = new String[0];
    }

    public final void collectAreas(Graphics graphics, int x, int y, double scale, ReportGroup collector) {
        // Hands each non-null graph the collector and labelsEnabled, and nothing happens when the
        // slot array is null. x and y are passed as given, whereas draw adds the scaled chart
        // position.
        if (seriesElements != null) {
            for (int i = 0; i < seriesElements.length; i++) {
                if (seriesElements[i] != null) {
                    seriesElements[i].drawWithContext(graphics, x, y, scale, collector, labelsEnabled);
                }
            }
        }
    }

    @Override
    public final Object clone() {
        ChartComponent copy = null;
        try {
            // super.clone copies every field by reference; the lines below replace graphs,
            // renderers, labelStyle and values with copies, while the data arrays, dataIndexes,
            // areas, viewer and owner stay shared with the original.
            copy = (ChartComponent) super.clone();
            // The copy keeps the slot count; slot 0 must hold a graph, and each cloned graph is
            // pointed at the copy through setDataSet.
            Graph[] graphs = new Graph[seriesElements.length];
            graphs[0] = (Graph) seriesElements[0].clone();
            graphs[0].setDataSet(copy);
            for (int i = 1; i < graphs.length; i++) {
                if (seriesElements[i] != null) {
                    graphs[i] = (Graph) seriesElements[i].clone();
                    graphs[i].setDataSet(copy);
                } else {
                    graphs[i] = null;
                }
            }
            copy.seriesElements = graphs;
            // Each renderer is cloned and then pointed at the copy so it refers to the copy
            // instead of this chart; the Grid is cloned without such a call.
            copy.markerRenderer = (AxisController) markerRenderer.clone();
            copy.legendRenderer = (ChartTitleConfig) legendRenderer.clone();
            copy.gridRenderer = (DataLabelRenderer) gridRenderer.clone();
            copy.bandRenderer = (CategoryLabelConfig) bandRenderer.clone();
            copy.barRenderer = (Grid) barRenderer.clone();
            copy.axisRenderer = (Legend) axisRenderer.clone();
            copy.markerRenderer.setChart(copy);
            copy.legendRenderer.setChart(copy);
            copy.gridRenderer.setChart(copy);
            copy.bandRenderer.setChart(copy);
            copy.axisRenderer.setChartData(copy);
            // The line controllers are cloned only when present; otherwise the copy keeps the
            // null.
            if (extraRenderer != null) {
                copy.extraRenderer = (LineController) extraRenderer.clone();
                copy.extraRenderer.setPainter(copy);
            }
            if (vLineRenderer != null) {
                copy.vLineRenderer = (VLineController) vLineRenderer.clone();
                copy.vLineRenderer.setChart(copy);
            }
            copy.labelStyle = (ColorRuleSet) this.labelStyle.clone();
            copy.values = values.clone();
        } catch (CloneNotSupportedException e) {
            AppLog.error("Chart : " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return copy;
    }

    /**
     * An overload taking ChartComponent, not an override of Object.equals, so it is chosen only
     * where the argument's static type is ChartComponent. other must be non-null, as must
     * background, borderColor and each renderer on this side. Data arrays, titles, dataIndexes,
     * stacked, gap and the label flags are not compared.
     */
    public final boolean equals(ChartComponent other) {
        if (left == other.getLeft() && top == other.getTop() && width == other.getWidth()
                && height == other.getHeight() && chartType == other.getChartType() && mode == other.getMode()
                && seriesIndex == other.getSeriesIndex() && lastIndex == other.getPreviousIndex()
                && included == other.isIncluded() && visibleFlag == other.isVisibleFlag()
                && heightValue == other.getHeightValue() && background.equals(other.getBackground())
                && length == other.getLength() && Arrays.equals(values, other.getValues())
                && borderColor.equals(other.getBorderColor()) && filled == other.isFilled()
                && offsetX == other.getOffsetX() && offsetY == other.getOffsetY()) {
            // Slot 0 counts as equal when it is null on this side; slot 1 must be null on both
            // sides or equal. Slots past 1 are not compared.
            if (axisRenderer.equals(other.getAxisRenderer()) && legendRenderer.equals(other.getLegendRenderer())
                    && barRenderer.equals(other.getGrid()) && gridRenderer.equals(other.getGridRenderer())
                    && bandRenderer.equals(other.getBandRenderer())
                    && markerRenderer.equals(other.getMarkerRenderer())
                    && extraRenderer.equals(other.getExtraRenderer())
                    && vLineRenderer.equals(other.getOverlayRenderer()) && labelStyle.equals(other.getLabelStyle())
                    && (seriesElements[0] == null || seriesElements[0].equals(other.getSeriesElements()[0]))
                    && (seriesElements[1] != null || other.getSeriesElements()[1] == null)
                    && (seriesElements[1] == null || other.getSeriesElements()[1] != null)
                    && (seriesElements[1] == null || seriesElements[1].equals(other.getSeriesElements()[1]))) {
                return true;
            }
            return false;
        }
        return false;
    }

    final boolean usesSeriesLayout() {
        // Outside modes 4 and 21 the answer is always true. In those modes it is true only when
        // the primary graph shows value labels or a secondary type is set; mode 4 without value
        // labels and seriesIndex -1 gives false, and loadData then parses by column.
        if (mode != 4 && mode != 21 || seriesElements[0].isValueLabels() || seriesIndex != -1) {
            return true;
        }
        return false;
    }

    public final void setOwner(PageSection owner) {
        this.owner = owner;
    }
}
