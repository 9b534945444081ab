/*
 * Models one table cell. It reads the cell's size, spans, colors, alignment, background image and
 * padding from HTML attributes and CSS, and lays the cell's content out as a nested
 * BlockContainer. parseAttributes fills the fields and, for cells holding images or an unsized
 * table, calls layoutNested to size the cell from its content. draw paints the optional background
 * image when printing and then the nested content. Together with measureHeight, draw uses filled
 * and selected to continue a cell that crosses boundY on a later call.
 */
package app.htmltext;

import app.dom.HtmlElement;

import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.repository.item.ImageColumnItem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.HashMap;
import java.util.Hashtable;

class TableCellBox extends StyledTextRun {
	public HtmlElement element = null;
	public int colSpan = 1;
	public int rowSpan = 1;
	public int leftOffset = 0;
	public int topOffset = 0;
	public int hAlign2 = 0;
	// 1 = middle, 2 = bottom
	public int vAlign = 1;
	/**
	 * Each side defaults to 1, and the per-side CSS properties below also never go under 1.
	 */
	public int paddingTop = 1;
	public int paddingRight = 1;
	public int paddingBottom = 1;
	public int paddingLeft = 1;
	public Color bgColor = null;
	/**
	 * These four hold the background image token from backgroundOf: the text is the image value,
	 * flagged picks scaled over original size, and start and end become the image's alignment in
	 * draw.
	 */
	String borderText = "";
	boolean borderFlagged = false;
	int borderStart = 0;
	int borderEnd = 0;
	public BorderColors borderColors = null;
	public BlockContainer nestedTable = null;
	public int cachedWidth = -1;
	public int cachedHeight= -1;
	public boolean widthFixed = false;
	public boolean heightFixed = false;
	
	final HtmlLayout htmlLayout;

	TableCellBox(HtmlLayout htmlLayout) {
		super(htmlLayout);
		this.htmlLayout = htmlLayout;
	}

