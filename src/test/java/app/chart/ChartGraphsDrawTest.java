/*
 * Checks that each chart mode puts the expected element type first among its series elements and
 * paints pixels where its data should fall. A test builds a chart through chart() or by hand,
 * renders it with draw() into the shared img field, then reads that image through is, near, count
 * and the extent scanners. It compares what it finds against pixel(), which maps data values
 * through the chart's own axes. So draw must run before any pixel is read, and each draw replaces
 * the image left by the one before.
 */
package app.chart;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.chart2.AreaSeries;
import app.chart2.BarChart;
import app.chart2.BarPlot;
import app.chart2.BarRenderer;
import app.chart2.CandleSeries;
import app.chart2.ContourFillRenderer;
import app.chart2.CurvePlot;
import app.chart2.DotChart;
import app.chart2.FunctionChart;
import app.chart2.FunctionSeries;
import app.chart2.LineChart;
import app.chart2.LineGraph;
import app.chart2.LineSeries;
import app.chart2.PieChart;
import app.chart2.PointSeries;
import app.chart2.RadarChart;
import app.chart2.RangeBarSeries;
import app.chart2.ScatterChart;
import app.chart2.SeriesValuePainter;
import app.chart2.TreemapChart;
import com.quadebex.viewer.report.preview.UbiViewer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * Each graph type drawn by a chart on an image: its pixels must stand where its data put them.
 * Charts are built as a report builds them: a chart of the default type gets its data, is
 * switched to the type (which converts its graph), and gets its data again.
 */
class ChartGraphsDrawTest {

    /**
     * The chart and the image share this size, so a chart drawn at origin 0,0 with scale 1.0
     * covers the image exactly and its coordinates are image pixels.
     */
    private static final int W = 400;
    private static final int H = 300;
    /**
     * Set anew by every draw() and read by every pixel helper, so a test that reads pixels before
     * drawing would fail on a null image.
     */
    private BufferedImage img;

    /**
     * Wraps each String array as one data row in a raw Vector, the form loadData and
     * loadColumnData take.
     */
    private static Vector rows(String[]... rows) {
        Vector v = new Vector();
        for (String[] r : rows) {
            v.addElement(r);
        }
        return v;
    }

    /**
     * The same rows are loaded before and after setMode; the chart gets its viewer before the
     * first load.
     */
    private ChartComponent chart(int mode, String[]... rows) {
        ChartComponent c = new ChartComponent(0, 0, W, H, 1);
        c.setViewer(new UbiViewer());
        c.loadData(rows(rows));
        c.setMode(mode);
        c.loadData(rows(rows));
        return c;
    }

