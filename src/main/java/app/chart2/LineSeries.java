/*
 * Draws a curve that Curve.evaluateCurveC computes with mode 1, scaleA and scaleB over the integer
 * steps from rangeStart to rangeEnd, not from the data values. Every column not skipped is drawn
 * in its own color as a chain of thick line segments between neighbouring points mapped through
 * axes 0 and 1. The label and description are only stored and returned. height and str are reset
 * on each draw but not filled.
 */
package app.chart2;

import app.chart.Axis;
import app.chart.ChartComponent;
import app.draw.Curve;
import app.draw.ShapeDrawer;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * This class contains methods for draw line series
 */
public class LineSeries extends Graph {

	/**
	 * Sized columnCount × rowCount × 2 and zeroed on each draw, with no further writes in this
	 * class.
	 */
	int[][][] height;
	String[][] str;
	String description;
	String label;
	int color[] = { 2, 4, 7, 6, 5, 3 };
	double scaleB, scaleA, rangeEnd, rangeStart;

	public LineSeries(int chartType, ChartComponent dataSet) {
		super(chartType, dataSet);
	}

	public LineSeries(int chartType, int mode, ChartComponent dataSet) {
		super(chartType, mode, dataSet);
	}

	public LineSeries(int chartType, int mode, int left, int top, int right, int bottom, int pointSize, int lwidth, int gap,
			boolean rounded, boolean ready, boolean showLabels, ChartComponent dataSet) {
		super(chartType, mode, left, top, right, bottom, pointSize, lwidth, gap, rounded, ready, showLabels, dataSet);
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getLabel() {
		return label;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getDescription() {
		return description;
	}

	public final void setScaleA(double scaleA) {
		this.scaleA = scaleA;
	}

	public final double getScaleA() {
		return scaleA;
	}

	public final void setScaleB(double scaleB) {
		this.scaleB = scaleB;
	}

	public final double getScaleB() {
		return scaleB;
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

	/**
	 * @param g
	 * @param right
	 * @param bottom
	 * @param zoomFactor
	 */
	@Override
	public final void draw(Graphics g, int offsetX, int offsetY, double zoomFactor) {

		/*
		 * The following code is for draw Curve if the implementation class is
		 * used is lineseries
		 */
		Rectangle rectangle = dataSet.getRenderArea();
		// The render area is copied on each draw, and axis pixels are added to its origin.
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
		boolean sameType = primaryType == secondaryType ? true : false;

		// singleSeries chooses between the main label set and the extra set, both reset to
		// rowCount * columnCount entries.
		if (singleSeries) {
			dataSet.getGridRenderer().resetLabels(rowCount * columnCount);
		} else {
			dataSet.getGridRenderer().resetExtraLabels(rowCount * columnCount);
		}

		int xo = -1, yo = -1;
		// The step gives about 100 segments over the range: 0 to 500 steps by 5, and a width under
		// 200 steps by 1.
		int dis = Math.max(1, (int) (rangeEnd - rangeStart) / 100);

		for (int k = 0; k < columnCount; k++) {
			g.setColor(new Color(colors[k % 30]));
			// When both types match and this is the active column of a single series, that column
			// is left undrawn.
			if (sameType && activeIndex == k && singleSeries) {
				continue;
			}
			// The bounds are truncated to int, so 0.9 to 10.5 plots x = 0 to 10; a start greater
			// than the end draws nothing.
			for (int i = (int) rangeStart; i <= (int) rangeEnd; i += dis) {
				p = areaX + xaxis.toPixel(i);

				// The curve value goes through the vertical axis and is offset by the area's top
				// edge.
				q = areaY + yaxis.toPixel(Curve.evaluateCurveC(1, i, scaleA, scaleB));

				// Resetting the previous point at the first x makes the first segment zero length,
				// so curves of separate columns stay unconnected.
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
