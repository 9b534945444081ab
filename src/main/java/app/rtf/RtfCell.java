/*
 * Holds one table cell's position, size, six borders, alignment, font and text, and writes them as
 * an RTF cell definition followed by the cell's paragraph. A caller fills the setters and then
 * calls writeTo, which emits the merge marker, padding, vertical alignment, borders, shading and
 * right edge first, then paragraph formatting, the font run and the escaped text ending in \cell.
 * All six borders and the font name must be non-null before writeTo runs, because each is
 * dereferenced without a check.
 */
package app.rtf;

public class RtfCell {
	private byte topBorderType = 0;
	private byte bottomBorderType = 0;
	private RtfBorder borderTop;
	private RtfBorder borderBottom;
	private RtfBorder borderLeft;
	private RtfBorder borderRight;
	private RtfBorder borderDiagDown;
	private RtfBorder borderDiagUp;
	private int x;
	private int y;
	private int width;
	private int height;
	private int cellFlag;
	private int spanFlag;
	private int verticalAlign;
	private int horizontalAlign;
	private int leftIndent;
	private int rightIndent;
	private int fontSize;
	private int fontNumber;
	private int fontStyle;
	private String fontName;
	private String text;
	private boolean underline;
	private boolean strike;
	private int color;
	private int shading;
	private int lineSpacing;
	private int spacingMode;
	public int index;
	private boolean noShading;
	private int colSpan;
	/**
	 * Number of row edges the cell covers, set during table layout; writeTo does not read it.
	 */
	private int mergeCount;
	/**
	 * Chooses the vertical merge marker in writeTo: 2 and 3 write \clvmgf, 5 writes \clvmrg, and
	 * any other value writes nothing.
	 */
	private int mergeType;
	/**
	 * False by default, which makes writeTo emit \nowwrap.
	 */
	private boolean wrapText;

	public RtfCell() {
		this.width = 0;
		this.height = 0;
		this.cellFlag = 0;
		this.spanFlag = 0;
		this.horizontalAlign = 0;
		this.verticalAlign = 0;
		this.leftIndent = 0;
		this.rightIndent = 0;
		// Size in points: it is written doubled as \fs and also feeds the \sl line spacing
		// formula.
		this.fontSize = 10;
		this.fontNumber = 0;
		this.fontStyle = 0;
		this.fontName = "";
		this.color = 0;
		this.shading = 0;
		// Added to the font size when computing \sl; with both defaults the result is \sl-4200.
		this.lineSpacing = 200;
		this.spacingMode = 1;
		this.index = 0;
		this.colSpan = 0;
		this.mergeCount = 0;
		this.mergeType = 0;
		this.wrapText = false;
		this.underline = false;
		this.strike = false;
	}

	public final void setBorderTop(RtfBorder borderInfo) {
		this.borderTop = borderInfo;
	}

	public final RtfBorder getBorderTop() {
		return this.borderTop;
	}

	public final void setBorderBottom(RtfBorder borderInfo) {
		this.borderBottom = borderInfo;
	}

	public final RtfBorder getBorderBottom() {
		return this.borderBottom;
	}

	public final void setBorderLeft(RtfBorder borderInfo) {
		this.borderLeft = borderInfo;
	}

	public final RtfBorder getBorderLeft() {
		return this.borderLeft;
	}

	public final void setBorderRight(RtfBorder borderInfo) {
		this.borderRight = borderInfo;
	}

	public final RtfBorder getBorderRight() {
		return this.borderRight;
	}

	public final void setBorderDiagDown(RtfBorder borderInfo) {
		this.borderDiagDown = borderInfo;
	}

	public final RtfBorder getBorderDiagDown() {
		return this.borderDiagDown;
	}

	public final void setBorderDiagUp(RtfBorder borderInfo) {
		this.borderDiagUp = borderInfo;
	}

