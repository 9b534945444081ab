/*
 * Stores the styling of a chart's data labels and two fixed-size lists of label entries, and
 * paints those entries onto a Graphics. Callers size the lists with resetLabels or
 * resetExtraLabels, fill them with the add methods, then call paint. paint picks a layout from
 * chart.getMode(). For each entry it points the chart's selected, row and column indices at that
 * entry, evaluates the format expression through ExpressionFormatter, measures the result, and
 * draws an optional background, the text and a border. paint also changes shared state: the
 * chart's selection is left at the last entry it formatted, and the chart-mode 4 and default
 * numeric layouts move the entries' y (and in mode 4 overwrite width, height, text and placed) in
 * place.
 */
package app.chart;

import app.draw.ShapeDrawer;
import app.draw.TextLayout2;
import app.log.AppLog;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import text.layout.ShapeFactory;

public class DataLabelRenderer implements Cloneable {

    /**
     * Chooses which string of an entry the numeric layouts read: 0 selects entry.text, and any
     * other value selects entry.altText. The string layouts (chart modes 7, 10, 19 and 20) always
     * read entry.text.
     */
    private int mode;
    /**
     * When false, paint returns before setting the font, so nothing is drawn.
     */
    private boolean visible;

    private String fontName;
    private int fontStyle;
    private int fontSize;
    private Color textColor;
    /**
     * Space in pixels around the text. Boxes are padding*2 wider and taller than the text, and
     * several layouts also shift the text down by 2*padding inside its box.
     */
    private int padding;
    private Color borderColor;
    private int borderWidth;
    private Color backgroundColor;
    /**
     * When true no background rectangle is filled; the text and border are still drawn.
     */
    private boolean transparent;
    /**
     * Passed as the second argument to ExpressionFormatter.format after the expression is
     * evaluated.
     */
    private String numberPattern;
    /**
     * Expression handed to ExpressionFormatter.evaluate together with the label's own text; an
     * empty string is passed through as is.
     */
    private String format;
    /**
     * Only consulted for chart modes 6 and 16. When true, those modes draw labels outside the
     * slice with leader lines; when false, labels sit on an inner ellipse.
     */
    private boolean radial;

    /**
     * Stroke width passed, with leaderHeight, to ShapeDrawer.drawThickLine for both segments of
     * each radial leader line.
     */
    private int leaderStroke;
    private Color leaderColor;
    private int leaderHeight;

    /**
     * Compared with ChartStyle.POSITION_CENTER. When equal, numeric labels are centred on their
     * anchor instead of being placed beside or above it.
     */
    private int position;
    /**
     * Handed to TextLayout2.drawScaledText by the layouts that draw through it; the single-string
     * and rotated paths ignore it.
     */
    private int angle;
    /**
     * A non-zero value makes the default numeric layout and the extra labels draw rotated text,
     * but only when the chart mode is 1 or 3. It also changes how the default layout lifts entry.y
     * for every chart mode that reaches it.
     */
    private int rotation;

    /**
     * Main entries, filled in order from slot 0 by addLabel, addArcLabel and addIndexedLabel. Only
     * slots below labelCount are filled, except in the radial layout, which walks a reindexed copy
     * of the whole array and skips null slots.
     */
    private LabelEntry[] labels;
    /**
     * Index of the next free slot in labels; resetLabels sets it back to 0.
     */
    private int labelCount;
    /**
     * Secondary entries drawn after the main ones in several layouts. Null slots can occur after
     * growExtraLabels.
     */
    private LabelEntry[] extraLabels;
    /**
     * Index of the next free slot in extraLabels. growExtraLabels sets it to the old array length
     * rather than to the previous count.
     */
    private int extraCount;
    /**
     * Source of the layout mode, bounds, series data and formatting context. paint also writes its
     * selected, row and column indices.
     */
    private ChartComponent chart;

    /**
     * Starts visible, with mode 0, transparent background, no border and empty pattern and format
     * strings. Style values come from ChartStyle under the names shown; position keeps its default
     * of 0. Both entry arrays stay null until resetLabels or resetExtraLabels is called, so adding
     * before that throws NullPointerException.
     */
    public DataLabelRenderer(ChartComponent chart) {
        this.labelCount = 0;
        this.extraCount = 0;
        this.mode = 0;
        this.visible = true;
        this.fontName = ChartStyle.defaultFontName;
        this.fontStyle = ChartStyle.defaultLabelMode;
        this.fontSize = ChartStyle.defaultFontSize;
        this.textColor = ChartStyle.defaultTextColor;
        this.padding = ChartStyle.defaultLineWidth;
        this.borderColor = ChartStyle.defaultAxisColor;
        this.borderWidth = 0;
        this.backgroundColor = Color.white;
        this.transparent = true;
        this.numberPattern = "";
        this.format = "";
        this.radial = false;
        this.leaderStroke = ChartStyle.defaultLineWidth;
        this.leaderColor = ChartStyle.defaultAxisColor;
        this.leaderHeight = ChartStyle.defaultBarStyle;
        this.angle = 0;
        this.rotation = 0;
        this.chart = chart;
    }

    /**
     * Copies every style value as given, without null checks. The font name goes through
     * setFontName so Dialog or DialogInput is replaced, and a null name throws there. Null colours
     * or strings passed here later make equals throw. The entry arrays are left null, just as in
     * the short constructor.
     */
    public DataLabelRenderer(int mode, boolean visible, String fontName, int fontStyle,
            int fontSize, Color textColor, int padding, Color borderColor, int borderWidth,
            Color backgroundColor, boolean transparent, String numberPattern, String format,
            boolean radial, int leaderStroke, Color leaderColor, int leaderHeight,
            int position, int angle, int rotation, ChartComponent chart) {
        this.labelCount = 0;
        this.extraCount = 0;
        this.mode = mode;
        this.visible = visible;
        this.setFontName(fontName);
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.textColor = textColor;
        this.padding = padding;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.backgroundColor = backgroundColor;
        this.transparent = transparent;
        this.numberPattern = numberPattern;
        this.format = format;
        this.radial = radial;
        this.leaderStroke = leaderStroke;
        this.leaderColor = leaderColor;
        this.leaderHeight = leaderHeight;
        this.chart = chart;
        this.position = position;
        this.angle = angle;
        this.rotation = rotation;
    }

    public final int getAngle() {
        return this.angle;
    }

