/*
 * Draws each data column as a line through its points, with markers, reading the values, labels
 * and colors that Graph.recompute prepared. draw clears and refills pointBounds and pointLabels
 * with each drawn point's pixel anchor and label text. drawWithContext later reads these arrays to
 * add one clickable area per point to SVG output, so it does nothing until draw has run. When the
 * graph has a single column and a numeric x axis, draw also fits a least-squares line and draws it
 * across the whole x range.
 */
package app.chart2;

import app.chart.Axis;
import app.chart.ChartComponent;
import app.chart.ExpressionFormatter;
import app.chart.expression.ChartFormulaEvaluator;
import app.draw.LeastSquaresFit;
import app.draw.ShapeDrawer;
import app.render.ReportGroup;
import app.svg.SvgGraphics;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

/**
 * Draws a line graph: a line between consecutive coordinate points,
 * with a marker on each point.
 */
public class LineGraph extends Graph {

    /**
     * Indexed [column][row][0 for x, 1 for y]; holds each drawn point's anchor (x - 5, y + 5). A
     * pair of zeros means the point was not drawn, and drawWithContext skips it.
     */
    int[][][] pointBounds;
    /**
     * Indexed [column][row]; set to "" at the start of draw, null for a skipped point when labels
     * are enabled, otherwise the formatted label text.
     */
    String[][] pointLabels;
    /**
     * Marker styles used only while the graph is selected, picked by column index modulo 6, so the
     * seventh column reuses the first style.
     */
    int[] markerSequence = {2, 4, 7, 6, 5, 3};

    /**
     * bottom is set to 0 after the super call; both connecting-line branches in draw need a
     * nonzero bottom, so this graph draws only markers until setBottom changes it.
     */
    public LineGraph(int chartType, ChartComponent dataSet) {
        super(chartType, dataSet);
        bottom = 0;
    }

    /**
     * Unlike the short constructor, keeps the given bottom, so lines are drawn when it is nonzero.
     */
    public LineGraph(int gtype, int mode, int left, int top, int right, int bottom, int pointSize, int lwidth, int gap, boolean rounded, boolean ready, boolean showLabels,
            ChartComponent dataSet) {
        super(gtype, mode, left, top, right, bottom, pointSize, lwidth, gap, rounded, ready, showLabels, dataSet);
    }