    private ChartComponent draw(ChartComponent c) {
        // A fresh RGB image filled white, so a pixel the chart leaves alone stays white and
        // matches no palette colour.
        img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, W, H);
        // Drawn at offset 0,0 and scale 1.0, which lets pixel() add only the render area's origin
        // and no other shift.
        c.draw(g, 0, 0, 1.0);
        g.dispose();
        return c;
    }

    private static Color color(ChartComponent c, int i) {
        // The chart's colour at index i: new Color(int) reads the low 24 bits as RGB and ignores
        // alpha. Tests treat it as the colour of the i-th series or, in single-series graphs, the
        // i-th category or slice.
        return new Color(c.getValues()[i]);
    }

    private boolean is(int x, int y, Color want) {
        // Coordinates off the image count as no match, so near() and the scanners can probe past
        // the edges without an exception.
        if (x < 0 || y < 0 || x >= W || y >= H) {
            return false;
        }
        Color p = new Color(img.getRGB(x, y));
        // Tolerance is the summed channel difference, below 40. Example: a pixel of 230,240,250
        // against white differs by 25 + 15 + 5 = 45 and does not match, while antialiased edges
        // close to the colour do.
        return Math.abs(p.getRed() - want.getRed()) + Math.abs(p.getGreen() - want.getGreen()) + Math.abs(p.getBlue() - want.getBlue()) < 40;
    }

    /**
     * Searches a square of side 2r + 1 around x,y (49 pixels for r = 3) and stops at the first
     * match, allowing for line width and rounding.
     */
    private boolean near(int x, int y, Color want, int r) {
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                if (is(x + dx, y + dy, want)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Pixel position of a value on axis 0 (x) or 1 (y), as the chart's axes place it. */
    private static int pixel(ChartComponent c, int axis, double value) {
        Rectangle area = c.getRenderArea();
        // The axis' toPixel result is taken as an offset inside the render area, so the area's x
        // or y origin is added to it.
        return (axis == 0 ? area.x : area.y) + c.getMarkerRenderer().getAxis(axis).toPixel(value);
    }

    /** Number of pixels of the colour in the box. */
    private int count(Rectangle box, Color want) {
        // Counts over columns box.x up to but not including box.x + width, and the same for rows.
        int n = 0;
        for (int x = box.x; x < box.x + box.width; x++) {
            for (int y = box.y; y < box.y + box.height; y++) {
                if (is(x, y, want)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Topmost and bottommost rows holding the colour in the columns x0..x1. */
    private int[] verticalExtent(int x0, int x1, Color want) {
        int top = -1;
        int bottom = -1;
        // For each row, one matching pixel among columns x0 to x1 - 1 is enough, so the inner loop
        // breaks there; top is set once, bottom moves down with every matching row. Both stay -1
        // if the colour never appears.
        for (int y = 0; y < H; y++) {
            for (int x = x0; x < x1; x++) {
                if (is(x, y, want)) {
                    if (top < 0) {
                        top = y;
                    }
                    bottom = y;
                    break;
                }
            }
        }
        return new int[] {top, bottom};
    }

    /** Leftmost and rightmost columns holding the colour in the rows y0..y1 of the plot. */
    private int[] horizontalExtent(ChartComponent c, int y0, int y1, Color want) {
        // Only the plot's columns are scanned, so a legend or labels beside the render area in the
        // same colour cannot widen the result.
        Rectangle area = c.getRenderArea();
        int left = -1;
        int right = -1;
        for (int x = area.x; x < area.x + area.width; x++) {
            for (int y = y0; y < y1; y++) {
                if (is(x, y, want)) {
                    if (left < 0) {
                        left = x;
                    }
                    right = x;
                    break;
                }
            }
        }
        return new int[] {left, right};
    }

    /**
     * Each category's bar of a one-series vertical bar graph (bars coloured by category) runs
     * from the value axis' zero up to its value.
     */
    private void assertBars(ChartComponent c, double... values) {
        // The render area is cut into n equal slots by integer division, one per category.
        // Example: width 300 and three values give columns x to x + 99, x + 100 to x + 199 and x +
        // 200 to x + 299; each bar's top must lie within 3 pixels of its value and its bottom
        // within 3 of zero.
        Rectangle area = c.getRenderArea();
        int n = values.length;
        for (int i = 0; i < n; i++) {
            int[] e = verticalExtent(area.x + area.width * i / n, area.x + area.width * (i + 1) / n, color(c, i));
            assertTrue(e[0] >= 0, "bar " + i + " drawn");
            assertTrue(Math.abs(e[0] - pixel(c, 1, values[i])) <= 3, "bar " + i + " top " + e[0] + " at " + pixel(c, 1, values[i]));
            assertTrue(Math.abs(e[1] - pixel(c, 1, 0)) <= 3, "bar " + i + " bottom " + e[1] + " at " + pixel(c, 1, 0));
        }
    }

    @Test
    void barGraphDrawsBarsUpToTheirValues() {
        // Each row is category, series name, value and an empty fourth column; here a single
        // series S over three categories.
        ChartComponent c = draw(chart(1, new String[] {"a", "S", "10", ""}, new String[] {"b", "S", "40", ""}, new String[] {"c", "S", "20", ""}));
        assertTrue(c.getSeriesElements()[0] instanceof BarRenderer);
        assertBars(c, 10, 40, 20);
    }

    @Test
    void cylinderGraphDrawsBarsUpToTheirValues() {
        ChartComponent c = draw(chart(3, new String[] {"a", "S", "30", ""}, new String[] {"b", "S", "15", ""}));
        assertTrue(c.getSeriesElements()[0] instanceof BarChart);
        assertBars(c, 30, 15);
    }

    @Test
    void stackedBarGraphDrawsHorizontalBarsAsLongAsTheirValues() {
        // The bars lie horizontally, the first category in the upper half of the plot and the
        // second in the lower half. Measured from their leftmost to their rightmost pixel, the bar
        // for 30 must be three times as long as the one for 10, within 0.15.
        ChartComponent c = draw(chart(2, new String[] {"a", "S", "10", ""}, new String[] {"b", "S", "30", ""}));
        assertTrue(c.getSeriesElements()[0] instanceof BarPlot);
        Rectangle area = c.getRenderArea();
        int[] a = horizontalExtent(c, area.y, area.y + area.height / 2, color(c, 0));
        int[] b = horizontalExtent(c, area.y + area.height / 2, area.y + area.height, color(c, 1));
        assertTrue(a[0] >= 0 && b[0] >= 0);
        assertEquals(3.0, (double) (b[1] - b[0]) / (a[1] - a[0]), 0.15);
    }

    @Test
    void multiLineGraphPassesThroughItsValues() {
        // Two series, S and T, over the same three categories; series j is looked for in colour j.
        ChartComponent c = draw(chart(4, new String[] {"a", "S", "10", ""}, new String[] {"b", "S", "35", ""}, new String[] {"c", "S", "20", ""},
                new String[] {"a", "T", "30", ""}, new String[] {"b", "T", "5", ""}, new String[] {"c", "T", "25", ""}));
        assertTrue(c.getSeriesElements()[0] instanceof AreaSeries);
        Rectangle area = c.getRenderArea();
        double[][] values = {{10, 35, 20}, {30, 5, 25}};
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i < 3; i++) {
                // Point i sits at the centre of the i-th of three equal slots: with width 300 the
                // columns are x + 50, x + 150 and x + 250.
                int x = area.x + (2 * i + 1) * area.width / 6;
                assertTrue(near(x, pixel(c, 1, values[j][i]), color(c, j), 3), "series " + j + " point " + i);
            }
        }
    }

    @Test
    void curvedMultiLineGraphPassesThroughItsValues() {
        ChartComponent c = draw(chart(21, new String[] {"a", "S", "10", ""}, new String[] {"b", "S", "35", ""}, new String[] {"c", "S", "20", ""}));
        // Besides the element type, the first series element must report isExported() as true for
        // this mode.
        assertTrue(c.getSeriesElements()[0] instanceof AreaSeries && c.getSeriesElements()[0].isExported());
        Rectangle area = c.getRenderArea();
        double[] values = {10, 35, 20};
        for (int i = 0; i < 3; i++) {
            assertTrue(near(area.x + (2 * i + 1) * area.width / 6, pixel(c, 1, values[i]), color(c, 0), 3), "point " + i);
        }
    }

    @Test
    void areaGraphFillsUpToItsValues() {
        ChartComponent c = draw(chart(5, new String[] {"a", "S", "10", ""}, new String[] {"b", "S", "40", ""}, new String[] {"c", "S", "20", ""}));
        assertTrue(c.getSeriesElements()[0] instanceof SeriesValuePainter);
        Rectangle area = c.getRenderArea();
        double[] values = {10, 40, 20};
        for (int i = 0; i < 3; i++) {
            // just inside the area at its two ends; the data labels cover the points themselves
            int x = area.x + (2 * i + 1) * area.width / 6 + (i == 0 ? 5 : i == 2 ? -5 : 0);
            int y = pixel(c, 1, values[i]);
            // A pixel 15 below the value's height must be filled and one 20 above it must not, so
            // the fill's top edge lies between them.
            assertTrue(is(x, y + 15, color(c, 0)) && !is(x, y - 20, color(c, 0)), "area top at point " + i);
            assertTrue(Math.abs(verticalExtent(x, x + 1, color(c, 0))[1] - pixel(c, 1, 0)) <= 3, "area bottom at point " + i);
        }
    }

    /** Shares of the slices' colours on a ring of the pie at the given fraction of its radius. */
    private double[] sliceShares(ChartComponent c, int slices, double radiusFraction) {
        // First finds the bounding box of every slice colour; its middle is the pie's centre and
        // half its width the radius, scaled by radiusFraction. Then 360 points on that circle are
        // tested, and each adds 1/360 to the share of the slice it hits.
        Rectangle area = c.getRenderArea();
        int left = W, right = -1, top = H, bottom = -1;
        for (int x = area.x; x < area.x + area.width; x++) {
            for (int y = area.y; y < area.y + area.height; y++) {
                for (int s = 0; s < slices; s++) {
                    if (is(x, y, color(c, s))) {
                        left = Math.min(left, x);
                        right = Math.max(right, x);
                        top = Math.min(top, y);
                        bottom = Math.max(bottom, y);
                    }
                }
            }
        }
        double cx = (left + right) / 2.0;
        double cy = (top + bottom) / 2.0;
        double r = (right - left) / 2.0 * radiusFraction;
        double[] shares = new double[slices];
        int samples = 360;
        for (int k = 0; k < samples; k++) {
            double a = 2 * Math.PI * k / samples;
            int x = (int) Math.round(cx + r * Math.cos(a));
            int y = (int) Math.round(cy + r * Math.sin(a));
            for (int s = 0; s < slices; s++) {
                if (is(x, y, color(c, s))) {
                    shares[s] += 1.0 / samples;
                }
            }
        }
        return shares;
    }

    @Test
    void pieGraphGivesEachSliceItsShare() {
        // Values 10 and 30 sum to 40, so the slices should cover 10/40 = 0.25 and 30/40 = 0.75 of
        // the ring, within 0.04.
        ChartComponent c = draw(chart(6, new String[] {"a", "S", "10", ""}, new String[] {"b", "S", "30", ""}));
        assertTrue(c.getSeriesElements()[0] instanceof TreemapChart);
        double[] shares = sliceShares(c, 2, 0.6);
        assertEquals(0.25, shares[0], 0.04);
        assertEquals(0.75, shares[1], 0.04);
    }

    @Test
    void doughnutGraphGivesEachSliceItsShareAroundTheHole() {
        ChartComponent c = chart(16, new String[] {"a", "S", "20", ""}, new String[] {"b", "S", "20", ""}, new String[] {"c", "S", "40", ""});
        // Set before drawing; with this data offset the pie is drawn with a hole. The outer ring
        // at 0.85 of the radius gets the shares 20/80, 20/80 and 40/80, and the ring at 0.2 must
        // touch no slice.
        c.getSeriesElements()[0].setDataOffset(50);
        draw(c);
        assertTrue(c.getSeriesElements()[0] instanceof PieChart);
        double[] shares = sliceShares(c, 3, 0.85);
        assertEquals(0.25, shares[0], 0.04);
        assertEquals(0.25, shares[1], 0.04);
        assertEquals(0.5, shares[2], 0.04);
        double[] inner = sliceShares(c, 3, 0.2);
        assertEquals(0.0, inner[0] + inner[1] + inner[2], 0.01, "the hole is empty");
    }

    @Test
    void scatterGraphMarksItsPoints() {
        // Here the first column is the x value, the second the series and the third the y value,
        // so each point is placed on both axes.
        ChartComponent c = draw(chart(7, new String[] {"0.2", "1", "10", ""}, new String[] {"0.9", "1", "15", ""}, new String[] {"1.6", "1", "12", ""}));
        assertTrue(c.getSeriesElements()[0] instanceof LineGraph);
        double[][] points = {{0.2, 10}, {0.9, 15}, {1.6, 12}};
        for (double[] p : points) {
            assertTrue(near(pixel(c, 0, p[0]), pixel(c, 1, p[1]), color(c, 0), 3), "point " + p[0]);
        }
    }

    @Test
    void candleGraphSpansEachRowFromLowToHigh() {
        ChartComponent c = new ChartComponent(0, 0, W, H, 1);
        c.setViewer(new UbiViewer());
        // Each row is a label followed by four numbers, read through the price column names; the
        // test expects each row to reach from its smallest number, 10 or 35, up to its largest, 40
        // or 60.
        Vector data = rows(new String[] {"d1", "20", "30", "10", "40"}, new String[] {"d2", "50", "40", "35", "60"});
        c.loadColumnData(data, ChartStyle.priceNames);
        c.setMode(8);
        c.loadColumnData(data, ChartStyle.priceNames);
        draw(c);
        assertTrue(c.getSeriesElements()[0] instanceof RangeBarSeries);
        Rectangle area = c.getRenderArea();
        double[][] lowHigh = {{10, 40}, {35, 60}};
        for (int i = 0; i < 2; i++) {
            int x0 = area.x + area.width * i / 2;
            int x1 = area.x + area.width * (i + 1) / 2;
            int top = -1;
            int bottom = -1;
            for (int y = area.y; y < area.y + area.height; y++) {
                for (int x = x0; x < x1; x++) {
                    Color p = new Color(img.getRGB(x, y));
                    // A pixel counts as drawn when its channels sum to less than 600, which rules
                    // out white and near-white, and are not all equal, which rules out grey and
                    // black axes, grid lines and text. Each row of the row's half of the plot
                    // needs only one such pixel.
                    if (p.getRed() + p.getGreen() + p.getBlue() < 600 && !(p.getRed() == p.getGreen() && p.getGreen() == p.getBlue())) {
                        top = top < 0 ? y : top;
                        bottom = y;
                        break;
                    }
                }
            }
            assertTrue(Math.abs(top - pixel(c, 1, lowHigh[i][1])) <= 3, "high of row " + i);
            assertTrue(Math.abs(bottom - pixel(c, 1, lowHigh[i][0])) <= 3, "low of row " + i);
        }
    }

    @Test
    void rangeBarGraphMarksOpenHighAndLow() {
        ChartComponent c = new ChartComponent(0, 0, W, H, 1);
        c.setViewer(new UbiViewer());
        // Three numbers per row, loaded through the statistic column names.
        Vector data = rows(new String[] {"d1", "20", "30", "10"}, new String[] {"d2", "15", "25", "5"});
        c.loadColumnData(data, ChartStyle.statisticNames);
        c.setMode(17);
        c.loadColumnData(data, ChartStyle.statisticNames);
        draw(c);
        assertTrue(c.getSeriesElements()[0] instanceof CandleSeries);
        Rectangle area = c.getRenderArea();
        for (int i = 0; i < 2; i++) {
            int x0 = area.x + area.width * i / 2;
            int x1 = area.x + area.width * (i + 1) / 2;
            // Indexed as series, value kind and row: for row i, each of its three values gives a
            // horizontal line at its pixel height, and somewhere across the row's half of the plot
            // that line must cross a coloured, non-grey pixel.
            String[][][] v = c.getDataValues();
            for (int k = 0; k < 3; k++) {
                int y = pixel(c, 1, Double.parseDouble(v[0][k][i]));
                boolean found = false;
                for (int x = x0; x < x1 && !found; x++) {
                    Color p = new Color(img.getRGB(x, y));
                    found = p.getRed() + p.getGreen() + p.getBlue() < 600 && !(p.getRed() == p.getGreen() && p.getGreen() == p.getBlue());
                }
                assertTrue(found, "marker " + k + " of row " + i);
            }
        }
    }

    @Test
    void radarGraphReachesFartherForLargerValues() {
        ChartComponent c = draw(chart(9, new String[] {"a", "S", "40", ""}, new String[] {"b", "S", "10", ""}, new String[] {"c", "S", "40", ""},
                new String[] {"d", "S", "10", ""}));
        assertTrue(c.getSeriesElements()[0] instanceof RadarChart);
        Rectangle area = c.getRenderArea();
        int cx = area.x + area.width / 2;
        // The vertical reach is measured in the three columns around the plot's centre; its
        // midpoint becomes the centre row, and the horizontal reach is measured in the three rows
        // around that.
        int[] vertical = verticalExtent(cx - 1, cx + 2, color(c, 0));
        int cy = (vertical[0] + vertical[1]) / 2;
        int[] horizontal = horizontalExtent(c, cy - 1, cy + 2, color(c, 0));
        // the spokes with 40 (up and down) reach four times as far as those with 10
        assertEquals(4.0, (double) (vertical[1] - vertical[0]) / (horizontal[1] - horizontal[0]), 0.5);
    }

    @Test
    void probabilityPlotMarksTheCumulativeRankOfEachValue() {
        // Each row's label is also its value; the first label must stay 31 and the values the
        // chart computes for series 0 must rise strictly from row to row.
        ChartComponent c = chart(10, new String[] {"31", "1", "31", ""}, new String[] {"36", "1", "36", ""}, new String[] {"42", "2", "42", ""},
                new String[] {"47", "1", "47", ""});
        draw(c);
        assertTrue(c.getSeriesElements()[0] instanceof ScatterChart);
        String[] labels = c.getLabels();
        String[][][] values = c.getDataValues();
        assertEquals("31", labels[0]);
        for (int i = 1; i < labels.length; i++) {
            assertTrue(Double.parseDouble(values[0][0][i]) > Double.parseDouble(values[0][0][i - 1]), "ranks rise");
        }
        for (int i = 0; i < labels.length; i++) {
            // the x axis is logarithmic: log10 of the value
            int x = pixel(c, 0, Math.log10(Double.parseDouble(labels[i])));
            assertTrue(near(x, pixel(c, 1, Double.parseDouble(values[0][0][i])), color(c, 0), 4), "point " + i);
        }
    }

    @Test
    void bubbleGraphDrawsBiggerBubblesForBiggerWeights() {
        // Rows carry x in the first column, y in the third and a weight in the fifth, 20 and 200.
        ChartComponent c = draw(chart(19, new String[] {"10", "", "20", "", "20"}, new String[] {"30", "", "30", "", "200"}));
        assertTrue(c.getSeriesElements()[0] instanceof PointSeries);
        // The width of colour along the row at y = 20 measures the lighter bubble across the whole
        // plot.
        int[] small = horizontalExtent(c, pixel(c, 1, 20), pixel(c, 1, 20) + 1, color(c, 0));
        assertTrue(near(pixel(c, 0, 10), pixel(c, 1, 20), color(c, 0), 2));
        assertTrue(near(pixel(c, 0, 30), pixel(c, 1, 30), color(c, 0), 2));
        int y = pixel(c, 1, 30);
        int x = pixel(c, 0, 30);
        int radius = 0;
        // Walks right from the heavier bubble's centre while the colour continues, giving its
        // radius in pixels.
        while (is(x + radius + 1, y, color(c, 0))) {
            radius++;
        }
        assertTrue(radius > (small[1] - small[0]) / 2 + 3, "the heavier bubble is bigger");
    }

    @Test
    void categoryBubbleGraphMarksItsPoints() {
        // The same data as the bubble test with a category in the second column; the first point
        // is looked for in colour 0.
        ChartComponent c = draw(chart(20, new String[] {"10", "1996", "20", "", "20"}, new String[] {"30", "1996", "30", "", "200"}));
        assertTrue(c.getSeriesElements()[0] instanceof DotChart);
        assertTrue(near(pixel(c, 0, 10), pixel(c, 1, 20), color(c, 0), 3));
        // the current position, the last point, is drawn in black
        assertTrue(near(pixel(c, 0, 30), pixel(c, 1, 30), Color.black, 3));
    }

    @Test
    void contourGraphColoursLowAndHighValuesApart() {
        Vector data = new Vector();
        // A 5 by 5 grid with x and y at 0, 10, 20, 30 and 40 and the value equal to x, so the
        // value changes only from left to right.
        for (int x = 0; x <= 4; x++) {
            for (int y = 0; y <= 4; y++) {
                data.addElement(new String[] {String.valueOf(x * 10), String.valueOf(y * 10), String.valueOf(x * 10), ""});
            }
        }
        ChartComponent c = new ChartComponent(0, 0, W, H, 1);
        c.setViewer(new UbiViewer());
        c.loadData(data);
        c.setMode(18);
        c.loadData(data);
        draw(c);
        assertTrue(c.getSeriesElements()[0] instanceof ContourFillRenderer);
        // Sampled at x = 2 and x = 38 on the middle row, near the lowest and highest values, where
        // the fill colour must lean to blue and to red.
        Color low = new Color(img.getRGB(pixel(c, 0, 2), pixel(c, 1, 20)));
        Color high = new Color(img.getRGB(pixel(c, 0, 38), pixel(c, 1, 20)));
        assertTrue(low.getBlue() > low.getRed(), "low values are blue: " + low);
        assertTrue(high.getRed() > high.getBlue(), "high values are red: " + high);
    }

    /** The curve of a distribution graph passes through the points x1, y1, x2, y2, ... on the chart's axes. */
    private void assertCurve(ChartComponent c, double... points) {
        // The points come in x, y pairs; an odd count would run past the array's end at points[i +
        // 1].
        for (int i = 0; i < points.length; i += 2) {
            assertTrue(near(pixel(c, 0, points[i]), pixel(c, 1, points[i + 1]), color(c, 0), 3), "curve at " + points[i]);
        }
    }

    private static String[][] failures() {
        // Seven distinct times, each with 1 in both following columns; the Weibull and exponential
        // tests share them.
        String[] times = {"807", "860", "905", "950", "990", "1013", "1050"};
        String[][] rows = new String[times.length][];
        for (int i = 0; i < times.length; i++) {
            rows[i] = new String[] {times[i], "1", "1", ""};
        }
        return rows;
    }

    // The Weibull graphs (11 to 13) draw with the chart's own shape k = 6.30634 and scale l = 937.336
    // (no form gives others); u = x / l, k / l = 0.0067279. u and its powers at the x values used:
    //   x  800: u 0.853483, u^(k-1) 0.431415, u^k 0.368206, e^-u^k 0.691975
    //   x  900: u 0.960168, u^(k-1) 0.805987, u^k 0.773883, e^-u^k 0.461219
    //   x 1000: u 1.066853, u^(k-1) 1.409721, u^k 1.503965, e^-u^k 0.222247
    //   x 1040: u 1.109527, u^(k-1) 1.735872, u^k 1.925998, e^-u^k 0.145730
    //   x 1100: u 1.173539, u^(k-1) 2.337635

    @Test
    void parametricDistributionGraphDrawsTheWeibullDensity() {
        ChartComponent c = draw(chart(11, failures()));
        // The other two points follow the same steps: 1000 gives 0.0067279 * 1.409721 * 0.222247 =
        // 0.0021079, and 1040 gives 0.0067279 * 1.735872 * 0.145730 = 0.0017020.
        assertTrue(c.getSeriesElements()[0] instanceof FunctionChart);
        // f = k / l * u^(k-1) * e^-u^k: 800: 0.0067279 * 0.431415 * 0.691975 = 0.0020085
        assertCurve(c, 800, 0.0020085, 1000, 0.0021079, 1040, 0.0017020);
    }

    @Test
    void shapeScaleGraphDrawsTheCumulativeFailureProbability() {
        ChartComponent c = draw(chart(12, failures()));
        // At 900, F = 1 - 0.461219 = 0.538781; at 1000, F = 1 - 0.222247 = 0.777753.
        assertTrue(c.getSeriesElements()[0] instanceof CurvePlot);
        // F = 1 - e^-u^k: 800: 1 - 0.691975 = 0.308025
        assertCurve(c, 800, 0.308025, 900, 0.538781, 1000, 0.777753);
    }

    @Test
    void shapeScaleCurveGraphDrawsTheHazardRate() {
        ChartComponent c = draw(chart(13, failures()));
        // The other points: 1000 gives 0.0067279 * 1.409721 = 0.0094845, and 1100 gives 0.0067279
        // * 2.337635 = 0.0157275.
        assertTrue(c.getSeriesElements()[0] instanceof LineSeries);
        // h = k / l * u^(k-1): 900: 0.0067279 * 0.805987 = 0.0054226
        assertCurve(c, 900, 0.0054226, 1000, 0.0094845, 1100, 0.0157275);
    }

    @Test
    void repeatedFailureTimesKeepTheirOwnRows() {
        // No drawing is needed: the labels come from loading, and the two rows at 807 must stay
        // two rows in their given order.
        ChartComponent c = chart(13, new String[] {"807", "1", "1", ""}, new String[] {"807", "1", "1", ""}, new String[] {"860", "1", "1", ""});
        assertArrayEquals(new String[] {"807", "807", "860"}, c.getLabels());
    }

    @Test
    void lifeDistributionGraphDrawsTheNormalLifeDensity() {
        ChartComponent c = draw(chart(14, new String[] {"11875", "1", "1", ""}, new String[] {"15000", "1", "1", ""}, new String[] {"18875", "1", "1", ""}));
        // The three failure times are given only as labels; the curve is checked against the
        // density from the chart's defaults within 3 pixels of each point.
        assertTrue(c.getSeriesElements()[0] instanceof LineChart);
        // normal density around the life 13462.7 with deviation 5377.2692 (the chart's defaults):
        // peak 1 / (5377.2692 * sqrt(2 pi)) = 7.4190e-5; z = (x - 13462.7) / 5377.2692, f = peak * e^(-z^2 / 2):
        // 10000: z -0.64395, e 0.81275, f 6.0298e-5; 13462: at the peak; 20000: z 1.21573, e 0.47759, f 3.5433e-5
        assertCurve(c, 10000, 6.0298e-5, 13462, 7.4190e-5, 20000, 3.5433e-5);
    }

    @Test
    void scaleDistributionGraphDrawsTheExponentialDensity() {
        ChartComponent c = draw(chart(15, failures()));
        // Uses the same failure times as the Weibull tests, but the curve depends only on the
        // chart's default mean life.
        assertTrue(c.getSeriesElements()[0] instanceof FunctionSeries);
        // f = e^(-x / m) / m with the mean life m = 7076.34 (the chart's default), 1 / m = 1.4132e-4:
        // 500: e^-0.07066 = 0.93178, f 1.3168e-4; 1500: e^-0.21197 = 0.80899, f 1.1432e-4; 2200: e^-0.31090 = 0.73279, f 1.0356e-4
        assertCurve(c, 500, 1.3168e-4, 1500, 1.1432e-4, 2200, 1.0356e-4);
    }

    @Test
    void barGraphOnSvgAddsAHitAreaPerBar() {
        ChartComponent c = chart(1, new String[] {"a", "S", "10", ""}, new String[] {"b", "S", "40", ""});
        // Draws onto an SVG graphics of the same size, then collects the chart's areas into it,
        // with null as the last argument.
        app.svg.SvgGraphics svg = new app.svg.SvgGraphics(W, H);
        c.draw(svg, 0, 0, 1.0);
        c.collectAreas(svg, 0, 0, 1.0, null);
        String doc = svg.getSvg();
        // split with limit -1 keeps trailing empty strings, so pieces minus one is the number of
        // occurrences even when the marker ends the document; two bars must give two areas.
        assertEquals(2, doc.split("class=\"area\"", -1).length - 1);
        assertTrue(doc.contains("<path d="), "the bars are drawn as paths");
    }

    @Test
    void chartWithoutDataDrawsNoGraph() {
        // No data is ever loaded, yet color(c, 0) is still read, so the palette exists without
        // data.
        ChartComponent c = new ChartComponent(0, 0, W, H, 1);
        c.setViewer(new UbiViewer());
        draw(c);
        // Nothing in the first colour may appear within the 41 by 41 pixel square around the
        // image's centre.
        assertFalse(near(W / 2, H / 2, color(c, 0), 20));
        assertEquals(0, c.getSeriesNames().length);
    }

    @Test
    void radarGraphDrawsTheNextSeriesAfterABlankValue() {
        // Category b has a blank value in series S; series T follows S and must still reach the
        // image in its own colour.
        ChartComponent c = draw(chart(9, new String[] {"a", "S", "40", ""}, new String[] {"b", "S", "", ""}, new String[] {"c", "S", "40", ""},
                new String[] {"a", "T", "20", ""}, new String[] {"b", "T", "20", ""}, new String[] {"c", "T", "20", ""}));
        assertTrue(c.getSeriesElements()[0] instanceof RadarChart);
        assertTrue(count(c.getRenderArea(), color(c, 1)) > 0, "series T drawn");
    }

    /** A horizontal bar graph's trend line leaves a blank value out of the fit, as its bars do. */
    @Test
    void horizontalBarTrendLineSkipsABlankValue() {
        // The blank value of category b sits between 10 and 30.
        ChartComponent c = chart(2, new String[] {"a", "S", "10", ""}, new String[] {"b", "S", "", ""}, new String[] {"c", "S", "30", ""});
        // Trend line switched on, three pixels wide and magenta, a colour no other part of this
        // chart is expected to use, so counting magenta pixels measures the line alone.
        c.getSeriesElements()[0].setShowTrendLine(true);
        c.getSeriesElements()[0].setTrendWidth(3);
        c.getSeriesElements()[0].setTrendColor(Color.magenta);
        draw(c);
        assertTrue(count(c.getRenderArea(), Color.magenta) > 20, "trend line drawn");
    }
}
