package css;

import java.awt.Color;
import java.awt.Font;

//================================= TextStyle2 =================================*/

public class TextStyle2 {
	private String label = "";
	private String fontName;
	private int fontStyle;
	private int fontSize;
	private boolean underline;
	private boolean strike;
	private boolean subscript;
	private boolean superscript;
	private Color cellBackground;
	private Color textColor;
	private Color highlight;
	private String styleName;

	private int leftIndent = 0;
	private int rightIndent;
	/**
	 * -1 marks the spacing and first indent as not set; reset restores this value.
	 */
	private int spaceBefore = -1;
	private int spaceAfter = -1;
	private int lineHeight;
	private int indentAmount;
	private int columnWidth;
	private int firstIndent = -1;

	// nesting levels of open ol, ul and blockquote elements
	private int orderedListLevel;
	private int unorderedListLevel;
	private int blockquoteLevel;

	private boolean pending;
	private boolean centered;
	private boolean justified;
	/**
	 * There is no setter, so the border colour changes only through the copy constructor.
	 */
	private Color borderColor = new Color(255, 255, 255);


	/**
	 * Copies font, colours, style name, levels, indents, column width, indent amount, line height
	 * and border colour. spaceBefore, spaceAfter and firstIndent are not copied and stay at their
	 * field default of -1; centered and justified stay false, the label is cleared and pending is
	 * always false.
	 */
	public TextStyle2(TextStyle2 tsIn) {
		this.label = "";
		this.fontName = tsIn.getFontName();
		this.fontStyle = tsIn.getFontStyle();
		this.fontSize = tsIn.getFontSize();
		this.underline = tsIn.isUnderline();
		this.strike = tsIn.isStrike();
		this.subscript = tsIn.isSubscript();
		this.superscript = tsIn.isSuperscript();
		this.cellBackground = tsIn.getCellBackground();
		this.textColor = tsIn.getTextColor();
		this.highlight = tsIn.getHighlight();
		this.styleName = tsIn.getStyleName();
		this.orderedListLevel = tsIn.getOrderedListLevel();
		this.unorderedListLevel = tsIn.getUnorderedListLevel();
		this.rightIndent = tsIn.getRightIndent();
		this.blockquoteLevel = tsIn.getBlockquoteLevel();
		this.leftIndent = tsIn.getLeftIndent();
		this.columnWidth = tsIn.getColumnWidth();
		this.indentAmount = tsIn.getIndentAmount();
		this.lineHeight = tsIn.getLineHeight();
		this.borderColor = tsIn.getBorderColor();
		this.pending = false;
	} // public TextStyle2(TextStyle2 tsIn)

	/**
	 * Only the colours and style name are set; fontName stays null, and all sizes, levels and
	 * indents are 0 apart from spaceBefore, spaceAfter and firstIndent, which start at -1.
	 */
	public TextStyle2() {
		// set default style colors
		cellBackground = new Color(255, 255, 255);
		textColor = new Color(0, 0, 0);
		highlight = new Color(255, 255, 255);
		styleName = "normal";
	} // public TextStyle2()


	/**
	 * Sets levels, indents, column width, indent amount and line height to 0 and pending to false;
	 * spaceBefore, spaceAfter and firstIndent keep their -1 defaults and borderColor stays white.
	 */
	public TextStyle2(String fontName, int fontStyle, int fontSize, boolean underline, boolean strike, boolean subscript,
			boolean superscript, Color cellBackground, Color textColor, Color highlight, String styleName) {
		this.fontName = fontName;
		this.fontStyle = fontStyle;
		this.fontSize = fontSize;
		this.underline = underline;
		this.strike = strike;
		this.subscript = subscript;
		this.superscript = superscript;
		this.cellBackground = cellBackground;
		this.textColor = textColor;
		this.highlight = highlight;
		this.styleName = styleName;
		this.orderedListLevel = 0;
		this.unorderedListLevel = 0;
		this.rightIndent = 0;
		this.blockquoteLevel = 0;
		this.leftIndent = 0;
		this.columnWidth = 0;
		this.indentAmount = 0;
		this.lineHeight = 0;
		this.pending = false;
	} // public TextStyle2(String fontName, int fontStyle, int fontSize, boolean underline, boolean strike, boolean
		// subscript, boolean superscript, Color cellBackground, Color textColor, Color highlight, String styleName)

