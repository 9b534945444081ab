/*
 * Collects RtfCell objects placed by absolute x, y, width and height, and writes them as an RTF
 * table. write first gets the distinct column and row edges from buildBoundaries. It then counts
 * how many edges each cell spans to set its merge count and type, and puts each cell into a
 * row-by-column grid at the slot of its top-left corner. Rows are written between consecutive row
 * edges. Cells spanning several rows get blank continuation copies in the slots below them, so
 * later rows write vertical-merge continuation cells.
 */
package app.rtf;

import java.util.Vector;

public class RtfTable extends RtfElement {
	public int x;
	public int y;
	public int width;
	public int top;
	public int padLeft;
	public int padRight;
	public int defaultSize;
	public short rowFlags;
	/**
	 * RtfCell objects in insertion order. When two cells share a top-left corner, the later one
	 * takes the grid slot.
	 */
	public Vector cells;
	public short count;
	public boolean keepRows;
	public int gap;
	public int leftOffset;
	/**
	 * Column edges taken from the left and right side of every cell; null until buildBoundaries
	 * runs, and null again when there are no cells.
	 */
	private int[] columnStarts = null;
	private int[] rowStarts = null;

	public RtfTable() {
		gap = 0;
		leftOffset = 0;
		padLeft = 0;
		padRight = 0;
		defaultSize = 200;
		rowFlags = 0;
		count = 0;
		cells = new Vector();
	}

