package report.render;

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
import java.text.AttributedCharacterIterator;
import java.util.Hashtable;
import java.util.Map;

/**
 * Common ground of the page graphics that the document exporters hand to the report items
 * (app.grid.BandedExportGraphics2D for DOCX, report.EmfCanvas for RTF, odt.ExcelGraphics for ODT,
 * com.quadebex.export.pptx.PptxGraphics for PPTX, app.image.HtmlGraphics, and through
 * hwp.CellGridGraphics the HWP ones). The items set the style of the next element
 * (font, colours, alignment, borders, text buffer) and then call one of the subclass's add or
 * draw methods. Plain Graphics2D calls go to the graphics of a scratch image, so text can be
 * measured and transforms kept; they leave nothing in the document.
 */
public abstract class PageGraphics extends Graphics2D {

	/** Border keys in the items' border tables. */
	public static final String[] SIDES = {"T", "B", "L", "R", "DU", "DD"};

	protected Graphics2D graphics;

	protected String text = "";
	protected String fontName = "";
	protected int fontStyle = 0;
	protected int fontSize = 10;
	protected Color foreground = Color.black;
	protected Color background = Color.white;
	protected Color color = Color.black;
	protected Color underlineColor;
	/** true: no fill (the items' transparent flag) */
	protected boolean transparent = true;
	protected boolean underline;
	protected boolean strike;
	protected boolean wordWrap;
	/** 0 left, 1 centre, 2 right, 3 justified, 4 distributed */
	protected int hAlign;
	/** 0 top, 1 middle, 2 bottom */
	protected int vAlign;
	protected int lineSpace;
	protected int textSpace;
	protected int textWidth = 100;
	protected int offsetX;
	protected int offsetY;
	/** Border sides of the next element, LineStyle by SIDES key; missing sides are not drawn. */
	protected Hashtable borders = new Hashtable();
	/** 0 none, 1 solid, 2 dashed, 3 dotted, 4 dash-dot (the LineStyle codes) */
	protected int lineType = 1;
	protected int thickness = 1;

	protected PageGraphics(Image image) {
		this.graphics = (Graphics2D) image.getGraphics();
	}

	// text buffer

	public final void clearText() {
		text = "";
	}

	/** Lines appended after the first are joined with "\n". */
	public final void appendText(String s) {
		if (s == null) return;
		text = text.length() == 0 ? s : text + "\n" + s;
	}

	public final String getText() {
		return text;
	}

	public final void beginText() {
		clearText();
	}

	public final void clearOutput() {
		clearText();
	}

	public final void begin() {
		reset();
	}

	/** Drops the text and the style set for the previous element. */
	public final void reset() {
		clearText();
		resetStyle();
	}

	public void resetStyle() {
		fontName = "";
		fontStyle = 0;
		fontSize = 10;
		foreground = Color.black;
		background = Color.white;
		underlineColor = null;
		transparent = true;
		underline = false;
		strike = false;
		wordWrap = false;
		hAlign = 0;
		vAlign = 0;
		lineSpace = 0;
		textSpace = 0;
		textWidth = 100;
		borders = new Hashtable();
		lineType = 1;
		thickness = 1;
	}

	// style of the next element

	/** An empty name or a negative size leaves the font as it was. */
	public void setFontInfo(String name, int style, int size) {
		if (name != null && name.length() > 0) fontName = name;
		if (style >= 0) fontStyle = style;
		if (size > 0) fontSize = size;
		if (fontName.length() > 0) graphics.setFont(new Font(fontName, fontStyle, fontSize));
	}

	public final void setFont(String name, int style, int size) {
		setFontInfo(name, style, size);
	}

	public final void setForeground(Color c) {
		if (c != null) foreground = c;
	}

	public final void setTextColor(Color c) {
		setForeground(c);
	}

	public final void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	public final void setFilled(boolean transparent) {
		this.transparent = transparent;
	}

	public final void setHAlign(int align) {
		hAlign = align;
	}

	public final void setHorizontalAlign(int align) {
		hAlign = align;
	}

	public final void setVAlign(int align) {
		vAlign = align;
	}

	public final void setVerticalAlign(int align) {
		vAlign = align;
	}

	public final void setStrike(boolean strike) {
		this.strike = strike;
	}

	public final void setStrikethrough(boolean strike) {
		this.strike = strike;
	}

	public final void setUnderline(boolean underline) {
		this.underline = underline;
	}

	public final void setUnderlined(boolean underline) {
		this.underline = underline;
	}

	public final void setUnderlineColor(Color c) {
		underlineColor = c;
	}

	public final void setWordWrap(boolean wrap) {
		wordWrap = wrap;
	}

	public final void setLineSpace(int space) {
		lineSpace = space;
	}

