package app.chart2;

import app.chart.ChartComponent;
import app.chart.ChartStyle;
import app.draw.DecimalMath;
import app.log.AppLog;
import app.render.ReportGroup;
import java.awt.Color;
import java.awt.Graphics;

/**
 * Base class of the graphs. It holds how a graph looks in terms of colors,
 * font size and legend settings.
 */
public class Graph implements Cloneable {

    protected boolean readyToDraw = false;
    protected boolean exported = false;
    protected boolean ready, showLabels, labelsShown, valueLabels = true, selected, bordered, stacked, singleSeries, legendVisible, showTrendLine, rounded;
    protected int[] colors, baseColors, emptyCounts;
    protected int pointCount, seriesCount, rowCount, columnCount, activeIndex, chartType, hoverIndex = 0, opacity = 255, index, selectedColumn, roundingMode;
    protected int pointSize, lineWidth, gap, mode, secondaryType, primaryType, left, top, right, bottom, areaX, areaY, areaWidth, areaHeight, labelSize, dataOffset, fontSize, legendPosition, legendColumns, tickCount, trendWidth, trendStyle, scale, minValue,
            min;
    protected double[] positiveSums, totals, negativeSums;
    protected String[] columnLabels, rowLabels, categories;
    protected String[][][] values, originalValues, extraValues, sourceExtraValues;
    protected String emptyText = "None", label, xLabel, caption, legendTitle, legendLabel;
    protected Color background, gridColor, trendColor, legendColor, lowColor, highColor;
    protected ChartComponent dataSet;
    protected int depth = 0;

    public Graph(int type, ChartComponent dataSet) {
        this(type, 0, dataSet);
    }

    public Graph(int type, int mode, ChartComponent dataSet) {
        this(type, mode, ChartStyle.defaultPadding, ChartStyle.defaultBarCount, ChartStyle.defaultLineWidth, ChartStyle.defaultBarStyle, ChartStyle.defaultMarkerSize,
                ChartStyle.defaultMarkerStyle, ChartStyle.defaultStyleFlag, false, dataSet);
    }

    public Graph(int type, int mode, int left, int top, int right, int bottom, int pointSize, int lwidth, int gap, boolean rounded, ChartComponent dataSet) {
        this(type, mode, left, top, right, bottom, pointSize, lwidth, gap, rounded, false, true, dataSet);
    }

    public Graph(int type, int mode, int left, int top, int right, int bottom, int pointSize, int lwidth, int gap, boolean rounded, boolean ready, boolean showLabels,
            ChartComponent dataSet) {
        this(type, mode, left, top, right, bottom, pointSize, lwidth, gap, rounded, ready, showLabels, false, 1, Color.black, 1, false, "true", 10, false, 1,
                Color.black, 1, false, ChartStyle.defaultFontName, ChartStyle.defaultFontSize, ChartStyle.defaultLabelMode,
                ChartStyle.defaultLegendColor, "", 0, null, dataSet);
    }

    public Graph(int gtype, int mode, int left, int top, int right, int bottom, int pointSize, int lwidth, int gap, boolean rounded, boolean ready, boolean showLabels,
            boolean showGrid, int labelFont, Color gridColor, int tickCount, boolean axisSignIncrement, String xLabel, int xFont, boolean showLine, int trendWidth,
            Color trendColor, int trendStyle, boolean legendOnTop, String title, int legendPosition, int legendColumns, Color legendColor, String legendLabel, int depth,
            Color background, ChartComponent dataSet) {
        this.chartType = gtype;
        this.mode = mode;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.pointSize = pointSize;
        this.lineWidth = lwidth;
        this.gap = gap;
        this.rounded = rounded;
        this.dataSet = dataSet;
        // Only the first 30 entries of the data set's values are copied, so that array must hold
        // at least 30 entries. LineGraph picks colors modulo 30 to match.
        baseColors = new int[30];
        for (int i = 0; i < 30; i++) {
            baseColors[i] = dataSet.getValues()[i];
        }
        // The requested mode is also stored as the index. setMode does the same before it decides
        // whether to keep the mode.
        setIndex(mode);
        this.ready = ready;
        this.showLabels = showLabels;
        this.labelsShown = showGrid;
        this.tickCount = tickCount;
        this.gridColor = gridColor;
        this.labelSize = labelFont;
        this.bordered = axisSignIncrement;
        this.xLabel = xLabel;
        this.fontSize = xFont;
        this.showTrendLine = showLine;
        this.trendWidth = trendWidth;
        this.trendColor = trendColor;
        this.trendStyle = trendStyle;
        this.legendVisible = legendOnTop;
        this.legendTitle = title;
        this.legendPosition = legendPosition;
        this.legendColumns = legendColumns;
        this.legendColor = legendColor;
        this.legendLabel = legendLabel;
        // -1 means no column is chosen. recompute then takes the active column from the data set's
        // previous or current index.
        selectedColumn = -1;
        roundingMode = 2;
        // A null background falls back to dark gray. setBackground has no such fallback.
        this.background = background == null ? Color.DARK_GRAY : background;
        this.depth = depth;
    }
    //BEGIN GRAPH

