package hwp;

import java.awt.Color;
import java.awt.Insets;
import java.util.Vector;

/**
 * Holds the values of one table cell for HwpBody.addTable. The constructor stores several
 * arguments under other names: cellWidth in index, cellHeight in row, para in colSpan, borderFill
 * in cellColor, nbLine in cellAlign and paraShape in cellStyle. addTable reads them back through
 * the matching getters.
 */
public class TableCellData {
    private int x = 0;
    private int y = 0;
    private int r = 0;
    private int c = 0;
    private int bottom = 0;

    private int left = 0;
    private int right = 0;
    private int top = 0;
    private int index = 0;
    private int row = 0;

    private int borderStyle = 0;
    private int borderWidth = 0;
    private String text;
    private Vector paragraphs;
    private int width = 0;
    private int height = 0;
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
     * There is no setter and the constructor leaves it alone, so getValign always returns 7.
     */
    private byte valign = 7;
    private int originalWidth;
    private int originalHeight;
    private int originalY;
    private int textHeight;
    private Color backgroundColor;
    private Color borderColor;
    private Color topBorderColor;
    private Color bottomBorderColor;
    private Color shadeColor;
    private Color fillColor;
    private int cellColor;
    private int cellAlign;
    private int cellStyle;
    private int cellPadding = 0;
    private boolean visible;
    /**
     * -1 means unset. addTable applies a sequence only when it is greater than -1.
     */
    private int sequence = -1;
    /**
     * Null means no extras, and addTable then skips them.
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
        this.index = cellWidth;
        this.row = cellHeight;
        this.text = text;
        this.width = width;
        this.height = vertAlign;
        this.cellColor = borderFill;
        this.cellAlign = nbLine;
        this.cellStyle = paraShape;
        this.paragraphs = paragraphs;
        this.fontName = this.fontName;
        this.bold = this.bold;
        this.fontSize = this.fontSize;
        this.colSpan = para;
        this.cellPadding = textDirection;
        this.visible = visible;

        // margin and borders must not be null, because their fields are read directly.
        this.leftMargin = margin.left;
        this.rightMargin = margin.right;
        this.topMargin = margin.top;
        this.bottomMargin = margin.bottom;

        this.fillColor = borderColor;
        this.shadeColor = fillColor;

        // The casts truncate border widths, so 0.75 becomes 0 and 1.9 becomes 1.
        this.originalWidth = (int) borders.getLeftWidth();
        this.originalHeight = (int) borders.getTopWidth();
        this.originalY = (int) borders.getRightWidth();
        this.textHeight = (int) borders.getBottomWidth();

        this.backgroundColor = borders.getLeftColor();
        this.borderColor = borders.getTopColor();
        this.topBorderColor = borders.getRightColor();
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

    public final int getIndex() {
        return this.index;
    }

    public final int getRow() {
        return this.row;
    }

    public final String getText() {
        return this.text;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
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

    public final int getRight() {
        return this.right;
    }

    public final void setTop(int Top) {
        this.top = Top;
    }

    public final int getTop() {
        return this.top;
    }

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

    public final int getCellPadding() {
        return this.cellPadding;
    }

    public final byte getValign() {
        return this.valign;
    }

    public final int getCellColor() {
        return this.cellColor;
    }

    public final int getCellAlign() {
        return this.cellAlign;
    }

    public final int getCellStyle() {
        return this.cellStyle;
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
