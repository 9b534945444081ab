/*
 * Carries one cell's values into HwpBody.addTable, which copies them onto a TableCell. The long
 * constructor sets geometry, text, paragraph list, ids, alignment, text direction, margins, fill
 * and border colors, and border widths in one call. r, c, right, top, sequence and extras keep
 * their defaults unless their setters are called afterwards.
 */
package hwp;

import java.awt.Color;
import java.awt.Insets;
import java.util.Vector;

/**
 * Holds the values of one table cell for HwpBody.addTable, which reads them back through the
 * getters: among them the cell width and height, the vertical alignment, the text direction, the
 * border fill id and the paragraph shape id. The constructor stores para in colSpan and nbLine in
 * cellAlign.
 */
public class TableCellData {
    private int x = 0;
    private int y = 0;
    /**
     * r and c default to 0. addTable sends r to the cell's column address and c to its row
     * address.
     */
    private int r = 0;
    private int c = 0;
    private int bottom = 0;

    private int left = 0;
    private int right = 0;
    private int top = 0;
    private int cellWidth = 0;
    private int cellHeight = 0;

    private int borderStyle = 0;
    private int borderWidth = 0;
    private String text;
    private Vector paragraphs;
    private int width = 0;
    private int vertAlign = 0;
    private String fontName = "Arial";
    private int fontSize = 0;
    private int bold = 0;
    private int italic = 0;
    private int rowSpan = 0;
    private int shadeType = 0;
    private int lineStyle = 0;
    private int lineType = 0;
    private int colSpan;
    private int leftMargin;
    private int rightMargin;
    private int topMargin;
    private int bottomMargin;
    private byte align = 0;
    /**
     * valign has no setter and the constructor leaves it, so getValign always returns 7, which
     * addTable passes on as the cell's border width.
     */
    private byte valign = 7;
    private int leftBorderWidth;
    private int topBorderWidth;
    private int rightBorderWidth;
    private int bottomBorderWidth;
    private Color leftBorderColor;
    private Color topBorderColor;
    private Color rightBorderColor;
    private Color bottomBorderColor;
    private Color fillColor;
    private Color borderColor;
    private int borderFillId;
    private int cellAlign;
    private int paraShapeId;
    private int textDirection = 0;
    private boolean visible;
    /**
     * -1 means no sequence: addTable sets a paragraph index only when this is above -1.
     */
    private int sequence = -1;
    /**
     * null means no extra parts, and addTable then skips setExtraParts.
     */
    private Vector extras = null;

    public TableCellData() {

    }

    public TableCellData(int row, int col, int x, int y, int cellWidth, int cellHeight,
            String text, int para, Vector paragraphs, int paraShape, CellBorders borders,
            int nbLine, int borderFill, Color borderColor, Color fillColor,
            boolean subTableVisible, int align, int lineSpacing,
            int textDirection, int width, int vertAlign, Insets margin, int rowSpan,
            int colspan, int lineType, boolean visible) {

        this.x = x;
        this.y = y;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.text = text;
        // addTable passes width on as the cell's paragraph spacing and vertAlign as its vertical
        // alignment.
        this.width = width;
        this.vertAlign = vertAlign;
        // borderFill and paraShape are ids already taken from the document's tables, and addTable
        // copies them to the cell unchanged.
        this.borderFillId = borderFill;
        this.cellAlign = nbLine;
        this.paraShapeId = paraShape;
        this.paragraphs = paragraphs;
        this.fontName = this.fontName;
        this.bold = this.bold;
        this.fontSize = this.fontSize;
        this.colSpan = para;
        this.textDirection = textDirection;
        this.visible = visible;

        // margin and borders must not be null, because their fields are read directly.
        this.leftMargin = margin.left;
        this.rightMargin = margin.right;
        this.topMargin = margin.top;
        this.bottomMargin = margin.bottom;

        this.borderColor = borderColor;
        this.fillColor = fillColor;

        // The int casts drop any fractional part toward zero, so a width of 1.9 is stored as 1.
        this.leftBorderWidth = (int) borders.getLeftWidth();
        this.topBorderWidth = (int) borders.getTopWidth();
        this.rightBorderWidth = (int) borders.getRightWidth();
        this.bottomBorderWidth = (int) borders.getBottomWidth();

        this.leftBorderColor = borders.getLeftColor();
        this.topBorderColor = borders.getTopColor();
        this.rightBorderColor = borders.getRightColor();
        this.bottomBorderColor = borders.getBottomColor();
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final void setR(int R) {
        this.r = R;
    }

    public final int getR() {
        return this.r;
    }

    public final void setC(int C) {
        this.c = C;
    }

    public final int getC() {
        return this.c;
    }

    public final int getCellWidth() {
        return this.cellWidth;
    }

    public final int getCellHeight() {
        return this.cellHeight;
    }

    public final String getText() {
        return this.text;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getVertAlign() {
        return this.vertAlign;
    }

    public final String getFontName() {
        return this.fontName;
    }

    public final void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
    }

    public final void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public final void setRight(int Right) {
        this.right = Right;
    }

    /**
     * right defaults to 0, and addTable uses it as the cell's column.
     */
    public final int getRight() {
        return this.right;
    }

    public final void setTop(int Top) {
        this.top = Top;
    }

    /**
     * top defaults to 0, and addTable uses it as the cell's line spacing.
     */
    public final int getTop() {
        return this.top;
    }

    /**
     * addTable uses this as the cell's paragraph height.
     */
    public final int getColSpan() {
        return this.colSpan;
    }

    public final int getLeftMargin() {
        return this.leftMargin;
    }

    public final int getRightMargin() {
        return this.rightMargin;
    }

    public final int getTopMargin() {
        return this.topMargin;
    }

    public final int getBottomMargin() {
        return this.bottomMargin;
    }

    public final int getTextDirection() {
        return this.textDirection;
    }

    public final byte getValign() {
        return this.valign;
    }

    public final int getBorderFillId() {
        return this.borderFillId;
    }

    /**
     * addTable uses this as the cell's paragraph margin.
     */
    public final int getCellAlign() {
        return this.cellAlign;
    }

    public final int getParaShapeId() {
        return this.paraShapeId;
    }

    final Vector getParagraphs() {
        return this.paragraphs;
    }

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public final int getSequence() {
        return this.sequence;
    }

    public final void setExtras(Vector extras) {
        this.extras = extras;
    }

    public final Vector getExtras() {
        return this.extras;
    }
}
