package app.grid;

import app.docx.Border;
import app.docx.CanvasConfig;
import app.docx.DocumentArea;
import app.report.model.FormatSet;
import app.report.model.LineStyle;
import report.render.PageGraphics;

import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The DOCX page graphics. Report items draw a page on it: text and empty cells are kept as grid
 * cells and, at endBand, laid out as one table per band (the body with the page tail, the page
 * header); pictures, lines, rectangles and ellipses go to the document area at once. Band types
 * are those of the items: 0 page header, 1 page tail, anything else the body. The header repeats
 * on every page of the document, so it is taken from the first page only; the page tail (its
 * page number differs from page to page) is laid out with each page's body.
 */
public class BandedExportGraphics2D extends PageGraphics {

	private CanvasConfig config;
	private DocumentArea area;
	private boolean charts;
	private int page;
	/** text cells of the current page: body, header, footer */
	private Vector[] cells = {new Vector(), new Vector(), new Vector()};

	public BandedExportGraphics2D(CanvasConfig config, Image image, boolean flagged, boolean charts) {
		super(image);
		this.config = config;
		this.area = config.getPages();
		this.charts = charts;
	}

	/** Starts a page. */
	public final void finish() {
		page++;
		for (int i = 0; i < cells.length; i++) cells[i].clear();
		reset();
	}

	/** Ends the page: its cells become tables, and shapes inside a table go into their cells. */
	public final void endBand() {
		for (int i = 0; i < cells.length; i++) {
			if (cells[i].size() > 0) area.addTableAt(i - 1, layout(cells[i]));
			cells[i].clear();
		}
		area.getBody().assignShapesToCells();
	}

	/** -1 body (the page tail too), 0 header; -2 for a header element after the first page. */
	private int section(int bandType) {
		if (bandType == 0 && config.hasHeader()) return page > 1 ? -2 : 0;
		return -1;
	}

	// text

	public final void addText(double x, double y, double w, double h, String text, String link, int lineSpace, int leftMargin, int rightMargin,
			int topMargin, int bottomMargin, int direction) {
		addText(x, y, w, h, text, link, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin, direction, null, -1);
	}

	public final void addText(double x, double y, double w, double h, String text, String link, int lineSpace, int leftMargin, int rightMargin,
			int topMargin, int bottomMargin, int direction, FormatSet style, int bandType) {
		int section = section(bandType);
		if (section == -2 || w <= 0 || h <= 0) return;
		Cell cell = newCell(x, y, w, h, text == null ? "" : text);
		cell.setPadLeft(leftMargin);
		cell.setPadRight(rightMargin);
		cell.setPadTop(topMargin);
		cell.setPadBottom(bottomMargin);
		cells[section + 1].add(cell);
	}

	public final void drawText(double x, double y, double w, double h, String text, String link, int lineSpace, int leftMargin, int rightMargin,
			int topMargin, int bottomMargin, int direction) {
		addText(x, y, w, h, text, link, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin, direction, null, -1);
	}

	public final void drawText(double x, double y, double w, double h, String text, String link, int lineSpace, int leftMargin, int rightMargin,
			int topMargin, int bottomMargin, int direction, FormatSet style, int bandType) {
		addText(x, y, w, h, text, link, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin, direction, style, bandType);
	}

	public final void drawTextBox(double x, double y, double w, double h, String text, String link, int lineSpace, int leftMargin, int rightMargin,
			int topMargin, int bottomMargin, int direction, FormatSet style, int bandType) {
		addText(x, y, w, h, text, link, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin, direction, style, bandType);
	}

	/** A cell with the current fill and borders and no text. */
	public final void addEmptyCell(double x, double y, double w, double h, String text, int bandType) {
		addText(x, y, w, h, text, "", 0, 0, 0, 0, 0, 0, null, bandType);
	}

	public final void drawBox(double x, double y, double w, double h, String text) {
		addText(x, y, w, h, text, "", 0, 0, 0, 0, 0, 0, null, -1);
	}

	private Cell newCell(double x, double y, double w, double h, String text) {
		Hashtable sides = new Hashtable();
		for (int i = 0; i < SIDES.length; i++) {
			LineStyle line = side(SIDES[i]);
			sides.put(SIDES[i], line == null ? new Border(-1, 0, null) : new Border(dash(line.getType() + 1), line.getThickness(), line.getColor()));
		}
		int fontIndex = config.getFontTable().getOrAddFont(fontName.length() > 0 ? fontName : "Arial");
		// The grid cell carries the run's style under its own names; see app.docx.Cell.
		return new Cell((int) Math.round(x), (int) Math.round(y), (int) Math.round(w), (int) Math.round(h), fontName, 1, 1,
				strike, fill(), fontIndex, fontSize, text, foreground, hAlign, 0, 0,
				(fontStyle & Font.BOLD) != 0, (fontStyle & Font.ITALIC) != 0, underline, vAlign, sides);
	}

