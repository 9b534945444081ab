package com.quadebex.export.pptx;

import app.report.model.CellFormat;
import app.report.model.FormatSet;
import app.report.model.LineStyle;
import report.render.PageGraphics;
import slide.table.BorderStyle;
import slide.table.ExportSession;
import slide.table.TableCell;
import slide.table.TextRun;

import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The PPTX page graphics: a slide per page. Report items draw a page on it: text cells are kept
 * and, at finishPage, laid out as one table of the slide; pictures and shapes go to the slide at
 * once. Lengths are in points.
 */
public class PptxGraphics extends PageGraphics {

	private ExportSession session;
	/** the text cells of the page: their place (PptxCell) and their look (TableCell) */
	private Vector places = new Vector();
	private Vector looks = new Vector();

	/** @param useBuffer asked by the document's setUseBuffer; the slides are written the same way */
	public PptxGraphics(ExportSession session, Image image, boolean useBuffer) {
		super(image);
		this.session = session;
	}

	/** Starts the slide of the next page. */
	public final void finishSlide() {
		session.newSlide();
		places.clear();
		looks.clear();
		reset();
	}

	// text

	public final void addText(double x, double y, double w, double h, String text) {
		addText(x, y, w, h, text, "", 0, 0, 0, 0, 0, null);
	}

	public final void addText(double x, double y, double w, double h, String text, String link, int lineSpace, int leftMargin, int rightMargin,
			int topMargin, int bottomMargin) {
		addText(x, y, w, h, text, link, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin, null);
	}

	/** The style's formats, when given, become runs of the text. */
	public final void addText(double x, double y, double w, double h, String text, String link, int lineSpace, int leftMargin, int rightMargin,
			int topMargin, int bottomMargin, FormatSet style) {
		if (w <= 0 || h <= 0) return;
		if (text == null) text = "";
		Hashtable sides = new Hashtable();
		for (int i = 0; i < SIDES.length; i++) {
			LineStyle line = side(SIDES[i]);
			sides.put(SIDES[i], line == null ? new BorderStyle(0, 0, null) : new BorderStyle(line.getType() + 1, line.getThickness(), line.getColor()));
		}
		int bold = (fontStyle & Font.BOLD) != 0 ? 1 : 0;
		int italic = (fontStyle & Font.ITALIC) != 0 ? 2 : 0;
		// the place: x, y, width and height (the cell's col and row), with the text and its margins
		places.add(new PptxCell((int) Math.round(x), (int) Math.round(y), (int) Math.round(w), (int) Math.round(h), fontName, 1, 1, wordWrap, fill(),
				thickness, lineSpace, text, foreground, fontSize, bold != 0, italic != 0, underlineColor, underline, topMargin, bottomMargin, leftMargin,
				rightMargin, sides));
		TableCell cell = new TableCell();
		cell.setText(text);
		cell.setFontFace(fontName);
		cell.setFontSize(fontSize);
		cell.setFontStyle(bold | italic);
		cell.setFontColor(foreground);
		cell.setUnderline(underline);
		if (underlineColor != null) cell.setUnderlineColor(underlineColor);
		cell.setStrike(strike);
		cell.setLineSpacing(lineSpace);
		cell.setAutoFit(wordWrap);
		cell.setAlignment(Math.min(Math.max(hAlign, 0), 3));
		cell.setVerticalAlign(Math.min(Math.max(vAlign, 0), 2));
		cell.setNoFill(transparent);
		cell.setFillColor(background);
		cell.setMarginTop(topMargin);
		cell.setMarginBottom(bottomMargin);
		cell.setMarginLeft(leftMargin);
		cell.setMarginRight(rightMargin);
		cell.setTopBorder((BorderStyle) sides.get("T"));
		cell.setBottomBorder((BorderStyle) sides.get("B"));
		cell.setLeftBorder((BorderStyle) sides.get("L"));
		cell.setRightBorder((BorderStyle) sides.get("R"));
		cell.setDiagonalUpBorder((BorderStyle) sides.get("DU"));
		cell.setDiagonalDownBorder((BorderStyle) sides.get("DD"));
		if (style != null && style.getFormatCount() > 0) {
			Vector runs = new Vector();
			int next = 0;
			for (int i = 0; i < style.getFormatCount(); i++) {
				CellFormat f = style.getFormat(i);
				int end = Math.min(f.column, text.length() - 1);
				if (f.row < next || f.row > end) continue;
				runs.add(new TextRun(f.row, end, f.fontName, f.fontSize, f.fontStyle, f.foreground == null ? foreground : f.foreground, f.underline,
						f.strikeThrough, false, false));
				next = end + 1;
			}
			cell.setRuns(runs);
		}
		looks.add(cell);
	}

	public final void drawText(double x, double y, double w, double h, String text, String link, int lineSpace, int leftMargin, int rightMargin,
			int topMargin, int bottomMargin) {
		addText(x, y, w, h, text, link, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin, null);
	}

	public final void drawText(double x, double y, double w, double h, String text, String link, int lineSpace, int leftMargin, int rightMargin,
			int topMargin, int bottomMargin, FormatSet style) {
		addText(x, y, w, h, text, link, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin, style);
	}

