package hwp;

import app.report.model.LineStyle;
import report.render.PageGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The part that the HWP page graphics (BorderedGraphics for the binary file, and
 * hwpml.AlignedExportGraphics2D for the XML file) share on top of PageGraphics. Report items hand
 * them the style of what they draw next and then one call per text box, image or line. Text boxes
 * are gathered per page as grid cells; at the end of the page the cells that tile a rectangle
 * together become one table, and the others a table each. Where the HWP items' calls mean other
 * than on the other page graphics (the font, the fill, setBorder(type, thickness), which border
 * sides show, the defaults), this class keeps the HWP meaning.
 */
public abstract class CellGridGraphics extends PageGraphics {

	protected Color highlightColor = null;
	protected Color strikeColor = null;
	protected boolean superscript = false;
	protected boolean subscript = false;
	protected int edgeWidth = 0;
	protected int lineDirection = 0;
	protected int arrowStart = 0;
	protected int arrowEnd = 0;

	private final ArrayList cells = new ArrayList();
	/** Whether cells side by side may share a table; if not, each cell is a table of its own. */
	protected boolean joinCells = true;

	protected CellGridGraphics() {
		super(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB));
		resetStyle();
	}

	/** One text box of the page: its place in whole points, its band and the writer's cell. */
	protected static final class GridCell {
		public final int x, y, width, height, band;
		public final Object data;
		/** Grid slots covered: columns [column, endColumn), rows [row, endRow). */
		int column, endColumn, row, endRow;

		GridCell(int x, int y, int width, int height, int band, Object data) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.band = band;
			this.data = data;
		}

		public int getColumn() {
			return this.column;
		}

		public int getRow() {
			return this.row;
		}
	}

	public final void prepare() {
		reset();
	}

	/**
	 * Font style -1 and size -1 are unset, background null (no fill), lines black and of type 0
	 * (solid; -1 none), and text wraps.
	 */
	@Override
	public final void resetStyle() {
		super.resetStyle();
		this.fontStyle = -1;
		this.fontSize = -1;
		this.background = null;
		this.color = Color.black;
		this.wordWrap = true;
		this.lineType = 0;
		this.highlightColor = null;
		this.strikeColor = null;
		this.superscript = false;
		this.subscript = false;
		this.edgeWidth = 0;
		this.lineDirection = 0;
		this.arrowStart = 0;
		this.arrowEnd = 0;
	}

	// ---- style

	/** Fill behind the next thing drawn; null draws none. Each drawing call uses it up. */
	@Override
	public final void setBackground(Color color) {
		this.background = color;
		if (color != null)
			this.graphics.setBackground(color);
	}

	/** Takes the fill for what is drawn now; the next thing has none unless set again. */
	protected final Color takeBackground() {
		Color color = this.background;
		this.background = null;
		return color;
	}

	/** Takes the font as given (-1 unset); the scratch graphics keep their own font. */
	@Override
	public final void setFontInfo(String name, int style, int size) {
		this.fontName = name == null ? "" : name;
		this.fontStyle = style;
		this.fontSize = size;
	}

	protected final boolean isBold() {
		return this.fontStyle > 0 && (this.fontStyle & Font.BOLD) != 0;
	}

	protected final boolean isItalic() {
		return this.fontStyle > 0 && (this.fontStyle & Font.ITALIC) != 0;
	}

	/** The font size in points, 10 when unset. */
	protected final int pointSize() {
		return this.fontSize > 0 ? this.fontSize : 10;
	}

	public final void setStrikeColor(Color color) {
		this.strikeColor = color;
	}

	public final void setHighlightColor(Color color) {
		this.highlightColor = color;
	}

	public final void setTextHighlightColor(Color color) {
		this.highlightColor = color;
	}

	public final void setSuperscript(boolean value) {
		this.superscript = value;
	}

	public final void setSubscript(boolean value) {
		this.subscript = value;
	}

	/** The same line on all four sides, in the line colour. */
	@Override
	public final void setBorder(int type, int thickness) {
		this.borders = new Hashtable();
		String[] sides = { "L", "R", "T", "B" };
		for (int i = 0; i < sides.length; i++)
			this.borders.put(sides[i], new LineStyle(type, thickness, this.color));
	}

	public final void setThickness(int thickness) {
		this.thickness = thickness;
	}

	public final void setLineWidth(int width) {
		this.thickness = width;
	}

	/** The corner rounding of a rectangle. */
	public final void setEdgeWidth(int width) {
		this.edgeWidth = width;
	}

	public final void setBorderWidth(int width) {
		this.edgeWidth = width;
	}

	/** 0 runs a line from the top left, 1 from the top right. */
	public final void setLineDirection(int direction) {
		this.lineDirection = direction;
	}

	public final void setArrowStartType(int type) {
		this.arrowStart = type;
	}

	public final void setArrowEndType(int type) {
		this.arrowEnd = type;
	}

	/**
	 * The border of one side when it shows: a line type of 0 or more and
	 * a thickness above 0.
	 */
	@Override
	protected final LineStyle side(String name) {
		Object value = this.borders.get(name);
		if (value instanceof LineStyle) {
			LineStyle line = (LineStyle) value;
			if (line.getType() >= 0 && line.getThickness() > 0)
				return line;
		}
		return null;
	}

	/** The image as bytes of the given ImageIO format, or null when it has no size yet. */
	protected static byte[] imageBytes(Image image, String format) {
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		if (width <= 0 || height <= 0)
			return null;
		BufferedImage copy = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = copy.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		g.drawImage(image, 0, 0, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(copy, format, out);
		} catch (IOException e) {
			return null;
		}
		return out.toByteArray();
	}

	// ---- grid of text cells

	/** The box in whole points, {left, top, width, height}: its edges are cut to whole points. */
	protected static int[] bounds(double x, double y, double width, double height) {
		int left = (int) x;
		int top = (int) y;
		return new int[] { left, top, (int) (x + width) - left, (int) (y + height) - top };
	}

	/** Adds a text box of the page (see bounds); a box without width or height is left out. */
	protected final void addCell(int[] box, int band, Object data) {
		if (box[2] > 0 && box[3] > 0)
			this.cells.add(new GridCell(box[0], box[1], box[2], box[3], band, data));
	}

	/**
	 * Hands the cells of one table to the writer. Columns [firstColumn, lastColumn] and rows
	 * [firstRow, lastRow] of the grid between xEdges and yEdges are all covered by these cells.
	 */
	protected abstract void addTable(int band, List cells, int[] xEdges, int[] yEdges,
			int firstColumn, int lastColumn, int firstRow, int lastRow);

	/** Puts each cell's data in the grid slots it covers, column by column: slot column * rows + row. */
	protected static void fillGrid(Object[] grid, List cells, int rows) {
		for (int i = 0; i < cells.size(); i++) {
			GridCell cell = (GridCell) cells.get(i);
			for (int c = cell.column; c < cell.endColumn; c++)
				for (int r = cell.row; r < cell.endRow; r++)
					grid[c * rows + r] = cell.data;
		}
	}

	private static int root(int[] parent, int i) {
		while (parent[i] != i)
			i = parent[i] = parent[parent[i]];
		return i;
	}

	/**
	 * Turns the cells gathered since the last call into tables, band by band. A cell that overlaps
	 * one drawn before it is a table of its own, on top. The others that touch form a group; a group
	 * whose cells tile its bounding rectangle is one table, any other group gives a table per cell.
	 */
	protected final void flushCells() {
		ArrayList bands = new ArrayList();
		for (int i = 0; i < this.cells.size(); i++) {
			Integer band = Integer.valueOf(((GridCell) this.cells.get(i)).band);
			if (!bands.contains(band))
				bands.add(band);
		}
		for (int b = 0; b < bands.size(); b++) {
			int band = ((Integer) bands.get(b)).intValue();
			ArrayList list = new ArrayList();
			for (int i = 0; i < this.cells.size(); i++)
				if (((GridCell) this.cells.get(i)).band == band)
					list.add(this.cells.get(i));
			int[][] boxes = new int[list.size()][];
			for (int i = 0; i < boxes.length; i++) {
				GridCell cell = (GridCell) list.get(i);
				boxes[i] = new int[] { cell.x, cell.y, cell.width, cell.height };
			}
			flushBand(band, list, edges(boxes, 0), edges(boxes, 1));
		}
		this.cells.clear();
	}

	private void flushBand(int band, ArrayList list, int[] xEdges, int[] yEdges) {
		int columns = xEdges.length - 1;
		int rows = yEdges.length - 1;
		int n = list.size();
		int[] owner = new int[columns * rows];
		Arrays.fill(owner, -1);
		int[] parent = new int[n];
		boolean[] aside = new boolean[n];
		for (int i = 0; i < n; i++) {
			parent[i] = i;
			GridCell cell = (GridCell) list.get(i);
			cell.column = Arrays.binarySearch(xEdges, cell.x);
			cell.endColumn = Arrays.binarySearch(xEdges, cell.x + cell.width);
			cell.row = Arrays.binarySearch(yEdges, cell.y);
			cell.endRow = Arrays.binarySearch(yEdges, cell.y + cell.height);
			for (int c = cell.column; c < cell.endColumn; c++)
				for (int r = cell.row; r < cell.endRow; r++)
					aside[i] |= owner[c * rows + r] >= 0;
			if (aside[i])
				continue;
			for (int c = cell.column; c < cell.endColumn; c++)
				for (int r = cell.row; r < cell.endRow; r++)
					owner[c * rows + r] = i;
		}
		// Cells side by side (sharing a grid line) join the same group.
		for (int c = 0; c < columns && this.joinCells; c++) {
			for (int r = 0; r < rows; r++) {
				int a = owner[c * rows + r];
				if (a < 0)
					continue;
				int right = c + 1 < columns ? owner[(c + 1) * rows + r] : -1;
				int below = r + 1 < rows ? owner[c * rows + r + 1] : -1;
				if (right >= 0)
					parent[root(parent, right)] = root(parent, a);
				if (below >= 0)
					parent[root(parent, below)] = root(parent, a);
			}
		}
		for (int i = 0; i < n; i++) {
			if (root(parent, i) != i)
				continue;
			ArrayList group = new ArrayList();
			int c1 = columns, c2 = -1, r1 = rows, r2 = -1, area = 0;
			for (int j = 0; j < n; j++) {
				if (root(parent, j) != i)
					continue;
				GridCell cell = (GridCell) list.get(j);
				group.add(cell);
				c1 = Math.min(c1, cell.column);
				c2 = Math.max(c2, cell.endColumn - 1);
				r1 = Math.min(r1, cell.row);
				r2 = Math.max(r2, cell.endRow - 1);
				area += (cell.endColumn - cell.column) * (cell.endRow - cell.row);
			}
			if (area == (c2 - c1 + 1) * (r2 - r1 + 1)) {
				addTable(band, group, xEdges, yEdges, c1, c2, r1, r2);
			} else {
				for (int j = 0; j < group.size(); j++) {
					GridCell cell = (GridCell) group.get(j);
					ArrayList single = new ArrayList();
					single.add(cell);
					addTable(band, single, xEdges, yEdges, cell.column, cell.endColumn - 1, cell.row, cell.endRow - 1);
				}
			}
		}
	}
}
