/*
 * Lays out an HTML list as rows, where each row is a marker run followed by the laid-out children
 * of one li element. It draws those rows page by page. layout picks the marker style and the
 * starting number, builds the rows and stretches every cell to its row's height. draw then paints
 * rows from a resume index kept in borderWidth. When a row does not fit, draw saves that index, so
 * a later draw continues from it and measureHeight sums only the rows still left.
 */
package app.htmltext;

import com.quadebex.common.util.StrUtil;

import app.collection.ElementList;
import app.dom.HtmlElement;

import java.awt.Graphics2D;
import java.util.ArrayList;

class ListBox extends RenderElement {

	final HtmlLayout context;

	public int listStyleType = 0;// list类型
	public int itemNumber = 0;
	public ArrayList rows = null;
	public int[] rowHeights = null;

	ListBox(HtmlLayout htmlLayout) {
		super(htmlLayout);
		this.context = htmlLayout;
	}

	public final void layout(HtmlElement listElement, int width) {// listElement用于存放列表数据元素,width宽度，指<ul>标签的宽度
		// The align field is reused here to keep the list's width.
		this.align = width;
		this.applyStyle(listElement);

		String styleType = (String) this.styleMap.get("list-style-type");

		if (styleType != null) {
			styleType = styleType.trim();
			if ("decimal".equalsIgnoreCase(styleType)) {
				this.listStyleType = 1;
			} else if ("decimal-leading-zero".equalsIgnoreCase(styleType)) {
				this.listStyleType = 2;
			} else if ("lower-alpha".equalsIgnoreCase(styleType)) {
				this.listStyleType = 3;
			} else if ("lower-greek".equalsIgnoreCase(styleType)) {
				this.listStyleType = 4;
			} else if ("lower-roman".equalsIgnoreCase(styleType)) {
				this.listStyleType = 5;
			} else if ("upper-alpha".equalsIgnoreCase(styleType)) {
				this.listStyleType = 6;
			} else if ("upper-roman".equalsIgnoreCase(styleType)) {
				this.listStyleType = 7;
			} else if ("disc".equalsIgnoreCase(styleType)) {
				this.listStyleType = 11;
			} else if ("circle".equalsIgnoreCase(styleType)) {
				this.listStyleType = 12;
			} else if ("square".equalsIgnoreCase(styleType)) {
				this.listStyleType = 13;
			}
		}

		// A missing or unrecognised list-style-type leaves the code at 0, so the tag decides: ol
		// gets decimal numbers, and any other tag gets disc bullets.
		if (this.listStyleType == 0) {
			if ("ol".equalsIgnoreCase(listElement.getTagName())) {
				this.listStyleType = 1;// decimal
			} else {
				this.listStyleType = 11;// disc
			}
		}

		String vStart = null;
		vStart = listElement.getAttribute("start");// 获取需要开始的位置

		// createMarker increments itemNumber before use, so the start value is stored one lower.
		// For example, start="5" is stored as 4 and the first marker shows 5. A value of zero or
		// below resets to 0, so the first marker shows 1. A value that does not parse keeps the
		// previous itemNumber.
		if (!StrUtil.isNull(vStart)) {
			vStart = vStart.trim();
			try {
				this.itemNumber = new Integer(vStart);
			} catch (Exception ex) {
				// 无效的start值，保留当前序号
			}

			if (this.itemNumber > 0) {
				this.itemNumber--;
			} else {
				this.itemNumber = 0;
			}
		}

		HtmlElement element;
		ElementList childElements = listElement.getChildren();// 子元素
		ArrayList arrayList = null;

		if ((childElements != null) && (childElements.size() > 0)) {// 不为空的话
			this.rows = new ArrayList();

			for (int i = 0; i < childElements.size(); ++i) {
				element = childElements.get(i);

				// Only li children become rows, and each of them consumes one number. Other child
				// tags are skipped without a marker.
				if ("li".equalsIgnoreCase(element.getTagName())) {// 如果是li标签
					if (this.rows == null) {
						this.rows = new ArrayList();
					}

					ArrayList linkList = new ArrayList();
					StyledTextRun marker = this.createMarker();// 获取数字或字符等符号
					linkList.add(marker);

					// 开始建立区块,显示List内容
					BlockContainer child = new BlockContainer(this.context);
					child.applyStyleMap(element, this.styleMap);
					// The block gets the width left after the marker's fixed 32 units.
					child.layout(element, width - marker.count);

					if (child.children != null) {
						for (int j = 0; j < child.children.size(); ++j)
							linkList.add(child.children.get(j));
					}

					this.rows.add(linkList);
				}
			}
		}

		// Each row's height is the largest depth of its cells. Every cell in the row is set to
		// that height, and the list depth is the sum of all rows.
		if (this.rows != null) {// 计算每行高度
			arrayList = null;
			RenderElement cell = null;
			int height = 0;
			int maxHeight = 0;
			int k = 0;
			this.depth = 0;
			this.rowHeights = new int[this.rows.size()];

			for (int j = 0; j < this.rows.size(); ++j) {
				arrayList = (ArrayList) this.rows.get(j);
				maxHeight = 0;

				for (k = 0; k < arrayList.size(); ++k) {
					cell = (RenderElement) arrayList.get(k);
					maxHeight = Math.max(maxHeight, cell.depth);
				}

				this.rowHeights[j] = maxHeight;

				for (k = 0; k < arrayList.size(); ++k) {
					cell = (RenderElement) arrayList.get(k);
					cell.depth = maxHeight;
				}

				this.depth += maxHeight;
			}
		}
	}

