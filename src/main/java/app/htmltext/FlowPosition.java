/*
 * Holds an x, y position, a depth and a box reference for one HtmlLayout, all starting at zero or
 * null.
 */
package app.htmltext;

class FlowPosition {
	final HtmlLayout context;

	public int x;
	public int y;
	public int depth;
	public RenderElement box;

	FlowPosition(HtmlLayout htmlLayout) {
		this.context = htmlLayout;
		this.x = 0;
		this.y = 0;
		this.depth = 0;
		this.box = null;
	}

}
