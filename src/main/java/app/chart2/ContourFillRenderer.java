package app.chart2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Iterator;
import app.chart.ChartComponent;
import app.chart.Axis;
import app.draw.ShapeDrawer;
import text.layout.ShapeRenderer;
import app.contour.TriangleGrid;
import app.contour.ContourPoint;
import app.contour.Triangle;
import com.quadebex.common.util.NumberRounder;

/**
 * Renders a filled contour (isoline) map for a 3-dimensional data set. The
 * data are triangulated and each triangle is painted with the colour of the
 * contour level it intersects, producing a smooth colour surface.
 *
 * The contour geometry is computed from triangulated data points using
 * the {@link TriangleGrid}, {@link Triangle} and {@link ContourPoint}
 * helper classes.
 */
public class ContourFillRenderer extends Graph {

	// Colour lookup table, each entry holding alpha, red, green and blue.
	int[][] colorTable;
	// Switch used to toggle smooth (interpolated) rendering.
	boolean smooth;
	// Number of contour levels used to colour the surface.
	int levelCount;
	// Colour set before each triangle is painted.
	Color baseColor;
	// Upper limit of each contour level.
	float[] levels;
	// Minimum and maximum data values, step between levels.
	float minLevel;
	float maxLevel;
	float step;

	/**
	 * Creates an empty ContourFillRenderer bound to the given set.
	 */
	public ContourFillRenderer(int type, ChartComponent dataSet) {
		// levelCount stays 0 with this constructor, so it needs setting before draw fills any
		// triangle.
		super(type, dataSet);
	}

	/**
	 * Creates a fully populated ContourFillRenderer.
	 */
	public ContourFillRenderer(int type, int mode, int left, int top, int right, int bottom,
			int pointSize, int lwidth, int gap, boolean rounded, boolean ready,
			boolean showLabels, ChartComponent dataSet) {
		super(type, mode, left, top, right, bottom, pointSize, lwidth, gap, rounded,
				ready, showLabels, dataSet);
		smooth = true;
		levelCount = 10;
		baseColor = Color.black;
	}

	/**
	 * Paints the filled contour surface. All data points are converted to
	 * contour points and triangulated; each triangle is then filled with the
	 * colour of the contour level it crosses (or a single colour if the whole
	 * triangle lies on one level).
	 */
	@Override
	public final void draw(Graphics g, int offsetX, int offsetY, double ratio) {
		Rectangle rec = dataSet.getRenderArea();
		// The offsetX and offsetY arguments are added after the render area's position is
		// scaled; areaWidth and areaHeight are not scaled.
		areaX = (int) (rec.x * ratio + offsetX);
		areaY = (int) (rec.y * ratio + offsetY);
		areaWidth = rec.width;
		areaHeight = rec.height;
		int i;
		int j;
		dataSet.getGridRenderer().setMode(0);
		initColorTable();
		minLevel = minValue();
		maxLevel = maxValue();
		// Each band's width. For example, min 0, max 100 and 10 levels give a step of 10 and upper
		// limits 10, 20, ..., 100, so the last limit equals maxLevel.
		step = (maxLevel - minLevel) / levelCount;
		levels = new float[levelCount];
		// With a single level, every value maps to index 0 anyway, so its limit is set to
		// minLevel.
		if (levelCount == 1) {
			levels[0] = minLevel;
		} else {
			for (int k = 0; k < levelCount; k++) {
				levels[k] = minLevel + (k + 1) * (maxLevel - minLevel) / levelCount;
			}
		}
		int p = 0;
		int q = 0;
		// Row and column labels must parse as numbers; Double.valueOf throws NumberFormatException
		// otherwise.
		double[] rowLabelsNew = new double[rowLabels.length];
		double[] columnLabelsNew = new double[columnLabels.length];
		for (i = 0; i < rowLabels.length; i++) {
			rowLabelsNew[i] = Double.valueOf(rowLabels[i]).doubleValue();
		}
		for (j = 0; j < columnLabels.length; j++) {
			columnLabelsNew[j] = Double.valueOf(columnLabels[j]).doubleValue();
		}
		TriangleGrid triangleGrid = new TriangleGrid();
		for (i = 0; i < rowCount; i++) {
			for (j = 0; j < columnCount; j++) {
				// Null cells add no point, so the triangulation covers only cells that hold a
				// value.
				if (values[0][j][i] != null) {
					// row labels give the x position, column labels the y position
					triangleGrid.add(new ContourPoint(rowLabelsNew[i], columnLabelsNew[j],
							Double.valueOf(values[0][j][i]).doubleValue()));
				}
			}
		}

		Graphics2D g2 = (Graphics2D) g;
		// The antialiasing hint, stroke and paint are saved here and restored once all triangles
		// are painted.
		Object before = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		Stroke stroke = g2.getStroke();
		Paint paint = g2.getPaint();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(ShapeRenderer.createStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		Iterator iterator = triangleGrid.triangles();
		while (iterator.hasNext()) {
			Triangle currentTriangle = (Triangle) iterator.next();
			if (currentTriangle.isValid()) {
				paintTriangle(g, areaX, areaY, ratio, currentTriangle);
			}
		}
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, before);
		g2.setStroke(stroke);
		g2.setPaint(paint);

	}

