package hwp;

import app.report.model.LineStyle;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/**
 * The part that the HWP page graphics (BorderedGraphics for the binary file, and
 * hwpml.AlignedExportGraphics2D for the XML file) share. Report items hand them the style of
 * what they draw next and then one call per text box, image or line. Text boxes are gathered per
 * page as grid cells; at the end of the page the cells that tile a rectangle together become one
 * table, and the others a table each. Plain Graphics2D calls go to a small buffer image, which
 * also answers font and metric questions.
 */
public abstract class CellGridGraphics extends Graphics2D {

	/** Drawing target for the plain Graphics2D calls. */
	protected final Graphics2D delegate;

	private String text = "";

	protected String fontName = "";
	/** Font.BOLD and Font.ITALIC bits; -1 unset. */
	protected int fontStyle = -1;
	/** In points; -1 unset. */
	protected int fontSize = -1;
	protected Color foreground = Color.black;
	/** Fill behind the next thing drawn; null draws none. Each drawing call uses it up. */
	protected Color background = null;
	protected Color lineColor = Color.black;
	protected Color highlightColor = null;
	protected Color underlineColor = null;
	protected Color strikeColor = null;
	protected boolean underline = false;
	protected boolean strike = false;
	protected boolean superscript = false;
	protected boolean subscript = false;
	protected boolean wordWrap = true;
	/** 0 left, 1 centre, 2 right, 3 justified, 4 distributed. */
	protected int hAlign = 0;
	/** 0 top, 1 middle, 2 bottom. */
	protected int vAlign = 0;
	/** Character width in percent. */
	protected int textWidth = 100;
	protected int offsetX = 0;
	protected int offsetY = 0;
	/** LineStyle by side: "L", "R", "T", "B", "DD" and "DU". */
	protected Hashtable borders = new Hashtable();
	/** Line style as the report gives it: -1 none, 0 solid, 1 dotted, 2 dashed, 3 dash-dot. */
	protected int lineType = 0;
	/** In points. */
	protected int lineWidth = 1;
	protected int edgeWidth = 0;
	protected int lineDirection = 0;
	protected int arrowStart = 0;
	protected int arrowEnd = 0;

	private final ArrayList cells = new ArrayList();
	/** Whether cells side by side may share a table; if not, each cell is a table of its own. */
	protected boolean joinCells = true;

