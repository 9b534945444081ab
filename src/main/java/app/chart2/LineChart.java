/*
 * Draws each data series of a chart as a thick polyline in the current render area. The draw
 * method reads the render area and the x and y axes from the data set, resets the per-draw point
 * and label buffers and the grid renderer's labels, then samples a curve across the x range for
 * each series. Pixel positions come from the axes' toPixel, shifted by the area origin. Title,
 * subtitle and the x/y bounds are plain fields set through accessors before drawing.
 */
package app.chart2;

import app.chart.Axis;
import app.chart.ChartComponent;
import app.draw.Curve;
import app.draw.ShapeDrawer;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class LineChart extends Graph {
    /**
     * Indexed as [column][row][0 for x, 1 for y] and rebuilt as zeros on every draw.
     */
    int[][][] points;
    String[][] labels;
    int[] colorOrder = {2, 4, 7, 6, 5, 3};
    String title;
    String subtitle;
    /**
     * yMin and yMax are passed to Curve.evaluate for every sample; xMin and xMax bound the sampled
     * x values after truncation to int.
     */
    double yMin;
    double yMax;
    double xMin;
    double xMax;

    public LineChart(int type, ChartComponent dataSet) {
        super(type, dataSet);
    }

    public LineChart(int type, int mode, ChartComponent dataSet) {
        super(type, mode, dataSet);
    }

    public LineChart(int type, int mode, int left, int top, int right, int bottom, int pointSize, int lwidth, int gap, boolean rounded, boolean ready, boolean showLabels, ChartComponent dataSet) {
        super(type, mode, left, top, right, bottom, pointSize, lwidth, gap, rounded, ready, showLabels, dataSet);
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setYMin(double yMin) {
        this.yMin = yMin;
    }

    public final double getYMin() {
        return this.yMin;
    }

    public final void setYMax(double yMax) {
        this.yMax = yMax;
    }

    public final double getYMax() {
        return this.yMax;
    }

    public final void setXMin(double xMin) {
        this.xMin = xMin;
    }

    public final double getXMin() {
        return this.xMin;
    }

    public final void setXMax(double xMax) {
        this.xMax = xMax;
    }

    @Override
    public final void draw(Graphics g, int offsetX, int offsetY, double scale) {
        // The area is re-read on every draw, so areaX and areaY follow the current layout before
        // any pixel is computed.
        Rectangle rect = this.dataSet.getRenderArea();
        this.areaX = rect.x;
        this.areaY = rect.y;
        this.areaWidth = rect.width;
        this.areaHeight = rect.height;
        Axis xAxis = this.dataSet.getMarkerRenderer().getAxis(0);
        Axis yAxis = this.dataSet.getMarkerRenderer().getAxis(1);
        // Fresh String arrays hold null, so the loop below sets every label to an empty string.
        this.points = new int[this.columnCount][this.rowCount][2];
        this.labels = new String[this.columnCount][this.rowCount];

        for(int col = 0; col < this.columnCount; ++col) {
            for(int row = 0; row < this.rowCount; ++row) {
                this.labels[col][row] = "";

                for(int k = 0; k < 2; ++k) {
                    this.points[col][row][k] = 0;
                }
            }
        }

        boolean sameType = this.primaryType == this.secondaryType;
        if (this.singleSeries) {
            // Clears one label slot per column-row pair, using the main label set in single-series
            // mode and the extra set otherwise.
            this.dataSet.getGridRenderer().resetLabels(this.rowCount * this.columnCount);
        } else {
            this.dataSet.getGridRenderer().resetExtraLabels(this.rowCount * this.columnCount);
        }

        for(int series = 0; series < this.columnCount; ++series) {
            // Colour choice wraps every 30 series.
            g.setColor(new Color(this.colors[series % 30]));
            // A series is skipped only when both types match, single-series mode is on and it is
            // the active index.
            if (!sameType || this.activeIndex != series || !this.singleSeries) {
                int prevX = -1;
                int prevY = -1;
                // sample the curve in about 100 steps across the x range
                int step = Math.max(1, (int)(this.xMax - this.xMin) / 100);

                for(int value = (int)this.xMin; value <= (int)this.xMax; value += step) {
                    int px = this.areaX + xAxis.toPixel((double)value);
                    int py = this.areaY + yAxis.toPixel(Curve.evaluate(value, this.yMin, this.yMax));
                    // The first sample becomes its own previous point, so the first segment has
                    // zero length instead of starting from -1.
                    if (value == (int)this.xMin) {
                        prevX = px;
                        prevY = py;
                    }

                    ShapeDrawer.drawThickLine(g, prevX, prevY, px, py, this.right, this.bottom, offsetX, offsetY, scale);
                    if (prevX != -1 && prevY != -1) {
                        prevX = px;
                        prevY = py;
                    } else {
                        prevX = px;
                        prevY = py;
                    }
                }
            }
        }

    }
}
