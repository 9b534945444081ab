/*
 * Holds paragraph and character formatting for a run of text: size, left and right indents,
 * spacing before and after, font name, colour, and bold, italic, underline and strike flags. Only
 * the four flags have setters, so every other value is fixed once the object is built.
 */
package app.docx;

import java.awt.Color;

public class TextStyle {
	private int		size, leftIndent, rightIndent, spaceBefore, spaceAfter;
	private String	fontName;
	private Color	color;
	private boolean	bold, italic, underline, strike;
	
	/**
	 * Size and indents stay 0 and fontName stays null, so a caller reading the font name must
	 * expect null.
	 */
	public TextStyle() {
		spaceBefore = 0;
		spaceAfter = 0;
		color = Color.black;
		bold = false;
		italic = false;
		underline = false;
		strike = false;
	}
	
	/**
	 * The four flags are not set here and keep their default false.
	 */
	public TextStyle(int size, int leftIndent, int rightIndent, int spaceBefore, int spaceAfter, 
					 String fontName, Color color) {
		this.size = size;
		this.leftIndent = leftIndent;
		this.rightIndent = rightIndent;
		this.spaceBefore = spaceBefore;
		this.spaceAfter = spaceAfter;
		this.fontName = fontName;
		this.color = color;
	}
	
	public final int getLeftIndent() {
		return leftIndent;
	}
	
	public final int getRightIndent() {
		return rightIndent;
	}
	
	public final int getSpaceBefore() {
		return spaceBefore;
	}
	
	public final int getSpaceAfter() {
		return spaceAfter;
	}
	
	public final String getFontName() {
		return fontName;
	}
	
	public final Color getColor() {
		return color;
	}
	
	public final boolean isBold() {
		return bold;
	}
	
	public final void setBold(boolean bold) {
		this.bold = bold;
	}
	
	public final boolean isItalic() {
		return italic;
	}
	
	public final void setItalic(boolean italic) {
		this.italic = italic;
	}
	
	public final boolean isUnderline() {
		return underline;
	}
	
	public final void setUnderline(boolean underline) {
		this.underline = underline;
	}
	
	public final boolean isStrike() {
		return strike;
	}
	
	public final void setStrike(boolean strike) {
		this.strike = strike;
	}
}
