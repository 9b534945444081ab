package app.report;

import app.rtf.RtfBorder;

/**
 * One cell of a page laid out as a table for the RTF export (report.EmfCanvas), read by
 * app.rtf.RtfDocumentArea. Positions and sizes are in points; colours and fonts are indexes into
 * the RTF document's colour and font tables.
 */
public class ReportCell {
	public int x, y, width, height;
	/** x from the table's left edge */
	public int offsetX;
	public String text = "";
	public int fontNumber, fontSize = 10, fontStyle;
	public boolean underline, strike;
	public int color, shading;
	public boolean noShading = true;
	/** as app.rtf.RtfCell reads it: 0 centred, 1 left, 2 right, 3 justified */
	public int horizontalAlign = 1;
	public int verticalAlign;
	public int lineSpacing;
	public boolean wrapText;
	public RtfBorder borderTop, borderBottom, borderLeft, borderRight, borderDiagUp, borderDiagDown;

	public final int getX() { return x; }
	public final int getY() { return y; }
	public final int getWidth() { return width; }
	public final int getHeight() { return height; }
	public final int getRowHeight() { return height; }
	public final int getOffsetX() { return offsetX; }
	public final String getText() { return text; }
	public final int getFontNumber() { return fontNumber; }
	public final int getFontSize() { return fontSize; }
	public final int getFontStyle() { return fontStyle; }
	public final boolean isUnderline() { return underline; }
	public final boolean isStrike() { return strike; }
	public final int getColor() { return color; }
	public final int getShading() { return shading; }
	public final boolean isNoShading() { return noShading; }
	public final int getHorizontalAlign() { return horizontalAlign; }
	public final int getVerticalAlign() { return verticalAlign; }
	public final int getLineSpacing() { return lineSpacing; }
	public final boolean isWrapText() { return wrapText; }
	/** Not used by the RTF cell's output. */
	public final int getCellFlag() { return 0; }
	public final int getSpanFlag() { return 0; }
	public final RtfBorder getBorderTop() { return borderTop; }
	public final RtfBorder getBorderBottom() { return borderBottom; }
	public final RtfBorder getBorderLeft() { return borderLeft; }
	public final RtfBorder getBorderRight() { return borderRight; }
	public final RtfBorder getBorderDiagUp() { return borderDiagUp; }
	public final RtfBorder getBorderDiagDown() { return borderDiagDown; }
}