	/**
	 * Paints a triangle. If the triangle lies on one contour level this level's
	 * colour is chosen. Otherwise the triangle is split into one polygon per
	 * level, each filled with the colour of its level.
	 *
	 * @param g
	 *            the graphics used for painting
	 * @param xOffset
	 *            the x offset of this triangle
	 * @param yOffset
	 *            the y offset of this triangle
	 * @param zoom
	 *            the current zoom factor
	 * @param triangle
	 *            the triangle to paint
	 */
	private void paintTriangle(Graphics g, int xOffset, int yOffset, double zoom, Triangle triangle) {
		ContourPoint first = triangle.getFirst();
		ContourPoint second = triangle.getSecond();
		ContourPoint third = triangle.getThird();
		int[] x = new int[3];
		int[] y = new int[3];
		// This colour is replaced by a level colour before every fill.
		g.setColor(baseColor);
		Axis xAxis = dataSet.getMarkerRenderer().getAxis(0);
		Axis yAxis = dataSet.getMarkerRenderer().getAxis(1);
		x[0] = xAxis.toPixel(first.x());
		y[0] = yAxis.toPixel(first.y());
		x[1] = xAxis.toPixel(second.x());
		y[1] = yAxis.toPixel(second.y());
		x[2] = xAxis.toPixel(third.x());
		y[2] = yAxis.toPixel(third.y());
		// Each corner's level index is the first band whose upper limit is at or above its z
		// value.
		int indexStart = levelIndex(first.z());
		int indexEnd = levelIndex(second.z());
		int indexThird = levelIndex(third.z());
		// If the triangle is all in one color.
		if (indexStart == indexEnd && indexEnd == indexThird) {
			g.setColor(levelColor(indexStart));
			ShapeDrawer.fillScaledPolygon(g, x, y, xOffset, yOffset, zoom);
			ShapeDrawer.drawPolygonOutline(g, x, y, 2, 1, xOffset, yOffset, zoom);
		} else {
			// Each array holds one segment per level index for one edge, or null where the edge
			// does not cross that band.
			Line2D.Double[] startEndStart = new Line2D.Double[levels.length];
			Line2D.Double[] endThirdEnd = new Line2D.Double[levels.length];
			Line2D.Double[] thirdStartThird = new Line2D.Double[levels.length];
			// compute intersection-line
			computeSegments(startEndStart, x[0], y[0], first.z(), indexStart, x[1], y[1], second.z(), indexEnd);
			computeSegments(endThirdEnd, x[1], y[1], second.z(), indexEnd, x[2], y[2], third.z(), indexThird);
			computeSegments(thirdStartThird, x[2], y[2], third.z(), indexThird, x[0], y[0], first.z(), indexStart);
			int smallestIndex;
			int greatestIndex;
			// Only the bands between the lowest and highest corner index can contain part of the
			// triangle.
			smallestIndex = Math.min(Math.min(indexStart, indexEnd), indexThird);
			greatestIndex = Math.max(Math.max(indexStart, indexEnd), indexThird);
			Object px1 = null;
			Object py1 = null;
			Object px2 = null;
			for (int i = smallestIndex; i <= greatestIndex; i++) {
				ArrayList points = new ArrayList();
				// intersection lines in clock-wise order
				if (startEndStart[i] != null) {
					// computeSegments stores segments starting from the lower-valued end. They are
					// flipped here so each edge's points keep the order first, second, third, and
					// the points of one band form a polygon without crossing edges.
					if (indexStart <= indexEnd) {
						points.add(new ContourPoint(startEndStart[i].x1, startEndStart[i].y1));
						points.add(new ContourPoint(startEndStart[i].x2, startEndStart[i].y2));
					} else {
						points.add(new ContourPoint(startEndStart[i].x2, startEndStart[i].y2));
						points.add(new ContourPoint(startEndStart[i].x1, startEndStart[i].y1));
					}
				}
				if (endThirdEnd[i] != null) {
					if (indexEnd <= indexThird) {
						points.add(new ContourPoint(endThirdEnd[i].x1, endThirdEnd[i].y1));
						points.add(new ContourPoint(endThirdEnd[i].x2, endThirdEnd[i].y2));
					} else {
						points.add(new ContourPoint(endThirdEnd[i].x2, endThirdEnd[i].y2));
						points.add(new ContourPoint(endThirdEnd[i].x1, endThirdEnd[i].y1));
					}
				}
				if (thirdStartThird[i] != null) {
					if (indexThird <= indexStart) {
						points.add(new ContourPoint(thirdStartThird[i].x1, thirdStartThird[i].y1));
						points.add(new ContourPoint(thirdStartThird[i].x2, thirdStartThird[i].y2));
					} else {
						points.add(new ContourPoint(thirdStartThird[i].x2, thirdStartThird[i].y2));
						points.add(new ContourPoint(thirdStartThird[i].x1, thirdStartThird[i].y1));
					}
				}
				// Points come in pairs, so more than two means at least two edges cross this band,
				// which is enough for a polygon.
				if (points.size() > 2) {
					int[] xPts = new int[points.size()];
					int[] yPts = new int[points.size()];
					for (int j = 0; j < points.size(); j++) {
						xPts[j] = (int) ((ContourPoint) points.get(j)).x();
						yPts[j] = (int) ((ContourPoint) points.get(j)).y();
					} // for each new polygon
					g.setColor(levelColor(i));
					ShapeDrawer.fillScaledPolygon(g, xPts, yPts, xOffset, yOffset, zoom);
					ShapeDrawer.drawPolygonOutline(g, xPts, yPts, 1, 1, xOffset, yOffset, zoom);
				}
			} // for all levels of isoLine
		}
	}

