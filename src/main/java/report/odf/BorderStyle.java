/*
 * Holds one border's style code, width and colour and renders them as the value of an ODF
 * fo:border attribute. TableCellStyle calls toXml for each side and uses equals to compare a
 * stored border with incoming values.
 */
package report.odf;

import odf.Units;

import java.awt.Color;

public class BorderStyle
{
	private int style = -1;
	private int width = 1;
	private Color color = null;

	/**
	 * Indexed by the style code: 0 is handled by toXml as none, and 1 to 4 pick the written line
	 * name, with 2 and 4 both giving dashed.
	 */
	static String[] STYLE_NAMES = new String[] {
		"none", "solid", "dashed", "dotted", "dashed" };

	public BorderStyle(int style, int width, Color color)
	{
		this.style = style;
		this.width = width;
		this.color = color;
	}

	public final String toXml()
	{
		String strOut = "", strTmp;
		StringBuffer buff = new StringBuffer();
		if (this.style == 0)
			buff.append("none");
		else
		{			
			buff.append(Units.pointsToInches(this.width) + "in ");
			buff.append(STYLE_NAMES[this.style]);
			buff.append(" #" + Units.colorToHex(this.color));
		}

		strTmp = buff.toString();
		strOut = strOut + strTmp;
		return strOut;
	}
	
	public final int getStyle() { return this.style; }
	public final double getWidth() { return this.width; }
	public final Color getColor() { return this.color; }
	
	public final boolean equals(int style, double width, Color color)
	{
	    if (this.style != style) return false;
	    // The width is compared as a double, and colours are compared by getRGB, so alpha must
	    // match too.
	    if (this.width != width) return false;
	    if (this.color.getRGB() != color.getRGB()) return false;
	    return true;
	}
}
