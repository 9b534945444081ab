package app.htmltext;

import app.report.model.LineStyle;

import java.awt.Color;

/**
 * Each side gets its own LineStyle, starting as (type 0, thickness -1 = none, black), so changing one
 * side leaves the others as they are.
 */
class BorderColors {
	final HtmlLayout context;

	public LineStyle borderTop;
	public LineStyle borderRight;
	public LineStyle borderBottom;
	public LineStyle borderLeft;

	public BorderColors(HtmlLayout htmlLayout) {
		this.context = htmlLayout;
		this.borderTop = new LineStyle(0, -1, Color.black);
		this.borderRight = new LineStyle(0, -1, Color.black);
		this.borderBottom = new LineStyle(0, -1, Color.black);
		this.borderLeft = new LineStyle(0, -1, Color.black);
	}
}
