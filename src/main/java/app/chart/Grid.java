/*
 * Collects the line geometry of a chart grid and draws it with one color, width and style. A
 * caller first calls setBounds with the plot size and origin, then the allocate methods to size
 * the arrays, then the add methods to fill them in order. drawGrid and drawShadow read only the
 * first count entries of each array, so stale entries past a count are ignored. Back lines are
 * drawn in a color two steps brighter than front lines. Horizontal lines run width to the right of
 * each stored point and vertical lines run height down, while with visualType 9 each stored entry
 * is a closed outline of points instead.
 */
package app.chart;

import app.draw.ShapeDrawer;
import app.log.AppLog;
import java.awt.Color;
import java.awt.Graphics;

public class Grid implements Cloneable {
	/**
	 * Which set of lines each of these flags governs depends on visualType and differs between the
	 * two drawing methods.
	 */
	private boolean showTop;
	private boolean showBottom;
	private boolean showSide;
	/**
	 * Adds a rectangle around the plot area from originX, originY over width and height; only the
	 * seven-argument constructor sets it, and the other constructors leave it false.
	 */
	private boolean showBorder;
	private int lineWidth;
	private Color lineColor;
	private int lineStyle;

	/**
	 * These three arrays share the capacity set by allocateFrontLines; frontLines fills through
	 * frontCount and the slants through their own counts.
	 */
	private ChartContext[] frontLines;
	private ChartContext[] leftSlants;
	private ChartContext[] rightSlants;
	private ChartContext[] backLines;
	/**
	 * Start points of vertical lines; each is drawn from its y down by height.
	 */
	private ChartObject[] verticalLines;

	/**
	 * Counts of filled entries: each add method writes at its count and then increments it, so
	 * adding past the allocated capacity throws ArrayIndexOutOfBoundsException.
	 */
	private int frontCount;
	private int leftSlantCount;
	private int rightSlantCount;
	private int backCount;
	private int verticalCount;

	/**
	 * Plot size and top-left corner set by setBounds; width is the length of every horizontal line
	 * and height of every vertical line.
	 */
	private int width;
	private int height;
	private int originX;
	private int originY;

	/**
	 * Default grid with top, bottom and side on, no border, and ChartStyle defaults for the line.
	 */
	public Grid() {
		this(true, true, true, ChartStyle.defaultLineWidth, ChartStyle.defaultGridColor,
				ChartStyle.defaultBarStyle);
	}

	public Grid(boolean showTop, boolean showBottom, boolean showSide, int lineWidth, Color lineColor, int lineStyle) {
		this(showTop, showBottom, showSide, lineWidth, lineColor, lineStyle, false);
	}

	public Grid(boolean showTop, boolean showBottom, boolean showSide, int lineWidth, Color lineColor, int lineStyle,
			boolean showBorder) {
		this.showTop = showTop;
		this.showBottom = showBottom;
		this.showSide = showSide;
		this.lineWidth = lineWidth;
		this.lineColor = lineColor;
		this.lineStyle = lineStyle;
		this.showBorder = showBorder;
	}

	public final boolean isShowTop() {
		return showTop;
	}

	public final boolean isShowBottom() {
		return showBottom;
	}

	public final boolean isShowSide() {
		return showSide;
	}

	public final int getLineWidth() {
		return lineWidth;
	}

	public final int getLineStyle() {
		return lineStyle;
	}

	public final Color getLineColor() {
		return lineColor;
	}

	/**
	 * Resets every count to zero but keeps the arrays, so the next add calls overwrite from index
	 * 0; this is the only place the two slant counts are reset, because allocateFrontLines leaves
	 * them alone.
	 */
	public final void setBounds(int width, int height, int originX, int originY) {
		this.width = width;
		this.height = height;
		backCount = 0;
		frontCount = 0;
		rightSlantCount = 0;
		leftSlantCount = 0;
		verticalCount = 0;
		this.originX = originX;
		this.originY = originY;
	}

