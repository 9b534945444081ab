/*
 * Draws one open–high–low mark per row from the first three columns of the first series group.
 * Each value is mapped through the vertical axis to a pixel. A line joins high and low at the
 * centre of the row's slot, and each of the three points gets a marker in its own color. The
 * height and labels arrays are rebuilt on every draw. Any exception, such as a value that will not
 * parse, ends the draw silently.
 */
package app.chart2;

import app.chart.Axis;
import app.chart.ChartComponent;
import app.draw.ShapeDrawer;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class CandleSeries extends Graph {

	int height[][];
	int barGap;
	String labels[];

	public CandleSeries(int chartType,ChartComponent dataSet) {
		super(chartType,dataSet);
	}

	public CandleSeries(int chartType, int mode, int left, int top, int right, int bottom, int pointSize, int lwidth, int gap,
			boolean rounded, boolean ready, boolean showLabels, ChartComponent dataSet) {
		super(chartType, mode, left, top, right, bottom, pointSize, lwidth, gap, rounded, ready, showLabels, dataSet);
	}

	@Override
	public final void draw(Graphics g, int offsetX, int offsetY, double zoomFactor) {
		try {
			// Three columns, holding open, high and low, are needed; with fewer, nothing is drawn.
			if (columnCount < 3)
				return;
			Rectangle rectangle = dataSet.getRenderArea();
			areaX = rectangle.x;
			areaY = rectangle.y;
			areaWidth = rectangle.width;
			areaHeight = rectangle.height;
			// barGap is one fifth of a row's slot: areaWidth 500 with 10 rows gives a 50 px slot
			// and barGap 10.
			barGap = (areaWidth / (rowCount * 5));
			Axis aAxis = dataSet.getMarkerRenderer().getAxis(1);

			height = new int[rowCount][3];

			labels = new String[rowCount];
			for (int i = 0; i < rowCount; i++) {
				labels[i] = "";
				for (int j = 0; j < 3; j++)
					height[i][j] = 0;
			}

			// Drawing as the primary type resets the main label set, and any other type resets the
			// extra set, both sized rowCount * columnCount.
			if (chartType == primaryType)
				dataSet.getGridRenderer().resetLabels(rowCount * columnCount);
			else
				dataSet.getGridRenderer().resetExtraLabels(rowCount * columnCount);

			Color color;
			int high, low, open, x, y;

			// i counts only drawn rows, so rows of height fill in order without gaps for skipped
			// rows, while a is the data row index.
			int i = 0;
			for (int a = 0; a < rowCount; a++) {

				int j = 0;
				// A row missing any of its three values is skipped entirely, with no line and no
				// markers.
				if (values[0][0][a] != null && values[0][1][a] != null && values[0][2][a] != null && !values[0][0][a].equals("")
						&& !values[0][1][a].equals("") && !values[0][2][a].equals("")) {

					double v = Double.valueOf(values[0][0][a]).doubleValue();
					open = areaY + aAxis.toPixel(v);
					v = Double.valueOf(values[0][1][a]).doubleValue();
					high = areaY + aAxis.toPixel(v);
					v = Double.valueOf(values[0][2][a]).doubleValue();
					low = areaY + aAxis.toPixel(v);
					// x is the slot's left edge plus barGap, and y, a horizontal coordinate, is
					// the slot centre: a = 2 with a 50 px slot gives areaX + 110 and areaX + 125.
					x = areaX + (a * areaWidth / rowCount) + barGap;
					y = areaX + (a * areaWidth / rowCount) + (areaWidth / (rowCount * 2));

					g.setColor(new Color(colors[0]));

					ShapeDrawer.drawLine(g, y, high, y, low, offsetX, offsetY, zoomFactor);
					// open
					g.setColor(new Color(colors[1]));
					ShapeDrawer.drawMarker(g, y, open, getOpacity(), 2, pointSize, 0, offsetX, offsetY, zoomFactor);

					// high
					g.setColor(new Color(colors[2]));
					ShapeDrawer.drawMarker(g, y, high, getOpacity(), 5, pointSize, 0, offsetX, offsetY, zoomFactor);

					// low
					g.setColor(new Color(colors[3]));
					ShapeDrawer.drawMarker(g, y, low, getOpacity(), 7, pointSize, 0, offsetX, offsetY, zoomFactor);

					if (singleSeries) {
						// Labels show the originalValues text, placed 15 px right of and 5 px
						// below each marker.
						dataSet.getGridRenderer().addLabel(y + 15, open + 5, a, 0, originalValues[0][0][a], "0", singleSeries);
						dataSet.getGridRenderer().addLabel(y + 15, high + 5, a, 0, originalValues[0][1][a], "0", singleSeries);
						dataSet.getGridRenderer().addLabel(y + 15, low + 5, a, 0, originalValues[0][2][a], "0", singleSeries);
					}

					// Each drawn row stores its x, high pixel and low pixel.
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
