/*
 * Holds one table cell's grid address, spans, size, margins, text and paragraph settings, and
 * serializes them into a CELL XML element. Callers set fields through the setters, then call
 * writeCell. writeCell writes a CELLMARGIN and a single-paragraph PARALIST, handing the paragraph
 * content to a ParagraphBuilder built from lines, paraShapeId, text, extraParts and
 * paragraphIndex. Width, height and margins are multiplied by 100 on output.
 */
package hwp;

import org.jdom.Element;

import java.awt.Insets;
import java.util.Vector;

public class TableCell implements Cloneable, HwpConstants {
	private Document2 document;

	public final byte bottom = 0;

	private int gridX;

	private int gridY;

	public final byte left = 1;

	private short width;

	private short height;

	private byte size;

	private int colSpan;

	private int rowSpan;

	private int colAddr;

	private int rowAddr;

	private int column;

	private int lineSpacing;

	private String text;

	private int borderFillId;

	private int paraMargin;

	private int paraShapeId;

	private int paraSpacing;

	private int vertAlign;

	private int paraHeight;

	private int textDirection;

	private Insets margin;

	private short borderWidth;

	private Vector lines;

	/**
	 * -1 means no field id; writeCell passes the value to the builder only when it is 0 or more.
	 */
	private int paragraphIndex = -1;

	/**
	 * Null or empty means writeCell sets no character ranges on the builder.
	 */
	private Vector extraParts = null;

	/**
	 * Defaults give an unmerged 1x1 span, border fill 1 and a margin of 1 on each side. lines
	 * stays null until setLines is called.
	 */
	public TableCell(Document2 document) {
		this.document = document;
		this.width = 0;
		this.height = 0;
		this.size = 0;
		this.colSpan = 1;
		this.rowSpan = 1;
		this.colAddr = 0;
		this.rowAddr = 0;
		this.text = "";
		this.borderFillId = 1;
		this.paraMargin = 0;
		this.paraShapeId = 0;
		this.paraSpacing = 0;
		this.vertAlign = 0;
		this.paraHeight = 0;
		this.textDirection = 0;
		this.margin = new java.awt.Insets(1, 1, 1, 1);
		this.paragraphIndex = -1;
	}

	public final void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public final void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public final void setBorderFill(int id) {
		borderFillId = id;
	}

	public final void setParaShapeId(int id) {
		paraShapeId = id;
	}

	public final void setParaMargin(int pMargin) {
		paraMargin = pMargin;
	}

	public final void setWidth(short width) {
		this.width = width;
	}

	final short getWidth() {
		return width;
	}

	public final void setHeight(short height) {
		this.height = height;
	}

	final short getHeight() {
		return height;
	}

	final void writeCell(Element element) {
		Element child = new Element("CELL");
		child.setAttribute("ColAddr", Integer.toString(colAddr));
		child.setAttribute("RowAddr", Integer.toString(rowAddr));
		child.setAttribute("ColSpan", Integer.toString(colSpan));
		child.setAttribute("RowSpan", Integer.toString(rowSpan));
		// The short is promoted to int before multiplying, so the largest short, 32767, gives
		// 3276700 without overflow; width 42 writes "4200".
		child.setAttribute("Width", Integer.toString(width * 100));
		child.setAttribute("Height", Integer.toString(height * 100));
		child.setAttribute("BorderFill", Integer.toString(borderFillId));
		// Always "true", matching the CELLMARGIN child that is always written below.
		child.setAttribute("HasMargin", "true"); // Cell margin 설정 여부

		Element cellmargin = new Element("CELLMARGIN");
		// margin must be non-null here; after setMargin(null) these lines throw
		// NullPointerException. The default Insets(1,1,1,1) writes 100 on each side.
		cellmargin.setAttribute("Left", Integer.toString(margin.left * 100));
		cellmargin.setAttribute("Right", Integer.toString(margin.right * 100));
		cellmargin.setAttribute("Top", Integer.toString(margin.top * 100));
		cellmargin.setAttribute("Bottom", Integer.toString(margin.bottom * 100));
		child.addContent(cellmargin);

		Element paralist = new Element("PARALIST");
		// The paragraph count is fixed at 1 and LineWrap at "0"; the other paragraph values come
		// from this cell's fields.
		paralist.setAttribute("Count", "1");
		paralist.setAttribute("TextDirection", Integer.toString(textDirection));
		paralist.setAttribute("LineWrap", "0");
		String vertAlignValue = "";
		// Values 1, 2 and 3 map to Top, Center and Bottom. The default 0, and any value outside 1
		// to 3, also writes "Top".
		switch (vertAlign) {
		case 1:
			vertAlignValue = "Top";
			break;
		case 2:
			vertAlignValue = "Center";
			break;
		case 3:
			vertAlignValue = "Bottom";
			break;
		default:
			vertAlignValue = "Top";
			break;
		}
		paralist.setAttribute("VertAlign", vertAlignValue);

		// lines is passed as stored and may still be null if setLines was never called.
		ParagraphBuilder builder = new ParagraphBuilder(document, getLines(),
				paraShapeId);
		builder.setText(getText());
		if (extraParts != null && extraParts.size() > 0) {
			builder.setCharRanges(extraParts);
		}
		if (paragraphIndex > -1) {
			builder.setFieldId(paragraphIndex);
		}

		// The builder writes into paralist before paralist is attached to the CELL, so CELL gets
		// the finished list.
		builder.writeXml(paralist);

		child.addContent(paralist);

		// Added to the caller's element only after all children are built; each call appends a new
		// CELL.
		element.addContent(child);

	}

	public final Object clone() {
		return null;
	}

	public final int getColAddr() {
		return colAddr;
	}

	public final void setColAddr(int i) {
		colAddr = i;
	}

	public final int getRowAddr() {
		return rowAddr;
	}

	public final void setRowAddr(int i) {
		rowAddr = i;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String string) {
		text = string;
	}

	public final void setParaSpacing(int spacing) {
		paraSpacing = spacing;
	}

	public final void setVertAlign(int vertAlign) {
		this.vertAlign = vertAlign;
	}

	public final void setTextDirection(int textDirection) {
		this.textDirection = textDirection;
	}

	/**
	 * Stores the given Insets object itself, so later changes to it show up in writeCell's margin
	 * output.
	 */
	public final void setMargin(Insets mar) {
		this.margin = mar;
	}

	final void setGridX(int gridX) {
		this.gridX = gridX;
	}

	final int getGridX() {
		return gridX;
	}

	final void setGridY(int gridY) {
		this.gridY = gridY;
	}

	final int getGridY() {
		return gridY;
	}

	final void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	final int getLineSpacing() {
		return lineSpacing;
	}

	final void setColumn(int column) {
		this.column = column;
	}

	final int getColumn() {
		return column;
	}

	final void setBorderWidth(short borderWidth) {
		this.borderWidth = borderWidth;
	}

	final void setParaHeight(int paraHeight) {
		this.paraHeight = paraHeight;
	}

	private final Vector getLines() {
		return lines;
	}

	final void setLines(Vector lines) {
		this.lines = lines;
	}

	final void setParagraphIndex(int index) {
		paragraphIndex = index;
	}

	/**
	 * The Vector is kept by reference and read only when writeCell runs.
	 */
	public final void setExtraParts(Vector extraParts) {
		this.extraParts = extraParts;
	}
}