	protected CellGridGraphics() {
		this.delegate = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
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

	// ---- text buffer

	public final void clearText() {
		this.text = "";
	}

	public final void beginText() {
		clearText();
	}

	/** Lines appended are joined with a newline. */
	public final void appendText(String s) {
		this.text = this.text.length() == 0 ? s : this.text + "\n" + s;
	}

	public final String getText() {
		return this.text;
	}

	/** Clears the text and the style, before an item sets its own. */
	public final void reset() {
		clearText();
		resetStyle();
	}

	public final void prepare() {
		reset();
	}

	public final void resetStyle() {
		this.fontName = "";
		this.fontStyle = -1;
		this.fontSize = -1;
		this.foreground = Color.black;
		this.background = null;
		this.lineColor = Color.black;
		this.highlightColor = null;
		this.underlineColor = null;
		this.strikeColor = null;
		this.underline = false;
		this.strike = false;
		this.superscript = false;
		this.subscript = false;
		this.wordWrap = true;
		this.hAlign = 0;
		this.vAlign = 0;
		this.textWidth = 100;
		this.offsetX = 0;
		this.offsetY = 0;
		this.borders = new Hashtable();
		this.lineType = 0;
		this.lineWidth = 1;
		this.edgeWidth = 0;
		this.lineDirection = 0;
		this.arrowStart = 0;
		this.arrowEnd = 0;
	}

	// ---- style

	public final void setForeground(Color color) {
		if (color != null)
			this.foreground = color;
	}

	public final void setTextColor(Color color) {
		setForeground(color);
	}

	/** The colour of lines and borders drawn next; null leaves it. */
	@Override
	public final void setColor(Color color) {
		if (color != null) {
			this.lineColor = color;
			this.delegate.setColor(color);
		}
	}

	@Override
	public final void setBackground(Color color) {
		this.background = color;
		if (color != null)
			this.delegate.setBackground(color);
	}

	/** Takes the fill for what is drawn now; the next thing has none unless set again. */
	protected final Color takeBackground() {
		Color color = this.background;
		this.background = null;
		return color;
	}

	public final void setFontInfo(String name, int style, int size) {
		this.fontName = name == null ? "" : name;
		this.fontStyle = style;
		this.fontSize = size;
	}

	public final void setFont(String name, int style, int size) {
		setFontInfo(name, style, size);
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

	public final void setUnderline(boolean value) {
		this.underline = value;
	}

	public final void setUnderlined(boolean value) {
		this.underline = value;
	}

	public final void setStrike(boolean value) {
		this.strike = value;
	}

	public final void setStrikethrough(boolean value) {
		this.strike = value;
	}

	public final void setUnderlineColor(Color color) {
		this.underlineColor = color;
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

	public final void setHAlign(int align) {
		this.hAlign = align;
	}

	public final void setHorizontalAlign(int align) {
		this.hAlign = align;
	}

	public final void setVAlign(int align) {
		this.vAlign = align;
	}

	public final void setVerticalAlign(int align) {
		this.vAlign = align;
	}

	public final void setWordWrap(boolean wrap) {
		this.wordWrap = wrap;
	}

	public final void setTextWidth(int percent) {
		this.textWidth = percent;
	}

	public final void setOffsetX(int value) {
		this.offsetX = value;
	}

	public final void setOffsetY(int value) {
		this.offsetY = value;
	}

	/** The item's borders, a LineStyle by side. */
	public final void setBorderProps(Hashtable lineStyles) {
		this.borders = lineStyles == null ? new Hashtable() : lineStyles;
	}

	public final void setBorder(Hashtable lineStyles) {
		setBorderProps(lineStyles);
	}

	public final void loadStyles(Hashtable lineStyles) {
		setBorderProps(lineStyles);
	}

	/** The same line on all four sides, in the line colour. */
	public final void setBorder(int type, int thickness) {
		this.borders = new Hashtable();
		String[] sides = { "L", "R", "T", "B" };
		for (int i = 0; i < sides.length; i++)
			this.borders.put(sides[i], new LineStyle(thickness, type, this.lineColor));
	}

	public final void setBorderThickness(int thickness) {
		this.lineWidth = thickness;
	}

	public final void setThickness(int thickness) {
		this.lineWidth = thickness;
	}

	public final void setLineWidth(int width) {
		this.lineWidth = width;
	}

	public final void setLineType(int type) {
		this.lineType = type;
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

	/** The border of one side when it shows: a style of 0 or more and a width above 0. */
	protected final LineStyle side(String name) {
		Object value = this.borders.get(name);
		if (value instanceof LineStyle) {
			LineStyle line = (LineStyle) value;
			if (line.getStyle() >= 0 && line.getWidth() > 0)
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

	private static int[] edges(TreeSet values) {
		int[] edges = new int[values.size()];
		int i = 0;
		for (Object value : values)
			edges[i++] = ((Integer) value).intValue();
		return edges;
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
			TreeSet xs = new TreeSet();
			TreeSet ys = new TreeSet();
			for (int i = 0; i < this.cells.size(); i++) {
				GridCell cell = (GridCell) this.cells.get(i);
				if (cell.band != band)
					continue;
				list.add(cell);
				xs.add(Integer.valueOf(cell.x));
				xs.add(Integer.valueOf(cell.x + cell.width));
				ys.add(Integer.valueOf(cell.y));
				ys.add(Integer.valueOf(cell.y + cell.height));
			}
			flushBand(band, list, edges(xs), edges(ys));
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

	// ---- Graphics2D, on the buffer image

	@Override
	public final void dispose() {
	}

	@Override
	public AffineTransform getTransform() {
		return this.delegate.getTransform();
	}
	@Override
	public Color getBackground() {
		return this.delegate.getBackground();
	}
	@Override
	public Color getColor() {
		return this.delegate.getColor();
	}
	@Override
	public Composite getComposite() {
		return this.delegate.getComposite();
	}
	@Override
	public Font getFont() {
		return this.delegate.getFont();
	}
	@Override
	public FontMetrics getFontMetrics(Font a0) {
		return this.delegate.getFontMetrics(a0);
	}
	@Override
	public FontRenderContext getFontRenderContext() {
		return this.delegate.getFontRenderContext();
	}
	@Override
	public Graphics create() {
		return this.delegate.create();
	}
	@Override
	public GraphicsConfiguration getDeviceConfiguration() {
		return this.delegate.getDeviceConfiguration();
	}
	@Override
	public Paint getPaint() {
		return this.delegate.getPaint();
	}
	@Override
	public Rectangle getClipBounds() {
		return this.delegate.getClipBounds();
	}
	@Override
	public RenderingHints getRenderingHints() {
		return this.delegate.getRenderingHints();
	}
	@Override
	public Shape getClip() {
		return this.delegate.getClip();
	}
	@Override
	public Stroke getStroke() {
		return this.delegate.getStroke();
	}
	@Override
	public boolean drawImage(Image a0, AffineTransform a1, ImageObserver a2) {
		return this.delegate.drawImage(a0, a1, a2);
	}
	@Override
	public boolean drawImage(Image a0, int a1, int a2, Color a3, ImageObserver a4) {
		return this.delegate.drawImage(a0, a1, a2, a3, a4);
	}
	@Override
	public boolean drawImage(Image a0, int a1, int a2, ImageObserver a3) {
		return this.delegate.drawImage(a0, a1, a2, a3);
	}
	@Override
	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, Color a5, ImageObserver a6) {
		return this.delegate.drawImage(a0, a1, a2, a3, a4, a5, a6);
	}
	@Override
	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, ImageObserver a5) {
		return this.delegate.drawImage(a0, a1, a2, a3, a4, a5);
	}
	@Override
	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, Color a9, ImageObserver a10) {
		return this.delegate.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
	}
	@Override
	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, ImageObserver a9) {
		return this.delegate.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
	}
	@Override
	public boolean hit(Rectangle a0, Shape a1, boolean a2) {
		return this.delegate.hit(a0, a1, a2);
	}
	@Override
	public Object getRenderingHint(RenderingHints.Key a0) {
		return this.delegate.getRenderingHint(a0);
	}
	@Override
	public void addRenderingHints(Map<?, ?> a0) {
		this.delegate.addRenderingHints(a0);
	}
	@Override
	public void clearRect(int a0, int a1, int a2, int a3) {
		this.delegate.clearRect(a0, a1, a2, a3);
	}
	@Override
	public void clip(Shape a0) {
		this.delegate.clip(a0);
	}
	@Override
	public void clipRect(int a0, int a1, int a2, int a3) {
		this.delegate.clipRect(a0, a1, a2, a3);
	}
	@Override
	public void copyArea(int a0, int a1, int a2, int a3, int a4, int a5) {
		this.delegate.copyArea(a0, a1, a2, a3, a4, a5);
	}
	@Override
	public void draw(Shape a0) {
		this.delegate.draw(a0);
	}
	@Override
	public void drawArc(int a0, int a1, int a2, int a3, int a4, int a5) {
		this.delegate.drawArc(a0, a1, a2, a3, a4, a5);
	}
	@Override
	public void drawGlyphVector(GlyphVector a0, float a1, float a2) {
		this.delegate.drawGlyphVector(a0, a1, a2);
	}
	@Override
	public void drawImage(BufferedImage a0, BufferedImageOp a1, int a2, int a3) {
		this.delegate.drawImage(a0, a1, a2, a3);
	}
	@Override
	public void drawLine(int a0, int a1, int a2, int a3) {
		this.delegate.drawLine(a0, a1, a2, a3);
	}
	@Override
	public void drawOval(int a0, int a1, int a2, int a3) {
		this.delegate.drawOval(a0, a1, a2, a3);
	}
	@Override
	public void drawPolygon(int[] a0, int[] a1, int a2) {
		this.delegate.drawPolygon(a0, a1, a2);
	}
	@Override
	public void drawPolyline(int[] a0, int[] a1, int a2) {
		this.delegate.drawPolyline(a0, a1, a2);
	}
	@Override
	public void drawRenderableImage(RenderableImage a0, AffineTransform a1) {
		this.delegate.drawRenderableImage(a0, a1);
	}
	@Override
	public void drawRenderedImage(RenderedImage a0, AffineTransform a1) {
		this.delegate.drawRenderedImage(a0, a1);
	}
	@Override
	public void drawRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) {
		this.delegate.drawRoundRect(a0, a1, a2, a3, a4, a5);
	}
	@Override
	public void drawString(AttributedCharacterIterator a0, float a1, float a2) {
		this.delegate.drawString(a0, a1, a2);
	}
	@Override
	public void drawString(AttributedCharacterIterator a0, int a1, int a2) {
		this.delegate.drawString(a0, a1, a2);
	}
	@Override
	public void drawString(String a0, float a1, float a2) {
		this.delegate.drawString(a0, a1, a2);
	}
	@Override
	public void drawString(String a0, int a1, int a2) {
		this.delegate.drawString(a0, a1, a2);
	}
	@Override
	public void fill(Shape a0) {
		this.delegate.fill(a0);
	}
	@Override
	public void fillArc(int a0, int a1, int a2, int a3, int a4, int a5) {
		this.delegate.fillArc(a0, a1, a2, a3, a4, a5);
	}
	@Override
	public void fillOval(int a0, int a1, int a2, int a3) {
		this.delegate.fillOval(a0, a1, a2, a3);
	}
	@Override
	public void fillPolygon(int[] a0, int[] a1, int a2) {
		this.delegate.fillPolygon(a0, a1, a2);
	}
	@Override
	public void fillRect(int a0, int a1, int a2, int a3) {
		this.delegate.fillRect(a0, a1, a2, a3);
	}
	@Override
	public void fillRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) {
		this.delegate.fillRoundRect(a0, a1, a2, a3, a4, a5);
	}
	@Override
	public void rotate(double a0) {
		this.delegate.rotate(a0);
	}
	@Override
	public void rotate(double a0, double a1, double a2) {
		this.delegate.rotate(a0, a1, a2);
	}
	@Override
	public void scale(double a0, double a1) {
		this.delegate.scale(a0, a1);
	}
	@Override
	public void setClip(Shape a0) {
		this.delegate.setClip(a0);
	}
	@Override
	public void setClip(int a0, int a1, int a2, int a3) {
		this.delegate.setClip(a0, a1, a2, a3);
	}
	@Override
	public void setComposite(Composite a0) {
		this.delegate.setComposite(a0);
	}
	@Override
	public void setFont(Font a0) {
		this.delegate.setFont(a0);
	}
	@Override
	public void setPaint(Paint a0) {
		this.delegate.setPaint(a0);
	}
	@Override
	public void setPaintMode() {
		this.delegate.setPaintMode();
	}
	@Override
	public void setRenderingHint(RenderingHints.Key a0, Object a1) {
		this.delegate.setRenderingHint(a0, a1);
	}
	@Override
	public void setRenderingHints(Map<?, ?> a0) {
		this.delegate.setRenderingHints(a0);
	}
	@Override
	public void setStroke(Stroke a0) {
		this.delegate.setStroke(a0);
	}
	@Override
	public void setTransform(AffineTransform a0) {
		this.delegate.setTransform(a0);
	}
	@Override
	public void setXORMode(Color a0) {
		this.delegate.setXORMode(a0);
	}
	@Override
	public void shear(double a0, double a1) {
		this.delegate.shear(a0, a1);
	}
	@Override
	public void transform(AffineTransform a0) {
		this.delegate.transform(a0);
	}
	@Override
	public void translate(double a0, double a1) {
		this.delegate.translate(a0, a1);
	}
	@Override
	public void translate(int a0, int a1) {
		this.delegate.translate(a0, a1);
	}
}
