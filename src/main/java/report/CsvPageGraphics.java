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

/**
 * Graphics2D that turns report output into separated text rows. Drawing calls do nothing; only
 * text passed to addCell reaches the stream, written one page at a time by drawPage.
 */
public class CsvPageGraphics extends Graphics2D {

	FileOutputStream stream = null;

	
	/**
	 * The row key is the cell's truncated y as a string; each row maps its truncated x, also as a
	 * string, to its Cell.
	 */
	private Hashtable rows = new Hashtable();

	private String text = "";

	private Image image;

	/**
	 * Cell count of the largest row on the current page. widestRow is that row, and its x
	 * positions become the column grid; drawPage resets both.
	 */
	int maxCells = 0;
	
	Hashtable widestRow = null;
	
	ArrayList columns;
	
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
	 * Cells with zero width or height are dropped. Coordinates are truncated to int, so x 10.9 and
	 * 10.2 share a key, and a later cell at the same position replaces the earlier one.
	 */
	public final void addCell(double x, double y, double width, double height, String text) {

		if (width == 0 || height == 0) {

			return;

		}

		Cell cell = new Cell((int) x, (int) y, (int) width, (int) height, text);
		
		
		String rowIndex = Integer.toString((int) y);
		String colIndex = Integer.toString((int) x);
		
		Hashtable rowtabele = (Hashtable) rows.get(rowIndex);
		
		if (rowtabele == null) {
			rowtabele = new Hashtable();
			rowtabele.put(colIndex, cell);
			rows.put(rowIndex, rowtabele);
		} else {
			rowtabele.put(colIndex, cell);
		}
		
		// Strict comparison: on a tie, the row that first reached the count stays the widest.
		if (maxCells < rowtabele.size()) {			
			maxCells = rowtabele.size();
			widestRow = rowtabele;
		}
		
	}
	
	public final void startPage(int start) {

	}
	
	public final void drawPage() {

		// Also guards widestRow, which stays null until a cell is added.
		if (rows.size() == 0) return;

		ArrayList al = sortedRowKeys();

		int[] tmpint = new int[widestRow.size()];
		
		int m =0;
		for (Enumeration en = widestRow.keys(); en.hasMoreElements(); m++) {

			tmpint[m] = Integer.parseInt(en.nextElement().toString());
		}

		// Column grid built from the widest row's x positions; columnPosition expects this list in
		// ascending order.
		columns = com.quadebex.common.util.SortedUniqueInts.uniqueSorted(tmpint);		
		
		writeRows(al);
		// Clearing comes after writing because writeRows still reads rows, maxCells and columns.
		// The next page then starts empty.
		rows.clear();		
		maxCells = 0;
		widestRow = null;
		
	}

