/*
 * Draws each series as markers. The x of each point is its row label and the y is the series
 * value, both parsed as numbers and mapped through the marker renderer's axes. For every plotted
 * point it also registers an "(x,y)" label with the grid renderer and records a small hit box.
 * When labels are enabled, it formats the label text through ExpressionFormatter. Blank or
 * unparsable entries produce no marker, and scaleMode decides whether x first passes through
 * Curve.transform.
 */
package app.chart2;

import app.chart.Axis;
import app.chart.ChartComponent;
import app.chart.ExpressionFormatter;
import app.draw.Curve;
import app.draw.ShapeDrawer;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class ScatterChart extends Graph {
    int[][][] hitBoxes;
    String[][] labels;
    /**
     * 1 sends each parsed x value through Curve.transform before the axis mapping; any other value
     * maps it directly.
     */
    int scaleMode = 1;
    int markerGap = 0;

    public ScatterChart(int type, ChartComponent dataSet) {
        super(type, dataSet);
        // Only this constructor sets bottom to 0; the full constructor passes its own bottom to
        // Graph.
        bottom = 0;
    }

    public ScatterChart(int type, int mode, int left, int top, int right, int bottom, int pointSize, int lwidth, int gap, boolean rounded, boolean ready, boolean showLabels, ChartComponent dataSet) {
        super(type, mode, left, top, right, bottom, pointSize, lwidth, gap, rounded, ready, showLabels, dataSet);
    }

    public final void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public final int getScaleMode() {
        return scaleMode;
    }

    public final void setGap(int markerGap) {
        this.markerGap = markerGap;
    }

    public final int getMarkerGap() {
        return markerGap;
    }

    @Override
    public final void draw(Graphics graphics, int offsetX, int offsetY, double zoom) {
        int ok = 1;
        Rectangle rectangle = dataSet.getRenderArea();
        areaX = rectangle.x;
        areaY = rectangle.y;
        areaWidth = rectangle.width;
        areaHeight = rectangle.height;
        // Marker size is scaled by the data set's gap when its previous mode is 3, and by 1
        // otherwise.
        int lineScale = dataSet.getPreviousMode() == 3 ? dataSet.getGap() : 1;
        Axis xAxis = dataSet.getMarkerRenderer().getAxis(0);
        Axis yAxis = dataSet.getMarkerRenderer().getAxis(1);
        // The tables are rebuilt at columnCount by rowCount on each draw, with "" labels and zero
        // hit boxes, so stale entries never survive.
        hitBoxes = new int[columnCount][rowCount][2];
        labels = new String[columnCount][rowCount];
        for (int row = 0; row < columnCount; ++row) {
            for (int col = 0; col < rowCount; ++col) {
                labels[row][col] = "";
                for (int k = 0; k < 2; ++k) {
                    hitBoxes[row][col][k] = 0;
                }
            }
        }
        int sameType = primaryType == secondaryType ? 1 : 0;
        if (singleSeries) {
            dataSet.getGridRenderer().resetLabels(rowCount * columnCount);
        } else {
            dataSet.getGridRenderer().resetExtraLabels(rowCount * columnCount);
        }
        for (int series = 0; series < columnCount; ++series) {
            graphics.setColor(new Color(colors[series % 30]));
            // In single-series mode with matching primary and secondary types, the active series
            // draws nothing.
            if (sameType != 0 && activeIndex == series && singleSeries) continue;
            int prevX = -1;
            int prevY = -1;
            // This is set when the final row draws its own marker, so the check after the loop
            // does not draw that marker a second time.
            boolean lastDrawn = false;
            for (int point = 0; point < rowCount; ++point) {
                // The null test on each entry comes before its trim, so trim never sees null. When
                // labels are enabled, the slot is set to null to mark the point as missing;
                // otherwise it keeps "".
                if (values[0][series][point] == null || originalValues[0][series][point] == null || values[0][series][point].trim().equals("") || originalValues[0][series][point].trim().equals("")) {
                    if (!dataSet.isLabelsEnabled()) continue;
                    labels[series][point] = null;
                    continue;
                }
                try {
                    int screenX;
                    if (scaleMode == 1) {
                        screenX = areaX + xAxis.toPixel(Curve.transform(Double.valueOf(rowLabels[point])));
                    } else {
                        screenX = areaX + xAxis.toPixel(Double.valueOf(rowLabels[point]));
                    }
                    // Double.valueOf throws NumberFormatException for text that is not a number,
                    // and the catch below then skips the point.
                    int screenY = areaY + yAxis.toPixel(Double.valueOf(values[0][series][point]));
                    if (singleSeries) {
                        // The label shows the raw texts: row label 3 and value 7.5 give "(3,7.5)".
                        // In single-series mode the label is keyed by the series; otherwise it is
                        // keyed by the data set's previous index.
                        dataSet.getGridRenderer().addLabel(screenX, screenY, point, series, "(" + rowLabels[point] + "," + values[0][series][point] + ")", null, this.singleSeries);
                    } else {
                        dataSet.getGridRenderer().addExtraLabel(screenX, screenY, point, dataSet.getPreviousIndex(), "(" + rowLabels[point] + "," + values[0][series][point] + ")", this.singleSeries);
                    }
                    // Only an anchor is stored, 5 pixels left of and 5 pixels below the point in
                    // screen coordinates.
                    hitBoxes[series][point][0] = screenX - 5;
                    hitBoxes[series][point][1] = screenY + 5;
                    if (dataSet.isLabelsEnabled()) {
                        String label = "(" + rowLabels[point] + "," + values[0][series][point] + ")";
                        try {
                            // The data set's selection is pointed at this series and point so the
                            // labels expression is evaluated for them. Any failure falls back to
                            // the plain "(x,y)" text.
                            dataSet.setUseFirstSeries(this.singleSeries);
                            dataSet.setSelectedIndex(series);
                            dataSet.setColIndex(point);
                            labels[series][point] = ExpressionFormatter.format(ExpressionFormatter.evaluate(dataSet, label, dataSet.getLabelsText(), "STRING"), dataSet.getTitle());
                        }
                        catch (Exception e) {
                            labels[series][point] = label;
                        }
                    }
                    // Markers lag one point behind: each plotted point draws the previous point's
                    // marker. The point at index rowCount - 1 also draws its own; otherwise the
                    // last plotted point's marker is drawn after the loop.
                    if (prevX != -1 && prevY != -1) {
                        if (point == rowCount - 1) {
                            ShapeDrawer.drawMarker(graphics, screenX, screenY, this.getOpacity(), lineWidth, pointSize, lineScale, offsetX, offsetY, zoom);
                            lastDrawn = true;
                        }
                        ShapeDrawer.drawMarker(graphics, prevX, prevY, this.getOpacity(), lineWidth, pointSize, lineScale, offsetX, offsetY, zoom);
                        prevX = screenX;
                        prevY = screenY;
                        continue;
                    }
                    prevX = screenX;
                    prevY = screenY;
                }
                catch (Exception e) {
                    // A failed point leaves prevX and prevY unchanged, so the next good point
                    // draws the marker of the last good one. ok only records that a failure
                    // happened.
                    ok = 0;
                }
            }
            // Draws the last plotted point's marker when the final row did not. This covers a
            // series with a single good point and a series whose last rows are blank.
            if (prevX != -1 && prevY != -1 && !lastDrawn) {
                ShapeDrawer.drawMarker(graphics, prevX, prevY, this.getOpacity(), lineWidth, pointSize, lineScale, offsetX, offsetY, zoom);
            }
        }
    }
}
