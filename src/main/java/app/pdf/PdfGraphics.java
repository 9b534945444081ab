package app.pdf;

import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGraphics2D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.ImageObserver;

/**
 * Draws a report page onto a PDF page: the PDF library's Graphics2D, with the report items'
 * scales, styled strokes and PDF font measures.
 * Line styles: -1 none, 0 solid, 1 dotted, 2 dashed, 3 dash and dot (as BorderPainter draws them).
 */
public class PdfGraphics extends PdfGraphics2D {

	private final FontMapper fontMapper;
	/** The resolution, in pixels per page unit, at which items render their images. */
	private double scale = 1.0;
	private double imageScale = 1.0;
	private int drawMode;
	private final float height;

	public PdfGraphics(PdfContentByte cb, float width, float height, FontMapper fontMapper) {
		super(cb, width, height, fontMapper, false, false, 0.95f);
		this.fontMapper = fontMapper;
		this.height = height;
	}

	/**
	 * Draws an image read from a file, embedding the file's own data (PNG, JPEG, GIF...) when the
	 * PDF library reads it, else the decoded image.
	 */
	public final boolean drawImage(String fileName, Image image, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		com.lowagie.text.Image pdfImage = null;
		try {
			pdfImage = com.lowagie.text.Image.getInstance(fileName);
		} catch (Exception e) {
			return drawImage(image, x, y, width, height, bgcolor, observer);
		}
		if (bgcolor != null) {
			Paint old = getPaint();
			setPaint(bgcolor);
			fillRect(x, y, width, height);
			setPaint(old);
		}
		AffineTransform t = getTransform();
		Point2D corner = t.transform(new Point2D.Double(x, y + height), null);
		getContent().addImage(pdfImage, (float) (width * t.getScaleX()), 0, 0, (float) (height * t.getScaleY()),
				(float) corner.getX(), this.height - (float) corner.getY());
		return true;
	}

	public final void setScale(double scale) {
		this.scale = scale;
	}

