/*
 * Draws a bar chart into a Graphics context and records where each bar landed so that SVG output
 * can later attach hover areas and label text to it. draw lays bars out side by side in mode 0,
 * stacks them in modes 1 and 2, and draws nothing for any other mode. As it places each bar it
 * sets its colour, lets conditional label styles override that colour, and hands a value label and
 * a percentage to the grid renderer. It also stores the bar's x, top and height in barBounds and
 * its formatted label in labelTexts. drawWithContext reads those two arrays and barSize, so it
 * reflects whatever the most recent draw call produced.
 */
package app.chart2;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import app.chart.Axis;
import app.chart.ChartComponent;
import app.chart.ChartStyle;
import app.chart.ExpressionFormatter;
import app.chart.expression.ChartFormulaEvaluator;
import app.draw.DecimalMath;
import app.draw.ShapeDrawer;
import app.draw.TextLayout2;
import app.render.ReportGroup;
import app.svg.SvgGraphics;

/**
 * Inherits its layout state from Graph: counts, value arrays, colours, the area fields and the
 * mode flags. draw refills the three fields below on every call.
 */
public class BarChart extends Graph {
    /**
     * Indexed as [slot][row][0..2]. In mode 0 the slot is the column j for a single series and
     * activeIndex otherwise. In the stacked modes it is the running counter n. An all-zero entry
     * means no bar was recorded for that cell.
     */
    int[][][] barBounds;// bar x, top y and height, used for mouse-over regions
    /**
     * Same slot and row indexing as barBounds. Unvisited cells hold "", and blank values hold null
     * when labels are enabled.
     */
    String[][] labelTexts; //2d containing the label text displayed in SVG

    /**
     * Bar width in pixels for the last draw. drawWithContext reuses it as the width of every SVG
     * area.
     */
    int barSize;

    public BarChart(int type, ChartComponent dataSet) {
        super(type, dataSet);
    }

    public BarChart(int type, int mode, ChartComponent dataSet) {
        super(type, mode, dataSet);
    }


    public BarChart(int type, int mode, int left, int top, int right, int bottom, int pointSize, int lineWidth, int gap, boolean rounded, boolean ready, boolean showLabels, ChartComponent dataSet) {
        super(type, mode, left, top, right, bottom, pointSize, lineWidth, gap, rounded, ready, showLabels, dataSet);

    }

