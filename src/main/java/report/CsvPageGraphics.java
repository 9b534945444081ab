/*
 * Collects positioned text cells for one page and writes them as delimited text lines to an output
 * stream. Cells arrive through addCell and are grouped by their truncated y, then by their
 * truncated x. drawPage orders the rows, takes the column positions from the row with the most
 * cells, and has writeRows emit one line per row, padding sparse rows so each cell lands under the
 * matching column. The per-page state is cleared after each successful drawPage, so cells must be
 * added before the drawPage that writes them. Output comes only from cells passed to addCell; of
 * the Graphics2D methods, only the font setter keeps state, and the rest draw nothing.
 */
package report;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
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
import java.io.FileOutputStream;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import com.quadebex.common.util.StringUtil;

public class CsvPageGraphics extends Graphics2D {

	/**
	 * Receives the whole page text in one write per drawPage; this class writes to it but never
	 * closes it.
	 */
	FileOutputStream stream = null;

	
	/**
	 * Page rows keyed by the decimal string of a cell's truncated y; each value maps the string of
	 * a truncated x to its Cell, so two cells with the same truncated x and y keep only the later
	 * one.
	 */
	private Hashtable rows = new Hashtable();

	private String text = "";

	private Image image;

	/**
	 * Largest cell count of any row on the current page; writeRows emits this many fields per
	 * line.
	 */
	int maxCells = 0;
	
	/**
	 * First row to reach maxCells cells; its x keys define the page's columns, and a later row
	 * that only ties its size does not replace it.
	 */
	Hashtable widestRow = null;
	
	/**
	 * Column x positions of widestRow as returned by uniqueSorted, set in drawPage and scanned by
	 * columnPosition.
	 */
	ArrayList columns;
	
	/**
	 * Output format string; ".csv" in any letter case selects a comma separator, and anything else
	 * selects a tab.
	 */
	private String format = "";

	public CsvPageGraphics() {
		;
	}

	public CsvPageGraphics(FileOutputStream stream, Image image, String format) {

		this.stream = stream;
		this.image = image;
		this.format = format;

	}

	/**
	 * Records a cell for the current page; the casts truncate coordinates, so x 12.9 and x 12.1
	 * both key column "12", and cells with zero width or height are dropped while negative sizes
	 * are kept.
	 */
	public final void addCell(double x, double y, double width, double height, String text) {

		if (width == 0 || height == 0) {

			return;

		}

		Cell cell = new Cell((int) x, (int) y, (int) width, (int) height, text);
		
		
		String rowIndex = Integer.toString((int) y);
		String colIndex = Integer.toString((int) x);
		
		// Creates the row on first use; a put on an existing x replaces the earlier cell without
		// changing the row's size.
		Hashtable row = (Hashtable) rows.get(rowIndex);
		
		if (row == null) {
			row = new Hashtable();
			row.put(colIndex, cell);
			rows.put(rowIndex, row);
		} else {
			row.put(colIndex, cell);
		}
		
		// Rows only grow within a page, so checking after each put is enough to track the widest
		// row.
		if (maxCells < row.size()) {			
			maxCells = row.size();
			widestRow = row;
		}
		
	}
	
	/**
	 * Does nothing; page state is instead reset at the end of drawPage.
	 */
	public final void startPage(int start) {

	}
	
	/**
	 * Writes the collected page and then resets it; an empty page writes nothing, not even a line
	 * end.
	 */
	public final void drawPage() {

		if (rows.size() == 0) return;

		ArrayList rowKeys = sortedRowKeys();

		// Column positions come only from widestRow, so an x that appears only in narrower rows is
		// placed relative to these by columnPosition.
		int[] xPositions = new int[widestRow.size()];
		
		int m =0;
		for (Enumeration en = widestRow.keys(); en.hasMoreElements(); m++) {

			xPositions[m] = Integer.parseInt(en.nextElement().toString());
		}

		columns = com.quadebex.common.util.SortedUniqueInts.uniqueSorted(xPositions);		
		
		// The reset follows the write, so if writeRows throws, the page's cells, maxCells and
		// widestRow stay in place.
		writeRows(rowKeys);
		rows.clear();		
		maxCells = 0;
		widestRow = null;
		
	}

