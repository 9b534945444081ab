package app.chart;

import app.draw.ShapeDrawer;
import app.draw.TextLayout2;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * The category labels that pie, doughnut, treemap and radar charts place next to their slices,
 * cells or spokes. A graph first lays the label texts out in a band of a given width
 * (layoutLabels, getLineCount) to reserve room, then adds each label at its anchor while it
 * draws (reset, addLabel); draw paints the added labels, each centred on its anchor, with the
 * label expression and format applied.
 */
public class CategoryLabelConfig implements Cloneable {

    /** Padding around a label and between labels on one line. */
    private static final int GAP = 3;

    private boolean visible;
    private String fontName;
    private int fontStyle;
    private int fontSize;
    private Color fontColor;
    private int lineWidth;
    private Color lineColor;
    private int lineType;
    private Color backgroundColor;
    private boolean transparent;
    private String format;
    private String expression;
    private ChartComponent chart;

    private int lineHeight;
    private int height;
    private String[] layoutTexts = new String[0];
    private int layoutWidth;

    private int count;
    private int[] xs = new int[0];
    private int[] ys = new int[0];
    private int[] indexes = new int[0];
    private int[] widths = new int[0];
    private String[] texts = new String[0];

    /** Hidden labels with the chart defaults. */
    public CategoryLabelConfig(ChartComponent chart) {
        this(false, ChartStyle.defaultFontName, ChartStyle.defaultLabelMode, ChartStyle.defaultFontSize, ChartStyle.defaultTextColor, 0,
                ChartStyle.defaultBorderColor, ChartStyle.defaultBarStyle, ChartStyle.defaultBackground, true, "", "", chart);
    }

    public CategoryLabelConfig(boolean visible, String fontName, int fontStyle, int fontSize, Color fontColor, int lineWidth, Color lineColor,
            int lineType, Color backgroundColor, boolean transparent, String format, String expression, ChartComponent chart) {
        this.visible = visible;
        this.fontName = fontName;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.fontColor = fontColor;
        this.lineWidth = lineWidth;
        this.lineColor = lineColor;
        this.lineType = lineType;
        this.backgroundColor = backgroundColor;
        this.transparent = transparent;
        this.format = format;
        this.expression = expression;
        this.chart = chart;
        this.lineHeight = fontSize + 2 * GAP;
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

    public final int getLineWidth() {
        return lineWidth;
    }

    public final Color getLineColor() {
        return lineColor;
    }

    public final int getLineType() {
        return lineType;
    }

    public final Color getBackgroundColor() {
        return backgroundColor;
    }

    public final boolean isTransparent() {
        return transparent;
    }

    public final String getFormat() {
        return format;
    }

    public final String getExpression() {
        return expression;
    }

    public final int getGap() {
        return GAP;
    }

    /** The width the chart reserves for one label character. */
    public final int getWidth() {
        return fontSize;
    }

    /** The height of the label band, as set by the graph that laid the labels out. */
    public final int getBandWidth() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getLineHeight() {
        return lineHeight;
    }

    public final void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    /** Keeps the texts to lay out in a band width pixels wide. */
    public final void layoutLabels(String[] texts, int width) {
        this.layoutTexts = texts == null ? new String[0] : texts;
        this.layoutWidth = width;
    }

    /** The number of lines the laid-out texts take when placed side by side in the band. */
    public final int getLineCount(Graphics g) {
        if (!visible || layoutTexts.length == 0) {
            return 0;
        }
        FontMetrics fm = g.getFontMetrics(new Font(fontName, fontStyle, fontSize));
        int lines = 1;
        int used = 0;
        for (String text : layoutTexts) {
            int w = TextLayout2.measureWidth(g, fm, text(text)) + 2 * GAP;
            if (used > 0 && used + w > layoutWidth) {
                lines++;
                used = 0;
            }
            used += w;
        }
        return lines;
    }

    /** Clears the added labels, making room for count of them. */
    public final void reset(int count) {
        this.count = 0;
        xs = new int[count];
        ys = new int[count];
        indexes = new int[count];
        widths = new int[count];
        texts = new String[count];
    }

    /**
     * Adds the label of category index, centred on (x, y); a width above 0 is the room the text
     * may take before it is cut.
     */
    public final void addLabel(int x, int y, int index, String text, int width) {
        if (count == xs.length) {
            int n = Math.max(4, count * 2);
            xs = java.util.Arrays.copyOf(xs, n);
            ys = java.util.Arrays.copyOf(ys, n);
            indexes = java.util.Arrays.copyOf(indexes, n);
            widths = java.util.Arrays.copyOf(widths, n);
            texts = java.util.Arrays.copyOf(texts, n);
        }
        xs[count] = x;
        ys[count] = y;
        indexes[count] = index;
        widths[count] = width;
        texts[count] = text;
        count++;
    }

    private String text(String label) {
        String text = label == null ? "" : label;
        try {
            text = ExpressionFormatter.evaluate(chart, text, expression, "String");
            if (format != null && !format.isEmpty()) {
                text = ExpressionFormatter.format(text, format);
            }
        } catch (Exception e) {
            text = label == null ? "" : label;
        }
        return text;
    }

    /** Paints the added labels; (offsetX, offsetY) is the chart's corner on the page. */
    public final void draw(Graphics g, int offsetX, int offsetY, double scale) {
        if (!visible) {
            return;
        }
        g.setFont(new Font(fontName, fontStyle, fontSize));
        FontMetrics fm = g.getFontMetrics();
        for (int i = 0; i < count; i++) {
            if (chart != null) {
                chart.setSelectedIndex(indexes[i]);
            }
            String text = text(texts[i]);
            int w = TextLayout2.measureWidth(g, fm, text);
            if (widths[i] > 0 && w > widths[i]) {
                w = widths[i];
            }
            int boxX = xs[i] - w / 2 - GAP;
            int boxY = ys[i] - fontSize / 2 - GAP;
            int boxW = w + 2 * GAP;
            int boxH = fontSize + 2 * GAP;
            if (!transparent && backgroundColor != null) {
                g.setColor(backgroundColor);
                ShapeDrawer.fillScaledRect(g, boxX, boxY, boxW, boxH, offsetX, offsetY, scale);
            }
            if (lineWidth > 0 && lineColor != null) {
                g.setColor(lineColor);
                ShapeDrawer.drawColorLine(g, boxX, boxY, boxW, boxH, lineWidth, lineType, offsetX, offsetY, scale);
            }
            g.setColor(fontColor == null ? Color.black : fontColor);
            TextLayout2.drawFittedText(g, text, boxX, boxY, boxW, boxH, 1, 1, offsetX, offsetY, scale);
        }
    }

    @Override
    public final Object clone() {
        try {
            CategoryLabelConfig copy = (CategoryLabelConfig) super.clone();
            copy.reset(0);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void setChart(ChartComponent chart) {
        this.chart = chart;
    }

    public final boolean equals(CategoryLabelConfig other) {
        return other != null && visible == other.visible && java.util.Objects.equals(fontName, other.fontName) && fontStyle == other.fontStyle
                && fontSize == other.fontSize && java.util.Objects.equals(fontColor, other.fontColor) && lineWidth == other.lineWidth
                && java.util.Objects.equals(lineColor, other.lineColor) && lineType == other.lineType
                && java.util.Objects.equals(backgroundColor, other.backgroundColor) && transparent == other.transparent
                && java.util.Objects.equals(format, other.format) && java.util.Objects.equals(expression, other.expression);
    }
}