	/**
	 * Computes the line segments for intersections of one triangle line and
	 * all isolines.
	 * 
	 * @param linePoints
	 *            the array receiving one segment per level index
	 * @param x1
	 *            the first x-position of the segment
	 * @param y1
	 *            the first y-position of the segment
	 * @param v1
	 *            the first z-value
	 * @param levelIndex1
	 *            the level index of the first z-value
	 * @param x2
	 *            the second x-position of the segment
	 * @param y2
	 *            the second y-position of the segment
	 * @param v2
	 *            the second z-value
	 * @param levelIndex2
	 *            the level index of the second z-value
	 */
	private void computeSegments(Line2D.Double[] linePoints, double x1, double y1, double v1, int levelIndex1,
			double x2, double y2, double v2, int levelIndex2) {
		double lastElementX = 0;
		double lastElementY = 0;
		double nextElementX = 0;
		double nextElementY = 0;
		// Both ends lie in the same band, so the whole edge belongs to it.
		if (levelIndex1 == levelIndex2) {
			linePoints[levelIndex1] = new Line2D.Double(x1, y1, x2, y2);
		} else {
			int step_x = 0;
			int step_y = 0;
			double x = 0;
			double y = 0;
			double v = 0;
			int levelIndexV = 0;
			// start from the end with the lower value
			if (v1 < v2) {
				x = x1;
				y = y1;
				v = v1;
				levelIndexV = levelIndex1;
				step_x = 1;
				step_y = 1;
				if (x1 > x2) {
					step_x = -1;
				}
				if (y1 > y2) {
					step_y = -1;
				}
			} else {
				x = x2;
				y = y2;
				v = v2;
				levelIndexV = levelIndex2;
				step_x = 1;
				step_y = 1;
				if (x1 < x2) {
					step_x = -1;
				}
				if (y1 < y2) {
					step_y = -1;
				}
			}
			// Rounding to 14 decimals removes floating-point noise from the difference, so that
			// the ceil below does not add an extra step. For example, a difference of 25 with a
			// step of 10 gives 3 steps.
			double valuesDiff = NumberRounder.round(Math.abs(v2 > v1 ? v2 - v1 : v1 - v2), 14);
			int number_steps = (int) Math.ceil(valuesDiff / (double) step);
			double next_x = 0;
			double next_y = 0;
			double actual_x = 0;
			double actual_y = 0;
			double fact_y = 0;
			double fact_x = 0;
			double z_x = Math.abs(x2 - x1);
			double z_y = Math.abs(y2 - y1);
			if (z_x == 0) {
				fact_x = 0;
				actual_x = 0;
			} else {
				// This is the distance along x between two level crossings. For example, an edge
				// 100 px wide with a value difference of 25 and a step of 10 gives 40 px.
				fact_x = (double) step / valuesDiff * z_x;
				// This is the distance from the lower end to its band's upper limit. For example,
				// v = 3 with a limit of 10 gives 7 / 25 * 100 = 28 px.
				if (levels[levelIndexV] == v) {
					actual_x = 0;
				} else
					actual_x = (Math.abs(levels[levelIndexV] - v)) / valuesDiff * z_x;
			}
			if (z_y == 0) {
				fact_y = 0;
				actual_y = 0;
			} else {
				fact_y = (double) step / valuesDiff * z_y;
				if (levels[levelIndexV] == v) {
					actual_y = 0;
				} else {
					actual_y = (Math.abs(levels[levelIndexV] - v)) / valuesDiff * z_y;
				}
			}
			next_x = NumberRounder.round(x + actual_x * step_x, 3);
			next_y = NumberRounder.round(y + actual_y * step_y, 3);
			// No segment is stored when the lower end lies exactly on its limit, because it would
			// have zero length.
			if (x != next_x || y != next_y)
				linePoints[levelIndexV] = new Line2D.Double(x, y, next_x, next_y);

			double last_x = 0;
			last_x = next_x;
			double last_y = 0;
			last_y = next_y;
			// Inside this loop, step is the loop counter, which hides the field step.
			for (int step = 1; step <= number_steps; step++) {
				// Once the next crossing would pass the end of the edge, the remaining piece runs
				// to the higher-valued end.
				if (actual_x + fact_x * step > z_x || actual_y + fact_y * step > z_y) {
					// the last segment runs to the end with the higher value
					if (step + levelIndexV < linePoints.length) {
						// levelIndexV equals levelIndex1 only when the walk started at the first
						// point, so the higher end is the second point.
						if (levelIndexV == levelIndex1) {
							linePoints[step + levelIndexV] = new Line2D.Double(next_x, next_y, x2, y2);
						} else {
							linePoints[step + levelIndexV] = new Line2D.Double(next_x, next_y, x1, y1);
						}
					}
					break;
				} else {
					next_x = x + (actual_x + fact_x * step) * step_x;
					next_y = y + (actual_y + fact_y * step) * step_y;
					linePoints[step + levelIndexV] = new Line2D.Double(last_x, last_y, next_x, next_y);
					last_x = next_x;
					last_y = next_y;
				}
			}
		}
	}