    /*
     Returns the type of graph
     */
    public final int getChartType() {
        return chartType;
    }

    /*
     Sets the selected graph
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    /*
     Returns true if this graph is selected otherwise false     
     */
    public final boolean isSelected() {
        return selected;
    }

    /*
     Returns true if this graph is activated otherwise false     
     */
    public final boolean isEnabled() {
        return ready;
    }

    /*
     Sets true if this graph is activated otherwise false    
     */
    public final void setEnabled(boolean b) {
        ready = b;
    }

    /*
     Sets the mode of data presentation, i.e
     absolute amount by passing 0
     Cummulative value by passing 1
     Percentage value by passing 2
     Independent value by passing 3
     */
    public final void setMode(int tmode) {
        // The index keeps the requested mode even when the checks below replace or ignore it.
        setIndex(tmode);
        // Mode 3 is kept only for chart type 1. Any other type is reset to mode 0 and recomputed.
        if (chartType != 1 && tmode == 3) {
            mode = 0;
            recompute(true);
            return;
        }
        // For these types the mode is left unchanged and nothing is recomputed. recompute forces
        // mode 0 for most of them anyway.
        if (chartType == 6 || chartType == 16 || chartType == 7 || chartType == 19 || chartType == 20 || chartType == 8 || chartType == 9 || chartType == 22 || chartType == 10
                || chartType == 11 || chartType == 12 || chartType == 13 || chartType == 14 || chartType == 15) {
            return;
        }
        // With one series, every mode except 3 becomes 0. Cumulative and percentage values need
        // more than one series.
        if (tmode != 3 && dataSet.getSeriesNames().length == 1) {
            mode = 0;
            recompute(true);
            return;
        }
        mode = tmode;
        if (tmode == 2) {
            // Clearing the series index makes recompute set secondaryType to -1, so no column is
            // left out of the sums.
            dataSet.setSeriesIndex(-1);
        }
        recompute(true);
    }

    /*
     Returns the mode of data presentation, i.e
     absolute amount by passing 0
     Cummulative value by passing 1
     Percentage value by passing 2
     Independent value by passing 3
     */
    public final int getMode() {
        return mode;
    }

    /*
     Returns the index last stored by setIndex
     */
    public final int getIndex() {
        return index;
    }

    /*
     Sets the index; setMode stores the requested mode here
     */
    public final void setIndex(int p) {
        index = p;
    }

    /*
     Sets the color for each series
     */
    public final void setColors(int[] colors) {
        this.colors = colors;
    }

    /*
     Returns the left position of the graph
     */
    public final int getLeft() {
        return left;
    }

    /*
     Returns the top position of the graph
     */
    public final int getTop() {
        return top;
    }

    /**
     * Reports the showLabels flag given to the constructor. No method in this class changes it.
     */
    public final boolean isVisible() {
        return showLabels;
    }

    /*
     Returns the right position of the graph
     */
    public final int getRight() {
        return right;
    }

    /*
     Sets the bottom position of the graph
     */
    public final void setBottom(int bottom) {
        this.bottom = bottom;
    }

    /*
     Returns the bottom position of the graph
     */
    public final int getBottom() {
        return bottom;
    }

    /*
     Sets the background color of the graph
     */
    public void setBackground(Color background) {
        this.background = background;
    }

    /*
     Returns the background color of the graph
     */
    public Color getBackground() {
        return background;
    }

