/*
 * Encodes the item's code with okapibarcode into a Symbol chosen by barType, paints it into the
 * item box through SymbolPainter and draws the readable text below. encode builds a new symbol at
 * each paint, so a setter takes effect at the next paint. paint also stores the box it was given,
 * which clone then copies. The box is unscaled and multiplied by scale when drawn, and align packs
 * valign * 3 + halign. A code the chosen symbology rejects is caught in paint, and nothing is
 * drawn, not even the text.
 */
package com.quadebex.viewer.report.barcode;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.Serializable;

import uk.org.okapibarcode.backend.Codabar;
import uk.org.okapibarcode.backend.Code11;
import uk.org.okapibarcode.backend.Code128;
import uk.org.okapibarcode.backend.Code2Of5;
import uk.org.okapibarcode.backend.Code3Of9;
import uk.org.okapibarcode.backend.Code3Of9Extended;
import uk.org.okapibarcode.backend.Code93;
import uk.org.okapibarcode.backend.Ean;
import uk.org.okapibarcode.backend.HumanReadableLocation;
import uk.org.okapibarcode.backend.MsiPlessey;
import uk.org.okapibarcode.backend.Postnet;
import uk.org.okapibarcode.backend.Symbol;
import uk.org.okapibarcode.backend.Telepen;
import uk.org.okapibarcode.backend.Upc;

/**
 * The linear barcodes of a barcode item (barType 0 to 17). The symbology is encoded by the
 * okapibarcode library; this class fits the bars into the item box and writes the readable text
 * under them.
 *
 * barType: 0 Code 39, 1 Code 39 full ASCII, 2 Code 93, 3 Code 128, 4 Codabar, 5 Code 128 (GS1-128
 * when GS1 is set), 6 EAN-13, 7 EAN-8, 8 UPC-A, 9 UPC-E, 10 Interleaved 2 of 5, 11 ITF-14,
 * 12 Industrial 2 of 5, 13 Matrix 2 of 5, 14 MSI Plessey, 15 Code 11, 16 POSTNET, 17 Telepen.
 */
public class BarCode extends Canvas implements Serializable, Cloneable {

	/**
	 * Shown until a code is given; the full constructor keeps it for a null code, while setCode
	 * turns null into an empty string.
	 */
	private String code = "12345678";
	private String subType = "";
	private int barType = 0;
	private Color barColor = Color.black;
	private Color background;
	private Color fontColor = Color.black;
	private Font font = new Font("Dialog", Font.PLAIN, 10);
	private int align = 4;
	private int width, height;
	private boolean textVisible = true;
	private boolean checkCharacter = false;
	private boolean gs1 = false;
	private double barWidthScale = 1.0;
	private double baseObjectWidth = 0;
	private int barHeightOption = 0;
	private int mode = 0;
	/**
	 * encode and paint wrap the Codabar code in these, so code holds only the inner characters;
	 * e.g. 1234 with A and B gives A1234B.
	 */
	private char codabarStart = 'A', codabarStop = 'B';
	public int CODABARCheckSum = 1;

	public BarCode(int width, int height, Color foreground, Font font) {
		this.width = width;
		this.height = height;
		this.barColor = foreground;
		if (font != null) this.font = font;
	}

	/**
	 * halign and valign each run 0 to 2; halign 2 and valign 1 give align 5, right and middle.
	 */
	public BarCode(int barType, String subType, Color foreground, Color background, Color fontColor, Font font,
			int halign, int valign, int width, int height, String code, boolean textVisible) {
		this(width, height, foreground, font);
		this.barType = barType;
		this.subType = subType == null ? "" : subType;
		this.background = background;
		if (fontColor != null) this.fontColor = fontColor;
		this.align = valign * 3 + halign;
		if (code != null) this.code = code;
		this.textVisible = textVisible;
	}

	public void setCode(String code) { this.code = code == null ? "" : code; }
	public String getCode() { return code; }
	public void setBarType(int barType) { this.barType = barType; }
	public void setSubType(String subType) { this.subType = subType; }
	public String getSubType() { return subType; }
	public void setAlign(int align) { this.align = align; }
	public void setBarColor(Color c) { this.barColor = c; }
	public void setFontColor(Color c) { this.fontColor = c; }
	public Color getFontColor() { return fontColor; }
	public int[] getFontColorInts() {
		return new int[] { fontColor.getRed(), fontColor.getGreen(), fontColor.getBlue() };
	}
	public void setTextVisible(boolean b) { this.textVisible = b; }
	public boolean getTextVisible() { return textVisible; }
	@Override
	public void setFont(Font f) { if (f != null) this.font = f; }
	public void setFontName(String name) { this.font = new Font(name, font.getStyle(), font.getSize()); }
	/**
	 * deriveFont with a float changes only the size and with an int only the style, so these
	 * setters keep the font's other properties.
	 */
	public void setFontSize(int size) { this.font = font.deriveFont((float) size); }
	public void setFontStyle(int style) { this.font = font.deriveFont(style); }
	public void setCheckCharacter(boolean b) { this.checkCharacter = b; }
	public void setGS1(boolean b) { this.gs1 = b; }
	public boolean getGS1() { return gs1; }
	public void setBarWidthScale(double s) { this.barWidthScale = s; }
	public void setBaseObjectWidth(double w) { this.baseObjectWidth = w; }
	public void setBarHeightOption(int option) { this.barHeightOption = option; }
	public void setMode(int mode) { this.mode = mode; }
	public void setCODABARStartChar(char c) { this.codabarStart = c; }
	public void setCODABARStopChar(char c) { this.codabarStop = c; }

