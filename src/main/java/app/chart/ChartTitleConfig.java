package app.chart;

import app.draw.ShapeDrawer;
import app.draw.TextLayout2;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * The chart title: a box at (x, y) in the chart holding the text of an expression, with its
 * font, border and background. The chart sets the box's width and height before each draw and
 * reserves the title's height and gap above the plot when the title is visible.
 */
public class ChartTitleConfig implements Cloneable {

    /** Space between the title box and what lies below it. */
    private static final int GAP = 4;

    private int x;
    private int y;
    private int width;
    private int height;
    private boolean visible;
    private String fontName;
    private int fontStyle;
    private int fontSize;
    private Color fontColor;
    private int borderWidth;
    private Color borderColor;
    private int borderStyle;
    private Color backgroundColor;
    private boolean transparent;
    private String expression;
    private int hAlign;
    private ChartComponent chart;

    /** A hidden, centred title with the chart defaults. */
    public ChartTitleConfig(ChartComponent chart) {
        this(0, 0, 0, 0, false, ChartStyle.defaultTitleFont, ChartStyle.defaultTitleStyle, ChartStyle.defaultTitleSize,
                ChartStyle.defaultTitleColor, 0, ChartStyle.defaultBorderColor, ChartStyle.defaultBarStyle, ChartStyle.defaultBackground,
                true, ChartStyle.defaultTitle, 1, chart);
    }

    public ChartTitleConfig(int x, int y, int width, int height, boolean visible, String fontName, int fontStyle, int fontSize,
            Color fontColor, int borderWidth, Color borderColor, int borderStyle, Color backgroundColor, boolean transparent,
            String expression, int hAlign, ChartComponent chart) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.visible = visible;
        this.fontName = fontName;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.fontColor = fontColor;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.borderStyle = borderStyle;
        this.backgroundColor = backgroundColor;
        this.transparent = transparent;
        this.expression = expression;
        this.hAlign = hAlign;
        this.chart = chart;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getGap() {
        return GAP;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final String getFontName() {
        return fontName;
    }

    public final int getFontStyle() {
        return fontStyle;
    }

    public final int getFontSize() {
        return fontSize;
    }

    public final Color getFontColor() {
        return fontColor;
    }

    public final int getBorderWidth() {
        return borderWidth;
    }

    public final Color getBorderColor() {
        return borderColor;
    }

    public final int getBorderStyle() {
        return borderStyle;
    }

    public final Color getBackgroundColor() {
        return backgroundColor;
    }

    public final boolean isTransparent() {
        return transparent;
    }

    public final String getExpression() {
        return expression;
    }

    public final int getHAlign() {
        return hAlign;
    }

    /**
     * Draws the box and the title text when visible. (offsetX, offsetY) is the chart's corner on
     * the page; the box and font are scaled by scale.
     */
    public final void draw(Graphics g, int offsetX, int offsetY, double scale) {
        if (!visible) {
            return;
        }
        if (!transparent && backgroundColor != null) {
            g.setColor(backgroundColor);
            ShapeDrawer.fillScaledRect(g, x, y, width, height, offsetX, offsetY, scale);
        }
        if (borderWidth > 0 && borderColor != null) {
            g.setColor(borderColor);
            ShapeDrawer.drawColorLine(g, x, y, width, height, borderWidth, borderStyle, offsetX, offsetY, scale);
        }
        String text = expression == null ? "" : expression;
        // The title is an expression over the report; text that does not evaluate is shown as
        // written, as the data labels do.
        try {
            text = ExpressionFormatter.evaluate(chart, text, text, "String");
        } catch (Exception e) {
            text = expression == null ? "" : expression;
        }
        g.setColor(fontColor == null ? Color.black : fontColor);
        g.setFont(new Font(fontName, fontStyle, fontSize));
        TextLayout2.drawFittedText(g, text, x, y, width, height, hAlign, 1, offsetX, offsetY, scale);
    }

    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void setChart(ChartComponent chart) {
        this.chart = chart;
    }

    public final boolean equals(ChartTitleConfig other) {
        return other != null && x == other.x && y == other.y && width == other.width && height == other.height && visible == other.visible
                && java.util.Objects.equals(fontName, other.fontName) && fontStyle == other.fontStyle && fontSize == other.fontSize
                && java.util.Objects.equals(fontColor, other.fontColor) && borderWidth == other.borderWidth
                && java.util.Objects.equals(borderColor, other.borderColor) && borderStyle == other.borderStyle
                && java.util.Objects.equals(backgroundColor, other.backgroundColor) && transparent == other.transparent
                && java.util.Objects.equals(expression, other.expression) && hAlign == other.hAlign;
    }
}
