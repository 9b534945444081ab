package css;

import java.util.Vector;

/*=============================== TextBlock ===============================*/

public class TextBlock {

	private int lineSpacing;
	private int size;
	private int width = 0;
	private int maxWidth = 0;
	private boolean startsBreak = false;
	private Vector lines = new Vector();

	public TextBlock(int lineSpacing, int cellPadding) {
		this.lineSpacing = lineSpacing;
		this.size = cellPadding;
	} // public TextBlock(int lineSpacing, int cellPadding)

	public TextBlock() {
		this.lineSpacing = 0;
		this.size = 0;
	} // public TextBlock()

	public final int getLineCount() {
		return lines.size();
	} // getLineCount()

	public final void setWidth(int width) {
		this.width = width;
	} // setWidth(int width)

	public final void setMaxWidth(int height) {
		maxWidth = height;
	} // setMaxWidth(int height)

	public final int getMaxWidth() {
		return maxWidth;
	} // getMaxWidth()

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

	// width is the sum of line column widths plus the gaps between lines; maxWidth is the widest line
	public final void updateLayout() {
		int lineCount = getLineCount();
		// An empty block leaves width and maxWidth at their previous values.
		if (lineCount > 0) {
			int totalWidth = 0;
			// Starting from 0, a block whose lines all have negative max widths reports 0.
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
			setMaxWidth(tallest);
		} // if(lineCount > 0)
	} // public final void updateLayout()

} // public class TextBlock