	public final void setTextSpace(int space) {
		textSpace = space;
	}

	public final void setTextWidth(int width) {
		textWidth = width;
	}

	public final void setOffsetX(int x) {
		offsetX = x;
	}

	public final void setOffsetY(int y) {
		offsetY = y;
	}

	/** The item's border table: LineStyle values under the keys of SIDES. */
	public final void setBorderProps(Hashtable props) {
		borders = props == null ? new Hashtable() : props;
	}

	public final void loadStyles(Hashtable props) {
		setBorderProps(props);
	}

	public final void setBorder(Hashtable props) {
		setBorderProps(props);
	}

	/** Outline of the next shape: line type (LineStyle codes) and thickness. */
	public void setBorder(int lineType, int thickness) {
		this.lineType = lineType;
		this.thickness = thickness;
	}

	public final void setBorderThickness(int thickness) {
		this.thickness = thickness;
	}

	public final void setLineType(int lineType) {
		this.lineType = lineType;
	}

	/**
	 * The border of one side, or null when the side has no line. The items' LineStyle holds the
	 * line type (-1 none, 0 solid, 1 dashed, 2 dotted, 3 dash-dot: one less than the
	 * codes above) and the thickness.
	 */
	protected LineStyle side(String key) {
		Object o = borders.get(key);
		if (!(o instanceof LineStyle)) return null;
		LineStyle line = (LineStyle) o;
		return line.getType() < 0 || line.getThickness() <= 0 || line.getColor() == null ? null : line;
	}

	/** The fill of the next element, or null when it is transparent. */
	protected final Color fill() {
		return transparent ? null : background;
	}

	// laying a page's cells out as a table

	/** The distinct values, sorted. */
	protected static int[] edges(int[] values) {
		Object[] sorted = com.quadebex.common.util.SortedUniqueInts.uniqueSorted(values).toArray();
		int[] edges = new int[sorted.length];
		for (int i = 0; i < sorted.length; i++) edges[i] = Integer.parseInt(sorted[i].toString());
		return edges;
	}

	/** The left and right edges (or top and bottom, with index 1) of boxes {x, y, w, h}. */
	protected static int[] edges(int[][] boxes, int axis) {
		int[] values = new int[boxes.length * 2];
		for (int i = 0; i < boxes.length; i++) {
			values[2 * i] = boxes[i][axis];
			values[2 * i + 1] = boxes[i][axis] + boxes[i][axis + 2];
		}
		return edges(values);
	}

	/**
	 * For each slot of the grid that the edges cut (index column * rows + row), the index of the
	 * first box {x, y, w, h} that covers it, or -1 where no box does.
	 */
	protected static int[] cover(int[][] boxes, int[] colEdges, int[] rowEdges) {
		int cols = colEdges.length - 1;
		int rows = rowEdges.length - 1;
		int[] slots = new int[cols * rows];
		java.util.Arrays.fill(slots, -1);
		for (int i = 0; i < boxes.length; i++) {
			int[] b = boxes[i];
			for (int col = 0; col < cols; col++) {
				for (int row = 0; row < rows; row++) {
					if (slots[col * rows + row] == -1 && colEdges[col] >= b[0] && colEdges[col + 1] <= b[0] + b[2] && rowEdges[row] >= b[1]
							&& rowEdges[row + 1] <= b[1] + b[3])
						slots[col * rows + row] = i;
				}
			}
		}
		return slots;
	}

	// Graphics2D: kept on the scratch image's graphics

	public void setColor(Color c) {
		if (c != null) {
			color = c;
			graphics.setColor(c);
		}
	}

	public final Color getColor() {
		return graphics.getColor();
	}

	public void setBackground(Color c) {
		if (c != null) background = c;
	}

	public final Color getBackground() {
		return background;
	}

	public final void draw(Shape s) {
		graphics.draw(s);
	}

