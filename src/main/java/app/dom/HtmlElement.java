package app.dom;

import app.collection.ElementList;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * One node of a parsed HTML document: an element with its attributes and children, or a text node
 * (tag name "#text") holding decoded text, white space as written. Tag and attribute names are
 * kept in lower case.
 */
public class HtmlElement {

	public static final String TEXT = "#text";

	static final Set VOID_TAGS = new HashSet(Arrays.asList(new String[] { "br", "img", "hr", "col", "meta",
			"link", "input", "area", "base", "wbr", "param" }));
	/** Tags whose content is not shown. */
	static final Set SKIPPED_TAGS = new HashSet(Arrays.asList(new String[] { "head", "title", "style",
			"script" }));
	/** Tags that start a block; they close an open p. */
	static final Set BLOCK_TAGS = new HashSet(Arrays.asList(new String[] { "p", "div", "table", "ul", "ol",
			"li", "h1", "h2", "h3", "h4", "h5", "h6", "hr", "blockquote", "pre", "center", "tr", "td", "th",
			"tbody", "thead", "tfoot", "colgroup", "body", "dl", "dt", "dd", "form" }));
	/** Tags whose whitespace-only text children are dropped. */
	static final Set STRUCTURE_TAGS = new HashSet(Arrays.asList(new String[] { "table", "thead", "tbody",
			"tfoot", "tr", "colgroup", "ul", "ol", "dl" }));

	private final String tagName;
	private final HashMap attributes = new HashMap();
	private final ElementList children = new ElementList();
	private String text = null;

	public HtmlElement(String tagName) {
		this.tagName = tagName.toLowerCase();
	}

	public final String getTagName() {
		return tagName;
	}

	/**
	 * Returns the attribute's value, or null when the element does not have it.
	 */
	public final String getAttribute(String name) {
		return (String) attributes.get(name.toLowerCase());
	}

	public final void setAttribute(String name, String value) {
		attributes.put(name.toLowerCase(), value);
	}

	public final ElementList getChildren() {
		return children;
	}

	public final void appendChild(HtmlElement child) {
		children.add(child);
	}

	public final boolean isText() {
		return TEXT.equals(tagName);
	}