	/**
	 * Writes every row of the page in y order. Each row gets exactly maxCells separators, one
	 * after every slot including the last, so all rows have the same field count.
	 */
	private void writeRows(ArrayList al) {
		
		String gubun = "\t";
		String cr = "\n";
		
		// Comma only for ".csv", in any letter case; every other format is tab-separated.
		if (format.equalsIgnoreCase(".csv")) {
			gubun = ",";			
		}
		
		Object colIndex = null;
		
		Hashtable rowtabele;
		Cell cell;
		
		StringBuffer stringBuffer = new StringBuffer();
		
		for (int i = 0; i < al.size(); i++) {		
			
			
			String y = al.get(i).toString();
			rowtabele = (Hashtable) rows.get(y);
			
			
			int[] tmpint = new int[rowtabele.size()];
			int m =0;
			
			for (Enumeration en = rowtabele.keys(); en.hasMoreElements(); m++) {
				tmpint[m] = Integer.parseInt(en.nextElement().toString());
			}
			
			ArrayList columnsA = com.quadebex.common.util.SortedUniqueInts.uniqueSorted(tmpint);		
			
			String value = "";
			
						
			int compare = 0;
			int limit = 0;
			boolean range = false;
			for (int n =0; compare < maxCells && limit < maxCells; limit++, compare++) {
											
				// A row as wide as the widest row is written in its own x order, with no
				// alignment.
				if (maxCells == columnsA.size()) {
					
					colIndex = columnsA.get(compare);
					
					cell = (Cell) rowtabele.get(colIndex.toString());

					value = cell.getValue().trim();
					
					// Fields holding the separator or a newline are quoted, with inner quotes
					// doubled, e.g. a"b,c becomes "a""b,c".
					if (value.indexOf(gubun) != -1 || value.indexOf(cr) != -1) {
						value = StringUtil.replace(value, "\"", "\"\"");
						value = "\"" + value + "\"";
					}
					
					stringBuffer.append(value);
					
				} else if (compare < columnsA.size()) {
					
					String curCol = columnsA.get(compare).toString();
			
					// Narrower row: each cell is placed under the grid column matching its x, and
					// the gap is padded with empty fields.
					if (range == false) {	
						
						n = columnPosition(curCol, n);
						
						// If the remaining cells would run past the last column, the expression
						// reduces to compare. Setting range stops further alignment, so the rest
						// are written one after another.
						if (n + columnsA.size() - compare > maxCells) {
							n =  columnsA.size() - columnsA.size() + compare;
							range = true;
						}
						
						// pad with empty columns up to the cell's position in the widest row
						for (int k = limit; k < n; k++) {	
							stringBuffer.append(gubun);
							limit++;
						}
						
					}			
					

					colIndex = columnsA.get(compare);
					
					cell = (Cell) rowtabele.get(colIndex.toString());

					value = cell.getValue().trim();

					if (value.indexOf(gubun) != -1 || value.indexOf(cr) != -1) {
						value = StringUtil.replace(value, "\"", "\"\"");
						value = "\"" + value + "\"";
					}
					
					stringBuffer.append(value);
					
				}
				
				// A separator follows every slot; slots after the row's last cell become empty
				// fields.
				stringBuffer.append(gubun);				
			}
			
			
			
			stringBuffer.append(cr);
			
		}
		
		
		
		try {
			
			String str = stringBuffer.toString();
			// Text is encoded as MS949, not the platform default.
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

	private ArrayList sortedRowKeys() {

		int size = rows.size();

		int[] tmpint = new int[size];
		if (size > 0) {
			int m = 0;
			for (Enumeration en = rows.keys(); en.hasMoreElements(); m++) {

				tmpint[m] = Integer.parseInt(en.nextElement().toString());
			}
		}

		return com.quadebex.common.util.SortedUniqueInts.uniqueSorted(tmpint);

	}

	public final void setFont(Font arg0) {
		font = arg0;
	}

	public final void setBackground(Color arg0) {

	}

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
		setPaint(p);

	}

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

	public final void draw(Shape arg0) {

		;

	}

	public final boolean drawImage(Image arg0, AffineTransform arg1, ImageObserver arg2) {

		return false;
	}

	public final void drawImage(BufferedImage arg0, BufferedImageOp arg1, int arg2, int arg3) {

		;
	}

	public final void drawRenderedImage(RenderedImage arg0, AffineTransform arg1) {

		;
	}

	public final void drawRenderableImage(RenderableImage arg0, AffineTransform arg1) {

		;
	}

	public final void drawString(String arg0, int arg1, int arg2) {

		;
	}

	public final void drawString(String arg0, float arg1, float arg2) {

		;
	}

	public final void drawString(AttributedCharacterIterator arg0, int arg1, int arg2) {

		;
	}

	public final void drawString(AttributedCharacterIterator arg0, float arg1, float arg2) {

		;
	}

	public final void drawGlyphVector(GlyphVector arg0, float arg1, float arg2) {

		;
	}

	public final void fill(Shape arg0) {

		;
	}

	public final boolean hit(Rectangle arg0, Shape arg1, boolean arg2) {

		return false;
	}

	public final GraphicsConfiguration getDeviceConfiguration() {

		return null;
	}

	public final void setComposite(Composite arg0) {

		;
	}

	public final void setPaint(Paint arg0) {

		;
	}

	public final void setStroke(Stroke arg0) {

		;
	}

	public final void setRenderingHint(RenderingHints.Key arg0, Object arg1) {

		;
	}

	public final Object getRenderingHint(RenderingHints.Key arg0) {

		return null;
	}

	public final void setRenderingHints(Map arg0) {

		;
	}

	public final void addRenderingHints(Map arg0) {

		;
	}

	public final RenderingHints getRenderingHints() {

		return null;
	}

	public final void translate(int arg0, int arg1) {

		;
	}

	public final void translate(double arg0, double arg1) {

		;
	}

	public final void rotate(double arg0) {

		;
	}

	public final void rotate(double arg0, double arg1, double arg2) {

		;
	}

	public final void scale(double arg0, double arg1) {

		;
	}

	public final void shear(double arg0, double arg1) {

		;
	}

	public final void transform(AffineTransform arg0) {

		;
	}

	public final void setTransform(AffineTransform arg0) {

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

	public final void clip(Shape arg0) {

		;
	}

	public final FontRenderContext getFontRenderContext() {

		return null;
	}

	public final Graphics create() {

		return null;
	}

	public final Graphics create(int arg0, int arg1, int arg2, int arg3) {

		return null;
	}

	public final Color getColor() {

		return null;
	}

	public final void setColor(Color arg0) {

		;

	}

	public final void setPaintMode() {

		;
	}

	public final void setXORMode(Color arg0) {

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

	public final FontMetrics getFontMetrics(Font arg0) {

		return null;
	}

	public final Rectangle getClipBounds() {

		return null;
	}

	public final void clipRect(int arg0, int arg1, int arg2, int arg3) {

		;
	}

	public final void setClip(int arg0, int arg1, int arg2, int arg3) {

		;
	}

	public final Shape getClip() {

		return null;
	}

	public final void setClip(Shape arg0) {

		;
	}

	public final void copyArea(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {

		;
	}

	public final void drawLine(int arg0, int arg1, int arg2, int arg3) {

		;
	}

	public final void fillRect(int arg0, int arg1, int arg2, int arg3) {

		;
	}

	/**
	 * The outline spans width+1 by height+1 pixels, and each edge stops one short so every corner
	 * is drawn once. Negative sizes draw nothing; a zero side draws a single line.
	 */
	public final void drawRect(int x, int y, int width, int height) {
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

	public final void clearRect(int arg0, int arg1, int arg2, int arg3) {

		;
	}

	public final void drawRoundRect(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {

		;
	}

	public final void fillRoundRect(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {

		;
	}

	public final void drawOval(int arg0, int arg1, int arg2, int arg3) {

		;
	}

	public final void fillOval(int arg0, int arg1, int arg2, int arg3) {

		;
	}

	public final void drawArc(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {

		;
	}

	public final void fillArc(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {

		;
	}

	public final void drawPolyline(int[] arg0, int[] arg1, int arg2) {

		;
	}

	public final void drawPolygon(int[] arg0, int[] arg1, int arg2) {

		;
	}

	public final void drawPolygon(Polygon arg0) {

		drawPolygon(arg0.xpoints, arg0.ypoints, arg0.npoints);
	}

	public final void fillPolygon(int[] arg0, int[] arg1, int arg2) {

		;
	}

	public final void fillPolygon(Polygon arg0) {

		fillPolygon(arg0.xpoints, arg0.ypoints, arg0.npoints);
	}

	public final void drawChars(char[] arg0, int arg1, int arg2, int arg3, int arg4) {

		drawString(new String(arg0, arg1, arg2), arg3, arg4);
	}

	public final void drawBytes(byte[] arg0, int arg1, int arg2, int arg3, int arg4) {

		// High byte 0: each byte becomes the char of the same value, with no charset decoding.
		drawString(new String(arg0, 0, arg1, arg2), arg3, arg4);
	}

	public final boolean drawImage(Image arg0, int arg1, int arg2, ImageObserver arg3) {

		return false;
	}

	public final boolean drawImage(Image arg0, int arg1, int arg2, int arg3, int arg4, ImageObserver arg5) {

		return false;
	}

	public final boolean drawImage(Image arg0, int arg1, int arg2, Color arg3, ImageObserver arg4) {

		return false;
	}

	public final boolean drawImage(Image arg0, int arg1, int arg2, int arg3, int arg4, Color arg5, ImageObserver arg6) {

		return false;
	}

	public final boolean drawImage(Image arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, ImageObserver arg9) {

		return false;
	}

	public final boolean drawImage(Image arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, Color arg9,
			ImageObserver arg10) {

		return false;
	}

	public final void dispose() {

		;
	}

	public final void finalize() {

		dispose();
	}

}
