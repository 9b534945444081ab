/*
 * Lays out a set of positioned cells as an ODF table inside a floating frame. computeGrid gathers
 * every cell's left, right, top and bottom coordinates into column and row edge arrays and names
 * one style per edge. columnStylesXml and rowStylesXml write the gaps between neighbouring edges
 * as widths and heights. toXml counts how many edges each cell covers to get its spans, places
 * each cell at its top-left edge and writes the rows. setName and computeGrid must run first,
 * since the other output methods read the edge and name arrays. In TableCell, colIndex carries the
 * width and contentCount the height.
 */
package odf;

import com.quadebex.common.util.SortedUniqueInts;
import java.util.Vector;

public class Table
{
	public Vector cells; // of TableCell
	public String name, styleName;
	public int x, y, width, height;
	/**
	 * Column x coordinates; n edges bound n - 1 columns. Null until computeGrid runs, and null
	 * again when there are no cells.
	 */
	private int[] columnEdges = null;
	private int[] rowEdges = null;
	private String[] columnStyleNames = null;
	private String[] rowStyleNames = null;
	public Table()
	{
		cells = new Vector();
	}
	public final void addCell(TableCell tc)
	{
		cells.add(tc);
	}
	public final String toXml()
	{
		String temp = "";
		StringBuffer ss = new StringBuffer();
		int cellCount = cells.size();
		// An empty table writes nothing, so the null arrays computeGrid leaves for it are never
		// read here.
		if (cellCount < 1) return "";
		int contentCount;
		int startX, startY, endX, endY;
		int startCol;
		int cellRow, cellCol;
		int rowSpan = 0;
		int colSpan = 0;
		int c, r;
		int rowEdgeCount = rowEdges.length;
		int colEdgeCount = columnEdges.length;
		TableCell tc = null;
		// count the row and column edges covered by each cell
		for (int ii = 0; ii < cellCount; ii++)
		{
			rowSpan = 0;
			colSpan = 0;
			tc = (TableCell) cells.get(ii);
			endY = tc.getY() + tc.getContentCount();
			endX = tc.getX() + tc.getColIndex();
			for (r = 0; r < rowEdgeCount; r++)
			{
				// Counts the edges from the cell's top up to, but not including, its bottom.
				// Example: row edges {0,20,40,60} and a cell at y 0 with height 40 count 0 and 20,
				// giving a span of 2.
				if (endY > rowEdges[r] && rowEdges[r] >= tc.getY())
					rowSpan++;
			}
			for (c = 0; c < colEdgeCount; c++)
			{
				// The last condition also stops counting at the table's right edge, x + width.
				if (endX > columnEdges[c] && columnEdges[c] >= tc.getX() && columnEdges[c] < x + width)
					colSpan++;
			}
			tc.setRowSpan(rowSpan);
			tc.setColumnSpan(colSpan);
		}
		// place each cell in the grid slot of its top-left edge
		Vector grid = new Vector();
		// setSize fills the grid with nulls; slots where no cell starts stay null and are skipped
		// when writing.
		grid.setSize(rowEdgeCount * colEdgeCount);
		int startRow = 0;
		int endRow = 0;
		for (int ii = 0; ii < cellCount; ii++)
		{
			tc = (TableCell) cells.get(ii);
			startX = tc.getX();
			startY = tc.getY();
			for (r = 0; r < rowEdgeCount; r++)
			{
				// Placement needs an exact match between a cell's corner and an edge value; the
				// edges come from the same cells' coordinates in computeGrid.
				if (rowEdges[r] == startY)
				{
					for (c = 0; c < colEdgeCount; c++)
					{
						if (columnEdges[c] == startX)
						{
							grid.setElementAt(tc, r * colEdgeCount + c);
						}
					}
				}
			}
		}
		tc = null;
		// The frame width is the table width plus 5 points.
		ss.append("<draw:frame draw:style-name=\"" + styleName + "\" draw:z-index=\"1\" svg:width=\"" + Units.pointsToMm(width + 5) + "mm\" svg:x=\"" + Units.pointsToMm(x) + "mm\" svg:y=\"" + Units.pointsToMm(y) + "mm\" text:anchor-type=\"paragraph\">");
		ss.append("<draw:text-box fo:min-height=\"" + Units.pointsToMm(height) + "mm\">");
		ss.append("<table:table table:name=\"" + name + "\" table:style-name=\"" + name + "\">");
		ss.append("<table:table-columns>");
		for (c = 0; c < (columnEdges.length - 1); c++)
		{
			ss.append("<table:table-column table:style-name=\"" + columnStyleNames[c] + "\"/>");
		}
		ss.append("</table:table-columns>");
		for (r = 0; r < (rowEdgeCount - 1); r++)
		{
			ss.append("<table:table-row table:style-name=\"" + rowStyleNames[r] + "\">");
			for (c = 0; c < colEdgeCount; c++)
			{
				tc = (TableCell) (grid.get(r * colEdgeCount + c));
				if (tc == null) // cell doesn't exist
					continue;
				// Cells with zero or negative width are not written.
				if (tc.getColIndex() <= 0)
					continue;
				rowSpan = tc.getRowSpan();
				if (rowSpan > 1)
				{
					TableCell lastCopy = null;
					// fill the rows below a spanning cell with empty copies
					for (int rr = r + 1; rr <= r + rowSpan - 1 && rr * colEdgeCount + c < grid.size(); rr++)
					{
						lastCopy = mergedCopy(tc);
						grid.set(rr * colEdgeCount + c, lastCopy);
					}
				}
				if (tc != null && tc.getColIndex() > 0)
				{
					ss.append(tc.buildXml());
				}
			}
			ss.append("</table:table-row>");
		}
		ss.append("</table:table>");
		ss.append("<text:p text:style-name=\"P1\"/></draw:text-box></draw:frame>");
		temp += ss;
		return temp;
	}
	private TableCell mergedCopy(TableCell tc)
	{
		// The copy keeps the width, x and column span but has no height or text, so it is written
		// as an empty cell.
		TableCell mergedCell = new TableCell();
		mergedCell.setColIndex(tc.getColIndex());
		mergedCell.setContentCount(0);
		mergedCell.setText("");
		mergedCell.setX(tc.getX());
		mergedCell.setY(0);
		mergedCell.setColumnSpan(tc.getColumnSpan());
		return mergedCell;
	}
	public final void computeGrid()
	{
		// collect the distinct column and row edges of all cells
		int[] borderEdges = null;
		int[] cutEdges = null;
		TableCell tc;
		int cellCount = cells.size();
		if (cellCount < 1)
		{
			columnEdges = null;
			rowEdges = null;
			columnStyleNames = null;
			rowStyleNames = null;
			return;
		}
		int bwi = 0;
		int cwi = 0;
		borderEdges = null;
		cutEdges = null;
		int i = 0;
		for (int ii = 0; ii < cellCount; ii++)
		{
			tc = (TableCell) cells.get(ii);
			// Both arrays grow by two per cell, one coordinate pair each, and i is the previous
			// length, so the new pair goes at the end. Example: after three cells each array holds
			// six values.
			bwi += 2; // enough room for 2 x's and 2 y's
			cwi += 2;
			// add column cuts
			i = borderEdges == null ? 0 : borderEdges.length;
			int[] borderEdgesNew = new int[bwi];
			int[] cutEdgesNew = new int[cwi];
			if (borderEdges != null)
				System.arraycopy(borderEdges, 0, borderEdgesNew, 0, borderEdges.length);
			borderEdgesNew[i] = tc.getX();
			borderEdgesNew[i + 1] = tc.getX() + tc.getColIndex();
			borderEdges = borderEdgesNew;
			// add row cuts
			if (cutEdges != null)
				System.arraycopy(cutEdges, 0, cutEdgesNew, 0, cutEdges.length);
			cutEdgesNew[i] = tc.getY();
			cutEdgesNew[i + 1] = tc.getY() + tc.getContentCount();
			cutEdges = cutEdgesNew;
		}
		// The returned elements are turned back into ints through their string form.
		Object[] columns = SortedUniqueInts.uniqueSorted(borderEdges).toArray();
		Object[] rows = SortedUniqueInts.uniqueSorted(cutEdges).toArray();
		columnEdges = new int[columns.length];
		columnStyleNames = new String[columns.length];
		for (i = 0; i < columns.length; i++)
		{
			columnEdges[i] = new Integer(columns[i].toString()).intValue();
			// One name is made per edge, but the style writers use only the first length - 1
			// names, one per gap. Example: table P1T1 gives P1T1.C1, P1T1.C2 and so on.
			columnStyleNames[i] = name + ".C" + (i + 1);
		}
		rowEdges = new int[rows.length];
		rowStyleNames = new String[rows.length];
		for (i = 0; i < rows.length; i++)
		{
			rowEdges[i] = new Integer(rows[i].toString()).intValue();
			rowStyleNames[i] = name + ".R" + (i + 1);
		}
	}
	public final String columnStylesXml()
	{
		String temp = "";
		StringBuffer columnStylesBuffer = new StringBuffer();
		String colStyleName = "";
		for (int i = 0; i < (columnEdges.length - 1); i++)
		{
			colStyleName = columnStyleNames[i];
			columnStylesBuffer.append("<style:style style:family=\"table-column\" style:name=\"" + colStyleName + "\">");
			// The width is the distance between neighbouring edges, in points, written in
			// millimetres; for example, edges 50 and 120 give 70 points, or 24.694mm.
			columnStylesBuffer.append("<style:table-column-properties style:column-width=\"" + Units.pointsToMm(columnEdges[i + 1] - columnEdges[i]) + "mm\"/>");
			columnStylesBuffer.append("</style:style>");
		}
		temp += columnStylesBuffer;
		return temp;
	}
	public final String rowStylesXml()
	{
		String temp = "";
		StringBuffer rowStylesBuffer = new StringBuffer();
		String rowStyleName = "";
		for (int i = 0; i < (rowEdges.length - 1); i++)
		{
			rowStyleName = rowStyleNames[i];
			rowStylesBuffer.append("<style:style style:family=\"table-row\" style:name=\"" + rowStyleName + "\">");
			// The row height is found the same way from neighbouring row edges.
			rowStylesBuffer.append("<style:table-row-properties style:row-height=\"" + Units.pointsToMm(rowEdges[i + 1] - rowEdges[i]) + "mm\"/>");
			rowStylesBuffer.append("</style:style>");
		}
		temp += rowStylesBuffer;
		return temp;
	}
	public final void setName(String name)
	{
		this.name = name;
	}
	public final void setStyleName(String styleName)
	{
		this.styleName = styleName;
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
}
