package report.xlsx;

import java.awt.Color;

/**
 * Style attributes for one cell: font, fill, border and number-format ids, plus font flags, indent
 * and a label.
 */
public class CellFormat
{
	private int fontId;
	private int fillId;
	private int borderId;
	private int numFmtId;
	private String formatCode;
	private Color fillColor;
	private int fontSize;
	// default value
	private boolean underline = false;
	private boolean strike = false;
	private boolean superscript = false;
	private boolean subscript = false;
	private int indent;
	private String label;

	/**
	 * fontId, fillId, fontSize and indent stay 0. formatCode and label stay null, and the fill is
	 * black.
	 */
	public CellFormat()
	{
		borderId = numFmtId = 0;
		fillColor = Color.black;
		underline = false; strike=false; superscript = false; subscript=false;
		
	}		// end of constructor

	/**
	 * The font flags stay false, indent stays 0 and label stays null; set them afterwards.
	 */
	public CellFormat(int size, int fontid, int fillId, int borderId, int numFmtId, String codeStr, Color bgColor)
	{
		this.fontSize = size;
		this.fontId = fontid;
		this.fillId = fillId;
		this.borderId = borderId;
		this.numFmtId = numFmtId;
		this.formatCode = codeStr;
		this.fillColor = bgColor;
	}		// end of constructor
	/**
	 * Copies field by field. fillColor is shared, which is sound because Color is immutable.
	 */
	public CellFormat(CellFormat other) {
		fontSize = other.fontSize;
		fontId = other.fontId;
		fillId = other.fillId;
		borderId = other.borderId;
		numFmtId = other.numFmtId;
		formatCode = other.formatCode;
		fillColor = other.fillColor;
		underline = other.underline; strike = other.strike; superscript = other.superscript; subscript = other.subscript;
		indent = other.indent;
		label = other.label;		
	}
	/**
	 * Setters called on the copy leave this instance unchanged.
	 */
	public final CellFormat copy() {
		return new CellFormat(this);
	}
	public final int getFontId()
		{ return fontId; }
	public final int getFillId()
		{ return fillId; }
	public final int getBorderId()
		{ return borderId; }
	public final int getNumFmtId()
		{ return numFmtId; }
	public final String getFormatCode()
		{ return formatCode; }
	public final Color getFillColor()
		{ return fillColor; }
	public final boolean isUnderline() { return underline; }
	public final void setUnderline(boolean onOff) { underline = onOff; }
	public final boolean isStrike() { return strike; }
	public final void setStrike(boolean onOff) { strike = onOff; }
	public final boolean isSuperscript() { return superscript; }
	public final void setSuperscript(boolean onOff) { superscript = onOff; }
	public final boolean isSubscript() { return subscript; }
	public final void setSubscript(boolean onOff) { subscript = onOff; }
	public final int getIndent() { return indent; }
	public final void setIndent(int ident) { indent = ident; }
	public final String getLabel() { return label; }
	public final void setLabel(String label ) { this.label = label; }
}		// end of class CellFormat
