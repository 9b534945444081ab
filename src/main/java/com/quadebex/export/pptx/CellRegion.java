/*
 * Marks out a rectangular block of grid columns and rows, works out its position and size from
 * cumulative boundary arrays, and gathers the distinct cells inside it. Bounds must be set through
 * expandBounds or the setters before collectCells runs, because collectCells uses them as array
 * indexes. getCells returns the live internal Vector.
 */
package com.quadebex.export.pptx;

import java.util.Vector;

public class CellRegion
{

    public CellRegion()
    {
        marked = false;
        width = height = 0;
        x = y = 0;
        // -1 means unset, and expandBounds relies on that to detect its first call.
        firstCol = firstRow = lastCol = lastRow = -1;
        cells = new Vector();
    }

    /**
     * The first call fixes the first column and row, and every call moves the last ones, so calls
     * must arrive in ascending order; (2,5) then (4,7) spans columns 2 to 4 and rows 5 to 7.
     */
    public final void expandBounds(int col, int row)
    {
        if(firstCol == -1)
            firstCol = col;
        if(firstRow == -1)
            firstRow = row;
        lastCol = col;
        lastRow = row;
    }

    public final void collectCells(PptxCell grid[], int totalCols, int totalRows, int colBounds[], int rowBounds[])
    {
        if(colBounds == null || rowBounds == null)
            return;
        int coord = 0;
        int currY = 0;
        // Entry i+1 minus entry i is the size of slot i, so each array needs last+2 entries; with
        // colBounds {0,50,120,200}, columns 1 to 2 give x 50 and width 150.
        x = colBounds[firstCol];
        y = rowBounds[firstRow];
        width = colBounds[lastCol + 1] - colBounds[firstCol];
        height = rowBounds[lastRow + 1] - rowBounds[firstRow];
        for(int row = firstRow; row <= lastRow; row++)
        {
            if(row > firstRow)
                currY += rowBounds[row] - rowBounds[row - 1];
            for(int col = firstCol; col <= lastCol; col++)
            {
                int cellX = 0;
                if(col > firstCol)
                    cellX += colBounds[col] - colBounds[col - 1];
                // The grid is stored column by column: with totalRows 4, column 2 row 1 is index
                // 9. Empty slots are null and are skipped.
                PptxCell cell = grid[col * totalRows + row];
                if(cell != null)
                    addCell(cell, cellX, currY);
            }

        }

    }

    public final void addCell(PptxCell cell, int offsetX, int offsetY)
    {
        // Cells are compared by identity, so one object placed in several grid slots is listed
        // only once.
        for(int i = 0; i < cells.size(); i++)
            if(cells.get(i) == cell)
                return;

        cells.add(cell);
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

    public final int getFirstCol()
    {
        return firstCol;
    }

    public final void setFirstCol(int c)
    {
        firstCol = c;
    }

    public final int getLastCol()
    {
        return lastCol;
    }

    public final void setLastCol(int c)
    {
        lastCol = c;
    }

    public final int getFirstRow()
    {
        return firstRow;
    }

    public final void setFirstRow(int r)
    {
        firstRow = r;
    }

    public final int getLastRow()
    {
        return lastRow;
    }

    public final void setLastRow(int r)
    {
        lastRow = r;
    }

    public final void setMarked(boolean m)
    {
        marked = m;
    }

    public final boolean isMarked()
    {
        return marked;
    }

    public final int getWidth()
    {
        return width;
    }

    public final int getHeight()
    {
        return height;
    }

    private Vector cells;
    private int x;
    private int y;
    private int width;
    private int height;
    private int firstCol;
    private int lastCol;
    private int firstRow;
    private int lastRow;
    private boolean marked;
}
