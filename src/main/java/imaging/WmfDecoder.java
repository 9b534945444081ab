/*
 * Renders a Windows metafile to an ARGB image in the constructor, then serves that image as an
 * ImageProducer by passing each consumer call to the image's own source. play reads the optional
 * placeable header and the metafile header, sizes the image, then walks the records in order and
 * hands each to record. record either updates the shared drawing state (window, object table,
 * selected pen, brush and font, text settings, current point) or draws with it. Window records
 * rebuild the transform through applyWindow, so they change how every later coordinate maps to
 * pixels. All of this state lives in fields, so an instance plays one metafile.
 */
package imaging;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Decodes a Windows metafile (WMF, with or without the placeable header) by playing its drawing
 * records (pens, brushes, fonts, lines, polygons, rectangles, ellipses, text and device-independent
 * bitmaps) onto an image, and produces that image (Toolkit.createImage(decoder)).
 */
public class WmfDecoder implements ImageProducer {

	private static final int PLACEABLE_KEY = 0x9AC6CDD7;
	/** Pixels per inch of the produced image. */
	private static final int DPI = 96;
	/**
	 * Upper bound on each side of the image in pixels; play clamps both sides to 1..MAX_SIZE.
	 */
	private static final int MAX_SIZE = 4000;

	private final BufferedImage image;

	/**
	 * Drawing target, valid only inside play; it is disposed once the records are played.
	 */
	private Graphics2D g;
	/**
	 * The whole metafile, read little-endian; record offsets are absolute positions into it.
	 */
	private ByteBuffer buf;
	/**
	 * Window origin and extent in logical units, set by the placeable header or by the window
	 * records.
	 */
	private int windowX, windowY, windowW, windowH;
	private int imageW, imageH;
	/**
	 * The metafile's object table: a slot holds a pen Object[], a Font[], a brush Color, the
	 * "null-brush" or "other" marker, or null once deleted.
	 */
	private final ArrayList objects = new ArrayList();
	/**
	 * Pen as {stroke, colour}; a null stroke (pen style 5) means shapes get no outline.
	 */
	private Object[] selectedPen = { new BasicStroke(1f), Color.black };
	/**
	 * Fill colour; it becomes null when the null brush is selected, and then nothing is filled.
	 */
	private Color brush = Color.white;
	private Font font = new Font("Dialog", Font.PLAIN, 12);
	private int fontCharset = 0;
	private Color textColor = Color.black;
	private Color bkColor = Color.white;
	private boolean opaqueBk = true;
	private int textAlign = 0;
	private int windingRule = GeneralPath.WIND_EVEN_ODD;
	private double curX, curY;