	/**
	 * The text of a text node; for an element, the text of all its descendants.
	 */
	public final String getText() {
		if (isText())
			return text;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < children.size(); i++)
			sb.append(children.get(i).getText());
		return sb.toString();
	}

	/**
	 * All descendant elements with the tag name, in any case, in document order.
	 */
	public final ElementList getElementsByTagName(String name) {
		ElementList found = new ElementList();
		collect(name.toLowerCase(), found);
		return found;
	}

	private void collect(String name, ElementList found) {
		for (int i = 0; i < children.size(); i++) {
			HtmlElement child = children.get(i);
			if (child.tagName.equals(name))
				found.add(child);
			child.collect(name, found);
		}
	}

	private static HtmlElement textNode(String s) {
		HtmlElement node = new HtmlElement(TEXT);
		node.text = s;
		return node;
	}

	/**
	 * Parses an HTML document or fragment and returns its body: an element "body" that holds the
	 * content and the attributes of the document's body tag. Unclosed p, li, td, th, tr and table
	 * sections are closed where HTML closes them; unknown end tags are ignored.
	 */
	public static HtmlElement parse(String html) {
		HtmlElement body = new HtmlElement("body");
		java.util.ArrayList stack = new java.util.ArrayList();
		stack.add(body);
		int pos = 0;
		int len = html == null ? 0 : html.length();
		StringBuilder pending = new StringBuilder();
		String lower = html == null ? "" : html.toLowerCase();
		while (pos < len) {
			char c = html.charAt(pos);
			if (c != '<' || pos + 1 >= len || !(Character.isLetter(html.charAt(pos + 1)) || "/!?".indexOf(html.charAt(pos + 1)) >= 0)) {
				pending.append(c);
				pos++;
				continue;
			}
			HtmlElement current = (HtmlElement) stack.get(stack.size() - 1);
			addText(current, pending);
			if (html.startsWith("<!--", pos)) {
				int end = html.indexOf("-->", pos + 4);
				pos = end < 0 ? len : end + 3;
				continue;
			}
			int close = html.indexOf('>', pos);
			if (close < 0)
				close = len;
			String tag = html.substring(pos + 1, close);
			pos = close + 1;
			if (tag.startsWith("!") || tag.startsWith("?"))
				continue;
			if (tag.startsWith("/")) {
				String name = tag.substring(1).trim().toLowerCase();
				for (int i = stack.size() - 1; i > 0; i--) {
					if (((HtmlElement) stack.get(i)).tagName.equals(name)) {
						while (stack.size() > i)
							stack.remove(stack.size() - 1);
						break;
					}
				}
				continue;
			}
			boolean selfClosing = tag.endsWith("/");
			if (selfClosing)
				tag = tag.substring(0, tag.length() - 1);
			int nameEnd = 0;
			while (nameEnd < tag.length() && !Character.isWhitespace(tag.charAt(nameEnd)))
				nameEnd++;
			String name = tag.substring(0, nameEnd).toLowerCase();
			if (SKIPPED_TAGS.contains(name)) {
				int end = selfClosing ? -1 : lower.indexOf("</" + name, pos);
				if (end >= 0) {
					int gt = html.indexOf('>', end);
					pos = gt < 0 ? len : gt + 1;
				}
				continue;
			}
			if ("html".equals(name) || "body".equals(name)) {
				if ("body".equals(name))
					parseAttributes(body, tag.substring(nameEnd));
				continue;
			}
			closeImplied(stack, name);
			HtmlElement element = new HtmlElement(name);
			parseAttributes(element, tag.substring(nameEnd));
			((HtmlElement) stack.get(stack.size() - 1)).appendChild(element);
			if (!selfClosing && !VOID_TAGS.contains(name))
				stack.add(element);
		}
		addText((HtmlElement) stack.get(stack.size() - 1), pending);
		normalize(body);
		return body;
	}

	/**
	 * Closes the elements that a new start tag ends: p before a block, the open li, td/th, tr and
	 * table section before a new one of the same kind.
	 */
	private static void closeImplied(java.util.ArrayList stack, String name) {
		String[] closes;
		String[] stops;
		if ("li".equals(name)) {
			closes = new String[] { "li" };
			stops = new String[] { "ul", "ol" };
		} else if ("td".equals(name) || "th".equals(name)) {
			closes = new String[] { "td", "th" };
			stops = new String[] { "tr", "table" };
		} else if ("tr".equals(name)) {
			closes = new String[] { "tr" };
			stops = new String[] { "table", "tbody", "thead", "tfoot" };
		} else if ("tbody".equals(name) || "thead".equals(name) || "tfoot".equals(name)) {
			closes = new String[] { "tbody", "thead", "tfoot" };
			stops = new String[] { "table" };
		} else if (BLOCK_TAGS.contains(name)) {
			closes = new String[] { "p" };
			stops = new String[] { "div", "td", "th", "li", "table", "blockquote" };
		} else {
			return;
		}
		for (int i = stack.size() - 1; i > 0; i--) {
			String open = ((HtmlElement) stack.get(i)).tagName;
			if (Arrays.asList(stops).contains(open))
				return;
			if (Arrays.asList(closes).contains(open)) {
				while (stack.size() > i)
					stack.remove(stack.size() - 1);
				return;
			}
		}
	}

	private static void addText(HtmlElement parent, StringBuilder pending) {
		if (pending.length() == 0)
			return;
		String s = decode(pending.toString());
		pending.setLength(0);
		int last = parent.children.size() - 1;
		if (last >= 0 && parent.children.get(last).isText())
			parent.children.get(last).text += s;
		else
			parent.appendChild(textNode(s));
	}

	/**
	 * Drops whitespace-only text that sits inside table and list structure, next to a block or at
	 * the start or end of a block.
	 */
	private static void normalize(HtmlElement element) {
		ElementList list = element.children;
		for (int i = list.size() - 1; i >= 0; i--) {
			HtmlElement child = list.get(i);
			if (!child.isText()) {
				normalize(child);
				continue;
			}
			if (child.text.trim().length() > 0 || "pre".equals(element.tagName))
				continue;
			boolean blockBefore = i == 0 || BLOCK_TAGS.contains(list.get(i - 1).tagName) || "br".equals(list.get(i - 1).tagName);
			boolean blockAfter = i == list.size() - 1 || BLOCK_TAGS.contains(list.get(i + 1).tagName);
			if (STRUCTURE_TAGS.contains(element.tagName) || blockBefore || blockAfter)
				list.remove(i);
		}
	}

	private static void parseAttributes(HtmlElement element, String s) {
		int pos = 0;
		int len = s.length();
		while (pos < len) {
			while (pos < len && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == '/'))
				pos++;
			int start = pos;
			while (pos < len && !Character.isWhitespace(s.charAt(pos)) && s.charAt(pos) != '=')
				pos++;
			if (start == pos)
				break;
			String name = s.substring(start, pos);
			while (pos < len && Character.isWhitespace(s.charAt(pos)))
				pos++;
			String value = "";
			if (pos < len && s.charAt(pos) == '=') {
				pos++;
				while (pos < len && Character.isWhitespace(s.charAt(pos)))
					pos++;
				if (pos < len && (s.charAt(pos) == '"' || s.charAt(pos) == '\'')) {
					char quote = s.charAt(pos);
					int end = s.indexOf(quote, pos + 1);
					if (end < 0)
						end = len;
					value = s.substring(pos + 1, end);
					pos = Math.min(len, end + 1);
				} else {
					start = pos;
					while (pos < len && !Character.isWhitespace(s.charAt(pos)))
						pos++;
					value = s.substring(start, pos);
				}
			}
			element.setAttribute(name, decode(value));
		}
	}

	private static final String[][] ENTITIES = { { "nbsp", "\u00a0" }, { "lt", "<" }, { "gt", ">" },
			{ "amp", "&" }, { "quot", "\"" }, { "apos", "'" }, { "copy", "\u00a9" }, { "reg", "\u00ae" },
			{ "middot", "\u00b7" }, { "bull", "\u2022" }, { "hellip", "\u2026" }, { "ndash", "\u2013" },
			{ "mdash", "\u2014" }, { "lsquo", "\u2018" }, { "rsquo", "\u2019" }, { "ldquo", "\u201c" },
			{ "rdquo", "\u201d" }, { "times", "\u00d7" }, { "deg", "\u00b0" } };

	/**
	 * Replaces character references (&amp;name; and &amp;#n;) by their characters; unknown ones stay.
	 */
	static String decode(String s) {
		if (s.indexOf('&') < 0)
			return s;
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		while (pos < s.length()) {
			char c = s.charAt(pos);
			int semi = c == '&' ? s.indexOf(';', pos) : -1;
			if (semi > pos + 1 && semi - pos <= 10) {
				String ref = s.substring(pos + 1, semi);
				String value = null;
				try {
					if (ref.startsWith("#x") || ref.startsWith("#X"))
						value = new String(Character.toChars(Integer.parseInt(ref.substring(2), 16)));
					else if (ref.startsWith("#"))
						value = new String(Character.toChars(Integer.parseInt(ref.substring(1))));
				} catch (RuntimeException e) {
					value = null;
				}
				for (int i = 0; value == null && i < ENTITIES.length; i++)
					if (ENTITIES[i][0].equals(ref))
						value = ENTITIES[i][1];
				if (value != null) {
					sb.append(value);
					pos = semi + 1;
					continue;
				}
			}
			sb.append(c);
			pos++;
		}
		return sb.toString();
	}
}
