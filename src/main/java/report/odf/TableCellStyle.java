/*
 * Describes a named table-cell style, with its padding, background, vertical alignment and
 * borders, and renders it as an ODF style:style element. Borders arrive in a Hashtable keyed by
 * the BORDER_KEYS codes and are kept as BorderStyle objects, whose toXml supplies each fo:border
 * value. equals lets a caller test whether an existing style already matches a set of incoming
 * values.
 */
package report.odf;

import odf.Units;

import java.awt.Color;
import java.util.Hashtable;

public class TableCellStyle
{
	private String name;
	private int verticalAlign;
	private int paddingLeft, paddingRight, paddingTop, paddingBottom;
	private Color background;
	private boolean transparent;
	private BorderStyle borderTop, borderBottom, borderLeft,borderRight;
	private BorderStyle borderDiagonalUp, borderDiagonalDown;

	/**
	 * The keys stand for left, right, top, bottom, diagonal down and diagonal up, and both the
	 * constructor and equals rely on this order.
	 */
	static String[] BORDER_KEYS = new String[] {
		"L", "R", "T", "B", "DD", "DU" };

	/**
	 * Indexed by verticalAlign, so only 0, 1 and 2 are valid.
	 */
	static String[] VERTICAL_ALIGNS = new String[] {
	            "top", "middle", "bottom" };

	public TableCellStyle(
			String name, int verticalAlign, Color background, boolean transparent,
			int padLeft, int padRight, int padTop, int padBottom,
			Hashtable borders)
	{
		this.name = name;
		this.verticalAlign = verticalAlign;
		this.background = background;
		this.transparent = transparent;

		this.paddingLeft = padLeft;
		this.paddingRight = padRight;
		this.paddingTop = padTop;
		this.paddingBottom = padBottom;
		int nIdx = 0;
		// nIdx walks BORDER_KEYS in order, so these six assignments must stay in the same order as
		// the array.
		this.borderLeft = (BorderStyle)borders.get(BORDER_KEYS[nIdx++]);
		this.borderRight = (BorderStyle)borders.get(BORDER_KEYS[nIdx++]);
		this.borderTop = (BorderStyle)borders.get(BORDER_KEYS[nIdx++]);
		this.borderBottom = (BorderStyle)borders.get(BORDER_KEYS[nIdx++]);
		this.borderDiagonalDown = (BorderStyle)borders.get(BORDER_KEYS[nIdx++]);
		this.borderDiagonalUp = (BorderStyle)borders.get(BORDER_KEYS[nIdx++]);
	}

	public final String toXml()
	{
		String strOut = "", strTmp;
		StringBuffer buff = new StringBuffer();

		buff.append("<style:style style:name=\"" + this.name + "\" style:family=\"table-cell\">");

		buff.append("<style:table-cell-properties");
		buff.append(" fo:padding-right=\"" + Units.pointsToInches(this.paddingRight) + "in\"");
		buff.append(" fo:padding-left=\"" + Units.pointsToInches(this.paddingLeft) + "in\"");
		buff.append(" fo:padding-bottom=\"" + Units.pointsToInches(this.paddingBottom) + "in\"");
		buff.append(" fo:padding-top=\"" + Units.pointsToInches(this.paddingTop) + "in\"");

		// Only the four side borders are written; the two diagonal borders are stored but not
		// rendered here.
		buff.append(" fo:border-right=\"" + this.borderRight.toXml() + "\"");
		buff.append(" fo:border-left=\"" + this.borderLeft.toXml() + "\"");

		buff.append(" fo:border-bottom=\"" + this.borderBottom.toXml() + "\"");
		buff.append(" fo:border-top=\"" + this.borderTop.toXml() + "\"");
		// A transparent style writes no background colour at all.
		if (!this.transparent)
			buff.append(" fo:background-color=\"#" + Units.colorToHex(this.background) + "\"");

		buff.append(" style:vertical-align=\"" + VERTICAL_ALIGNS[verticalAlign] + "\"/>");

		buff.append("<style:paragraph-properties style:writing-mode=\"lr-tb\"/>");

		buff.append("</style:style>");

		strTmp = buff.toString();
		strOut = strOut + strTmp;
		return strOut;
	}

	public final boolean equals(
			int verticalAlign, Color background, boolean transparent,
			int padLeft, int padRight, int padTop, int padBottom,
			Hashtable borders)
	{
		if (verticalAlign != this.verticalAlign) return false;
		// The background is compared by RGB value, alpha included, even when the style is
		// transparent.
		if (this.background.getRGB() != background.getRGB()) return false;
		if (this.transparent != transparent) return false;
		if (padLeft != this.paddingLeft) return false;
		if (padRight != this.paddingRight) return false;
		if (padTop != this.paddingTop) return false;
		if (padBottom != this.paddingBottom) return false;

		// Only indices 0 to 3 are tested, so the diagonal borders never affect the result. Each
		// side is checked through BorderStyle.equals on style, width and RGB colour.
		for (int nIdx = 0; nIdx < BORDER_KEYS.length; nIdx++)
		{
		    BorderStyle bord = (BorderStyle)borders.get(BORDER_KEYS[nIdx]);
		    if (nIdx == 0 && !this.borderLeft.equals(bord.getStyle(), bord.getWidth(), bord.getColor()))
		        return false;
		    if (nIdx == 1 && !this.borderRight.equals(bord.getStyle(), bord.getWidth(), bord.getColor()))
		        return false;
		    if (nIdx == 2 && !this.borderTop.equals(bord.getStyle(), bord.getWidth(), bord.getColor()))
		        return false;
		    if (nIdx == 3 && !this.borderBottom.equals(bord.getStyle(), bord.getWidth(), bord.getColor()))
		        return false;
		}
		return true;
	}
}