	/** Draws the image rendered at the scale (setScale) in its page size: its pixel size over the scale. */
	@Override
	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		AffineTransform old = getTransform();
		translate(x, y);
		scale(1 / scale, 1 / scale);
		boolean drawn = super.drawImage(img, 0, 0, observer);
		setTransform(old);
		return drawn;
	}

	public final double getScale() {
		return scale;
	}

	public final void setImageScale(double imageScale) {
		this.imageScale = imageScale;
	}

	public final double getImageScale() {
		return imageScale;
	}

	/**
	 * Kept for the items that set it before drawing an outline; PDF strokes every shape alike.
	 */
	public final void setDrawMode(int drawMode) {
		this.drawMode = drawMode;
	}

	@Override
	public FontMetrics getFontMetrics(Font font) {
		return new MeasuredFontMetrics(this, font, fontMapper.awtToPdf(font));
	}

	/** Width of the text in the current font, as the PDF font sets it. */
	public final double getStringWidth(String text) {
		Font font = getFont();
		return fontMapper.awtToPdf(font).getWidthPoint(text, font.getSize2D());
	}

	/** Width of the lines drawn from now on; cap, join and dashes stay. */
	public final void setLineWidth(float width) {
		Stroke stroke = getStroke();
		if (stroke instanceof BasicStroke) {
			BasicStroke b = (BasicStroke) stroke;
			setStroke(new BasicStroke(width, b.getEndCap(), b.getLineJoin(), b.getMiterLimit(), b.getDashArray(), b.getDashPhase()));
		} else {
			setStroke(new BasicStroke(width));
		}
	}

	/**
	 * Stroke of the lines drawn from now on, with the chart's style numbers: 0 none, 1 solid,
	 * 2 dotted, 3 dashed, 4 dash and dot.
	 */
	public final void setLineStyle(int style, int width) {
		setStroke(styledStroke(style < 1 ? 0 : width, style - 1));
	}

	public final void strokeLine(double x1, double y1, double x2, double y2, double lineWidth, int lineStyle) {
		strokeShape(new Line2D.Double(x1, y1, x2, y2), lineWidth, lineStyle);
	}

	public final void drawLine(float x1, float y1, float x2, float y2, float lineWidth, int lineStyle) {
		strokeShape(new Line2D.Float(x1, y1, x2, y2), lineWidth, lineStyle);
	}

	public final void strokeRect(double x, double y, double w, double h, double lineWidth, int lineStyle) {
		strokeShape(new Rectangle2D.Double(x, y, w, h), lineWidth, lineStyle);
	}

	/** arcWidth and arcHeight are the corners' radii. */
	public final void strokeRoundRect(double x, double y, double w, double h, double arcWidth, double arcHeight, double lineWidth, int lineStyle) {
		strokeShape(new RoundRectangle2D.Double(x, y, w, h, arcWidth * 2, arcHeight * 2), lineWidth, lineStyle);
	}

	/** arcWidth and arcHeight are the corners' radii. */
	public final void fillRoundedRect(double x, double y, double w, double h, double arcWidth, double arcHeight) {
		fill(new RoundRectangle2D.Double(x, y, w, h, arcWidth * 2, arcHeight * 2));
	}

	/** Angles in degrees, 0 at three o'clock, counterclockwise, as Graphics.drawArc takes them. */
	public final void strokeArc(double x, double y, double w, double h, int startAngle, int arcAngle, int lineWidth) {
		strokeShape(new Arc2D.Double(x, y, w, h, startAngle, arcAngle, Arc2D.OPEN), lineWidth, 0);
	}

	/**
	 * Draws SVG path data (M, L, H, V, C, S, Q, T, Z, absolute or relative), whose units are
	 * twice the page's, as the form pages' SVG is: mode 1 fills the path, mode 2 strokes it.
	 */
	public final void drawPath(String d, int mode) {
		Path2D.Double path = new Path2D.Double();
		java.util.regex.Matcher m = java.util.regex.Pattern
				.compile("[MmLlHhVvCcSsQqTtZz]|[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?").matcher(d);
		java.util.List<String> tokens = new java.util.ArrayList<String>();
		while (m.find()) tokens.add(m.group());
		char cmd = 'M';
		double x = 0, y = 0, cx = 0, cy = 0, sx = 0, sy = 0;
		int i = 0;
		while (i < tokens.size()) {
			String t = tokens.get(i);
			if (Character.isLetter(t.charAt(0))) {
				cmd = t.charAt(0);
				i++;
				if (cmd == 'Z' || cmd == 'z') {
					path.closePath();
					x = sx;
					y = sy;
				}
				continue;
			}
			boolean rel = Character.isLowerCase(cmd);
			double ox = rel ? x : 0, oy = rel ? y : 0;
			double[] v = new double[6];
			int n = "MmLlTt".indexOf(cmd) >= 0 ? 2 : "HhVv".indexOf(cmd) >= 0 ? 1 : "SsQq".indexOf(cmd) >= 0 ? 4 : "Cc".indexOf(cmd) >= 0 ? 6 : 0;
			if (n == 0 || i + n > tokens.size()) break;
			for (int k = 0; k < n; k++) v[k] = Double.parseDouble(tokens.get(i + k));
			i += n;
			switch (Character.toUpperCase(cmd)) {
			case 'M':
				x = ox + v[0]; y = oy + v[1];
				path.moveTo(x / 2, y / 2);
				sx = x; sy = y;
				cmd = rel ? 'l' : 'L';
				cx = x; cy = y;
				break;
			case 'L':
				x = ox + v[0]; y = oy + v[1];
				path.lineTo(x / 2, y / 2);
				cx = x; cy = y;
				break;
			case 'H':
				x = ox + v[0];
				path.lineTo(x / 2, y / 2);
				cx = x; cy = y;
				break;
			case 'V':
				y = (rel ? y : 0) + v[0];
				path.lineTo(x / 2, y / 2);
				cx = x; cy = y;
				break;
			case 'C':
				cx = ox + v[2]; cy = oy + v[3];
				path.curveTo((ox + v[0]) / 2, (oy + v[1]) / 2, cx / 2, cy / 2, (ox + v[4]) / 2, (oy + v[5]) / 2);
				x = ox + v[4]; y = oy + v[5];
				break;
			case 'S':
				path.curveTo((2 * x - cx) / 2, (2 * y - cy) / 2, (ox + v[0]) / 2, (oy + v[1]) / 2, (ox + v[2]) / 2, (oy + v[3]) / 2);
				cx = ox + v[0]; cy = oy + v[1];
				x = ox + v[2]; y = oy + v[3];
				break;
			case 'Q':
				cx = ox + v[0]; cy = oy + v[1];
				path.quadTo(cx / 2, cy / 2, (ox + v[2]) / 2, (oy + v[3]) / 2);
				x = ox + v[2]; y = oy + v[3];
				break;
			case 'T':
				cx = 2 * x - cx; cy = 2 * y - cy;
				path.quadTo(cx / 2, cy / 2, (ox + v[0]) / 2, (oy + v[1]) / 2);
				x = ox + v[0]; y = oy + v[1];
				break;
			}
		}
		if (mode == 2) draw(path);
		else fill(path);
	}

	private void strokeShape(Shape shape, double lineWidth, int lineStyle) {
		if (lineStyle < 0) return;
		Stroke old = getStroke();
		setStroke(styledStroke((float) lineWidth, lineStyle));
		draw(shape);
		setStroke(old);
	}

	/** A line of no width draws nothing: its stroke outlines no area. */
	private static Stroke styledStroke(float w, int lineStyle) {
		if (w <= 0) return shape -> new Path2D.Float();
		float[] dash = null;
		switch (lineStyle) {
		case 1: dash = new float[] {w, 2 * w}; break;
		case 2: dash = new float[] {2 * w, 2 * w}; break;
		case 3: dash = new float[] {5 * w, 3 * w, w, 3 * w}; break;
		}
		return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
	}
}
