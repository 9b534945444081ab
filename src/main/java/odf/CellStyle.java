/*
 * Models one table-cell style and writes it as an OpenDocument style:style element of family
 * table-cell. The full constructor takes scalar settings directly and per-side borders from a
 * Hashtable keyed by borderKeys. buildStyle serializes borders, paddings, optional background and
 * vertical alignment, and the equals overload tests raw values against this style.
 */
package odf;

import java.awt.Color;
import java.util.Hashtable;

public class CellStyle {

	private String styleName;
	/**
	 * Index into verticalAligns: 0 is top, 1 middle, 2 bottom; any other value makes buildStyle
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private int verticalAlign;
	private Color backgroundColor;
	private boolean noBackground;
	private double paddingTop;
	private double paddingLeft;
	private double paddingRight;
	private double paddingBottom;
	private BorderStyle borderTop;
	private BorderStyle borderBottom;
	private BorderStyle borderLeft;
	private BorderStyle borderRight;
	private BorderStyle diagonalUp;
	private BorderStyle diagonalDown;
	
	private static String[] verticalAligns = {"top", "middle", "bottom"};
	/**
	 * The full constructor reads these keys in array order, so reordering them assigns borders to
	 * the wrong sides.
	 */
	private static String[] borderKeys = {"L", "R", "T", "B", "DD", "DU"};
	
	/**
	 * Leaves every border null, so buildStyle on such an instance throws NullPointerException at
	 * the first describe() call.
	 */
	public CellStyle(){
		verticalAlign = 0;
		backgroundColor = Color.WHITE;
		noBackground = true;
		paddingTop = paddingLeft = paddingRight = paddingBottom = 0.0;
	}
	
	public CellStyle(String styleName, int verticalAlign, Color backgroundColor,
			boolean noBackground, double paddingTop, double paddingLeft, double paddingRight,
			double paddingBottom, Hashtable table){
		this.styleName = styleName;
		this.verticalAlign = verticalAlign;
		this.backgroundColor = backgroundColor;
		this.noBackground = noBackground;
		this.paddingTop = paddingTop;
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;
		this.paddingBottom = paddingBottom;
		
		// i steps through borderKeys in step with the assignments (L, R, T, B, DD, DU); a key
		// absent from the table yields a null border.
		int i = 0;
		this.borderLeft = (BorderStyle) table.get(borderKeys[i++]);
		this.borderRight = (BorderStyle) table.get(borderKeys[i++]);
		this.borderTop = (BorderStyle) table.get(borderKeys[i++]);
		this.borderBottom = (BorderStyle) table.get(borderKeys[i++]);
		this.diagonalDown = (BorderStyle) table.get(borderKeys[i++]);
		this.diagonalUp = (BorderStyle) table.get(borderKeys[i++]);
	}
	
	public final String buildStyle(){
		String xml = "";
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("<style:style style:family=\"table-cell\" style:name=\"" + styleName + "\">");
		// All four side borders must be non-null here; the diagonal borders are stored but not
		// written out.
		buffer.append("<style:table-cell-properties fo:border-bottom=\"" + borderBottom.describe() + "\" fo:border-left=\"" + borderLeft.describe() + "\" ");
		buffer.append("fo:border-right=\"" + borderRight.describe() + "\" fo:border-top=\"" + borderTop.describe() + "\" ");
		buffer.append("fo:padding-bottom=\"" + Units.pointsToMm(paddingBottom) + "mm\" fo:padding-left=\"" + Units.pointsToMm(paddingLeft) + "mm\" ");
		buffer.append("fo:padding-right=\"" + Units.pointsToMm(paddingRight) + "mm\" fo:padding-top=\"" + Units.pointsToMm(paddingTop) + "mm\" ");
		
		if (!noBackground) {
			buffer.append("fo:background-color=\"#"
					+ Units.colorToHex(backgroundColor) + "\" ");
		}
		
		buffer.append("style:vertical-align=\"" + verticalAligns[verticalAlign] + "\"/>");
		buffer.append("</style:style>");
		
		xml += buffer;

		return xml;
	}
	
	/**
	 * Returns false at the first scalar mismatch. Colors compare by packed ARGB int, so distinct
	 * Color objects with equal components match. Int paddings widen to double for an exact
	 * compare: 3 matches 3.0 but not 3.5.
	 */
	public final boolean equals( int vAlign, Color bgColor, boolean clear, int tPad,
			int bPad, int lPad, int rPad, Hashtable borders) {

		if (vAlign != this.verticalAlign) {
			return false;
		}

		if (bgColor.getRGB() != this.backgroundColor.getRGB()) {
			return false;
		}

		if (clear != this.noBackground) {
			return false;
		}

		if (tPad != this.paddingTop) {
			return false;
		}

		if (bPad != this.paddingLeft) {
			return false;
		}

		if (lPad != this.paddingRight) {
			return false;
		}

		if (rPad != this.paddingBottom) {
			return false;
		}

		// Only indices 0 to 3 are compared; && short-circuiting dereferences a fetched border only
		// for its own index, so the table needs non-null L, R, T and B entries.
		for (int i = 0; i < CellStyle.borderKeys.length; i++) {
			BorderStyle border = (BorderStyle) borders.get(CellStyle.borderKeys[i]);
			if ((i == 0) && !this.borderLeft.equals(border.getStyleIndex(), border.getWidth(), border.getColor())) {
				return false;
			}
			if ((i == 1) && !this.borderRight.equals(border.getStyleIndex(), border.getWidth(), border.getColor())) {
				return false;
			}
			if ((i == 2) && !this.borderTop.equals(border.getStyleIndex(), border.getWidth(), border.getColor())) {
				return false;
			}
			if ((i == 3) && !this.borderBottom.equals(border.getStyleIndex(), border.getWidth(), border.getColor())) {
				return false;
			}
		}
		return true;
	}
}
