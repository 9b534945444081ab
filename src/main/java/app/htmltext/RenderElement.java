/*
 * Base for drawable elements owned by an HtmlLayout. Each element carries display flags and a
 * style map that it parses through its owner. Subclasses supply the drawing and the height
 * measurement. Cloning gives a shallow copy that shares the owner and the style map with the
 * source.
 */
package app.htmltext;

import app.dom.HtmlElement;

import java.awt.Graphics2D;
import java.util.HashMap;

/*
 * 스타일을 가진 렌더링 요소의 기본 클래스
 */

abstract class RenderElement implements Cloneable {

	public int sequence			= 0;
	public int depth			= 0;
	public int count			= 0;
	public boolean visible		= true;
	public boolean enabled		= true;
	public int align			= 0;

	HashMap styleMap = null;	// Element Style Map

	public boolean selected = false;	// 선택 여부

	public int borderWidth = 0;
	public boolean filled = false;
	public boolean bold = false;
	public boolean italic = false;

	final HtmlLayout owner;
	RenderElement(HtmlLayout owner) {
		this.owner = owner;
	}

	public abstract int draw(Graphics2D g, int x, int y, int bottomLimit, double scale, boolean paint);
	public abstract int measureHeight();

	public final void applyStyle(HtmlElement el) {
		applyStyleMap(el, null);
	}

	public final void applyStyleMap(HtmlElement el, HashMap parentMap) {
		String styleStr = "";
		if (el != null)
			styleStr = el.getAttribute("style");
		// A null element parses an empty style string. applyStyle is the case with no parent map.
		this.styleMap = owner.parseStyle(styleStr, parentMap);
	}

	@Override
	public final RenderElement clone() {
		RenderElement obj = null;
		try {
			// The class implements Cloneable, so super.clone is expected to succeed. If it throws
			// anyway, the exception is swallowed and null is returned.
			obj = (RenderElement)super.clone();
		} catch (Exception e) {}

		return obj;
	}
}
