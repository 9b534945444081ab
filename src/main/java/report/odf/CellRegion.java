/*
 * Collects the cells that lie in a rectangular column and row range of a grid, and works out the
 * region's position and size from arrays of boundaries. Callers first fix the range with
 * extendRange or the setters, then call layoutCells. That method reads the bounds from the
 * boundary arrays and gathers the non-null CellInfo objects from a column-major flat array.
 * getCells then returns them in scan order, each instance once.
 */
package report.odf;

import java.util.Vector;

/**
 * Rectangular block of grid cells: its column/row range, its bounds
 * and the distinct cells it covers.
 */

public class CellRegion
{
	private Vector cells;
	private int x = 0, y = 0;
	private int width = 0, height = 0;
	private int firstCol, lastCol, firstRow, lastRow;
	private boolean selected = false;
	
	public CellRegion()
	{
	    this.lastRow = -1;
	    this.firstRow = -1;
	    this.lastCol = -1;
	    this.firstCol = -1;
	    cells = new Vector();
	}

	/**
	 * The first call fixes the first column and row, and every call moves the last column and row
	 * to the given pair, so the range ends at whatever pair was passed last.
	 */
	public final void extendRange(int col, int row)
	{
	    if (firstCol == -1)
	        firstCol = col;
	    if (firstRow == -1)
	        firstRow = row;
	    lastCol = col;
	    lastRow = row;
	}
	
	public final void layoutCells(
			CellInfo[] cells, int colCount, int rowCount,
	        int[] positionsX, int[] positionsY)
	{
	    if (positionsX == null || positionsY == null) return;

	    int dima = 0, dimb = 0;

	    // Each boundary array has one more entry than there are cells. With positionsX {0, 50,
	    // 120, 200}, columns 1 to 2 give x = 50 and width = 200 - 50 = 150. The range must be set
	    // first, because the initial -1 values are not valid indices.
	    x = positionsX[firstCol];
		y = positionsY[firstRow];
		width = positionsX[lastCol + 1] - positionsX[firstCol];
		height = positionsY[lastRow + 1] - positionsY[firstRow];

		CellInfo cell = null;
	    // Scans from the first row and column to the last row and column, skipping null slots.
	    for (int nRowIdx = firstRow; nRowIdx <= lastRow; nRowIdx++)
	    {
		    if (nRowIdx > firstRow)
		    	dimb = dimb + positionsY[nRowIdx] - positionsY[nRowIdx - 1];

		    for (int nColIdx = firstCol; nColIdx <= lastCol; nColIdx++)
		    {
	    		dima = 0;
		    	if (nColIdx > firstCol)
		    		dima = dima + positionsX[nColIdx] - positionsX[nColIdx - 1];

		    	// The array is column-major, so a cell's slot is column * rowCount + row.
		    	cell = cells[nColIdx * rowCount + nRowIdx];
	    		if (cell != null)
	    			this.addCellInfo(cell, dima, dimb);
	    	}
	    }
	}

	public final void addCellInfo(CellInfo newCell, int dima, int dimb)
	{
	    // Duplicates are found by reference (==), not by equals, so a CellInfo that fills several
	    // slots is added once.
	    boolean exists = false;
	    for (int nIdx = 0; nIdx < this.cells.size(); nIdx++)
	        if (this.cells.get(nIdx) == newCell)
	        {
	            exists = true;
	            break;
	        }
        
	    if (!exists)
	        this.cells.add(newCell);
	}
	
	public final Vector getCells()
	{
	    return this.cells;
	}
	
	public final int getX()
	{
	    return this.x;
	}
	
	public final int getY()
	{
	    return this.y;
	}

	public final int getFirstCol()
	{
	    return this.firstCol;
	}

	public final void setFirstCol(int firstCol)
	{
	    this.firstCol = firstCol;
	}

	public final int getLastCol()
	{
	    return this.lastCol;
	}

	public final void setLastCol(int lastCol)
	{
	    this.lastCol = lastCol;
	}

	public final int getFirstRow()
	{
	    return this.firstRow;
	}

	public final void setFirstRow(int firstRow)
	{
	    this.firstRow = firstRow;
	}

	public final int getLastRow()
	{
	    return this.lastRow;
	}

	public final void setLastRow(int lastRow)
	{
	    this.lastRow = lastRow;
	}
	
	public final void setSelected(boolean selected)
	{
	    this.selected = selected;
	}
	
	public final boolean getSelected()
	{
	    return this.selected;
	}
	
	public final int getWidth()
	{
	    return this.width;
	}

	public final int getHeight()
	{
	    return this.height;
	}
}
