/*
 * Cell holds one table cell's size, spans, text, font, colours, padding and borders, and toXml
 * turns them into a single WordprocessingML w:tc string. toXml first writes the cell properties:
 * width, spans, merge, borders, shading, margins and vertical alignment. It then writes one
 * paragraph per text line, and every paragraph and run reuses the same run-property block. Shapes
 * added with addShape or setChildren go into the first paragraph only. Unit conversion, colour
 * formatting and escaping go through CanvasConfig.
 */
package app.docx;

import java.awt.Color;
import java.util.Vector;

/**
 * One table cell of a DOCX table, written by toXml as a w:tc. DocumentArea fills it from a grid
 * cell (app.grid.Cell) under the grid cell's names, and Table reads and copies it under the
 * table's names; both name the same values:
 * label is the font name, indent the font's index in the font table, margin the font size in
 * points, alignment the horizontal alignment (0 left, 1 centre, 2 right, 3 and 4 justified),
 * priority value the vertical alignment (0 top, 1 middle, 2 bottom), breakable bold, centered
 * italic, editable underline and visible strike-through; the neighbours are the top, bottom, left
 * and right borders and the upper and lower links the diagonal borders (up and down).
 */
public class Cell {
	/**
	 * toXml writes only width; x, y and height are kept for callers through their getters.
	 */
	private int x, y, width, height;
	/**
	 * In toXml, a colSpan above 1 adds w:gridSpan, and a rowSpan above 1 starts a vertical merge
	 * unless mergeType is 5.
	 */
	private int rowSpan, colSpan;
	/** 0 single, 1 first of a row span (restart), 5 continued below; see Table.toXml */
	private int mergeType;
	private String text = "";
	private String fontName;
	/**
	 * toXml does not read the font index; the font goes out by name only.
	 */
	private int fontIndex;
	/**
	 * The size is in points, and toXml doubles it because w:sz counts half-points, so 10 is
	 * written as 20.
	 */
	private int fontSize = 10;
	private int horizontalAlignment;
	private int verticalAlignment;
	private boolean bold, italic, underline, strike;
	private boolean headerMode;
	/**
	 * It starts as black, and setForeground ignores null, so toXml always has a colour for
	 * w:color.
	 */
	private Color foreground = Color.black;
	/**
	 * When this is null, no w:shd element is written and the cell has no fill.
	 */
	private Color backgroundColor;
	private Color borderColor = Color.black;
	/**
	 * All four margins are written, zero included, after conversion to twips.
	 */
	private int padTop, padLeft, padBottom, padRight;
	/**
	 * A null border here is written as a nil border by appendBorder.
	 */
	private Border topBorder, bottomBorder, leftBorder, rightBorder;
	private Border diagonalUpBorder, diagonalDownBorder;
	/** shapes drawn inside the cell (ShapeSection.assignShapesToCells), may be null */
	private Vector children;

	public Cell() {
	}