	/** The symbol for the current type and code; throws when the code cannot be encoded. */
	Symbol encode() {
		Symbol s;
		String data = code;
		switch (barType) {
		case 0: Code3Of9 c39 = new Code3Of9();
			// checkCharacter is read only for Code 39 (mod 43), interleaved 2 of 5 and MSI Plessey
			// (mod 10).
			if (checkCharacter) c39.setCheckDigit(Code3Of9.CheckDigit.MOD43);
			s = c39; break;
		case 1: s = new Code3Of9Extended(); break;
		case 2: s = new Code93(); break;
		case 4: s = new Codabar(); data = codabarStart + code + codabarStop; break;
		case 5: s = new Code128();
			if (gs1) s.setDataType(Symbol.DataType.GS1);
			break;
		case 6: s = new Ean(Ean.Mode.EAN13); break;
		case 7: s = new Ean(Ean.Mode.EAN8); break;
		case 8: s = new Upc(Upc.Mode.UPCA); break;
		case 9: s = new Upc(Upc.Mode.UPCE); break;
		case 10: s = new Code2Of5(checkCharacter ? Code2Of5.ToFMode.INTERLEAVED_WITH_CHECK_DIGIT : Code2Of5.ToFMode.INTERLEAVED); break;
		case 11: s = new Code2Of5(Code2Of5.ToFMode.ITF14); break;
		case 12: s = new Code2Of5(Code2Of5.ToFMode.INDUSTRIAL); break;
		case 13: s = new Code2Of5(Code2Of5.ToFMode.MATRIX); break;
		case 14: MsiPlessey msi = new MsiPlessey();
			if (checkCharacter) msi.setCheckDigit(MsiPlessey.CheckDigit.MOD10);
			s = msi; break;
		case 15: s = new Code11(); break;
		case 16: s = new Postnet(); break;
		case 17: s = new Telepen(); break;
		// barType 3 and any value not listed above encode as plain Code 128.
		default: s = new Code128(); break;
		}
		// The library's text is off because paint draws the readable text itself, in the item font
		// and colour.
		s.setHumanReadableLocation(HumanReadableLocation.NONE);
		s.setContent(data);
		return s;
	}

	/**
	 * Bars fill the box across (times barWidthScale) and down, less one text line when the text is
	 * shown. A code the symbology cannot encode paints nothing.
	 */
	public void paint(Graphics g, int x, int y, double scale, int width, int height) {
		this.width = width;
		this.height = height;
		Symbol s;
		try {
			s = encode();
		} catch (RuntimeException e) {
			return;
		}
		Font f = font.deriveFont((float) (font.getSize2D() * scale));
		FontMetrics fm = g.getFontMetrics(f);
		double textH = textVisible ? fm.getHeight() / scale : 0;
		// Values above 1 are cut to 1 and non-positive ones count as 1, so the bars never claim
		// more than the box; width 200 with scale 0.5 gives 100.
		double barsW = width * (barWidthScale > 0 ? Math.min(barWidthScale, 1.0) : 1.0);
		// whole device pixels a module, so that readers see even bar widths
		double sx = Math.max(1, Math.floor(barsW / s.getWidth() * scale)) / scale;
		double sy = Math.max(1, height - textH) / s.getHeight();
		int vAlign = align / 3;
		// vAlign 0 puts the bars at the top, 1 centres bars and text together and 2 moves them to
		// the bottom; top is in unscaled units.
		double top = vAlign == 0 ? 0 : vAlign == 1 ? (height - textH - s.getHeight() * sy) / 2 : height - textH - s.getHeight() * sy;
		// Passing only align % 3 makes SymbolPainter's vertical offset zero, since top already
		// placed the bars; used is their unscaled height.
		double used = SymbolPainter.paint(g, s, x, (int) (y + top * scale), scale, width, (int) (height - textH), align % 3, barColor, sx, sy);
		if (textVisible) {
			g.setFont(f);
			g.setColor(fontColor);
			String text = barType == 4 ? codabarStart + code + codabarStop : code;
			int tw = fm.stringWidth(text);
			// The text is centred on the whole box, whatever the bars' horizontal alignment, with
			// its baseline one ascent below the bars.
			int tx = (int) (x + (width * scale - tw) / 2);
			int ty = (int) (y + (top + used) * scale) + fm.getAscent();
			g.drawString(text, tx, ty);
		}
	}

	@Override
	public Object clone() {
		// The constructor splits align back into halign and valign; the fields it does not take
		// are copied one by one below.
		BarCode b = new BarCode(barType, subType, barColor, background, fontColor, font, align % 3, align / 3, width, height, code, textVisible);
		b.checkCharacter = checkCharacter;
		b.gs1 = gs1;
		b.barWidthScale = barWidthScale;
		b.baseObjectWidth = baseObjectWidth;
		b.barHeightOption = barHeightOption;
		b.mode = mode;
		b.codabarStart = codabarStart;
		b.codabarStop = codabarStop;
		b.CODABARCheckSum = CODABARCheckSum;
		return b;
	}
}