	/**
	 * Reads the metafile from the stream. Data that is not a metafile, or a read error, is thrown
	 * as an UncheckedIOException.
	 */
	public WmfDecoder(InputStream in) {
		// Reading all bytes first lets play use absolute offsets; an IOException from play (bad
		// header) is wrapped the same way as a read error.
		try {
			this.image = play(in.readAllBytes());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public WmfDecoder(String path) {
		try (InputStream in = new FileInputStream(path)) {
			this.image = play(in.readAllBytes());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public final Image getImage() {
		return image;
	}

	private BufferedImage play(byte[] data) throws IOException {
		buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		// Checked before any header field is read.
		if (data.length < 18)
			throw new IOException("Not a metafile");
		// A placeable header gives a bounding box and units per inch, so the image gets a physical
		// size. Example: a box 2880 units wide at 1440 per inch gives 2880 * 96 / 1440 = 192
		// pixels.
		boolean placeable = buf.getInt(0) == PLACEABLE_KEY;
		if (placeable) {
			int left = buf.getShort(6), top = buf.getShort(8), right = buf.getShort(10), bottom = buf.getShort(12);
			int inch = buf.getShort(14) & 0xffff;
			// A zero units-per-inch field falls back to 1440, so the division below is never by
			// zero.
			if (inch == 0)
				inch = 1440;
			windowX = Math.min(left, right);
			windowY = Math.min(top, bottom);
			windowW = Math.abs(right - left);
			windowH = Math.abs(bottom - top);
			imageW = (int) Math.round(windowW * (double) DPI / inch);
			imageH = (int) Math.round(windowH * (double) DPI / inch);
			// The placeable header takes 22 bytes; the metafile header follows it.
			buf.position(22);
		}
		int headerType = buf.getShort(buf.position()) & 0xffff;
		if (headerType != 1 && headerType != 2)
			throw new IOException("Not a metafile");
		// The header size is counted in 16-bit words, so the first record starts headerWords * 2
		// bytes on.
		int headerWords = buf.getShort(buf.position() + 2) & 0xffff;
		int start = buf.position() + headerWords * 2;
		// Without a placeable header, one logical unit becomes one pixel.
		if (!placeable) {
			findWindow(start);
			imageW = windowW;
			imageH = windowH;
		}
		// A zero or huge size still yields a valid image: a 0-wide window becomes 1 pixel, and
		// 9000 becomes 4000.
		imageW = Math.max(1, Math.min(MAX_SIZE, imageW));
		imageH = Math.max(1, Math.min(MAX_SIZE, imageH));
		BufferedImage out = new BufferedImage(imageW, imageH, BufferedImage.TYPE_INT_ARGB);
		g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.white);
		g.fillRect(0, 0, imageW, imageH);
		applyWindow();
		// Each record starts with its size in words, which counts the 6-byte size and function
		// prefix. A zero function, a size under 3 words or a record running past the data ends
		// playback, so a truncated file draws what it can.
		for (int pos = start; pos + 6 <= data.length;) {
			long words = buf.getInt(pos) & 0xffffffffL;
			int function = buf.getShort(pos + 4) & 0xffff;
			if (function == 0 || words < 3 || pos + words * 2 > data.length)
				break;
			// record gets the offset of the parameters and their byte count.
			record(function, pos + 6, (int) words * 2 - 6);
			pos += (int) words * 2;
		}
		g.dispose();
		return out;
	}

	/** Without a placeable header the size comes from the first SETWINDOWEXT record. */
	private void findWindow(int pos) {
		// 400 by 400 is used when no SETWINDOWEXT record is found.
		windowW = 400;
		windowH = 400;
		while (pos + 6 <= buf.limit()) {
			long words = buf.getInt(pos) & 0xffffffffL;
			int function = buf.getShort(pos + 4) & 0xffff;
			if (function == 0 || words < 3)
				return;
			// Parameters are stored y before x, and height before width; the scan stops at the
			// first extent.
			if (function == 0x020B) {
				windowY = buf.getShort(pos + 6);
				windowX = buf.getShort(pos + 8);
			} else if (function == 0x020C) {
				windowH = Math.abs(buf.getShort(pos + 6));
				windowW = Math.abs(buf.getShort(pos + 8));
				return;
			}
			pos += (int) words * 2;
		}
	}

	private void applyWindow() {
		AffineTransform t = new AffineTransform();
		if (windowW != 0 && windowH != 0)
			t.scale((double) imageW / windowW, (double) imageH / windowH);
		t.translate(-windowX, -windowY);
		g.setTransform(t);
	}

	private int s(int p) {
		return buf.getShort(p);
	}

	private Color colorAt(int p) {
		return new Color(buf.get(p) & 0xff, buf.get(p + 1) & 0xff, buf.get(p + 2) & 0xff);
	}

	/** Each created object takes the lowest free slot of the object table. */
	private void addObject(Object o) {
		// Reusing freed slots keeps indices in step with the metafile's own numbering, which
		// SELECTOBJECT and DELETEOBJECT rely on.
		int free = objects.indexOf(null);
		if (free < 0)
			objects.add(o);
		else
			objects.set(free, o);
	}

	private void record(int function, int p, int size) {
		switch (function) {
		case 0x020B: // SETWINDOWORG
			windowY = s(p);
			windowX = s(p + 2);
			applyWindow();
			break;
		case 0x020C: // SETWINDOWEXT
			windowH = s(p);
			windowW = s(p + 2);
			applyWindow();
			break;
		case 0x0201: // SETBKCOLOR
			bkColor = colorAt(p);
			break;
		case 0x0209: // SETTEXTCOLOR
			textColor = colorAt(p);
			break;
		case 0x0102: // SETBKMODE
			opaqueBk = s(p) == 2;
			break;
		case 0x012E: // SETTEXTALIGN
			textAlign = s(p);
			break;
		case 0x0106: // SETPOLYFILLMODE
			windingRule = s(p) == 2 ? GeneralPath.WIND_NON_ZERO : GeneralPath.WIND_EVEN_ODD;
			break;
		case 0x02FA: { // CREATEPENINDIRECT
			int style = s(p) & 0xff;
			float width = Math.max(1, s(p + 2));
			// The pen width is at least 1; the colour starts 6 bytes into the parameters.
			addObject(style == 5 ? new Object[] { null, null } : new Object[] { penStroke(style, width), colorAt(p + 6) });
			break;
		}
		case 0x02FC: { // CREATEBRUSHINDIRECT
			int style = s(p);
			addObject(style == 1 ? (Object) "null-brush" : colorAt(p + 2));
			break;
		}
		case 0x02FB: // CREATEFONTINDIRECT
			addObject(createFont(p, size));
			break;
		case 0x00F7: case 0x01F9: case 0x0142: case 0x06FF: // palette, pattern brushes, region
			// Objects that are never drawn with still take a slot, so later indices stay right;
			// pattern brushes select as a plain gray fill.
			addObject(function == 0x00F7 || function == 0x06FF ? (Object) "other" : Color.gray);
			break;
		case 0x012D: { // SELECTOBJECT
			int index = s(p) & 0xffff;
			// An out-of-range or deleted index gives null, which matches no branch and leaves the
			// selection as it was.
			Object o = index < objects.size() ? objects.get(index) : null;
			// Font[] must be tested before Object[], since a Font[] is also an Object[] and would
			// otherwise be taken as a pen.
			if (o instanceof Font[]) {
				font = ((Font[]) o)[0];
				fontCharset = ((Font[]) o)[1].getSize();
			} else if (o instanceof Object[])
				selectedPen = (Object[]) o;
			else if (o instanceof Color)
				brush = (Color) o;
			else if ("null-brush".equals(o))
				brush = null;
			break;
		}
		case 0x01F0: { // DELETEOBJECT
			int index = s(p) & 0xffff;
			// Deleting leaves the current selection as it is; the slot becomes free for the next
			// created object.
			if (index < objects.size())
				objects.set(index, null);
			break;
		}
		case 0x0214: // MOVETO
			curY = s(p);
			curX = s(p + 2);
			break;
		case 0x0213: { // LINETO
			// LINETO only strokes with the pen, then moves the current point to the line's end.
			double y = s(p), x = s(p + 2);
			GeneralPath line = new GeneralPath();
			line.moveTo(curX, curY);
			line.lineTo(x, y);
			paint(line, false);
			curX = x;
			curY = y;
			break;
		}
		case 0x041B: // RECTANGLE
			paint(rect(p), true);
			break;
		case 0x061C: { // ROUNDRECT
			Rectangle2D r = rect(p + 4);
			// The corner width is read at p + 2 and the height at p, ahead of the rectangle.
			paint(new RoundRectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight(), Math.abs(s(p + 2)), Math.abs(s(p))), true);
			break;
		}
		case 0x0418: { // ELLIPSE
			Rectangle2D r = rect(p);
			paint(new Ellipse2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight()), true);
			break;
		}
		case 0x0324: // POLYGON
		case 0x0325: { // POLYLINE
			GeneralPath path = new GeneralPath(windingRule);
			// The point count is the first parameter; POLYGON closes and fills, while POLYLINE
			// stays open and is only stroked.
			addPoints(path, p + 2, s(p), function == 0x0324);
			paint(path, function == 0x0324);
			break;
		}
		case 0x0538: { // POLYPOLYGON
			int polys = s(p);
			// Parameters are the polygon count, one point count per polygon, then all points.
			// Example: 2 polygons of 3 and 4 points have their counts at p + 2 and p + 4, the
			// first point at p + 6, and the second polygon at p + 6 + 12 = p + 18.
			int q = p + 2 + polys * 2;
			GeneralPath path = new GeneralPath(windingRule);
			for (int i = 0; i < polys; i++) {
				int n = s(p + 2 + i * 2);
				addPoints(path, q, n, true);
				q += n * 4;
			}
			paint(path, true);
			break;
		}
		case 0x0521: { // TEXTOUT
			int n = s(p);
			// The string is padded to an even length, so 5 bytes take 6; y and then x follow it.
			int q = p + 2 + ((n + 1) & ~1);
			text(string(p + 2, n, fontCharset), s(q + 2), s(q));
			break;
		}
		case 0x0A32: { // EXTTEXTOUT
			int y = s(p), x = s(p + 2), n = s(p + 4), options = s(p + 6);
			// When option bit 0x0002 or 0x0004 is set, an 8-byte rectangle sits before the string
			// and is skipped.
			int q = p + 8 + ((options & 0x0006) != 0 ? 8 : 0);
			text(string(q, n, fontCharset), x, y);
			break;
		}
		case 0x0F43: // STRETCHDIB
			// The bitmap follows 22 bytes of parameters, after destination x, y, width and height;
			// DIBSTRETCHBLT below has the same layout 2 bytes shorter.
			if (size > 22)
				bitmap(p + 22, size - 22, s(p + 20), s(p + 18), s(p + 16), s(p + 14));
			break;
		case 0x0B41: // DIBSTRETCHBLT
			if (size > 20)
				bitmap(p + 20, size - 20, s(p + 18), s(p + 16), s(p + 14), s(p + 12));
			break;
		default:
			break;
		}
	}

	private static BasicStroke penStroke(int style, float width) {
		// Styles 1, 2 and 3 get dash patterns scaled by the width, so width 2 with style 1 gives
		// 12 on, 6 off; any other style is solid.
		float[] dash = null;
		if (style == 1)
			dash = new float[] { 6 * width, 3 * width };
		else if (style == 2)
			dash = new float[] { width, 2 * width };
		else if (style == 3)
			dash = new float[] { 6 * width, 2 * width, width, 2 * width };
		return new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10f, dash, 0f);
	}