	/**
	 * Values above the last limit map to the last index. An empty levels array, when levelCount is
	 * 0, gives -1.
	 */
	private int levelIndex(double z) {
		int upperLimit = levels.length - 1;
		for (int i = 0; i < levels.length; i++) {
			if (z <= levels[i]) {
				return i;
			}
		}
		return upperLimit;
	}

	/**
	 * Initially computes a color table with 64 entries.
	 */
	private void initColorTable() {
		// With 64 entries, lh is 16 and part holds 47 weights: a ramp up from 1/16, fifteen 1s,
		// then a ramp back down to 1/16. Red follows this curve from entry 24, green from entry 8,
		// and blue from 8 positions before entry 0.
		int lh;
		int alpha = 255;
		int step = 64;
		colorTable = new int[step][4];
		float[][] levels2 = new float[step][3];
		lh = (int) Math.ceil(step / 4f);
		int lh2 = 0;
		float[] part = new float[3 * lh - 1];
		int[] y = new int[part.length];
		int[] x = new int[part.length];
		int[] z = new int[part.length];
		if (step % 4 == 1) {
			lh2 = 1;
		} else {
			lh2 = 0;
		}
		for (int i = 0; i < part.length; i++) {
			if (i < lh) {
				part[i] = (float) (i + 1) / lh;
			} else if (i >= lh && i < 2 * lh - 1) {
				part[i] = 1;
			} else if (i >= 2 * lh - 1) {
				part[i] = (float) (3 * lh - 1 - i) / lh;
			}
			x[i] = (int) Math.ceil((lh) / 2f) - lh2 + i;
			y[i] = x[i] + lh;
			z[i] = x[i] - lh;
		}
		int size = 0;
		for (int i = 0; i < z.length; i++) {
			if (z[i] > 0)
				size++;
		}
		// Entries not reached by a channel's curve stay 0. For example, entry 0 is red 0, green 0,
		// blue 143, and entry 63 is red 127, green 0, blue 0.
		for (int j = 0; j < step; j++) {
			for (int i = 0; i < y.length; i++) {
				if (j == y[i] && y[i] < step) {
					levels2[j][0] = part[j - y[0]];
				}
			}
			for (int i = 0; i < x.length; i++) {
				if (j == x[i] && x[i] < step) {
					levels2[j][1] = part[j - x[0]];
				}
			}
			for (int i = 0; i < z.length; i++) {
				if (j == z[i] && z[i] >= 0) {
					levels2[j][2] = part[part.length - 1 - size + j];
				}
			}
		}
		for (int j = 0; j < step; j++) {
			colorTable[j][0] = alpha;
			for (int i = 0; i < 3; i++) {
				colorTable[j][i + 1] = (int) (levels2[j][i] * 255.0f);
			}
		}
	}

