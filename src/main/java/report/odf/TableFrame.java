/*
 * Lays out a set of table cells as an ODF table inside a draw:frame. computeGrid turns the edges
 * of every added cell into column and row boundary arrays and style names. toXml, columnStylesXml
 * and rowStylesXml read those arrays, so computeGrid must run after the last addCell and before
 * any of them. toXml works in three passes. First it gives each cell its spans from the boundaries
 * it covers. Then it places the cells in a row-major grid by their top-left boundary. Finally it
 * writes the rows, filling the slots under row-spanning cells with empty placeholder cells.
 */
package report.odf;

import odf.Units;

import java.util.Vector;

import com.quadebex.common.util.SortedUniqueInts;

public class TableFrame 
{
	public int x, y;
	public int width, height;	
	public int offsetX, offsetY;
	public String name;
	public String id;		
	public Vector cells;

	/**
	 * Filled by computeGrid. Boundaries i and i + 1 enclose column or row i, and the style-name
	 * arrays run parallel to the boundary arrays.
	 */
	private int[] colPositions = null, rowPositions = null;
	private String[] columnStyleNames = null, rowStyleNames = null;	
	
	public TableFrame()
	{
		this.cells = new Vector();		
	}

	public final void addCell(TableCell cell)
	{
		this.cells.add(cell);
	}
	
