/*
 * Draws one polyline per column by sampling Curve.valueAt from start to end, with amplitude and
 * offset taken from fields that the setters fill. draw reads the render area, resets the points
 * and pointLabels tables, and then maps each sample through the x and y axes into area pixels.
 * Every column draws the same curve, because the sampled value does not depend on the column, and
 * only the colour differs.
 */
package app.chart2;

import app.chart.Axis;
import app.chart.ChartComponent;
import app.draw.Curve;
import app.draw.ShapeDrawer;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class CurvePlot extends Graph
{

	int[][][] points;

	String[][] pointLabels;

	int[] height = { 2, 4, 7, 6, 5, 3 };

	String color, width;

	double amplitude, offset, start, end;

	public CurvePlot(int type, ChartComponent dataSet)
	{
		super(type, dataSet);
	}

	public CurvePlot(int type, int mode, ChartComponent dataSet)
	{
		super(type, mode, dataSet);
	}

	public CurvePlot(int type, int mode, int left, int top, int right,
			int bottom, int pointSize, int lwidth, int gap,
			boolean rounded, boolean ready, boolean showLabels,
			ChartComponent dataSet)
	{
		super(type, mode, left, top, right, bottom, pointSize, lwidth,
				gap, rounded, ready, showLabels, dataSet);
	}

	public final void setColor(String t)
	{
		color = t;
	}

	public final String getColor()
	{
		return color;
	}

	public final void setWidth(String t)
	{
		width = t;
	}

	public final String getWidth()
	{
		return width;
	}

	public final void setAmplitude(double t)
	{
		amplitude = t;
	}

	public final double getAmplitude()
	{
		return amplitude;
	}

	public final void setOffset(double t)
	{
		offset = t;
	}

	public final double getOffset()
	{
		return offset;
	}

	public final void setStart(double t)
	{
		start = t;
	}

	public final double getStart()
	{
		return start;
	}

	public final void setEnd(double t)
	{
		end = t;
	}

	public final double getEnd()
	{
		return end;
	}

	@Override
	public final void draw(Graphics g, int xShift, int yShift, double scale)
	{

		Rectangle rect = dataSet.getRenderArea();
		areaX = rect.x;
		areaY = rect.y;
		areaWidth = rect.width;
		areaHeight = rect.height;

		Axis x = dataSet.getMarkerRenderer().getAxis(0);
		Axis y = dataSet.getMarkerRenderer().getAxis(1);
		points = new int[columnCount][rowCount][2];
		pointLabels = new String[columnCount][rowCount];
		for (int c = 0; c < columnCount; c++)
		{
			for (int r = 0; r < rowCount; r++)
			{
				pointLabels[c][r] = "";
				for (int p = 0; p < 2; p++)
					points[c][r][p] = 0;
			}
		}

		// When both types match under singleSeries, the column at activeIndex is skipped.
		int usePreviousRGBColor = (primaryType == secondaryType) ? 1 : 0;
		// A single series resets the label table, while other cases grow the extra labels instead.
		if (singleSeries)
			dataSet.getGridRenderer().resetLabels(rowCount * columnCount);
		else
			dataSet.getGridRenderer().growExtraLabels(rowCount * columnCount);

		int lastX = -1;
		int lastY = -1;

		// Sample the curve in about 100 steps
		int inc = ((int) (end - (start))) / 100;
		if (inc < 1)
			inc = 1;
		for (int c = 0; c < columnCount; c++)
		{
			Color color = new Color(colors[c % 30]);
			g.setColor(color);
			if ((usePreviousRGBColor == 1) && ((activeIndex == c) && singleSeries))
				continue;
			lastX = lastY = -1;

			for (int t = ((int) (start)); t <= ((int) (end)); t += inc)
			{
				int addW = x.toPixel(t);
				int width = addW;
				int addH = y.toPixel(Curve.valueAt(1, t, amplitude, offset));
				int height = addH;
				width = areaX + width;
				height = areaY + height;
				// The first sample starts the line at itself, so the first segment has zero
				// length.
				if (t == ((int) (start)))
				{
					lastX = width;
					lastY = height;
				}
				// The inherited right and bottom values go to the line drawer along with the shift
				// and scale.
				ShapeDrawer.drawThickLine(g, lastX, lastY, width, height, right, bottom,
					xShift, yShift, scale);
				if (lastX != -1 && lastY != -1)
				{
					lastX = width;
					lastY = height;
				}
				else
				{
					lastX = width;
					lastY = height;
				}
			}

		}

	}
}