	/** A font is kept with a second font whose size holds the character set. */
	private Font[] createFont(int p, int size) {
		// The sign of the height is dropped; the face name ends at a zero byte or at the end of
		// the record.
		int height = Math.abs(s(p));
		int weight = s(p + 8);
		boolean italic = buf.get(p + 10) != 0;
		int charset = buf.get(p + 13) & 0xff;
		int end = p + 18;
		while (end < p + size && buf.get(end) != 0)
			end++;
		String face = string(p + 18, end - p - 18, charset);
		// Weights of 600 and above are bold.
		int style = (weight >= 600 ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0);
		return new Font[] { new Font(face.length() > 0 ? face.toString() : "Dialog", style, Math.max(1, height)),
				new Font("Dialog", 0, charset) };
	}

	private Rectangle2D rect(int p) {
		// The corners are stored as bottom, right, top, left; min and abs turn reversed corners
		// into a positive rectangle.
		double bottom = s(p), right = s(p + 2), top = s(p + 4), left = s(p + 6);
		return new Rectangle2D.Double(Math.min(left, right), Math.min(top, bottom), Math.abs(right - left), Math.abs(bottom - top));
	}

	private void addPoints(GeneralPath path, int p, int n, boolean close) {
		for (int i = 0; i < n; i++) {
			double x = s(p + i * 4), y = s(p + i * 4 + 2);
			if (i == 0)
				path.moveTo(x, y);
			else
				path.lineTo(x, y);
		}
		if (close && n > 0)
			path.closePath();
	}