	public final void setJustified(boolean justified) {
		this.justified = justified;
	}

	public final boolean isJustified() {
		return justified;
	}

	public final Color getBorderColor() {
		return borderColor;
	}

	public final void setCentered(boolean centered) {
		this.centered = centered;
	}

	public final boolean isCentered() {
		return centered;
	}

	public final void setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
	}

	public final int getColumnWidth() {
		return columnWidth;
	}

	public final void setFirstIndent(int firstIndent) {
		this.firstIndent = firstIndent;
	}

	public final int getFirstIndent() {
		return firstIndent;
	}

	public final void setPending(boolean pending) {
		this.pending = pending;
	} // setPending(boolean pending)

	public final boolean isPending() {
		return pending;
	} // isPending()

	public final void setSpaceBefore(int spaceBefore) {
		this.spaceBefore = spaceBefore;
	} // public final void setSpaceBefore(int spaceBefore)

	public final int getSpaceBefore() {
		return spaceBefore;
	} // getSpaceBefore()

	public final void setSpaceAfter(int spaceAfter) {
		this.spaceAfter = spaceAfter;
	} // setSpaceAfter(int spaceAfter)

	public final int getSpaceAfter() {
		return spaceAfter;
	} // getSpaceAfter()

	public final void setIndentAmount(int indentAmount) {
		this.indentAmount = indentAmount;
	} // setIndentAmount(int indentAmount)

	public final int getIndentAmount() {
		return indentAmount;
	} // getIndentAmount()

	public final void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
	} // setLineHeight(int lineHeight)

	public final int getLineHeight() {
		return lineHeight;
	} // getLineHeight()

	public final void setLeftIndent(int leftIndent) {
		this.leftIndent = leftIndent;
	} // setLeftIndent(int leftIndent)

	public final int getLeftIndent() {
		return leftIndent;
	} // getLeftIndent()

	public final void setRightIndent(int rightIndent) {
		this.rightIndent = rightIndent;
	} // setRightIndent(int rightIndent)

	public final int getRightIndent() {
		return rightIndent;
	} // getRightIndent()

	public final void setLabel(String label) {
		this.label = label;
	} // setLabel(String label)

	/**
	 * Sets all three font parameters together without touching the underline, strike, superscript
	 * or subscript flags.
	 */
	public final void setFont(String fontName, int fontStyle, int fontSize) {
		this.fontName = fontName;
		this.fontStyle = fontStyle;
		this.fontSize = fontSize;
	} // setFont(String fontName, int fontStyle, int fontSize)

	/**
	 * Builds a new Font on each call from the current name, style and size; the style flags do
	 * not feed into it, only fontStyle does.
	 */
	public final Font toFont() {
		return new Font(fontName, fontStyle, fontSize);
	} // toFont()

	public final String getFontName() {
		return fontName;
	} // getFontName()

	public final void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	} // setFontStyle(int fontStyle)

	public final int getFontStyle() {
		return fontStyle;
	} // getFontStyle()

	public final void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	} // setFontSize(int fontSize)

	public final int getFontSize() {
		return fontSize;
	} // getFontSize()

	public final void setUnderline(boolean underline) {
		this.underline = underline;
	} // setUnderline(boolean underline)

	public final boolean isUnderline() {
		return underline;
	} // isUnderline()

	public final void setStrike(boolean strike) {
		this.strike = strike;
	} // setStrike(boolean strike)

	public final boolean isStrike() {
		return strike;
	} // isStrike()

	public final void setSubscript(boolean subscript) {
		this.subscript = subscript;
	} // setSubscript(boolean subscript)

	public final boolean isSubscript() {
		return subscript;
	} // isSubscript()

	public final void setSuperscript(boolean superscript) {
		this.superscript = superscript;
	} // setSuperscript(boolean superscript)

	public final boolean isSuperscript() {
		return superscript;
	} // isSuperscript()

	public final void setCellBackground(Color cellBackground) {
		this.cellBackground = cellBackground;
	} // setCellBackground(Color cellBackground)

	public final Color getCellBackground() {
		return cellBackground;
	} // getCellBackground()

	public final void setTextColor(Color textColor) {
		this.textColor = textColor;
	} // setTextColor(Color textColor)

	public final Color getTextColor() {
		return textColor;
	} // getTextColor()

	public final void setHighlight(Color highlight) {
		this.highlight = highlight;
	} // setHighlight(Color highlight)

	public final Color getHighlight() {
		return highlight;
	} // getHighlight()

	public final void setStyleName(String styleName) {
		this.styleName = styleName;
	} // setStyleName(String styleName)

	public final String getStyleName() {
		return styleName;
	} // getStyleName()

	public final int getOrderedListLevel() {
		return orderedListLevel;
	} // getOrderedListLevel()

	/**
	 * Levels only rise through these methods; the setters or reset bring them back down.
	 */
	public final void incrementOrderedListLevel() {
		orderedListLevel++;
	} // incrementOrderedListLevel()

	public final int getUnorderedListLevel() {
		return unorderedListLevel;
	} // getUnorderedListLevel()

	public final void incrementUnorderedListLevel() {
		unorderedListLevel++;
	} // incrementUnorderedListLevel()

	public final int getBlockquoteLevel() {
		return blockquoteLevel;
	} // getBlockquoteLevel()

	public final void incrementBlockquoteLevel() {
		blockquoteLevel++;
	} // incrementBlockquoteLevel()

	/****************************************************************************************************
	 * getIndent() Indent from the nesting levels: orderedListLevel, unorderedListLevel and
	 * blockquoteLevel are weighted 16, 10 and 34 respectively.
	 ****************************************************************************************************/
	public final int getIndent() {
		// Example: orderedListLevel 1, unorderedListLevel 2 and blockquoteLevel 1 give 16 + 20 + 34 = 70.
		int indent = (orderedListLevel * 16) + (unorderedListLevel * 10) + (blockquoteLevel * 34);
		return indent;
	} // getIndent()

	public final void setOrderedListLevel(int level) {
		this.orderedListLevel = level;
	} // setOrderedListLevel(int level)

	public final void setUnorderedListLevel(int level) {
		this.unorderedListLevel = level;
	} // setUnorderedListLevel(int level)

	public final void setBlockquoteLevel(int level) {
		this.blockquoteLevel = level;
	} // setBlockquoteLevel(int level)

	/**
	 * Unlike the constructors, reset leaves pending true. Font name, border colour, centered and
	 * justified keep their current values.
	 */
	public final void reset(int defFontSize) {
		this.setLabel("");
		this.setFontStyle(Font.PLAIN);
		this.setFontSize(defFontSize);
		this.setOrderedListLevel(0);
		this.setUnorderedListLevel(0);
		this.setRightIndent(0);
		this.setBlockquoteLevel(0);
		this.setLeftIndent(0);
		this.setSpaceBefore(-1);
		this.setSpaceAfter(-1);
		this.setFirstIndent(-1);
		this.setColumnWidth(0);
		this.setIndentAmount(0);
		this.setLineHeight(0);
		this.setUnderline(false);
		this.setStrike(false);
		this.setSubscript(false);
		this.setSuperscript(false);
		this.setPending(true);
		// Restores the default colours: white cell background and highlight, and black text.
		this.setCellBackground(new Color(255, 255, 255));
		this.setTextColor(new Color(0, 0, 0));
		this.setHighlight(new Color(255, 255, 255));
		this.setStyleName("normal");

	} // reset(int defFontSize)

} // public class TextStyle2