    /**
     * Lays out and paints every bar for the current mode, then leaves barBounds, labelTexts and
     * barSize ready for drawWithContext. It also changes the data set's selection state (selected,
     * column and row indexes) while it evaluates conditions and labels.
     */
    @Override
    public final void draw(Graphics g, int xOffset, int yOffset, double scale) {
        // The render area is read again on each call, so the area fields always describe the
        // current layout.
        Rectangle bounds = dataSet.getRenderArea();
// calculate chart area
        areaX = bounds.x;

        int renderAreaY = bounds.y;
        areaY = renderAreaY;
        areaWidth = bounds.width;
        areaHeight = bounds.height;

        // Uses axis 2 for a multi-series data set that is included, and axis 1 otherwise. Every
        // pixel conversion below goes through this axis.
        Axis valueAxis = !singleSeries && dataSet.isIncluded() ? dataSet.getMarkerRenderer().getAxis(2) : dataSet.getMarkerRenderer().getAxis(1);

        // Holds the last computed percentage as text. It is reused when a label shows percentages
        // instead of raw values.
        String result = "";
        /**
         * If secondary series is plotted as another chart type, then screen
         * elements get set up at rowCount*(columnCount-1) since the secondary
         * series isn't plotted for each position
         */
        if (secondaryType != -1 && !stacked && singleSeries) {
            // With 4 columns and 5 rows this gives 15 bar positions instead of 20.
            pointCount = (columnCount - 1) * rowCount;
        }

        // initialize 2d bounds
        barBounds = new int[singleSeries ? columnCount * seriesCount : activeIndex + 1][rowCount][3];

        // initialize label text
        labelTexts = new String[singleSeries ? columnCount * seriesCount : activeIndex + 1][rowCount];


        //initialize grid array
        for (int i = 0; i < (singleSeries ? columnCount * seriesCount : activeIndex + 1); i++) {
            for (int j = 0; j < rowCount; j++) {
                labelTexts[i][j] = "";
                for (int k = 0; k < 3; k++) {
                    barBounds[i][j][k] = 0;
                }
            }
        }

        // axisLength acts as the baseline pixel from which each bar's top and height are measured.
        int axisLength = valueAxis.getAxisLength(); // returns the length of the value axis
        // A previous mode of 3 triggers the depth adjustments to offsets and label heights further
        // down.
        int prevMode = dataSet.getPreviousMode();

        if (singleSeries) {
            // The label buffer is sized for every point of every series, so later addLabel calls
            // have room whatever the mode.
            dataSet.getGridRenderer().resetLabels(rowCount * columnCount * seriesCount);
        }
        else {
            dataSet.getGridRenderer().resetExtraLabels(rowCount * columnCount * seriesCount);
        }

        // Mode 0 places bars next to each other within each row cell. Modes 1 and 2 share the
        // stacked layout, and only mode 1 draws per-bar totals.
        switch (mode) {
            case 0:
                // A stacked multi-series chart takes its slot count from the first series element.
                // Otherwise it uses pointCount as adjusted above.
                int barSlots = (stacked && !singleSeries) ? dataSet.getSeriesElements()[0].getPointCount() : pointCount;
                //restrict to screen elements displayed
                if (dataSet.getSeriesElements().length > 2) {
                    // Each element from index 2 on whose selected column is a real series name
                    // frees its points from the bar count.
                    for (int i = 2; i < dataSet.getSeriesElements().length; i++) {
                        if (dataSet.getSeriesElements()[i].getSelectedColumn() < dataSet.getSeriesNames().length) {
                            barSlots -= dataSet.getSeriesElements()[i].getPointCount();
                        }
                    }
                }

                // Bar width and depth come from the first series element when stacking several
                // series, so all series share one geometry.
                barSize = (stacked && !singleSeries) ? dataSet.getSeriesElements()[0].getLeft() : left;	// width of bars
                // A single column gets no depth height at all.
                int depthHeight = (columnCount == 1) ? 0 : (stacked && !singleSeries) ? dataSet.getSeriesElements()[0].getTop() : top;   //3D height

                // This is the gap left after all bars and 3D offsets, shared among barSlots +
                // 1 gaps. With areaWidth 600, no 3D height, 8 bars of 20: (600 - 160) / 9 = 48.
                // barSlots must be nonzero here, or this division throws ArithmeticException.
                int space = (areaWidth - depthHeight - rowCount * depthHeight - barSize * (barSlots)) / (barSlots + 1); //gap between bars

                // When bars and depth already overflow the area, the gaps are dropped and the
                // width is recomputed to fill it. For example, areaWidth 600 with 40 slots gives
                // bars 15 wide.
                if (space <= 0) {
                    space = 0;
                    barSize = (areaWidth - (rowCount + 1) * space) / (barSlots);
                }
                // Keeps at least a one-pixel bar when the division goes negative.
                if (barSize < 0) barSize = 1;

                // With labels hidden, groupSpacing is zero, so bars of one group touch each other.
                int groupSpacing = (!showLabels) ? 0 : space; // space between the bars of a group
                int convertedUps = 1;

                // convertedUps counts the columns taken by other series elements. Elements whose
                // selected column is at or past the last name all collapse onto that one column,
                // so all but one of them are subtracted. For example, 4 elements with two of them
                // on the last column give 3 - 1 = 2.
                if (dataSet.getSeriesElements().length > 2) {
                    convertedUps = dataSet.getSeriesElements().length - 1;
                    int t = 0;
                    for (int i = 0; i < dataSet.getSeriesElements().length; i++) {
                        if (dataSet.getSeriesElements()[i].getSelectedColumn() >= dataSet.getSeriesNames().length - 1) {
                            t++;
                        }
                    }
                    if (t >= 1) {
                        convertedUps -= (t - 1);
                        if (dataSet.getPreviousIndex() >= dataSet.getSeriesNames().length - 1)
                            convertedUps -= 1;
                    }
                }
                // Centres the bar group inside its row cell: half of the cell width minus the
                // group width. With areaWidth 600, rowCount 3, barSize 20, groupSpacing 10 and 4
                // names: (200 - 120 + 10) / 2 = 45.
                int offset = (!stacked && secondaryType != -1) ? ((singleSeries && secondaryType != -1) ? (areaWidth / rowCount - (groupSpacing + barSize) * (columnCount - convertedUps) + groupSpacing) / 2 : (areaWidth / rowCount - (groupSpacing + barSize) * columnCount + groupSpacing) / 2)
                        : (areaWidth / rowCount - (groupSpacing + barSize) * dataSet.getSeriesNames().length + groupSpacing) / 2;

                // For a stacked chart after mode 3, the offset is raised to at least the depth,
                // spacing is removed, and bar width is recomputed to fit.
                if (prevMode == 3 && offset < this.scale && stacked) {
                    offset = this.scale;
                    groupSpacing = 0;
                    barSize = (areaWidth - (rowCount + 1) * offset) / (barSlots);
                }
                if (prevMode == 3 && offset < this.scale && stacked) {
                    offset = this.scale;
                    groupSpacing = 0;
                    barSize = (areaWidth - (rowCount + 1) * offset) / (barSlots);
                }
                /**
                 * Start of parallel graph creation code for each row based on
                 * the number of rows in the data set
                 */


                for (int i = 0; i < rowCount; i++) {
                    // secondaryColumns counts columns in this row that are left to the secondary chart type,
                    // so later bars close the gap at slot j - secondaryColumns. iRight counts bars placed on
                    // the packed path below. convertedRights is this row's empty count.
                    int secondaryColumns = 0;
                    int convertedRights = emptyCounts[i];
                    int iRight = 0;
                    // Columns are visited left to right, and secondaryColumns only grows, so the
                    // remaining bars shift left as columns are skipped.
                    for (int j = 0; j < columnCount; j++) { //column actual
                        int marked = 0;
                        // A blank first-series value draws no bar and, with labels on, stores a
                        // null label. Readers of labelTexts must allow null. Under a secondary
                        // type a blank active column still counts in secondaryColumns.
                        if (singleSeries && (values[0][j][i] == null ||
                                originalValues[0][j][i] == null ||
                                values[0][j][i].trim().equals("") ||
                                originalValues[0][j][i].trim().equals(""))) {
                            if (dataSet.isLabelsEnabled()) {
                                labelTexts[j][i] = null;
                            }
                            if (j == activeIndex) if (secondaryType != -1 && singleSeries) secondaryColumns += 1;
                        }
                        else {
                            try {
                                // A value that does not parse throws NumberFormatException. The
                                // outer catch then drops the whole bar, leaving its bounds at zero
                                // and its label at "".
                                int valuePixel = valueAxis.toPixel(Double.valueOf(values[0][j][i]).doubleValue());

                                // A column picked by any series element from index 1 on, with
                                // picks past the last name clamped to it, is marked, and so is the
                                // active column. Under a secondary type, marked columns are
                                // skipped here and counted in secondaryColumns.
                                for (int k = 1; k < dataSet.getSeriesElements().length; k++) {
                                    if (dataSet.getSeriesElements()[k] == null) continue;
                                    int x = dataSet.getSeriesElements()[k].getSelectedColumn();
                                    if (x >= dataSet.getSeriesNames().length) {
                                        x = dataSet.getSeriesNames().length - 1;
                                    }
                                    if (x == j) {
                                        marked = 1;
                                    }
                                }
                                if (j == activeIndex) {
                                    marked = 1;
                                }
                                int barX;
                                if (showLabels) {
                                    // Stacked multi-series bars always sit in the last name's slot
                                    // of the row. Each empty count of the first element pushes
                                    // them half a step further right.
                                    if (stacked && !singleSeries) {
                                        int sr = dataSet.getSeriesNames().length - 1;
                                        int sl = dataSet.getSeriesElements()[0].emptyCounts[i];
                                        if (!dataSet.isVisible() || sl <= 0) {
                                            barX = areaX + (areaWidth * i / rowCount) + (groupSpacing + barSize) * (dataSet.getSeriesNames().length - 1) + offset;
                                        }
                                        else {
                                            // Example: step 30, sr 4 and sl 2 give areaX + 15 * 2
                                            // + cell start + 30 * 2 + offset.
                                            barX = areaX + (groupSpacing + barSize) / 2 * sl + (areaWidth * i / rowCount) + (groupSpacing + barSize) * (sr - sl) + offset;
                                        }
                                    }
                                    else {
                                        if (secondaryType != -1 && singleSeries && marked != 0) {
                                            secondaryColumns += 1;
                                            continue;
                                        }
                                        // Packed path: when the row has empty values, bars are
                                        // placed one after another by iRight instead of by column
                                        // index. The whole group is moved right by half a step for
                                        // each empty value not already accounted for by missing.
                                        if (dataSet.isVisible() && convertedRights > 0) {
                                            // count the empty values of the active and the secondary series
                                            int missing = 0;
                                            // Counts blanks in the active column and in the
                                            // columns picked by elements from index 2 on, with
                                            // picks past the last name clamped to it.
                                            if (dataSet.getSeriesIndex() != -1) {
                                                String activeValue = values[0][activeIndex][i];
                                                String activeOriginal = originalValues[0][activeIndex][i];
                                                if (activeValue == null || activeOriginal == null || activeValue.trim().equals("")
                                                        || activeOriginal.trim().equals("")) {
                                                    missing++;
                                                }
                                                if (dataSet.getSeriesElements().length >= 2) {
                                                    for (int k = 2; k < dataSet.getSeriesElements().length; k++) {
                                                        if (dataSet.getSeriesElements()[k] != null) {
                                                            int column = dataSet.getSeriesElements()[k].getSelectedColumn();
                                                            if (column >= dataSet.getSeriesNames().length) {
                                                                column = dataSet.getSeriesNames().length - 1;
                                                            }
                                                            String seriesValue = values[0][column][i];
                                                            String seriesOriginal = originalValues[0][column][i];
                                                            if (seriesValue == null || seriesOriginal == null || seriesValue.trim().equals("")
                                                                    || seriesOriginal.trim().equals("")) {
                                                                missing++;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            int groupX;
                                            // Series indexes 1 and 3 shift by the full empty
                                            // count. Every other index first subtracts the blanks
                                            // found above. Example: step 30, convertedRights 2 and
                                            // missing 1 give areaX + 15.
                                            if (dataSet.getSeriesIndex() != 1 && dataSet.getSeriesIndex() != 3) {
                                                groupX = areaX + (groupSpacing + barSize) / 2 * (convertedRights - missing);
                                            }
                                            else {
                                                groupX = areaX + (groupSpacing + barSize) / 2 * convertedRights;
                                            }
                                            barX = groupX + (areaWidth * i / rowCount) + (groupSpacing + barSize) * iRight + offset;
                                            iRight++;
                                        }
                                        else {
                                            // Default placement: slot j minus the columns handed
                                            // to the secondary type.
                                            barX = areaX + (areaWidth * i / rowCount) + (groupSpacing + barSize) * (j - secondaryColumns) + offset;
                                        }
                                    }
                                }
                                else {
                                    if (stacked && !singleSeries) {
                                        barX = areaX + (areaWidth * i / rowCount) + (groupSpacing + barSize) * (dataSet.getSeriesNames().length - 1) + offset;
                                    }
                                    else {
                                        if (secondaryType != -1 && singleSeries && marked != 0) {
                                            secondaryColumns += 1;
                                            continue;
                                        }
                                        else {
                                            barX = areaX + (areaWidth * i / rowCount) + (groupSpacing + barSize) * (j - secondaryColumns) + offset;
                                        }
                                    }
                                }
                                // The top is the smaller of valuePixel and axisLength, and the height is
                                // their distance, so barHeight is never negative. With axisLength 200: valuePixel
                                // 50 gives top areaY + 50 and height 150; valuePixel 250 gives top areaY +
                                // 200 and height 50.
                                int barTop = areaY + ((valuePixel < axisLength) ? valuePixel : axisLength); //y-axis position
                                int barHeight = (valuePixel < axisLength) ? axisLength - valuePixel : -(axisLength - valuePixel);

                                // colIndex and the fill follow the column when the data set is
                                // highlighted and the row otherwise. The colour table is indexed
                                // modulo 30, so colours repeat every 30 columns or rows.
                                int colIndex;
                                if (dataSet.isHighlighted()) {
                                    if (columnCount == 1 && singleSeries && secondaryType == -1) {
                                        colIndex = 0;
                                        g.setColor(new Color(colors[0]));
                                    }
                                    else {
                                        colIndex = j;
                                        g.setColor(new Color(colors[j % 30]));
                                    }
                                }
                                else {
                                    colIndex = i;
                                    g.setColor(new Color(colors[i % 30]));
                                }
                                // An unstacked chart whose type equals the secondary type always
                                // uses the first colour.
                                if (!stacked && chartType == secondaryType) {
                                    colIndex = 0;
                                    g.setColor(new Color(colors[0]));
                                }
                                // Each non-empty condition is evaluated with this cell selected,
                                // and every true result replaces the colour, so the last true
                                // condition wins. The colour string is parsed as a decimal
                                // integer.
                                for (int k = 0; k < dataSet.getLabelStyle().getSize(); k++) {
                                    if (!dataSet.getLabelStyle().getCondition(k).equals("")) {
                                        dataSet.setSelectedIndex(j);
                                        dataSet.setColIndex(i);
                                        label = ExpressionFormatter.evaluateCondition(dataSet, dataSet.getLabelStyle().getCondition(k), "String");
                                        if (label.equals("true")) {
                                            g.setColor(new Color(Integer.parseInt(dataSet.getLabelStyle().getColor(k))));
                                        }
                                    }
                                }
                                // Stored per row, so within a row the last bar drawn decides the
                                // entry that setDataIndexes receives after the loop.
                                baseColors[i % 30] = g.getColor().getRGB();
                                // The edge colour is two steps darker than the fill. Flat shading
                                // (gap 0) reuses the fill, and depth 1 overrides both
                                // because it is applied last.
                                Color gridColor = g.getColor().darker().darker();
                                if (gap == 0) gridColor = g.getColor();
                                if (depth == 1) gridColor = background;
                                // In mode 0 the flag after gridColor is always true. The stacked
                                // modes pass true only for a row's tallest segment.
                                ShapeDrawer.drawBarbedLine(g, barX, barTop, barSize, barHeight, prevMode, this.scale, gap, colIndex, right, bottom, gridColor, true, xOffset, yOffset, scale);
                                int yUseable = 0;
                                // centered labels sit in the middle of the bar
                                if (dataSet.getGridRenderer().getPosition() == ChartStyle.POSITION_CENTER) {
                                    // The centred label goes half the bar height below the top for
                                    // positive values and above it otherwise. With valuePixel 50 and barHeight 150
                                    // it lands at areaY + 125.
                                    yUseable = areaY + valuePixel + ((Double.valueOf(originalValues[0][j][i]).doubleValue() > 0) ? barHeight / 2 : -barHeight / 2);
                                }
                                else {
                                    // In prevMode 3, labels on positive bars are raised by the 3-D depth.
                                    yUseable = (prevMode == 3) ?
                                            (Double.valueOf(originalValues[0][j][i]).doubleValue() > 0) ?
                                                    areaY + valuePixel - this.scale : areaY + valuePixel : areaY + valuePixel;
                                }
                                // Highlighted multi-column charts show each value's share of its
                                // row's positive sum. Otherwise they show the first column's share
                                // of totals[0]. Example: 25 out of 200 gives 12.5.
                                if (singleSeries) {

                                    if (columnCount != 1 && dataSet.isHighlighted()) {
                                        result = Double.toString(DecimalMath.divide(Double.valueOf(originalValues[0][j][i]).doubleValue() * 100, positiveSums[i]));
                                    }
                                    else {

                                        result = Double.toString(DecimalMath.divide(Double.valueOf(originalValues[0][0][i]).doubleValue() * 100, totals[0]));

                                    }
                                    // The label is anchored at the horizontal centre of the bar.
                                    dataSet.getGridRenderer().addLabel(barX + barSize / 2, yUseable, i, j, originalValues[0][j][i], result, true);
                                }
                                else
                                    dataSet.getGridRenderer().addExtraLabel(barX + barSize / 2, yUseable, i, dataSet.getPreviousIndex(), originalValues[0][activeIndex][i], false);


                                // Bounds are stored even for bars later hidden by depth, so the
                                // SVG areas match what draw computed.
                                barBounds[singleSeries ? j : activeIndex][i][0] = barX;
                                barBounds[singleSeries ? j : activeIndex][i][1] = barTop;
                                barBounds[singleSeries ? j : activeIndex][i][2] = barHeight;


                                if (dataSet.isLabelsEnabled()) {

                                    // Raw values are used when the grid renderer is in mode 0 or
                                    // for multi-series charts. Otherwise the percentage computed
                                    // above is used.
                                    String labelValue = ((dataSet.getGridRenderer().getMode() == 0) || !singleSeries) ? TextLayout2.trim(Double.valueOf(originalValues[0][singleSeries ? j : activeIndex][i]).doubleValue())
                                            : TextLayout2.trim(Double.valueOf(result).doubleValue());

                                    try {

                                        // The selection must be set before evaluate, because the
                                        // label expression reads the current cell from the data
                                        // set. If evaluation fails, the label falls back to the
                                        // trimmed number.
                                        dataSet.setUseFirstSeries(singleSeries);
                                        dataSet.setSelectedIndex(singleSeries ? j : activeIndex);
                                        dataSet.setColIndex(i);
                                        labelTexts[singleSeries ? j : activeIndex][i] = ExpressionFormatter.format(ExpressionFormatter.evaluate(dataSet, labelValue, dataSet.getLabelsText(), "NUMBER"), dataSet.getTitle());
                                    }
                                    catch (Exception e) {
                                        labelTexts[singleSeries ? j : activeIndex][i] = labelValue;
                                    }

                                }

                            }
                            catch (Exception e) {
                            }
                        }
                    }
                }
                // Hands the per-row base colours to the data set once every row is drawn.
                dataSet.setDataIndexes(baseColors);
                break;

            case 1:
            case 2:

                // Stacked bars start at the configured width. If one bar per series per row does
                // not fit, the width becomes the full row cell width.
                barSize = left;

                if (areaWidth - barSize * rowCount * seriesCount < 0) {
                    barSize = areaWidth / rowCount; //width of bars

                    if (barSize < 0) barSize = 1;
                }

                // Half of the empty space left in a cell after the series bars. With cell 100,
                // barSize 20 and 3 series it is (100 - 60) / 2 = 20.
                int offs = (seriesCount > 1) ? (areaWidth / rowCount - barSize * seriesCount) / 2 : (areaWidth / rowCount - barSize) / 2;    // 1/2 empty space on both sides

                // maxLocations holds the column of each series' largest positive value in each
                // row. positions and negPositions list the positive and negative columns from the
                // top index down. lastPos and lastNeg hold the lowest such column.
                int[][] maxLocations = new int[seriesCount][rowCount];                        //maximum column index for each bar

                int[][][] positions = new int[seriesCount][columnCount][rowCount];
                int[][][] negPositions = new int[seriesCount][columnCount][rowCount];
                int value = 0;

                int[][] lastPos = new int[seriesCount][rowCount],
                        lastNeg = new int[seriesCount][rowCount];

                /**
                 * code for stacked bars begins here
                 */
                for (int i = 0; i < rowCount; i++) { //row in db
                    for (int j = seriesCount - 1; j >= 0; j--) {//row actual
                        maxLocations[j][i] = 0;
                        int k = columnCount - 1, l = columnCount - 1;
                        for (int m = columnCount - 1; m >= 0; m--) {//column actual
                            if (originalValues[j][m][i] == null ||
                                    values[j][m][i] == null ||
                                    values[j][m][i].trim().equals("") ||
                                    originalValues[j][m][i].trim().equals("") ||
                                    Double.valueOf(originalValues[j][m][i]).doubleValue() == 0 ||
                                    Double.valueOf(values[j][m][i]).doubleValue() == 0)
                                continue;

                            // With a secondary type, the active column belongs to the other chart
                            // and is left out of stacking.
                            if (singleSeries && secondaryType != -1)
                                if (m == activeIndex) {
                                    continue;
                                }

                            // A column becomes the maximum when the current maximum slot is blank
                            // or holds a smaller value, and only if its own value is positive.
                            if ((values[j][maxLocations[j][i]][i] == null || values[j][maxLocations[j][i]][i].trim().equals("") ||
                                    Double.valueOf(values[j][m][i]) > Double.valueOf(values[j][maxLocations[j][i]][i])) &&
                                    originalValues[j][m][i] !=
                                            null &&
                                    Double.valueOf(values[j][m][i]) > 0)
                                maxLocations[j][i] = m; //new maximum location

                            // Zero was already skipped, so only strictly positive values reach
                            // this branch, and negatives go to negPositions.
                            if (Double.valueOf(originalValues[j][m][i]) >= 0) {
                                positions[j][k--][i] = m;
                                lastPos[j][i] = m;
                            }
                            else {
                                negPositions[j][l--][i] = m;
                                lastNeg[j][i] = m; //the last negative value
                            }
                        }
                    }
                }

                // Second pass: n counts down once per cell, skipped or not, so each series and
                // column pair gets its own slot. With 3 columns and 2 series, series 1 column 2
                // gets n = 5 and series 0 column 0 gets n = 0.
                for (int i = 0; i < rowCount; i++) { // row in db
                    int n = columnCount * seriesCount;

                    for (int j = seriesCount - 1; j >= 0; j--) { // row actual
                        // k and l walk positions and negPositions in step with the first pass. r
                        // counts cells skipped so far in this series.
                        int k = columnCount - 1, l = columnCount - 1, r = 0;
                        for (int m = columnCount - 1; m >= 0; m--) { // column db
                            try {

                                n--;
                                if (originalValues[j][m][i] == null ||
                                        Double.valueOf(originalValues[j][m][i]).doubleValue() == 0 ||
                                        values[j][m][i] == null ||
                                        Double.valueOf(values[j][m][i]).doubleValue() == 0 ||
                                        values[j][m][i].trim().equals("") ||
                                        originalValues[j][m][i].trim().equals("")) {

                                    if (dataSet.isLabelsEnabled()) {
                                        labelTexts[n][i] = null;
                                    }
                                    r++;

                                    continue;
                                }
                                if (singleSeries && secondaryType != -1 && m == activeIndex) {
                                    r++;
                                    continue;
                                }
                                value = valueAxis.toPixel(Double.valueOf(values[j][m][i]).doubleValue());

                                // A single row centres all series bars in the whole area.
                                // Otherwise each series gets its own bar column inside the row
                                // cell, and all of its segments share that x.
                                int barX = rowCount == 1 ? areaX + (areaWidth - barSize * seriesCount) / 2 + j * barSize : areaX + areaWidth * i / rowCount + j * barSize + offs;

                                int barTop = areaY + ((value < axisLength) ? value : axisLength); // y-coord of top left corner

                                int barHeight = (value < axisLength) ? axisLength - value : -(axisLength - value); // height of rectangle

                                // label position: middle of the segment, or between the segment ends for inner segments
                                int yUseable = 0;
                                // The lowest positive segment puts its label midway between its
                                // top and the baseline. Any other segment uses the midpoint of its
                                // own pixel and the next lower positive column's pixel. Example:
                                // pixels 40 and 100 give areaY + 70.
                                if (Double.valueOf(originalValues[j][m][i]) >= 0) {
                                    yUseable = (lastPos[j][i] == m) ?
                                            (
                                                    areaY + (valueAxis.toPixel(Double.valueOf(values[j][m][i]).doubleValue()) + axisLength) / 2) :
                                            areaY + (valueAxis.toPixel(Double.valueOf(values[j][positions[j][k][i]][i]).doubleValue()) +
                                                    valueAxis.toPixel(Double.valueOf(values[j][positions[j][k - 1][i]][i]).doubleValue())) / 2
                                    ;
                                    // k moves to the next listed positive column, so the next
                                    // segment pairs with the right neighbour.
                                    k--;
                                }
                                else {
                                    yUseable = (lastNeg[j][i] == m) ?
                                            (
                                                    areaY + (valueAxis.toPixel(Double.valueOf(values[j][m][i]).doubleValue()) + axisLength) / 2) :
                                            areaY + (valueAxis.toPixel(Double.valueOf(values[j][negPositions[j][l][i]][i]).doubleValue()) +
                                                    valueAxis.toPixel(Double.valueOf(values[j][negPositions[j][l - 1][i]][i]).doubleValue())) / 2
                                    ;
                                    l--;
                                }

                                // A plain single column uses the row as colIndex and colors[m]
                                // without the modulo. Every other case colours by column.
                                int colIndex = columnCount == 1 && singleSeries && secondaryType == -1 ? i : m;
                                g.setColor(columnCount == 1 && singleSeries && secondaryType == -1 ? new Color(colors[m]) : new Color(colors[m % 30]));

                                for (int k1 = 0; k1 < dataSet.getLabelStyle().getSize(); k1++) {
                                    if (!dataSet.getLabelStyle().getCondition(k1).equals("")) {
                                        dataSet.setSelectedIndex(m);
                                        dataSet.setColIndex(i);
                                        label = ExpressionFormatter.evaluateCondition(dataSet, dataSet.getLabelStyle().getCondition(k1), "String");
                                        if (label.equals("true")) {
                                            g.setColor(new Color(Integer.parseInt(dataSet.getLabelStyle().getColor(k1))));
                                        }
                                    }
                                }
                                // As in mode 0, the last segment drawn in a row sets that row's
                                // base colour.
                                baseColors[i % 30] = g.getColor().getRGB();
                                Color gridColor = g.getColor().darker().darker();
                                if (gap == 0) gridColor = g.getColor();
                                if (depth == 1) gridColor = background;
                                // Only the tallest segment of the series passes true for the flag
                                // after gridColor.
                                ShapeDrawer.drawBarbedLine(g, barX, barTop, barSize, barHeight, prevMode, this.scale, gap, colIndex, right, bottom, gridColor, m == maxLocations[j][i], xOffset, yOffset, scale);
                                if (legendVisible) {
                                    // The total is drawn once per series, on the first non-skipped
                                    // column from the top, and only in mode 1.
                                    if (m == columnCount - 1 - r && mode == 1) {
                                        g.setColor(legendColor);
                                        // legendTitle, legendColumns and legendPosition fill the
                                        // AWT font name, style and size arguments. The size is
                                        // also used below as the text height.
                                        g.setFont(new Font(legendTitle, legendColumns, legendPosition));
                                        String text = ExpressionFormatter.format(Double.toString(positiveSums[i]), legendLabel);
                                        int legendLength = TextLayout2.measureWidth(g,
                                                g.getFontMetrics(), text);

                                        int cellX = barX;

                                        // The total is centred over the bar. A 40-wide text over a
                                        // 20-wide bar starts at barX - 10.
                                        if (legendLength > barSize) {
                                            cellX = barX - (legendLength - barSize) / 2;
                                        }
                                        else if (legendLength < barSize) {
                                            cellX = barX + (barSize - legendLength) / 2;
                                        }

                                        // The text sits above the bar top by its height plus the
                                        // depth and 2 after mode 3, or plus 4 otherwise.
                                        TextLayout2.drawFittedText(g, text, cellX,
                                                barTop -
                                                        ((legendPosition) +
                                                                (prevMode == 3 ? (this.scale + 2) : 4)),
                                                legendLength, legendPosition,
                                                1, 0, xOffset, yOffset, scale
                                        );
                                    }
                                }

                                result =
                                        Double.toString(DecimalMath.divide(Double.valueOf(originalValues[j][m][i]).doubleValue() * 100, positiveSums[i]));
                                // result is the data value in percentage

                                dataSet.getGridRenderer().addIndexedLabel(barX + barSize / 2, yUseable, i, m, j, originalValues[j][m][i], result, singleSeries);
                                // registers the value shown in this row for the mouse over

                                barBounds[n][i][0] = barX;
                                barBounds[n][i][1] =
                                        barTop;
                                barBounds[n][i][2] = barHeight;

                                // Percentages replace raw values unless the grid renderer is in
                                // mode 0. Unlike mode 0, the series count does not matter here.
                                String labelValue = ((dataSet.getGridRenderer().getMode() == 0)) ?
                                        TextLayout2.trim(Double.valueOf(originalValues[j][m][i]).doubleValue()) :
                                        TextLayout2.trim(Double.valueOf(result).doubleValue());
                                try {

                                    dataSet.setUseFirstSeries(singleSeries);
                                    // The row index is set as well, because stacked labels need to
                                    // know which series they belong to.
                                    dataSet.setRowIndex(j);
                                    dataSet.setSelectedIndex(m);
                                    dataSet.setColIndex(i);
                                    labelTexts[n][i] = ExpressionFormatter.format(ExpressionFormatter.evaluate(dataSet, labelValue, dataSet.getLabelsText(), "NUMBER"), dataSet.getTitle());
                                }
                                catch (Exception e) {
                                    labelTexts[n][i] = labelValue;
                                }
                            }
                            catch (Exception e) {
                            }
                        }
                    }
                }

                /**
                 * code for stacked bars ends here
                 */

                //code for line graph in the bar chart
                if (seriesCount == 1 && rowCount > 1 && labelsShown) {

                    value = valueAxis.toPixel(0.0);

                    int zeroLocation = areaY + ((value < axisLength) ? value : axisLength);

                    int y[] = new int[rowCount];

                    for (int f = 0; f < y.length; f++) {
                        y[f] = zeroLocation;
                    }

                    // With one series, n equals the column m in the stacked pass, so barBounds[j]
                    // holds column j's bar.
                    for (int j = 0; j < columnCount; j++) {

                        for (int i = 0; i < rowCount - 1; i++) {

                            int xx1, yy1, xx2, yy2;

                            // An x of zero means no bar was recorded. The line then starts at the
                            // right edge of where that bar would sit and at the y carried over
                            // from earlier segments.
                            if (barBounds[j][i][0] > 0) {
                                xx1 = barBounds[j][i][0] + barSize;
                                yy1 = barBounds[j][i][1];

                            }
                            else {
                                xx1 = areaX + (areaWidth * i) / rowCount + offs + barSize;
                                yy1 = y[i];
                            }

                            if (barBounds[j][i + 1][0] > 0) {
                                xx2 = barBounds[j][i + 1][0];
                                yy2 = barBounds[j][i + 1][1];

                            }
                            else {
                                xx2 = areaX + (areaWidth * (i + 1)) / rowCount + offs;
                                yy2 = y[i + 1];
                            }

                            // Storing both ends lets the next segment start at the same y where
                            // this one ended.
                            y[i] = yy1;
                            y[i + 1] = yy2;

                            // Lines take the column colour only when the hover index is 0.
                            // Otherwise they use the grid colour.
                            Color color = (getHoverIndex() == 0) ? new Color(colors[j % 30]) : getGridColor();

                            ShapeDrawer.drawPaintedLine(g, xx1, yy1, xx2, yy2, tickCount, labelSize, color, xOffset, yOffset, scale);

                        }

                    }

                }

                break;


            // Other modes draw nothing and leave every bound at zero.
            default:

        }
    }

    /**
     * Adds one SVG hover area per recorded bar. It uses the bounds and labels from the last draw
     * call and does nothing for any other Graphics type.
     */
    @Override
    public final void drawWithContext(Graphics g, int xOffset, int yOffset, double scale, ReportGroup processId, boolean addLabels) {

        if (g instanceof SvgGraphics) {
            int col = 0, j = 0, n = 0;

            String content = "", labelText = "";
            SvgGraphics svgGraphics = ((SvgGraphics) g);

            // barBounds is null until draw has run at least once.
            if (barBounds != null) {
                for (int i = 0; i < barBounds.length; i++) {

                    if (barBounds[i] != null) {

                        for (int k = 0; k < barBounds[i].length; k++) {

                            // Offsets are added in unscaled units, and then the whole rectangle is
                            // scaled. Example: x 100, xOffset 10 and scale 2 give 220.
                            int x = barBounds[i][k][0] + xOffset;
                            int y = barBounds[i][k][1] + yOffset;
                            int height = barBounds[i][k][2];
                            // Without a process id, content keeps its initial "" for every area.
                            // With one, the data set's selection is moved to each bar before
                            // evaluating.
                            if (processId != null) {
                                dataSet.setSelectedIndex(i);
                                dataSet.setColIndex(k);
                                content = ChartFormulaEvaluator.evaluateWithText(dataSet.getViewer().reportForm, dataSet, processId, "String");
                            }

                            // When labels are not requested, labelText stays "". Otherwise it may
                            // be null for a blank value.
                            if (addLabels) {

                                labelText = labelTexts[i][k];
                            }

                            // Every slot produces an area, including cells with no bar, which get
                            // zero height at the offset origin.
                            Rectangle2D r =
                                    new Rectangle2D.Double(x * scale, y * scale, barSize * (scale), height * (scale)).getBounds2D();
                            svgGraphics.addArea(r, content, labelText);
                        }

                    }
                }
            }
        }
    }
}