	private void paint(Shape shape, boolean fill) {
		// Filling before stroking keeps the outline on top of the fill.
		if (fill && brush != null) {
			g.setColor(brush);
			g.fill(shape);
		}
		if (selectedPen[0] != null) {
			g.setStroke((BasicStroke) selectedPen[0]);
			g.setColor((Color) selectedPen[1]);
			g.draw(shape);
		}
	}

	/** Text bytes in the code page of a font character set (129 Korean, 128 Japanese, 134/136 Chinese). */
	private String string(int p, int n, int charsetId) {
		// The length is cut at the end of the data, so a bad count cannot read past it.
		byte[] bytes = new byte[Math.max(0, Math.min(n, buf.limit() - p))];
		buf.get(p, bytes);
		String charset = charsetId == 129 ? "MS949" : charsetId == 128 ? "MS932" : charsetId == 134 ? "GBK"
				: charsetId == 136 ? "Big5" : "windows-1252";
		try {
			return new String(bytes, charset);
		} catch (IOException e) {
			return new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
		}
	}

	private void text(String text, double x, double y) {
		g.setFont(font);
		java.awt.FontMetrics fm = g.getFontMetrics();
		int width = fm.stringWidth(text);
		// Both bits 2 and 4 centre the text on x, and bit 2 alone right-aligns it. Vertically, 8
		// makes y the bottom (moved up by the descent), 0 makes it the top (moved down by the
		// ascent), and any other value keeps y as the baseline.
		if ((textAlign & 6) == 6)
			x -= width / 2.0;
		else if ((textAlign & 2) != 0)
			x -= width;
		if ((textAlign & 24) == 8)
			y -= fm.getDescent();
		else if ((textAlign & 24) == 0)
			y += fm.getAscent();
		// In opaque mode the text's box is filled with the background colour before the text is
		// drawn.
		if (opaqueBk) {
			g.setColor(bkColor);
			g.fill(new Rectangle2D.Double(x, y - fm.getAscent(), width, fm.getHeight()));
		}
		g.setColor(textColor);
		g.drawString(text, (float) x, (float) y);
	}

