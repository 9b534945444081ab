/*
 * Text calls become ReportCell objects in the cells vector, each capturing the font, colours,
 * alignment and borders that the inherited PageGraphics fields hold at that moment. endPage lays
 * the cells gathered since the previous endPage on one grid, using the edges that edges() gives
 * and the slot map that cover() gives. It adds an empty cell for every uncovered slot and hands
 * the finished table to the document. Cells that no endPage has flushed stay in the vector and
 * join the next table. Pictures and shapes skip the table and go straight to the document body.
 */
package report;

import app.report.ReportCell;
import app.report.ReportTable;
import app.report.model.LineStyle;
import app.rtf.RtfBorder;
import app.rtf.RtfDocument;
import app.rtf.RtfDocumentArea;
import report.render.PageGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * The RTF page graphics. Report items draw a page on it: text cells are kept and, at endPage,
 * written as one table of the page; pictures, lines, rectangles and ellipses become shapes of the
 * page at once. Lengths are in points.
 */
public class EmfCanvas extends PageGraphics {

	private RtfDocument document;
	/**
	 * Text cells of the current page, emptied by endPage once they are in a table.
	 */
	private Vector cells = new Vector();

	/**
	 * The image goes to PageGraphics, and the document receives every table, picture and shape
	 * this canvas makes.
	 */
	public EmfCanvas(RtfDocument document, Image image) {
		super(image);
		this.document = document;
	}

	private RtfDocumentArea body() {
		return document.getBody();
	}

	public final void addText(double x, double y, double w, double h, String text, int leftMargin, int rightMargin, int topMargin,
			int bottomMargin) {
		// Only cells with no area are dropped, and rounding comes afterwards, so a width of 0.4
		// passes this test and is stored as 0.
		if (w <= 0 || h <= 0) return;
		ReportCell cell = new ReportCell();
		cell.x = (int) Math.round(x);
		cell.y = (int) Math.round(y);
		cell.width = (int) Math.round(w);
		cell.height = (int) Math.round(h);
		cell.text = text == null ? "" : text;
		// An empty fontName falls back to Arial, and the cell keeps the font table's index rather
		// than the name.
		cell.fontNumber = document.getHeader().getFontTable().indexOfFont(fontName.length() > 0 ? fontName : "Arial");
		cell.fontSize = fontSize;
		cell.fontStyle = fontStyle;
		cell.underline = underline;
		cell.strike = strike;
		cell.color = body().indexOfColor(foreground);
		cell.noShading = transparent;
		cell.shading = body().indexOfColor(background);
		// the RTF cell takes 0 as centred and 1 as left
		cell.horizontalAlign = hAlign == 0 ? 1 : hAlign == 1 ? 0 : Math.min(hAlign, 3);
		cell.verticalAlign = vAlign;
		cell.lineSpacing = lineSpace;
		cell.wrapText = wordWrap;
		// Each side is built from the current side() style, so the cell keeps the borders in force
		// at this call.
		cell.borderTop = border("T");
		cell.borderBottom = border("B");
		cell.borderLeft = border("L");
		cell.borderRight = border("R");
		cell.borderDiagUp = border("DU");
		cell.borderDiagDown = border("DD");
		cells.add(cell);
	}

	public final void drawText(double x, double y, double w, double h, String text, int leftMargin, int rightMargin, int topMargin,
			int bottomMargin) {
		// Identical to addText: the cell waits for endPage.
		addText(x, y, w, h, text, leftMargin, rightMargin, topMargin, bottomMargin);
	}

	private RtfBorder border(String key) {
		LineStyle line = side(key);
		// A side with no line style gets RtfBorder(-1, 0, 0), the same border endPage gives its
		// filler cells.
		if (line == null) return new RtfBorder(-1, 0, 0);
		// The type is shifted by one before the mapping, so type 1 reaches case 2 and becomes
		// style 3, and type -1 reaches case 0 and gives -1.
		return new RtfBorder(borderStyle(line.getType() + 1), line.getThickness(), body().indexOfColor(line.getColor()));
	}

	/** LineStyle codes to RtfBorder's styles. */
	private static int borderStyle(int lineType) {
		switch (lineType) {
			case 0: return -1;
			case 2: return 3;
			case 3: return 2;
			case 4: return 4;
			default: return 0;
		}
	}

	/** LineStyle codes to the lineDashing of RTF shapes; -1 draws no line. */
	private static int dashing(int lineType) {
		// Unlike borderStyle, codes 2 to 4 map in order, each to one less; 1 and unknown codes
		// give 0.
		switch (lineType) {
			case 0: return -1;
			case 2: return 1;
			case 3: return 2;
			case 4: return 3;
			default: return 0;
		}
	}

