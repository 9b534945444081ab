/*
 * Turns a set of absolutely positioned cells into a WordprocessingML table. computeEdges gathers
 * every cell's left, right, top and bottom coordinates into sorted column and row edge arrays.
 * toXml then derives each cell's row span, column span and merge type from how many edges the cell
 * covers. It places each cell in a row-major grid by its top-left corner and emits table
 * properties, grid column widths and rows, filling the rows beneath vertically merged cells with
 * continuation copies. toXml recomputes the edges itself and writes the spans and merge types back
 * onto the cells.
 */
package app.docx;

import com.quadebex.common.util.SortedUniqueInts;
import java.util.Vector;

public	class Table {
	public	short	type;
	public	Vector	cells;
	public	int	x, y;
	public	int	width, spacing;
	/**
	 * Subtracted from y to give the floating table's vertical position tblpY.
	 */
	public	int verticalOffset;
	// 세로 선 좌표 정렬한 배열, 가로 선 좌표 정렬한 배열. 둘 다 계산되면 not null 
	private int[] columnEdges = null;
	private int[] rowEdges = null;
	/**
	 * When true, the table is positioned absolutely (tblpPr) and rows get exact heights. When
	 * false, row heights come from toRowHeight and an empty paragraph follows the table.
	 */
	private boolean floating = true;
	
	public Table() {
		type = 0;
		cells = new Vector();
	}
	