	public final String toXml() {
		StringBuffer buff = new StringBuffer();
		buff.append("<w:tc><w:tcPr>");
		// CanvasConfig converts the width to twips, which is what the dxa type means.
		buff.append("<w:tcW w:w=\"" + CanvasConfig.toTwips(width) + "\" w:type=\"dxa\"/>");
		if (colSpan > 1)
			buff.append("<w:gridSpan w:val=\"" + colSpan + "\"/>");
		// mergeType 5 is checked before rowSpan, so a continued cell writes a bare w:vMerge even
		// when its rowSpan is above 1.
		if (mergeType == 5)
			buff.append("<w:vMerge/>");
		else if (rowSpan > 1)
			buff.append("<w:vMerge w:val=\"restart\"/>");
		buff.append("<w:tcBorders>");
		// These six follow the sequence the tcBorders schema requires. The down diagonal maps to
		// tl2br and the up diagonal to tr2bl.
		appendBorder(buff, "top", topBorder);
		appendBorder(buff, "left", leftBorder);
		appendBorder(buff, "bottom", bottomBorder);
		appendBorder(buff, "right", rightBorder);
		appendBorder(buff, "tl2br", diagonalDownBorder);
		appendBorder(buff, "tr2bl", diagonalUpBorder);
		buff.append("</w:tcBorders>");
		if (backgroundColor != null)
			buff.append("<w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"" + CanvasConfig.toHex(backgroundColor) + "\"/>");
		buff.append("<w:tcMar><w:top w:w=\"" + CanvasConfig.toTwips(padTop) + "\" w:type=\"dxa\"/><w:left w:w=\"" + CanvasConfig.toTwips(padLeft)
				+ "\" w:type=\"dxa\"/><w:bottom w:w=\"" + CanvasConfig.toTwips(padBottom) + "\" w:type=\"dxa\"/><w:right w:w=\"" + CanvasConfig.toTwips(padRight)
				+ "\" w:type=\"dxa\"/></w:tcMar>");
		// Values 1 and 2 give center and bottom, and any other value gives top.
		buff.append("<w:vAlign w:val=\"" + (verticalAlignment == 1 ? "center" : verticalAlignment == 2 ? "bottom" : "top") + "\"/>");
		buff.append("</w:tcPr>");

		// Values 3 and 4, and anything higher, give both. Values 0 and below fall back to left.
		String jc = horizontalAlignment == 1 ? "center" : horizontalAlignment == 2 ? "right" : horizontalAlignment >= 3 ? "both" : "left";
		// This block is built once and used twice: inside pPr for the paragraph mark, and in every
		// text run.
		StringBuffer rPr = new StringBuffer("<w:rPr>");
		// With no font name, no w:rFonts is written and the font is not set on the run.
		if (fontName != null && fontName.length() > 0)
			rPr.append("<w:rFonts w:ascii=\"" + CanvasConfig.escape(fontName) + "\" w:hAnsi=\"" + CanvasConfig.escape(fontName) + "\" w:eastAsia=\""
					+ CanvasConfig.escape(fontName) + "\"/>");
		if (bold) rPr.append("<w:b/>");
		if (italic) rPr.append("<w:i/>");
		if (strike) rPr.append("<w:strike/>");
		rPr.append("<w:color w:val=\"" + CanvasConfig.toColorString(foreground) + "\"/>");
		// A fontSize of 12 writes w:sz and w:szCs as 24.
		rPr.append("<w:sz w:val=\"" + fontSize * 2 + "\"/><w:szCs w:val=\"" + fontSize * 2 + "\"/>");
		if (underline) rPr.append("<w:u w:val=\"single\"/>");
		rPr.append("</w:rPr>");

		// One paragraph per line; a cell always holds at least one paragraph.
		String[] lines = (text == null ? "" : text).split("\n", -1);
		// The split uses limit -1, so trailing empty lines survive. "a\n" gives two paragraphs,
		// and null or "" gives one empty paragraph.
		for (int i = 0; i < lines.length; i++) {
			buff.append("<w:p><w:pPr><w:spacing w:after=\"0\" w:line=\"240\" w:lineRule=\"auto\"/><w:jc w:val=\"" + jc + "\"/>" + rPr + "</w:pPr>");
			// Shapes come before the first line's text run, and later paragraphs get none.
			if (i == 0 && children != null) {
				for (int j = 0; j < children.size(); j++) {
					Object shape = children.get(j);
					// ImageShape extends Shape2, so it has to be tested first or its image XML
					// would never be used. Objects of any other type are skipped.
					if (shape instanceof ImageShape)
						buff.append(((ImageShape) shape).toImageXml(2007));
					else if (shape instanceof Shape2)
						buff.append(((Shape2) shape).toXml(2007));
				}
			}
			// An empty line still gets its paragraph, but with no w:r.
			if (lines[i].length() > 0)
				buff.append("<w:r>" + rPr + "<w:t xml:space=\"preserve\">" + CanvasConfig.escape(lines[i]) + "</w:t></w:r>");
			buff.append("</w:p>");
		}
		buff.append("</w:tc>");
		return buff.toString();
	}

	/**
	 * This writes only the opening "<w:" + side + " " and leaves the rest of the element to
	 * Border.toXml.
	 */
	private void appendBorder(StringBuffer buff, String side, Border border) {
		buff.append("<w:" + side + " ");
		buff.append(border == null ? new Border(-1, 0, null).toXml() : border.toXml());
	}

	/** Puts a shape inside the cell, at a position relative to the cell. */
	public final void addShape(Shape2 shape) {
		// The vector is created on first use; setChildren can replace it or set it back to null.
		if (children == null) children = new Vector();
		children.add(shape);
	}

	/** The diagonal border up, or a nil border when there is none. */
	public final Border resolveUpperLink() {
		// When no border is set, each call returns a fresh nil Border that is not stored, so
		// changing it does not affect the cell.
		return diagonalUpBorder == null ? new Border(-1, 0, null) : diagonalUpBorder;
	}

	/** The diagonal border down, or a nil border when there is none. */
	public final Border resolveLowerLink() {
		return diagonalDownBorder == null ? new Border(-1, 0, null) : diagonalDownBorder;
	}

