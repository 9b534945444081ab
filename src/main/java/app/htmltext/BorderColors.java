package app.htmltext;

import java.awt.Color;

/**
 * Each side gets its own BorderSide, starting as (-1, 0, black), so changing one side leaves the
 * others as they are.
 */
class BorderColors {
	final HtmlLayout context;

	public BorderUtil.BorderSide borderTop;
	public BorderUtil.BorderSide borderRight;
	public BorderUtil.BorderSide borderBottom;
	public BorderUtil.BorderSide borderLeft;

	public BorderColors(HtmlLayout htmlLayout) {
		this.context = htmlLayout;
		this.borderTop = new BorderUtil.BorderSide(-1, 0, Color.black);
		this.borderRight = new BorderUtil.BorderSide(-1, 0, Color.black);
		this.borderBottom = new BorderUtil.BorderSide(-1, 0, Color.black);
		this.borderLeft = new BorderUtil.BorderSide(-1, 0, Color.black);
	}
}
