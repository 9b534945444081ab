package text.layout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * Stroke, box, bar, 3D and marker drawing for charts and drawn shapes. Line widths are given as
 * half widths; line styles are 0 solid, 1 dashed, 2 dotted, 3 dash-dot, 4 dash-dot-dot, and a
 * negative style draws no line. A fill style of 0 draws no fill. The graphics' paint and stroke
 * are restored after each call.
 */
public final class ShapeRenderer {

	private ShapeRenderer() {
	}

	/**
	 * A stroke of the width in the line style with the given join; null for a negative style.
	 */
	public static Stroke createStroke(float width, int style, int join) {
		if (style < 0)
			return null;
		float w = Math.max(width, 1f);
		float[] dash = null;
		switch (style) {
		case 1:
			dash = new float[] { 4 * w, 2 * w };
			break;
		case 2:
			dash = new float[] { w, w };
			break;
		case 3:
			dash = new float[] { 4 * w, w, w, w };
			break;
		case 4:
			dash = new float[] { 4 * w, w, w, w, w, w };
			break;
		default:
			break;
		}
		return new BasicStroke(width, BasicStroke.CAP_BUTT, join, 10f, dash, 0f);
	}

	private static Stroke lineStroke(float halfWidth, int style) {
		return createStroke(halfWidth * 2, style, BasicStroke.JOIN_ROUND);
	}

	/** Fills shape with fill (when not null), then draws its outline with stroke in line. */
	private static void paint(Graphics2D g, Shape shape, Paint fill, Stroke stroke, Paint line) {
		Paint oldPaint = g.getPaint();
		Stroke oldStroke = g.getStroke();
		if (fill != null) {
			g.setPaint(fill);
			g.fill(shape);
		}
		if (stroke != null && line != null) {
			g.setPaint(line);
			g.setStroke(stroke);
			g.draw(shape);
		}
		g.setPaint(oldPaint);
		g.setStroke(oldStroke);
	}

	public static void fill(Graphics2D g, Shape shape, int fillStyle, Paint paint) {
		paint(g, shape, fillStyle != 0 ? paint : null, null, null);
	}

	/**
	 * Fills the rectangle (fill style not 0) and outlines it one unit wide in the current colour
	 * (line style not negative).
	 */
	public static void fillRect(Graphics2D g, Rectangle rect, int fillStyle, int lineStyle, Paint paint) {
		paint(g, rect, fillStyle != 0 ? paint : null, createStroke(1f, lineStyle, BasicStroke.JOIN_MITER), g.getColor());
	}

	public static void strokeLine(Graphics2D g, int x1, int y1, int x2, int y2, float halfWidth, int style, Paint paint) {
		paint(g, new Line2D.Float(x1, y1, x2, y2), null, lineStroke(halfWidth, style), paint);
	}

	public static void drawPath(Graphics2D g, GeneralPath path, float halfWidth, int style, Color lineColor) {
		paint(g, path, null, lineStroke(halfWidth, style), lineColor);
	}

	/**
	 * A box at x, y of width and height: filled with fillPaint (fill style not 0), outlined in
	 * linePaint.
	 */
	public static void drawBox(Graphics2D g, int x, int y, int width, int height, float halfWidth, int style, Paint linePaint,
			int fillStyle, Paint fillPaint) {
		paint(g, new Rectangle(x, y, width, height), fillStyle != 0 ? fillPaint : null, lineStroke(halfWidth, style), linePaint);
	}

	public static void fillPolygon(Graphics2D g, int[] xs, int[] ys, int fillStyle, Paint paint) {
		fill(g, new Polygon(xs, ys, Math.min(xs.length, ys.length)), fillStyle, paint);
	}

	public static void drawShape(Graphics2D g, Shape shape, float halfWidth, int style, Color lineColor, int fillStyle, Paint fillPaint) {
		paint(g, shape, fillStyle != 0 ? fillPaint : null, lineStroke(halfWidth, style), lineColor);
	}

	/**
	 * The bar with corners 1 and 2: filled with fillPaint (fill style not 0), outlined in
	 * lineColor.
	 */
	public static void drawArrow(Graphics2D g, int x1, int y1, int x2, int y2, float halfWidth, int style, Color lineColor,
			int fillStyle, Paint fillPaint) {
		drawShape(g, bar(x1, y1, x2, y2), halfWidth, style, lineColor, fillStyle, fillPaint);
	}