	public final void parseAttributes(HtmlElement cellElement, int maxWidth, HashMap cellStyle) {
		super.initialize(cellElement, maxWidth);
		HashMap tdMap = null;
		if (cellStyle != null) {
			// A copy, so removing skiprow leaves the caller's map untouched.
			tdMap = (HashMap) cellStyle.clone();
			tdMap.remove("skiprow");
		}
		element = cellElement;
		applyStyleMap(cellElement,tdMap);
		// Zero means no explicit size; the nested-layout test at the end depends on count still
		// being 0.
		count = depth = 0;
		HashMap styleMap = htmlLayout.parseStyle(cellElement.getAttribute("style"), null);
		// The attribute is read first and a CSS width overrides it; either one clears visible, as
		// a height clears enabled.
		if (!StrUtil.isNull(cellElement.getAttribute("width"))) {
			count = htmlLayout.getSize(cellElement.getAttribute("width"), maxWidth, true);
			visible = false;
		}
		if (!StrUtil.isNull((String) styleMap.get("width"))) {
			count = htmlLayout.getSize((String) this.styleMap.get("width"), maxWidth, true);
			visible = false;
		}
		if (!StrUtil.isNull(cellElement.getAttribute("height"))) {
			depth = htmlLayout.getSize(cellElement.getAttribute("height"), maxWidth, true);
			enabled = false;
		}
		if (!StrUtil.isNull((String) styleMap.get("height"))) {
			depth = htmlLayout.getSize((String) this.styleMap.get("height"));
			enabled = false;
		}

		if (!StrUtil.isNull(cellElement.getAttribute("colspan"))) {
			// A non-numeric value throws NumberFormatException out of this method.
			colSpan =new Integer(cellElement.getAttribute("colspan"));
		}
		if (!StrUtil.isNull(cellElement.getAttribute("rowspan"))) {
			rowSpan =new Integer(cellElement.getAttribute("rowspan"));
		}

		borderColors = htmlLayout.parseBorder(this.styleMap);
		borderColors = htmlLayout.applyBorder(borderColors, styleMap);

		if (!StrUtil.isNull(cellElement.getAttribute("bgcolor")))
			bgColor = htmlLayout.parseColor(cellElement.getAttribute("bgcolor"));
		if (!StrUtil.isNull((String) this.styleMap.get("background-color")))
			bgColor = htmlLayout.parseColor((String) this.styleMap.get("background-color")); 
		// The background shorthand applies only when neither bgcolor nor background-color gave a
		// color.
		if ((bgColor == null)&&!StrUtil.isNull((String) this.styleMap.get("background")))
			bgColor = htmlLayout.parseColor((String) this.styleMap.get("background"));
		if (bgColor != null)
			highlightTransparent = false;
        
        if (!StrUtil.isNull(cellElement.getAttribute("valign")))
            vAlign = htmlLayout.verticalAlignOf(cellElement.getAttribute("valign"));
        if (!StrUtil.isNull((String) this.styleMap.get("vertical-align")))
            vAlign = htmlLayout.verticalAlignOf((String) this.styleMap.get("vertical-align")); 

        if (!StrUtil.isNull(cellElement.getAttribute("align")))
        	hAlign2 = htmlLayout.verticalAlignOf(cellElement.getAttribute("align"));
        if (!StrUtil.isNull((String) this.styleMap.get("text-align")))
        	hAlign2 = htmlLayout.verticalAlignOf((String) this.styleMap.get("text-align")); 

		String bgUrl = "";
		// A background image is looked for only when the cell has no color; the background
		// attribute becomes the default passed to backgroundOf.
		if (bgColor == null) {
			if (!StrUtil.isNull((bgUrl = cellElement.getAttribute("background"))))
				borderText = bgUrl;
			Token bgImg = htmlLayout.backgroundOf(this.styleMap, borderText);
			if (bgImg != null) {
				this.borderText = bgImg.text;
				this.borderFlagged = bgImg.flagged;
				this.borderStart = bgImg.start;
				this.borderEnd = bgImg.end;
			}
		}
		String pad;
		if (!StrUtil.isNull((pad = (String) this.styleMap.get("padding")))) {
			Spacing spacing = htmlLayout.spacingOf(pad);
			this.paddingTop = spacing.top;
			this.paddingRight = spacing.right;
			this.paddingBottom = spacing.bottom;
			this.paddingLeft = spacing.left;
		}
        if (!StrUtil.isNull((pad = (String) this.styleMap.get("padding-top")))) {
            this.paddingTop = Math.max(htmlLayout.getSize(pad), 1);
        }
        if (!StrUtil.isNull((pad = (String) this.styleMap.get("padding-right")))) {
            this.paddingRight = Math.max(htmlLayout.getSize(pad), 1);
        }
        if (!StrUtil.isNull((pad = (String) this.styleMap.get("padding-bottom")))) {
            this.paddingBottom = Math.max(htmlLayout.getSize(pad), 1);
        }
        if (!StrUtil.isNull((pad = (String) this.styleMap.get("padding-left")))) {
            this.paddingLeft = Math.max(htmlLayout.getSize(pad), 1);
        }

		boolean hasImg = false, hasTable = false;
		if (cellElement.getElementsByTagName("IMG").size() > 0) {
			hasImg = true;
		}
		if (cellElement.getElementsByTagName("TABLE").size() > 0) {
			hasTable = true;
		}
		// Content is laid out against the full maxWidth, then the cell narrows to the nested width
		// plus horizontal padding: a nested width of 180 with padding 1 and 1 gives 182.
		if (hasImg || (count ==0 && hasTable)) {
			count = maxWidth;
			this.layoutNested();
			if (nestedTable != null)
				count = nestedTable.count + this.paddingLeft + this.paddingRight;
		}

	}