	public final String toXml()
	{
		String strOut = "", strTmp;
		StringBuffer buff = new StringBuffer();
		int nIdx, nSize = this.cells.size();
		// No cells means no output; this also keeps the null arrays left by computeGrid from being
		// read.
		if (nSize < 1)
			return "";
		
		Object obj = null;
		 				
		TableCell cell = null;
		
		int nRowSpan = 0, nColSpan = 0;
		
		int nCellX = 0, nCellY = 0;		

		int nGridIdx = 0;
		int nRowIdx = 0, nColIdx = 0;
		int nColSize = this.colPositions.length, nRowSize = this.rowPositions.length;
						
		for (nIdx = 0; nIdx < nSize; nIdx++)
		{
			nColSpan = 0;
			nRowSpan = 0;
			cell = (TableCell)this.cells.get(nIdx);
			nCellY = cell.getY() + cell.getKind();
			nCellX = cell.getX() + cell.getRow();
			// A span counts the boundaries b with top <= b < bottom. For example, rows {0, 20, 40,
			// 60} and a cell at y 0 whose getKind() is 40 give a row span of 2.
			for (nRowIdx = 0; nRowIdx < nRowSize; nRowIdx++)
				if ((nCellY > this.rowPositions[nRowIdx]) && (this.rowPositions[nRowIdx] >= cell.getY()))
					nRowSpan = nRowSpan + 1;
			// Columns are counted the same way, using getX() + getRow() as the far edge, but
			// boundaries at or beyond the frame's x + width are left out.
			for (nColIdx = 0; nColIdx < nColSize; nColIdx++)
				if ((nCellX > this.colPositions[nColIdx]) && 
						(this.colPositions[nColIdx] >= cell.getX()) &&
						(this.colPositions[nColIdx] < this.x + this.width))
					nColSpan = nColSpan + 1;							
			cell.setRowSpan(nRowSpan);			
			cell.setColSpan(nColSpan);
		}		
		
		Vector gridPositions = new Vector();
		gridPositions.setSize(nColSize * nRowSize);
		
		int nLastRow = 0, nLastCol = 0;
		for (nIdx = 0; nIdx < nSize; nIdx++)
		{
			cell = (TableCell)this.cells.get(nIdx);
			nCellX = cell.getX();
			nCellY = cell.getY();
			for (nRowIdx = 0; nRowIdx < nRowSize; nRowIdx++)
			{
				if (this.rowPositions[nRowIdx] == nCellY)
				{
					for (nColIdx = 0; nColIdx < nColSize; nColIdx++)
					{
						if (this.colPositions[nColIdx] == nCellX)
						{
							// Slots are row-major (row * column count + column). A cell lands
							// where its getX() and getY() equal boundaries, and a later cell at
							// the same corner replaces an earlier one.
							nGridIdx = nRowIdx * nColSize + nColIdx;
							gridPositions.setElementAt(cell, nGridIdx);
						}												
					}
				}
			}
		}
		
		// The offsets move only the written svg:x and svg:y; spans and column widths are computed
		// without them.
		int nFrameX = this.x + this.offsetX, nFrameY = this.y + this.offsetY;
		
		buff.append("<draw:frame draw:id=\"" + this.id + "\" draw:name=\"" + this.name + "\"");
		buff.append(" svg:x=\"" + Units.pointsToInches(nFrameX) + "in\" svg:y=\"" + Units.pointsToInches(nFrameY) + "in\"");
		buff.append(" svg:width=\"" + Units.pointsToInches(this.width) + "in\" svg:height=\"" + Units.pointsToInches(this.height) + "in\">");		
		buff.append("<table:table table:style-name=\"a391\" table:use-banding-rows-styles=\"true\" table:use-first-row-styles=\"true\" table:template-name=\"default\">");
				
		for (nIdx = 0; nIdx < colPositions.length - 1; nIdx++)
			buff.append("<table:table-column table:style-name=\"" + this.columnStyleNames[nIdx] + "\" table:default-cell-style-name=\"\"/>");			
		
		Object placeholder = null;
		
		int nLeftRow = 0, nLeftCol = 0;
		for (nRowIdx = 0; nRowIdx < rowPositions.length - 1; nRowIdx++)
		{
			buff.append("<table:table-row table:style-name=\"" + this.rowStyleNames[nRowIdx] + "\" table:default-cell-style-name=\"\">");						
			// Every boundary index is scanned, the last one included. Empty slots and cells whose
			// getRow() is 0 write nothing.
			for (nColIdx = 0; nColIdx < colPositions.length; nColIdx++)
			{
				if (gridPositions.get(nColIdx + nRowIdx * nColSize) == null) continue;				
				cell = (TableCell)gridPositions.get(nColIdx + nRowIdx * nColSize);
				if (cell.getRow() > 0)
				{
					nRowSpan = cell.getRowSpan();
					if (nRowSpan > 1)
					{
						// the rows below a spanning cell get empty placeholder cells
						placeholder = null;						
						// The placeholder overwrites the slot in the same column for each of the
						// next rowSpan - 1 rows, stopping at the end of the grid. It copies
						// getRow(), so it is written when its row is reached.
						nLeftRow = nRowIdx + 1;
						while ((nLeftRow <= (nRowIdx + nRowSpan - 1)) && 
								 (nColIdx + nLeftRow * nColSize) < gridPositions.size())
						{							
							gridPositions.set(nColIdx + nLeftRow * nColSize, placeholderFor(cell));
							nLeftRow++;
						}
					}															
					
					if (cell != null && cell.getRow() > 0) buff.append(cell.toXml());
				}							
			}
			buff.append("</table:table-row>");			
		}
		
		buff.append("</table:table>");						
		buff.append("</draw:frame>");
		
		strTmp = buff.toString();
		strOut = strOut + strTmp;
		return strOut;
	}

	public final String columnStylesXml()
	{
		String strOut = "", strTmp;
		StringBuffer buff = new StringBuffer();
		// Column i's width is colPositions[i + 1] - colPositions[i], passed through
		// Units.pointsToInches; boundaries 0, 100 and 250 give widths of 100 and 150 points.
		for (int nIdx = 0; nIdx < colPositions.length - 1; nIdx++)
		{
			String styleName = columnStyleNames[nIdx];						
			buff.append("<style:style style:name=\"" + styleName + "\" style:family=\"table-column\">");
			buff.append("<style:table-column-properties style:column-width=\"" + 
					Units.pointsToInches(colPositions[nIdx + 1] - colPositions[nIdx]) + "in\"/>");
			buff.append("</style:style>");			
		}
		
		strTmp = buff.toString();
		strOut = strOut + strTmp;
		return strOut;
	}
	
	public final String rowStylesXml()
	{
		String strOut = "", strTmp;
		StringBuffer buff = new StringBuffer();
		// Row heights follow the same rule over rowPositions.
		for (int nIdx = 0; nIdx < rowPositions.length - 1; nIdx++)
		{
			String styleName = rowStyleNames[nIdx];						
			buff.append("<style:style style:name=\"" + styleName + "\" style:family=\"table-row\">");
			buff.append("<style:table-row-properties style:row-height=\"" + 
					Units.pointsToInches(rowPositions[nIdx + 1] - rowPositions[nIdx]) + "in\"/>");
			buff.append("</style:style>");			
		}
		
		strTmp = buff.toString();
		strOut = strOut + strTmp;
		return strOut;
	}

