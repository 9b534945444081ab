package odf;

import java.awt.Color;

public class BorderStyle {

	private int styleIndex;     		// 框线样式
	private double width;						// 宽度
	private Color color;						// 颜色

	private static String[] STYLE_NAMES = {
		"none", "solid", "dashed", "dotted", "dashed"};

	public BorderStyle(int style, double width, Color color) {
		this.styleIndex = style;
		this.width = width;
		this.color = color;
	}

	public final int getStyleIndex() {
		return this.styleIndex;
	}

	public final double getWidth() {
		return this.width;
	}

	public final Color getColor() {
		return this.color;
	}

	/**
	 * Return CSS attribute value: width in cm, style name and hex colour,
	 * or "none" for style 0 or no style (-1, a border side the item does not draw).
	 */
	public final String describe() {
		String ret = "";
		StringBuffer sb = new StringBuffer();

		if (styleIndex <= 0) {
			sb.append("none");
		} else {
			sb.append(Double.toString(width / 100.0) + "cm ");
			// styleIndex must be 0 to 4. Style 1 with width 50 gives "0.5cm solid #" followed by
			// the text from Units.colorToHex.
			sb.append(STYLE_NAMES[styleIndex]);
			sb.append(" #" + Units.colorToHex(color));
		}

		ret += sb;
		return ret;
	}

	public final boolean equals(int style, double width, Color color) {
		if (this.styleIndex != style) {
			return false;
		}

		if (this.width != width) {
			return false;
		}

		// Compares getRGB values, so alpha counts. A null colour on either side throws
		// NullPointerException.
		if (this.color.getRGB() != color.getRGB()) {
			return false;
		}

		return true;
	}

}