	/** Draws a device-independent bitmap (header and bits) into the destination rectangle. */
	private void bitmap(int p, int size, int x, int y, int w, int h) {
		if (size < 40)
			return;
		int headerSize = buf.getInt(p);
		int bitCount = buf.getShort(p + 14);
		int colors = buf.getInt(p + 32);
		// A bitmap of 8 bits or fewer with a zero colour count has a full palette of 2^bitCount
		// entries.
		if (colors == 0 && bitCount <= 8)
			colors = 1 << bitCount;
		// This is the offset of the pixels in a BMP file: 14-byte file header, info header,
		// palette. Example: a 40-byte header and 256 colours give 14 + 40 + 1024 = 1078.
		int offset = 14 + headerSize + colors * 4;
		// A file header is put in front of the DIB so ImageIO's BMP reader can decode it.
		ByteBuffer file = ByteBuffer.allocate(14 + size).order(ByteOrder.LITTLE_ENDIAN);
		file.put((byte) 'B').put((byte) 'M').putInt(14 + size).putInt(0).putInt(offset);
		byte[] dib = new byte[size];
		buf.get(p, dib);
		file.put(dib);
		try {
			BufferedImage bmp = ImageIO.read(new ByteArrayInputStream(file.array()));
			// A negative width or height is made positive from its far edge, so the picture is
			// placed there, not mirrored.
			if (bmp != null)
				g.drawImage(bmp, Math.min(x, x + w), Math.min(y, y + h), Math.abs(w), Math.abs(h), null);
		} catch (IOException e) {
			// a bitmap that cannot be read is left out
		}
	}

	/**
	 * Each ImageProducer call goes to the producer of the rendered image.
	 */
	public void addConsumer(ImageConsumer ic) {
		image.getSource().addConsumer(ic);
	}

	public boolean isConsumer(ImageConsumer ic) {
		return image.getSource().isConsumer(ic);
	}

	public void removeConsumer(ImageConsumer ic) {
		image.getSource().removeConsumer(ic);
	}

	public void startProduction(ImageConsumer ic) {
		image.getSource().startProduction(ic);
	}

	public void requestTopDownLeftRightResend(ImageConsumer ic) {
		image.getSource().requestTopDownLeftRightResend(ic);
	}
}
