package css;

import java.util.Vector;

/*=============================== TextBlock ===============================*/

public class TextBlock {

	private int lineSpacing;
	private int cellPadding;
	private int width = 0;
	private int height = 0;
	private boolean startsBreak = false;
	private Vector lines = new Vector();

	public TextBlock(int lineSpacing, int cellPadding) {
		this.lineSpacing = lineSpacing;
		this.cellPadding = cellPadding;
	} // public TextBlock(int lineSpacing, int cellPadding)

	public TextBlock() {
		this.lineSpacing = 0;
		this.cellPadding = 0;
	} // public TextBlock()

	public final int getLineCount() {
		return lines.size();
	} // getLineCount()

	public final void setWidth(int width) {
		this.width = width;
	} // setWidth(int width)

	public final void setHeight(int height) {
		this.height = height;
	} // setHeight(int height)

	public final int getHeight() {
		return height;
	} // getHeight()

	public final void addLine(TextLine line) {
		lines.addElement(line);
	} // addLine(TextLine line)

	public final void setLine(TextLine line, int idx) {
		lines.setElementAt(line, idx);
	} // setLine(TextLine line, int idx)

	public final TextLine getLine(int idx) {
		return (TextLine) lines.elementAt(idx);
	} // getLine(int idx)

	public final boolean isStartsBreak() {
		return startsBreak;
	} // isStartsBreak()

	public final void setStartsBreak(boolean startsBreak) {
		this.startsBreak = startsBreak;
	} // setStartsBreak(boolean startsBreak)

	public final void updateStartsBreak() {
		// Follows the break flag of the first line only; an empty block throws
		// ArrayIndexOutOfBoundsException here.
		if (((TextLine) lines.elementAt(0)).isBreaking() == true)
			setStartsBreak(true);
		else
			setStartsBreak(false);
	} // updateStartsBreak()

	// width is the sum of line column widths plus the gaps between lines; height is the tallest line's row height
	public final void updateLayout() {
		int lineCount = getLineCount();
		// An empty block leaves width and height at their previous values.
		if (lineCount > 0) {
			int totalWidth = 0;
			// Starting from 0, a block whose lines all have negative row heights reports 0.
			int tallest = 0;
			int lineHeight;
			for (int c = 0; c < lineCount; c++) {
				totalWidth += getLine(c).getColumnWidth();
				lineHeight = getLine(c).getRowHeight();
				if (lineHeight > tallest)
					tallest = lineHeight;
			} // for
			// Example: three lines with column widths 12, 14 and 12 and a lineSpacing of 2 give 38 + 2 *
			// 2 = 42.
			setWidth(totalWidth + ((lineCount - 1) * lineSpacing));
			setHeight(tallest);
		} // if(lineCount > 0)
	} // public final void updateLayout()

} // public class TextBlock