	/**
	 * Builds all lines of the page in one buffer and writes it in a single call; each pass of the
	 * inner loop ends with a separator, so lines carry a trailing separator.
	 */
	private void writeRows(ArrayList rowKeys) {
		
		String separator = "\t";
		String lineEnd = "\n";
		
		if (format.equalsIgnoreCase(".csv")) {
			separator = ",";			
		}
		
		Object colIndex = null;
		
		Hashtable row;
		Cell cell;
		
		StringBuffer stringBuffer = new StringBuffer();
		
		for (int i = 0; i < rowKeys.size(); i++) {		
			
			
			String y = rowKeys.get(i).toString();
			row = (Hashtable) rows.get(y);
			
			
			// Builds this row's x positions into rowColumns the same way the page's columns are
			// built, and compare indexes cells in that list's order.
			int[] xPositions = new int[row.size()];
			int m =0;
			
			for (Enumeration en = row.keys(); en.hasMoreElements(); m++) {
				xPositions[m] = Integer.parseInt(en.nextElement().toString());
			}
			
			ArrayList rowColumns = com.quadebex.common.util.SortedUniqueInts.uniqueSorted(xPositions);		
			
			String value = "";
			
						
			// compare indexes rowColumns, limit counts fields emitted so far, and range is set
			// once padding stops for the row; n, declared in the loop, carries the last matched
			// column index forward as the next search start.
			int compare = 0;
			int limit = 0;
			boolean range = false;
			for (int n =0; compare < maxCells && limit < maxCells; limit++, compare++) {
											
				// A row with as many cells as the widest row is written cell by cell with no
				// padding.
				if (maxCells == rowColumns.size()) {
					
					colIndex = rowColumns.get(compare);
					
					cell = (Cell) row.get(colIndex.toString());

					value = cell.getValue().trim();
					
					// Values holding the separator or a line end are wrapped in double quotes with
					// inner quotes doubled, so in CSV mode a,"b" becomes "a,""b"""; a value
					// holding only a quote stays unquoted.
					if (value.indexOf(separator) != -1 || value.indexOf(lineEnd) != -1) {
						value = StringUtil.replace(value, "\"", "\"\"");
						value = "\"" + value + "\"";
					}
					
					stringBuffer.append(value);
					
				} else if (compare < rowColumns.size()) {
					
					// In a narrower row, each cell goes under the page column its x equals, or the
					// column just left of its x.
					String curCol = rowColumns.get(compare).toString();
			
					if (range == false) {	
						
						// With columns 10, 50, 120 and a row holding only x 50, columnPosition
						// gives 1, one separator pads the first column, the value fills the
						// second, and the next pass emits an empty third field, giving ,v,, in CSV
						// mode.
						n = columnPosition(curCol, n);
						
						// If the cells still to write, counted from position n, would run past
						// maxCells, n falls back to compare; limit never drops below compare, so
						// no padding follows, and range stops any padding for the rest of the row.
						if (n + rowColumns.size() - compare > maxCells) {
							n =  rowColumns.size() - rowColumns.size() + compare;
							range = true;
						}
						
						// pad with empty columns up to the cell's position in the widest row
						for (int k = limit; k < n; k++) {	
							stringBuffer.append(separator);
							// limit rises with each padding separator, so it keeps counting
							// fields; an n of -1 or at most limit adds no padding.
							limit++;
						}
						
					}			
					

					colIndex = rowColumns.get(compare);
					
					cell = (Cell) row.get(colIndex.toString());

					value = cell.getValue().trim();

					// Same quoting as in the full-row branch.
					if (value.indexOf(separator) != -1 || value.indexOf(lineEnd) != -1) {
						value = StringUtil.replace(value, "\"", "\"\"");
						value = "\"" + value + "\"";
					}
					
					stringBuffer.append(value);
					
				}
				
				// Ends each field; once a narrow row's cells run out, passes reach only this line
				// and emit empty trailing fields.
				stringBuffer.append(separator);				
			}
			
			
			
			// One line end per row, in the order sortedRowKeys returned.
			stringBuffer.append(lineEnd);
			
		}
		
		
		
		try {
			
			String str = stringBuffer.toString();
			// The page text is encoded with the MS949 charset; an unsupported charset or a failed
			// write surfaces as a RuntimeException.
			stream.write(str.getBytes("MS949"));

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}

	/**
	 * Returns the index in columns for value's x, scanning from start: the exact match, or else
	 * the column just before the first larger one. With columns 10, 50, 120, x 50 gives 1, x 60
	 * gives 1, and x 5 from start 0 gives -1. Returns the last column if no column from start on is
	 * at least x.
	 */
	private int columnPosition(String value, int start) {
		
		int curValue = Integer.parseInt(value);
		
		// A nonzero start lets a row's later cells search only from the column its previous cell
		// matched.
		for (int m = start; m < maxCells; m++) {			
			int comp = Integer.parseInt(columns.get(m).toString());

			if (comp > curValue) {
				return m - 1;
			} else if (comp == curValue) {
				return m;
			} 
		}
		
		return maxCells - 1;
		
	}

	/**
	 * Parses each row key back to an int and returns uniqueSorted's list of them; an empty rows
	 * table yields an empty input array.
	 */
	private ArrayList sortedRowKeys() {

		int size = rows.size();

		int[] yPositions = new int[size];
		if (size > 0) {
			int m = 0;
			for (Enumeration en = rows.keys(); en.hasMoreElements(); m++) {

				yPositions[m] = Integer.parseInt(en.nextElement().toString());
			}
		}

		return com.quadebex.common.util.SortedUniqueInts.uniqueSorted(yPositions);

	}

	/**
	 * Only getFont reads this value back.
	 */
	public final void setFont(Font font) {
		this.font = font;
	}

	public final void setBackground(Color color) {

	}

	/**
	 * Draws a one-pixel bevel with the top and left edges brighter and the bottom and right darker
	 * when raised, swapped when sunk; it returns without drawing when getColor gives null, as this
	 * class's getColor does.
	 */
	public final void draw3DRect(int x, int y, int width, int height, boolean raised) {

		Paint p = getPaint();
		Color c = getColor();
		if (c == null) return;
		Color brighter = c.brighter();
		Color darker = c.darker();
		setColor(raised ? brighter : darker);
		fillRect(x, y, 1, height + 1);
		fillRect(x + 1, y, width - 1, 1);
		setColor(raised ? darker : brighter);
		fillRect(x + 1, y + height, width, 1);
		fillRect(x + width, y, 1, height);
		// Restores the paint saved at entry after the edge colour changes.
		setPaint(p);

	}

	/**
	 * Fills the interior inset by one pixel, using the darker colour when sunk, then draws the
	 * bevel edges; p != c compares references, so the colour is reset only when the paint is not
	 * that same Color object.
	 */
	public final void fill3DRect(int x, int y, int width, int height, boolean raised) {

		Paint p = getPaint();
		Color c = getColor();
		if (c == null) return;
		Color brighter = c.brighter();
		Color darker = c.darker();
		if (!raised) {
			setColor(darker);
		} else if (p != c) {
			setColor(c);
		}
		fillRect(x + 1, y + 1, width - 2, height - 2);
		setColor(raised ? brighter : darker);
		fillRect(x, y, 1, height);
		fillRect(x + 1, y, width - 2, 1);
		setColor(raised ? darker : brighter);
		fillRect(x + 1, y + height - 1, width - 1, 1);
		fillRect(x + width - 1, y, 1, height - 1);
		setPaint(p);

	}

	public final void draw(Shape s) {

		;

	}

	public final boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {

		return false;
	}

	public final void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {

		;
	}

	public final void drawRenderedImage(RenderedImage img, AffineTransform xform) {

		;
	}

	public final void drawRenderableImage(RenderableImage img, AffineTransform xform) {

		;
	}

	public final void drawString(String str, int x, int y) {

		;
	}

	public final void drawString(String str, float x, float y) {

		;
	}

	public final void drawString(AttributedCharacterIterator iterator, int x, int y) {

		;
	}

	public final void drawString(AttributedCharacterIterator iterator, float x, float y) {

		;
	}

	public final void drawGlyphVector(GlyphVector g, float x, float y) {

		;
	}

	public final void fill(Shape s) {

		;
	}

	public final boolean hit(Rectangle rect, Shape s, boolean onStroke) {

		return false;
	}

	public final GraphicsConfiguration getDeviceConfiguration() {

		return null;
	}

	public final void setComposite(Composite comp) {

		;
	}

	public final void setPaint(Paint paint) {

		;
	}

	public final void setStroke(Stroke s) {

		;
	}

	public final void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {

		;
	}

	public final Object getRenderingHint(RenderingHints.Key hintKey) {

		return null;
	}

	public final void setRenderingHints(Map hints) {

		;
	}

	public final void addRenderingHints(Map hints) {

		;
	}

	public final RenderingHints getRenderingHints() {

		return null;
	}

	public final void translate(int x, int y) {

		;
	}

	public final void translate(double tx, double ty) {

		;
	}

	public final void rotate(double theta) {

		;
	}

	public final void rotate(double theta, double x, double y) {

		;
	}

	public final void scale(double sx, double sy) {

		;
	}

	public final void shear(double shx, double shy) {

		;
	}

	public final void transform(AffineTransform Tx) {

		;
	}

	public final void setTransform(AffineTransform Tx) {

		;
	}

	public final AffineTransform getTransform() {

		return null;
	}

	public final Paint getPaint() {

		return null;
	}

	public final Composite getComposite() {

		return null;
	}

	public final Color getBackground() {

		return null;
	}

	public final Stroke getStroke() {

		return null;
	}

	public final void clip(Shape s) {

		;
	}

	public final FontRenderContext getFontRenderContext() {

		return null;
	}

	public final Graphics create() {

		return null;
	}

	public final Graphics create(int x, int y, int width, int height) {

		return null;
	}

	public final Color getColor() {

		return null;
	}

	public final void setColor(Color c) {

		;

	}

	public final void setPaintMode() {

		;
	}

	public final void setXORMode(Color c1) {

		;
	}

	/** The font last set (the item layout reads it back). */
	private Font font;

	public final Font getFont() {

		return font;
	}

	public final FontMetrics getFontMetrics() {

		return null;
	}

	public final FontMetrics getFontMetrics(Font f) {

		return null;
	}

	public final Rectangle getClipBounds() {

		return null;
	}

	public final void clipRect(int x, int y, int width, int height) {

		;
	}

	public final void setClip(int x, int y, int width, int height) {

		;
	}

	public final Shape getClip() {

		return null;
	}

	public final void setClip(Shape clip) {

		;
	}

	public final void copyArea(int x, int y, int width, int height, int dx, int dy) {

		;
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {

		;
	}

	public final void fillRect(int x, int y, int width, int height) {

		;
	}

	/**
	 * Outlines width+1 by height+1 pixels, with each edge stopping one pixel short so each corner
	 * is drawn once; x 0, y 0, width 3, height 2 gives (0,0)-(2,0), (3,0)-(3,1), (3,2)-(1,2) and
	 * (0,2)-(0,1).
	 */
	public final void drawRect(int x, int y, int width, int height) {
		// Negative sizes draw nothing, and a zero width or height collapses the outline to one
		// line.
		if ((width < 0) || (height < 0)) {
			return;
		}

		if ((height == 0) || (width == 0)) {
			drawLine(x, y, x + width, y + height);
		} else {
			drawLine(x, y, x + width - 1, y);
			drawLine(x + width, y, x + width, y + height - 1);
			drawLine(x + width, y + height, x + 1, y + height);
			drawLine(x, y + height, x, y + 1);
		}

	}

	public final void clearRect(int x, int y, int width, int height) {

		;
	}

	public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {

		;
	}

	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {

		;
	}

	public final void drawOval(int x, int y, int width, int height) {

		;
	}

	public final void fillOval(int x, int y, int width, int height) {

		;
	}

	public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {

		;
	}

	public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {

		;
	}

	public final void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {

		;
	}

	public final void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {

		;
	}

	public final void drawPolygon(Polygon p) {

		drawPolygon(p.xpoints, p.ypoints, p.npoints);
	}

	public final void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {

		;
	}

	public final void fillPolygon(Polygon p) {

		fillPolygon(p.xpoints, p.ypoints, p.npoints);
	}

	public final void drawChars(char[] data, int offset, int length, int x, int y) {

		drawString(new String(data, offset, length), x, y);
	}

	public final void drawBytes(byte[] data, int offset, int length, int x, int y) {

		// Uses the String constructor that takes a high byte, here 0, so each byte from offset
		// becomes one char with that byte as its low eight bits.
		drawString(new String(data, 0, offset, length), x, y);
	}

	public final boolean drawImage(Image img, int x, int y, ImageObserver observer) {

		return false;
	}

	public final boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {

		return false;
	}

	public final boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {

		return false;
	}

	public final boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {

		return false;
	}

	public final boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {

		return false;
	}

	public final boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor,
			ImageObserver observer) {

		return false;
	}

	public final void dispose() {

		;
	}

	public final void finalize() {

		dispose();
	}

}
