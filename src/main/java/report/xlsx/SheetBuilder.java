package report.xlsx;

import java.util.Vector;

/**
 * Collects one worksheet's cells, sizes, merges, breaks and drawings, and renders them as
 * SpreadsheetML fragments.
 */
public class SheetBuilder
{
	private Vector mergeCells = new Vector();
	private Vector rows = new Vector();
	private Vector rowBreaks;
	private Vector colWidths;
	private Vector rowHeights;
	private Vector drawings = new Vector();
	private int shapeCount;
	private String sheetName;
	
	public SheetBuilder()
	{
		colWidths = new Vector();
		rowHeights = new Vector();
		rowBreaks = new Vector();
		sheetName = "";
		
	}		// end of constructor
	/**
	 * The row argument selects the list in rows whose index becomes the sheet row number
	 * (index+1). The column argument is the slot inside that list and is later written as the column
	 * letter. Setting the same slot again replaces the earlier cell.
	 */
	public final void setCell(int column, int row, int stringIndex, String value, int style)
	{
		CellValue cellValue = null;
		Vector theRow = getRow(row, false);
		if(theRow == null) return ;
		
		if(column >= theRow.size()) theRow.setSize(column + 1);
		cellValue = new CellValue(column, stringIndex, value, style);
		theRow.set(column, cellValue);
	}
	/**
	 * Only this overload adds to getShapeCount; getDrawingCount counts drawings from both
	 * overloads.
	 */
	public final void addDrawing(int row, int column, PictureShape pictureShape) {
		drawings.add(pictureShape);
		shapeCount++;
	}
	public final void addDrawing(ShapeBase shape) {
		drawings.add(shape);
	}
	// returns the row at index; when lookupOnly is set, a missing row is not created
	private Vector getRow(int index, boolean lookupOnly)
	{
		Vector row = null;
		// An index past the end makes get throw. The catch then grows rows to index+1, padding
		// with nulls, even when lookupOnly is set and null is returned.
		try {
			row = (Vector) rows.get(index);
			if(row == null && !lookupOnly) {
				row = new Vector();
				rows.set(index, row);
			} // end if
		} catch(Exception e) {
			if(lookupOnly) {
				row = null;
			} else {
				row = new Vector();
				}		// end if
		
				if(index >= rows.size()) rows.setSize(index + 1);
				rows.set(index, row);
			}		// end of catch
		return row;
	}	// end of getRow()
	/**
	 * Same mapping as setCell: column becomes the letter and row+1 the number, so (0, 0, 2, 4)
	 * gives "A1:C5".
	 */
	public final void addMergeCell(int column, int row, int column2, int row2)
	{
		String ref = ExcelUtil.columnName(column) + (row+1);
		ref += ":"+ExcelUtil.columnName(column2) + (row2+1);
		mergeCells.add(ref);
	}
	public final void setColWidth(int column, double width)
	{
		// The list only grows, so widths already set for higher columns are kept. Every column
		// below the highest needs a width, because toXml reads
		// each entry.
		if(column >= colWidths.size()) colWidths.setSize(column+1);
		colWidths.set(column, ExcelUtil.numberFormat.format(width));
	}
	public final void setRowHeight(int row, int height)
	{
		// The list only grows here too. toXml reads a height for every index in rows, so each row
		// index needs one.
		if(row >= rowHeights.size()) rowHeights.setSize(row + 1);
		rowHeights.set(row, new Integer(height));
	}		// end of setRowHeight()

