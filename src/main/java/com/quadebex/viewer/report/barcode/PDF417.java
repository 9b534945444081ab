/*
 * Encodes the item code with okapibarcode's PDF417 at each paint and sizes it for SymbolPainter.
 * The width always fills the box, and the height follows heightScale or autoScale. paint stores
 * the box it is given and draws nothing for an empty or rejected code.
 */
package com.quadebex.viewer.report.barcode;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

import uk.org.okapibarcode.backend.Pdf417;

/**
 * The PDF417 symbol of a barcode item (barType 18), encoded by the okapibarcode library. The
 * symbol fills the item width; rows keep their 3:1 shape times heightScale unless autoScale
 * stretches them to the item height.
 */
public class PDF417 extends Canvas implements Serializable, Cloneable {

	private String code = "";
	private Color barColor = Color.black;
	private int align = 4;
	private int width, height;
	private double heightScale = 1.0;
	/**
	 * A value of 0 lets the library choose the data columns; only positive values are passed on.
	 */
	private int columns = 0;
	private boolean autoScale = false;

	public PDF417(int width, int height, Color foreground) {
		this.width = width;
		this.height = height;
		this.barColor = foreground;
	}

	public PDF417(Color foreground, int halign, int valign, int width, int height, String code) {
		this(width, height, foreground);
		this.align = valign * 3 + halign;
		if (code != null) this.code = code;
	}

	public void setCode(String code) { this.code = code == null ? "" : code; }
	public void setAlign(int align) { this.align = align; }
	public void setBarColor(Color c) { this.barColor = c; }
	public void setHeightScale(double s) { this.heightScale = s; }
	public void setPDFColumns(int columns) { this.columns = columns; }
	public void setAutoScale(boolean b) { this.autoScale = b; }

	public void paint(Graphics g, int x, int y, double scale, int width, int height) {
		this.width = width;
		this.height = height;
		if (code.length() == 0) return;
		Pdf417 s = new Pdf417();
		try {
			if (columns > 0) s.setDataColumns(columns);
			s.setContent(code);
		} catch (RuntimeException e) {
			return;
		}
		// sx stretches the symbol to the item width exactly, so horizontal alignment has no room
		// left to act.
		double sx = (double) width / s.getWidth();
		// Without autoScale, a row unit is sx times heightScale (a non-positive heightScale counts
		// as 1), capped so the symbol fits the box height; sx 2, heightScale 1.5, height 300 and a
		// symbol 90 units high give min(3.33, 3) = 3.
		double sy = autoScale ? (double) height / s.getHeight()
				: Math.min((double) height / s.getHeight(), sx * (heightScale > 0 ? heightScale : 1.0));
		SymbolPainter.paint(g, s, x, y, scale, width, height, align, barColor, sx, sy);
	}

	@Override
	public Object clone() {
		PDF417 p = new PDF417(barColor, align % 3, align / 3, width, height, code);
		p.heightScale = heightScale;
		p.columns = columns;
		p.autoScale = autoScale;
		return p;
	}
}