	/** LineStyle codes to the border codes of app.docx.Border and Shape2. */
	private static int dash(int lineType) {
		switch (lineType) {
			case 0: return -1;
			case 2: return 3;
			case 3: return 2;
			case 4: return 4;
			default: return 0;
		}
	}

	/**
	 * One table for the cells of a band: the cells' edges cut the band into a grid, and every
	 * slot that no cell covers gets an empty cell.
	 */
	private CellGroup layout(Vector list) {
		int[][] boxes = new int[list.size()][];
		for (int i = 0; i < boxes.length; i++) {
			Cell c = (Cell) list.get(i);
			boxes[i] = new int[] {c.getX(), c.getY(), c.getWidth(), c.getHeight()};
		}
		int[] colEdges = edges(boxes, 0);
		int[] rowEdges = edges(boxes, 1);
		int cols = colEdges.length - 1;
		int rows = rowEdges.length - 1;
		int[] slots = cover(boxes, colEdges, rowEdges);
		Hashtable none = new Hashtable();
		for (int i = 0; i < SIDES.length; i++) none.put(SIDES[i], new Border(-1, 0, null));
		Cell[] grid = new Cell[cols * rows];
		for (int col = 0; col < cols; col++) {
			for (int row = 0; row < rows; row++) {
				int i = slots[col * rows + row];
				grid[col * rows + row] = i >= 0 ? (Cell) list.get(i)
						: new Cell(colEdges[col], rowEdges[row], colEdges[col + 1] - colEdges[col], rowEdges[row + 1] - rowEdges[row], "", 1, 1,
								false, null, 0, fontSize, "", foreground, 0, 0, 0, false, false, false, 0, none);
			}
		}
		CellGroup group = new CellGroup();
		group.setBounds(0, 0);
		group.setBounds(cols - 1, rows - 1);
		group.layoutCells(grid, cols, rows, colEdges, rowEdges);
		return group;
	}

	// pictures

	public final void addImage(double x, double y, double w, double h, Image img, int rotation, boolean inline, int bandType) {
		int section = section(bandType);
		if (section == -2 || img == null || w <= 0 || h <= 0) return;
		int id;
		try {
			id = config.addImage(img, section);
		} catch (IOException e) {
			return;
		}
		LineStyle line = side("T");
		area.addImage(id, (int) Math.round(x), (int) Math.round(y), (int) Math.round(w), (int) Math.round(h), 0, 0, rotation,
				line == null ? null : line.getColor(), inline, section);
	}

	public final void addImageBanded(double x, double y, double w, double h, Image img, int rotation, boolean inline, int bandType) {
		addImage(x, y, w, h, img, rotation, inline, bandType);
	}

	public final void addImageCell(double x, double y, double w, double h, Image img, int rotation, boolean inline, int bandType) {
		addImage(x, y, w, h, img, rotation, inline, bandType);
	}

	/** A chart's picture; left out when the export was asked without charts. */
	public final void placeImage(double x, double y, double w, double h, Image img, int rotation, boolean inline, int bandType) {
		if (charts) addImage(x, y, w, h, img, rotation, inline, bandType);
	}

	// shapes, drawn with the colour last set by setColor

	public final void drawLine(double x, double y, double w, double h, boolean flipped, int lineType, int thickness, int startArrow, int endArrow,
			boolean inline, int bandType) {
		int section = section(bandType);
		if (section == -2) return;
		area.addLine((int) Math.round(x), (int) Math.round(y), (int) Math.round(w), (int) Math.round(h), flipped, dash(lineType), 4 * Math.max(1, thickness),
				color, startArrow, endArrow, inline, section);
	}

	public final void addEllipse(double x, double y, double w, double h, int lineType, int thickness, boolean inline, int bandType) {
		int section = section(bandType);
		if (section == -2) return;
		area.addEllipse((int) Math.round(x), (int) Math.round(y), (int) Math.round(w), (int) Math.round(h), dash(lineType), 4 * Math.max(1, thickness),
				color, transparent, background, inline, section);
	}

	public final void addBandedRect(double x, double y, double w, double h, int lineType, int thickness, int edgeWidth, boolean inline, int bandType) {
		int section = section(bandType);
		if (section == -2) return;
		area.addRect((int) Math.round(x), (int) Math.round(y), (int) Math.round(w), (int) Math.round(h), dash(lineType), 4 * Math.max(1, thickness),
				color, transparent, background, edgeWidth, inline, section);
	}
}
