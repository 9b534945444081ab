package app.htmltext;

import com.quadebex.viewer.report.repository.item.TextItem;

/**
 * Starts at 0,0 with no item; callers set these fields.
 */
class TextCursor {
	final HtmlLayout context;

	public int x;
	public int y;
	public TextItem item;

	TextCursor(HtmlLayout htmlLayout) {
		this.context = htmlLayout;
		this.x = 0;
		this.y = 0;
		this.item = null;
	}

}