    /**
    * Draws the lines, the markers and the optional trend line.
    */
    @Override
    public final void draw(Graphics g, int offsetX, int offsetY, double scale) {
        // Becomes false at the first point that throws and stays false for the rest of this call,
        // so the marker step at the end of each row stops from then on.
        boolean ready = true;
        Rectangle view = dataSet.getRenderArea();
        areaX = view.x;
        areaY = view.y;
        areaWidth = view.width;
        areaHeight = view.height;
        // Passed to every drawMarker call: the data set's gap when its previous mode is 3,
        // otherwise 1.
        int dg = dataSet.getPreviousMode() == 3 ? dataSet.getGap() : 1;
        Axis xAxis = dataSet.getMarkerRenderer().getAxis(0);
        Axis axis = null;
        // Uses axis 1 for single-series data or when the data set is not included, and axis 2
        // otherwise.
        if (singleSeries || !dataSet.isIncluded()) {
            axis = dataSet.getMarkerRenderer().getAxis(1);
        } else {
            axis = dataSet.getMarkerRenderer().getAxis(2);
        }
        // Allocated anew on every draw, sized from the counts set by the last recompute, so no
        // positions from an earlier draw remain.
        pointBounds = new int[columnCount][rowCount][2];
        pointLabels = new String[columnCount][rowCount];
        for (int j = 0; j < columnCount; j++) {
            for (int i = 0; i < rowCount; i++) {
                pointLabels[j][i] = "";
                for (int x = 0; x < 2; x++) {
                    pointBounds[j][i][x] = 0;
                }
            }
        }
        //Only primary data if primary and secondary are the same.
        boolean samePrimarySecondary = primaryType == secondaryType;
        // px and py hold the previous drawn point of the current column; -1 means there is none
        // yet.
        int px = 0, py = 0, next_px = 0, next_py = 0;
        if (singleSeries) {
            // Clears the label slots for rowCount * columnCount points before they are added
            // below.
            dataSet.getGridRenderer().resetLabels(rowCount * columnCount);
        } else {
            dataSet.getGridRenderer().resetExtraLabels(rowCount * columnCount);
        }
        //Draw each line here.
        int pointCount = 0;
        for (int j = 0; j < columnCount; j++) {
            // Color indexes wrap every 30 columns.
            g.setColor(new Color(colors[j % 30]));
            // If primary and secondary types are the same, then check whether this column should be drawn.
            if ((!samePrimarySecondary) || (activeIndex != j) || (!singleSeries)) {
                // Resets per column so its first point starts no segment. A skipped blank row
                // leaves px and py unchanged, so the line joins the points on either side of the
                // gap.
                px = -1;
                py = -1;
                for (int i = 0; i < rowCount; i++) {
                    if (singleSeries) {
                        // Only category 0 of values is drawn. Outside single-series mode,
                        // recompute copied the active column into values[0][0], so the original
                        // value is checked at activeIndex.
                        if ((values[0][j][i] == null) || (originalValues[0][j][i] == null)
                                || (values[0][j][i].trim().equals("") || originalValues[0][j][i].trim().equals(""))) {
                            if (dataSet.isLabelsEnabled()) {
                                pointLabels[j][i] = null;
                            }
                            continue;
                        }
                    } else if ((values[0][j][i] == null) || (originalValues[0][activeIndex][i] == null)
                            || (values[0][j][i].trim().equals("") || originalValues[0][activeIndex][i].trim().equals(""))) {
                        if (dataSet.isLabelsEnabled()) {
                            pointLabels[j][i] = null;
                        }
                        continue;
                    }
                    try {
                        // The row label is parsed as the x value; a non-numeric label throws and
                        // reaches the catch below.
                        next_px = areaX + xAxis.toPixel(Double.valueOf(rowLabels[i]).doubleValue());
                        next_py = areaY + axis.toPixel(Double.valueOf(values[0][j][i]).doubleValue());
                        if (singleSeries) {
                            dataSet.getGridRenderer().addLabel(next_px, next_py, i, j, "(" + rowLabels[i] + "," + values[0][j][i] + ")", null,
                                    singleSeries);
                        } else {
                            dataSet.getGridRenderer().addExtraLabel(next_px, next_py, i, dataSet.getPreviousIndex(), "(" + rowLabels[i] + "," + values[0][j][i] + ")",
                                    singleSeries);
                        }
                        pointBounds[j][i][0] = next_px - 5;
                        pointBounds[j][i][1] = next_py + 5;
                        if (dataSet.isLabelsEnabled()) {
                            String labelText = "(" + rowLabels[i] + "," + values[0][j][i] + ")";
                            try {
                                // The data set's selection state is set before evaluation so the
                                // label expression sees this point; any failure falls back to the
                                // plain "(x,y)" text.
                                dataSet.setUseFirstSeries(singleSeries);
                                dataSet.setSelectedIndex(j);
                                dataSet.setColIndex(i);
                                pointLabels[j][i] = ExpressionFormatter.format(
                                        ExpressionFormatter.evaluate(dataSet, labelText, dataSet.getLabelsText(), "STRING"),
                                        dataSet.getTitle());
                            } catch (Exception e) {
                                pointLabels[j][i] = labelText;
                            }
                        }
                        pointCount++;
                        // A segment is drawn only from the second drawn point on. In mode 3,
                        // this.scale (the data set's gap, not the scale parameter) shifts the
                        // shape: from (10,50) to (30,40) with 4 gives x {10,14,34,30} and y
                        // {50,46,36,40}.
                        if (px != -1 && py != -1) {
                            if ((dataSet.getPreviousMode() == 3) && bottom != 0) {
                                ShapeDrawer.drawPolylineMode(g,
                                        new int[]{px, px + this.scale, next_px + this.scale, next_px},
                                        new int[]{py, py - this.scale, next_py - this.scale, next_py}, right, bottom, offsetX, offsetY, scale, gap);
                            } else if (bottom != 0) {
                                ShapeDrawer.drawThickLine(g, px, py, next_px, next_py, right, bottom, offsetX, offsetY, scale);
                            }
                            if (isSelected()) {
                                // Draws the marker of the previous point.
                                ShapeDrawer.drawMarker(g, px, py, getOpacity(), markerSequence[j % 6], pointSize, dg, offsetX, offsetY, scale);
                            } else {
                                ShapeDrawer.drawMarker(g, px, py, getOpacity(), lineWidth, pointSize, dg, offsetX, offsetY, scale);
                            }
                        }
                        // The last row is never a previous point, so its marker is drawn here.
                        if (i == (rowCount - 1)) {
                            if (isSelected()) {
                                ShapeDrawer.drawMarker(g, next_px, next_py, getOpacity(), markerSequence[j % 6], pointSize, dg, offsetX, offsetY, scale);
                            } else {
                                ShapeDrawer.drawMarker(g, next_px, next_py, getOpacity(), lineWidth, pointSize, dg, offsetX, offsetY, scale);
                            }
                        }
                        px = next_px;
                        py = next_py;
                    } catch (Exception e) {
                        ready = false;
                    }
                    if (ready) {
                        // After a successful point, px and py equal the current point, so this
                        // draws its marker.
                        if (isSelected()) {
                            ShapeDrawer.drawMarker(g, px, py, getOpacity(), markerSequence[j % 6], pointSize, dg, offsetX, offsetY, scale);
                        } else {
                            ShapeDrawer.drawMarker(g, px, py, getOpacity(), lineWidth, pointSize, dg, offsetX, offsetY, scale);
                        }

                        if (getLineWidth() == 0 && isSelected()) {
                        }

                    }
                }
            }
        }
        //Drawing the trend line.
        if (showTrendLine && rowCount > 1 && columnCount == 1 && dataSet.getChartType() == 2) {
            //Only try to draw trend lines with only one series.
            double[] xs = new double[rowCount];
            // Only the first n entries are filled, one for each row whose label and value both
            // parse.
            double[] ys = new double[rowCount];
            int n = 0;
            for (int i = 0; i < rowCount; i++) {
                // Rows whose label or value is empty or non-numeric are left out of the fit, as
                // the main loop skips them.
                try {
                    double xv = Double.valueOf(rowLabels[i]).doubleValue();
                    double yv = Double.valueOf(values[0][0][i]).doubleValue();
                    xs[n] = xv;
                    ys[n] = yv;
                    n++;
                } catch (Exception e) {
                }
            }
            // At least two points are needed for a fit.
            if (n > 1) {
                LeastSquaresFit fit = new LeastSquaresFit(n, java.util.Arrays.copyOf(xs, n), java.util.Arrays.copyOf(ys, n));
                // Used as y = coeff[1] * x + coeff[0], so coeff[0] is the intercept and coeff[1]
                // the slope.
                double[] coeff = fit.solve();
                //Now we have the linear params.
                int y1 = areaY + axis.toPixel((coeff[1] * xAxis.getMin()) + coeff[0]);
                // The line runs over the full x-axis range, not just between the first and last
                // data points.
                int y2 = areaY + axis.toPixel((coeff[1] * xAxis.getMax()) + coeff[0]);
                int x1 = areaX + xAxis.toPixel(xAxis.getMin());
                int x2 = areaX + xAxis.toPixel(xAxis.getMax());
                g.setColor(trendColor);
                // Here trendWidth and trendStyle fill the argument slots that take right and
                // bottom in the segment call above.
                ShapeDrawer.drawThickLine(g, x1, y1, x2, y2, trendWidth, trendStyle, offsetX, offsetY, scale);
            }
        }
    }