	@Override
	public final int draw(Graphics2D graphics, int posX, int posY,
			int pageBottom, double scale, boolean paint) {
		this.filled = true;
		int lineBottom = 0;

		if (this.rows != null) {
			ArrayList list = null;
			RenderElement element = null;
			int offsetY = 0;
			int startX = posX;
			int offsetX = 0;

			// borderWidth is the first row not yet drawn: 0 on the first call, or the row index
			// saved when an earlier page ran out of space.
			for (int j = this.borderWidth; j < this.rows.size(); ++j) {
				// A row whose stored height would pass pageBottom is deferred whole. Its index is
				// saved, and the unchanged posY is returned.
				if (posY + this.rowHeights[j] > pageBottom) {
					this.selected = true;
					this.filled = false;
					this.borderWidth = j;
					lineBottom = posY;
					return lineBottom;
				}

				list = (ArrayList) this.rows.get(j);
				offsetX = startX;

				for (int k = 0; k < list.size(); ++k) {
					element = (RenderElement) list.get(k);
					lineBottom = element.draw(graphics, offsetX, posY,
							pageBottom, scale, paint);
					// Cells sit side by side, each moved right by the previous cell's count, so
					// the marker's 32 units come first.
					offsetX += element.count;

					if (k == list.size() - 1) {
						offsetY = lineBottom;
					}
				}

				// Only the last cell's result moves the row down. A negative result means that
				// cell could not finish on this page, so the row index is saved and -1 is
				// returned.
				if (offsetY < 0) {
					this.selected = true;
					this.filled = false;
					this.borderWidth = j;
					return -1;
				}

				posY = offsetY;
			}

			lineBottom = posY;
		} else {
			lineBottom = posY;
		}

		return lineBottom;
	}

	@Override
	public final int measureHeight() {
		// A fully drawn list needs no more height. Otherwise the height left is the sum of
		// rowHeights from the saved resume row onward.
		if (this.filled) {
			return 0;
		} else {
			int height = 0;

			for (int i = this.borderWidth; i < this.rows.size(); ++i) {
				height += this.rowHeights[i];
			}

			return height;
		}
	}

	private StyledTextRun createMarker() {// 获取列表框里可用显示的东西，数字或标号字符
		// Every marker is a 32-wide, 19-deep run with a right margin of 4. Bullet styles still
		// advance itemNumber.
		StyledTextRun item = new StyledTextRun(this.context);
		item.count = 32;
		item.depth = 19;
		item.rightMargin = 4;
		item.hAlign = 2;
		item.vAlign = 0;
		++this.itemNumber;
		int charCode = 64;

		switch (this.listStyleType) {
		case 1:// decimal
			item.text = this.itemNumber + ".";
			break;
		case 2:// decimal-leading-zero
			if (this.itemNumber < 10) {
				item.text = "0" + this.itemNumber + ".";
			} else {
				item.text = this.itemNumber + ".";
			}

			break;
		case 3:// lower-alpha
			charCode = 96;

			if (this.itemNumber > 26) {
				this.itemNumber = 1;
			}

			// Letters are offset from charCode, so itemNumber 3 gives charCode + 3. Once past 26,
			// itemNumber itself is reset to 1, so numbering restarts at the first letter and
			// continues from there.
			item.text = (char) (charCode + this.itemNumber) + ".";
			break;
		case 4:// lower-greek
			charCode = 944;

			// For itemNumber 25, prefixIndex=1 and letterIndex=1 give char 945 twice.
			int prefixIndex = (this.itemNumber - 1) / 24;
			// The letters cycle every 24 numbers, and a prefix letter counts the completed cycles.
			// For example, itemNumber 30 gives prefixIndex 1 and letterIndex 6, so the chars are
			// 945 then 950.
			int letterIndex = (this.itemNumber - 1) % 24 + 1;
			item.text = "";

			if (prefixIndex > 0) {
				item.text += (char) (charCode + prefixIndex);
			}

			item.text += (char) (charCode + letterIndex) + ".";
			break;
		case 5:// lower-roman
			item.text = this.toRoman(this.itemNumber).toLowerCase() + ".";
			break;
		case 6:// upper-alpha
			charCode = 64;

			if (this.itemNumber > 26) {
				this.itemNumber = 1;
			}

			item.text = (char) (charCode + this.itemNumber) + ".";
			break;
		case 7:// upper-roman
			item.text = this.toRoman(this.itemNumber) + ".";
			break;
		case 11:// disc
			item.text = "•";
			break;
		case 12:// circle
			item.text = "◦";
			break;
		case 13:// square
			item.text = "▪";
			break;
		}

		return item;
	}

	private String toRoman(int number) {
		// The greedy subtraction takes the largest value first: 49 gives XL (40), then IX (9),
		// giving XLIX. A number of zero gives an empty string.
		int[] values = new int[] { 50, 40, 10, 9, 5, 4, 1 };
		String[] numerals = new String[] { "L", "XL", "X", "IX", "V", "IV", "I" };
		StringBuilder builder = new StringBuilder();
		int remaining = number;
		int count = values.length;

		for (int i = 0; i < count; ++i) {
			while (remaining >= values[i]) {
				builder.append(numerals[i]);
				remaining -= values[i];
			}
		}
		return builder.toString();
	}

}
