/*
 * Holds the font, size, emphasis, colour and decoration of one character style and writes it as an
 * ODF text style:style element. Font name and size are always written, each repeated for Asian
 * text. Colour, emphasis, underline, strikethrough, scale and letter spacing are written only when
 * they differ from black, none, off, off, 100% and zero. The equals overload compares every
 * setting except the style name.
 */
package odf;

import java.awt.Color;

public class TextStyle
{
	private String styleName;
	private String fontName;
	private int fontSize;
	private int emphasis;
	private Color color = Color.BLACK;
	private boolean underline = false;
	private boolean strikethrough = false;
	private int scalePercent = 100;
	private int letterSpacing = 0;
	public TextStyle(String styleName, String fontName, int fontSize, int emphasis, Color color, boolean underline, boolean strikethrough, int scalePercent, int letterSpacing)
	{
		this.styleName = styleName;
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.emphasis = emphasis;
		this.color = color;
		this.underline = underline;
		this.strikethrough = strikethrough;
		this.scalePercent = scalePercent;
		this.letterSpacing = letterSpacing;
	}
	public final String toXml()
	{
		String temp = "";
		StringBuffer ss = new StringBuffer();
		// <style
		ss.append("<style:style style:family=\"text\" style:name=\"" + styleName + "\">");
		// <style:text-properties
		ss.append("<style:text-properties style:font-name=\"" + fontName + "\" style:font-name-asian=\"" + fontName + "\"");
		// font-size
		ss.append(" fo:font-size=\"" + fontSize + "pt\" style:font-size-asian=\"" + fontSize + "pt\"");
		// font-color
		if (color.getRGB() != Color.black.getRGB())
		{
			ss.append(" fo:color=\"#" + Units.colorToHex(color) + "\"");
		}
		// font-style-emphasis
		switch (emphasis)
		{
			case 1: // bold
				ss.append(" fo:font-weight=\"bold\" style:font-weight-asian=\"bold\"");
				break;
			case 2: // italic
				ss.append(" fo:font-style=\"italic\" style:font-style-asian=\"italic\"");
				break;
			case 3: // bold italic
				ss.append(" fo:font-style=\"italic\" fo:font-weight=\"bold\" style:font-style-asian=\"italic\" style:font-weight-asian=\"bold\"");
				break;
			default:
		}
		// underline
		if (underline)
		{
			ss.append(" style:text-underline-style=\"solid\"");
		}
		// strikethrough
		if (strikethrough)
		{
			ss.append(" style:text-line-through-style=\"solid\"");
		}
		// text-scale in %
		if (scalePercent != 100)
		{
			ss.append(" style:text-scale=\"" + scalePercent + "%\"");
		}
		// letter-spacing
		if (letterSpacing != 0)
		{
			// Spacing is given in points and written in inches; for example, 2 points gives
			// 0.0278in.
			ss.append(" fo:letter-spacing=\"" + Units.pointsToInches(letterSpacing) + "in\"");
		}
		ss.append("/>");
		ss.append("</style:style>");
		temp += ss;
		return temp;
	}
	/**
	 * Compares every setting except the style name. Colours are compared by getRGB, so two
	 * distinct Color objects with the same value match.
	 */
	public final boolean equals(String fontName, int fontSize, int emphasis, Color color, boolean underline, boolean strikethrough, int scalePercent, int letterSpacing)
	{
		if (fontSize != this.fontSize)
			return false;
		if (emphasis != this.emphasis)
			return false;
		if (color.getRGB() != this.color.getRGB())
			return false;
		if (underline != this.underline)
			return false;
		if (strikethrough != this.strikethrough)
			return false;
		if (scalePercent != this.scalePercent)
			return false;
		if (letterSpacing != this.letterSpacing)
			return false;
		// The fontName argument must not be null, since equals is called on it.
		if (!fontName.equals(this.fontName))
			return false;
		return true;
	}
}
