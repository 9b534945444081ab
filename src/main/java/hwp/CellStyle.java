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
     * The widths come in the order top, bottom, left, right. lineColor comes before the four side
     * colors, which come in the order left, right, top, bottom, unlike the widths. Arguments are
     * easy to swap, so match this order.
     */
    public CellStyle(int blackWeight, int whiteWeight,
            int top, int bottom, int left, int right, int padding,
            double scale, double topSpacing, double bottomSpacing,
                double leftSpacing, double rightSpacing, double lineSpacing,
                Color lineColor, Color leftColor, Color rightColor, Color topColor, Color bottomColor, Color shadowColor,
                Color fillColor, boolean visible) {
        this.blackWeight = blackWeight;
        this.whiteWeight = whiteWeight;
        this.topWidth = top;
        this.bottomWidth = bottom;
        this.leftWidth = left;
        this.rightWidth = right;
        this.padding = padding;

        this.scale = scale;
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
        this.leftSpacing = leftSpacing;
        this.rightSpacing = rightSpacing;
        this.lineSpacing = lineSpacing;

        this.leftColor = leftColor;
        this.rightColor = rightColor;
        this.topColor = topColor;
        this.bottomColor = bottomColor;
        this.shadowColor = shadowColor;

        this.lineColor = lineColor;
        this.fillColor = fillColor;
        this.visible = visible;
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