	public final void allocateBackLines(int count) {
		backLines = new ChartContext[count];
		backCount = 0;
	}

	/**
	 * One capacity serves the front lines and both slant arrays, so each can hold at most count
	 * entries.
	 */
	public final void allocateFrontLines(int count) {
		frontLines = new ChartContext[count];
		leftSlants = new ChartContext[count];
		rightSlants = new ChartContext[count];
		frontCount = 0;
	}

	public final void allocateVerticalLines(int count) {
		verticalLines = new ChartObject[count];
		verticalCount = 0;
	}

	/**
	 * A front line as a single start point, read by the straight-line drawing paths.
	 */
	public final void addFrontLine(int x, int y) {
		frontLines[frontCount++] = new ChartContext(this, x, y);
	}

	/**
	 * A front line as an outline of count points, read only when visualType is 9.
	 */
	public final void addFrontLine(int[] xs, int[] ys, int count) {
		frontLines[frontCount++] = new ChartContext(this, xs, ys, count);
	}

	/**
	 * Back lines follow the same two forms as front lines and are drawn in the brighter color.
	 */
	public final void addBackLine(int x, int y) {
		backLines[backCount++] = new ChartContext(this, x, y);
	}

	public final void addBackLine(int[] xs, int[] ys, int count) {
		backLines[backCount++] = new ChartContext(this, xs, ys, count);
	}

	public final void addVerticalLine(int x, int y) {
		verticalLines[verticalCount++] = new ChartObject(this, x, y);
	}

	/**
	 * A slant from (x, y) to (x2, y2); drawGrid draws these in place of front lines when view is
	 * 3.
	 */
	public final void addLeftSlant(int x, int y, int x2, int y2) {
		leftSlants[leftSlantCount++] = new ChartContext(this, x, y, x2, y2);
	}

	public final void addRightSlant(int x, int y, int x2, int y2) {
		rightSlants[rightSlantCount++] = new ChartContext(this, x, y, x2, y2);
	}

