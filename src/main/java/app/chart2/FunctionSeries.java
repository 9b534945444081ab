/*
 * Plots a curve that Curve.evaluate computes from scaleA over the integer steps between rangeStart
 * and rangeEnd, not from the data values. For each column not skipped, it maps every x and its
 * computed value through axes 0 and 1 and joins neighbouring points with thick lines. The height
 * and str arrays are allocated and zeroed on every draw but are not filled afterwards. The range
 * fields default to 0, so unless they are set first only x = 0 is plotted.
 */
package app.chart2;

import app.chart.Axis;
import app.chart.ChartComponent;
import app.draw.Curve;
import app.draw.ShapeDrawer;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class FunctionSeries extends Graph {

	int[][][] height;
	String[][] str;
	String label;
	int color[] = { 2, 4, 7, 6, 5, 3 };
	double scaleA, rangeEnd, rangeStart;

	public FunctionSeries(int chartType,ChartComponent dataSet) {
		super(chartType,dataSet);
	}

	public FunctionSeries(int chartType, int mode, ChartComponent dataSet) {
		super(chartType, mode, dataSet);
	}

	public FunctionSeries(int chartType,int mode, int left, int top, int right, int bottom, int pointSize, int lwidth, int gap,
			boolean rounded, boolean ready, boolean showLabels, ChartComponent dataSet) {
		super(chartType,mode, left, top, right, bottom, pointSize, lwidth, gap, rounded, ready, showLabels, dataSet);
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getLabel() {
		return label;
	}

	public final void setScaleA(double scaleA) {
		this.scaleA = scaleA;
	}

	public final double getScaleA() {
		return scaleA;
	}

	public final void setRangeStart(double rangeStart) {
		this.rangeStart = rangeStart;
	}

	public final double getRangeStart() {
		return rangeStart;
	}

	public final void setRangeEnd(double rangeEnd) {
		this.rangeEnd = rangeEnd;
	}

	public final double getRangeEnd() {
		return rangeEnd;
	}

	@Override
	public final void draw(Graphics g, int offsetX, int offsetY, double zoomFactor) {

		Rectangle rectangle = dataSet.getRenderArea();
		areaX = rectangle.x;
		areaY = rectangle.y;
		areaWidth = rectangle.width;
		areaHeight = rectangle.height;
		Axis xaxis = dataSet.getMarkerRenderer().getAxis(0);
		Axis yaxis = dataSet.getMarkerRenderer().getAxis(1);
		height = new int[columnCount][rowCount][2];
		str = new String[columnCount][rowCount];
		for (int i = 0; i < columnCount; i++) {
			for (int j = 0; j < rowCount; j++) {
				str[i][j] = "";
				for (int k = 0; k < 2; k++) {
					height[i][j][k] = 0;
				}
			}
		}

		int p = 0, q = 0;
		// sameType, together with activeIndex and singleSeries, decides which column the loop
		// below skips.
		boolean sameType = primaryType == secondaryType ? true : false;
		if (singleSeries) {
			dataSet.getGridRenderer().resetLabels(rowCount * columnCount);
		} else {
			dataSet.getGridRenderer().resetExtraLabels(rowCount * columnCount);
		}

		int xo = -1, yo = -1;
		// The step aims for about 100 segments: a range from 0 to 1000 steps by 10, and any range
		// narrower than 200 steps by 1.
		int dis = Math.max(1, (int) (rangeEnd - rangeStart) / 100);

		for (int k = 0; k < columnCount; k++) {
			// The color index wraps at 30, so column 30 takes the same entry as column 0.
			g.setColor(new Color(colors[k % 30]));
			if (sameType && activeIndex == k && singleSeries) {
				continue;
			}
			// Both bounds are truncated to int: 0.9 to 10.5 runs from 0 to 10, and a start above
			// the end draws nothing.
			for (int i = (int) rangeStart; i <= (int) rangeEnd; i += dis) {
				p = areaX + xaxis.toPixel(i);

				q = areaY + yaxis.toPixel(Curve.evaluate(i,scaleA));

				// At the first x the previous point is set to the current one, so the first
				// segment has zero length and never joins the previous column's last point.
				if (i == (int) rangeStart) {
					xo = p;
					yo = q;
				}

				ShapeDrawer.drawThickLine(g, xo, yo, p, q, this.right, this.bottom, offsetX, offsetY, zoomFactor);

				if (xo == -1 || yo == -1) {
					xo = p;
					yo = q;
					continue;
				}
				xo = p;
				yo = q;
			}
		}
	}

}
