package odt;

import app.report.model.LineStyle;
import odf.BorderStyle;
import odf.CellRange;
import odf.CellStyle2;
import odf.OdtReportWriter;
import report.render.PageGraphics;

import java.awt.Color;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The ODT page graphics. Report items draw a page on it: text cells are kept and, at endPage,
 * written as one table of the page's block; pictures, lines and rectangles go to the block at
 * once. Items draw in page coordinates (points); the block starts at the page's margins.
 */
public class ExcelGraphics extends PageGraphics {

	private OdtReportWriter writer;
	private int originX, originY;
	private Vector cells = new Vector();

	public ExcelGraphics(OdtReportWriter writer, Image image, int originX, int originY) {
		super(image);
		this.writer = writer;
		this.originX = originX;
		this.originY = originY;
	}

	public final void addText(double x, double y, double w, double h, String text, int leftMargin, int rightMargin, int topMargin,
			int bottomMargin) {
		if (w <= 0 || h <= 0) return;
		String textStyle = writer.getTextStyle(fontName.length() > 0 ? fontName : "Arial", fontStyle & 3, fontSize, foreground, underline, strike,
				textWidth, textSpace);
		String paragraphStyle = writer.getParagraphStyle(Math.min(hAlign, 2), lineSpace > 0 ? fontSize : 0, lineSpace);
		Hashtable sides = new Hashtable();
		for (int i = 0; i < SIDES.length; i++) {
			LineStyle line = side(SIDES[i]);
			// widths in hundredths of a centimetre
			sides.put(SIDES[i], line == null ? new BorderStyle(0, 0, Color.black)
					: new BorderStyle(Math.min(line.getType() + 1, 4), Math.round(line.getThickness() * 254 / 72.0), line.getColor()));
		}
		String cellStyle = writer.getTableCellStyle(Math.min(Math.max(vAlign, 0), 2), background, transparent, topMargin, leftMargin, rightMargin,
				bottomMargin, sides);
		cells.add(cell((int) Math.round(x) - originX, (int) Math.round(y) - originY, (int) Math.round(w), (int) Math.round(h),
				text == null ? "" : text, textStyle, cellStyle, paragraphStyle));
	}

	public final void drawText(double x, double y, double w, double h, String text, int leftMargin, int rightMargin, int topMargin,
			int bottomMargin) {
		addText(x, y, w, h, text, leftMargin, rightMargin, topMargin, bottomMargin);
	}

	private static CellStyle2 cell(int x, int y, int w, int h, String text, String textStyle, String cellStyle, String paragraphStyle) {
		// the cell's text, span, cell and paragraph styles as odf.Document2 reads them
		return new CellStyle2(x, y, w, h, text, textStyle, cellStyle, paragraphStyle, 0, 0, false, null, 1, 1, text, null, 0, 0, 0, false,
				false, false, 0, null);
	}

	/** Writes the page's text cells as one table, filling the gaps between them with empty cells. */
	public final void endPage() {
		if (cells.size() == 0) return;
		int[][] boxes = new int[cells.size()][];
		for (int i = 0; i < boxes.length; i++) {
			CellStyle2 c = (CellStyle2) cells.get(i);
			boxes[i] = new int[] {c.getX(), c.getY(), c.getWidth(), c.getHeight()};
		}
		int[] colEdges = edges(boxes, 0);
		int[] rowEdges = edges(boxes, 1);
		int cols = colEdges.length - 1;
		int rows = rowEdges.length - 1;
		int[] slots = cover(boxes, colEdges, rowEdges);
		String emptyStyle = null;
		CellStyle2[] grid = new CellStyle2[cols * rows];
		for (int s = 0; s < slots.length; s++) {
			if (slots[s] >= 0) {
				grid[s] = (CellStyle2) cells.get(slots[s]);
				continue;
			}
			if (emptyStyle == null) {
				Hashtable none = new Hashtable();
				for (int i = 0; i < SIDES.length; i++) none.put(SIDES[i], new BorderStyle(0, 0, Color.black));
				emptyStyle = writer.getTableCellStyle(0, Color.white, true, 0, 0, 0, 0, none);
			}
			int col = s / rows, row = s % rows;
			grid[s] = cell(colEdges[col], rowEdges[row], colEdges[col + 1] - colEdges[col], rowEdges[row + 1] - rowEdges[row], "", "", emptyStyle, "");
		}
		CellRange range = new CellRange();
		range.extendBounds(0, 0);
		range.extendBounds(cols - 1, rows - 1);
		range.layoutCells(grid, cols, rows, colEdges, rowEdges);
		writer.writeElement(0, range);
		cells.clear();
	}

	// pictures and shapes, drawn with the colour last set by setColor

	public final void addImage(double x, double y, double w, double h, Image img, int rotation) {
		if (img == null || w <= 0 || h <= 0) return;
		writer.addImage(x - originX, y - originY, w, h, img);
	}

	public final void addImageCell(double x, double y, double w, double h, Image img, int rotation) {
		addImage(x, y, w, h, img, rotation);
	}

	/** A chart's picture. */
	public final void placeImage(double x, double y, double w, double h, Image img, int rotation) {
		addImage(x, y, w, h, img, rotation);
	}

	/** Stroke width in hundredths of a centimetre. */
	private static int strokeWidth(int thickness) {
		return (int) Math.round(Math.max(1, thickness) * 254 / 72.0);
	}

	/** A line across the box; flipped runs from bottom left to top right. */
	public final void drawBorder(double x, double y, double w, double h, boolean flipped, int lineType, int thickness) {
		if (lineType == 0) return;
		writer.addShape(1, x - originX, y - originY, w, h, flipped, 0, strokeWidth(thickness), color, null, true);
	}

	public final void drawRect(double x, double y, double w, double h, int lineType, int thickness) {
		writer.addShape(3, x - originX, y - originY, w, h, false, 0, lineType == 0 ? 0 : strokeWidth(thickness), color, background, transparent);
	}
}
