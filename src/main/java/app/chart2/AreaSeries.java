package app.chart2;

import app.chart.Axis;
import app.chart.ChartComponent;
import app.chart.ExpressionFormatter;
import app.draw.Point2;
import app.draw.ShapeDrawer;
import app.draw.TextLayout2;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * The multi-line graph, types 4 and 21: one line per series through its values at the category
 * positions, the middle of each of the row slots of the x axis. Type 21 (set exported) draws
 * each line as a smooth curve through its points. Markers, data labels and the colour of each
 * series follow the other graphs.
 */
public class AreaSeries extends Graph {

    /** The drawn point of each series and row as [series][row][x, y]; 0 where nothing was drawn. */
    int[][][] points;

    public AreaSeries(int chartType, ChartComponent dataSet) {
        super(chartType, dataSet);
    }

    public AreaSeries(int chartType, int mode, int left, int top, int right, int bottom, int pointSize, int lwidth, int gap, boolean rounded,
            boolean ready, boolean showLabels, ChartComponent dataSet) {
        super(chartType, mode, left, top, right, bottom, pointSize, lwidth, gap, rounded, ready, showLabels, dataSet);
    }

    /** The category names along the x axis, one per row. */
    public final String[] getLabelNames() {
        return rowLabels;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().equals("");
    }

    @Override
    public final void draw(Graphics g, int offsetX, int offsetY, double scale) {
        Rectangle view = dataSet.getRenderArea();
        areaX = view.x;
        areaY = view.y;
        areaWidth = view.width;
        areaHeight = view.height;
        Axis axis = (singleSeries || !dataSet.isIncluded()) ? dataSet.getMarkerRenderer().getAxis(1) : dataSet.getMarkerRenderer().getAxis(2);
        points = new int[columnCount][rowCount][2];
        if (singleSeries) {
            dataSet.getGridRenderer().resetLabels(rowCount * columnCount);
        } else {
            dataSet.getGridRenderer().resetExtraLabels(rowCount * columnCount);
        }
        boolean samePrimarySecondary = primaryType == secondaryType;
        for (int j = 0; j < columnCount; j++) {
            // With the same type on both sides the active series is left to the secondary graph.
            if (samePrimarySecondary && activeIndex == j && singleSeries) {
                continue;
            }
            g.setColor(new Color(colors[j % 30]));
            Vector line = new Vector();
            for (int i = 0; i < rowCount; i++) {
                String original = originalValues[0][singleSeries ? j : activeIndex][i];
                if (empty(values[0][j][i]) || empty(original)) {
                    continue;
                }
                int x = areaX + (2 * i + 1) * areaWidth / (2 * rowCount);
                int y = areaY + axis.toPixel(Double.valueOf(values[0][j][i]).doubleValue());
                points[j][i][0] = x;
                points[j][i][1] = y;
                String shown = mode == 0 ? original : TextLayout2.trim(Double.valueOf(values[0][j][i]).doubleValue());
                if (singleSeries) {
                    dataSet.getGridRenderer().addLabel(x, y, i, j, original, shown, singleSeries);
                } else {
                    dataSet.getGridRenderer().addExtraLabel(x, y, i, dataSet.getPreviousIndex(), original, singleSeries);
                }
                line.addElement(new Point2(x, y));
            }
            if (bottom != 0 && line.size() > 1) {
                if (isExported()) {
                    ShapeDrawer.drawSplineCurve(g, line, gap, right, bottom, offsetX, offsetY, scale);
                } else {
                    for (int k = 1; k < line.size(); k++) {
                        Point2 a = (Point2) line.elementAt(k - 1);
                        Point2 b = (Point2) line.elementAt(k);
                        ShapeDrawer.drawThickLine(g, a.x, a.y, b.x, b.y, right, bottom, offsetX, offsetY, scale);
                    }
                }
            }
            if (pointSize > 0) {
                for (int k = 0; k < line.size(); k++) {
                    Point2 p = (Point2) line.elementAt(k);
                    ShapeDrawer.drawMarker(g, p.x, p.y, getOpacity(), lineWidth, pointSize, 1, offsetX, offsetY, scale);
                }
            }
        }
    }
}
