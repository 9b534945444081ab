package slide.table;

import java.awt.Color;

/**
 * A styled stretch of a cell's text, from startPos to endPos (both included). A font style or
 * size of -1 and an empty face leave the cell's own.
 */
public class TextRun {
	private int startPos, endPos;
	private String fontFace;
	private int fontSize, fontStyle;
	private Color color;
	private boolean underline, strike, superscript, subscript;

	public TextRun(int startPos, int endPos, String fontFace, int fontSize, int fontStyle, Color color, boolean underline, boolean strike,
			boolean superscript, boolean subscript) {
		this.startPos = startPos;
		this.endPos = endPos;
		this.fontFace = fontFace == null ? "" : fontFace;
		this.fontSize = fontSize;
		this.fontStyle = fontStyle;
		this.color = color;
		this.underline = underline;
		this.strike = strike;
		this.superscript = superscript;
		this.subscript = subscript;
	}

	public final int getStartPos() { return startPos; }
	public final int getEndPos() { return endPos; }
	public final String getFontFace() { return fontFace; }
	public final int getFontSize() { return fontSize; }
	public final int getFontStyle() { return fontStyle; }
	public final Color getColor() { return color; }
	public final boolean isUnderline() { return underline; }
	public final boolean isStrike() { return strike; }
	public final boolean isSuperscript() { return superscript; }
	public final boolean isSubscript() { return subscript; }
}