    /*
     Sets the depth of the graph area 
     */
    public final void setDepth(int depth) {
        this.depth = depth;
    }

    /*
     Returns the depth of the graph area
     */
    public final int getDepth() {
        return depth;
    }

    /*
     returns the preferred size of each data point
     */
    public final int getPointSize() {
        return pointSize;
    }

    /*
     returns the preferred width of each line graph point plotted
     */
    public final int getLineWidth() {
        return lineWidth;
    }

    /*
     Returns the gap between data series
     */
    public final int getGap() {
        return gap;
    }

    /*
     Returns the column (series) labels
     */
    public final String[] getColumnLabels() {
        return columnLabels;
    }

    /*
     Row Names are used as the labelling for the X axis labels of the graphs
     */
    public final String[] getRowLabels() {
        return rowLabels;
    }

    /*
     Returns the data display to be represented on the given graph layout
     (points according the caclculation carried out
     */
    public final String[][][] getValues() {
        return values;
    }

    /*
     Returns the string representing the actual and original data before calculations
     */
    public final String[][][] getOriginalValues() {
        return originalValues;
    }

    /*
     Total point in number that is to be represented in this graph
     */
    public final int getPointCount() {
        return pointCount;
    }

    /*
     Returns true if the graph is drawn with rounded corners
     */
    public final boolean isRounded() {
        return rounded;
    }

    /*
     Sets whether the graph is ready to be drawn
     */
    public final void setReady(boolean ready) {
        this.readyToDraw = ready;
    }

    /*
     Returns whether the graph is ready to be drawn, false by default
     */
    public final boolean isReady() {
        return readyToDraw;
    }

    /*
     Sets whether the labels are shown
     */
    public final void setLabelsShown(boolean showLabels) {
        this.labelsShown = showLabels;
    }

    /*
     Sets the tick count of the y axis
     */
    public final void setTickCount(int tickCount) {
        this.tickCount = tickCount;
    }

    /*
     Sets the color for the grid layout of the graph
     */
    public final void setGridColor(Color gridColor) {
        this.gridColor = gridColor;
    }

    /*
     Returns the color of the grid layout of each graph, where default is Color.black
     */
    public final Color getGridColor() {
        return gridColor;
    }

    /*
     Sets the hover index
     */
    public final void setHoverIndex(int p) {
        hoverIndex = p;
    }

    /*
     Returns the hover index
     */
    public final int getHoverIndex() {
        return hoverIndex;
    }

    /*
     Sets the font size for the labels on the graph
     */
    public final void setLabelSize(int size) {
        this.labelSize = size;
    }

    /*
     Enables the display of the trend line, default is false
     */
    public final void setShowTrendLine(boolean b) {
        this.showTrendLine = b;
    }

    /*
     Sets the width for the trend line
     */
    public final void setTrendWidth(int i) {
        this.trendWidth = i;
    }

    /*
     Sets the color of the trend line, default is Color.black
     */
    public final void setTrendColor(Color color) {
        this.trendColor = color;
    }

    /*
     Sets the trend line style
     */
    public final void setTrendStyle(int style) {
        trendStyle = style;
    }
    //END OF GRAPH
    //BEGIN LABEL

    public final void setValueLabels(boolean b) {
        this.valueLabels = b;
    }

    public final boolean isValueLabels() {
        return valueLabels;
    }

    public final void setEmptyText(String emptyText) {
        // A null or empty text is stored as "None".
        if (emptyText == null || emptyText.equals("")) {
            emptyText = "None";
        }
        this.emptyText = emptyText;
    }

    public final String getEmptyText() {
        return emptyText;
    }

    public final void setBordered(boolean state) {
        bordered = state;
    }

    public final boolean isBordered() {
        return bordered;
    }

    public final void setXLabel(String xLabel) {
        this.xLabel = xLabel;
    }

    public final String getXLabel() {
        return xLabel;
    }

    public final void setFontSize(int size) {
        fontSize = size;
    }

    public final int getFontSize() {
        return fontSize;
    }

    public final void setDataOffset(int offset) {
        dataOffset = offset;
    }

    public final int getDataOffset() {
        return dataOffset;
    }

    public final void setOpacity(int i) {
        opacity = i;
    }

