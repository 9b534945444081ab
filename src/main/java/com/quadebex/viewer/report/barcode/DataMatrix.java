/*
 * Encodes the item code as a DataMatrix symbol with okapibarcode at each paint and hands it to
 * SymbolPainter, with one module size for both directions. paint stores the box it is given. It
 * returns without drawing for an empty code or when the library rejects the code. align packs
 * valign * 3 + halign.
 */
package com.quadebex.viewer.report.barcode;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

import uk.org.okapibarcode.backend.Symbol;

/**
 * The DataMatrix (ECC 200) symbol of a barcode item (barType 19), encoded by the okapibarcode
 * library. Each module is dotPixels wide, or as large as the item box allows with autoScale. The
 * sub type "rectangle" asks for a rectangular symbol, any other a square one.
 */
public class DataMatrix extends Canvas implements Serializable, Cloneable {

	private String code = "";
	private String subType = "";
	private Color barColor = Color.black;
	private int align = 4;
	private int width, height;
	/**
	 * Unscaled pixels per module when autoScale is off; setDotPixels ignores zero or negative
	 * values, so this stays at least 1.
	 */
	private int dotPixels = 2;
	private boolean autoScale = false;
	private boolean gs1 = false;
	private String encodeMode = "";

	public DataMatrix(int width, int height, Color foreground) {
		this.width = width;
		this.height = height;
		this.barColor = foreground;
	}

	public DataMatrix(String subType, Color foreground, int halign, int valign, int width, int height, String code) {
		this(width, height, foreground);
		this.subType = subType == null ? "" : subType;
		this.align = valign * 3 + halign;
		if (code != null) this.code = code;
	}

	public void setCode(String code) { this.code = code == null ? "" : code; }
	public void setAlign(int align) { this.align = align; }
	public void setBarColor(Color c) { this.barColor = c; }
	public void setDotPixels(int dots) { if (dots > 0) this.dotPixels = dots; }
	public void setAutoScale(boolean b) { this.autoScale = b; }
	public void setEncodeMode(String mode) { this.encodeMode = mode; }
	public void setGS1(boolean b) { this.gs1 = b; }
	public boolean getGS1() { return gs1; }

	public void paint(Graphics g, int x, int y, double scale, int width, int height) {
		this.width = width;
		this.height = height;
		if (code.length() == 0) return;
		uk.org.okapibarcode.backend.DataMatrix s = new uk.org.okapibarcode.backend.DataMatrix();
		try {
			// Any sub type other than "rectangle" in any case, including an empty one, forces a
			// square symbol.
			s.setForceMode("rectangle".equalsIgnoreCase(subType)
					? uk.org.okapibarcode.backend.DataMatrix.ForceMode.RECTANGULAR
					: uk.org.okapibarcode.backend.DataMatrix.ForceMode.SQUARE);
			if (gs1) s.setDataType(Symbol.DataType.GS1);
			s.setContent(code);
		} catch (RuntimeException e) {
			return;
		}
		// autoScale takes the smaller box-to-symbol ratio so the whole symbol fits with square
		// modules; a 100 by 60 box and a 20 by 20 symbol give 3. Without autoScale the module size
		// is dotPixels, whatever the box size.
		double m = autoScale ? Math.min((double) width / s.getWidth(), (double) height / s.getHeight()) : dotPixels;
		SymbolPainter.paint(g, s, x, y, scale, width, height, align, barColor, m, m);
	}

	@Override
	public Object clone() {
		// The constructor splits align back into halign and valign before the other fields are
		// copied.
		DataMatrix d = new DataMatrix(subType, barColor, align % 3, align / 3, width, height, code);
		d.dotPixels = dotPixels;
		d.autoScale = autoScale;
		d.gs1 = gs1;
		d.encodeMode = encodeMode;
		return d;
	}
}
