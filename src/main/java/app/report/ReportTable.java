package app.report;

import java.util.Vector;

/** The cells (ReportCell) of one page laid out as a table, with the table's bounds in points. */
public class ReportTable {
	private int x, y, width, height;
	private Vector cells = new Vector();

	public ReportTable(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final void addCell(ReportCell cell) {
		cells.add(cell);
	}

	public final Vector getCells() { return cells; }
	public final int getX() { return x; }
	public final int getY() { return y; }
	public final int getWidth() { return width; }
	public final int getHeight() { return height; }
}
