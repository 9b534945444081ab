/*
 * Owns the horizontal reference lines of a chart and the segment geometry they are drawn along,
 * pairing line i with segments[i]. Callers size the segments with allocateSegments and add one per
 * line, in index order, before draw runs. setPainter pushes a new painter to every line, and clone
 * copies the lines but shares the segments.
 */
package app.chart;

import app.log.AppLog;
import java.awt.Graphics;

public class LineController implements Cloneable {

	/**
	 * Next free slot in segments; addSegment writes there and then increments it.
	 */
	private int segmentCount = 0;
	private Path[] segments;

	public ChartComponent painter;
	public LabeledHorizontalLine[] horizontalLines;

	public LineController(ChartComponent painter) {
		// Starts with three hidden default lines at indexes 0 to 2.
		horizontalLines = new LabeledHorizontalLine[3];
		horizontalLines[0] = new LabeledHorizontalLine(0, painter);
		horizontalLines[1] = new LabeledHorizontalLine(1, painter);
		horizontalLines[2] = new LabeledHorizontalLine(2, painter);
		this.painter = painter;
	}

	public final void setHorizontalLines(LabeledHorizontalLine[] lines) {
		horizontalLines = lines;
	}

	public final LabeledHorizontalLine[] getHorizontalLines() {
		return horizontalLines;
	}

	/**
	 * Indexes past the end of the array fall back to entry 0: with two lines, index 2 returns
	 * entry 0.
	 */
	public final LabeledHorizontalLine getHorizontalLine(int index) {
		switch (index) {
		case 0:
			return horizontalLines[0];
		case 1:
			if (horizontalLines.length > 1)
				return horizontalLines[1];
			break;
		case 2:
			if (horizontalLines.length > 2)
				return horizontalLines[2];
			break;
		default:
			if (index <= horizontalLines.length - 1)
				return horizontalLines[index];
		}
		return horizontalLines[0];
	}

	public final void draw(Graphics g, int transX, int transY, double scale) {
		// Outside mode 9 a segment's x, y and depth are passed as draw's x, width and y; in mode 9
		// its point arrays form a closed outline. Each visible line i needs segments[i] filled.
		if (painter.getMode() != 9) {
			for (int i = 0; i < horizontalLines.length; i++) {
				if (horizontalLines[i].isVisible())
					horizontalLines[i].draw(g, transX, transY, scale, this.segments[i].x, this.segments[i].y,
							this.segments[i].depth);
			}
		} else {
			for (int i = 0; i < horizontalLines.length; i++) {
				if (horizontalLines[i].isVisible())
					horizontalLines[i].drawPolygon(g, transX, transY, scale, this.segments[i].xs,
							this.segments[i].ys, this.segments[i].count);
			}
		}
	}

	public final void allocateSegments(int count) {
		this.segments = new Path[count];
		this.segmentCount = 0;
	}

	public final void addSegment(int x, int y, int depth) {
		this.segments[segmentCount++] = new Path(this, x, y, depth);
	}

	public final void addSegment(int[] xs, int[] ys, int count) {
		this.segments[segmentCount++] = new Path(this, xs, ys, count);
	}

	@Override
	public final Object clone() {
		LineController obj = null;
		try {
			obj = (LineController) super.clone();
			// Each line is cloned so the copy can be restyled on its own; segments and painter
			// stay shared, and null entries stay null.
			LabeledHorizontalLine[] nextLines = new LabeledHorizontalLine[horizontalLines.length];
			for (int i = 0; i < horizontalLines.length; i++) {
				if (horizontalLines[i] != null)
					nextLines[i] = (LabeledHorizontalLine) horizontalLines[i].clone();
			}
			obj.horizontalLines = nextLines;
		} catch (CloneNotSupportedException ex) {
			AppLog.error("HLineController : " + ex.getMessage());
		}
		return obj;
	}

	public final boolean equals(LineController lineController) {
		// Loops over the argument's array length, so this array must be at least as long; each
		// pair is compared with LabeledHorizontalLine.equals.
		for (int i = 0; i < lineController.getHorizontalLines().length; i++) {
			if (horizontalLines[i].equals(lineController.getHorizontalLine(i)) == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Hands the new painter to each non-null line, so their labels evaluate against it.
	 */
	public final void setPainter(ChartComponent painter) {
		this.painter = painter;
		for (int i = 0; i < horizontalLines.length; i++) {
			if (horizontalLines[i] != null) {
				horizontalLines[i].setPainter(painter);
			}
		}
	}
}