    public final int getOpacity() {
        return opacity;
    }

    // The area fill is the fill type (gap, 0 = none). Turning it back on without one gives the solid type 1.
    public final boolean isAreaFilled() {
        return gap != 0;
    }

    public final void setAreaFilled(boolean filled) {
        gap = filled ? (gap != 0 ? gap : 1) : 0;
    }

    /*
     Recomputes the values to display from the data set;
     when single is false only the active column is used
     */
    public final void recompute(boolean single) {
        // These types are always recomputed in absolute mode, whatever setMode stored.
        if (chartType == 6 || chartType == 16 || chartType == 7 || chartType == 19 || chartType == 20 || chartType == 8 || chartType == 9 || chartType == 22 || chartType == 10
                || chartType == 11 || chartType == 12 || chartType == 13 || chartType == 17 || chartType == 18) {
            mode = 0;
        }
        this.singleSeries = single;
        scale = dataSet.getGap();
        rowLabels = dataSet.getLabels();
        rowCount = rowLabels.length;
        String[] seriesNames = dataSet.getSeriesNames();
        columnCount = seriesNames.length;
        String[] categoryNames = dataSet.getCategories();
        seriesCount = categoryNames.length;
        originalValues = dataSet.getDataValues();
        if (chartType == 19 || chartType == 20) {
            sourceExtraValues = dataSet.getExtraValues();
        }
        primaryType = dataSet.getMode();
        secondaryType = dataSet.getSeriesIndex();
        // If the previous index is past the last series, the current index is used instead.
        activeIndex = dataSet.getPreviousIndex() >= dataSet.getSeriesNames().length ? dataSet.getCurrentIndex() : dataSet.getPreviousIndex();
        if (selectedColumn > -1) {
            // An explicit column choice overrides the data set's index and is clamped to the last
            // series.
            activeIndex = selectedColumn >= dataSet.getSeriesNames().length ? dataSet.getSeriesNames().length - 1 : selectedColumn;
        }
        // The graph counts as stacked when both types match, or when one type is 1 and the other
        // is 3.
        stacked = (primaryType == secondaryType) || ((primaryType == 1) && (secondaryType == 3))
                || ((secondaryType == 1) && (primaryType == 3));
        if (dataSet.isLabelsEnabled()) {
            // min receives the data set's maximum and minValue its minimum. Both are updated only
            // while labels are enabled; otherwise earlier values stay.
            min = dataSet.getMaxValue();
            caption = dataSet.getCaption();
            minValue = dataSet.getMinValue();
            highColor = dataSet.getFillColor();
            lowColor = dataSet.getLineColor();
        }
        // single false: only the active column of the first category is kept, as a
        // [1][1][rowCount] array with one color.
        if (!single) {
            columnCount = 1;
            columnLabels = new String[1];
            columnLabels[0] = seriesNames[activeIndex];
            values = new String[1][1][rowCount];
            for (int i = 0; i < rowCount; i++) {
                values[0][0][i] = originalValues[0][activeIndex][i];
            }
            colors = new int[1];
            colors[0] = dataSet.getValues()[activeIndex];
            if (stacked && (chartType == 1 || chartType == 3)) {
                // Stacked bar-like types (1 and 3) still count a point for every series in each
                // row.
                pointCount = seriesNames.length * rowCount;
            } else {
                pointCount = columnCount * rowCount;
            }
        } else {
            columnLabels = new String[columnCount];
            categories = new String[seriesCount];
            for (int i = 0; i < columnCount; i++) {
                values = new String[seriesCount][columnCount][rowCount];
                if (chartType == 19 || chartType == 20) {
                    extraValues = new String[seriesCount][columnCount][rowCount];
                }
            }
            // colors holds whatever array getValues returns, so it is not limited to 30 entries.
            setColors(dataSet.getValues());
            for (int i = 0; i < seriesCount; i++) {
                categories[i] = categoryNames[i];
                for (int j = 0; j < columnCount; j++) {
                    columnLabels[j] = seriesNames[j];
                    for (int x = 0; x < rowCount; x++) {
                        values[i][j][x] = originalValues[i][j][x];
                        if (chartType == 19 || chartType == 20) {
                            // Only types 19 and 20 carry extra values. Their source must have the
                            // same [category][column][row] shape as the data values.
                            extraValues[i][j][x] = sourceExtraValues[i][j][x];
                        }
                    }
                }
            }
            // For example, 5 rows, 3 columns and 2 categories give 30 points.
            pointCount = rowCount * (columnCount * seriesCount);
        }
        // Sums and totals are built only for these types. For other types, positiveSums,
        // negativeSums, totals and emptyCounts keep earlier contents.
        if (chartType == 1 || chartType == 2 || chartType == 4 || chartType == 21 || chartType == 5 || chartType == 3 || chartType == 8 || chartType == 6 || chartType == 16
                || chartType == 17) {
            emptyCounts = new int[rowCount];
            // With one column, totals[0] adds the non-empty values and positiveSums[i] holds each
            // value as it is. Types 6 and 16 leave out negative values. A non-numeric value throws
            // out of recompute here.
            if (columnCount == 1) {
                positiveSums = new double[rowCount];
                totals = new double[1];
                totals[0] = 0;
                for (int i = 0; i < rowCount; i++) {
                    if (values[0][0][i] == null || values[0][0][i].equals("")) {
                        continue;
                    }
                    if ((chartType == 6 || chartType == 16) && (Double.valueOf(values[0][0][i]) < 0)) {
                        continue;
                    }
                    totals[0] += Double.valueOf(values[0][0][i]).doubleValue();
                    positiveSums[i] = Double.valueOf(values[0][0][i]).doubleValue();
                }
                // Only one column: nothing more to compute
                return;
            }
            positiveSums = new double[rowCount];
            negativeSums = new double[rowCount];
            // Any exception in this block ends the loops silently, so the arrays hold only what
            // was computed up to that point.
            try {
                for (int x = 0; x < seriesCount; x++) {
                    for (int i = 0; i < rowCount; i++) {
                        // The per-row sums are reset for each category. After the loop they hold
                        // the sums of the last category.
                        positiveSums[i] = 0;
                        negativeSums[i] = 0;
                        int c = 0;
                        for (int j = 0; j < columnCount; j++) {
                            if (values[x][j][i] == null || values[x][j][i].equals("")) {
                                // Empty cells become "0" in values (originalValues is untouched)
                                // and are counted in emptyCounts for the row.
                                values[x][j][i] = "0";
                                c++;
                            } else if (secondaryType != -1 && j == activeIndex) {
                                continue;
                            }
                            if (values[x][j][i] == null && values[x][j][i].equals("")) {
                                continue;
                            }
                            // Zero goes to the negative branch. It adds nothing, but in mode 1 the
                            // cell is rewritten with the running negative sum.
                            if (Double.valueOf(values[x][j][i]).doubleValue() > 0) {
                                positiveSums[i] += Double.valueOf(values[x][j][i]).doubleValue();
                            } else {
                                negativeSums[i] += Double.valueOf(values[x][j][i]).doubleValue();
                            }
                            // Cumulative mode: each cell becomes the running sum for its sign. For
                            // example, 2, -1, 3 become "2.0", "-1.0", "5.0".
                            if (mode == 1) {
                                if (Double.valueOf(values[x][j][i]).doubleValue() > 0) {
                                    values[x][j][i] = Double.toString(positiveSums[i]);
                                } else {
                                    values[x][j][i] = Double.toString(negativeSums[i]);
                                }
                            }
                        }
                        emptyCounts[i] = c;
                        // Percentage mode: every column except the last becomes its rounded share
                        // of the positive sum. The shares are then summed cumulatively and the
                        // last column is set to "100". For example, 1, 1, 2 (sum 4) give "25.0",
                        // "50.0", "100".
                        if (mode == 2) {
                            for (int j = 0; j < columnCount - 1; j++) {
                                values[x][j][i] = Double.toString(Math.round(DecimalMath.divide(Double.valueOf(values[x][j][i]).doubleValue() * 100, positiveSums[i])));
                            }
                            int sum = 0;
                            for (int j = 0; j < columnCount - 1; j++) {
                                sum += Double.valueOf(values[x][j][i]).doubleValue();
                                values[x][j][i] = Double.toString(sum);
                            }
                            values[x][columnCount - 1][i] = "100";
                        }
                    }
                }
            } catch (Exception e) {
            }
            try {
                // Totals come from originalValues, so empty cells and the mode rewrites above do
                // not change them.
                totals = new double[columnCount];
                for (int j = 0; j < columnCount; j++) {
                    totals[j] = 0;
                    for (int x = 0; x < seriesCount; x++) {
                        for (int i = 0; i < rowCount; i++) {
                            if (originalValues[x][j][i] == null || originalValues[x][j][i].equals("")) {
                                continue;
                            } else if (secondaryType != -1 && j == activeIndex) {
                                continue;
                            }
                            totals[j] += Double.valueOf(originalValues[x][j][i]).doubleValue();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /*
     Helper method to format the sum of the values of a row
     */
    public final String formatSum(int i) {
        // The integer format is chosen when the row sum is whole. For example, 5.0 and -2.0 give
        // "3". This needs negativeSums, which only the multi-column path of recompute builds.
        if (positiveSums[i] + negativeSums[i] - (int) (positiveSums[i] + negativeSums[i]) == 0) {
            return Integer.toString((int) (positiveSums[i] + negativeSums[i]));
        }
        return Double.toString(positiveSums[i] + negativeSums[i]);
    }

    /*
     Helper method to format the Total
     */
    public final String formatTotal(int i) {
        // A whole total prints without a fraction: 12.0 gives "12", while 12.5 stays "12.5".
        if (totals[i] - (int) totals[i] == 0) {
            return Integer.toString((int) totals[i]);
        }
        return Double.toString(totals[i]);
    }

    /*
     Draws the graph; overridden by the specific charts
     */
    public void draw(Graphics display, int offsetX, int offsetY, double scale) {
    }

    public void drawWithContext(Graphics display, int offsetX, int offsetY, double scale, ReportGroup group, boolean addLabels) {
    }

    @Override
    public final Object clone() {
        // super.clone cannot throw here because Graph implements Cloneable. The null return only
        // follows the logged exception.
        Graph cloned = null;
        try {
            cloned = (Graph) super.clone();
        } catch (CloneNotSupportedException e) {
            AppLog.error("Graph : " + e.getMessage());
        }
        return cloned;
    }

    public final void setDataSet(ChartComponent dataSet1) {
        dataSet = dataSet1;
    }

    /**
     * This overloads equals rather than overriding equals(Object), so collections do not use it.
     * It compares only type, mode, geometry, style and selection, not data or colors.
     */
    public final boolean equals(Graph other) {
        if (chartType == other.getChartType() && mode == other.getMode() && left == other.getLeft() && top == other.getTop() && right == other.getRight() && bottom == other.getBottom()
                && pointSize == other.getPointSize() && lineWidth == other.getLineWidth() && gap == other.getGap() && rounded == other.isRounded() && selected == other.isSelected()) {
            return true;
        }
        return false;
    }

    public final int getActiveIndex() {
        return activeIndex;
    }

    public final int getSelectedColumn() {
        return selectedColumn;
    }

    public final void setSelectedColumn(int i) {
        selectedColumn = i;
    }

    public final int getRoundingMode() {
        return roundingMode;
    }

    public final void setRoundingMode(int roundingMode) {
        this.roundingMode = roundingMode;
    }

    public final boolean isLegendVisible() {
        return legendVisible;
    }

    public final void setLegendVisible(boolean isVisible) {
        this.legendVisible = isVisible;
    }

    public final String getLegendTitle() {
        return legendTitle;
    }

    public final void setLegendTitle(String title) {
        this.legendTitle = title;
    }

    public final int getLegendColumns() {
        return legendColumns;
    }

    public final void setLegendColumns(int cols) {
        this.legendColumns = cols;
    }

    public final int getLegendPosition() {
        return legendPosition;
    }

    public final void setLegendPosition(int position) {
        this.legendPosition = position;
    }

    public final Color getLegendColor() {
        return legendColor;
    }

    public final void setLegendColor(Color color) {
        this.legendColor = color;
    }

    public final String getLegendLabel() {
        return legendLabel;
    }

    public final void setLegendLabel(String label) {
        this.legendLabel = label;
    }

    public final boolean isExported() {
        return exported;
    }

    public final void setExported(boolean state) {
        this.exported = state;
    }
    // END OF LEGEND
}