	public final RtfBorder getBorderDiagUp() {
		return this.borderDiagUp;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final int getX() {
		return this.x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final int getY() {
		return this.y;
	}

	public final void setWidth(int w) {
		this.width = w;
	}

	public final int getWidth() {
		return this.width;
	}

	public final void setHeight(int h) {
		this.height = h;
	}

	public final int getHeight() {
		return this.height;
	}

	public final void setCellFlag(int cFlag) {
		this.cellFlag = cFlag;
	}

	public final void setSpanFlag(int sFlag) {
		this.spanFlag = sFlag;
	}

	public final void setVerticalAlign(int vA) {
		this.verticalAlign = vA;
	}

	public final int getVerticalAlign() {
		return this.verticalAlign;
	}

	public final void setHorizontalAlign(int hA) {
		this.horizontalAlign = hA;
	}

	public final int getHorizontalAlign() {
		return this.horizontalAlign;
	}

	public final void setFontSize(int fs) {
		this.fontSize = fs;
	}

	public final int getFontSize() {
		return this.fontSize;
	}

	public final void setFontStyle(int fs) {
		this.fontStyle = fs;
	}

	public final int getFontStyle() {
		return this.fontStyle;
	}

	public final void setFontNumber(int fn) {
		this.fontNumber = fn;
	}

	public final int getFontNumber() {
		return this.fontNumber;
	}

	public final void setFontName(String str) {
		this.fontName = str;
	}

	public final void setUnderline(boolean underline) {
		this.underline = underline;
	}

	public final void setStrike(boolean strike) {
		this.strike = strike;
	}

	public final void setText(String str) {
		this.text = str;
	}

	public final void setColor(int c) {
		this.color = c;
	}

	public final int getColor() {
		return this.color;
	}

	public final void setShading(int c) {
		this.shading = c;
	}

	public final int getShading() {
		return this.shading;
	}

	public final void setNoShading(boolean noShading) {
		this.noShading = noShading;
	}

	public final boolean getNoShading() {
		return this.noShading;
	}

	public final void setLineSpacing(int ls) {
		this.lineSpacing = ls;
	}

	public final void setColSpan(int colSpanSet) {
		this.colSpan = colSpanSet;
	}

	public final void setMergeCount(int mergeSet) {
		this.mergeCount = mergeSet;
	}

	public final int getMergeCount() {
		return this.mergeCount;
	}

	public final void setMergeType(int type) {
		this.mergeType = type;
	}

	public final void setWrapText(boolean wrapText) {
		this.wrapText = wrapText;
	}

	public final void writeTo(RtfOutput out) {
		// Merge types 0 and 1 fall to the default branch, so a cell merged only horizontally
		// writes no merge keyword here.
		switch(this.mergeType) {
		case 2: {
			out.writeText("\\clvmgf");
			break;
		}
		case 5: {
			out.writeText("\\clvmrg");
			break;
		}
		case 3: {
			out.writeText("\\clvmgf");
			break;
		}
		default: break;
		}
		// Padding keywords are repeated for every cell: left and right padding are set to zero,
		// with padding units given as twips.
		out.writeText("\\trpaddl0\\trpaddr0\\trpaddfl3\\trpaddfr3");
		out.writeText(" ");
		// 0 maps to top, 1 to center and 2 to bottom; any other value also falls back to top.
		switch(this.verticalAlign) {
		case 0: {
			out.writeText("\\clvertalt");
			break;
		}
		case 1: {
			out.writeText("\\clvertalc");
			break;
		}
		case 2: {
			out.writeText("\\clvertalb");
			break;
		}
		default: {
			out.writeText("\\clvertalt");
			break;
		}}
		// Each border is written only when its style is not -1, so -1 means no border on that
		// side. A null border object throws NullPointerException here.
		if (this.borderTop.getStyle() != -1) {
			out.writeText("\\clbrdrt");
			this.borderTop.write(out);
			out.writeText(" ");
		}
		if (this.borderBottom.getStyle() != -1) {
			out.writeText("\\clbrdrb");
			this.borderBottom.write(out);
			out.writeText(" ");
		}
		if (this.borderLeft.getStyle() != -1) {
			out.writeText("\\clbrdrl");
			this.borderLeft.write(out);
			out.writeText(" ");
		}
		if (this.borderRight.getStyle() != -1) {
			out.writeText("\\clbrdrr");
			this.borderRight.write(out);
			out.writeText(" ");
		}
		if (this.borderDiagDown.getStyle() != -1) {
			out.writeText("\\cldgll");
			this.borderDiagDown.write(out);
			out.writeText(" ");
		}
		if (this.borderDiagUp.getStyle() != -1) {
			out.writeText("\\cldglu");
			this.borderDiagUp.write(out);
			out.writeText(" ");
		}
		// noShading is false unless set, so by default \clcbpat is written with the shading index,
		// which is 0 unless changed.
		if (!this.noShading) {
			out.writeText("\\clcbpat");
			out.writeInt(this.shading);
		}
		// \clftsWidth3 gives the width in twips. \cellx takes the cell's right edge, x + width, so
		// x=100 and width=300 write the scaled value of 400.
		out.writeText("\\clftsWidth3\\clwWidth");
		out.writeScaled(width);
		out.writeText(" ");
		out.writeText("\\cellx");
		out.writeScaled(x + width);
		out.writeText("\\pard");
		out.writeText("\\plain");
		out.writeText(" ");
		// A right-to-left paragraph is requested only when the output path is exactly "Arabic".
		if (out.getPath().equals("Arabic")) {
			out.writeText("\\rtlpar");
			out.writeText(" ");
		}
		if (this.underline) {
			out.writeText("\\ul");
			out.writeText(" ");
		}
		if (this.strike) {
			out.writeText("\\strike");
			out.writeText(" ");
		}
		// The constructor sets 0, so a cell left at the default is centered; 1 is left, 2 right, 3
		// justified, and any other value is left.
		switch(this.horizontalAlign) {
		case 0: {
			out.writeText("\\qc");
			break;
		}
		case 1: {
			out.writeText("\\ql");
			break;
		}
		case 2: {
			out.writeText("\\qr");
			break;
		}
		case 3: {
			out.writeText("\\qj");
			break;
		}
		default:
			out.writeText("\\ql");
			break;
		}
		out.writeText(" ");
		out.writeText("\\li");
		out.writeScaled(leftIndent);
		out.writeText("\\ri");
		out.writeScaled(rightIndent);
		out.writeText("\\sl");
		int i = 0;
		// exact line spacing in negative twips
		i = (fontSize + lineSpacing) * -20;
		// For this one font name, 40 more twips are subtracted, which makes the exact line taller.
		// A null fontName throws NullPointerException here.
		if (this.fontName.equals("맑은 고딕")) {
			i -= 40;
		}
		// Small fonts get part of the spacing back. With fontSize 8 and lineSpacing 200: (8 + 200)
		// * -20 = -4160, plus 800 gives -3360. With fontSize 10 the value stays -4200.
		if ((this.fontSize < 10) && (this.lineSpacing > 0)) {
			i += this.lineSpacing * 4;
		}
		out.writeInt(i);
		// \slmult0 means \sl is not a multiple of single spacing, so a negative \sl is read as an
		// exact height.
		out.writeText("\\slmult");
		out.writeInt(0);
		out.writeText("\\intbl");
		if (!this.wrapText) out.writeText("\\nowwrap");
		out.writeText("\\f");
		out.writeInt(this.fontNumber);
		out.writeText("\\fs");
		// RTF counts font size in half-points, so size 10 is written as \fs20.
		out.writeInt(this.fontSize * 2);
		// 1 is bold, 2 italic, and 3 both; any other style adds nothing.
		switch(this.fontStyle) {
		case 1: {
			out.writeText("\\b");
			break;
		}
		case 2: {
			out.writeText("\\i");
			break;
		}
		case 3: {
			out.writeText("\\b");
			out.writeText("\\i");
			break;
		}
		default: break;
		}
		// Every cell condenses its character spacing by 3 twips.
		out.writeText("\\expnd");
		out.writeInt(0);
		out.writeText("\\expndtw");
		out.writeInt(-3);
		out.writeText("\\cf");
		out.writeInt(this.color);
		out.writeText(" ");
		// Null or empty text escapes to an empty string, so the cell is still closed with \cell.
		out.writeText(RtfUtil.escapeRtfNoTerminator(text));
		out.writeText("\\cell");
		out.writeText(" ");
	}
}
