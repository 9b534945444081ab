/*
 * Draws, for each row, a box between the start (column 0) and end (column 1) values, with whiskers
 * out to high (column 3) and low (column 2). Each value is mapped through the vertical axis. The
 * box is red when the start pixel is greater than the end pixel and blue otherwise. For each drawn
 * row, height keeps its x, high and low pixels in order. Any exception ends the draw silently.
 */
package app.chart2;

import app.chart.Axis;
import app.chart.ChartComponent;
import app.draw.ShapeDrawer;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class RangeBarSeries extends Graph {

	int barGap;
	String labels[];
	int height[][];

	public RangeBarSeries(int chartType, ChartComponent dataSet) {
		super(chartType, dataSet);
	}

	public RangeBarSeries(int chartType, int mode, int left, int top, int right, int bottom, int pointSize, int lwidth,
			int gap, boolean rounded, boolean ready, boolean showLabels, ChartComponent dataSet) {
		super(chartType, mode, left, top, right, bottom, pointSize, lwidth, gap, rounded, ready, showLabels, dataSet);
	}

	@Override
	public final void draw(Graphics g, int offsetX, int offsetY, double zoomFactor) {
		try {
			// Four columns are needed: start, end, low and high.
			if (columnCount < 4)
				return;
			Rectangle rectangle = dataSet.getRenderArea();
			areaX = rectangle.x;
			areaY = rectangle.y;
			areaWidth = rectangle.width;
			areaHeight = rectangle.height;
			barGap = (areaWidth / (rowCount * 5));
			Axis aAxis = dataSet.getMarkerRenderer().getAxis(1);
			height = new int[rowCount][3];
			labels = new String[rowCount];
			for (int i = 0; i < rowCount; i++) {
				labels[i] = "";
				for (int j = 0; j < 3; j++) {
					height[i][j] = 0;
				}
			}

			if (chartType == primaryType) {
				// Labels are reset to rowCount entries; this class adds none.
				dataSet.getGridRenderer().resetLabels(rowCount);
			} else {
				dataSet.getGridRenderer().resetExtraLabels(rowCount);
			}
			Color color;
			int high, low, start, end, x, y;

			int i = 0;
			for (int a = 0; a < rowCount; a++) {
				int j = 0;
				// A row missing any of its four values is skipped.
				if (values[0][0][a] != null && values[0][1][a] != null && values[0][3][a] != null && values[0][2][a] != null
						&& !values[0][0][a].equals("") && !values[0][1][a].equals("") && !values[0][3][a].equals("") && !values[0][2][a].equals("")) {

					double v = Double.valueOf(values[0][0][a]).doubleValue();
					start = areaY + aAxis.toPixel(v);
					v = Double.valueOf(values[0][1][a]).doubleValue();
					end = areaY + aAxis.toPixel(v);

					// Equal pixels are nudged apart so the box is at least 1 px tall: both 120
					// gives start 119.
					if (start == end) {
						start--;
					}

					v = Double.valueOf(values[0][3][a]).doubleValue();
					high = areaY + aAxis.toPixel(v);

					v = Double.valueOf(values[0][2][a]).doubleValue();
					low = areaY + aAxis.toPixel(v);

					x = areaX + (a * areaWidth / rowCount) + barGap;
					y = areaX + (a * areaWidth / rowCount) + (areaWidth / (rowCount * 2));


					// Swapping makes start the smaller pixel, so the box height end - start is
					// positive, while the color keeps the original order.
					if (start > end) {
						color = Color.red;
						int temp = start;
						start = end;
						end = temp;
					} else {
						color = Color.blue;
					}
					g.setColor(color);
					// The box spans the slot minus barGap on each side: a 50 px slot gives 30 px.
					ShapeDrawer.drawLineMode(g, x, start, areaWidth / rowCount - (2 * barGap), end - start, offsetX, offsetY, zoomFactor, gap);
					// Whiskers run from high to the box edge at start and from the edge at end to
					// low.
					ShapeDrawer.drawLine(g, y, high, y, start, offsetX, offsetY, zoomFactor);
					ShapeDrawer.drawLine(g, y, end, y, low, offsetX, offsetY, zoomFactor);
					height[i][j++] = x;
					height[i][j++] = high;
					height[i][j++] = low;
					i++;
				}
			}
		} catch (Exception e) {
		}
	}
}
