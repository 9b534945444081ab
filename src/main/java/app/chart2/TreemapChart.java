/*
 * Draws pie charts. When the data set is highlighted, it lays out a grid of square cells, one pie
 * per data point, with each pie split among that point's series values. Otherwise it draws a
 * single pie from series 0 with one slice per point. For each slice, draw stores a bounding
 * rectangle and a start and end angle in cellGeometry, and a formatted text in labels. Slice
 * labels go to the grid renderer and point captions to the band renderer. drawWithContext reads
 * cellGeometry and labels to add SVG areas, so it has content only after draw has run.
 */
package app.chart2;

import app.chart.ChartComponent;
import app.chart.ExpressionFormatter;
import app.chart.expression.ChartFormulaEvaluator;
import app.draw.DecimalMath;
import app.draw.ShapeDrawer;
import app.draw.TextLayout2;
import app.render.ReportGroup;
import app.util.RoundUtil;
import app.svg.SvgGraphics;
import text.layout.ShapeFactory;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class TreemapChart extends Graph {
    /**
     * Six doubles per slice, indexed [point][series]: slots 0 to 3 hold x, y, width and height of
     * the slice's rectangle, and slots 4 and 5 hold its start and end angle in degrees. All access
     * goes through the helpers below, which take series before point.
     */
    double[][][] cellGeometry;
    /**
     * In the grid layout, the slot for (point, series) is point * columnCount + series; the single
     * pie uses one slot per point. A null slot marks a skipped slice.
     */
    String[] labels;
    /**
     * Grid size chosen by the search in draw; draw resets both to 1 at the start of each call.
     */
    int columns;
    int rows;
    /**
     * Margins around each pie, derived from the cell size, so they change with the layout.
     */
    int insetX;
    int insetY;
    /**
     * The full render area. Each cell's position is computed from it, because areaX to areaHeight
     * are overwritten for each cell.
     */
    Rectangle bounds;
    /**
     * One entry per point in the grid layout, set to -1 once any series of that point produced a
     * slice.
     */
    int[] cellStates;

    public TreemapChart(int type, ChartComponent dataSet) {
        super(type, dataSet);
    }

    public TreemapChart(int type, int mode, int left, int top, int right, int bottom, int pointSize, int lwidth, int gap, boolean rounded, boolean ready, boolean showLabels, ChartComponent dataSet) {
        super(type, mode, left, top, right, bottom, pointSize, lwidth, gap, rounded, ready, showLabels, dataSet);
    }

    @Override
    public final void draw(Graphics graphics, int offsetX, int offsetY, double zoom) {
        bounds = dataSet.getRenderArea();
        int previousMode = dataSet.getPreviousMode();
        areaX = bounds.x;
        areaY = bounds.y;
        areaWidth = bounds.width;
        areaHeight = bounds.height;
        rows = 1;
        columns = 1;
        // Every slice starts out covering the whole render area with zero angles and an empty
        // label, so skipped slices still have defined geometry for drawWithContext.
        cellGeometry = new double[rowCount][columnCount][6];
        labels = new String[pointCount];
        int flatIndex = 0;
        for (int series = 0; series < columnCount; ++series) {
            int point = 0;
            while (point < rowCount) {
                setRectangle(cellGeometry, series, point, areaX, areaY, areaWidth, areaHeight);
                setPoint(cellGeometry, series, point, 0.0, 0.0);
                labels[flatIndex] = "";
                ++point;
                ++flatIndex;
            }
        }
        dataSet.getGridRenderer().resetLabels(rowCount * columnCount);
        String empty = "";
        // Grid layout: one pie per point, with the caption band shown when the band renderer is
        // visible.
        if (dataSet.isHighlighted()) {
            boolean labelsOn = dataSet.getBandRenderer().isVisible();
            cellStates = new int[rowCount];
            double factor = 1.0;
            // Tries factor 1, 2, 3 and so on until columns * rows holds every point, giving the
            // shorter side factor cells. Example: a 600 by 200 area with 5 points gives 3 cells at
            // factor 1, which is too few, then rows 2 and columns 6 at factor 2.
            while (true) {
                if (areaWidth >= areaHeight) {
                    rows = (int)factor;
                    columns = (int)(factor * (double)areaWidth / (double)areaHeight);
                } else {
                    columns = (int)factor;
                    rows = (int)(factor * (double)areaHeight / (double)areaWidth);
                }
                // Trims extra rows, then extra columns, while all points still fit. Continuing the
                // example: 6 * 1 >= 5 drops rows to 1, and 5 * 1 >= 5 drops columns to 5, so the
                // grid is 5 by 1.
                if (columns * rows >= rowCount) {
                    while (columns * (rows - 1) >= rowCount) {
                        --rows;
                    }
                    while ((columns - 1) * rows >= rowCount) {
                        --columns;
                    }
                    // From here areaWidth and areaHeight describe one cell. In the example, 120 by
                    // 200, then insets 12 and 18 leave 96 by 164 minus scale.
                    areaWidth /= columns;
                    areaHeight /= rows;
                    insetX = dataSet.getGridRenderer().isRadial() ? areaWidth / 8 : areaWidth / 10;
                    insetY = dataSet.getGridRenderer().isRadial() ? areaHeight / 10 : areaHeight / 11;
                    areaWidth -= insetX * 2;
                    // scale is kept free below each pie, and the same amount is shifted upward
                    // later when the previous mode is 3.
                    areaHeight -= insetY * 2 + scale;
                    int labelLines = 1;
                    if (labelsOn) {
                        // Caption lines are laid out for the cell width, and the space they need
                        // is taken from the cell height and reserved above each pie.
                        dataSet.getBandRenderer().layoutLabels(rowLabels, areaWidth);
                        labelLines = dataSet.getBandRenderer().getLineCount(graphics);
                        dataSet.getBandRenderer().setHeight(dataSet.getBandRenderer().getLineHeight() * labelLines);
                        areaHeight -= dataSet.getBandRenderer().getLineHeight() * labelLines;
                    }
                    // If the insets or captions leave a negative size, draw returns without
                    // drawing any pie.
                    if (areaWidth >= 0 && areaHeight >= 0) {
                        // Makes the pie square on the shorter side and centres it on the longer
                        // side. With 96 by 164, shift is 34 and is added to y; alongX marks a
                        // shift along x.
                        int alongX = 0;
                        int shift = 0;
                        if (areaWidth < areaHeight) {
                            shift = (areaHeight - areaWidth) / 2;
                            areaHeight = areaWidth;
                        } else if (areaHeight < areaWidth) {
                            shift = (areaWidth - areaHeight) / 2;
                            areaWidth = areaHeight;
                            alongX = 1;
                        }
                        try {
                            int point = 0;
                            int labelIndex = 0;
                            int colInRow = 0;
                            int rowInGrid = 0;
                            while (point < rowCount) {
                                // Wraps to the next grid row after columns cells.
                                if (colInRow == columns) {
                                    colInRow = 0;
                                    ++rowInGrid;
                                }
                                if (labelsOn) {
                                    // Multiplying before dividing keeps integer positions exact
                                    // enough: with a width of 600 and 5 columns, cell 2 starts at
                                    // 2 * 600 / 5 = 240 past bounds.x + insetX.
                                    areaX = bounds.x + insetX + colInRow * bounds.width / columns;
                                    areaY = bounds.y + insetY + rowInGrid * bounds.height / rows + dataSet.getBandRenderer().getLineHeight() * labelLines;
                                } else {
                                    areaX = bounds.x + insetX + colInRow * bounds.width / columns;
                                    areaY = bounds.y + insetY + rowInGrid * bounds.height / rows;
                                }
                                if (alongX != 0) {
                                    areaX += shift;
                                } else {
                                    areaY += shift;
                                }
                                if (previousMode == 3) {
                                    areaY -= scale;
                                }
                                double runningTotal = 0.0;
                                int count = 0;
                                // When bordered, the pie shrinks by ratio = f / (1 + f), where f
                                // is getFontSize() / 100. A value of 25 gives 0.2, so a 96-pixel
                                // cell moves in by round(9.6) = 10 and becomes round(76.8) = 77
                                // wide.
                                double pctFrac = this.getFontSize() / 100.0;
                                double ratio = pctFrac / (1.0 + pctFrac);
                                // The unshrunk cell is kept in cellRect and cellX to cellH for the
                                // arc labels, the caption position and the restore at the end of
                                // the cell.
                                Rectangle2D.Double cellRect = new Rectangle2D.Double(areaX, areaY, areaWidth, areaHeight);
                                int cellW = areaWidth;
                                int cellH = areaHeight;
                                int cellX = areaX;
                                int cellY = areaY;
                                if (isBordered()) {
                                    double insetW = (double)areaWidth * ratio;
                                    double insetH = (double)areaHeight * ratio;
                                    areaX += (int)Math.round(insetW / 2.0);
                                    areaY += (int)Math.round(insetH / 2.0);
                                    areaWidth = (int)Math.round((double)areaWidth - insetW);
                                    areaHeight = (int)Math.round((double)areaHeight - insetH);
                                }
                                // Resets this point's slices to the current pie rectangle with
                                // zero angles before the angles are filled in.
                                for (int series = 0; series < columnCount; ++series) {
                                    setRectangle(cellGeometry, series, point, areaX, areaY, areaWidth, areaHeight);
                                    setPoint(cellGeometry, series, point, 0.0, 0.0);
                                }
                                double prevAngle = 0.0;
                                double spareAngle = 0.0;
                                int series = 0;
                                while (series < columnCount) {
                                    // Unless isRounded(), a missing, blank or non-positive entry
                                    // becomes a zero-width slice at the current angle. Null is
                                    // tested before trim and parse, so it never reaches them.
                                    if (!this.isRounded() && (values[0][series][point] == null || originalValues[0][series][point] == null || values[0][series][point].trim().equals("") || originalValues[0][series][point].trim().equals("") || Double.valueOf(values[0][series][point]) <= 0.0 || Double.valueOf(originalValues[0][series][point]) <= 0.0)) {
                                        setPoint(cellGeometry, series, point, prevAngle, prevAngle);
                                        if (dataSet.isLabelsEnabled()) {
                                            labels[labelIndex] = null;
                                        }
                                    } else {
                                        cellStates[point] = -1;
                                        double endAngle;
                                        // Angles are cumulative and rounded to whole degrees.
                                        // Values 1, 2, 1 with positiveSums[point] = 4 end at 90,
                                        // 270 and 360. With isRounded(), each series gets
                                        // round(360 / columnCount), so 3 series end at 120, 240
                                        // and 360 whatever their values.
                                        if (!this.isRounded()) {
                                            runningTotal += new Double(values[0][series][point]).doubleValue();
                                            endAngle = (int)Math.round(DecimalMath.divide(360.0 * new Double(runningTotal), positiveSums[point]));
                                        } else {
                                            runningTotal += (double)Math.round(DecimalMath.divide(360.0, columnCount));
                                            endAngle = (int)Math.round(DecimalMath.divide(360.0 * new Double(runningTotal), 360.0));
                                        }
                                        setPoint(cellGeometry, series, point, prevAngle, endAngle);
                                        String pctText = TextLayout2.trim(DecimalMath.divide(Double.valueOf(originalValues[0][series][point]) * 100.0, positiveSums[point]));
                                        // When bordered and the x-label expression evaluates to
                                        // true, the stored rectangle is replaced by
                                        // ShapeFactory.translatedRectangle of the slice, the whole
                                        // cell and the slice angles. If the evaluation fails, the
                                        // rectangle is left as it was.
                                        if (isBordered()) {
                                            try {
                                                dataSet.setSelectedIndex(series);
                                                dataSet.setColIndex(point);
                                                if (new Boolean(ExpressionFormatter.evaluate(dataSet, "true", this.getXLabel(), "String"))) {
                                                    Rectangle2D clipped = ShapeFactory.translatedRectangle(rectangleAt(cellGeometry, series, point), cellRect, pointAt(cellGeometry, series, point));
                                                    setRectangleFrom(cellGeometry, series, point, clipped);
                                                }
                                            }
                                            catch (Exception exception) {
                                            }
                                        }
                                        // The arc label is placed against the unshrunk cell,
                                        // whatever the border shrink did.
                                        dataSet.getGridRenderer().addArcLabel(cellX, cellY, cellW, cellH, prevAngle, endAngle, point, series, TextLayout2.trim(Double.valueOf(originalValues[0][series][point])), pctText, this.singleSeries);
                                        if (dataSet.isLabelsEnabled()) {
                                            // The label shows the percentage when the grid
                                            // renderer's mode is nonzero in single-series mode,
                                            // and the raw value otherwise. That text is the
                                            // fallback if formatting fails.
                                            String valueText = dataSet.getGridRenderer().getMode() != 0 && this.singleSeries ? pctText : TextLayout2.trim(Double.valueOf(originalValues[0][series][point]));
                                            try {
                                                dataSet.setUseFirstSeries(this.singleSeries);
                                                dataSet.setSelectedIndex(series);
                                                dataSet.setColIndex(point);
                                                labels[labelIndex] = ExpressionFormatter.format(ExpressionFormatter.evaluate(dataSet, valueText, dataSet.getLabelsText(), "NUMBER"), dataSet.getTitle());
                                            }
                                            catch (Exception e) {
                                                labels[labelIndex] = valueText;
                                            }
                                        }
                                        setPoint(cellGeometry, series, point, prevAngle, endAngle);
                                        prevAngle = endAngle;
                                    }
                                    ++series;
                                    // The index advances for skipped slices too, which keeps the
                                    // point * columnCount + series layout that drawWithContext
                                    // relies on.
                                    ++labelIndex;
                                }
                                if (labelsOn) {
                                    int labelX = (int)Math.round(cellRect.x + cellRect.width / 2.0);
                                    // The caption is centred over the cell and raised by all but
                                    // one caption line.
                                    int labelY = (int)Math.round(cellRect.y - (double)(dataSet.getBandRenderer().getLineHeight() * (labelLines - 1)));
                                    dataSet.getBandRenderer().addLabel(labelX, labelY, point, rowLabels[point], 0);
                                }
                                // Draws slices in increasing order until the first one ending past
                                // 180 degrees, then from the last slice backward. With ends 90,
                                // 270 and 360 the order is 0, 2, 1. Zero-width slices count as
                                // drawn but are not painted.
                                int reverse = 0;
                                int idx = 0;
                                int drawn = 0;
                                while (drawn < columnCount) {
                                    Point2D pt = pointAt(cellGeometry, idx, point);
                                    if (pt.getX() == pt.getY()) {
                                        ++drawn;
                                        if (reverse != 0) {
                                            --idx;
                                            continue;
                                        }
                                        ++idx;
                                        continue;
                                    }
                                    if (reverse == 0 && pt.getY() > 180.0) {
                                        reverse = 1;
                                        idx = columnCount - 1;
                                        continue;
                                    }
                                    ++drawn;
                                    graphics.setColor(new Color(colors[idx % 30]));
                                    int colorIdx = idx;
                                    Color color = graphics.getColor().darker().darker();
                                    // The outline is twice-darkened fill colour, or the background
                                    // colour when depth is 1.
                                    if (depth == 1) {
                                        color = background;
                                    }
                                    ShapeDrawer.drawArc(graphics, rectangleAt(cellGeometry, idx, point), pointAt(cellGeometry, idx, point), previousMode, scale, gap, colorIdx, right, bottom, color, offsetX, offsetY, zoom);
                                    if (reverse != 0) {
                                        --idx;
                                        continue;
                                    }
                                    ++idx;
                                }
                                // The border shrink changed areaWidth and areaHeight, so they are
                                // restored here. Without this, every following cell would shrink
                                // again.
                                if (this.isBordered()) {
                                    areaWidth = (int)cellRect.width;
                                    areaHeight = (int)cellRect.height;
                                }
                                ++point;
                                ++colInRow;
                            }
                            // All points are drawn; the single-pie layout below must not run as
                            // well.
                            return;
                        }
                        catch (Exception e) {
                            // Any failure stops the grid drawing with whatever cells are already
                            // drawn.
                            return;
                        }
                    }
                    return;
                }
                // The grid is still too small for every point, so the search tries the next
                // factor.
                factor += 1.0;
            }
        }
        // Single pie from series 0: margins are taken from the whole area, and the vertical
        // margins plus scale are split evenly above and below.
        insetX = dataSet.getGridRenderer().isRadial() ? areaWidth / 8 : areaWidth / 10;
        insetY = dataSet.getGridRenderer().isRadial() ? areaHeight / 8 : areaHeight / 10;
        areaWidth -= insetX * 2;
        areaHeight -= insetY * 2 + scale;
        if (areaWidth < 0 || areaHeight < 0) {
            return;
        }
        try {
            areaX = bounds.x + insetX;
            areaY = bounds.y + (int)Math.round((double)(insetY * 2 + scale) / 2.0);
            // Squares the pie on the shorter side and centres it on the longer side.
            if (areaWidth < areaHeight) {
                areaY += (areaHeight - areaWidth) / 2;
                areaHeight = areaWidth;
            } else if (areaHeight < areaWidth) {
                areaX += (areaWidth - areaHeight) / 2;
                areaWidth = areaHeight;
            }
            if (previousMode == 3) {
                areaY -= scale;
            }
            double runningTotal = 0.0;
            int unusedCount = 0;
            double pctFrac = this.getFontSize() / 100.0;
            double ratio = pctFrac / (1.0 + pctFrac);
            Rectangle2D.Double cellRect = new Rectangle2D.Double(areaX, areaY, areaWidth, areaHeight);
            int cellW = areaWidth;
            int cellH = areaHeight;
            int cellX = areaX;
            int cellY = areaY;
            // Same border shrink as in the grid layout, rounded through RoundUtil.
            if (isBordered()) {
                double insetW = (double)areaWidth * ratio;
                double insetH = (double)areaHeight * ratio;
                areaX += RoundUtil.round(insetW / 2.0);
                areaY += RoundUtil.round(insetH / 2.0);
                areaWidth = RoundUtil.round((double)areaWidth - insetW);
                areaHeight = RoundUtil.round((double)areaHeight - insetH);
            }
            for (int point = 0; point < rowCount; ++point) {
                setRectangle(cellGeometry, 0, point, areaX, areaY, areaWidth, areaHeight);
                setPoint(cellGeometry, 0, point, 0.0, 0.0);
            }
            double startAngle = 0.0;
            double unusedAngle = 0.0;
            int point = 0;
            int labelIndex = 0;
            while (point < rowCount) {
                // Same skip rule as in the grid layout, checking the entry of series 0 for each
                // point.
                if (!this.isRounded() && (values[0][0][point] == null || originalValues[0][0][point] == null || values[0][0][point].trim().equals("") || originalValues[0][0][point].trim().equals("") || Double.valueOf(values[0][0][point]) <= 0.0 || Double.valueOf(originalValues[0][0][point]) <= 0.0)) {
                    setPoint(cellGeometry, 0, point, startAngle, startAngle);
                    if (dataSet.isLabelsEnabled()) {
                        labels[labelIndex] = null;
                    }
                } else {
                    double endAngle;
                    // Angles accumulate over totals[0] and, unlike the grid layout, are not
                    // rounded to whole degrees.
                    if (!this.isRounded()) {
                        runningTotal += new Double(values[0][0][point]).doubleValue();
                        endAngle = DecimalMath.divide(360.0 * new Double(runningTotal), totals[0]);
                    } else {
                        runningTotal += (double)Math.round(DecimalMath.divide(360.0, rowCount));
                        endAngle = DecimalMath.divide(360.0 * new Double(runningTotal), 360.0);
                    }
                    setPoint(cellGeometry, 0, point, startAngle, endAngle);
                    String pctText = TextLayout2.trim(DecimalMath.divide(Double.valueOf(originalValues[0][0][point]) * 100.0, totals[0]));
                    if (isBordered()) {
                        try {
                            dataSet.setSelectedIndex(0);
                            dataSet.setColIndex(point);
                            if (new Boolean(ExpressionFormatter.evaluate(dataSet, "true", this.getXLabel(), "String"))) {
                                Rectangle2D clipped = ShapeFactory.translatedRectangle(rectangleAt(cellGeometry, 0, point), cellRect, pointAt(cellGeometry, 0, point));
                                setRectangleFrom(cellGeometry, 0, point, clipped);
                            }
                        }
                        catch (Exception exception) {
                        }
                    }
                    dataSet.getGridRenderer().addArcLabel(cellX, cellY, cellW, cellH, startAngle, endAngle, point, 0, TextLayout2.trim(Double.valueOf(originalValues[0][0][point])), pctText, this.singleSeries);
                    if (dataSet.isLabelsEnabled()) {
                        String valueText = dataSet.getGridRenderer().getMode() != 0 && this.singleSeries ? pctText : TextLayout2.trim(Double.valueOf(originalValues[0][0][point]));
                        try {
                            dataSet.setUseFirstSeries(this.singleSeries);
                            dataSet.setSelectedIndex(0);
                            dataSet.setColIndex(point);
                            labels[labelIndex] = ExpressionFormatter.format(ExpressionFormatter.evaluate(dataSet, valueText, dataSet.getLabelsText(), "NUMBER"), dataSet.getTitle());
                        }
                        catch (Exception e) {
                            labels[labelIndex] = valueText;
                        }
                    }
                    setPoint(cellGeometry, 0, point, startAngle, endAngle);
                    startAngle = endAngle;
                }
                ++point;
                ++labelIndex;
            }
            // Same painting order as in the grid layout, walking points instead of series.
            int reverse = 0;
            int idx = 0;
            int drawn = 0;
            while (drawn < rowCount) {
                Point2D pt = pointAt(cellGeometry, 0, idx);
                if (pt.getX() == pt.getY()) {
                    ++drawn;
                    if (reverse != 0) {
                        --idx;
                        continue;
                    }
                    ++idx;
                    continue;
                }
                if (reverse == 0 && pt.getY() > 180.0) {
                    reverse = 1;
                    idx = rowCount - 1;
                    continue;
                }
                ++drawn;
                graphics.setColor(new Color(colors[idx % 30]));
                int colorIdx = idx;
                // Each label-style entry with a non-empty condition is evaluated for this point,
                // and every entry that yields "true" sets the fill colour, so the last match wins.
                for (int entry = 0; entry < dataSet.getLabelStyle().getSize(); ++entry) {
                    if (dataSet.getLabelStyle().getCondition(entry).equals("")) continue;
                    dataSet.setSelectedIndex(0);
                    dataSet.setColIndex(idx);
                    label = ExpressionFormatter.evaluateCondition(dataSet, dataSet.getLabelStyle().getCondition(entry), "String");
                    if (!label.equals("true")) continue;
                    graphics.setColor(new Color(Integer.parseInt(dataSet.getLabelStyle().getColor(entry))));
                }
                // The final fill colour of each slice is recorded modulo 30 and passed to the data
                // set once all slices are drawn.
                baseColors[idx % 30] = graphics.getColor().getRGB();
                Color color = graphics.getColor().darker().darker();
                if (depth == 1) {
                    color = background;
                }
                ShapeDrawer.drawArc(graphics, rectangleAt(cellGeometry, 0, idx), pointAt(cellGeometry, 0, idx), previousMode, scale, gap, colorIdx, right, bottom, color, offsetX, offsetY, zoom);
                if (reverse != 0) {
                    --idx;
                    continue;
                }
                ++idx;
            }
            dataSet.setDataIndexes(baseColors);
        }
        catch (Exception e) {
        }
    }

    /**
     * Reads slots 0 to 3 of the slice at [point][series] as a rectangle.
     */
    private Rectangle2D rectangleAt(double[][][] cells, int series, int point) {
        return new Rectangle2D.Double(cells[point][series][0], cells[point][series][1], cells[point][series][2], cells[point][series][3]);
    }

    /**
     * Reads slots 4 and 5; x is the start angle and y the end angle, as draw stores them.
     */
    private Point2D pointAt(double[][][] cells, int series, int point) {
        return new Point2D.Double(cells[point][series][4], cells[point][series][5]);
    }

    private void setRectangle(double[][][] cells, int series, int point, double x, double y, double width, double height) {
        cells[point][series][0] = x;
        cells[point][series][1] = y;
        cells[point][series][2] = width;
        cells[point][series][3] = height;
    }

    private void setRectangleFrom(double[][][] cells, int series, int point, Rectangle2D rect) {
        cells[point][series][0] = rect.getX();
        cells[point][series][1] = rect.getY();
        cells[point][series][2] = rect.getWidth();
        cells[point][series][3] = rect.getHeight();
    }

    private void setPoint(double[][][] cells, int series, int point, double pointX, double pointY) {
        cells[point][series][4] = pointX;
        cells[point][series][5] = pointY;
    }

    /**
     * For SVG output only, adds one area per stored slice: an arc built from its rectangle shifted
     * by the offsets and from its angles, a formula evaluated for the slice when a group is given,
     * and its label when withLabels is set. It has nothing to add until draw has filled
     * cellGeometry.
     */
    @Override
    public final void drawWithContext(Graphics graphics, int offsetX, int offsetY, double zoom, ReportGroup group, boolean withLabels) {
        if (graphics instanceof SvgGraphics) {
            String expressionText = "";
            String empty = "";
            SvgGraphics svg = (SvgGraphics)graphics;
            if (cellGeometry != null) {
                for (int row = 0; row < cellGeometry.length; ++row) {
                    if (cellGeometry[row] == null) continue;
                    for (int col = 0; col < cellGeometry[row].length; ++col) {
                        Rectangle2D cellBounds = rectangleAt(cellGeometry, col, row);
                        Point2D cellPoint = pointAt(cellGeometry, col, row);
                        Arc2D arc = ShapeFactory.arc(ShapeFactory.rectangle(offsetX + cellBounds.getX(), offsetY + cellBounds.getY(), cellBounds.getWidth(), cellBounds.getHeight()), cellPoint.getX(), cellPoint.getY(), 2, zoom);
                        String formula = "";
                        if (group != null) {
                            dataSet.setSelectedIndex(col);
                            dataSet.setColIndex(row);
                            formula = ChartFormulaEvaluator.evaluateWithText(dataSet.getViewer().reportForm, dataSet, group, "String");
                        }
                        if (withLabels) {
                            // With one series a label is looked up per point. Otherwise point *
                            // columnCount + series is used, matching the order in which draw fills
                            // labels.
                            if (columnCount == 1) {
                                expressionText = labels[row];
                            } else {
                                expressionText = labels[columnCount * row + col];
                            }
                        }
                        svg.addArea(arc, formula, expressionText);
                    }
                }
            }
        }
    }
}