	/**
	 * The bar with corners 1 and 2 as a box depth units deep, up and to the right: with startArrow
	 * its top face in lightColor, with endArrow its right face in darkColor, all outlined in
	 * edgeColor.
	 */
	public static void drawArrow3D(Graphics2D g, int x1, int y1, int x2, int y2, int depth, float halfWidth, int style,
			Color edgeColor, int fillStyle, Paint fillPaint, Color lightColor, Color darkColor, boolean startArrow, boolean endArrow) {
		Rectangle r = bar(x1, y1, x2, y2);
		int d = depth;
		Stroke stroke = lineStroke(halfWidth, style);
		paint(g, r, fillStyle != 0 ? fillPaint : null, stroke, edgeColor);
		if (startArrow)
			paint(g, new Polygon(new int[] { r.x, r.x + r.width, r.x + r.width + d, r.x + d }, new int[] { r.y, r.y, r.y - d, r.y - d }, 4),
					lightColor, stroke, edgeColor);
		if (endArrow)
			paint(g, new Polygon(new int[] { r.x + r.width, r.x + r.width + d, r.x + r.width + d, r.x + r.width },
					new int[] { r.y, r.y - d, r.y + r.height - d, r.y + r.height }, 4), darkColor, stroke, edgeColor);
	}

	/**
	 * The bar with corners 1 and 2 as a cylinder whose ends are ellipses depth high: the body
	 * filled with fillPaint and outlined in lineColor; with stripe its top in lightColor.
	 */
	public static void drawBarbedArrow3D(Graphics2D g, int x1, int y1, int x2, int y2, int depth, float halfWidth, int style,
			Color lineColor, int fillStyle, Paint fillPaint, Color lightColor, boolean stripe) {
		Rectangle r = bar(x1, y1, x2, y2);
		int d = depth;
		Stroke stroke = lineStroke(halfWidth, style);
		Area body = new Area(new Rectangle2D.Double(r.x, r.y - d / 2.0, r.width, r.height));
		body.add(new Area(new Ellipse2D.Double(r.x, r.y + r.height - d, r.width, d)));
		paint(g, body, fillStyle != 0 ? fillPaint : null, stroke, lineColor);
		if (stripe)
			paint(g, new Ellipse2D.Double(r.x, r.y - d, r.width, d), lightColor != null ? lightColor : fillStyle != 0 ? fillPaint : null, stroke, lineColor);
	}

	/**
	 * A line with a band depth units deep behind it, up and to the right, filled with fillPaint.
	 */
	public static void strokeLine3D(Graphics2D g, int x1, int y1, int x2, int y2, int depth, float halfWidth, int style,
			Color lineColor, int fillStyle, Paint fillPaint) {
		Polygon band = new Polygon(new int[] { x1, x2, x2 + depth, x1 + depth }, new int[] { y1, y2, y2 - depth, y1 - depth }, 4);
		paint(g, band, fillStyle != 0 ? fillPaint : null, lineStroke(halfWidth, style), lineColor);
		strokeLine(g, x1, y1, x2, y2, halfWidth, style, lineColor);
	}

	/**
	 * A pie slice raised by the distance between front and back (the same arc on the lowered
	 * rectangle): the lowered slice in shadow1, the curved wall in shadow2, the slice on top.
	 */
	public static void drawArc3D(Graphics2D g, Arc2D pie, Arc2D front, Arc2D back, double startAngle, double extentAngle,
			float halfWidth, int style, Color lineColor, int fillStyle, Paint fillPaint, Color shadow1, Color shadow2) {
		double depth = back.getY() - front.getY();
		Stroke stroke = lineStroke(halfWidth, style);
		Paint fill = fillStyle != 0 ? fillPaint : null;
		Shape lowered = AffineTransform.getTranslateInstance(0, depth).createTransformedShape(pie);
		paint(g, lowered, shadow1 != null ? shadow1 : fill, stroke, lineColor);
		paint(g, wall(front, depth), shadow2 != null ? shadow2 : fill, stroke, lineColor);
		paint(g, pie, fill, stroke, lineColor);
	}