	/**
	 * Draws onto g, passing transX, transY and scale to ShapeDrawer for every line and leaving g
	 * set to the last color used. Outside visualType 9, showTop and showBottom each select either
	 * the horizontal set or the vertical set, and visualType 2 swaps which flag selects which.
	 */
	public final void drawGrid(Graphics g, int transX, int transY, double scale, int visualType, int view) {
		if (visualType != 9) {
			if (showTop) {
				// With visualType 2, showTop draws the horizontal lines: the brighter back lines
				// first, then the front lines.
				if (visualType == 2) {
					g.setColor(lineColor.brighter().brighter());
					for (int i = 0; i < backCount; i++)
						ShapeDrawer.drawThickLine(g, this.backLines[i].x, this.backLines[i].y,
								this.backLines[i].x + width, backLines[i].y, lineWidth, lineStyle, transX, transY,
								scale);
					// Front lines come second so they paint over any back line at the same place.
					g.setColor(lineColor);
					for (int i = 0; i < frontCount; i++)
						ShapeDrawer.drawThickLine(g, this.frontLines[i].x, this.frontLines[i].y,
								this.frontLines[i].x + width, frontLines[i].y, lineWidth, lineStyle, transX, transY,
								scale);
				} else if (view != 3) {
					// For other visual types showTop draws the vertical lines, except in view 3.
					g.setColor(lineColor);
					for (int i = 0; i < verticalCount; i++)
						ShapeDrawer.drawThickLine(g, verticalLines[i].x, verticalLines[i].y, verticalLines[i].x,
								verticalLines[i].y + height, lineWidth, lineStyle, transX, transY, scale);
				}
			}
			if (showBottom) {
				// With visualType 2, showBottom draws the verticals through drawPaintedLine, which
				// also receives lineColor directly.
				if (visualType == 2) {
					g.setColor(lineColor);
					if (view != 3) {
						for (int i = 0; i < verticalCount; i++)
							ShapeDrawer.drawPaintedLine(g, verticalLines[i].x, verticalLines[i].y,
									verticalLines[i].x, verticalLines[i].y + height, lineWidth, lineStyle, lineColor,
									transX, transY, scale);
					}

				} else {
					// For other types showBottom draws the brighter back lines, then either the
					// front lines or, in view 3, the slants.
					g.setColor(lineColor.brighter().brighter());
					for (int i = 0; i < backCount; i++)
						ShapeDrawer.drawThickLine(g, this.backLines[i].x, backLines[i].y, backLines[i].x + width,
								backLines[i].y, lineWidth, lineStyle, transX, transY, scale);
					g.setColor(lineColor);
					if (view != 3) {
						for (int i = 0; i < frontCount; i++) {
							ShapeDrawer.drawThickLine(g, this.frontLines[i].x, frontLines[i].y,
									this.frontLines[i].x + width, frontLines[i].y, lineWidth, lineStyle, transX,
									transY, scale);

						}
					} else {
						// The first and last slants are skipped: with leftSlantCount 5 only
						// indexes 1 to 3 of both arrays are drawn, so rightSlants must be filled
						// at least through leftSlantCount minus 2.
						for (int i = 1; i < leftSlantCount - 1; i++) {
							ShapeDrawer.drawThickLine(g, this.leftSlants[i].x, leftSlants[i].y, this.leftSlants[i].x2,
									this.leftSlants[i].y2, lineWidth, lineStyle, transX, transY, scale);
							ShapeDrawer.drawThickLine(g, this.rightSlants[i].x, rightSlants[i].y,
									this.rightSlants[i].x2, this.rightSlants[i].y2, lineWidth, lineStyle, transX,
									transY, scale);
						}
					}
				}
			}
			if (showBorder) {
				// Border rectangle: origin (10, 20), width 100 and height 50 give corners (10,
				// 20), (110, 20), (10, 70) and (110, 70).
				g.setColor(lineColor);
				ShapeDrawer.drawThickLine(g, originX, originY, originX + width, originY, lineWidth, lineStyle, transX,
						transY, scale);
				ShapeDrawer.drawThickLine(g, originX, originY + height, originX + width, originY + height, lineWidth,
						lineStyle, transX, transY, scale);
				ShapeDrawer.drawThickLine(g, originX, originY, originX, originY + height, lineWidth, lineStyle, transX,
						transY, scale);
				ShapeDrawer.drawThickLine(g, originX + width, originY, originX + width, originY + height, lineWidth,
						lineStyle, transX, transY, scale);
			}
		} else {
			// With visualType 9 showBottom draws each back and front entry as a closed polygon,
			// back ones brighter and first.
			if (showBottom) {
				g.setColor(lineColor.brighter().brighter());
				for (int i = 0; i < backCount; i++) {
					// Edges join point j to j + 1, then one more line joins the last point back to
					// the first: count 4 gives edges 0-1, 1-2, 2-3 and 3-0. Each outline needs
					// count of at least 1.
					for (int j = 0; j < backLines[i].count - 1; j++)
						ShapeDrawer.drawThickLine(g, this.backLines[i].xs[j], backLines[i].ys[j],
								this.backLines[i].xs[j + 1], backLines[i].ys[j + 1], lineWidth, lineStyle, transX,
								transY, scale);
					ShapeDrawer.drawThickLine(g, this.backLines[i].xs[backLines[i].count - 1],
							backLines[i].ys[backLines[i].count - 1], this.backLines[i].xs[0], backLines[i].ys[0],
							lineWidth, lineStyle, transX, transY, scale);
				}
				g.setColor(lineColor);
				for (int i = 0; i < frontCount; i++) {
					for (int j = 0; j < frontLines[i].count - 1; j++)
						ShapeDrawer.drawThickLine(g, this.frontLines[i].xs[j], frontLines[i].ys[j],
								this.frontLines[i].xs[j + 1], frontLines[i].ys[j + 1], lineWidth, lineStyle, transX,
								transY, scale);
					ShapeDrawer.drawThickLine(g, this.frontLines[i].xs[frontLines[i].count - 1],
							frontLines[i].ys[frontLines[i].count - 1], this.frontLines[i].xs[0], frontLines[i].ys[0],
							lineWidth, lineStyle, transX, transY, scale);
				}
			}
			if (showBorder) {
				g.setColor(lineColor);
				// The border traces the last front outline again in lineColor, so it needs
				// frontCount of at least 1; with none the index is -1 and the access throws.
				for (int i = 0; i < frontLines[frontCount - 1].count - 1; i++) {
					ShapeDrawer.drawThickLine(g, this.frontLines[frontCount - 1].xs[i],
							frontLines[frontCount - 1].ys[i], this.frontLines[frontCount - 1].xs[i + 1],
							frontLines[frontCount - 1].ys[i + 1], lineWidth, lineStyle, transX, transY, scale);
				}
				ShapeDrawer.drawThickLine(g,
						this.frontLines[frontCount - 1].xs[frontLines[frontCount - 1].count - 1],
						frontLines[frontCount - 1].ys[frontLines[frontCount - 1].count - 1],
						this.frontLines[frontCount - 1].xs[0], frontLines[frontCount - 1].ys[0], lineWidth, lineStyle,
						transX, transY, scale);
			}
		}
	}