    public final int getPosition() {
        return this.position;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setFontName(String fontName) {
        // The logical font names Dialog and DialogInput are never stored;
        // ChartStyle.defaultFontName takes their place. A null name throws NullPointerException.
        this.fontName = (!fontName.equals("Dialog") && !fontName.equals("DialogInput")) ? fontName : ChartStyle.defaultFontName;
    }

    public final String getFontName() {
        return this.fontName;
    }

    public final int getFontStyle() {
        return this.fontStyle;
    }

    public final int getFontSize() {
        return this.fontSize;
    }

    public final Color getTextColor() {
        return this.textColor;
    }

    public final int getPadding() {
        return this.padding;
    }

    public final Color getBorderColor() {
        return this.borderColor;
    }

    public final int getBorderWidth() {
        return this.borderWidth;
    }

    public final Color getBackgroundColor() {
        return this.backgroundColor;
    }

    public final boolean isTransparent() {
        return this.transparent;
    }

    public final String getNumberPattern() {
        return this.numberPattern;
    }

    public final String getFormat() {
        return this.format;
    }

    public final boolean isRadial() {
        return this.radial;
    }

    public final int getLeaderStroke() {
        return this.leaderStroke;
    }

    public final Color getLeaderColor() {
        return this.leaderColor;
    }

    public final int getLeaderHeight() {
        return this.leaderHeight;
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Discards any earlier entries and allocates exactly count slots. The add methods do not grow
     * the array, so adding more than count entries throws ArrayIndexOutOfBoundsException.
     */
    public final void resetLabels(int count) {
        this.labels = new LabelEntry[count];
        this.labelCount = 0;
    }

    /**
     * Same contract as resetLabels, for the secondary list.
     */
    public final void resetExtraLabels(int count) {
        this.extraLabels = new LabelEntry[count];
        this.extraCount = 0;
    }

    /**
     * Copies the current slots into an array count slots longer, then places the write index after
     * all old slots, filled or not. Example: length 3 with extraCount 1, grown by 2, gives length
     * 5 with extraCount 3, so slots 1 and 2 stay null and the next addExtraLabel writes slot 3.
     * Does nothing while the list has never been allocated.
     */
    public final void growExtraLabels(int count) {
        if (this.extraLabels != null) {
            LabelEntry[] grown = this.extraLabels.clone();
            this.extraLabels = new LabelEntry[grown.length + count];
            for (int i = 0; i < grown.length; i++) {
                this.extraLabels[i] = grown[i];
            }
            this.extraCount = grown.length;
        }
    }

    /**
     * Appends at labelCount without a capacity check; resetLabels must have allocated enough slots
     * first. label and value are stored in the entry, and paint reads its text or altText
     * according to mode.
     */
    public final void addLabel(int x, int y, int colIndex, int seriesIndex,
            String label, String value, boolean primary) {
        this.labels[this.labelCount++] = new LabelEntry(this, x, y, colIndex, seriesIndex, label, value, primary);
    }

    /**
     * Appends a secondary entry with one text and no separate value. The caller must have sized
     * extraLabels first.
     */
    public final void addExtraLabel(int x, int y, int colIndex, int seriesIndex, String text, boolean primary) {
        this.extraLabels[this.extraCount++] = new LabelEntry(this, x, y, colIndex, seriesIndex, text, primary);
    }

    /**
     * Appends an entry with slice angles in degrees for the pie layouts (chart modes 6 and 16).
     * paint reads the entry's x, y, width and height as the box the slice arcs are built in, and
     * dataIndex and rowIndex feed the chart selection during formatting.
     */
    public final void addArcLabel(int x, int y, int colIndex, int seriesIndex,
            double startAngle, double endAngle, int dataIndex, int rowIndex,
            String label, String value, boolean primary) {
        this.labels[this.labelCount++] = new LabelEntry(this, x, y, colIndex, seriesIndex, startAngle, endAngle, dataIndex, rowIndex, label, value, primary);
    }

    /**
     * Appends an entry carrying rowIndex, which the chart-mode 4 layout and the default numeric
     * layout pass to chart.setRowIndex before evaluating the format.
     */
    public final void addIndexedLabel(int x, int y, int colIndex, int seriesIndex,
            int rowIndex, String label, String value, boolean primary) {
        this.labels[this.labelCount++] = new LabelEntry(this, x, y, colIndex, seriesIndex, rowIndex, label, value, primary);
    }

    /**
     * Draws every label once with the shared font. transX, transY and scale are handed unchanged
     * to the ShapeDrawer and TextLayout2 helpers. Dispatch on chart.getMode(): 2; 7; 6 or 16
     * (radial or on-slice); 10; 4; 19 or 20; and all others through the default numeric layout. In
     * every branch, if formatting throws, the label keeps its unformatted text, and a single
     * entry's failure does not stop the loop.
     */
    public final void paint(Graphics g, int transX, int transY, double scale) {
        if (!this.visible) {
            return;
        }

        // The font is created once per call from the stored fields, so every measurement below
        // uses this size and style.
        g.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
        g.setColor(this.textColor);

        // Chart mode 2: numeric labels are placed to one side of their anchor point and kept
        // inside the chart's bounds and render area.
        if (this.chart.getMode() == 2) {
            for (int i = 0; i < this.labelCount; i++) {
                LabelEntry entry = this.labels[i];
                // Null values are skipped. A non-numeric value makes Double.valueOf throw
                // NumberFormatException outside any try, which ends the whole paint call.
                String rawValue = (this.mode == 0) ? entry.text : entry.altText;
                if (rawValue == null) {
                    continue;
                }

                // When the first series element's mode is non-zero, labels whose value is exactly
                // 0 are not drawn; with mode 0 every value is drawn.
                if (this.chart.getSeriesElements()[0].getMode() == 0
                        || Double.valueOf(rawValue) != 0.0) {
                    // The trimmed number is both the input to the expression and the text shown if
                    // formatting fails.
                    String trimmed = TextLayout2.trim(Double.valueOf(rawValue));
                    String displayValue = trimmed;
                    try {
                        // The chart's selection is pointed at this entry before evaluation, so the
                        // expression sees this label's indices; after the loop the chart keeps the
                        // indices of the last entry.
                        this.chart.setSelectedIndex(entry.dataIndex);
                        this.chart.setSelectedIndex(entry.seriesIndex);
                        this.chart.setColIndex(entry.colIndex);
                        // Evaluated as type NUMBER. The empty catch leaves displayValue as the
                        // trimmed number.
                        displayValue = ExpressionFormatter.format(
                                ExpressionFormatter.evaluate(this.chart, trimmed, this.format, "NUMBER"),
                                this.numberPattern);
                    } catch (Exception ignored) {
                    }

                    // Width in pixels of the final text under the current font; it drives both the
                    // side offset and the box size.
                    int stringWidth = TextLayout2.measureWidth(g, g.getFontMetrics(), displayValue);
                    int shiftX;

                    // Example with a width of 40: a non-zero series mode or a centred position
                    // gives -20, so the text is centred on x. A positive value gives 2, so the
                    // text starts 2 px right of x. Zero or a negative value gives -42, so the text
                    // ends 2 px left of x.
                    if (this.chart.getSeriesElements()[0].getMode() != 0) {
                        shiftX = -(stringWidth / 2);
                    } else if (this.position == ChartStyle.POSITION_CENTER) {
                        shiftX = -stringWidth / 2;
                    } else if (Double.valueOf(trimmed) > 0.0) {
                        shiftX = 2;
                    } else {
                        shiftX = -stringWidth - 2;
                    }

                    int bgWidth;
                    int bgHeight;
                    int bgY;

                    // When the text would pass chart.getBounds().x and the axis alignment is 3,
                    // the box is limited to the room up to that edge and grows downward for each
                    // wrapped line. Example: bounds x 300, entry.x 250, shiftX 2, padding 4 gives
                    // bgWidth 300-252+4 = 52.
                    if (entry.x + shiftX + stringWidth > this.chart.getBounds().x
                            && this.chart.getAxisRenderer().getAlignment() == 3) {
                        bgWidth = this.chart.getBounds().x - (entry.x + shiftX) + this.padding;
                        int lineCount = TextLayout2.countLines(g, displayValue, bgWidth);
                        bgHeight = this.fontSize * lineCount + this.padding * 2;
                        bgY = entry.y - this.fontSize - this.padding;
                    } else {
                        // Otherwise the box is a single line centred on entry.y. Example with
                        // fontSize 12, padding 3, y 100: bgY is 100-6-3 = 91 and the height is 18.
                        bgWidth = stringWidth + this.padding * 2;
                        bgHeight = this.fontSize + this.padding * 2;
                        bgY = entry.y - this.fontSize / 2 - this.padding;
                    }

                    // Horizontal start of the text. The wrap case keeps the natural start. Text
                    // passing the chart's right edge (getLeft()+getWidth()) moves left by its
                    // overflow: a right edge of 500, a start of 480 and a width of 40 give an
                    // overflow of 20 and bgX 460. Text starting left of the render area moves to
                    // the render area's x plus the axis-1 label width and the axis-0 line width.
                    int bgX;
                    if (entry.x + shiftX + stringWidth > this.chart.getBounds().x
                            && this.chart.getAxisRenderer().getAlignment() == 3) {
                        bgX = entry.x + shiftX;
                    } else if (entry.x + shiftX + stringWidth > this.chart.getLeft() + this.chart.getWidth()) {
                        int overflow = entry.x + shiftX + stringWidth
                                - (this.chart.getLeft() + this.chart.getWidth());
                        bgX = entry.x + shiftX - overflow;
                    } else if (entry.x + shiftX < this.chart.getRenderArea().x) {
                        int legendWidth = this.chart.getMarkerRenderer().getAxis(1).getLabelWidth()
                                + this.chart.getMarkerRenderer().getAxis(0).getLineWidth();
                        bgX = this.chart.getRenderArea().x + legendWidth;
                    } else {
                        bgX = entry.x + shiftX;
                    }

                    // The fill starts at bgX - padding so the text at bgX sits one padding inside
                    // the box. Empty text produces no fill.
                    if (!this.transparent && stringWidth > 0) {
                        g.setColor(this.backgroundColor);
                        ShapeDrawer.fillScaledRect(g, bgX - this.padding, bgY, bgWidth, bgHeight,
                                transX, transY, scale);
                    }

                    g.setColor(this.textColor);
                    // Only the wrap case draws through drawFittedText, into the room left before
                    // the bounds edge. The other three cases draw the same single line with its
                    // baseline at y + fontSize/2.
                    if (entry.x + shiftX + stringWidth > this.chart.getBounds().x
                            && this.chart.getAxisRenderer().getAlignment() == 3) {
                        TextLayout2.drawFittedText(g, displayValue, bgX, entry.y - this.fontSize,
                                this.chart.getBounds().x - bgX - this.padding, bgHeight, 3, 0,
                                transX, transY, scale);
                    } else if (entry.x + shiftX + stringWidth > this.chart.getLeft() + this.chart.getWidth()) {
                        TextLayout2.drawScaledString(g, displayValue, bgX, entry.y + this.fontSize / 2,
                                transX, transY, scale);
                    } else if (entry.x + shiftX < this.chart.getRenderArea().x) {
                        TextLayout2.drawScaledString(g, displayValue, bgX, entry.y + this.fontSize / 2,
                                transX, transY, scale);
                    } else {
                        TextLayout2.drawScaledString(g, displayValue, bgX, entry.y + this.fontSize / 2,
                                transX, transY, scale);
                    }

                    // In this layout the border is drawn for every shown label, even when the text
                    // measures zero width; drawColorLine receives both padding and borderWidth.
                    g.setColor(this.borderColor);
                    ShapeDrawer.drawColorLine(g, bgX - this.padding, bgY, bgWidth, bgHeight,
                            this.padding, this.borderWidth, transX, transY, scale);
                }
            }
        } else if (this.chart.getMode() == 7) {
            // Chart mode 7: string labels centred horizontally on x, evaluated as STRING, so no
            // numeric parsing can fail here.
            for (int i = 0; i < this.labelCount; i++) {
                LabelEntry entry = this.labels[i];
                if (entry.text == null) {
                    continue;
                }

                String text = entry.text;
                try {
                    this.chart.setSelectedIndex(entry.dataIndex);
                    this.chart.setSelectedIndex(entry.seriesIndex);
                    this.chart.setColIndex(entry.colIndex);
                    text = ExpressionFormatter.format(
                            ExpressionFormatter.evaluate(this.chart, entry.text, this.format, "STRING"),
                            this.numberPattern);
                } catch (Exception ignored) {
                    text = entry.text;
                }

                // Box geometry with fontSize 12, padding 2 and y 100: the box top is 100-18-1-2 =
                // 79 and its height is 16. The text baseline is 100-6-1 = 93, near the box's lower
                // edge.
                int w = TextLayout2.measureWidth(g, g.getFontMetrics(), text);
                if (!this.transparent && w > 0) {
                    g.setColor(this.backgroundColor);
                    ShapeDrawer.fillScaledRect(g, entry.x - w / 2 - this.padding,
                            entry.y - this.fontSize * 3 / 2 - 1 - this.padding,
                            w + this.padding * 2, this.fontSize + this.padding * 2,
                            transX, transY, scale);
                }

                g.setColor(this.textColor);
                TextLayout2.drawScaledString(g, text, entry.x - w / 2,
                        entry.y - this.fontSize / 2 - 1, transX, transY, scale);

                g.setColor(this.borderColor);
                ShapeDrawer.drawColorLine(g,
                        entry.x - w / 2 - this.padding,
                        entry.y - this.fontSize * 3 / 2 - 1 - this.padding,
                        w + this.padding * 2, this.fontSize + this.padding * 2,
                        this.padding, this.borderWidth, transX, transY, scale);
            }

            // Secondary labels are drawn only when the first series element's mode is 0, a series
            // index is set (not -1), and the chart mode equals that series index.
            if (this.chart.getSeriesElements()[0].getMode() != 0 || this.chart.getSeriesIndex() == -1) {
                return;
            }

            if (this.chart.getMode() != this.chart.getSeriesIndex()) {
                return;
            }

            // Null slots are skipped, so lists grown by growExtraLabels are fine here. The box top
            // is y - fontSize/2 - 1 - padding, one fontSize lower than the main labels' box, while
            // the baseline is the same.
            for (int i = 0; i < this.extraCount; i++) {
                LabelEntry entry = this.extraLabels[i];
                if (entry == null) {
                    continue;
                }

                String raw = entry.text;
                String display = raw;
                try {
                    this.chart.setSelectedIndex(entry.dataIndex);
                    this.chart.setSelectedIndex(entry.seriesIndex);
                    this.chart.setColIndex(entry.colIndex);
                    display = ExpressionFormatter.format(
                            ExpressionFormatter.evaluate(this.chart, raw, this.format, "STRING"),
                            this.numberPattern);
                } catch (Exception ignored) {
                    display = raw;
                }

                int w = TextLayout2.measureWidth(g, g.getFontMetrics(), display);
                if (!this.transparent && w > 0) {
                    g.setColor(this.backgroundColor);
                    ShapeDrawer.fillScaledRect(g, entry.x - w / 2 - this.padding,
                            entry.y - this.fontSize / 2 - 1 - this.padding,
                            w + this.padding * 2, this.fontSize + this.padding * 2,
                            transX, transY, scale);
                }

                g.setColor(this.textColor);
                TextLayout2.drawScaledString(g, display, entry.x - w / 2,
                        entry.y - this.fontSize / 2 - 1, transX, transY, scale);

                g.setColor(this.borderColor);
                ShapeDrawer.drawColorLine(g,
                        entry.x - w / 2 - this.padding,
                        entry.y - this.fontSize / 2 - 1 - this.padding,
                        w + this.padding * 2, this.fontSize + this.padding * 2,
                        this.padding, this.borderWidth, transX, transY, scale);
            }
        } else if (this.chart.getMode() != 19 && this.chart.getMode() != 20) {
            // Chart modes 6 and 16 are excluded here and handled by the radial or on-slice layouts
            // further down.
            if (this.chart.getMode() != 6 && this.chart.getMode() != 16) {
                // Chart mode 10 draws main labels exactly as in chart mode 7.
                if (this.chart.getMode() == 10) {
                    for (int i = 0; i < this.labelCount; i++) {
                        LabelEntry entry = this.labels[i];
                        if (entry.text == null) {
                            continue;
                        }

                        String text = entry.text;
                        try {
                            this.chart.setSelectedIndex(entry.dataIndex);
                            this.chart.setSelectedIndex(entry.seriesIndex);
                            this.chart.setColIndex(entry.colIndex);
                            text = ExpressionFormatter.format(
                                    ExpressionFormatter.evaluate(this.chart, entry.text, this.format, "STRING"),
                                    this.numberPattern);
                        } catch (Exception ignored) {
                            text = entry.text;
                        }

                        int w = TextLayout2.measureWidth(g, g.getFontMetrics(), text);
                        if (!this.transparent && w > 0) {
                            g.setColor(this.backgroundColor);
                            ShapeDrawer.fillScaledRect(g, entry.x - w / 2 - this.padding,
                                    entry.y - this.fontSize * 3 / 2 - 1 - this.padding,
                                    w + this.padding * 2, this.fontSize + this.padding * 2,
                                    transX, transY, scale);
                        }

                        g.setColor(this.textColor);
                        TextLayout2.drawScaledString(g, text, entry.x - w / 2,
                                entry.y - this.fontSize / 2 - 1, transX, transY, scale);

                        g.setColor(this.borderColor);
                        ShapeDrawer.drawColorLine(g,
                                entry.x - w / 2 - this.padding,
                                entry.y - this.fontSize * 3 / 2 - 1 - this.padding,
                                w + this.padding * 2, this.fontSize + this.padding * 2,
                                this.padding, this.borderWidth, transX, transY, scale);
                    }

                    // Secondary labels require series element mode 0 and a set series index.
                    if (this.chart.getSeriesElements()[0].getMode() != 0 || this.chart.getSeriesIndex() == -1) {
                        return;
                    }

                    // Unlike chart mode 7, this branch draws secondary labels only when the chart
                    // mode differs from the series index.
                    if (this.chart.getMode() != this.chart.getSeriesIndex()) {
                        for (int i = 0; i < this.extraCount; i++) {
                            LabelEntry entry = this.extraLabels[i];
                            if (entry == null) {
                                continue;
                            }

                            String raw = entry.text;
                            String display = raw;
                            try {
                                this.chart.setSelectedIndex(entry.dataIndex);
                                this.chart.setSelectedIndex(entry.seriesIndex);
                                this.chart.setColIndex(entry.colIndex);
                                display = ExpressionFormatter.format(
                                        ExpressionFormatter.evaluate(this.chart, raw, this.format, "STRING"),
                                        this.numberPattern);
                            } catch (Exception ignored) {
                                display = raw;
                            }

                            int w = TextLayout2.measureWidth(g, g.getFontMetrics(), display);
                            if (!this.transparent && w > 0) {
                                g.setColor(this.backgroundColor);
                                ShapeDrawer.fillScaledRect(g, entry.x - w / 2 - this.padding,
                                        entry.y - this.fontSize / 2 - 1 - this.padding,
                                        w + this.padding * 2, this.fontSize + this.padding * 2,
                                        transX, transY, scale);
                            }

                            g.setColor(this.textColor);
                            TextLayout2.drawScaledString(g, display, entry.x - w / 2,
                                    entry.y - this.fontSize / 2 - 1, transX, transY, scale);

                            g.setColor(this.borderColor);
                            ShapeDrawer.drawColorLine(g,
                                    entry.x - w / 2 - this.padding,
                                    entry.y - this.fontSize / 2 - 1 - this.padding,
                                    w + this.padding * 2, this.fontSize + this.padding * 2,
                                    this.padding, this.borderWidth, transX, transY, scale);
                        }
                    }
                } else {
                    // Chart mode 4: labels are grouped per column into a grid, then placed from
                    // the last series slot upward so that equal labels collapse and overlapping
                    // ones are pushed apart.
                    if (this.chart.getMode() == 4) {
                        // The grid has one row per chart label, indexed by entry.colIndex, and one
                        // slot per series name. A colIndex at or beyond the label count, or more
                        // entries in a column than series, throws ArrayIndexOutOfBoundsException.
                        int seriesCount = this.chart.getSeriesNames().length;
                        int labelCount2 = this.chart.getLabels().length;
                        // The clone is shallow: the grid holds the same entry objects as labels,
                        // so every change below persists into later paint calls. Grouping relies
                        // on the comparator placing entries of one column next to each other; a
                        // column met again later restarts at slot 0 and overwrites.
                        LabelEntry[] sorted = this.labels.clone();
                        Arrays.sort(sorted, new LabelComparator(this, "ASC", 0));

                        LabelEntry[][] grid = new LabelEntry[labelCount2][seriesCount];
                        int prevRow = 0;
                        int column = -1;

                        for (int i = 0; i < this.labelCount; i++) {
                            LabelEntry entry = sorted[i];
                            if (i == 0 || entry.colIndex != column) {
                                column = entry.colIndex;
                                prevRow = 0;
                            }
                            // Slots fill from 0 in sorted order. anchorY records the y before any
                            // adjustment and is later used to recognise duplicates.
                            grid[column][prevRow] = entry;
                            grid[column][prevRow].anchorY = entry.y;
                            prevRow++;
                        }

                        // Lay out each column's labels from top series down, merging duplicates and pushing overlaps apart
                        for (int col = 0; col < labelCount2; col++) {
                            LabelEntry previous = null;
                            // The loop walks from the highest slot to slot 0, and previous is the
                            // last label kept in this column.
                            for (int row = seriesCount; row > 0; row--) {
                                LabelEntry entry = grid[col][row - 1];
                                if (entry == null) {
                                    continue;
                                }

                                // Same value selection and zero filtering as in chart mode 2. A
                                // non-numeric value throws out of paint.
                                String raw = (this.mode == 0) ? entry.text : entry.altText;
                                if (raw == null) {
                                    continue;
                                }

                                if (this.chart.getSeriesElements()[0].getMode() == 0
                                        || Double.valueOf(raw) != 0.0) {
                                    String trimmed = TextLayout2.trim(Double.valueOf(raw));
                                    String display = trimmed;
                                    try {
                                        this.chart.setSelectedIndex(entry.dataIndex);
                                        // This layout also sets the row index before evaluating
                                        // the format.
                                        this.chart.setRowIndex(entry.rowIndex);
                                        this.chart.setSelectedIndex(entry.seriesIndex);
                                        this.chart.setColIndex(entry.colIndex);
                                        display = ExpressionFormatter.format(
                                                ExpressionFormatter.evaluate(this.chart, trimmed, this.format, "NUMBER"),
                                                this.numberPattern);
                                    } catch (Exception ignored) {
                                        display = trimmed;
                                    }

                                    Rectangle bounds = TextLayout2.measureText(g, display);
                                    // entry.y becomes the top of the label box. The box is the
                                    // text height plus 2*padding. Example with height 14 and
                                    // padding 3 (box 20), starting from y 100: the centred case or
                                    // a non-zero series mode gives 90; a zero value or the default
                                    // position gives 80, above the anchor.
                                    if (this.chart.getSeriesElements()[0].getMode() != 0) {
                                        entry.y -= (bounds.height + this.padding * 2) / 2;
                                    } else if (Double.valueOf(trimmed) == 0.0) {
                                        entry.y = entry.y - bounds.height - this.padding * 2;
                                    } else if (this.position == ChartStyle.POSITION_CENTER) {
                                        entry.y -= (bounds.height + this.padding * 2) / 2;
                                    } else {
                                        entry.y = entry.y - bounds.height - this.padding * 2;
                                    }

                                    // The entry's text is overwritten with the formatted string. A
                                    // second paint on the same entries would parse that string
                                    // with Double.valueOf and move y again.
                                    entry.width = bounds.width;
                                    entry.height = bounds.height;
                                    entry.text = display;

                                    // A label whose text and original anchor equal the previous
                                    // kept label is marked placed; the drawing pass skips placed
                                    // entries. placed is not cleared anywhere in this class.
                                    if (previous != null && previous.text.equals(entry.text) && previous.anchorY == entry.anchorY) {
                                        entry.placed = true;
                                    } else {
                                        // If this label's bottom reaches past the previous label's
                                        // top, it moves up so that its bottom touches that top.
                                        // Example: previous.y 80, entry.y 75, height 14: 89 > 80,
                                        // so entry.y becomes 66. Padding is not included in this
                                        // test.
                                        if (previous != null && entry.y + bounds.height > previous.y) {
                                            entry.y = previous.y - bounds.height;
                                        }
                                        // A label pushed above the top edge is pinned at 0. The
                                        // labels already processed in higher slots are then walked
                                        // in order, and each is moved down until it starts at the
                                        // bottom of the one before it. Example: the pinned label
                                        // is 14 high and the next starts at 5, so it moves to 14.
                                        if (entry.y < 0) {
                                            entry.y = 0;
                                            LabelEntry adjuster = entry;
                                            for (int j = row; j < seriesCount; j++) {
                                                LabelEntry next = grid[col][j];
                                                if (next != null && !next.placed) {
                                                    int delta = adjuster.y + bounds.height - next.y;
                                                    if (delta > 0) {
                                                        next.y += delta;
                                                    }
                                                    adjuster = next;
                                                }
                                            }
                                        }
                                        // Only labels that are kept become the reference for the
                                        // next overlap test.
                                        previous = entry;
                                    }
                                }
                            }
                        }

                        // Second pass: draws the boxes whose positions were settled above,
                        // skipping empty slots and collapsed duplicates. The text starts 2*padding
                        // below the box top.
                        for (int col = 0; col < labelCount2; col++) {
                            for (int row = seriesCount; row > 0; row--) {
                                LabelEntry entry = grid[col][row - 1];
                                if (entry == null || entry.placed) {
                                    continue;
                                }

                                if (!this.transparent && entry.width > 0) {
                                    g.setColor(this.backgroundColor);
                                    ShapeDrawer.fillScaledRect(g, entry.x - entry.width / 2 - this.padding,
                                            entry.y, entry.width + this.padding * 2, entry.height + this.padding * 2,
                                            transX, transY, scale);
                                }

                                g.setColor(this.textColor);
                                TextLayout2.drawScaledText(g, entry.text, entry.x - entry.width / 2,
                                        entry.y + this.padding * 2, entry.width, entry.height,
                                        transX, transY, this.getAngle(), scale);

                                g.setColor(this.borderColor);
                                ShapeDrawer.drawColorLine(g, entry.x - entry.width / 2 - this.padding,
                                        entry.y, entry.width + this.padding * 2, entry.height + this.padding * 2,
                                        this.padding, this.borderWidth, transX, transY, scale);
                            }
                        }
                    } else {
                        // Default numeric layout: the same value selection, zero filtering and
                        // formatting as chart mode 4, but each label is lifted and drawn on its
                        // own, with no overlap handling. entry.y is changed in place.
                        for (int i = 0; i < this.labelCount; i++) {
                            LabelEntry entry = this.labels[i];
                            String rawValue = (this.mode == 0) ? entry.text : entry.altText;
                            if (rawValue == null) {
                                continue;
                            }

                            if (this.chart.getSeriesElements()[0].getMode() == 0
                                    || Double.valueOf(rawValue) != 0.0) {
                                String trimmed = TextLayout2.trim(Double.valueOf(rawValue));
                                String display = trimmed;
                                try {
                                    this.chart.setSelectedIndex(entry.dataIndex);
                                    this.chart.setRowIndex(entry.rowIndex);
                                    this.chart.setSelectedIndex(entry.seriesIndex);
                                    this.chart.setColIndex(entry.colIndex);
                                    display = ExpressionFormatter.format(
                                            ExpressionFormatter.evaluate(this.chart, trimmed, this.format, "NUMBER"),
                                            this.numberPattern);
                                } catch (Exception ignored) {
                                    display = trimmed;
                                }

                                Rectangle bounds = TextLayout2.measureText(g, display);
                                if (this.chart.getSeriesElements()[0].getMode() != 0) {
                                    entry.y -= (bounds.height + this.padding * 2) / 2;
                                } else if (Double.valueOf(trimmed) == 0.0) {
                                    entry.y = entry.y - bounds.height - this.padding * 2;
                                } else if (this.position == ChartStyle.POSITION_CENTER) {
                                    entry.y -= (bounds.height + this.padding * 2) / 2;
                                } else if (this.rotation != 0) {
                                    entry.y = entry.y - bounds.width - this.padding * 2;
                                    if (entry.y < 0) {
                                        entry.y = 1;
                                    }
                                } else {
                                    entry.y = entry.y - bounds.height - this.padding * 2;
                                }

                                if (!this.transparent && bounds.width > 0) {
                                    g.setColor(this.backgroundColor);
                                    ShapeDrawer.fillScaledRect(g, entry.x - bounds.width / 2 - this.padding,
                                            entry.y, bounds.width + this.padding * 2, bounds.height + this.padding * 2,
                                            transX, transY, scale);
                                }

                                g.setColor(this.textColor);
                                // Rotated drawing uses swapped dimensions: the box is
                                // bounds.height wide and bounds.width tall, centred on x. Every
                                // other case draws upright text centred on x, starting 2*padding
                                // below the box top.
                                if (this.rotation != 0
                                        && (this.chart.getMode() == 1 || this.chart.getMode() == 3)) {
                                    TextLayout2.drawRotatedText(g, display, entry.x - bounds.height / 2, entry.y,
                                            bounds.height, bounds.width, 1, 0, transX, transY,
                                            scale, this.rotation, false, 1);
                                    g.setColor(this.borderColor);
                                    ShapeDrawer.drawColorLine(g, entry.x - bounds.height / 2 - this.padding,
                                            entry.y, bounds.height + this.padding * 2, bounds.width + this.padding * 2,
                                            this.padding, this.borderWidth, transX, transY, scale);
                                } else {
                                    TextLayout2.drawScaledText(g, display, entry.x - bounds.width / 2,
                                            entry.y + this.padding * 2, bounds.width, bounds.height,
                                            transX, transY, this.getAngle(), scale);
                                    g.setColor(this.borderColor);
                                    ShapeDrawer.drawColorLine(g, entry.x - bounds.width / 2 - this.padding,
                                            entry.y, bounds.width + this.padding * 2, bounds.height + this.padding * 2,
                                            this.padding, this.borderWidth, transX, transY, scale);
                                }
                            }
                        }
                    }

                    // Shared tail of chart mode 10's sibling branches (chart mode 4 and the
                    // default layout): secondary labels are drawn whenever a series index is set.
                    if (this.chart.getSeriesIndex() == -1) {
                        return;
                    }

                    for (int i = 0; i < this.extraCount; i++) {
                        LabelEntry entry = this.extraLabels[i];
                        if (entry == null || entry.text == null) {
                            continue;
                        }

                        // Secondary text is parsed as a number here outside the try, so a
                        // non-numeric entry throws out of paint. The catch parses it again as its
                        // fallback.
                        String display = TextLayout2.trim(Double.valueOf(entry.text));
                        try {
                            this.chart.setSelectedIndex(entry.dataIndex);
                            this.chart.setSelectedIndex(entry.seriesIndex);
                            this.chart.setColIndex(entry.colIndex);
                            display = ExpressionFormatter.format(
                                    ExpressionFormatter.evaluate(this.chart, display, this.format, "NUMBER"),
                                    this.numberPattern);
                        } catch (Exception ignored) {
                            display = TextLayout2.trim(Double.valueOf(entry.text));
                        }

                        int w = TextLayout2.measureWidth(g, g.getFontMetrics(), display);
                        int offsetY;

                        // Vertical offset from the anchor. With a non-zero series mode, positive
                        // values sit one fontSize lower and others sit 2 px higher. A non-centred
                        // position gives -2. A centred position gives half the font height,
                        // centring the text on y.
                        if (this.chart.getSeriesElements()[0].getMode() != 0) {
                            offsetY = (Double.valueOf(entry.text) > 0.0) ? this.fontSize : -2;
                        } else if (this.position != ChartStyle.POSITION_CENTER) {
                            offsetY = -2;
                        } else {
                            offsetY = g.getFontMetrics().getHeight() / 2;
                        }

                        if (!this.transparent && w > 0) {
                            g.setColor(this.backgroundColor);
                            ShapeDrawer.fillScaledRect(g, entry.x - w / 2 - this.padding,
                                    entry.y + offsetY - this.fontSize - this.padding,
                                    w + this.padding * 2, this.fontSize + this.padding * 2,
                                    transX, transY, scale);
                        }

                        g.setColor(this.textColor);
                        if (this.rotation != 0
                                && (this.chart.getMode() == 1 || this.chart.getMode() == 3)) {
                            // Rotated secondary labels start at y - w + offsetY, or at 1 when y -
                            // w is negative, and occupy offsetY*2 by w.
                            TextLayout2.drawRotatedText(g, display, entry.x - offsetY,
                                    entry.y - w < 0 ? 1 : entry.y - w + offsetY,
                                    offsetY * 2, w, 1, 0, transX, transY, scale,
                                    this.rotation, false, 1);
                            g.setColor(this.borderColor);
                            ShapeDrawer.drawColorLine(g, entry.x - this.fontSize / 2 - this.padding,
                                    (entry.y - w < 0 ? 1 : entry.y - w + offsetY) - this.padding,
                                    this.fontSize + this.padding * 2, w + this.padding * 2,
                                    this.padding, this.borderWidth, transX, transY, scale);
                        } else {
                            // Upright secondary labels are measured again, and their box ends at y
                            // + offsetY; the border is skipped for empty text.
                            Rectangle bounds = TextLayout2.measureText(g, display);
                            TextLayout2.drawScaledText(g, display, entry.x - bounds.width / 2,
                                    entry.y + offsetY - bounds.height, bounds.width, bounds.height,
                                    transX, transY, this.getAngle(), scale);
                            if (bounds.width > 0) {
                                g.setColor(this.borderColor);
                                ShapeDrawer.drawColorLine(g, entry.x - bounds.width / 2 - this.padding,
                                        entry.y + offsetY - bounds.height - this.padding,
                                        bounds.width + this.padding * 2, bounds.height + this.padding * 2,
                                        this.padding, this.borderWidth, transX, transY, scale);
                            }
                        }
                    }
                }
            } else if (this.radial) {
                // Radial layout for chart modes 6 and 16: each label sits outside its slice and is
                // joined to it by a two-segment leader line. previousRect holds the area already
                // taken by earlier labels, for overlap stacking.
                Rectangle previousRect = null;
                // The loop runs over the reindexed array, whose length equals labels.length;
                // unfilled slots come back null and are skipped.
                LabelEntry[] indexedLabels = this.indexLabels(this.labels);

                for (int i = 0; i < this.labels.length; i++) {
                    LabelEntry entry = indexedLabels[i];
                    if (entry == null) {
                        continue;
                    }

                    String rawValue = (this.mode == 0) ? entry.text : entry.altText;
                    if (rawValue == null) {
                        continue;
                    }

                    // With a non-zero series mode, this test skips negative values as well as
                    // zero, unlike the chart mode 2 and 4 layouts.
                    if (this.chart.getSeriesElements()[0].getMode() == 0 || !(Double.valueOf(rawValue) <= 0.0)) {
                        String trimmed = TextLayout2.trim(Double.valueOf(rawValue));
                        String display = trimmed;
                        try {
                            this.chart.setSelectedIndex(entry.dataIndex);
                            this.chart.setSelectedIndex(entry.seriesIndex);
                            this.chart.setColIndex(entry.colIndex);
                            display = ExpressionFormatter.format(
                                    ExpressionFormatter.evaluate(this.chart, trimmed, this.format, "NUMBER"),
                                    this.numberPattern);
                        } catch (Exception ignored) {
                            display = trimmed;
                        }

                        Rectangle bounds = TextLayout2.measureText(g, display);
                        Rectangle2D inner = new Rectangle2D.Double(
                                entry.x + entry.width / 8.0, entry.y + entry.height / 8.0,
                                entry.width * 3.0 / 4.0, entry.height * 3.0 / 4.0);
                        Point2D pInner = ShapeFactory.arcShape(inner, entry.startAngle,
                                entry.endAngle, 0).getEndPoint();
                        int innerX = (int) Math.round(pInner.getX());
                        int innerY = (int) Math.round(pInner.getY());
                        int d = -1;
                        int e = -1;

                        ((Graphics2D) g).setRenderingHint(
                                RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);

                        // Each ellipse point is the end point of the arc ShapeFactory builds for
                        // the slice's angles. The outer ellipse is 5/6 of the slice box, inset by
                        // 1/12; the mid ellipse is 7/6, extending 1/12 beyond it. Example with a
                        // box 120 wide at x 0: the outer box spans 10 to 110, the mid box -10 to
                        // 130.
                        Rectangle2D outer = new Rectangle2D.Double(
                                entry.x + entry.width / 12.0, entry.y + entry.height / 12.0,
                                entry.width * 5.0 / 6.0, entry.height * 5.0 / 6.0);
                        Point2D pOuter = ShapeFactory.arcShape(outer, entry.startAngle,
                                entry.endAngle, 0).getEndPoint();
                        int outerX = (int) Math.round(pOuter.getX());
                        int outerY = (int) Math.round(pOuter.getY());

                        Rectangle2D midArc = new Rectangle2D.Double(
                                entry.x - entry.width / 12.0, entry.y - entry.height / 12.0,
                                entry.width * 7.0 / 6.0, entry.height * 7.0 / 6.0);
                        Point2D pMid = ShapeFactory.arcShape(midArc, entry.startAngle,
                                entry.endAngle, 0).getEndPoint();
                        int midX = (int) Math.round(pMid.getX());
                        int midY = (int) Math.round(pMid.getY());

                        // Leader colour is a darker shade of a chart value used as an RGB int,
                        // indexed by column for a single series and by series otherwise, modulo
                        // 30. The array must therefore hold at least 30 values or at least as many
                        // as the index reached.
                        if (this.chart.getSeriesNames().length == 1) {
                            g.setColor(new Color(this.chart.getValues()[entry.colIndex % 30]).darker());
                        } else {
                            g.setColor(new Color(this.chart.getValues()[entry.seriesIndex % 30]).darker());
                        }

                        // First leader segment: from the outer-ellipse point to the mid-ellipse
                        // point, both on the slice's angle.
                        ShapeDrawer.drawThickLine(g, outerX, outerY, midX, midY,
                                this.leaderStroke, this.leaderHeight, transX, transY, scale);

                        boolean right = false;
                        boolean wrap = false;

                        // A mid-angle below 180 degrees puts the label to the right, starting at
                        // the mid box's right edge. Otherwise its reference is the mid box's left
                        // edge.
                        if (entry.startAngle + (entry.endAngle - entry.startAngle) / 2.0 < 180.0) {
                            right = true;
                            d = (int) (midArc.getX() + midArc.getWidth());
                            e = midY;
                        } else {
                            d = (int) midArc.getX();
                            e = midY;
                        }

                        ((Graphics2D) g).setRenderingHint(
                                RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_OFF);

                        double midAngle = entry.startAngle + (entry.endAngle - entry.startAngle) / 2.0;
                        int top = 0;

                        // At exactly 180 degrees the text is centred on d. Between 180 and 360 it
                        // ends at d. Example: midAngle 270, d 40, width 30 gives d 10.
                        if (midAngle == 180.0) {
                            d -= bounds.width / 2;
                        } else if (midAngle > 180.0 && midAngle <= 360.0) {
                            d -= bounds.width;
                        }

                        // The label is centred vertically on the mid-ellipse point.
                        e -= bounds.height / 2;

                        // Horizontal clamp to the chart's width, leaving one padding of margin. A
                        // clamped label is flagged as wrap, which forces the overlap test below to
                        // consider it in line with the previous one.
                        if (d < 0) {
                            d = this.padding;
                            wrap = true;
                        } else if (d + bounds.width > this.chart.getWidth()) {
                            d = this.chart.getWidth() - bounds.width - this.padding;
                            wrap = true;
                        }

                        bounds.x = d;
                        bounds.y = e;

                        // Two labels collide when they share a left edge (or, on the left side, a
                        // right edge, or the new one was clamped) and their vertical spans meet.
                        // Right-side labels then move just below the occupied area, left-side ones
                        // just above it, with 2*padding extra when a border is drawn. Example: the
                        // previous area is at y 50, height 14, and the new label is at 55: on the
                        // right, e becomes 64.
                        if (i != 0 && previousRect != null) {
                            boolean overlap = false;
                            if ((bounds.x == previousRect.x
                                    || (!right && bounds.x + bounds.width == previousRect.x + previousRect.width)
                                    || wrap)
                                    && ((bounds.y >= previousRect.y && bounds.y < previousRect.y + previousRect.height)
                                    || (bounds.y + bounds.height >= previousRect.y
                                    && bounds.y + bounds.height <= previousRect.y + previousRect.height))) {
                                overlap = true;
                                if (midAngle < 180.0) {
                                    e = previousRect.y + previousRect.height;
                                    if (this.borderWidth != 0) {
                                        e += this.padding * 2;
                                    }
                                } else {
                                    e = previousRect.y - bounds.height;
                                    if (this.borderWidth != 0) {
                                        e -= this.padding * 2;
                                    }
                                }
                                bounds.y = e;
                            }

                            // After a collision the occupied area grows to the union, so a run of
                            // colliding labels keeps stacking. Otherwise tracking restarts at this
                            // label.
                            if (overlap) {
                                previousRect = previousRect.union(bounds);
                            } else {
                                previousRect = bounds;
                            }
                        } else {
                            previousRect = bounds;
                        }

                        // Second leader segment: from the mid point horizontally to 2 px short of
                        // the label, drawn only when that gap is positive, so labels pushed over
                        // the point get no segment.
                        if (right) {
                            if (midX < d - 2) {
                                ShapeDrawer.drawThickLine(g, midX, midY, d - 2,
                                        e + bounds.height / 2, this.leaderStroke,
                                        this.leaderHeight, transX, transY, scale);
                            }
                        } else if (midX > d + bounds.width + 2) {
                            ShapeDrawer.drawThickLine(g, midX, midY, d + bounds.width + 2,
                                    e + bounds.height / 2, this.leaderStroke,
                                    this.leaderHeight, transX, transY, scale);
                        }

                        // top records that a background was filled; the text is then drawn
                        // 2*padding lower inside the box.
                        if (!this.transparent && bounds.width > 0) {
                            g.setColor(this.backgroundColor);
                            ShapeDrawer.fillScaledRect(g, d - this.padding, e,
                                    bounds.width + this.padding * 2, bounds.height + this.padding * 2,
                                    transX, transY, scale);
                            top = 1;
                        }

                        g.setColor(this.textColor);
                        TextLayout2.drawScaledText(g, display, d, e + (top != 0 ? 2 * this.padding : 0),
                                bounds.width, bounds.height, transX, transY, this.getAngle(), scale);

                        // Empty text gets no border in this layout.
                        if (bounds.width > 0) {
                            g.setColor(this.borderColor);
                            ShapeDrawer.drawColorLine(g, d - this.padding, e,
                                    bounds.width + this.padding * 2, bounds.height + this.padding * 2,
                                    this.padding, this.borderWidth, transX, transY, scale);
                        }
                    }
                }
            } else {
                // Non-radial layout for chart modes 6 and 16: each label is centred on the point
                // of the 3/4-size inner ellipse at the slice's angle, clamped inside the chart's
                // width.
                for (int i = 0; i < this.labelCount; i++) {
                    LabelEntry entry = this.labels[i];
                    String rawValue = (this.mode == 0) ? entry.text : entry.altText;
                    if (rawValue == null) {
                        continue;
                    }

                    if (this.chart.getSeriesElements()[0].getMode() == 0 || !(Double.valueOf(rawValue) <= 0.0)) {
                        String trimmed = TextLayout2.trim(Double.valueOf(rawValue));
                        String display = trimmed;
                        try {
                            this.chart.setSelectedIndex(entry.dataIndex);
                            this.chart.setSelectedIndex(entry.seriesIndex);
                            this.chart.setColIndex(entry.colIndex);
                            display = ExpressionFormatter.format(
                                    ExpressionFormatter.evaluate(this.chart, trimmed, this.format, "NUMBER"),
                                    this.numberPattern);
                        } catch (Exception ignored) {
                            display = trimmed;
                        }

                        Rectangle bounds = TextLayout2.measureText(g, display);
                        Rectangle2D innerArc = new Rectangle2D.Double(
                                entry.x + entry.width / 8.0, entry.y + entry.height / 8.0,
                                entry.width * 3.0 / 4.0, entry.height * 3.0 / 4.0);
                        Point2D p = ShapeFactory.arcShape(innerArc, entry.startAngle,
                                entry.endAngle, 0).getEndPoint();

                        int centerX = (int) Math.round(p.getX());
                        int centerY = (int) Math.round(p.getY());
                        int boxX = centerX - bounds.width / 2;

                        if (boxX < 0) {
                            boxX = this.padding;
                        } else if (boxX + bounds.width > this.chart.getWidth()) {
                            boxX = this.chart.getWidth() - bounds.width - this.padding;
                        }

                        // When a border is drawn, the box and text shift down by 2*padding from
                        // the point; with borderWidth 0 the text is centred on it vertically.
                        if (!this.transparent && bounds.width > 0) {
                            g.setColor(this.backgroundColor);
                            ShapeDrawer.fillScaledRect(g, boxX - this.padding,
                                    centerY + ((this.borderWidth == 0) ? 0 : 2 * this.padding) - bounds.height / 2,
                                    bounds.width + this.padding * 2, bounds.height + this.padding * 2,
                                    transX, transY, scale);
                        }

                        g.setColor(this.textColor);
                        TextLayout2.drawScaledText(g, display, boxX,
                                centerY + ((this.borderWidth == 0) ? 0 : 2 * this.padding) - bounds.height / 2,
                                bounds.width, bounds.height, transX, transY, this.getAngle(), scale);

                        g.setColor(this.borderColor);
                        ShapeDrawer.drawColorLine(g, boxX - this.padding,
                                centerY + ((this.borderWidth == 0) ? 0 : 2 * this.padding) - bounds.height / 2,
                                bounds.width + this.padding * 2, bounds.height + this.padding * 2,
                                this.padding, this.borderWidth, transX, transY, scale);
                    }
                }
            }
        } else {
            // Chart modes 19 and 20 follow the chart mode 7 layout, except that borders are
            // skipped for empty text.
            for (int i = 0; i < this.labelCount; i++) {
                LabelEntry entry = this.labels[i];
                if (entry.text == null) {
                    continue;
                }

                String text = entry.text;
                try {
                    this.chart.setSelectedIndex(entry.dataIndex);
                    this.chart.setSelectedIndex(entry.seriesIndex);
                    this.chart.setColIndex(entry.colIndex);
                    text = ExpressionFormatter.format(
                            ExpressionFormatter.evaluate(this.chart, entry.text, this.format, "STRING"),
                            this.numberPattern);
                } catch (Exception ignored) {
                    text = entry.text;
                }

                int w = TextLayout2.measureWidth(g, g.getFontMetrics(), text);
                if (!this.transparent && w > 0) {
                    g.setColor(this.backgroundColor);
                    ShapeDrawer.fillScaledRect(g, entry.x - w / 2 - this.padding,
                            entry.y - this.fontSize * 3 / 2 - 1 - this.padding,
                            w + this.padding * 2, this.fontSize + this.padding * 2,
                            transX, transY, scale);
                }

                g.setColor(this.textColor);
                TextLayout2.drawScaledString(g, text, entry.x - w / 2,
                        entry.y - this.fontSize / 2 - 1, transX, transY, scale);

                if (w > 0) {
                    g.setColor(this.borderColor);
                    ShapeDrawer.drawColorLine(g,
                            entry.x - w / 2 - this.padding,
                            entry.y - this.fontSize * 3 / 2 - 1 - this.padding,
                            w + this.padding * 2, this.fontSize + this.padding * 2,
                            this.padding, this.borderWidth, transX, transY, scale);
                }
            }

            // Secondary labels need series element mode 0, a set series index, and a chart mode
            // equal to that index.
            if (this.chart.getSeriesElements()[0].getMode() != 0 || this.chart.getSeriesIndex() == -1) {
                return;
            }

            if (this.chart.getMode() != this.chart.getSeriesIndex()) {
                return;
            }

            // Unlike the other layouts, this loop reads entry.text without a null check on the
            // slot, so every slot below extraCount must hold an entry.
            for (int i = 0; i < this.extraCount; i++) {
                LabelEntry entry = this.extraLabels[i];

                String text = entry.text;
                try {
                    this.chart.setSelectedIndex(entry.dataIndex);
                    this.chart.setSelectedIndex(entry.seriesIndex);
                    this.chart.setColIndex(entry.colIndex);
                    text = ExpressionFormatter.format(
                            ExpressionFormatter.evaluate(this.chart, entry.text, this.format, "STRING"),
                            this.numberPattern);
                } catch (Exception ignored) {
                    text = entry.text;
                }

                int w = TextLayout2.measureWidth(g, g.getFontMetrics(), text);
                if (!this.transparent && w > 0) {
                    g.setColor(this.backgroundColor);
                    ShapeDrawer.fillScaledRect(g, entry.x - w / 2 - this.padding,
                            entry.y - this.fontSize / 2 - 1 - this.padding,
                            w + this.padding * 2, this.fontSize + this.padding * 2,
                            transX, transY, scale);
                }

                g.setColor(this.textColor);
                TextLayout2.drawScaledString(g, text, entry.x - w / 2,
                        entry.y - this.fontSize / 2 - 1, transX, transY, scale);

                if (w > 0) {
                    g.setColor(this.borderColor);
                    ShapeDrawer.drawColorLine(g,
                            entry.x - w / 2 - this.padding,
                            entry.y - this.fontSize / 2 - 1 - this.padding,
                            w + this.padding * 2, this.fontSize + this.padding * 2,
                            this.padding, this.borderWidth, transX, transY, scale);
                }
            }
        }
    }

    // Right-half slices keep their series slot; left-half slices fill each column's slots from the end
    private LabelEntry[] indexLabels(LabelEntry[] source) {
        // result has the same length as source, and slot colIndex*seriesCount + seriesIndex is
        // computed from the chart's series count, so source must have at least columns × series
        // slots. Example with 3 series: a right-half slice of column 1, series 0, goes to slot 3;
        // left-half slices of column 1 take slots 5, 4, 3 in the order met. Entries that land on
        // the same slot overwrite earlier ones.
        LabelEntry[] result = new LabelEntry[source.length];
        int seriesCount = this.chart.getSeriesNames().length;
        int counter = 1;

        for (int i = 0; i < source.length; i++) {
            LabelEntry entry = source[i];
            if (entry == null) {
                continue;
            }

            // The fill-from-the-end counter restarts when the column changes from the previous
            // slot, which assumes each column's entries are adjacent.
            if (i != 0 && source[i - 1].colIndex != entry.colIndex) {
                counter = 1;
            }

            if (entry.startAngle + (entry.endAngle - entry.startAngle) / 2.0 < 180.0) {
                result[entry.colIndex * seriesCount + entry.seriesIndex] = entry;
            } else {
                result[(entry.colIndex + 1) * seriesCount - counter] = entry;
                counter++;
            }
        }

        return result;
    }

    /**
     * Object.clone gives a shallow copy: the entry arrays, colours and chart are shared with the
     * original. After logging a CloneNotSupportedException, null is returned.
     */
    @Override
    public final Object clone() {
        DataLabelRenderer result = null;
        try {
            result = (DataLabelRenderer) super.clone();
        } catch (CloneNotSupportedException e) {
            AppLog.error("DataLabel : " + e.getMessage());
        }
        return result;
    }

    /**
     * paint reads all layout data from this chart and writes its selection, so a copy keeps
     * drawing against the original's chart until this is called.
     */
    public final void setChart(ChartComponent chart) {
        this.chart = chart;
    }

    /**
     * Overloads rather than overrides Object.equals, so calls typed as Object and hash-based
     * collections still compare identity. It compares every style field except transparent and
     * angle, and ignores the entries and the chart. A null argument or null field throws
     * NullPointerException.
     */
    public final boolean equals(DataLabelRenderer other) {
        return this.mode == other.getMode()
                && this.visible == other.isVisible()
                && this.fontName.equals(other.getFontName())
                && this.fontStyle == other.getFontStyle()
                && this.fontSize == other.getFontSize()
                && this.textColor.equals(other.getTextColor())
                && this.padding == other.getPadding()
                && this.borderColor.equals(other.getBorderColor())
                && this.borderWidth == other.getBorderWidth()
                && this.backgroundColor.equals(other.getBackgroundColor())
                && this.numberPattern.equals(other.getNumberPattern())
                && this.format.equals(other.getFormat())
                && this.radial == other.isRadial()
                && this.leaderStroke == other.getLeaderStroke()
                && this.leaderColor.equals(other.getLeaderColor())
                && this.leaderHeight == other.getLeaderHeight()
                && this.position == other.getPosition()
                && this.rotation == other.getRotation();
    }
}
