package slide.table;

import java.awt.Color;

/** One side of a slide table cell: LineStyle style code (0 none, 1 solid, 2 dashed, 3 dotted, 4 dash-dot), width in points, colour. */
public class BorderStyle {
	private static final String[] DASHES = {"solid", "solid", "dash", "sysDot", "dashDot"};
	private int style;
	private int width;
	private Color color;

	public BorderStyle(int style, int width, Color color) {
		this.style = style;
		this.width = width;
		this.color = color;
	}

	/** The line's attributes and content; the caller has opened the line element and closes it. */
	public final String toXml() {
		if (style <= 0 || style >= DASHES.length || color == null)
			return "w=\"0\"><a:noFill/>";
		return "w=\"" + width * 12700 + "\" cap=\"flat\" cmpd=\"sng\" algn=\"ctr\"><a:solidFill><a:srgbClr val=\"" + PowerPointWriter.toHexColor(color)
				+ "\"/></a:solidFill><a:prstDash val=\"" + DASHES[style] + "\"/>";
	}
}
