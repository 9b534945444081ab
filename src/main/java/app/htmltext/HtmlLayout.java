package app.htmltext;

import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.preview.UbiViewer;

import app.dom.HtmlElement;
import app.report.model.LineStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The box-tree HTML engine of report items whose HTML processing type is 2. setHtml parses the
 * HTML into an HtmlElement tree and lays it out as boxes (BlockContainer for blocks, StyledTextRun
 * for text, TableBox, ListBox, ImageBox and BorderedBox) within a width; renderItems draws what is
 * left of it into a height, so the content can run on over several pages. Sizes are in points:
 * pixels count 0.75.
 */
public class HtmlLayout {

	private final UbiViewer viewer;
	/** Font of the report items that draw cell frames and rules. */
	Font font = new Font("굴림", Font.PLAIN, 12);
	/** Height available to the content; images and nested cells shrink to fit in it. */
	int maxWidth = Integer.MAX_VALUE;
	/** Graphics that text is measured with. */
	Graphics2D scratchGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

	private HtmlElement document = null;
	private BlockContainer root = null;
	private int layoutWidth = 0;

	public HtmlLayout(UbiViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Parses html and lays it out within width; height bounds images and cells. Drawing starts
	 * again from the top.
	 */
	public final void setHtml(String html, int width, int height) {
		document = HtmlElement.parse(html);
		maxWidth = height > 0 ? height : Integer.MAX_VALUE;
		layout(width);
	}

	private void layout(int width) {
		layoutWidth = width;
		root = new BlockContainer(this);
		root.applyStyleMap(document, null);
		root.layout(document, width);
	}

	/**
	 * Replaces the content by html laid out in width and height, and returns its text.
	 */
	public final String setHtmlText(String html, int width, int height) {
		setHtml(html, width, height);
		return document.getText().trim();
	}

	/**
	 * Height of the content still to be drawn.
	 */
	public final int getTotalHeight(Graphics2D g) {
		return root == null ? 0 : root.measureHeight();
	}

	/**
	 * Draws the content not drawn yet at x, y into the height; with paint false the content is
	 * only passed over, as if drawn. A width other than the laid-out one lays the content out
	 * again.
	 */
	public final void renderItems(Graphics2D g2, double x, double y, int width, int height, double scale, boolean paint) {
		if (root == null)
			return;
		if (width != layoutWidth)
			layout(width);
		root.draw(g2, (int) Math.round(x), (int) Math.round(y), (int) Math.round(y) + height, scale, paint);
	}

	/**
	 * Draws the content not drawn yet as one picture: it is drawn into an image of width and height
	 * at the scale, which is painted at x, y when paint is true.
	 */
	public final void measureItems(Graphics2D g2, double x, double y, int width, int height, double scale, boolean paint) {
		if (root == null || width <= 0 || height <= 0)
			return;
		if (width != layoutWidth)
			layout(width);
		BufferedImage image = new BufferedImage((int) Math.ceil(width * scale), (int) Math.ceil(height * scale), BufferedImage.TYPE_INT_ARGB);
		Graphics2D imageGraphics = image.createGraphics();
		root.draw(imageGraphics, 0, 0, height, scale, true);
		imageGraphics.dispose();
		if (paint)
			g2.drawImage(image, (int) Math.round(x * scale), (int) Math.round(y * scale), null);
	}

	final UbiViewer viewerOf() {
		return viewer;
	}

	static UbiViewer viewerOf(HtmlLayout layout) {
		return layout.viewer;
	}

	/**
	 * The boxes of the element's content: text runs and inline elements in order, each block,
	 * table, list, image and rule as a box of its own. A br ends a line: the content around it
	 * goes into one block per line. White space runs count as one space, except in a pre element
	 * (preformatted); text in a link (an a element with href) is underlined.
	 */
	final ArrayList buildItemList(boolean preformatted, HtmlElement element, int width, HashMap styles, boolean link) {
		preformatted |= "pre".equals(element.getTagName());
		link |= "a".equals(element.getTagName()) && element.getAttribute("href") != null;
		ArrayList items = new ArrayList();
		ArrayList children = element.getChildren();
		boolean hasBreak = false;
		for (int i = 0; i < children.size(); i++)
			hasBreak |= "br".equals(((HtmlElement) children.get(i)).getTagName());
		if (hasBreak) {
			HtmlElement line = new HtmlElement("div");
			for (int i = 0; i <= children.size(); i++) {
				HtmlElement child = i < children.size() ? (HtmlElement) children.get(i) : null;
				if (child != null && !"br".equals(child.getTagName())) {
					line.appendChild(child);
					continue;
				}
				if (child == null && line.getChildren().isEmpty())
					break;
				if (line.getChildren().isEmpty())
					line.appendChild(HtmlElement.parse("&nbsp;").getChildren().get(0));
				addBlock(items, line, width, styles);
				line = new HtmlElement("div");
			}
			return items;
		}
		for (int i = 0; i < children.size(); i++) {
			HtmlElement child = (HtmlElement) children.get(i);
			String tag = child.getTagName();
			if (child.isText()) {
				StyledTextRun run = new StyledTextRun(this);
				run.text = preformatted ? child.getText() : child.getText().replaceAll("[ \\t\\r\\n\\f]+", " ");
				run.autoWidth = true;
				HashMap runStyles = styles;
				if (link) {
					runStyles = styles == null ? new HashMap() : (HashMap) styles.clone();
					addDecoration(runStyles, "underline");
				}
				run.applyStyleMap(null, runStyles);
				run.initialize(null, width);
				items.add(run);
			} else if ("table".equals(tag)) {
				TableBox table = new TableBox(this);
				table.applyStyle(child);
				table.layoutTable(child, width);
				items.add(table);
			} else if ("ul".equals(tag) || "ol".equals(tag)) {
				ListBox list = new ListBox(this);
				list.layout(child, width);
				// a list takes the whole width, so the block puts it on rows of its own
				list.count = width;
				items.add(list);
			} else if ("img".equals(tag)) {
				ImageBox image = new ImageBox(this);
				image.parseAttributes(child, width);
				items.add(image);
			} else if ("hr".equals(tag)) {
				BorderedBox rule = new BorderedBox(this);
				rule.layout(child, width);
				items.add(rule);
			} else if (isBlock(tag)) {
				addBlock(items, child, width, styles);
			} else {
				HashMap inner = parseStyle(child.getAttribute("style"), tagStyles(child, styles));
				items.addAll(buildItemList(preformatted, child, width, inner, link));
			}
		}
		return items;
	}

	private static boolean isBlock(String tag) {
		return "p".equals(tag) || "div".equals(tag) || "center".equals(tag) || "blockquote".equals(tag)
				|| "pre".equals(tag) || "li".equals(tag) || "dl".equals(tag) || "dt".equals(tag) || "dd".equals(tag)
				|| "form".equals(tag) || "td".equals(tag) || "th".equals(tag) || "tr".equals(tag)
				|| (tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6');
	}

	private void addBlock(ArrayList items, HtmlElement element, int width, HashMap styles) {
		BlockContainer block = new BlockContainer(this);
		block.applyStyleMap(element, tagStyles(element, styles));
		block.layout(element, width);
		items.add(block);
	}

	private static final String[] HEADING_SIZES = { "24pt", "18pt", "14pt", "12pt", "10pt", "8pt" };
	private static final String[] FONT_SIZES = { "8pt", "10pt", "12pt", "14pt", "18pt", "24pt", "36pt" };

	/**
	 * The styles the element's content inherits, with what the tag itself means (b, i, u, font,
	 * headings...) put over them.
	 */
	private HashMap tagStyles(HtmlElement element, HashMap styles) {
		HashMap map = styles == null ? new HashMap() : (HashMap) styles.clone();
		String tag = element.getTagName();
		if ("b".equals(tag) || "strong".equals(tag) || "th".equals(tag))
			map.put("font-weight", "bold");
		else if ("i".equals(tag) || "em".equals(tag) || "cite".equals(tag))
			map.put("font-style", "italic");
		else if ("u".equals(tag) || "ins".equals(tag))
			addDecoration(map, "underline");
		else if ("s".equals(tag) || "strike".equals(tag) || "del".equals(tag))
			addDecoration(map, "line-through");
		else if ("sup".equals(tag) || "sub".equals(tag))
			map.put("vertical-align", "sup".equals(tag) ? "super" : "sub");
		else if ("center".equals(tag))
			map.put("text-align", "center");
		else if ("pre".equals(tag) || "code".equals(tag) || "tt".equals(tag))
			map.put("font-family", "Monospaced");
		else if ("a".equals(tag) && element.getAttribute("href") != null)
			map.put("color", "#0000ff");
		else if ("font".equals(tag)) {
			if (!StrUtil.isNull(element.getAttribute("color")))
				map.put("color", element.getAttribute("color"));
			if (!StrUtil.isNull(element.getAttribute("face")))
				map.put("font-family", element.getAttribute("face"));
			String size = element.getAttribute("size");
			if (!StrUtil.isNull(size)) {
				try {
					int n = size.trim().startsWith("+") || size.trim().startsWith("-") ? 3 + Integer.parseInt(size.trim().replace("+", ""))
							: Integer.parseInt(size.trim());
					map.put("font-size", FONT_SIZES[Math.max(1, Math.min(7, n)) - 1]);
				} catch (NumberFormatException e) {
					// a size that is not a number leaves the font size as it is
				}
			}
		} else if (tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
			map.put("font-size", HEADING_SIZES[tag.charAt(1) - '1']);
			map.put("font-weight", "bold");
		}
		return map;
	}

	private static void addDecoration(HashMap map, String decoration) {
		String old = (String) map.get("text-decoration");
		map.put("text-decoration", StrUtil.isNull(old) || "none".equals(old) ? decoration : old + " " + decoration);
	}

	/**
	 * The properties of a style attribute ("name: value; ..."), names in lower case, put over a
	 * copy of the parent's properties.
	 */
	final HashMap parseStyle(String style, HashMap parent) {
		HashMap map = parent == null ? new HashMap() : (HashMap) parent.clone();
		if (StrUtil.isNull(style))
			return map;
		String[] declarations = style.split(";");
		for (int i = 0; i < declarations.length; i++) {
			int colon = declarations[i].indexOf(':');
			if (colon <= 0)
				continue;
			String name = declarations[i].substring(0, colon).trim().toLowerCase();
			String value = declarations[i].substring(colon + 1).replace("!important", "").trim();
			if (name.length() > 0 && value.length() > 0)
				map.put(name, value);
		}
		return map;
	}

	private static final String[][] SIZE_KEYWORDS = { { "xx-small", "7" }, { "x-small", "7.5" }, { "small", "10" },
			{ "medium", "12" }, { "large", "13.5" }, { "x-large", "18" }, { "xx-large", "24" }, { "thin", "1" },
			{ "thick", "3" } };

	/**
	 * A length in points: px and bare numbers count 0.75, pt 1, em 12, in 72, cm and mm by their
	 * size; a percentage gives its number. -1 when the value is missing or not a length.
	 */
	final int getSize(String value) {
		return getSize(value, -1, false);
	}

	/**
	 * As getSize(value), but with ofBase a percentage is that part of base.
	 */
	final int getSize(String value, int base, boolean ofBase) {
		if (StrUtil.isNull(value))
			return -1;
		String v = value.trim().toLowerCase();
		for (int i = 0; i < SIZE_KEYWORDS.length; i++)
			if (SIZE_KEYWORDS[i][0].equals(v))
				v = SIZE_KEYWORDS[i][1] + "pt";
		int end = 0;
		while (end < v.length() && (Character.isDigit(v.charAt(end)) || v.charAt(end) == '.' || v.charAt(end) == '-' || v.charAt(end) == '+'))
			end++;
		double number;
		try {
			number = Double.parseDouble(v.substring(0, end));
		} catch (NumberFormatException e) {
			return -1;
		}
		String unit = v.substring(end).trim();
		double points;
		if ("%".equals(unit))
			points = ofBase ? base * number / 100.0 : number;
		else if ("pt".equals(unit))
			points = number;
		else if ("em".equals(unit) || "rem".equals(unit) || "pc".equals(unit))
			points = number * 12;
		else if ("in".equals(unit))
			points = number * 72;
		else if ("cm".equals(unit))
			points = number * 72 / 2.54;
		else if ("mm".equals(unit))
			points = number * 72 / 25.4;
		else if ("px".equals(unit) || "".equals(unit))
			points = number * 0.75;
		else
			return -1;
		return (int) Math.round(points);
	}

	/**
	 * 2 for a percentage, 1 for a length with a unit or a bare number, 0 otherwise.
	 */
	final int parseUnit(String value) {
		if (StrUtil.isNull(value) || getSize(value) < 0 && !value.trim().startsWith("-"))
			return 0;
		return value.trim().endsWith("%") ? 2 : 1;
	}

	/**
	 * As parseUnit for a value with a unit; other values (a bare number, no value) give
	 * otherwise.
	 */
	final int parseUnitOr(String value, int otherwise) {
		if (StrUtil.isNull(value) || Character.isDigit(value.trim().charAt(value.trim().length() - 1)))
			return otherwise;
		int unit = parseUnit(value);
		return unit == 0 ? otherwise : unit;
	}

	/**
	 * A colour from #rgb, #rrggbb, rgb(r, g, b) or a colour name; null for none, transparent or a
	 * value that is not a colour.
	 */
	final Color parseColor(String value) {
		if (StrUtil.isNull(value))
			return null;
		String v = value.trim().toLowerCase();
		try {
			if (v.startsWith("#")) {
				String hex = v.substring(1);
				if (hex.length() == 3)
					hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
				return hex.length() == 6 ? new Color(Integer.parseInt(hex, 16)) : null;
			}
			if (v.startsWith("rgb")) {
				String[] parts = v.substring(v.indexOf('(') + 1, v.indexOf(')')).split(",");
				return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
			}
		} catch (RuntimeException e) {
			return null;
		}
		new NamedColors();
		String[] rgb = (String[]) NamedColors.colorMap.get(v);
		if (rgb == null)
			return null;
		return new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
	}

	/**
	 * The four border sides that the style's border properties give; sides it does not give are
	 * not drawn.
	 */
	final BorderColors parseBorder(HashMap styles) {
		return applyBorder(new BorderColors(this), styles);
	}

	private static final String[] SIDES = { "top", "right", "bottom", "left" };

	/**
	 * Puts the style's border properties (border, border-top ..., border-width, border-style,
	 * border-color) over the sides.
	 */
	final BorderColors applyBorder(BorderColors border, HashMap styles) {
		LineStyle[] sides = { border.borderTop, border.borderRight, border.borderBottom, border.borderLeft };
		String all = (String) styles.get("border");
		for (int i = 0; i < 4; i++) {
			if (!StrUtil.isNull(all))
				sides[i] = parseLine(all);
			String side = (String) styles.get("border-" + SIDES[i]);
			if (!StrUtil.isNull(side))
				sides[i] = parseLine(side);
		}
		String[] widths = fourSides((String) styles.get("border-width"));
		String[] kinds = fourSides((String) styles.get("border-style"));
		String[] colors = fourSides((String) styles.get("border-color"));
		for (int i = 0; i < 4; i++) {
			if (widths != null)
				sides[i].setThickness(lineWidth(widths[i]));
			if (kinds != null)
				sides[i].setType(lineKind(kinds[i]));
			if (colors != null)
				sides[i].setColor(parseColor(colors[i]));
		}
		border.borderTop = sides[0];
		border.borderRight = sides[1];
		border.borderBottom = sides[2];
		border.borderLeft = sides[3];
		return border;
	}

	/**
	 * A border side from "width style color" in any order; no style means no line. The LineStyle
	 * holds the line's kind as its type and its width as its thickness, as BorderPainter reads them.
	 */
	private LineStyle parseLine(String value) {
		int width = 2;
		int kind = -1;
		Color color = Color.black;
		String[] parts = value.trim().split("\\s+(?![^(]*\\))");
		for (int i = 0; i < parts.length; i++) {
			if (lineKind(parts[i]) != -2)
				kind = lineKind(parts[i]);
			else if (parseColor(parts[i]) != null)
				color = parseColor(parts[i]);
			else if (getSize(parts[i]) >= 0)
				width = lineWidth(parts[i]);
		}
		return new LineStyle(kind, width, color);
	}

	private int lineWidth(String value) {
		int width = getSize(value);
		return width == 0 && !value.trim().startsWith("0") ? 1 : Math.max(width, 0);
	}

	/** Line style of a border style name: -1 none, 0 solid, 1 dotted, 2 dashed; -2 for no name. */
	private static int lineKind(String value) {
		String v = value.trim().toLowerCase();
		if ("none".equals(v) || "hidden".equals(v))
			return -1;
		if ("solid".equals(v) || "double".equals(v) || "groove".equals(v) || "ridge".equals(v) || "inset".equals(v) || "outset".equals(v))
			return 0;
		if ("dotted".equals(v))
			return 1;
		if ("dashed".equals(v))
			return 2;
		return -2;
	}

	/** The values of a one- to four-value shorthand for top, right, bottom and left. */
	private static String[] fourSides(String value) {
		if (StrUtil.isNull(value))
			return null;
		String[] v = value.trim().split("\\s+(?![^(]*\\))");
		if (v.length == 1)
			return new String[] { v[0], v[0], v[0], v[0] };
		if (v.length == 2)
			return new String[] { v[0], v[1], v[0], v[1] };
		if (v.length == 3)
			return new String[] { v[0], v[1], v[2], v[1] };
		return new String[] { v[0], v[1], v[2], v[3] };
	}

	/**
	 * Alignment of an align or vertical-align value: 0 left or top, 1 centre or middle, 2 right or
	 * bottom, 3 justify.
	 */
	final int verticalAlignOf(String value) {
		String v = value == null ? "" : value.trim().toLowerCase();
		if ("center".equals(v) || "middle".equals(v))
			return 1;
		if ("right".equals(v) || "bottom".equals(v))
			return 2;
		if ("justify".equals(v))
			return 3;
		return 0;
	}

	static int verticalAlignOf(HtmlLayout layout, String value) {
		return layout.verticalAlignOf(value);
	}

	/**
	 * The four sides of a margin or padding shorthand.
	 */
	final Spacing spacingOf(String value) {
		Spacing spacing = new Spacing(this);
		String[] v = fourSides(value);
		if (v != null) {
			spacing.top = getSize(v[0]);
			spacing.right = getSize(v[1]);
			spacing.bottom = getSize(v[2]);
			spacing.left = getSize(v[3]);
		}
		return spacing;
	}

	static Spacing spacingOf(HtmlLayout layout, String value) {
		return layout.spacingOf(value);
	}

	/**
	 * The background image of the style (background-image or background with url(...)), or url
	 * when the style has none: its address in text, in flagged whether it is stretched
	 * (background-size), and its horizontal and vertical alignment (background-position) in start
	 * and end. Null when there is no image.
	 */
	final Token backgroundOf(HashMap styles, String url) {
		String background = (String) styles.get("background-image");
		if (StrUtil.isNull(background))
			background = (String) styles.get("background");
		String image = url;
		if (!StrUtil.isNull(background) && background.indexOf("url(") >= 0) {
			int start = background.indexOf("url(") + 4;
			int end = background.indexOf(')', start);
			image = background.substring(start, end < 0 ? background.length() : end).trim().replace("\"", "").replace("'", "");
		}
		if (StrUtil.isNull(image))
			return null;
		Token token = new Token(this);
		token.text = image;
		String size = (String) styles.get("background-size");
		token.flagged = !StrUtil.isNull(size) && !"auto".equalsIgnoreCase(size.trim());
		String position = (String) styles.get("background-position");
		String[] words = (StrUtil.isNull(position) ? StrUtil.isNull(background) ? "" : background : position).toLowerCase().split("\\s+");
		for (int i = 0; i < words.length; i++) {
			if ("right".equals(words[i]))
				token.start = 2;
			else if ("bottom".equals(words[i]))
				token.end = 2;
			else if ("center".equals(words[i])) {
				if (token.start == 0)
					token.start = 1;
				if (token.end == 0)
					token.end = 1;
			}
		}
		return token;
	}

	static Token backgroundOf(HtmlLayout layout, HashMap styles, String url) {
		return layout.backgroundOf(styles, url);
	}
}