	public final void drawTextBox(double x, double y, double w, double h, String text, String link, int lineSpace, int leftMargin, int rightMargin,
			int topMargin, int bottomMargin, FormatSet style) {
		addText(x, y, w, h, text, link, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin, style);
	}

	/** A cell with the current fill and borders and no text. */
	public final void addEmptyCell(double x, double y, double w, double h, String text) {
		addText(x, y, w, h, text);
	}

	public final void drawBox(double x, double y, double w, double h, String text) {
		addText(x, y, w, h, text);
	}

	/**
	 * Ends the page: its text cells become one table of the slide. The cells' edges cut the page
	 * into a grid; a cell spans the slots it covers, and a slot no cell covers gets an empty cell.
	 */
	public final void finishPage() {
		if (places.size() == 0) return;
		int[][] boxes = new int[places.size()][];
		PptxCell[] cells = new PptxCell[places.size()];
		for (int i = 0; i < boxes.length; i++) {
			cells[i] = (PptxCell) places.get(i);
			boxes[i] = new int[] {cells[i].getX(), cells[i].getY(), cells[i].getCol(), cells[i].getRow()};
		}
		int[] colEdges = edges(boxes, 0);
		int[] rowEdges = edges(boxes, 1);
		int cols = colEdges.length - 1;
		int rows = rowEdges.length - 1;
		int[] slots = cover(boxes, colEdges, rowEdges);
		PptxCell[] grid = new PptxCell[cols * rows];
		for (int s = 0; s < slots.length; s++) grid[s] = slots[s] >= 0 ? cells[slots[s]] : null;
		CellRegion region = new CellRegion();
		region.expandBounds(0, 0);
		region.expandBounds(cols - 1, rows - 1);
		region.collectCells(grid, cols, rows, colEdges, rowEdges);

		TableCell[][] table = new TableCell[rows][cols];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				int i = slots[c * rows + r];
				if (i < 0) {
					table[r][c] = emptyCell();
					continue;
				}
				// the slot where the cell starts, and the cell's spans
				int c0 = c, r0 = r;
				while (c0 > 0 && slots[(c0 - 1) * rows + r] == i) c0--;
				while (r0 > 0 && slots[c * rows + r0 - 1] == i) r0--;
				int span = 1, rowSpan = 1;
				while (c0 + span < cols && slots[(c0 + span) * rows + r0] == i) span++;
				while (r0 + rowSpan < rows && slots[c0 * rows + r0 + rowSpan] == i) rowSpan++;
				TableCell cell;
				if (c == c0 && r == r0) {
					cell = (TableCell) looks.get(i);
					cell.setMergeMode(span > 1 ? (rowSpan > 1 ? 3 : 1) : rowSpan > 1 ? 2 : 0);
				} else {
					cell = new TableCell();
					cell.setMergeMode(r == r0 ? 4 : c == c0 ? 5 : 6);
				}
				cell.setGridSpan(span);
				cell.setRowSpan(rowSpan);
				table[r][c] = cell;
			}
		}
		int[] widths = new int[cols];
		int[] heights = new int[rows];
		for (int c = 0; c < cols; c++) widths[c] = colEdges[c + 1] - colEdges[c];
		for (int r = 0; r < rows; r++) heights[r] = rowEdges[r + 1] - rowEdges[r];
		session.addTable(region.getX(), region.getY(), widths, heights, table);
		places.clear();
		looks.clear();
	}

	private static TableCell emptyCell() {
		TableCell cell = new TableCell();
		cell.setText("");
		cell.setNoFill(true);
		BorderStyle none = new BorderStyle(0, 0, null);
		cell.setTopBorder(none);
		cell.setBottomBorder(none);
		cell.setLeftBorder(none);
		cell.setRightBorder(none);
		cell.setDiagonalUpBorder(none);
		cell.setDiagonalDownBorder(none);
		return cell;
	}

	// pictures and shapes, drawn with the colour last set by setColor

	public final void addImage(double x, double y, double w, double h, Image img, int rotation) {
		if (img == null || w <= 0 || h <= 0) return;
		try {
			session.addImage(x, y, w, h, img);
		} catch (IOException e) {
			// a picture that cannot be encoded is left out
		}
	}

	public final void addImageCell(double x, double y, double w, double h, Image img, int rotation) {
		addImage(x, y, w, h, img, rotation);
	}

	/** A chart's picture. */
	public final void placeImage(double x, double y, double w, double h, Image img, int rotation) {
		addImage(x, y, w, h, img, rotation);
	}

	public final void drawLine(double x, double y, double w, double h, boolean flipped, int lineType, int thickness, int startArrow, int endArrow) {
		session.addShape("line", x, y, w, h, flipped, lineType, thickness, color, null);
	}

	public final void addRect(double x, double y, double w, double h, int lineType, int thickness) {
		session.addShape("rect", x, y, w, h, false, lineType, thickness, color, fill());
	}

	public final void addEllipse(double x, double y, double w, double h, int lineType, int thickness) {
		session.addShape("ellipse", x, y, w, h, false, lineType, thickness, color, fill());
	}
}