	public final void setX(int x) { this.x = x; }
	public final int getX() { return x; }
	public final void setY(int y) { this.y = y; }
	public final int getY() { return y; }
	public final void setWidth(int width) { this.width = width; }
	public final int getWidth() { return width; }
	public final void setHeight(int height) { this.height = height; }
	public final int getHeight() { return height; }
	public final void setRowSpan(int rowSpan) { this.rowSpan = rowSpan; }
	public final int getRowSpan() { return rowSpan; }
	public final void setColSpan(int colSpan) { this.colSpan = colSpan; }
	public final int getColSpan() { return colSpan; }
	public final void setMergeType(int mergeType) { this.mergeType = mergeType; }
	public final void setText(String text) { this.text = text; }
	public final void setLabel(String fontName) { this.fontName = fontName; }
	public final void setIndent(int fontIndex) { this.fontIndex = fontIndex; }
	public final void setFontIndex(int fontIndex) { this.fontIndex = fontIndex; }
	public final int getFontIndex() { return fontIndex; }
	public final void setMargin(int fontSize) { this.fontSize = fontSize; }
	public final void setFontSize(int fontSize) { this.fontSize = fontSize; }
	public final int getFontSize() { return fontSize; }
	public final void setAlignment(int align) { this.horizontalAlignment = align; }
	public final void setHorizontalAlignment(int align) { this.horizontalAlignment = align; }
	public final int getHorizontalAlignment() { return horizontalAlignment; }
	public final void setPriorityValue(int align) { this.verticalAlignment = align; }
	public final void setVerticalAlignment(int align) { this.verticalAlignment = align; }
	public final int getVerticalAlignment() { return verticalAlignment; }
	public final void setBreakable(boolean bold) { this.bold = bold; }
	public final void setBold(boolean bold) { this.bold = bold; }
	public final boolean isBold() { return bold; }
	public final void setCentered(boolean italic) { this.italic = italic; }
	public final void setItalic(boolean italic) { this.italic = italic; }
	public final boolean isItalic() { return italic; }
	public final void setEditable(boolean underline) { this.underline = underline; }
	public final void setUnderline(boolean underline) { this.underline = underline; }
	public final boolean isUnderline() { return underline; }
	public final void setVisible(boolean strike) { this.strike = strike; }
	public final void setStrike(boolean strike) { this.strike = strike; }
	public final boolean isStrike() { return strike; }
	public final void setHeaderMode(boolean headerMode) { this.headerMode = headerMode; }
	/**
	 * A null colour is ignored and the earlier foreground stays.
	 */
	public final void setForeground(Color c) { if (c != null) foreground = c; }
	/**
	 * Passing null removes the cell shading in toXml.
	 */
	public final void setBackground(Color c) { backgroundColor = c; }
	public final void setBackgroundColor(Color c) { backgroundColor = c; }
	public final Color getBackgroundColor() { return backgroundColor; }
	/**
	 * toXml does not read this colour, so border colour comes from each Border.
	 */
	public final void setBorderColor(Color c) { borderColor = c; }
	public final void setPadTop(int v) { padTop = v; }
	public final void setPadLeft(int v) { padLeft = v; }
	public final void setPadBottom(int v) { padBottom = v; }
	public final void setPadRight(int v) { padRight = v; }
	public final void setTopNeighbor(Border b) { topBorder = b; }
	public final void setTopBorder(Border b) { topBorder = b; }
	public final Border getTopBorder() { return topBorder; }
	public final void setBottomNeighbor(Border b) { bottomBorder = b; }
	public final void setBottomBorder(Border b) { bottomBorder = b; }
	public final Border getBottomBorder() { return bottomBorder; }
	public final void setLeftNeighbor(Border b) { leftBorder = b; }
	public final void setLeftBorder(Border b) { leftBorder = b; }
	public final Border getLeftBorder() { return leftBorder; }
	public final void setRightNeighbor(Border b) { rightBorder = b; }
	public final void setRightBorder(Border b) { rightBorder = b; }
	public final Border getRightBorder() { return rightBorder; }
	public final void setUpperLink(Border b) { diagonalUpBorder = b; }
	public final void setDiagonalUpBorder(Border b) { diagonalUpBorder = b; }
	public final Border getDiagonalUpBorder() { return diagonalUpBorder; }
	public final void setLowerLink(Border b) { diagonalDownBorder = b; }
	public final void setDiagonalDownBorder(Border b) { diagonalDownBorder = b; }
	public final Border getDiagonalDownBorder() { return diagonalDownBorder; }
	/**
	 * The caller's Vector is stored itself, so later addShape calls add to that same object.
	 */
	public final void setChildren(Vector children) { this.children = children; }
}
