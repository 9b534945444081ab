/*
 * Describes a rectangular block of grid cells. setRange is called once per covered position: the
 * first call fixes the first row and column, and every call moves the last ones. layoutCells then
 * takes position and size from offset arrays and collects the distinct cells with their offsets,
 * which HwpBody.addTable reads through getCells.
 */
package R;

import java.util.ArrayList;

public class Table
{
	private int x = 0; // 테이블 시작 X좌표
	private int y = 0; // 테이블 시작 Y좌표
	private int width = 0; // 테이블 전체 폭
	private int height = 0; // 테이블 전체 높이
	private int firstRow;
	private int lastRow;
	private int firstCol;
	private int lastCol;
	private boolean repeatHeader = false; //--- 이 테이블이 제목을 가진 테이블이면 true
	private ArrayList cells;

	public Table()
	{
		// -1 marks an unset range, so setRange knows when to take the first row and column.
		lastCol = lastRow = firstCol = firstRow = -1;
		cells = new ArrayList();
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

	public final void setRange(int row, int col)
	{
		if(firstRow==-1){
			firstRow = row;
		}	
		if(firstCol==-1){
			firstCol = col;
		}
		lastRow = row;
		lastCol = col;
	}

	public final int getFirstRow()
	{
		return firstRow;
	}

	public final void setFirstRow(int value)
	{
		firstRow = value;
	}

	public final int getLastRow()
	{
		return lastRow;
	}

	public final void setLastRow(int value)
	{
		lastRow = value;
	}
 
	public final int getFirstCol()
	{
		return firstCol;
	}

	public final void setFirstCol(int value)
	{
		firstCol = value;
	}

	public final int getLastCol()
	{
		return lastCol;
	}

	public final void setLastCol(int value)
	{
		lastCol = value;
	}

	public final void setRepeatHeader(boolean value)
	{
		repeatHeader = value;
	}

	public final boolean isRepeatHeader()
	{
		return repeatHeader;
	}

	public final void layoutCells(HwpImageInfo[] pageInfos, int pageCount, int[] columnOffsets, int[] rowOffsets)
	{
		// x and width come from columnOffsets indexed by row, and y and height from rowOffsets
		// indexed by column. For example, rows 1 to 2 with columnOffsets [0,10,25,40] give x 10
		// and width 30.
		this.x = columnOffsets[this.firstRow];
		this.y = rowOffsets[this.firstCol];
		this.width = columnOffsets[this.lastRow+1] - columnOffsets[firstRow];
		this.height = rowOffsets[this.lastCol+1] - rowOffsets[firstCol];

		int marginTop = 0, marginBottom = 0; // --- 마진LEFT는 TABLE즉 SPAN에 있고, CELL은 누적되는 형태로 가자
		// marginTop grows across rows, while marginLeft restarts at 0 on each row. Cell (i,j) is
		// read at i*pageCount+j, so pageCount is the row stride.
		for(int i=this.firstRow;i<=this.lastRow;i++){
			if(i>this.firstRow) marginTop += columnOffsets[i] - columnOffsets[i-1];
			int marginLeft = 0;
			for(int j=this.firstCol;j<=this.lastCol;j++){
				if(j>this.firstCol){
					marginLeft += rowOffsets[j] - rowOffsets[j-1];
				}					
				this.addCell(pageInfos[i*pageCount+j], marginTop, marginLeft);
			}
		}
	}

	public final void addCell(HwpImageInfo pageInfo, int marginTop, int marginLeft)
	{
		for(int i=0;i<cells.size();i++){
			// Cells are compared by identity, so a spanned cell that fills several positions is
			// stored once, with the offsets from its first position.
			if(cells.get(i)==pageInfo) return; // --- 이미 추가된 셀이면(SPAN된 셀) 추가하지 않는다.
		}
		pageInfo.setBrightness(marginTop);
		pageInfo.setContrast(marginLeft);
		cells.add(pageInfo);
	}
	public final ArrayList getCells()
	{
		return cells;
	}

}
