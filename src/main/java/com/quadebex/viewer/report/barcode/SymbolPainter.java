package com.quadebex.viewer.report.barcode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.Graphics2D;

import uk.org.okapibarcode.backend.Symbol;
import uk.org.okapibarcode.graphics.Circle;
import uk.org.okapibarcode.graphics.Hexagon;
import uk.org.okapibarcode.graphics.Rectangle;

/**
 * Paints an encoded symbol (bars, modules, MaxiCode hexagons and target) into the box of a barcode
 * item. The box is given unscaled (x, y, width, height) and every length is multiplied by scale, as
 * the items draw. align is valign * 3 + halign (0 left/top, 1 centre, 2 right/bottom).
 */
final class SymbolPainter {

	private SymbolPainter() {
	}

	/**
	 * sx and sy are the unscaled pixels of one symbol unit across and down. Returns the unscaled
	 * height the symbol takes.
	 */
	static double paint(Graphics g, Symbol symbol, int x, int y, double scale, int width, int height,
			int align, Color color, double sx, double sy) {
		double w = symbol.getWidth() * sx;
		double h = symbol.getHeight() * sy;
		double ox = x + offset(align % 3, width, w) * scale;
		double oy = y + offset(align / 3, height, h) * scale;
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(color == null ? Color.black : color);
		double ax = sx * scale, ay = sy * scale;
		for (Rectangle r : symbol.getRectangles()) {
			g2.fill(new Rectangle2D.Double(ox + r.x * ax, oy + r.y * ay, r.width * ax, r.height * ay));
		}
		for (Hexagon hex : symbol.getHexagons()) {
			Path2D.Double p = new Path2D.Double();
			for (int i = 0; i < 6; i++) {
				double px = ox + hex.getX(i) * ax, py = oy + hex.getY(i) * ay;
				if (i == 0) p.moveTo(px, py); else p.lineTo(px, py);
			}
			p.closePath();
			g2.fill(p);
		}
		// the MaxiCode bullseye: circles alternate ink and paper from the outside in
		int n = 0;
		for (Circle c : symbol.getTarget()) {
			g2.setColor(n++ % 2 == 0 ? (color == null ? Color.black : color) : Color.white);
			g2.fill(new Ellipse2D.Double(ox + (c.centreX - c.radius) * ax, oy + (c.centreY - c.radius) * ay,
					2 * c.radius * ax, 2 * c.radius * ay));
		}
		g2.setColor(color == null ? Color.black : color);
		return h;
	}

	private static double offset(int align, double room, double used) {
		if (align == 1) return (room - used) / 2;
		if (align == 2) return room - used;
		return 0;
	}
}