	public final boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
		return graphics.drawImage(img, xform, obs);
	}

	public final void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		graphics.drawImage(img, op, x, y);
	}

	public final void drawRenderedImage(RenderedImage img, AffineTransform xform) {
		graphics.drawRenderedImage(img, xform);
	}

	public final void drawRenderableImage(RenderableImage img, AffineTransform xform) {
		graphics.drawRenderableImage(img, xform);
	}

	public final void drawString(String str, int x, int y) {
		graphics.drawString(str, x, y);
	}

	public final void drawString(String str, float x, float y) {
		graphics.drawString(str, x, y);
	}

	public final void drawString(AttributedCharacterIterator iterator, int x, int y) {
		graphics.drawString(iterator, x, y);
	}

	public final void drawString(AttributedCharacterIterator iterator, float x, float y) {
		graphics.drawString(iterator, x, y);
	}

	public final void drawGlyphVector(GlyphVector g, float x, float y) {
		graphics.drawGlyphVector(g, x, y);
	}

	public final void fill(Shape s) {
		graphics.fill(s);
	}

	public final boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		return graphics.hit(rect, s, onStroke);
	}

	public final GraphicsConfiguration getDeviceConfiguration() {
		return graphics.getDeviceConfiguration();
	}

	public final void setComposite(Composite comp) {
		graphics.setComposite(comp);
	}

	public final void setPaint(Paint paint) {
		graphics.setPaint(paint);
	}

	public final void setStroke(Stroke s) {
		graphics.setStroke(s);
	}

	public final void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
		graphics.setRenderingHint(hintKey, hintValue);
	}

	public final Object getRenderingHint(RenderingHints.Key hintKey) {
		return graphics.getRenderingHint(hintKey);
	}

	public final void setRenderingHints(Map hints) {
		graphics.setRenderingHints(hints);
	}

	public final void addRenderingHints(Map hints) {
		graphics.addRenderingHints(hints);
	}

	public final RenderingHints getRenderingHints() {
		return graphics.getRenderingHints();
	}

	public final void translate(int x, int y) {
		graphics.translate(x, y);
	}

	public final void translate(double tx, double ty) {
		graphics.translate(tx, ty);
	}

	public final void rotate(double theta) {
		graphics.rotate(theta);
	}

	public final void rotate(double theta, double x, double y) {
		graphics.rotate(theta, x, y);
	}

	public final void scale(double sx, double sy) {
		graphics.scale(sx, sy);
	}

	public final void shear(double shx, double shy) {
		graphics.shear(shx, shy);
	}

	public final void transform(AffineTransform tx) {
		graphics.transform(tx);
	}

	public final void setTransform(AffineTransform tx) {
		graphics.setTransform(tx);
	}

	public final AffineTransform getTransform() {
		return graphics.getTransform();
	}

	public final Paint getPaint() {
		return graphics.getPaint();
	}

	public final Composite getComposite() {
		return graphics.getComposite();
	}

	public final Stroke getStroke() {
		return graphics.getStroke();
	}

	public final void clip(Shape s) {
		graphics.clip(s);
	}

	public final FontRenderContext getFontRenderContext() {
		return graphics.getFontRenderContext();
	}

	public final Graphics create() {
		return graphics.create();
	}

	public final void setPaintMode() {
		graphics.setPaintMode();
	}

	public final void setXORMode(Color c) {
		graphics.setXORMode(c);
	}

	public final Font getFont() {
		return graphics.getFont();
	}

	public final void setFont(Font font) {
		graphics.setFont(font);
	}

	public final FontMetrics getFontMetrics(Font f) {
		return graphics.getFontMetrics(f);
	}

	public final Rectangle getClipBounds() {
		return graphics.getClipBounds();
	}

	public final void clipRect(int x, int y, int width, int height) {
		graphics.clipRect(x, y, width, height);
	}

	public final void setClip(int x, int y, int width, int height) {
		graphics.setClip(x, y, width, height);
	}

	public final Shape getClip() {
		return graphics.getClip();
	}

	public final void setClip(Shape clip) {
		graphics.setClip(clip);
	}

	public final void copyArea(int x, int y, int width, int height, int dx, int dy) {
		graphics.copyArea(x, y, width, height, dx, dy);
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(x1, y1, x2, y2);
	}

	public final void fillRect(int x, int y, int width, int height) {
		graphics.fillRect(x, y, width, height);
	}

	public final void clearRect(int x, int y, int width, int height) {
		graphics.clearRect(x, y, width, height);
	}

	public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public final void drawOval(int x, int y, int width, int height) {
		graphics.drawOval(x, y, width, height);
	}

	public final void fillOval(int x, int y, int width, int height) {
		graphics.fillOval(x, y, width, height);
	}

	public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		graphics.drawArc(x, y, width, height, startAngle, arcAngle);
	}

	public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		graphics.fillArc(x, y, width, height, startAngle, arcAngle);
	}

	public final void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		graphics.drawPolyline(xPoints, yPoints, nPoints);
	}

	public final void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		graphics.drawPolygon(xPoints, yPoints, nPoints);
	}

	public final void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		graphics.fillPolygon(xPoints, yPoints, nPoints);
	}

	public final boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return graphics.drawImage(img, x, y, observer);
	}

	public final boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		return graphics.drawImage(img, x, y, width, height, observer);
	}

	public final boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return graphics.drawImage(img, x, y, bgcolor, observer);
	}

	public final boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		return graphics.drawImage(img, x, y, width, height, bgcolor, observer);
	}

	public final boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		return graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}

	public final boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
		return graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
	}

	public final void dispose() {
	}
}
