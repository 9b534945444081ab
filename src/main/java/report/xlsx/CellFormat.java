package report.xlsx;

import java.awt.Color;

/**
 * One formatted run of a shared string: its start and inclusive end offsets, font style code, font
 * size, name and colour, plus font flags and the font of the plain text around it.
 */
public class CellFormat
{
	private int start;
	private int end;
	private int fontStyle;
	private int runFontSize;
	private String runFontName;
	private Color runColor;
	private int fontSize;
	// default value
	private boolean underline = false;
	private boolean strike = false;
	private boolean superscript = false;
	private boolean subscript = false;
	private int plainFontSize;
	private String plainFontName;

	/**
	 * start, end, fontSize and plainFontSize stay 0. runFontName and plainFontName stay null, and
	 * the run colour is black.
	 */
	public CellFormat()
	{
		fontStyle = runFontSize = 0;
		runColor = Color.black;
		underline = false; strike=false; superscript = false; subscript=false;
		
	}		// end of constructor

	/**
	 * The font flags stay false, plainFontSize 0 and plainFontName null; set them afterwards.
	 */
	public CellFormat(int size, int start, int end, int fontStyle, int runFontSize, String runFontName, Color runColor)
	{
		this.fontSize = size;
		this.start = start;
		this.end = end;
		this.fontStyle = fontStyle;
		this.runFontSize = runFontSize;
		this.runFontName = runFontName;
		this.runColor = runColor;
	}		// end of constructor
	/**
	 * Copies field by field. runColor is shared, which is sound because Color is immutable.
	 */
	public CellFormat(CellFormat other) {
		fontSize = other.fontSize;
		start = other.start;
		end = other.end;
		fontStyle = other.fontStyle;
		runFontSize = other.runFontSize;
		runFontName = other.runFontName;
		runColor = other.runColor;
		underline = other.underline; strike = other.strike; superscript = other.superscript; subscript = other.subscript;
		plainFontSize = other.plainFontSize;
		plainFontName = other.plainFontName;		
	}
	/**
	 * Setters called on the copy leave this instance unchanged.
	 */
	public final CellFormat copy() {
		return new CellFormat(this);
	}
	public final int getStart()
		{ return start; }
	public final int getEnd()
		{ return end; }
	public final int getFontStyle()
		{ return fontStyle; }
	public final int getRunFontSize()
		{ return runFontSize; }
	public final String getRunFontName()
		{ return runFontName; }
	public final Color getRunColor()
		{ return runColor; }
	public final boolean isUnderline() { return underline; }
	public final void setUnderline(boolean onOff) { underline = onOff; }
	public final boolean isStrike() { return strike; }
	public final void setStrike(boolean onOff) { strike = onOff; }
	public final boolean isSuperscript() { return superscript; }
	public final void setSuperscript(boolean onOff) { superscript = onOff; }
	public final boolean isSubscript() { return subscript; }
	public final void setSubscript(boolean onOff) { subscript = onOff; }
	public final int getPlainFontSize() { return plainFontSize; }
	public final void setPlainFontSize(int size) { plainFontSize = size; }
	public final String getPlainFontName() { return plainFontName; }
	public final void setPlainFontName(String name ) { this.plainFontName = name; }
}		// end of class CellFormat