	public final void setTop(int top) {
		this.top = top;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Each cell adds its two x edges and two y edges, growing the arrays by two per step. Both
	 * arrays then pass through uniqueSorted and are parsed back into ints. For example, cells at
	 * x=0 width 100 and x=100 width 50 give xs {0,100,100,150} and columnStarts {0,100,150}. write
	 * treats both results as ascending distinct edges.
	 */
	public final void buildBoundaries() {
		if (cells.size() < 1) {
			columnStarts = null;
			rowStarts = null;
			return;
		}
		int[] xs = null;
		int nx = 0;
		int[] ys = null;
		int ny = 0;
		Object placeholder = null;
		for (int k = 0; k < cells.size(); ++k) {
			RtfCell cell = (RtfCell) cells.get(k);
			int newNx = nx + 2;
			int[] newXs = new int[newNx];
			int newNy = ny + 2;
			int[] newYs = new int[newNy];
			if (xs != null) {
				System.arraycopy(xs, 0, newXs, 0, xs.length);
			}
			newXs[nx] = cell.getX();
			newXs[nx + 1] = cell.getX() + cell.getWidth();
			xs = newXs; nx = newNx;
			if (ys != null) {
				System.arraycopy(ys, 0, newYs, 0, ys.length);
			}
			newYs[ny] = cell.getY();
			newYs[ny + 1] = cell.getY() + cell.getHeight();
			ys = newYs; ny = newNy;
		}
		Object[] sortedXs = com.quadebex.common.util.SortedUniqueInts.uniqueSorted(xs).toArray();
		Object[] sortedYs = com.quadebex.common.util.SortedUniqueInts.uniqueSorted(ys).toArray();
		columnStarts = new int[sortedXs.length];
		for (int k = 0; k < sortedXs.length; ++k) {
			columnStarts[k] = new Integer(sortedXs[k].toString()).intValue();
		}
		rowStarts = new int[sortedYs.length];
		for (int k = 0; k < sortedYs.length; ++k) {
			rowStarts[k] = new Integer(sortedYs[k].toString()).intValue();
		}
	}

	@Override
	public final void write(RtfOutput out) {
		int size = cells.size();
		if (size < 1) {
			return;
		}
		Object placeholder = null;
		int spare1 = 0;
		int spare2 = 0;
		int spare3 = 0;
		int spare4 = 0;
		int spare5 = 0;
		int spare6 = 0;
		int spare7 = 0;
		// Safe to build here because size is at least one, so neither edge array is null below.
		buildBoundaries();
		int rowCount = rowStarts.length;
		int colCount = columnStarts.length;
		for (int cellIndex = 0; cellIndex < size; ++cellIndex) {
			int rowSpan = 0;
			int colSpan = 0;
			RtfCell cell = (RtfCell) cells.get(cellIndex);
			int bottom = cell.getY() + cell.getHeight();
			int right = cell.getX() + cell.getWidth();
			// Counts the row edges from the cell's top up to but excluding its bottom. A cell at
			// y=0 with height 200 and rowStarts {0,100,200} counts 0 and 100, so rowSpan is 2.
			for (int r = 0; r < rowCount; ++r) {
				if ((bottom > rowStarts[r]) && (rowStarts[r] >= cell.getY())) {
					++rowSpan;
				}
			}
			// Column edges at or beyond the table's x + width are not counted, so any part of a
			// cell past the table's right side adds no span.
			for (int c = 0; c < colCount; ++c) {
				if ((right > columnStarts[c]) && (columnStarts[c] >= cell.getX()) && (columnStarts[c] < this.x + this.width)) {
					++colSpan;
				}
			}
			cell.setMergeCount(rowSpan);
			cell.setColSpan(colSpan);
			// Both spans above one give type 3, a column span only gives 1, and a row span only
			// gives 2. A cell covering a single slot keeps whatever merge type it already had.
			if (colSpan > 1) {
				if (rowSpan > 1) {
					cell.setMergeType(3);
				} else {
					cell.setMergeType(1);
				}
			} else if (rowSpan > 1) {
				cell.setMergeType(2);
			}
		}
		// Slot r * colCount + c holds the cell whose top-left corner is row edge r and column edge
		// c. Slots covered only by a span stay null until continuation copies fill them.
		Vector grid = new Vector();
		grid.setSize(rowCount * colCount);
		for (int cellIndex = 0; cellIndex < size; ++cellIndex) {
			RtfCell cell = (RtfCell) cells.get(cellIndex);
			int cellX = cell.getX();
			int cellY = cell.getY();
			for (int r = 0; r < rowCount; ++r) {
				if (rowStarts[r] == cellY) {
					for (int c = 0; c < colCount; ++c) {
						if (columnStarts[c] == cellX) {
							grid.setElementAt(cell, r * colCount + c);
						}
					}
				}
			}
		}
		int spare9 = 0;
		int spare10 = 0;
		int spare11 = 0;
		int spare12 = 0;
		try {
			// Runs rowCount - 1 times because the last row edge only closes the final row.
			for (int row = 0; row < rowCount - 1; ++row) {
				int rowHeight = rowStarts[row + 1] - rowStarts[row];
				out.writeText("\\trowd");
				out.writeText("\\trrh");
				// A negative \trrh makes the row height exact rather than a minimum.
				out.writeScaled(-rowHeight);
				out.writeText("\\trgaph");
				out.writeScaled(this.gap);
				if (out.getPath().equals("Arabic")) {
					out.writeText("\\ltrrow");
				}
				out.writeText("\\trleft");
				out.writeScaled(-1*this.leftOffset);
				if (this.keepRows) out.writeText("\\trkeep");
				out.writeText("\\trftsWidth3\\trwWidth");
				out.writeScaled(width);
				// \tpvpg and \tphpg place the table relative to the page at \tposx and \tposy.
				out.writeText("\\tpvpg");
				out.writeText("\\tphpg");
				out.writeText("\\tposx");
				out.writeScaled(x);
				out.writeText("\\tposy");
				out.writeScaled(y);
				for (int col = 0; col < colCount; ++col) {
					if (grid.get(row * colCount + col) != null) {
						RtfCell cell = (RtfCell) grid.get(row * colCount + col);
						// Zero-width cells are skipped entirely, so they also produce no
						// continuation copies.
						if (cell.getWidth() > 0) {
							int cellHeight = cell.getHeight();
							int cellWidth = cell.getWidth();
							int merge = cell.getMergeCount();
							// Copies overwrite the next merge - 1 slots in this column, bounded by
							// the grid size. Copies have mergeCount 0, so they create no further
							// copies, and mergeType 5, so they write \clvmrg when their row is
							// reached.
							if (merge > 1) {
								Object spareObject = null;
								// rows covered by a vertical span get continuation cells
								for (int spanRow = row + 1; spanRow <= row + merge - 1 && spanRow * colCount + col < grid.size(); ++spanRow) {
									RtfCell copy = copyCell(cell);
									copy.setMergeType(5);
									grid.set(spanRow * colCount + col, copy);
								}
							}
							if (cell != null && cell.getWidth() > 0) {
								cell.writeTo(out);
							}
						}
					}
				}
				out.writeText("\\row");
				out.writeText(" ");
			}
		} catch (Exception e) {
			throw new RuntimeException("Failed to write table rows", e);
		}
		// Ends the table with an empty plain paragraph in a 1-point font (\fs2).
		out.writeText("\\pard\\plain \\rtlch\\fcs1 \\af1\\afs16 \\ltrch\\fcs0 \\f1\\fs2 \\par");
	}

	public final void addCell(RtfCell cell) {
		cells.add(cell);
	}

	/**
	 * Builds a blank continuation cell with the source's x and width, zero y and height, empty
	 * text and both flags at -1. It copies alignment, color, shading, font number, size and style,
	 * and each border through its copy method, so a null border throws. Font name, underline,
	 * strike, wrap and spacing keep the constructor defaults.
	 */
	public final RtfCell copyCell(RtfCell source) {
		RtfCell copy = new RtfCell();
		copy.setWidth(source.getWidth());
		copy.setHeight(0);
		copy.setText("");
		copy.setX(source.getX());
		copy.setY(0);
		copy.setCellFlag(-1);
		copy.setSpanFlag(-1);
		copy.setHorizontalAlign(source.getHorizontalAlign());
		copy.setVerticalAlign(source.getVerticalAlign());
		copy.setColor(source.getColor());
		copy.setShading(source.getShading());
		copy.setFontNumber(source.getFontNumber());
		copy.setFontSize(source.getFontSize());
		copy.setFontStyle(source.getFontStyle());
		copy.setNoShading(source.getNoShading());
		copy.setBorderLeft(source.getBorderLeft().copy());
		copy.setBorderRight(source.getBorderRight().copy());
		copy.setBorderTop(source.getBorderTop().copy());
		copy.setBorderBottom(source.getBorderBottom().copy());
		copy.setBorderDiagDown(source.getBorderDiagDown().copy());
		copy.setBorderDiagUp(source.getBorderDiagUp().copy());
		return copy;
	}
}
