/*
 * Holds one border's style code, width and colour, and renders them as the attribute part of a
 * WordprocessingML border element. A copy shares the same Color object, which is immutable, so
 * copies stay independent.
 */
package app.docx;

import java.awt.Color;

public class Border {
	private int style = 0;	//-1: nil, 0: single, 2: dotted, 3: dashed, 4: dotDash
	private int width = 1;
	private Color color = Color.black;
	public Border() {}
	public Border(int style, int width, Color color) {
		this.style = style;
		this.width = width;
		this.color = color;
	}
	public Border(Border source) {
		this.style = source.style;
		this.width = source.width;
		this.color = source.color;
	}
	public final Border copy() {
		return new Border(this);
	}
	/*
	 * -1: nil
	 * 0: single
	 * 2: dotted
	 * 3: dashed
	 * 4: dotDash
	 */
	public final int getStyle() {
		return style;
	}
	/*
	 * w:val="..." w:sz="..." w:space="0" w:color="..."
	 * val: nil, single, dotted, dashed, dotDash
	 */
	public final String toXml() {
		String s = "";
		StringBuffer tmp = new StringBuffer();
		// Style -1 emits only w:val="nil", with no size, spacing or colour.
		if (style == -1) {
			tmp.append("w:val=\"nil\"/>");
		} else {
			String strStyle = "";
			switch(style) {
			case -1:
				strStyle = "nil";
				break;
			case 0:
				strStyle = "single";
				break;
			case 2:
				strStyle = "dotted";
				break;
			case 3:
				strStyle = "dashed";
				break;
			case 4:
				strStyle = "dotDash";
				break;
			}
			// The string starts at w:val and ends with "/>", so the caller supplies the element's
			// opening name. Width is scaled by four, so width 1 gives w:sz="4".
			tmp.append("w:val=\"" + strStyle + "\" w:sz=\"" + 4*width + "\" w:space=\"0\" w:color=\"" + CanvasConfig.toColorString(color) + "\"/>");
		}
		
		s += tmp;
		return s;
	}
}
