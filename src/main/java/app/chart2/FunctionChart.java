/*
 * Plots one curve, sampled with Curve.evaluate at integer x positions from minX to maxX, and joins
 * neighbouring samples with thick lines. Each sample is mapped into the render area through the x
 * and y axes of the data set's marker renderer. The setters hold the x range, two pairs of y
 * bounds and mode2, which picks one pair, so they must be set before draw. The arguments to
 * Curve.evaluate do not depend on the series, so every series draws the same curve, each in its
 * own colour.
 */
package app.chart2;

import app.chart.Axis;
import app.chart.ChartComponent;
import app.draw.Curve;
import app.draw.ShapeDrawer;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class FunctionChart extends Graph {
    int[][][] hitBoxes;
    String[][] labels;
    int[] markerOrder = new int[]{2, 4, 7, 6, 5, 3};
    String width;
    String caption;
    double minValue;
    double maxValue;
    double minX;
    double maxX;
    /**
     * Picks the curve in draw: 0 evaluates Curve.evaluate with 0 between minY and maxY; any other
     * value, including the default 1, passes 1 with minValue and maxValue.
     */
    int mode2 = 1;
    String format;
    String legend;
    double minY;
    double maxY;

    public FunctionChart(int type, ChartComponent dataSet) {
        super(type, dataSet);
    }

    public FunctionChart(int type, int mode, ChartComponent dataSet) {
        super(type, mode, dataSet);
    }

    public FunctionChart(int type, int mode, int left, int top, int right, int bottom, int pointSize, int lwidth, int gap, boolean rounded, boolean ready, boolean showLabels, ChartComponent dataSet) {
        super(type, mode, left, top, right, bottom, pointSize, lwidth, gap, rounded, ready, showLabels, dataSet);
    }

    public final void setWidth(String width) {
        this.width = width;
    }

    public final String getWidth() {
        return width;
    }

    public final void setCaption(String string) {
        caption = string;
    }

    public final String getCaption() {
        return caption;
    }

    public final void setMinValue(double number) {
        minValue = number;
    }

    public final double getMinValue() {
        return minValue;
    }

    public final void setMaxValue(double number) {
        maxValue = number;
    }

    public final double getMaxValue() {
        return maxValue;
    }

    public final void setMinX(double number) {
        minX = number;
    }

    public final double getMinX() {
        return minX;
    }

    public final void setMaxX(double number) {
        maxX = number;
    }

    public final void setMode2(int mode) {
        mode2 = mode;
    }

    public final int getMode2() {
        return mode2;
    }

    public final void setFormat(String string) {
        format = string;
    }

    public final String getFormat() {
        return format;
    }

    public final void setLegend(String string) {
        legend = string;
    }

    public final String getLegend() {
        return legend;
    }

    public final void setMinY(double number) {
        minY = number;
    }

    public final double getMinY() {
        return minY;
    }

    public final void setMaxY(double number) {
        maxY = number;
    }

    public final double getMaxY() {
        return maxY;
    }

    @Override
    public final void draw(Graphics graphics, int offsetX, int offsetY, double zoom) {
        // The render area and both axes are read again on every call, so a resize between calls
        // applies on the next draw.
        Rectangle rectangle = dataSet.getRenderArea();
        areaX = rectangle.x;
        areaY = rectangle.y;
        areaWidth = rectangle.width;
        areaHeight = rectangle.height;
        Axis xAxis = dataSet.getMarkerRenderer().getAxis(0);
        Axis yAxis = dataSet.getMarkerRenderer().getAxis(1);
        // The tables are rebuilt at columnCount by rowCount on each draw and cleared, with ""
        // labels and zero offsets, so nothing is kept from an earlier call.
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
        // When primary and secondary types match in single-series mode, the active series is
        // skipped in the loop below.
        int sameType = primaryType == secondaryType ? 1 : 0;
        // The grid renderer keeps separate label sets for single-series and extra drawing, and
        // only the matching set is cleared, sized for rowCount * columnCount entries.
        if (singleSeries) {
            dataSet.getGridRenderer().resetLabels(rowCount * columnCount);
        } else {
            dataSet.getGridRenderer().resetExtraLabels(rowCount * columnCount);
        }
        for (int series = 0; series < columnCount; ++series) {
            // Colours repeat every 30 series, because the palette index is taken modulo 30.
            graphics.setColor(new Color(colors[series % 30]));
            if (sameType != 0 && activeIndex == series && singleSeries) continue;
            int prevX = -1;
            int prevY = -1;
            // at least one unit per step, so narrow ranges still terminate
            int step = Math.max(1, (int)(maxX - minX) / 100);
            // The cast to int happens before the division, so a range of 250.7 gives 250 / 100 =
            // 2, and a range of 50 gives 0, which is raised to 1. Samples then run at (int)minX,
            // (int)minX + step and so on, up to the truncated maxX.
            int v = (int)minX;
            while (v <= (int)maxX) {
                int screenX = areaX + xAxis.toPixel((double)v);
                int screenY;
                if (mode2 == 0) {
                    screenY = areaY + yAxis.toPixel(Curve.evaluate(0, v, minY, maxY));
                } else {
                    screenY = areaY + yAxis.toPixel(Curve.evaluate(1, v, minValue, maxValue));
                }
                // On the first sample the previous point is set to the current one, so the first
                // line has zero length and no segment is drawn from the (-1, -1) start values.
                if (v == (int)minX) {
                    prevX = screenX;
                    prevY = screenY;
                }
                ShapeDrawer.drawThickLine(graphics, prevX, prevY, screenX, screenY, right, bottom, offsetX, offsetY, zoom);
                if (prevX != -1 && prevY != -1) {
                    prevX = screenX;
                    prevY = screenY;
                } else {
                    prevX = screenX;
                    prevY = screenY;
                }
                v += step;
            }
        }
    }
}