	public final void addRowBreak(int row, int height, boolean manualBreak)
	{
		if(row >= rowHeights.size()) rowHeights.setSize(row+1);
		rowHeights.set(row, new Integer(height));
		// The break is stored 1-based: row 9 records "10".
		String rowNum = (row + 1)+"";
		rowBreaks.add(rowNum);
	}		// end of addRowBreak()
	public final String toXml()
	{
		CellValue cellValue = null;
		
		String xml = "";
		StringBuffer attr = new StringBuffer();
		String ref = null;
		attr.append("<dimension ref=\"A1\"/>");
		attr.append("<sheetViews><sheetView tabSelected=\"1\" workbookViewId=\"0\"><selection activeCell=\"B7\" sqref=\"B7\"/></sheetView></sheetViews>"); 
		
		attr.append("<sheetFormatPr defaultRowHeight=\"16.5\"/>\r\n");

		// column width
		if(colWidths.size() > 0) {
			attr.append("<cols>");
			for(int i=0; i<colWidths.size(); i++)
			{
				 double width = Double.parseDouble(colWidths.get(i).toString()) ;
				 attr.append("<col width=\"" + width + "\" max=\"" + (i+1) + "\" min=\"" + (i+1) + "\" customWidth=\"1\"/>");
			}
			attr.append("</cols>\r\n");
		}
		attr.append("<sheetData>\r\n");
		Vector row;
		for(int i =0; i<rows.size(); i++) {
			row = null;
			try {
				row = (Vector) rows.get(i);
			} catch(Exception e) {
				row = null;
			}		// end of catch
			if(row != null) {
				if(row.size() > 0) {
					// A height must be recorded for every row index.
					int height = Integer.parseInt(rowHeights.get(i).toString());
					attr.append("<row r=\""+(i+1)+"\" customHeight=\"1\" ht=\""+height+"\">");
					for(int j=0; j<row.size(); j++) {
						cellValue = null;
						try {
							cellValue = (CellValue) row.get(j);
						} catch(Exception e) {
							cellValue = null;
						}		// end of catch
						if(cellValue != null) {
							ref = ExcelUtil.columnName(cellValue.getColumn())+""+(i+1);
							int style = cellValue.getStyle();	// style index
							// getStyle supplies the style index and getStringIndex the shared-string
							// index; -1 means none for either.
							int stringIndex = cellValue.getStringIndex();
							attr.append("<c r=\""+ref+"\"");
							
							if(style != -1) attr.append(" s=\""+style+"\"");
							// With no shared string and no value, the cell is written empty but
							// keeps its style.
							if(stringIndex == -1 && cellValue.getValue() == null)
							attr.append("/>");
							else {
								if(stringIndex != -1 )
								{
									attr.append(" t=\"s\">");
										attr.append("<v>"+stringIndex+"</v>");
								}
								else
								{
									attr.append(">");
										// getValue is written as given, so it must already be
										// XML-safe.
										attr.append("<v>"+cellValue.getValue()+"</v>");
								}	// end if
								attr.append("</c>");
							}
						}
					}		// end of for(j)
					attr.append("</row>");
				}	// end if
			}
			else {	// row == null
				int height = Integer.parseInt(rowHeights.get(i).toString());
				attr.append("<row r=\""+(i+1)+"\" customHeight=\"1\" ht=\""+height+"\"/>");
			}	// end if
		}		// end of for(i)
		// Adds one more empty row after the last, reusing the final recorded height.
		if(rows.size() > 0) {
				int height = Integer.parseInt(rowHeights.get(rowHeights.size()-1).toString());
				attr.append("<row r=\""+(rows.size()+1)+"\" customHeight=\"1\" ht=\""+height+"\"/>");				
		}
		attr.append("</sheetData>\r\n");
		if(this.mergeCells.size() > 0) {
			attr.append("<mergeCells count=\""+this.mergeCells.size()+"\">");
			for(int i=0; i<this.mergeCells.size(); i++)
				attr.append("<mergeCell ref=\""+this.mergeCells.get(i)+"\"/>");
			attr.append("</mergeCells>\r\n");

		}
		attr.append("<phoneticPr fontId=\"1\" type=\"noConversion\"/>\r\n");
		xml += attr;
		return xml;
	}
	public final String getDrawingXml() {
		String xml = "";
		// The id is always rId1, however many drawings were added.
		if(drawings.size() > 0) xml += "<drawing r:id=\"rId1\"/>\r\n";
		return xml;
	}
	public final String getRowBreaksXml() {
		StringBuffer attr = new StringBuffer();
		// row breaks
		final int brkSize = rowBreaks.size() - 1;
		// The last recorded break is left out, so a single break writes nothing. "10", "20", "30"
		// give count 2 with 10 and 20.
		if(brkSize > 0) {
			attr.append("<rowBreaks count=\""+brkSize+"\" manualBreakCount=\""+brkSize+"\">");
			for(int i=0; i<rowBreaks.size()-1; i++) {
				String brkId = rowBreaks.get(i).toString();
				attr.append("<brk id=\""+brkId+"\" max=\"16383\" man=\"1\"/>");
			}
			attr.append("</rowBreaks>");
		}
		return attr.toString();
	}
	/**
	 * Returns the live list, so changes made through it show up in later calls.
	 */
	public final Vector getDrawings() {
		return drawings;
	}
	public final int getDrawingCount() {
		return drawings.size();
	}
	public final int getShapeCount() {
		return shapeCount;
	}
	public final String getSheetName() {
		return sheetName;
	}
	public final void setSheetName(String name) {
		sheetName = name;
	}
}		// end of class SheetBuilder
