/*
 * Collects the grid cells that fall inside a rectangular block of columns and rows, and works out
 * the block's position and size from edge arrays. Callers first grow the bounds with extendBounds
 * or the setters, then call layoutCells. layoutCells reads each grid slot in the block and hands
 * each non-null cell to addCell with its offset from the block's top-left edge. The resulting cell
 * list, position and size are read back through the getters.
 */
package odf;

import java.util.Vector;

public class CellRange
{
	private int x = 0;
	private int y = 0;
	private int width = 0;
	private int height = 0;
	/**
	 * Cells added so far, in insertion order; addCell keeps each object at most once.
	 */
	private Vector cells;
	/**
	 * The four bounds are inclusive indices; -1 means no cell has been added yet.
	 */
	private int startCol;
	private int endCol;
	private int startRow;
	private int endRow;
	private boolean hasBorder = false;
	public CellRange()
	{
		endRow = -1;
		startRow = -1;
		endCol = -1;
		startCol = -1;
		cells = new Vector();
	}
	public final void extendBounds(int col, int row)
	{
		if (startCol == -1)
			startCol = col;
		if (startRow == -1)
			startRow = row;
		endCol = col;
		endRow = row;
	}
	public final void layoutCells(CellStyle2[] gridCells, int cols, int rows, int[] columnEdges, int[] rowEdges)
	{
		// Expects the bounds to be set first; with the initial -1 bounds the edge reads below
		// would index out of range.
		if (columnEdges == null || rowEdges == null)
			return;
		int widthTally = 0;
		int offsetX = 0, offsetY = 0;
		x = columnEdges[startCol];
		y = rowEdges[startRow];
		// Edge arrays hold one more entry than there are cells, so endCol + 1 is the right edge of
		// the last column. Example: edges {0,50,120,200} with columns 1..2 give x = 50 and width
		// 200 - 50 = 150.
		width = columnEdges[endCol + 1] - columnEdges[startCol];
		height = rowEdges[endRow + 1] - rowEdges[startRow];
		CellStyle2 cs = null;
		// for each row in range:
		for (int r = startRow; r <= endRow; r++)
		{
			if (r > startRow)
			{
				// Adds each earlier row's height in turn, so offsetY always equals rowEdges[r] -
				// rowEdges[startRow].
				offsetY += (rowEdges[r] - rowEdges[r - 1]);
			}
			// for each column in range:
			for (int c = startCol; c <= endCol; c++)
			{
				offsetX = 0;
				if (c > startCol)
				{
					offsetX = columnEdges[c] - columnEdges[startCol];
				}
				// gridCells is column-major: each column takes rows consecutive slots, so cell (c,
				// r) sits at c * rows + r.
				cs = gridCells[c * rows + r];
				if (cs != null)
				{
					addCell(cs, offsetX, offsetY);
				}
			}
		}
	}
	public final void addCell(CellStyle2 cs, int offsetX, int offsetY)
	{
		// don't add the same cell twice
		for (int i = 0; i < cells.size(); i++)
		{
			if (cells.get(i) == cs)
				return;
		}
		cs.setRowStart(offsetX);
		cs.setColStart(offsetY);
		cells.add(cs);
	}
	public final Vector getCells()
	{
		return cells;
	}
	public final int getX()
	{
		return x;
	}
	public final int getY()
	{
		return y;
	}
	public final int getWidth()
	{
		return width;
	}
	public final int getHeight()
	{
		return height;
	}
	public final int getStartCol()
	{
		return startCol;
	}
	public final void setStartCol(int startCol)
	{
		this.startCol = startCol;
	}
	public final int getEndCol()
	{
		return endCol;
	}
	public final void setEndCol(int endCol)
	{
		this.endCol = endCol;
	}
	public final int getStartRow()
	{
		return startRow;
	}
	public final void setStartRow(int startRow)
	{
		this.startRow = startRow;
	}
	public final int getEndRow()
	{
		return endRow;
	}
	public final void setEndRow(int endRow)
	{
		this.endRow = endRow;
	}
	public final void setHasBorder(boolean hasBorder)
	{
		this.hasBorder = hasBorder;
	}
	public final boolean isHasBorder()
	{
		return hasBorder;
	}
}