	/** A colour as RTF shape properties take it (0x00BBGGRR). */
	private static int colorRef(Color c) {
		// For example, red 0x12, green 0x34 and blue 0x56 give 0x563412.
		return c == null ? 0 : c.getBlue() << 16 | c.getGreen() << 8 | c.getRed();
	}

	/** Writes the page's text cells as one table, filling the gaps between them with empty cells. */
	public final void endPage() {
		// A page with no text adds no table.
		if (cells.size() == 0) return;
		int[][] boxes = new int[cells.size()][];
		for (int i = 0; i < boxes.length; i++) {
			ReportCell c = (ReportCell) cells.get(i);
			boxes[i] = new int[] {c.x, c.y, c.width, c.height};
		}
		int[] colEdges = edges(boxes, 0);
		int[] rowEdges = edges(boxes, 1);
		int rows = rowEdges.length - 1;
		// Slots run column by column, so slot s is column s / rows and row s % rows. With rows =
		// 3, slot 4 is column 1, row 1.
		int[] slots = cover(boxes, colEdges, rowEdges);
		ReportTable table = new ReportTable(colEdges[0], rowEdges[0], colEdges[colEdges.length - 1] - colEdges[0],
				rowEdges[rows] - rowEdges[0]);
		for (int i = 0; i < cells.size(); i++) table.addCell((ReportCell) cells.get(i));
		for (int s = 0; s < slots.length; s++) {
			if (slots[s] >= 0) continue;
			ReportCell empty = new ReportCell();
			empty.x = colEdges[s / rows];
			empty.y = rowEdges[s % rows];
			empty.width = colEdges[s / rows + 1] - empty.x;
			empty.height = rowEdges[s % rows + 1] - empty.y;
			// Fillers have no-line borders on all six sides.
			empty.borderTop = empty.borderBottom = empty.borderLeft = empty.borderRight = empty.borderDiagUp = empty.borderDiagDown = new RtfBorder(-1, 0, 0);
			table.addCell(empty);
		}
		Vector all = table.getCells();
		for (int i = 0; i < all.size(); i++) {
			ReportCell c = (ReportCell) all.get(i);
			// Every cell, text or filler, gets its x relative to the table's left edge.
			c.offsetX = c.x - table.getX();
		}
		document.addTable(0, table);
		cells.clear();
	}

	// pictures and shapes, drawn with the colour last set by setColor

	public final void addImage(double x, double y, double w, double h, Image img) {
		if (img == null || w <= 0 || h <= 0) return;
		BufferedImage buf;
		if (img instanceof BufferedImage) {
			buf = (BufferedImage) img;
		} else {
			// Other images are drawn into a new ARGB buffer at their reported size. Sizes below 1,
			// including -1 for a size not yet known, become 1.
			buf = new BufferedImage(Math.max(1, img.getWidth(null)), Math.max(1, img.getHeight(null)), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = buf.createGraphics();
			g.drawImage(img, 0, 0, null);
			g.dispose();
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(buf, "png", png);
		} catch (IOException e) {
			// If PNG encoding fails, the picture is dropped without a trace.
			return;
		}
		byte[] data = png.toByteArray();
		// The current color is passed as a Color here, while the shapes below get colorRef values.
		body().addPicture((int) Math.round(x), (int) Math.round(y), (int) Math.round(w), (int) Math.round(h), 1, data, data.length, -1, 0, color);
	}

	/** A chart's picture. */
	public final void placeImage(double x, double y, double w, double h, Image img) {
		addImage(x, y, w, h, img);
	}

	/** A line across the box; flipped runs from bottom left to top right. */
	public final void drawBorder(double x, double y, double w, double h, boolean flipped, int lineType, int thickness) {
		// A thickness below 1 counts as 1 and is then multiplied by 4, so thickness 2 is passed as
		// 8.
		body().addLine((int) Math.round(x), (int) Math.round(y), (int) Math.round(w), (int) Math.round(h), flipped, dashing(lineType),
				4 * Math.max(1, thickness), colorRef(color));
	}

	public final void drawRect(double x, double y, double w, double h, int lineType, int thickness) {
		// The outline takes the current color and the fill takes the background colour, with
		// transparent passed on unchanged.
		body().addRectangle((int) Math.round(x), (int) Math.round(y), (int) Math.round(w), (int) Math.round(h), dashing(lineType),
				4 * Math.max(1, thickness), colorRef(color), transparent, colorRef(background));
	}

	public final void addEllipse(double x, double y, double w, double h, int lineType, int thickness) {
		body().addEllipse((int) Math.round(x), (int) Math.round(y), (int) Math.round(w), (int) Math.round(h), dashing(lineType),
				4 * Math.max(1, thickness), colorRef(color), transparent, colorRef(background));
	}
}