	/**
	 * Returns the color of the contour level with the given index.
	 */
	private Color levelColor(int value) {
		return colorAt(levels[value], minLevel, maxLevel);
	}

	/**
	 * Computes a color for the given <code>value</code> in the given interval.
	 *
	 * @param value
	 *            the value for which the color is requested.
	 * @param min
	 *            the minimum value of the interval
	 * @param max
	 *            the maximum value of the interval
	 */
	public final Color colorAt(double value, double min, double max) {
		int singleLength = colorTable.length;
		// This maps min to 1 and max to the table length. For example, value 50 in 0..100 gives
		// (3200 + 50) / 100 = 32.5, which rounds to 33. With flat data, where max equals min, the
		// quotient is 0/0 = NaN, and Math.round gives 0, so the first entry is used.
		int index = (int) (Math.round((singleLength * (value - min) + (max - value)) / (max - min)));
		if (index < 1) {
			index = 1;
		} else if (index > singleLength) {
			index = singleLength;
		}
		// The table stores alpha first, but Color takes alpha last.
		return new Color(colorTable[index - 1][1], colorTable[index - 1][2], colorTable[index - 1][3],
				colorTable[index - 1][0]);
	}

	/**
	 * Returns the minimum of all non-null values. The values are interpreted as
	 * float values.
	 */
	public final float minValue() {

		float minimum;
		// The minimum starts at positive infinity, so any non-null cell replaces it.
		minimum = Float.POSITIVE_INFINITY;
		for (int i = 0; i < this.rowCount; i++) {
			for (int j = 0; j < this.columnCount; j++) {
				if (values[0][j][i] != null) {
					minimum = Math.min(minimum, new Float(values[0][j][i]).floatValue());
				}
			}
		}
		return minimum;
	}

	/**
	 * Returns the maximum of all non-null values. The values are interpreted as
	 * float values.
	 */
	public final float maxValue() {

		float maximum;
		// The maximum starts at negative infinity, so any non-null cell replaces it.
		maximum = Float.NEGATIVE_INFINITY;
		for (int i = 0; i < this.rowCount; i++) {
			for (int j = 0; j < this.columnCount; j++) {
				if (values[0][j][i] != null) {
					maximum = Math.max(maximum, new Float(values[0][j][i]).floatValue());
				}
			}
		}
		return maximum;
	}

	/**
	 * Returns whether the contour map is drawn using a smooth color scheme or not.
	 */
	public final boolean isSmooth() {
		return smooth;
	}

	/**
	 * Sets the smooth flag.
	 */
	public final void setSmooth(boolean smooth) {
		this.smooth = smooth;
	}

	/**
	 * Returns the number of color levels.
	 */
	public final int getLevelCount() {
		return levelCount;
	}

	/** Sets the number of color levels. */
	public final void setLevelCount(int levelCount) {
		this.levelCount = levelCount;
	}

	/**
	 * Returns the color set before each triangle is painted.
	 */
	@Override
	public final Color getBackground() {
		return baseColor;
	}

	/**
	 * Sets the color set before each triangle is painted.
	 */
	@Override
	public final void setBackground(Color background) {
		this.baseColor = background;
	}

}
