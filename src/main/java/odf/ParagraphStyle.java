/*
 * Holds one paragraph style's alignment and line height and writes it as an ODF paragraph
 * style:style element. The equals overload compares those settings so that a matching style can be
 * found by value.
 */
package odf;

public class ParagraphStyle
{
	private String styleName;
	private int alignment;
	private int lineHeight;
	private int extraHeight;
	public ParagraphStyle(String styleName, int alignment, int lineHeight, int extraHeight)
	{
		this.styleName = styleName;
		this.alignment = alignment;
		this.lineHeight = lineHeight;
		this.extraHeight = extraHeight;
	}
	public final String toXml()
	{
		String temp = "";
		StringBuffer ss = new StringBuffer();
		// <style
		ss.append("<style:style style:family=\"paragraph\" style:name=\"" + styleName + "\" style:parent-style-name=\"0\">");
		// <style:paragraph-properties
		ss.append("<style:paragraph-properties style:snap-to-layout-grid=\"false\"");
		// alignment
		String para = "";
		String outerTag = "";
		// Alignment values other than 0, 1 and 2 leave outerTag empty, so no fo:text-align is
		// written; value 2 maps to "end".
		switch (alignment)
		{
			case 0: // left
				outerTag = "left";
				break;
			case 1: // center
				outerTag = "center";
				break;
			case 2: // right
				outerTag = "end";
				break;
		}
		if (!"".equals(outerTag))
			ss.append(" fo:text-align=\"" + outerTag + "\"");
		// line-height
		if (lineHeight > 0)
		{
			ss.append(" fo:line-height=\"" + Units.pointsToInches(lineHeight + extraHeight) + "in\"");
		}	
		ss.append("/></style:style>");
		temp += ss;
		return temp;
	}
	/**
	 * This is an overload, not Object.equals: it compares the three settings by value and ignores
	 * the style name.
	 */
	public final boolean equals(int alignment, int lineHeight, int extraHeight)
	{
		if (this.alignment != alignment)
			return false;
		if (this.lineHeight != lineHeight)
			return false;
		if (this.extraHeight != extraHeight)
			return false;
		return true;
	}
}