    /**
     * @param g the graphics it is drawn on.
     * @param offsetX the offset in the x direction.
     * @param offsetY the offset in the y direction.
     * @param scale the scale at which to draw it.
     */
    @Override
    public final void drawWithContext(Graphics g, int offsetX, int offsetY, double scale, ReportGroup group, boolean addLabels) {
        // Areas are added only to SVG output; any other Graphics is left untouched.
        if (g instanceof SvgGraphics) {
            int xpos = 0;
            int ypos = 0;
            String fullLabel = "";
            String labelText = "";
            SvgGraphics svg = (SvgGraphics) g;
            if (pointBounds != null) {
                for (int j = 0; j < pointBounds.length; j++) {
                    if (pointBounds[j] != null) {
                        for (int i = 0; i < pointBounds[j].length; i++) {
                            // Skips points that draw left at zero.
                            if (pointBounds[j][i][0] == 0 && pointBounds[j][i][1] == 0) {
                                continue;
                            }
                            // Offsets are added before scaling, as in the ellipse below.
                            xpos = pointBounds[j][i][0] + offsetX;
                            ypos = pointBounds[j][i][1] + offsetY;
                            if (group != null) {
                                // The point's selection is stored on the data set before
                                // evaluation, as in draw. Without a group, fullLabel stays "".
                                dataSet.setSelectedIndex(j);
                                dataSet.setColIndex(i);
                                fullLabel = ChartFormulaEvaluator.evaluateWithText(dataSet.getViewer().reportForm, dataSet, group, "String");
                            }
                            if (addLabels) {
                                // Without addLabels, labelText is never set and stays "".
                                labelText = pointLabels[j][i];
                            }
                            // For xpos 100, ypos 200 and scale 1, the area is the 5-by-5 ellipse
                            // bounded at (105, 190).
                            svg.addArea(new Ellipse2D.Double((xpos * scale) + (5 * scale), (ypos * scale) - (5 * scale) - 5, 5 * scale, 5 * scale),
                                    fullLabel, labelText);
                        }
                    }
                }
            }
        }
    }
}