	/**
	 * The placeholder keeps the cell's getRow(), x and column span, and takes getKind() 0, empty
	 * text and y 0.
	 */
	private TableCell placeholderFor(TableCell cell)
	{		
		TableCell Placeholder = new TableCell();
		Placeholder.setRow(cell.getRow());
		Placeholder.setKind(0);
		Placeholder.setText("");
		Placeholder.setX(cell.getX());
		Placeholder.setY(0);
		Placeholder.setColSpan(cell.getColSpan());
		return Placeholder;
	}

	public final void computeGrid()
	{
	    // With no cells, all four arrays go back to null.
	    if (this.cells.size() < 1)
	    {
	        this.colPositions = null;
	        this.rowPositions = null;
	        this.columnStyleNames = null;
	        this.rowStyleNames = null;
	        return;
	    }
	    
		int[] intsX = null, intsY = null;
		int nXSize = 0, nYSize = 0;
		int[] intsNewX, intsNewY;
		
		TableCell cell;
		Object obj = null;		
		
		for (int nIdx = 0; nIdx < this.cells.size(); nIdx++)
		{
			cell = (TableCell)this.cells.get(nIdx);
			// Each cell adds two entries per axis: getX() and getX() + getRow(), and getY() and
			// getY() + getKind(). Each time, the arrays grow by copying into new ones two entries
			// longer.
			intsNewX = new int[nXSize + 2];
			intsNewY = new int[nYSize + 2];
			if (intsX != null) System.arraycopy(intsX, 0, intsNewX, 0, intsX.length);
			intsNewX[nXSize] = cell.getX();
			intsNewX[nXSize + 1] = cell.getX() + cell.getRow();			
			intsX = intsNewX;
			nXSize = nXSize + 2;			
			
			if (intsY != null) System.arraycopy(intsY, 0, intsNewY, 0, intsY.length);
			intsNewY[nYSize] = cell.getY();
			intsNewY[nYSize + 1] = cell.getY() + cell.getKind();							
			intsY = intsNewY;			
			nYSize = nYSize + 2;			
		}
		
		// The lists come back as objects and are parsed from their string form into ints.
		Object[] objPositionsX = SortedUniqueInts.uniqueSorted(intsX).toArray();
		Object[] objPositionsY = SortedUniqueInts.uniqueSorted(intsY).toArray();
		
		this.colPositions = new int[objPositionsX.length];
		this.columnStyleNames = new String[objPositionsX.length];
		for (int nIdx = 0; nIdx < objPositionsX.length; nIdx++)
		{
			this.colPositions[nIdx] = new Integer(objPositionsX[nIdx].toString()).intValue();
			// Style names are the frame name plus .C or .R and a 1-based index, so setName must be
			// called before computeGrid.
			this.columnStyleNames[nIdx] = name + ".C" + (nIdx + 1);
		}
		
		this.rowPositions = new int[objPositionsY.length];
		this.rowStyleNames = new String[objPositionsY.length];
		for (int nIdx = 0; nIdx < objPositionsY.length; nIdx++)
		{
			this.rowPositions[nIdx] = new Integer(objPositionsY[nIdx].toString()).intValue();
			this.rowStyleNames[nIdx] = name + ".R" + (nIdx + 1);
		}
	}

	public final void setX(int x)
	{
	    this.x = x;
	}

	public final void setY(int y)
	{
	    this.y = y;
	}

	public final void setWidth(int width)
	{
	    this.width = width;
	}

	public final void setHeight(int height)
	{
	    this.height = height;
	}
	
	public final void setOffsetX(int offsetX)
	{
	    this.offsetX = offsetX;
	}

	public final void setOffsetY(int offsetY)
	{
	    this.offsetY = offsetY;
	}

	public final void setName(String name)
	{
	    this.name = name;
	}
	
	public final void setId(String id)
	{
	    this.id = id;
	}
}
