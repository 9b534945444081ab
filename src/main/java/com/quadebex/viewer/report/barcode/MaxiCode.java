package com.quadebex.viewer.report.barcode;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

/**
 * The MaxiCode symbol of a barcode item (barType 21), encoded by the okapibarcode library in the
 * item's mode (4 to 6; 2 and 3 take the structured carrier message from the code). The symbol
 * keeps its shape and is sized to fit the item box.
 */
public class MaxiCode extends Canvas implements Serializable, Cloneable {

	private static final int ALIGN_CENTER = 1;

	private String code = "";
	private Color barColor = Color.black;
	private int halign = ALIGN_CENTER, valign = ALIGN_CENTER;
	private int width, height;
	public int mode = 4;

	public MaxiCode(int width, int height, Color foreground) {
		this.width = width;
		this.height = height;
		this.barColor = foreground;
	}

	public MaxiCode(int width, int height, int halign, int valign, Color foreground, String code) {
		this(width, height, foreground);
		this.halign = halign;
		this.valign = valign;
		if (code != null) this.code = code;
	}

	public void setCode(String code) { this.code = code == null ? "" : code; }
	public void setHAlign(int align) { this.halign = align; }
	public void setVAlign(int align) { this.valign = align; }
	public void setMode(int mode) { this.mode = mode; }

	public void paint(Graphics g, int x, int y, double scale, int width, int height) {
		this.width = width;
		this.height = height;
		if (code.length() == 0) return;
		uk.org.okapibarcode.backend.MaxiCode s = new uk.org.okapibarcode.backend.MaxiCode();
		try {
			s.setMode(mode);
			if (mode == 2 || mode == 3) {
				// the primary message: 9-digit (mode 2) or 6-character (mode 3) postcode, then the
				// 3-digit country and 3-digit service class, as the code starts with them
				int len = mode == 2 ? 15 : 12;
				s.setPrimary(code.substring(0, Math.min(len, code.length())));
				s.setContent(code.length() > len ? code.substring(len) : "");
			} else {
				s.setContent(code);
			}
		} catch (RuntimeException e) {
			return;
		}
		double m = Math.min((double) width / s.getWidth(), (double) height / s.getHeight());
		SymbolPainter.paint(g, s, x, y, scale, width, height, valign * 3 + halign, barColor, m, m);
	}

	@Override
	public Object clone() {
		MaxiCode c = new MaxiCode(width, height, halign, valign, barColor, code);
		c.mode = mode;
		return c;
	}
}
