/*
 * Renders a font family, size, colour, weight, slant, underline and strike-through as an ODF
 * style:text-properties element. Size, family, weight and slant are repeated for western, Asian
 * and complex scripts. equals compares every stored value with a candidate set, so a caller can
 * detect an identical style.
 */
package report.odf;

import odf.Units;

import java.awt.Color;

public class TextStyle
{
	private String fontFamily;
	private int fontSize, fontStyle;
	private Color color = Color.BLACK;
	private boolean underline = false, lineThrough = false;

	public TextStyle(String fontFamily, int fontSize, int fontStyle,
			Color color, boolean underline, boolean lineThrough)
	{
		this.fontFamily = fontFamily;
		this.fontSize = fontSize;
		this.fontStyle = fontStyle;
		this.color = color;
		this.underline = underline;
		this.lineThrough = lineThrough;
	}

	public final String toXml()
	{
		String strOut = "", strTmp;
		StringBuffer buff = new StringBuffer();
		// One size string, from Units.pointsToInches, is shared by all three font-size attributes.
		String strFont = Units.pointsToInches(this.fontSize);
		buff.append("<style:text-properties");
		// The language, country and font-pitch attributes are fixed and depend on no field.
		buff.append(" fo:language=\"en\"");
		buff.append(" style:country-asian=\"KR\"");
		buff.append(" fo:country=\"US\"");
		buff.append(" style:language-asian=\"ko\"");
		buff.append(" style:font-size-complex=\"" + strFont + "in\"");
		buff.append(" style:font-size-asian=\"" + strFont + "in\"");
		buff.append(" fo:font-size=\"" + strFont + "in\"");
		buff.append(" style:font-pitch-asian=\"fixed\"");
		buff.append(" style:font-pitch=\"fixed\"");
		buff.append(" style:font-family-generic-asian=\"roman\"");
		buff.append(" style:font-family-generic=\"roman\"");
		buff.append(" style:font-family-asian=\"" + this.fontFamily + "\"");
		buff.append(" fo:font-family=\"" + this.fontFamily + "\"");

		// The colour is written only when it differs from black in RGB, alpha included.
		if (this.color.getRGB() != Color.black.getRGB())
			buff.append(" fo:color=\"#" + Units.colorToHex(this.color) + "\"");
		// Style 1 writes bold, 2 writes italic and 3, the bit-or of 1 and 2, writes both; any
		// other value writes neither.
		switch (this.fontStyle)
		{
		case 1:
			buff.append(" style:font-weight-complex=\"bold\"");
			buff.append(" style:font-weight-asian=\"bold\"");
			buff.append(" fo:font-weight=\"bold\"");
			break;
		case 2:
			buff.append(" style:font-style-complex=\"italic\"");
			buff.append(" style:font-style-asian=\"italic\"");
			buff.append(" fo:font-style=\"italic\"");
			break;
		case 3:
			buff.append(" style:font-weight-complex=\"bold\"");
			buff.append(" style:font-weight-asian=\"bold\"");
			buff.append(" fo:font-weight=\"bold\"");
			buff.append(" style:font-style-complex=\"italic\"");
			buff.append(" style:font-style-asian=\"italic\"");
			buff.append(" fo:font-style=\"italic\"");
			break;
		}

		if (this.underline)
		{
			buff.append(" style:text-underline-mode=\"continuous\"");
			buff.append(" style:text-underline-width=\"auto\"");
			buff.append(" style:text-underline-style=\"solid\"");
			buff.append(" style:text-underline-type=\"single\"");
		}
		// The strike-through takes the font colour rather than a colour of its own.
		if (this.lineThrough)
		{
			buff.append(" style:text-line-through-color=\"font-color\"");
			buff.append(" style:text-line-through-width=\"auto\"");
			buff.append(" style:text-line-through-style=\"solid\"");
			buff.append(" style:text-line-through-type=\"single\"");
		}
		buff.append("/>");

		strTmp = buff.toString();
		strOut = strOut + strTmp;
		return strOut;
	}

	public final boolean equals(String fontFamily, int fontSize, int fontStyle,
			Color color, boolean underline, boolean lineThrough)
	{
	    // The numbers and flags are checked before the family, and the family is compared
	    // case-sensitively with String.equals.
	    if (fontSize != this.fontSize) return false;
	    if (fontStyle != this.fontStyle) return false;
	    if (color.getRGB() != this.color.getRGB()) return false;
	    if (underline != this.underline) return false;
	    if (lineThrough != this.lineThrough) return false;
	    if (!fontFamily.equals(this.fontFamily)) return false;

		return true;
	}
}
