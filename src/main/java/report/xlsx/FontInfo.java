/*
 * Holds one font's name, size, AWT style, underline and strike flags and colour, and toXml renders
 * them as a styles font element.
 */
package report.xlsx;

import java.awt.Color;
import java.awt.Font;

public class FontInfo
{
	private String fontName;
	private int fontSize;
	private int fontStyle;
	private Color color;
	private boolean underline;
	private boolean strike;

	public FontInfo(String fontName, int fontSize, int fontStyle, boolean underlined, boolean struckOut, Color color)
	{
		super();
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.fontStyle = fontStyle;
		underline = underlined;
		strike = struckOut;
		this.color = color;
	}		// end of constructor
	public final String toXml()
	{
		String xml = "";
		StringBuffer xmlAttr;
		xmlAttr = new StringBuffer();
		xmlAttr.append("<font>");
		// Only BOLD, ITALIC and their sum emit tags; PLAIN or any other style value writes no bold
		// or italic element.
		switch(fontStyle)
		{
			case Font.BOLD :
				xmlAttr.append("<b/>"); break;
			case Font.ITALIC :
				xmlAttr.append("<i/>"); break;
			case Font.BOLD + Font.ITALIC :
				xmlAttr.append("<b/><i/>"); break;
		}
		if(underline) xmlAttr.append("<u/>");
		if(strike) xmlAttr.append("<strike/>");
		// The size is written as the whole number given, with no conversion.
		xmlAttr.append("<sz val=\""+fontSize+"\"/>");
		// A null colour falls back to theme colour 1. Any other colour goes through
		// ExcelUtil.toArgbHex, so red is written as "FFFF0000".
		if(color == null)
			xmlAttr.append("<color theme=\"1\"/>");
		else
			xmlAttr.append("<color rgb=\""+ExcelUtil.toArgbHex(color)+"\"/>");
		xmlAttr.append("<name val=\""+fontName+"\"/>");
		xmlAttr.append("<family val=\"0\"/>");
		xmlAttr.append("<charset val=\"129\"/>");
		xmlAttr.append("</font>\r\n");
		xml += xmlAttr;
		return xml;
	}
	public final String getFontName() { return fontName; }
	public final int getFontSize() { return fontSize; }
	public final Color getColor() { return color; }
	public final int getFontStyle() { return fontStyle; }
	public final boolean isUnderline() { return underline; }
	public final boolean isStrike() { return strike; }

}		// end of class FontInfo
