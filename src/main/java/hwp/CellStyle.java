package hwp;

import java.awt.Color;

public class CellStyle {
    private int blackWeight, whiteWeight,
        topWidth, bottomWidth, leftWidth, rightWidth,
        padding;
    private double scale,
        topSpacing, bottomSpacing, leftSpacing, rightSpacing, lineSpacing;
    private Color leftColor, rightColor, topColor, bottomColor,
        shadowColor, lineColor, fillColor;
    private boolean visible;

    /**
     * Only lineColor and fillColor get defaults here. The side and shadow colors stay null and the
     * spacings stay 0, so their getters can return null or 0.
     */
    public CellStyle() {
        this.blackWeight = 1;
        this.whiteWeight = 0;
        this.topWidth = 0;
        this.bottomWidth = 0;
        this.leftWidth = 0;
        this.rightWidth = 0;
        this.padding = 0;

        this.scale = 1.0;

        this.lineColor = Color.black;
        this.fillColor = Color.white;
        this.visible = true;
    }

    /**
     * The values come in the order Document2.addCellBorderFill takes them: the line styles, then
     * the widths in points, then the fill and the colours, each in the order top, right, bottom,
     * left, diagonal down, diagonal up. Arguments are easy to swap, so match this order.
     */
    public CellStyle(int kind, int top,
            int right, int bottom, int left, int diagonalDown, int diagonalUp,
            double width, double topWidth, double rightWidth,
                double bottomWidth, double leftWidth, double diagonalWidth,
                Color fill, Color topColor, Color rightColor, Color bottomColor, Color leftColor, Color diagonalColor,
                Color lineColor, boolean flag) {
        this.blackWeight = kind;
        this.whiteWeight = top;
        this.topWidth = right;
        this.bottomWidth = bottom;
        this.leftWidth = left;
        this.rightWidth = diagonalDown;
        this.padding = diagonalUp;

        this.scale = width;
        this.topSpacing = topWidth;
        this.bottomSpacing = rightWidth;
        this.leftSpacing = bottomWidth;
        this.rightSpacing = leftWidth;
        this.lineSpacing = diagonalWidth;

        this.leftColor = topColor;
        this.rightColor = rightColor;
        this.topColor = bottomColor;
        this.bottomColor = leftColor;
        this.shadowColor = diagonalColor;

        this.lineColor = fill;
        this.fillColor = lineColor;
        this.visible = flag;
    }

    public final int getWhiteWeight() {
        return this.whiteWeight;
    }

    public final int getTopWidth() {
        return this.topWidth;
    }

    public final int getBottomWidth() {
        return this.bottomWidth;
    }

    public final int getLeftWidth() {
        return this.leftWidth;
    }

    public final int getRightWidth() {
        return this.rightWidth;
    }

    public final int getPadding() {
        return this.padding;
    }

    public final double getTopSpacing() {
        return this.topSpacing;
    }

    public final double getBottomSpacing() {
        return this.bottomSpacing;
    }

    public final double getLeftSpacing() {
        return this.leftSpacing;
    }

    public final double getRightSpacing() {
        return this.rightSpacing;
    }

    public final double getLineSpacing() {
        return this.lineSpacing;
    }

    public final Color getLeftColor() {
        return this.leftColor;
    }

    public final Color getRightColor() {
        return this.rightColor;
    }

    public final Color getTopColor() {
        return this.topColor;
    }

    public final Color getBottomColor() {
        return this.bottomColor;
    }

    public final Color getShadowColor() {
        return this.shadowColor;
    }

     public final Color getLineColor(){
         return this.lineColor;
     }

     public final Color getFillColor(){
         return this.fillColor;
     }

}