	/**
	 * A shape raised by the distance between location and location3D: the lowered shape in
	 * shadow1, the side between them in shadow2, the shape on top.
	 */
	public static void drawArcShape3D(Graphics2D g, Shape shape, Rectangle2D location, Rectangle2D location3D,
			Rectangle2D inner, Rectangle2D inner3D, Arc2D front, Arc2D back, Arc2D front2D, Arc2D back2D, double startAngle,
			double extentAngle, float halfWidth, int style, Color lineColor, int fillStyle, Paint fillPaint, Color shadow1,
			Color shadow2) {
		double depth = location3D.getY() - location.getY();
		Stroke stroke = lineStroke(halfWidth, style);
		Paint fill = fillStyle != 0 ? fillPaint : null;
		Shape lowered = AffineTransform.getTranslateInstance(0, depth).createTransformedShape(shape);
		paint(g, lowered, shadow1 != null ? shadow1 : fill, stroke, lineColor);
		paint(g, wall(front, depth), shadow2 != null ? shadow2 : fill, stroke, lineColor);
		paint(g, wall(front2D, depth), shadow2 != null ? shadow2 : fill, stroke, lineColor);
		paint(g, shape, fill, stroke, lineColor);
	}

	public static void drawCircleMarker(Graphics2D g, float x, float y, int width, int height, int lineWidth, Color fill) {
		marker(g, new Ellipse2D.Float(x, y, width, height), lineWidth, fill);
	}

	public static void drawSquareMarker(Graphics2D g, float x, float y, int width, int height, int lineWidth, Color fill) {
		marker(g, new Rectangle2D.Float(x, y, width, height), lineWidth, fill);
	}

	public static void drawDiamondMarker(Graphics2D g, float x, float y, int width, int height, int lineWidth, Color fill) {
		marker(g, polygon(new float[] { x + width / 2f, x + width, x + width / 2f, x }, new float[] { y, y + height / 2f, y + height, y + height / 2f }), lineWidth, fill);
	}

	/** A triangle pointing up. */
	public static void drawTriangleMarker(Graphics2D g, float x, float y, int width, int height, int lineWidth, Color fill) {
		marker(g, polygon(new float[] { x + width / 2f, x + width, x }, new float[] { y, y + height, y + height }), lineWidth, fill);
	}

	/** A triangle pointing down. */
	public static void drawTriangle2Marker(Graphics2D g, float x, float y, int width, int height, int lineWidth, Color fill) {
		marker(g, polygon(new float[] { x, x + width, x + width / 2f }, new float[] { y, y, y + height }), lineWidth, fill);
	}

	/** A flat bar a third of the height, across the middle. */
	public static void drawBarMarker(Graphics2D g, float x, float y, int width, int height, int lineWidth, Color fill) {
		marker(g, new Rectangle2D.Float(x, y + height / 3f, width, height / 3f), lineWidth, fill);
	}

	/** Filled with fill, outlined lineWidth wide in the current colour when lineWidth is above 0. */
	private static void marker(Graphics2D g, Shape shape, int lineWidth, Color fill) {
		paint(g, shape, fill, lineWidth > 0 ? createStroke(lineWidth, 0, BasicStroke.JOIN_MITER) : null, g.getColor());
	}

	/**
	 * A shading across width from x: darker at the edges, lighter in the middle.
	 */
	public static Paint createGradient(int x, int width, Color color) {
		return new GradientPaint(x, 0, color.darker(), x + Math.max(width, 2) / 2f, 0, color.brighter(), true);
	}

	/** The rectangle with corners 1 and 2. */
	private static Rectangle bar(int x1, int y1, int x2, int y2) {
		return new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
	}

	/** The band between an open edge and the same edge moved down by depth. */
	private static Shape wall(Shape edge, double depth) {
		java.util.ArrayList points = new java.util.ArrayList();
		double[] c = new double[6];
		for (PathIterator it = edge.getPathIterator(null, 1.0); !it.isDone(); it.next()) {
			if (it.currentSegment(c) != PathIterator.SEG_CLOSE)
				points.add(new double[] { c[0], c[1] });
		}
		GeneralPath p = new GeneralPath();
		for (int i = 0; i < points.size(); i++) {
			double[] pt = (double[]) points.get(i);
			if (i == 0)
				p.moveTo(pt[0], pt[1]);
			else
				p.lineTo(pt[0], pt[1]);
		}
		for (int i = points.size() - 1; i >= 0; i--) {
			double[] pt = (double[]) points.get(i);
			p.lineTo(pt[0], pt[1] + depth);
		}
		p.closePath();
		return p;
	}

	private static Shape polygon(float[] xs, float[] ys) {
		GeneralPath p = new GeneralPath();
		p.moveTo(xs[0], ys[0]);
		for (int i = 1; i < xs.length; i++)
			p.lineTo(xs[i], ys[i]);
		p.closePath();
		return p;
	}
}