	/**
	 * Draws lines offset by tilt, where a point (x, y) moves to (x + tilt, y - tilt), plus a
	 * linking line from each shifted line back to the original. As in drawGrid, visualType 2 ties
	 * verticals to showBottom and horizontals to showTop; this method has no view check.
	 */
	public final void drawShadow(Graphics g, int transX, int transY, double scale, int tilt, int visualType) {
		if (visualType == 2) {
			g.setColor(lineColor);
			if (showBottom) {
				// Each vertical yields its shifted copy and a link from the shifted bottom to the
				// original bottom: tilt 8, a vertical at (50, 30) and height 100 give (58, 22) to
				// (58, 122), then (58, 122) to (50, 130).
				for (int i = 0; i < verticalCount; i++) {
					ShapeDrawer.drawThickLine(g, verticalLines[i].x + tilt, verticalLines[i].y - tilt,
							verticalLines[i].x + tilt, verticalLines[i].y + height - tilt, lineWidth, lineStyle, transX,
							transY, scale);
					ShapeDrawer.drawThickLine(g, verticalLines[i].x + tilt, verticalLines[i].y + height - tilt,
							verticalLines[i].x, verticalLines[i].y + height, lineWidth, lineStyle, transX, transY,
							scale);
				}
			}
			if (showTop) {
				g.setColor(lineColor.brighter().brighter());
				// Each horizontal yields a link from its start to the shifted start, then the
				// shifted line across width.
				for (int i = 0; i < backCount; i++) {
					ShapeDrawer.drawThickLine(g, this.backLines[i].x, backLines[i].y, this.backLines[i].x + tilt,
							backLines[i].y - tilt, lineWidth, lineStyle, transX, transY, scale);
					ShapeDrawer.drawThickLine(g, this.backLines[i].x + tilt, backLines[i].y - tilt,
							this.backLines[i].x + width + tilt, backLines[i].y - tilt, lineWidth, lineStyle, transX,
							transY, scale);
				}
				g.setColor(lineColor);
				for (int i = 0; i < frontCount; i++) {
					ShapeDrawer.drawThickLine(g, this.frontLines[i].x, frontLines[i].y, this.frontLines[i].x + tilt,
							frontLines[i].y - tilt, lineWidth, lineStyle, transX, transY, scale);
					ShapeDrawer.drawThickLine(g, this.frontLines[i].x + tilt, frontLines[i].y - tilt,
							this.frontLines[i].x + width + tilt, frontLines[i].y - tilt, lineWidth, lineStyle, transX,
							transY, scale);
				}
			}
		} else {
			// Every other visualType, including 9, lands here, where showTop governs the verticals
			// and showBottom the horizontals.
			g.setColor(lineColor);
			if (showTop) {
				for (int i = 0; i < verticalCount; i++) {
					ShapeDrawer.drawThickLine(g, verticalLines[i].x + tilt, verticalLines[i].y - tilt,
							verticalLines[i].x + tilt, verticalLines[i].y + height - tilt, lineWidth, lineStyle, transX,
							transY, scale);
					ShapeDrawer.drawThickLine(g, verticalLines[i].x + tilt, verticalLines[i].y + height - tilt,
							verticalLines[i].x, verticalLines[i].y + height, lineWidth, lineStyle, transX, transY,
							scale);

				}
			}
			if (showBottom) {
				g.setColor(lineColor.brighter().brighter());
				for (int i = 0; i < backCount; i++) {
					ShapeDrawer.drawThickLine(g, this.backLines[i].x, backLines[i].y, this.backLines[i].x + tilt,
							backLines[i].y - tilt, lineWidth, lineStyle, transX, transY, scale);
					ShapeDrawer.drawThickLine(g, this.backLines[i].x + tilt, backLines[i].y - tilt,
							this.backLines[i].x + width + tilt, backLines[i].y - tilt, lineWidth, lineStyle, transX,
							transY, scale);
				}
				g.setColor(lineColor);
				for (int i = 0; i < frontCount; i++) {
					ShapeDrawer.drawThickLine(g, this.frontLines[i].x, frontLines[i].y, this.frontLines[i].x + tilt,
							frontLines[i].y - tilt, lineWidth, lineStyle, transX, transY, scale);
					ShapeDrawer.drawThickLine(g, this.frontLines[i].x + tilt, frontLines[i].y - tilt,
							this.frontLines[i].x + width + tilt, frontLines[i].y - tilt, lineWidth, lineStyle, transX,
							transY, scale);
				}
			}
		}
		// The border is drawn unshifted for every visualType.
		if (showBorder) {
			g.setColor(lineColor);
			ShapeDrawer.drawThickLine(g, originX, originY, originX + width, originY, lineWidth, lineStyle, transX,
					transY, scale);
			ShapeDrawer.drawThickLine(g, originX, originY + height, originX + width, originY + height, lineWidth,
					lineStyle, transX, transY, scale);
			ShapeDrawer.drawThickLine(g, originX, originY, originX, originY + height, lineWidth, lineStyle, transX,
					transY, scale);
			ShapeDrawer.drawThickLine(g, originX + width, originY, originX + width, originY + height, lineWidth,
					lineStyle, transX, transY, scale);
		}
	}

	/**
	 * Shallow copy: the line arrays and lineColor are shared with the original, so add calls on
	 * one can overwrite entries the other draws until an allocate call gives it fresh arrays. Grid
	 * implements Cloneable, so super.clone does not throw here and the result is not null.
	 */
	@Override
	public final Object clone() {
		Grid obj = null;
		try {
			obj = (Grid) super.clone();
		} catch (CloneNotSupportedException ex) {
			AppLog.error("Gird : " + ex.getMessage());
		}
		return obj;
	}

	/**
	 * An overload taking Grid, not Object.equals, so hash-based collections still compare by
	 * identity; it compares the top, bottom and side flags and the line width, color and style,
	 * but no geometry.
	 */
	public final boolean equals(Grid grid) {
		if (showTop == grid.isShowTop() && showBottom == grid.isShowBottom() && showSide == grid.isShowSide()
				&& lineWidth == grid.getLineWidth() && lineColor.equals(grid.getLineColor())
				&& lineStyle == grid.getLineStyle())
			return true;

		return false;
	}
}
