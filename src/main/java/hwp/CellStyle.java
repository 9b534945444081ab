/*
 * Holds the border and fill settings of one table cell: a line-style code for each of the four
 * sides and the two diagonals, a width and a colour for each side and one shared width and colour
 * for the diagonals, plus a fill colour and a line colour. Values enter only through the two
 * constructors and leave through final getters. The fields are private and there are no setters,
 * so an instance keeps the values it was built with.
 */
package hwp;

import java.awt.Color;

public class CellStyle {
    /**
     * kind is kept apart from the six per-side style codes. The default constructor gives it 1 and
     * gives every side and diagonal 0.
     */
    private int kind, topStyle,
        rightStyle, bottomStyle, leftStyle, diagonalDownStyle,
        diagonalUpStyle;
    /**
     * width is an overall value, distinct from the side and diagonal widths. It is the only width
     * the default constructor sets, to 1.0.
     */
    private double width,
        topWidth, rightWidth, bottomWidth, leftWidth, diagonalWidth;
    private Color topColor, rightColor, bottomColor, leftColor,
        diagonalColor, fillColor, lineColor;
    /**
     * flag is true in the default style and otherwise taken unchanged from the full constructor.
     */
    private boolean flag;

    /**
     * Only fillColor and lineColor get defaults here. The side and diagonal colors stay null and
     * the side widths stay 0, so their getters can return null or 0.
     */
    public CellStyle() {
        this.kind = 1;
        this.topStyle = 0;
        this.rightStyle = 0;
        this.bottomStyle = 0;
        this.leftStyle = 0;
        this.diagonalDownStyle = 0;
        this.diagonalUpStyle = 0;

        this.width = 1.0;

        // A default style therefore fills black and draws white lines. Any other colours need the
        // full constructor.
        this.fillColor = Color.black;
        this.lineColor = Color.white;
        this.flag = true;
    }

    /**
     * The values come in the order Document2.findBorderFill takes them: the line styles, then
     * the widths in points, then the fill and the colours, each in the order top, right, bottom,
     * left, diagonal down, diagonal up. Arguments are easy to swap, so match this order.
     */
    public CellStyle(int kind, int top,
            int right, int bottom, int left, int diagonalDown, int diagonalUp,
            double width, double topWidth, double rightWidth,
                double bottomWidth, double leftWidth, double diagonalWidth,
                Color fill, Color topColor, Color rightColor, Color bottomColor, Color leftColor, Color diagonalColor,
                Color lineColor, boolean flag) {
        this.kind = kind;
        this.topStyle = top;
        this.rightStyle = right;
        this.bottomStyle = bottom;
        this.leftStyle = left;
        this.diagonalDownStyle = diagonalDown;
        this.diagonalUpStyle = diagonalUp;

        this.width = width;
        this.topWidth = topWidth;
        this.rightWidth = rightWidth;
        this.bottomWidth = bottomWidth;
        this.leftWidth = leftWidth;
        this.diagonalWidth = diagonalWidth;

        this.topColor = topColor;
        this.rightColor = rightColor;
        this.bottomColor = bottomColor;
        this.leftColor = leftColor;
        this.diagonalColor = diagonalColor;

        // fill is the first Color argument, ahead of the side colours, while lineColor comes after
        // diagonalColor. All of them share one type, so a call that swaps two colours still
        // compiles.
        this.fillColor = fill;
        this.lineColor = lineColor;
        this.flag = flag;
    }

    public final int getTopStyle() {
        return this.topStyle;
    }

    public final int getRightStyle() {
        return this.rightStyle;
    }

    public final int getBottomStyle() {
        return this.bottomStyle;
    }

    public final int getLeftStyle() {
        return this.leftStyle;
    }

    public final int getDiagonalDownStyle() {
        return this.diagonalDownStyle;
    }

    public final int getDiagonalUpStyle() {
        return this.diagonalUpStyle;
    }

    public final double getTopWidth() {
        return this.topWidth;
    }

    public final double getRightWidth() {
        return this.rightWidth;
    }

    public final double getBottomWidth() {
        return this.bottomWidth;
    }

    public final double getLeftWidth() {
        return this.leftWidth;
    }

    public final double getDiagonalWidth() {
        return this.diagonalWidth;
    }

    public final Color getTopColor() {
        return this.topColor;
    }

    public final Color getRightColor() {
        return this.rightColor;
    }

    public final Color getBottomColor() {
        return this.bottomColor;
    }

    public final Color getLeftColor() {
        return this.leftColor;
    }

    /**
     * One colour serves both diagonal directions, even though each direction has its own style.
     */
    public final Color getDiagonalColor() {
        return this.diagonalColor;
    }

     public final Color getFillColor(){
         return this.fillColor;
     }

     public final Color getLineColor(){
         return this.lineColor;
     }

}