	// 열, 행 경계 계산
	public final void computeEdges() {
		if (cells.size() < 1) {
			columnEdges = null;
			rowEdges = null;
			return;
		}
		int[] rows = null;
		int rowNum = 0;	// 2 * size
		int[] cols = null;
		int colNum = 0;
		Cell c = null;
		
		for (int i = 0; i < cells.size(); i++) {
			c = (Cell) cells.get(i);
			int[] previous = rows;	// 현재 추가 전 row 배열
			rows = new int[rowNum + 2];
			if (previous != null) System.arraycopy(previous, 0, rows, 0, previous.length);
			rows[rowNum] = c.getY();
			rows[rowNum + 1] = c.getY() + c.getHeight();
			rowNum += 2;
			
			previous = cols;	// 현재 추가 전 col 배열
			cols = new int[colNum + 2];
			if (previous != null) System.arraycopy(previous, 0, cols, 0, previous.length);
			cols[colNum] = c.getX();
			cols[colNum + 1] = c.getX() + c.getWidth();
			colNum += 2;
		}
		
		// 현재 배열에서 정렬된 unique 단계
		Object[] uniqueRows = SortedUniqueInts.uniqueSorted(rows).toArray();
		Object[] uniqueCols = SortedUniqueInts.uniqueSorted(cols).toArray();
		// Object array 를 int array 로 복사
		columnEdges = new int[uniqueCols.length];
		for (int i = 0; i < uniqueCols.length; i++) {
			// Each element is converted through its string form and unboxed into the int array.
			columnEdges[i] = new Integer(uniqueCols[i].toString());
		}
		rowEdges = new int[uniqueRows.length];
		for (int i = 0; i < uniqueRows.length; i++) {
			rowEdges[i] = new Integer(uniqueRows[i].toString());
		}
	}
	
	
	public final String toXml() {
		String result = "";
		StringBuffer xml = new StringBuffer();
		
		// 셀이 없으면 빈 문자열 반환
		int cellsCount = cells.size();
		// Returning here, before computeEdges, means the edge arrays used below are never null.
		if (cellsCount < 1) return ("");
		
		Cell c = null;
		
		int rowCount = 0;
		int colCount = 0;
		int row = 0;
		int col = 0;
		int y1 = 0;
		int y2 = 0;
		int x1 = 0;
		int x2 = 0;
		int cnt = 0;
		
		computeEdges();
		
		rowCount = rowEdges.length;
		colCount = columnEdges.length;
		
		for (int k = 0; k < cellsCount; k++) {
			row = 0; col = 0;
			c = (Cell)cells.get(k);
			y2 = c.getY() + c.getHeight();
			x2 = c.getX() + c.getWidth();
			// The row span counts the row edges e with top ≤ e < bottom. A cell from y 0 to 40
			// with rowEdges {0,20,40} counts 0 and 20, giving span 2.
			for (int i = 0; i < rowCount; i++) {
				if (y2 > rowEdges[i] && rowEdges[i] >= c.getY())
					row += 1;
			}
			for (int i = 0; i < colCount; i++) {
				// A column edge is counted only if it lies left of the table's right side x +
				// width, so the part of a cell that extends past the table width adds no columns.
				if ((x2 > columnEdges[i] && columnEdges[i] >= c.getX()) && (columnEdges[i] < (x + width))) {
					col += 1;
				}
			}
			c.setRowSpan(row);	// 행 병합 수 설정
			c.setColSpan(col);	// 열 병합 수 설정
			
			// 병합 유형 설정
			if (col > 1) {
				if (row > 1)
					c.setMergeType(3);
				else
					c.setMergeType(1);
			} else {
				if (row > 1)	// 세로 병합이면
					c.setMergeType(2);
			}
		}
		// The grid has rowCount*colCount slots, and a cell goes into slot colCount*i+j where
		// rowEdges[i] is its top and columnEdges[j] is its left. When two cells share a top-left
		// corner, the later one in cells overwrites the earlier. Null slots have no cell starting
		// there.
		Vector	grid = new Vector();	// 빈 cell 확장
		grid.setSize(rowCount * colCount);
		int countRow = 0; int countCol = 0;
		for (int k = 0; k < cellsCount; k++) {
				c = (Cell)cells.get(k);
				x1 = c.getX(); y1 = c.getY();
				for (int i = 0; i < rowCount; i++) {
					if (rowEdges[i] != y1) continue;
					for (int j = 0; j < colCount; j++) {
						if (columnEdges[j] != x1) continue;
						grid.setElementAt(c, colCount * i + j);
					}
				}
		}
		
		xml.append("<w:tbl><w:tblPr>");
		xml.append("<w:tblW w:w=\"" + CanvasConfig.toTwips(width) + "\" w:type=\"dxa\"/>");
		xml.append("<w:tblLayout w:type=\"fixed\"/>");
		
		// 좌, 우 여백 0
		xml.append("<w:tblCellMar><w:left w:w=\"0\" w:type=\"dxa\"/><w:right w:w=\"0\" w:type=\"dxa\"/></w:tblCellMar>");
		
		if (floating)
			xml.append("<w:tblpPr w:vertAnchor=\"text\" w:horzAnchor=\"page\" w:tblpX=\"" + CanvasConfig.toTwips(x) + "\" w:tblpY=\"" + CanvasConfig.toTwips(y - verticalOffset) + "\"/>");
		xml.append("<w:tblOverlap w:val=\"never\"/>");
		
		xml.append("</w:tblPr><w:tblGrid>");
		// colCount edges bound colCount-1 grid columns, each as wide as the gap between
		// neighbouring edges.
		for (int i = 0; i < colCount - 1; i++)
			xml.append("<w:gridCol w:w=\"" + CanvasConfig.toTwips(columnEdges[i + 1] - columnEdges[i]) + "\"/>");
		xml.append("</w:tblGrid>");
		
		int tb, le, ri;
		tb = le = ri = 0;
		// If any exception occurs inside this block, the markup appended before it is still
		// returned.
		try {
		// The last row edge is only the bottom boundary, so the table has rowCount-1 rows.
		for (int i = 0; i < rowCount - 1; i++) {
			int rowHeight = rowEdges[i + 1] - rowEdges[i];

			xml.append("<w:tr>");
			if (floating)
				xml.append("<w:trPr><w:trHeight w:hRule=\"exact\" w:val=\"" + CanvasConfig.toTwips(rowHeight) + "\"/></w:trPr>");
			else
				xml.append("<w:trPr><w:trHeight w:val=\"" + CanvasConfig.toRowHeight(rowHeight)  + "\"/></w:trPr>");
			
			for (int j = 0; j < colCount; j++) {
				if (grid.get(colCount * i + j) == null) continue;
				c = (Cell)grid.get(colCount * i + j);
				int width = c.getWidth();
				if (width > 0) {
					int height = c.getHeight();
					width = c.getWidth();
					int span = c.getRowSpan();
					// 세로 병합된 아래 칸들을 이어지는 셀로 채움
					if ((span - 1) > 0) {
						Cell c2 = null;
						for (int k = i + 1; k <= (i + span - 1) && (k * colCount + j < grid.size()); k++) {
							c2 = copyCell(c);
							c2.setMergeType(5);
							grid.set(k * colCount + j, c2);
						}
					}
					if (c != null && c.getWidth() > 0)
						xml.append(c.toXml());
				}
			}
			xml.append("</w:tr>");
		}
		xml.append("</w:tbl>");
		if (!floating)
			xml.append("<w:p w:rsidR=\"00000000\" w:rsidRDefault=\"00355B95\"/>");
		} catch (Exception e) {
			e.getStackTrace();
		}
		
		result += xml;
		return result;
	}
	/**
	 * Builds a continuation cell that keeps width, x, alignment, colours, font, text flags and
	 * colSpan. Each border is copied through Border.copy, while height and y are 0 and the text is
	 * empty. Row span and merge type are left as a new Cell has them, and the caller sets the
	 * merge type.
	 */
	public final Cell copyCell(Cell c1) {
		Cell c2 = new Cell();
		
		c2.setWidth(c1.getWidth());
		c2.setHeight(0);
		c2.setText("");
		c2.setX(c1.getX());
		c2.setY(0);
		
		c2.setVerticalAlignment(c1.getVerticalAlignment());
		
		c2.setHorizontalAlignment(c1.getHorizontalAlignment());
		c2.setBackgroundColor(c1.getBackgroundColor());
		c2.setFontIndex(c1.getFontIndex());
		c2.setFontSize(c1.getFontSize());
		
		c2.setBold(c1.isBold());
		c2.setItalic(c1.isItalic());
		c2.setStrike(c1.isStrike());
		c2.setUnderline(c1.isUnderline());
		
		c2.setTopBorder(c1.getTopBorder().copy());
		c2.setBottomBorder(c1.getBottomBorder().copy());
		c2.setLeftBorder(c1.getLeftBorder().copy());
		c2.setRightBorder(c1.getRightBorder().copy());
		
		c2.setDiagonalDownBorder(c1.getDiagonalDownBorder().copy());
		c2.setDiagonalUpBorder(c1.getDiagonalUpBorder().copy());
		
		c2.setColSpan(c1.getColSpan());
		return c2;
	}
	public final void addCell(Cell c) {
		cells.add(c);
	}
	public final Vector getCells() {
		return	cells;
	}
	public final void setX(int x) {
		this.x = x;
	}
	public final int getX() {
		return	x;
	}
	public final void setY(int y) {
		this.y = y;
	}
	public final int getY() {
		return	y;
	}
	public final void setWidth(int width) {
		this.width = width;
	}
	public final int getWidth() {
		return	width;
	}
	public final void setSpacing(int spacing) {
		this.spacing = spacing;
	}
	public final int getSpacing() {
		return	spacing;
	}
	public final void setVerticalOffset(int verticalOffset) {
		this.verticalOffset = verticalOffset;
	}
	public final void setFloating(boolean floating) {
		this.floating = floating;
	}
}