	public final void layoutNested() {
		// Inner space excludes padding and never goes negative: count 200 with left and right
		// padding 4 gives 192.
		int nestedWidth = Math.max(count - paddingLeft - paddingRight, 0);
		int nestedHeight = Math.max(depth - paddingTop - paddingBottom, 0);
		int savedMaxWidth = htmlLayout.maxWidth;
		// The shared maxWidth is lowered by the vertical padding for the nested layout only, and
		// is restored at the end of this method.
		htmlLayout.maxWidth -= paddingTop + paddingBottom;
		nestedTable = new BlockContainer(htmlLayout);
		nestedTable.applyStyleMap(element, styleMap);
		nestedTable.layout(element, nestedWidth);
		if (nestedTable != null) {
			if (hAlign2 == 0
					&& nestedTable.align2 > 0)
				hAlign2 = nestedTable.align2;
			// The cell grows only when its content is taller: depth 50 with padding 1 and 1 leaves
			// 48, so a nested depth of 60 makes depth 62.
			if (!(nestedHeight >= nestedTable.depth))
				this.depth = nestedTable.depth + paddingTop + paddingBottom;
		}
		htmlLayout.maxWidth = savedMaxWidth;
	}

	@Override
	public final int draw(Graphics2D g, int x, int y, int boundY, double zoomVal, boolean toPrinter) {
		if (filled)
			return y;
		int cellHeight = y;
		if (nestedTable != null) {
			int nestedX = x + paddingLeft;
			// A cell continued from an earlier overflow resumes at its top without the top
			// padding.
			int nestedY = y + (selected ? 0 : paddingTop);
			int maxSpace=boundY-y;
			if (toPrinter) {
				// Alignment applies only on the first pass with room to spare: maxSpace 100 and
				// nested depth 40 put the content at y+30 for middle and y+60 for bottom.
				if (!selected && maxSpace > paddingTop + nestedTable.depth
						+ paddingBottom) {
					if (vAlign == 1)
						nestedY = y + (maxSpace - nestedTable.depth) / 2;
					else if (vAlign == 2)
						nestedY = y + (maxSpace - nestedTable.depth);
				}

				if (!StrUtil.isNull(borderText)) {
					// The background image is inset by 1 on each side and sized to the space left
					// above boundY.
					ImageColumnItem imageColumnItem = new ImageColumnItem(
							"IMAGECOLUMN", "", new Point(0, 0),
							new Point(this.count - 2, maxSpace - 2),
							Color.black, new Hashtable(), true,
							Color.white, true, "", null, 0, 0, false, false, 0, 0,
							0, "", "", "", "", 0, false, "", new Hashtable(), "",
							"H", new Hashtable(), false, 0);
					imageColumnItem.setUbiViewer(htmlLayout.viewerOf());
					imageColumnItem.setWidth(this.count - 2);
					imageColumnItem.setHeight(maxSpace - 2);
					imageColumnItem.setValue(this.borderText);
					imageColumnItem.setIsHtmlItem(true);
					if (borderFlagged) {
						imageColumnItem.setOriginalSize(false);
						imageColumnItem.setFixedRate(true);
					} else {
						imageColumnItem.setOriginalSize(true);
						imageColumnItem.setFixedRate(true);
					}
					imageColumnItem.setHAlign(this.borderStart);
					imageColumnItem.setVAlign(this.borderEnd);

					imageColumnItem.setBorderProps(imageColumnItem
							.makeBorderProperties());
					imageColumnItem.drawAtPrint(g, x + 1, y + 1, zoomVal);
				}
			}

			cellHeight = nestedTable.draw(g, nestedX, nestedY, boundY, zoomVal, toPrinter);
			// The nested content overflowed, so the cell stays unfilled and marked selected for
			// the next call.
			if (nestedTable.selected) {
				this.selected = true;
				this.filled = false;
				this.borderWidth = 0;
				return cellHeight;
			}
		} else
			cellHeight += depth;
		filled = true;
		selected = false;
		this.borderWidth = 0;
		return cellHeight;
	}

	@Override
	public final int measureHeight() {
		if (this.filled)
			return 0;
		int ret = depth;
		// A continuing cell needs the nested remainder plus its bottom padding.
		if (nestedTable != null && this.selected)
			ret = nestedTable.measureHeight() + paddingBottom;
		return ret;
	}

}
