/*
 * Computes and draws one chart axis. update turns the configured expression texts and the plot's
 * data into a range, a major and minor step, and parallel arrays of raw and formatted label text.
 * The measure methods work out how much room the labels need. computeScale and toPixel map values
 * to pixel offsets inside the plot's render area. drawLabels and layoutLabels place the title,
 * labels and ticks, and record grid line positions in the plot's shared Grid. The computed fields
 * are state shared between these calls, so update must run before measuring, measuring before
 * drawLabels reads the recorded widths, and computeScale before any toPixel-based placement.
 * Sibling axes are reached through plot.getMarkerRenderer(), so one axis's range and zero-line
 * offset feed another's placement.
 */
package app.chart;

import app.chart2.AreaSeries;
import app.chart2.CurvePlot;
import app.chart2.FunctionChart;
import app.chart2.FunctionSeries;
import app.chart2.LineChart;
import app.chart2.LineSeries;
import app.chart2.ScatterChart;
import app.draw.Curve;
import app.draw.DecimalMath;
import app.draw.ShapeDrawer;
import app.draw.TextLayout2;
import app.draw.Vector3;
import app.log.AppLog;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.math.BigDecimal;

/**
 * Implements Cloneable so that clone can use Object.clone. The copy is shallow, so arrays such as
 * points and the label arrays, and the plot reference, stay shared with the original.
 */
public class Axis implements Cloneable {

    /**
     * Selects which axis this is, and most methods branch on the values 0 to 3. Position 0 maps
     * values across the render area's width and the others down its height. The exception is plot
     * mode 2, where position 1 also runs across the width, as toPixel shows.
     */
    private int axisPosition;
    private int lineWidth;
    private Color lineColor;
    /**
     * Dash style handed to ShapeDrawer together with lineWidth and lineColor for the axis line,
     * the box edges and the base line.
     */
    private int lineDash;

    private boolean visible;
    private String fontName;
    private int fontStyle;
    private int fontSize;
    private Color labelColor;
    private String pattern;
    /**
     * A nonzero value turns on fitLabels for position 0 in computeLayout, outside the modes
     * excluded there. It is also handed to TextLayout2.drawRotatedText when fitted labels are
     * drawn.
     */
    private int fitMode;
    /**
     * Read only when the title is drawn. A nonzero value on a non-horizontal axis outside mode 2
     * draws the title through drawRotatedText, centred along its height.
     */
    private int rotation;
    /**
     * When true the title gets its own band: the measure methods add titleFontSize plus padding,
     * and drawLabels draws the title. When false the title is not drawn at all.
     */
    private boolean inside;

    private String titleText;
    private String titleFontName;
    private int titleFontStyle;
    private int titleFontSize;
    private Color titleColor;
    /**
     * Alignment code handed to TextLayout2 when the title is drawn; labelAlignment governs the
     * tick labels instead.
     */
    private int labelAlign;

    /**
     * When set, update replaces min with the smallest data value and then rounds it down to a
     * multiple of the unit; adjustMax does the same upward for max. When clear, the end starts
     * from its evaluated text and is moved only by the zero-base, inverted-range and
     * reference-line rules in update.
     */
    private boolean adjustMin;
    private boolean adjustMax;
    /**
     * Asks update to pull the nearer end of a same-signed range to zero. update itself overwrites
     * this field: false for modes 10 to 13 and 18, true for modes 14 and 15. When it is set and
     * the range crosses zero, toPixel and scalePosition switch to a scale anchored at zero on both
     * sides.
     */
    private boolean zeroBased;
    /**
     * Read only by computeScale for position 2. When true, this axis rescales its own min or max
     * so that its zero line lands on the same pixel as axis 1's.
     */
    private boolean fixedRange = false;
    /**
     * Expression texts evaluated by ExpressionFormatter in update. An evaluation or parse failure
     * sets both members of a pair (max and min, or the major and minor unit) to 0, and a unit of 0
     * means the step is chosen automatically.
     */
    private String maxText;
    private String minText;
    private String majorUnitText;
    private String minorUnitText;
    /**
     * Passed to ExpressionFormatter.evaluate with every label value before the pattern formatting.
     */
    private String unitName;
    /**
     * Tick placement codes. Depending on the branch, 0 or 1 moves the tick start back by a full
     * tick length, 2 moves it by half, and 3 suppresses the marks while grid lines are still
     * recorded. subIndex applies the same codes to minor ticks.
     */
    private int index;
    private int subIndex;
    /**
     * When set, each label is measured on its own and centred in its slot by its own width,
     * instead of all labels sharing one fixed span.
     */
    private boolean stacked;
    /**
     * When set, an automatically chosen unit is rounded up to a whole number and tickCount is
     * recomputed; for example, 0.5 becomes 1.
     */
    private boolean niceUnits;

    /**
     * Enables the overlap pass in drawLabels that works out how many labels to skip. With it
     * clear, every non-empty label is drawn.
     */
    private boolean showLabels;
    /**
     * When set, a horizontal label is drawn only if its right end stays before the right end of
     * the tick row. Stacked labels that start left of the plot are also allowed through.
     */
    private boolean clipLabels;
    /**
     * Character count used by measureAxis for fitted labels that are not stacked: the band is
     * fontSize times this value.
     */
    private int labelWidth;
    /**
     * 0 shifts each label back by half its span and 2 shifts it forward by half; any other value
     * leaves it where it was computed. Horizontal labels move in x and vertical ones in y.
     */
    private int labelAlignment;
    /**
     * In plot mode 1, adds a second row of labels built from the series names (secondaryValues)
     * next to the main row.
     */
    private boolean secondaryLabels;
    /**
     * Orders the two label rows on axis 0. 0 puts the secondary row above the main labels; any
     * other value puts the main labels above the secondary row.
     */
    private int labelSide;

    /**
     * Multipliers tried in order for an automatic unit. The first one that yields no more than ten
     * ticks is used; if none does, the last one, 10, stays.
     */
    private final int[] niceSteps = {1, 2, 5, 10};

    /**
     * Value 1 draws secondary labels one character per line, and measureAxis then sizes their band
     * by character count.
     */
    private int wrapMode;
    /**
     * Label source chosen by computeLayout. 1 and 5 build category labels from plot labels or
     * series names. 2 and 6 derive a numeric range from those texts. 3 and 4 derive it from data
     * values. The initial 3 is replaced when the constructor calls computeLayout.
     */
    private int layoutMode = 3;
    /**
     * Pixel offset of this axis's zero line inside the render area. It is set by computeScale, and
     * by toPixel in plot mode 9. Sibling axes read it through getAxisLength to place their own
     * line and ticks.
     */
    private int axisLength;
    /**
     * Widest label width in pixels. update resets it to 0 and the measure methods raise it, with
     * measureWidth capping it at maxXLabelWidth for over-wide labels. It therefore reflects the
     * labels measured since the last update.
     */
    private int maxTextWidth;
    /**
     * Label size limits set by computeLayout to a third of the plot's width or height. Labels that
     * would exceed them are wrapped or cut in the measure methods.
     */
    private int maxXLabelWidth;
    private int maxXLabelHeight;
    private int maxXLabelLen;
    private int maxYLabelWidth;
    private int maxYLabelHeight;
    private int maxYLabelLen;
    /**
     * Gaps between bands, derived in computeLayout by dividing the plot's width and height by
     * ChartStyle.axisSizeDivisor.
     */
    private int paddingX;
    private int paddingY;

    /**
     * labels holds raw values or category texts and is used to compute positions; formattedLabels
     * holds the matching display text. update rebuilds both with equal length, and entries may be
     * null or empty where a step produced no label.
     */
    private String[] labels;
    /**
     * Values for minor ticks, kept as text and parsed back with Double.valueOf when the ticks are
     * placed.
     */
    private String[] minorLabels;
    private String[] formattedLabels;
    /**
     * Series names repeated once per item, filled only in layoutMode 1 and drawn as the second
     * label row.
     */
    private String[] secondaryValues;
    /**
     * Number of major intervals. measureAxis and measureWidth divide by it, so it must be nonzero
     * before they run. In layoutMode 1 and 5, update leaves it holding the minor tick count.
     */
    private int tickCount;
    /**
     * Pixels per tick: the render extent divided by tickCount, or in layoutMode 1 the item width
     * divided by unit / minorStep.
     */
    private double tickPixels;
    /**
     * Pixels per item in layoutMode 1; otherwise the pixel distance of one unit just below max.
     * drawLabels multiplies it by the index and the unit to place category ticks.
     */
    private double stepPixels;
    /**
     * Item, series and category counts copied from the plot in update and computeScale. They size
     * loops, slot widths and the radial polygons.
     */
    private int item;
    private int series;
    private int category;

    /**
     * Serves two roles. It is an index into plot.getSeriesElements in update, and it is the number
     * of stacked value axes whose widths are added up in drawAxisLine and drawLabels. The
     * constructor sets it to 1.
     */
    private int levels;
    /**
     * For position 2, 0 places the axis left of the plot and any other value places it right of
     * the plot.
     */
    private int side;
    /**
     * Set by computeLayout. When true, position 0 labels are placed at fixed slot starts and drawn
     * through drawRotatedText.
     */
    private boolean fitLabels;
    /**
     * Widest label in pixels when stacked fitted labels are measured; drawLabels uses it as the
     * height of that label row.
     */
    private int maxLabelWidth;
    /**
     * Widest formatted and secondary label widths recorded by measureAxis. drawLabels uses
     * maxLabelAreaW for its overlap test. update does not reset them.
     */
    private int maxLabelAreaW;
    private int maxLabelAreaH;
    private int secondaryMaxWidth;
    private int secondaryLabelWidth;
    /**
     * Current range after update. computeScale for position 2, and the log and function branches
     * of update, can move these further.
     */
    private double max;
    private double min;
    private double majorUnit;
    private double minorUnit;
    /**
     * unit is the major step in data units and minorStep the minor one. update starts them from
     * majorUnit and minorUnit and may replace them with automatic or capped values; a minorStep of
     * 0 means no minor ticks.
     */
    private double unit;
    private double minorStep;
    /**
     * Eight corners of a projected box, allocated in the constructor and moved in place by
     * computePoints. Element mode 3 reads them for edges, label positions and slanted grid lines.
     */
    private Vector3[] points = new Vector3[8];
    /**
     * When set on position 0, the axis line and ticks follow axis 1's zero line instead of the
     * bottom edge. The middle constructor turns this on only for position 0.
     */
    private boolean autoRotate;

    /**
     * Source of data, mode and layout for every method. setPlot rebinds it, as is needed after
     * clone.
     */
    private ChartComponent plot;

    private Vector3 scratchPoint = new Vector3();

    /**
     * Nonzero together with autoRotate lets labels sit beside a zero line inside the plot; the
     * measure methods then reserve no label band.
     */
    private int labelStep;
    /**
     * When set, the last label on position 0 is always drawn, pulled inside the plot if it would
     * cross the right edge, and labels that would run into it are left out.
     */
    private boolean reverseLabels;

    /**
     * Builds an axis from ChartStyle defaults with an automatic range. Both adjust flags and
     * zeroBased are on, max and min texts are 0.0, and the unit texts are 0, so update chooses the
     * step itself.
     */
    public Axis(int axisPosition, ChartComponent plot) {
        this(axisPosition, ChartStyle.defaultLineWidth, ChartStyle.defaultAxisColor, ChartStyle.defaultBarStyle, true, ChartStyle.defaultFontName, ChartStyle.defaultLabelMode, ChartStyle.defaultFontSize, ChartStyle.defaultTextColor, "", "", 0, false, ChartStyle.defaultTitle, ChartStyle.defaultFontName, ChartStyle.defaultTitleStyle, ChartStyle.defaultTitleSize, ChartStyle.defaultTitleColor, true, true, true, "0.0", "0.0", "0", "0", ChartStyle.defaultMarkerStyle, ChartStyle.defaultMarkerStyle, plot, false);
    }

    /**
     * Fills the remaining options with fixed values. Label width is 1; niceUnits, showLabels and
     * clipLabels are off; labelAlignment is 1; there is no label step and no reversed labels;
     * title alignment is 0. autoRotate is on only for position 0.
     */
    public Axis(int axisPosition, int lineWidth, Color lineColor, int lineDash, boolean visible, String fontName, int fontStyle, int fontSize, Color labelColor, String pattern, String unitName, int fitMode, boolean inside, String titleText, String titleFontName, int titleFontStyle, int titleFontSize, Color titleColor, boolean zeroBased, boolean adjustMax, boolean adjustMin, String maxText, String minText, String majorUnitText, String minorUnitText, int index, int subIndex, ChartComponent plot, boolean stacked) {
        this(axisPosition, lineWidth, lineColor, lineDash, visible, fontName, fontStyle, fontSize, labelColor, pattern, unitName, fitMode, inside, titleText, titleFontName, titleFontStyle, titleFontSize, titleColor, zeroBased, adjustMax, adjustMin, maxText, minText, majorUnitText, minorUnitText, index, subIndex, plot, stacked, 1, false, false, false, 1, axisPosition == 0, 0, false, 0);
    }

    /**
     * Same as the full constructor with rotation 0, so titles are not drawn rotated; the label
     * width passed on is 1.
     */
    public Axis(int axisPosition, int lineWidth, Color lineColor, int lineDash, boolean visible, String fontName, int fontStyle, int fontSize, Color labelColor, String pattern, String unitName, int fitMode, boolean inside, String titleText, String titleFontName, int titleFontStyle, int titleFontSize, Color titleColor, boolean zeroBased, boolean adjustMax, boolean adjustMin, String maxText, String minText, String majorUnitText, String minorUnitText, int index, int subIndex, ChartComponent plot, boolean stacked, int labelWidth, boolean niceUnits, boolean showLabels, boolean clipLabels, int labelAlignment, boolean autoRotate, int labelStep, boolean reverseLabels, int labelAlign) {
        this(axisPosition, lineWidth, lineColor, lineDash, visible, fontName, fontStyle, fontSize, labelColor, pattern, unitName, fitMode, 0, inside, titleText, titleFontName, titleFontStyle, titleFontSize, titleColor, zeroBased, adjustMax, adjustMin, maxText, minText, majorUnitText, minorUnitText, index, subIndex, plot, stacked, 1, niceUnits, showLabels, clipLabels, labelAlignment, autoRotate, labelStep, reverseLabels, labelAlign);
    }

    /**
     * Stores every option, then lets computeLayout derive the layout state from the plot. plot,
     * fontName and titleFontName must therefore be non-null here.
     */
    public Axis(int axisPosition, int lineWidth, Color lineColor, int lineDash, boolean visible, String fontName, int fontStyle, int fontSize, Color labelColor, String pattern, String unitName, int fitMode, int rotation, boolean inside, String titleText, String titleFontName, int titleFontStyle, int titleFontSize, Color titleColor, boolean zeroBased, boolean adjustMax, boolean adjustMin, String maxText, String minText, String majorUnitText, String minorUnitText, int index, int subIndex, ChartComponent plot, boolean stacked, int labelWidth, boolean niceUnits, boolean showLabels, boolean clipLabels, int labelAlignment, boolean autoRotate, int labelStep, boolean reverseLabels, int labelAlign) {
        this.axisPosition = axisPosition;
        this.lineWidth = lineWidth;
        this.lineColor = lineColor;
        this.lineDash = lineDash;
        this.visible = visible;
        this.setFontName(fontName);
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.labelColor = labelColor;
        this.pattern = pattern;
        this.unitName = unitName;
        this.fitMode = fitMode;
        this.rotation = rotation;
        this.inside = inside;
        this.titleText = titleText;
        this.setTitleFontName(titleFontName);
        this.titleFontStyle = titleFontStyle;
        this.titleFontSize = titleFontSize;
        this.titleColor = titleColor;
        this.zeroBased = zeroBased;
        this.adjustMax = adjustMax;
        this.adjustMin = adjustMin;
        this.maxText = maxText;
        this.minText = minText;
        this.majorUnitText = majorUnitText;
        this.minorUnitText = minorUnitText;
        this.index = index;
        this.subIndex = subIndex;
        this.plot = plot;
        this.stacked = stacked;
        this.labelWidth = labelWidth;
        this.niceUnits = niceUnits;
        this.showLabels = showLabels;
        this.clipLabels = clipLabels;
        this.labelAlignment = labelAlignment;
        this.fixedRange = false;
        // computeLayout reads only plot, axisPosition and fitMode, all assigned above, so the
        // fields set after this call do not affect its result.
        computeLayout();
        // The eight corner objects must exist before computePoints runs, because it sets them in
        // place rather than replacing them.
        for (int i = 0; i < 8; i++) {
            points[i] = new Vector3();
        }
        this.levels = 1;
        this.side = 1;
        this.autoRotate = autoRotate;
        this.labelStep = labelStep;
        this.reverseLabels = reverseLabels;
        this.labelAlign = labelAlign;
    }

    /**
     * Returns the live array, so callers see, and can change, the corners that computePoints
     * writes.
     */
    public final Vector3[] getPoints() {
        return points;
    }

    public final int getAxisPosition() {
        return axisPosition;
    }

    public final int getLineWidth() {
        return lineWidth;
    }

    public final Color getLineColor() {
        return lineColor;
    }

    public final int getLineDash() {
        return lineDash;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return visible;
    }

    /**
     * Replaces the logical fonts Dialog and DialogInput with ChartStyle.defaultFontName. A null
     * name throws NullPointerException from equals.
     */
    public final void setFontName(String fontName) {
        if ((fontName.equals("Dialog") || fontName.equals("DialogInput"))) {
            fontName = ChartStyle.defaultFontName;
        }
        this.fontName = fontName;
    }

    public final String getFontName() {
        return fontName;
    }

    public final int getFontStyle() {
        return fontStyle;
    }

    public final int getLabelAlignment() {
        return labelAlignment;
    }

    public final int getFontSize() {
        return fontSize;
    }

    public final Color getLabelColor() {
        return labelColor;
    }

    public final String getPattern() {
        return pattern;
    }

    public final void setUnit(String unitName) {
        this.unitName = unitName;
    }

    public final String getUnit() {
        return unitName;
    }

    public final int getFitMode() {
        return fitMode;
    }

    public final int getRotation() {
        return rotation;
    }

    public final boolean isInside() {
        return inside;
    }

    public final String getTitleText() {
        return titleText;
    }

    /**
     * Applies the same substitution as setFontName, for the title font.
     */
    public final void setTitleFontName(String fontName) {
        if ((fontName.equals("Dialog") || fontName.equals("DialogInput"))) {
            fontName = ChartStyle.defaultFontName;
        }
        this.titleFontName = fontName;
    }

    public final String getTitleFontName() {
        return titleFontName;
    }

    public final int getTitleFontStyle() {
        return titleFontStyle;
    }

    public final int getTitleFontSize() {
        return titleFontSize;
    }

    public final Color getTitleColor() {
        return titleColor;
    }

    public final int getLabelAlign() {
        return labelAlign;
    }

    public final boolean isZeroBased() {
        return zeroBased;
    }

    /**
     * Takes effect on the next computeScale for position 2.
     */
    public final void setFixedRange(boolean fixedRange) {
        this.fixedRange = fixedRange;
    }

    public final boolean isFixedRange() {
        return fixedRange;
    }

    public final boolean isAdjustMin() {
        return adjustMin;
    }

    public final boolean isAdjustMax() {
        return adjustMax;
    }

    public final String getMaxText() {
        return maxText;
    }

    public final String getMinText() {
        return minText;
    }

    /**
     * Reflects the last update and computeScale, both of which can move max.
     */
    public final double getMax() {
        return max;
    }

    public final double getMin() {
        return min;
    }

    public final String getMajorUnitText() {
        return majorUnitText;
    }

    public final String getMinorUnitText() {
        return minorUnitText;
    }

    public final int getIndex() {
        return index;
    }

    public final int getSubIndex() {
        return subIndex;
    }

    public final boolean isStacked() {
        return stacked;
    }

    public final boolean isNiceUnits() {
        return niceUnits;
    }

    public final boolean isShowLabels() {
        return showLabels;
    }

    public final boolean isClipLabels() {
        return clipLabels;
    }

    public final int getLabelWidth() {
        return labelWidth;
    }

    public final void setSecondaryLabels(boolean secondaryLabels) {
        this.secondaryLabels = secondaryLabels;
    }

    public final void setLabelSide(int labelSide) {
        this.labelSide = labelSide;
    }

    public final void setWrapMode(int wrapMode) {
        this.wrapMode = wrapMode;
    }

    /**
     * Read by sibling axes to place their lines at this axis's zero.
     */
    public final int getAxisLength() {
        return axisLength;
    }

    public final int getLayoutMode() {
        return layoutMode;
    }

    /**
     * Rebuilds the range, unit, tick count and every label array from the current expression texts
     * and plot data. It evaluates the texts, counts rows and columns, and widens the range from
     * the source chosen by layoutMode. It then applies the zero-base rule, and either builds
     * category labels and returns (layoutMode 1 and 5) or chooses and snaps a unit and generates
     * major and minor labels as text. In function modes it also writes the final range back into
     * the first series element.
     */
    public final void update() {
        try {
            // Each pair sits in one try, so a failure in either member sets both to 0; a unit of 0
            // leads to an automatic step further down.
            majorUnit = Double.valueOf(ExpressionFormatter.evaluate(plot, "0", majorUnitText, "String")).doubleValue();
            minorUnit = Double.valueOf(ExpressionFormatter.evaluate(plot, "0", minorUnitText, "String")).doubleValue();
        } catch (Exception e) {
            majorUnit = 0;
            minorUnit = 0;
        }
        try {
            max = Double.valueOf(ExpressionFormatter.evaluate(plot, "0.0", maxText, "String")).doubleValue();
            min = Double.valueOf(ExpressionFormatter.evaluate(plot, "0.0", minText, "String")).doubleValue();
        } catch (Exception e) {
            max = 0;
            min = 0;
        }
        // Keeps the evaluated max, because the one-unit headroom added later applies only when the
        // configured maximum evaluated to 0.
        double origMax = max;
        // Clears measured state so the measure methods start afresh for the new labels.
        axisLength = 0;
        tickPixels = 0;
        maxTextWidth = 0;
        secondaryLabelWidth = 0;

        // Column index excluded from the range in layoutMode 3: the previous index, or the current
        // one when the previous index is past the last series name.
        int colIndex = plot.getPreviousIndex() >= plot.getSeriesNames().length ? plot.getCurrentIndex() : plot.getPreviousIndex();
        // With more than two series elements and a selected column on element levels, that column
        // is used instead, clamped to the last series name. Example: 4 names and selected column 6
        // give index 3.
        if (plot.getSeriesElements().length > 2 && plot.getSeriesElements()[levels].getSelectedColumn() > -1) {
            colIndex = plot.getSeriesElements()[levels].getSelectedColumn() >= plot.getSeriesNames().length ? plot.getSeriesNames().length - 1 : plot.getSeriesElements()[levels].getSelectedColumn();
        }

        // Category count comes from the column labels of element levels only in layoutMode 4 with
        // the visible flag set; otherwise it comes from the series names.
        if (layoutMode == 4 && plot.isVisibleFlag()) {
            category = plot.getSeriesElements()[levels].getColumnLabels().length;
        } else {
            category = plot.getSeriesNames().length;
        }
        // Item count is the row-label count of element 0, or of element levels for position 2.
        // Position 0 switches to the first element's label names when the plot does not use the
        // series layout, which requires that element to be an AreaSeries.
        item = axisPosition != 2 ? plot.getSeriesElements()[0].getRowLabels().length : plot.getSeriesElements()[levels].getRowLabels().length;
        if (axisPosition == 0) {
            if (!plot.usesSeriesLayout()) {
                item = ((AreaSeries) (plot.getSeriesElements()[0])).getLabelNames().length;
            }
        }
        series = plot.getCategories().length;

        // Working copies: later steps replace unit and minorStep without touching the evaluated
        // majorUnit and minorUnit.
        unit = majorUnit;
        minorStep = minorUnit;

        // These plot modes force the zero-base flag by overwriting the field itself, so the
        // configured value is lost for later calls as well.
        if (plot.getMode() == 10 || plot.getMode() == 11 || plot.getMode() == 12 || plot.getMode() == 13 || plot.getMode() == 18) {
            zeroBased = false;
        } else if (plot.getMode() == 14 || plot.getMode() == 15) {
            zeroBased = true;
        }
        switch (layoutMode) {
            case 2:
            case 6: {
                // Numeric category texts define the range: plot labels with item entries in
                // layoutMode 2, or series names with category entries in layoutMode 6. This runs
                // only when an adjust flag is set; otherwise the evaluated max and min stand.
                if (adjustMax || adjustMin) {
                    String[] values;
                    int dataCount;
                    if (layoutMode == 2) {
                        values = plot.getLabels();
                        dataCount = item;
                    } else {
                        values = plot.getSeriesNames();
                        dataCount = category;
                    }
                    // Blank entries stay 0.0 here. The array needs at least one slot, because
                    // index 0 seeds min and max below.
                    double[] logicalValues = new double[dataCount];
                    boolean parsed = true;
                    for (int i = 0; i < dataCount; i++) {
                        if (values[i] != null && values[i] != "") {
                            // One unparsable entry clears parsed for the whole list. The widening
                            // loop below then does nothing, and min and max stay at the first
                            // entry. Example: 3, x, 7 gives 3 for both ends.
                            try {
                                logicalValues[i] = Double.valueOf(values[i]).doubleValue();
                            } catch (Exception e) {
                                parsed = false;
                            }
                        }
                    }
                    if (adjustMin) {
                        min = logicalValues[0];
                    }
                    if (adjustMax) {
                        max = logicalValues[0];
                    }
                    // Widens from the seed. Example: values 3, 9 and -2 with both flags set give a
                    // range of -2 to 9.
                    for (int i = 0; i < dataCount; i++) {
                        if (parsed && values[i] != null && values[i] != "") {
                            if ((adjustMax) && (logicalValues[i] > max)) {
                                max = logicalValues[i];
                            }
                            if ((adjustMin) && (logicalValues[i] < min)) {
                                min = logicalValues[i];
                            }
                        }
                    }
                }
                break;
            }
            case 3:
            case 4: {
                if (adjustMax || adjustMin) {
                    // Data-driven range for every mode except the function modes, which take their
                    // range from element parameters in the branches below.
                    if (plot.getMode() != 11 && plot.getMode() != 12 && plot.getMode() != 13 && plot.getMode() != 14 && plot.getMode() != 15) {
                        // Default arrays sized from the counts, replaced by the source chosen
                        // next. When no source applies they stay all null, so every entry is
                        // skipped and the range is left as evaluated.
                        String[][][] valueTexts = new String[series][category][item];
                        String[][][] originalTexts = new String[series][category][item];
                        // Choice of source. layoutMode 4 reads the plot's data values, or the
                        // arrays of element levels when the visible flag is set. Otherwise element
                        // 0's arrays are used in mode 1 with element mode 1, or when no series
                        // index is set, and the plot's data values in the remaining cases.
                        if (layoutMode == 4) {
                            if (plot.getSeriesIndex() != -1) {
                                if (!plot.isVisibleFlag()) {
                                    valueTexts = plot.getDataValues();
                                    originalTexts = plot.getDataValues();
                                } else {
                                    valueTexts = plot.getSeriesElements()[levels].getValues();
                                    originalTexts = plot.getSeriesElements()[levels].getOriginalValues();
                                }
                            }
                        } else if ((plot.getMode() == 1 && plot.getSeriesElements()[0].getMode() == 1) || (plot.getSeriesIndex() == -1)) {
                            valueTexts = plot.getSeriesElements()[0].getValues();
                            originalTexts = plot.getSeriesElements()[0].getOriginalValues();
                        } else if (plot.getSeriesIndex() != -1) {
                            valueTexts = plot.getDataValues();
                            originalTexts = plot.getDataValues();
                        }

                        // First pass: parses each value, skipping entries whose text or original
                        // text is blank or null. min and max are overwritten by every parsed
                        // value, so they end holding the last one, a seed known to lie inside the
                        // data. Entries that fail to parse are set to null in valueTexts so the
                        // second pass skips them.
                        double[][][] parsedValues = new double[series][category][item];
                        double[][][] values = new double[series][category][item];
                        for (int i = 0; i < series; i++) {
                            for (int k = 0; k < category; k++) {
                                // the selected column is left out of the range in this layout
                                if (layoutMode == 3 && plot.getSeriesIndex() != -1 && colIndex == k && plot.isVisibleFlag()) {
                                    continue;
                                }
                                for (int j = 0; j < item; j++) {
                                    if ((valueTexts[i][k][j] == null) || (valueTexts[i][k][j] == "") || (originalTexts[i][k][j] == null) || (originalTexts[i][k][j] == "")) {
                                        continue;
                                    }

                                    try {
                                        values[i][k][j] = Double.valueOf(valueTexts[i][k][j]).doubleValue();
                                        if (adjustMin) {
                                            min = values[i][k][j];
                                        }
                                        if (adjustMax) {
                                            max = values[i][k][j];
                                        }
                                    } catch (Exception e) {
                                        valueTexts[i][k][j] = null;
                                    }
                                }
                            }
                        }
                        // Second pass: widens the seed to the true extremes over the same entries.
                        // The selected column is left out here too, so both passes agree.
                        for (int i = 0; i < series; i++) {
                            for (int k = 0; k < category; k++) {
                                if (layoutMode == 3 && plot.getSeriesIndex() != -1 && colIndex == k && plot.isVisibleFlag()) {
                                    continue;
                                }
                                for (int j = 0; j < item; j++) {
                                    if ((valueTexts[i][k][j] == null) || (valueTexts[i][k][j] == "") || (originalTexts[i][k][j] == null) || (originalTexts[i][k][j] == "")) {
                                        continue;
                                    }
                                    if (adjustMax) {
                                        if (values[i][k][j] > this.max) {
                                            this.max = values[i][k][j];
                                        }
                                    }
                                    if (adjustMin) {
                                        if (values[i][k][j] < this.min) {
                                            this.min = values[i][k][j];
                                        }
                                    }
                                }
                            }
                        }
                        // Each of the three horizontal reference lines that is visible widens the
                        // range to include its value, whichever adjust flag is set, and an empty
                        // result counts as 0. This parse has no catch, so a non-numeric value ends
                        // update with NumberFormatException.
                        for (int n = 0; n < 3; n++) {
                            if (plot.getExtraRenderer().getHorizontalLine(n).isVisible()) {
                                String newVal = plot.getExtraRenderer().getHorizontalLine(n).getPrefix();
                                newVal = ExpressionFormatter.evaluate(plot, "", newVal, "String");
                                if (newVal == null || newVal.equals("")) {
                                    newVal = "0";
                                }
                                double lineValue = Double.valueOf(newVal).doubleValue();
                                if (lineValue > this.max) {
                                    this.max = lineValue;
                                }
                                if (lineValue < this.min) {
                                    this.min = lineValue;
                                }
                            }
                        }
                    } else if (plot.getMode() == 11) {
                        // Function modes take their range from the first series element's
                        // parameters through Curve, which requires that element to be of the cast
                        // type; the data arrays are not read.
                        FunctionChart functionChart = (FunctionChart) plot.getSeriesElements()[0];
                        if (functionChart.getMode2() == 0) {
                            min = Curve.evaluate(0, functionChart.getMinX(), functionChart.getMinY(), functionChart.getMaxY());
                            max = Curve.evaluate(0, functionChart.getMinY(), functionChart.getMinY(), functionChart.getMaxY());
                        } else {
                            min = Curve.evaluate(1, functionChart.getMinX(), functionChart.getMinValue(), functionChart.getMaxValue());
                            max = Curve.evaluate(1, functionChart.getMaxValue(), functionChart.getMinValue(), functionChart.getMaxValue());
                        }
                    } else if (plot.getMode() == 12) {
                        CurvePlot curvePlot = (CurvePlot) plot.getSeriesElements()[0];
                        min = Curve.valueAt(1, curvePlot.getStart(), curvePlot.getAmplitude(), curvePlot.getOffset());
                        max = Curve.valueAt(1, curvePlot.getEnd(), curvePlot.getAmplitude(), curvePlot.getOffset());
                    } else if (plot.getMode() == 13) {
                        LineSeries lineSeries = (LineSeries) plot.getSeriesElements()[0];
                        min = Curve.evaluateCurveC(1, lineSeries.getRangeStart(), lineSeries.getScaleA(), lineSeries.getScaleB());
                        max = Curve.evaluateCurveC(1, lineSeries.getRangeEnd(), lineSeries.getScaleA(), lineSeries.getScaleB());
                    } else if (plot.getMode() == 14) {
                        LineChart lineChart = (LineChart) plot.getSeriesElements()[0];
                        min = Curve.evaluate(lineChart.getXMin(), lineChart.getYMin(), lineChart.getYMax());
                        max = Curve.evaluate(lineChart.getYMax(), lineChart.getYMin(), lineChart.getYMax());
                    } else if (plot.getMode() == 15) {
                        FunctionSeries functionSeries = (FunctionSeries) plot.getSeriesElements()[0];
                        min = Curve.evaluate(functionSeries.getScaleA(), functionSeries.getRangeEnd());
                        max = Curve.evaluate(functionSeries.getRangeStart(), functionSeries.getRangeEnd());
                    }
                }
                break;
            }
            default:
                break;
        }
        // When both ends are on the same side of zero, the end nearer zero moves to zero: 20..80
        // becomes 0..80, and -80..-20 becomes -80..0. A range that touches or crosses zero is left
        // alone.
        if (this.zeroBased) {
            if (this.max * this.min > 0) {
                if (this.max > 0) {
                    this.min = 0;
                } else {
                    this.max = 0;
                }
            }
        }
        // Position 0 in modes 14 and 15 doubles max after the range is found.
        if (this.axisPosition == 0) {
            if (plot.getMode() == 14 || plot.getMode() == 15) {
                this.max *= 2;
            }
        }

        // Category axis from plot labels. Both steps are at least 1, so ticks fall on every
        // unit-th item. Example: 10 items with unit 3 give 10/3 rounded up, that is 4 labels, for
        // items 0, 3, 6 and 9.
        if (this.layoutMode == 1) {
            unit = majorUnit != 0 && majorUnit >= 1 ? majorUnit : 1;
            minorStep = minorUnit != 0 && minorUnit >= 1 ? minorUnit : 1;
            tickCount = item / (int) unit + (item % (int) unit == 0 ? 0 : 1);
            this.labels = new String[this.tickCount];
            this.formattedLabels = new String[this.tickCount];

            // Position 0 switches to the first element's label names when the series layout is not
            // used, matching the item count taken above.
            String[] values = plot.getLabels();
            if (axisPosition == 0) {
                if (!plot.usesSeriesLayout()) {
                    values = ((AreaSeries) (plot.getSeriesElements()[0])).getLabelNames();
                }
            }
            for (int i = 0, position = 0; i < this.tickCount; i++, position += (int) unit) {
                this.labels[i] = values[position];
                // Display text is the value run through unitName and then through pattern; any
                // failure falls back to the raw text.
                try {
                    formattedLabels[i] = ExpressionFormatter.format(ExpressionFormatter.evaluate(plot.getViewer().reportForm, values[position], unitName, "STRING"), pattern);
                } catch (Exception e) {
                    formattedLabels[i] = values[position];
                }
            }
            // Secondary row: the series names repeated once per item, at index i * category + j.
            // Example: 2 items and names A, B, C give A, B, C, A, B, C.
            secondaryValues = new String[category * item];
            String[] series = plot.getSeriesNames();
            for (int i = 0; i < item; i++) {
                for (int j = 0; j < category; j++) {
                    secondaryValues[i * category + j] = series[j];
                }
            }
            // tickCount is reused for the minor count and keeps that value after the return;
            // computeScale later divides by unit and minorStep instead.
            tickCount = item / (int) minorStep + (item % (int) minorStep == 0 ? 0 : 1);
            this.minorLabels = new String[this.tickCount];
            for (int i = 0, position = 0; i < this.tickCount; i++, position += (int) minorStep) {
                minorLabels[i] = values[position];
            }
            // Category layouts end here: there is no numeric unit search, no snapping and no
            // headroom.
            return;
        } else if (this.layoutMode == 5) {
            // Same category scheme over the series names, without a secondary row.
            unit = majorUnit != 0 && majorUnit >= 1 ? majorUnit : 1;
            minorStep = minorUnit != 0 && minorUnit >= 1 ? minorUnit : 1;
            tickCount = category / (int) unit + (category % (int) unit == 0 ? 0 : 1);
            this.labels = new String[this.tickCount];
            this.formattedLabels = new String[this.tickCount];
            String[] values = plot.getSeriesNames();
            for (int i = 0, position = 0; i < this.tickCount; i++, position += (int) unit) {
                this.labels[i] = values[position];
                try {
                    formattedLabels[i] = ExpressionFormatter.format(ExpressionFormatter.evaluate(plot.getViewer().reportForm, values[position], unitName, "STRING"), pattern);
                } catch (Exception e) {
                    formattedLabels[i] = values[position];
                }
            }
            tickCount = category / (int) minorStep + (category % (int) minorStep == 0 ? 0 : 1);
            this.minorLabels = new String[this.tickCount];
            for (int i = 0, position = 0; i < this.tickCount; i++, position += (int) minorStep) {
                minorLabels[i] = values[position];
            }
            return;
        }

        // Inverted range: min first drops to 0, and if max is still lower (a negative max) the
        // ends are swapped. Example: 5..3 becomes 0..3, and 5..-3 becomes -3..0.
        if (min > max) {
            min = 0;
            if (min > max) {
                double temp = min;
                min = max;
                max = temp;
            }
        }
        double range = max - min;
        int pow = 1;
        boolean isReversed = false;

        if (this.unit == 0) {
            // picks 1, 2, 5 or 10 times a power of ten as step, giving at most ten ticks
            if (range >= 10) {
                while ((range /= 10) >= 1) {
                    pow++;
                }
                if (Double.valueOf(Double.toString(range).substring(0, 1)).doubleValue() < 5) {
                    pow--;
                }
            } else if (range < 1 && range > 0) {
                while ((range *= 10) < 1) {
                    pow++;
                }
                isReversed = true;
                double scaledRange = range * Math.pow(10, pow);
                if (Double.valueOf(Double.toString(scaledRange).substring(0, 1)).doubleValue() < 5) {
                    pow++;
                }
            } else if (range <= 5) {
                isReversed = true;
            }
            for (int i = 0; i < niceSteps.length; i++) {
                this.unit = niceSteps[i] * Math.pow(10, isReversed ? pow * (-1) : pow - 1);
                // The tick count is taken from the stored max and min, because range itself was
                // consumed by the scaling loops above.
                tickCount = (int) Math.ceil((this.max - this.min) / this.unit);
                if (tickCount <= 10) {
                    break;
                }
            }
            // Example: an automatic 0.5 becomes 1, so a span of 4 gets 4 ticks instead of 8.
            if (niceUnits) {
                this.unit = Math.ceil(this.unit) != this.unit ? Math.ceil(this.unit) : this.unit;
                tickCount = (int) Math.ceil((this.max - this.min) / this.unit);
            }
            // A zero tick count means max equals min. The unit falls back to 1 with ten ticks, and
            // any end not under adjustment is reset so the range becomes 0..10.
            if (tickCount == 0) {
                this.unit = 1;
                tickCount = 10;
                if (!adjustMax) {
                    max = 10;
                }
                if (!adjustMin) {
                    min = 0;
                }
            }
        } else if (unit < minorStep) {
            // An explicit unit smaller than its minor step drops the minor ticks. In this branch
            // and the next, zeroBased again pulls a same-signed range to zero.
            if ((zeroBased && max * min > 0)) {
                if (max > 0) {
                    min = 0;
                } else {
                    max = 0;
                }
            }
            minorStep = 0;
        } else if (minorStep == 0) {
            if ((zeroBased && max * min > 0)) {
                if (max > 0) {
                    min = 0;
                } else {
                    max = 0;
                }
            }
        }
        // Headroom: when max already sits on a unit multiple and the configured maximum evaluated
        // to 0, one more unit is added. Example: a data max of 100 with unit 20 gives 120. A range
        // with max 0 and a negative min is exempt, as are element mode 2 and plot mode 18.
        if ((max != 0 || !(min < 0)) && rowIndexOf2(max, unit) && origMax == 0 && plot.getSeriesElements()[0].getMode() != 2
                && plot.getMode() != 18) {
            max += unit;
        }
        // activeMax and activeMin are the first and last major label values; the N pair plays the
        // same role for minor labels.
        double activeMax = max;
        double activeMin = min;
        double activeMaxN = max;
        double activeMinN = min;

        // Integer levels of the unit, truncated toward zero and then pushed outward when the end
        // is not on a multiple. Example with unit 50: max 130 gives level 3 (150), and min -30
        // gives level -1 (-50). Min 30 also gives -1, which the positive-min rule below lifts to
        // 0.
        int minLevel = (int) (min / unit);
        int maxLevel = (int) (max / unit);

        if (max != maxLevel * unit) {
            maxLevel++;
        }
        if (min != minLevel * unit) {
            minLevel--;
        }
        if (min > 0) {
            if (minLevel < 0) {
                minLevel = 0;
            }
        }
        // Adjusted ends snap to those multiples. A fixed end keeps its value; the labels then stop
        // at the grid, and a separate end label is added further down.
        if (adjustMax) {
            activeMax = max = maxLevel * unit;
        } else {
            activeMaxN = rowIndexOf2(max, unit) ? maxLevel * minorStep : (int) (max / minorStep) * minorStep;
        }
        if (adjustMin) {
            activeMin = min = minLevel * unit;
        } else {
            activeMinN = rowIndexOf2(min, unit) ? minLevel * minorStep : ((int) (min / minorStep) + 1) * minorStep;
        }
        if (min < 0) {
            if (min != min / unit * unit) {
                activeMin -= unit;
            }
        }
        if (max < 0) {
            if (max != max / unit * unit) {
                activeMax -= unit;
            }
        }

        // Minor steps repeat the same level arithmetic with minorStep. With an adjust flag set,
        // max and min are snapped again to minor multiples, which leaves major multiples unchanged
        // when unit is a multiple of minorStep.
        if (minorStep != 0) {
            int minLevelN = (int) (min / minorStep);
            int maxLevelN = (int) (max / minorStep);

            if (max != maxLevelN * minorStep) {
                maxLevelN++;
            }
            if (min != minLevelN * minorStep) {
                minLevelN--;
            }
            if (adjustMax) {
                activeMaxN = max = maxLevelN * minorStep;
            } else {
                activeMaxN = max % minorStep == 0 ? maxLevelN * minorStep : (int) (max / minorStep) * minorStep;
            }
            if (adjustMin) {
                activeMinN = min = minLevelN * minorStep;
            } else {
                activeMinN = min % minorStep == 0 ? minLevelN * minorStep : ((int) (min / minorStep) + 1) * minorStep;
            }
            if (min < 0) {
                if (min % minorStep != 0) {
                    activeMinN -= minorStep;
                }
            }
            if (max < 0) {
                if (max % minorStep != 0) {
                    activeMaxN -= minorStep;
                }
            }
        }

        // Major interval count for the final range, used by computeScale and the measure methods.
        tickCount = (int) Math.ceil((max - min) / unit);
        if (unit != 0) {
            // Position 1 in mode 10 takes its labels from Curve's fixed tables instead of
            // stepping. The arrays get one extra slot that stays null, and with markerGap 1 the
            // formatted text scales each table entry by 0.01.
            if (axisPosition == 1 && plot.getMode() == 10) {
                ScatterChart scatterChart = (ScatterChart) plot.getSeriesElements()[0];
                int scaleMode = scatterChart.getScaleMode();
                int markerGap = scatterChart.getMarkerGap();
                if (scaleMode == 0) {
                    int length = Curve.SCALED_TICKS_A.length;
                    labels = new String[length + 1];
                    this.formattedLabels = new String[length + 1];
                    min = Curve.TICKS_A[0];
                    activeMax = Curve.TICKS_A[length - 1];
                    max = activeMax;
                    for (int i = 0; i < length; i++) {
                        try {
                            String value;
                            if (markerGap == 1) {
                                int scaledTick = Curve.SCALED_TICKS_A[i];
                                Float scaledValue = new Float(scaledTick * 0.01);
                                value = scaledValue.toString();
                            } else {
                                value = new BigDecimal(Curve.SCALED_TICKS_A[i]).toString();
                            }
                            labels[i] = new Double(Curve.TICKS_A[i]).toString();
                            this.formattedLabels[i] = ExpressionFormatter.format(ExpressionFormatter.evaluate(plot.getViewer().reportForm, value, unitName, "NUMBER"), pattern);
                        } catch (Exception e) {
                            labels[i] = "";
                            this.formattedLabels[i] = "";
                        }
                    }
                } else if (scaleMode == 1) {
                    int length = Curve.SCALED_TICKS_B.length;
                    labels = new String[length + 1];
                    this.formattedLabels = new String[length + 1];
                    min = Curve.TICKS_B[0];
                    activeMax = Curve.TICKS_B[length - 1];
                    max = activeMax;
                    for (int i = 0; i < length; i++) {
                        try {
                            String value;
                            if (markerGap == 1) {
                                int scaledTick = Curve.SCALED_TICKS_B[i];
                                Float scaledValue = new Float(scaledTick * 0.01);
                                value = scaledValue.toString();
                            } else {
                                value = new BigDecimal(Curve.SCALED_TICKS_B[i]).toString();
                            }
                            labels[i] = new Double(Curve.TICKS_B[i]).toString();
                            formattedLabels[i] = ExpressionFormatter.format(ExpressionFormatter.evaluate(plot.getViewer().reportForm, value, unitName, "NUMBER"), pattern);
                        } catch (Exception e) {
                            labels[i] = "";
                            formattedLabels[i] = "";
                        }
                    }
                }
            } else {
                // Caps the major labels at about a hundred by widening the unit. Example: a span
                // of 1000 with unit 5 would give 200 labels, so unit becomes 10.
                if (((activeMax - activeMin) / unit) > 100) {
                    unit = (activeMax - activeMin) / 100;
                }
                // size counts whole steps. One slot is added for each end that lies off the unit
                // grid, because such ends get their own labels.
                double count = (activeMax - activeMin) / unit;
                int size;
                try {
                    size = (int) Double.parseDouble(TextLayout2.trim(count));
                } catch (Exception e) {
                    size = 0;
                }
                if (!rowIndexOf2(Double.valueOf(TextLayout2.trim(max)).doubleValue(), unit)) {
                    size++;
                }
                if ((min != activeMin) && !rowIndexOf2(Double.valueOf(TextLayout2.trim(min)).doubleValue(), unit)) {
                    size++;
                }
                // size + 1 slots: the steps from activeMin to activeMax inclusive, plus the
                // off-grid ends.
                labels = new String[size + 1];
                this.formattedLabels = new String[size + 1];
                int counter = 0;
                // A fixed min between grid lines gets its own first label at its exact value.
                if ((min != activeMin) && (!rowIndexOf2(Double.valueOf(TextLayout2.trim(min)).doubleValue(), unit))) {
                    try {
                        String value = new BigDecimal(min).toString().indexOf(".") == -1 ? new BigDecimal(min).toString() : TextLayout2.trim(new BigDecimal(min).doubleValue());
                        this.labels[counter] = value;
                        this.formattedLabels[counter] = ExpressionFormatter.format(ExpressionFormatter.evaluate(plot.getViewer().reportForm, value, unitName, "NUMBER"), pattern);
                        counter++;
                    } catch (Exception e) {
                        this.labels[counter] = "";
                        this.formattedLabels[counter] = "";
                        counter++;
                    }
                }
                // Steps are summed in BigDecimal. new BigDecimal(double) keeps the exact binary
                // value, so any value with a fraction shows a decimal point and goes through
                // TextLayout2.trim, while whole values print as integers.
                BigDecimal big = new BigDecimal(activeMin);
                for (double i = activeMin; i <= activeMax;) {
                    try {
                        String value = big.toString().indexOf(".") == -1 ? big.toString() : TextLayout2.trim(big.doubleValue());
                        this.labels[counter] = value;
                        this.formattedLabels[counter] = ExpressionFormatter.format(ExpressionFormatter.evaluate(plot.getViewer().reportForm, value, unitName, "NUMBER"), pattern);
                        big = new BigDecimal(unit).add(new BigDecimal(i));
                        i = Double.valueOf(TextLayout2.trim(big.doubleValue())).doubleValue();
                    } catch (Exception e) {
                        // While writes succeed, counter never exceeds size + 1, so this test holds
                        // for any exception, including running past the array. update then returns
                        // at once and skips the end label, the mode-specific label code and the
                        // minor labels.
                        if ((size + 1) >= counter) {
                            return;
                        }
                    }
                    counter++;
                }
                // A fixed max off the grid gets its own last label.
                if (!rowIndexOf2(Double.valueOf(TextLayout2.trim(max)).doubleValue(), unit)) {
                    try {
                        String value = new BigDecimal(max).toString().indexOf(".") == -1 ? new BigDecimal(max).toString() : TextLayout2.trim(new BigDecimal(max).doubleValue());
                        this.labels[counter] = value;
                        this.formattedLabels[counter] = ExpressionFormatter.format(ExpressionFormatter.evaluate(plot.getViewer().reportForm, value, unitName, "NUMBER"), pattern);
                    } catch (Exception e) {
                        if (size >= counter) {
                            return;
                        }
                    }
                }
            }
            if ((axisPosition == 0 && plot.getMode() == 10)) {
                // logarithmic scale: one label per power of ten
                if (((ScatterChart) plot.getSeriesElements()[0]).getScaleMode() == 1) {
                    // power becomes the first power of ten above activeMax, and digits counts its
                    // zeros. Example: activeMax 5000 gives power 10000 and digits 4, so the labels
                    // become 10, 100, 1000 and 10000. With three digits or fewer, the stepped
                    // labels stay.
                    int power;
                    for (power = 10; power <= activeMax; power *= 10) {
                    }
                    int digits = 0;
                    for (; power > 1; power /= 10) {
                        digits++;
                    }
                    if (digits > 3) {
                        this.labels = new String[digits];
                        this.formattedLabels = new String[digits];
                        int i = 10;
                        for (int j = 0; j < digits; j++) {
                            labels[j] = Integer.toString(i);
                            formattedLabels[j] = Integer.toString(i);
                            i *= 10;
                        }
                    }
                    // Every label is passed through Curve.transform, and the first and last
                    // results become min and max, so later toPixel calls work on the transformed
                    // values.
                    for (int i = 0; i < labels.length; i++) {
                        double value = Curve.transform(new Double(labels[i]).doubleValue());
                        labels[i] = new Double(value).toString();
                        if (i == 0) {
                            min = value;
                        } else if (i == labels.length - 1) {
                            max = value;
                        }
                    }
                }
            } else if (axisPosition == 0 && (plot.getMode() == 11 || plot.getMode() == 12 || plot.getMode() == 13 || plot.getMode() == 14 || plot.getMode() == 15)) {
                // Function modes on position 0 write the final, snapped range back into the first
                // series element, so the element's range matches the axis span.
                if (plot.getMode() == 11) {
                    FunctionChart functionChart = (FunctionChart) plot.getSeriesElements()[0];
                    functionChart.setMinX(min);
                    functionChart.setMaxX(max);
                } else if (plot.getMode() == 12) {
                    CurvePlot curvePlot = (CurvePlot) plot.getSeriesElements()[0];
                    curvePlot.setStart(min);
                    curvePlot.setEnd(max);
                } else if (plot.getMode() == 13) {
                    LineSeries lineSeries = (LineSeries) plot.getSeriesElements()[0];
                    lineSeries.setRangeStart(min);
                    lineSeries.setRangeEnd(max);
                } else if (plot.getMode() == 14) {
                    LineChart lineChart = (LineChart) plot.getSeriesElements()[0];
                    lineChart.setXMin(min);
                    lineChart.setXMax(max);
                } else if (plot.getMode() == 15) {
                    FunctionSeries functionSeries = (FunctionSeries) plot.getSeriesElements()[0];
                    functionSeries.setRangeStart(min);
                    functionSeries.setRangeEnd(max);
                }
            }
        }
        // Minor labels follow the major scheme. The minor step is capped at a hundred steps across
        // the active span, ends off the minor grid get extra slots, and values are accumulated
        // with DecimalMath.sum. Example: an active span of 0..1000 with minor step 2 would give
        // 500 steps, so the step becomes 10.
        if (minorStep != 0) {
            if (((Double.valueOf(TextLayout2.trim(activeMaxN)).doubleValue() - Double.valueOf(TextLayout2.trim(activeMinN)).doubleValue()) / minorStep) > 100) {
                minorStep = (Double.valueOf(TextLayout2.trim(activeMaxN)).doubleValue() - Double.valueOf(TextLayout2.trim(activeMinN)).doubleValue()) / 100;
            }
            int minorCounter = (int) Double.valueOf(TextLayout2.trim((Double.valueOf(TextLayout2.trim(activeMaxN)).doubleValue() - Double.valueOf(TextLayout2.trim(activeMinN)).doubleValue()) / minorStep)).doubleValue();
            // An extra slot is reserved for max when it equals the last minor value or lies off
            // the minor grid.
            if ((max == activeMaxN) || (!rowIndexOf2(Double.valueOf(TextLayout2.trim(max)).doubleValue(), minorStep))) {
                minorCounter++;
            }
            if ((min != activeMinN) && (!rowIndexOf2(Double.valueOf(TextLayout2.trim(min)).doubleValue(), minorStep))) {
                minorCounter++;
            }
            this.minorLabels = new String[minorCounter + 1];
            int k = 0;
            if ((min != activeMinN) && (!rowIndexOf2(Double.valueOf(TextLayout2.trim(min)).doubleValue(), minorStep))) {
                try {
                    minorLabels[k++] = TextLayout2.trim(min);
                } catch (Exception e) {
                    minorLabels[k++] = "";
                }
            }
            for (double i = activeMinN; i <= activeMaxN;) {
                try {
                    minorLabels[k] = TextLayout2.trim(i);
                    i = Double.valueOf(TextLayout2.trim(DecimalMath.sum(Double.valueOf(TextLayout2.trim(i)).doubleValue(), minorStep))).doubleValue();
                } catch (Exception e) {
                    // As with the major labels, k never exceeds minorCounter + 1 while writes
                    // succeed, so this test holds for every exception and any failure while
                    // building minor labels ends update.
                    if ((minorCounter + 1) >= k) {
                        return;
                    }
                    minorLabels[k] = "";
                }
                k++;
            }
            // A max off the minor grid, or equal to the last minor value, is appended as the final
            // minor label.
            if ((max == activeMaxN) || (!rowIndexOf2(Double.valueOf(TextLayout2.trim(max)).doubleValue(), minorStep))) {
                try {
                    minorLabels[k] = TextLayout2.trim(max);
                } catch (Exception e) {
                    if ((minorCounter + 1) >= k) {
                        return;
                    }
                    minorLabels[k] = "";
                }
            }
        }
    }

    /**
     * Tests whether a is a whole multiple of b using a floored remainder. 7.5 and 2.5 give
     * remainder 0 and true; 7 and 2.5 give 2 and false; -4 and 2 give 0 and true. A b of 0 makes
     * the remainder NaN, so the result is false. The test relies on exact floating-point equality,
     * so 0.3 and 0.1 give a remainder just under 0.1 and false.
     */
    public final boolean rowIndexOf2(double a, double b) {
        double roundVal = a - Math.floor(a / b) * b;
        if (roundVal < 0) {
            roundVal += b;
        }
        if (roundVal == 0) {
            return true;
        }
        return false;
    }

    /**
     * Height of a band made of padding, an optional title line and the plot's band renderer width,
     * with padding on both sides.
     */
    public final int totalHeight() {
        int axisHeight = paddingY;
        if (inside) {
            axisHeight += titleFontSize + paddingY;
        }
        return axisHeight + plot.getBandRenderer().getBandWidth() + paddingY;
    }

    /**
     * Returns the pixel depth of the label band: title space, label lines and an optional
     * secondary row. It records line counts and widths that drawLabels reads. tickSpace is the
     * room per tick, at least one font size. Example: displayLength 600 with tickCount 10 gives
     * 60, or 50 in mode 2 where two extra slots are counted. tickCount must be nonzero.
     */
    public final int measureAxis(Graphics g, int displayLength, double scale) {
        int mode = plot.getMode();
        int axisSize = paddingY;
        int tickSpace = mode == 2 ? displayLength / (tickCount + 2) : displayLength / tickCount;
        if (tickSpace < fontSize) {
            tickSpace = fontSize;
        }
        if (inside) {
            axisSize += titleFontSize + paddingY;
        }

        if (visible) {
            if (axisPosition == 0) {
                Rectangle renderArea = plot.getRenderArea();

                // With autoRotate and a label step, labels sit beside axis 1's zero line, so no
                // band is reserved unless that zero line is at the bottom. Example: axis 1
                // spanning -50..50 on height 400 puts its zero at 200, not 400, so only the
                // padding and title space are returned.
                if (renderArea != null && autoRotate) {
                    double xMax = plot.getMarkerRenderer().getAxis(1).max;
                    double xMin = plot.getMarkerRenderer().getAxis(1).min;
                    int zeroOffset = mode == 2 ? (int) (renderArea.width * Math.abs(xMin) / (xMax - xMin)) : (int) (renderArea.height * Math.abs(xMax) / (xMax - xMin));
                    if (zeroOffset != renderArea.height && getLabelStep() != 0) {
                        return axisSize;
                    }
                }
            }
            g.setFont(new Font(fontName, fontStyle, fontSize));
            // Fitted labels on a stacked axis: the widest formatted label, plus in mode 1 the
            // widest secondary label, set the band depth directly in pixels.
            if (fitLabels) {
                if (this.stacked) {
                    Font font = g.getFont();
                    FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
                    maxLabelWidth = 0;
                    secondaryMaxWidth = 0;
                    maxXLabelLen = 1;
                    maxYLabelLen = 1;
                    for (int i = 0; i < formattedLabels.length; i++) {
                        if (formattedLabels[i] != null) {
                            int len = formattedLabels[i].length();
                            if (len > maxXLabelLen) {
                                maxXLabelLen = len;
                            }
                            int textWidth = TextLayout2.measureWidth(g, metrics, formattedLabels[i]);
                            if (textWidth > maxLabelWidth) {
                                maxLabelWidth = textWidth;
                            }
                        }
                    }
                    if (plot.getMode() == 1 && secondaryLabels) {
                        for (int i = 0; i < secondaryValues.length; i++) {
                            if (secondaryValues[i] != null) {
                                int len = secondaryValues[i].length();
                                if (len > maxYLabelLen) {
                                    maxYLabelLen = len;
                                }
                                int textWidth = metrics.stringWidth(secondaryValues[i]);
                                if (textWidth > secondaryMaxWidth) {
                                    secondaryMaxWidth = textWidth;
                                }
                            }
                        }
                    }
                    return axisSize + maxLabelWidth + secondaryMaxWidth + (plot.getMode() == 1 && secondaryLabels ? (paddingY * 2) : paddingY);
                } else {
                    // Fitted labels that are not stacked are estimated as labelWidth characters of
                    // fontSize each. Example: labelWidth 1 with font size 12 gives 12 plus
                    // padding.
                    maxXLabelLen = labelWidth;
                    maxYLabelLen = labelWidth;
                    if (plot.getMode() == 1 && secondaryLabels) {
                        return axisSize + fontSize * maxXLabelLen + fontSize * maxYLabelLen + paddingY * 2;
                    } else {
                        return axisSize + fontSize * maxXLabelLen + paddingY;
                    }
                }
            } else {
                // Stacked labels stay on one line; their widths are only recorded for the overlap
                // test in drawLabels.
                if (stacked) {
                    maxXLabelLen = 1;
                    for (int i = 0; i < formattedLabels.length; i++) {
                        if (formattedLabels[i] != null) {
                            int textWidth = TextLayout2.measureWidth(g, g.getFontMetrics(), formattedLabels[i]);
                            if (textWidth > maxLabelAreaW) {
                                maxLabelAreaW = textWidth;
                            }
                        }
                    }
                    if ((plot.getMode() == 1) && secondaryLabels) {
                        maxYLabelLen = 1;
                        for (int i = 0; i < secondaryValues.length; i++) {
                            if (secondaryValues[i] != null) {
                                int textWidth = TextLayout2.measureWidth(g, g.getFontMetrics(), secondaryValues[i]);
                                if (textWidth > maxLabelAreaH) {
                                    maxLabelAreaH = textWidth;
                                }
                            }
                        }
                    }
                    return axisSize + (plot.getMode() == 1 && secondaryLabels ? ((fontSize + paddingY) * 2) : fontSize + paddingY);

                } else {
                    // Labels that are not stacked wrap within tickSpace. Null labels become empty
                    // text here, so later drawing sees a string.
                    for (int i = 0; i < formattedLabels.length; i++) {
                        if (formattedLabels[i] == null) {
                            formattedLabels[i] = "";
                        }
                        int textWidth = TextLayout2.measureWidth(g, g.getFontMetrics(), formattedLabels[i]);
                        if (textWidth > maxLabelAreaW) {
                            maxLabelAreaW = textWidth;
                        }
                        String label = formattedLabels[i];

                        int lineCount = TextLayout2.countLines(g, label, tickSpace);
                        // A countLines result of 0 marks a label that fits on no line. When it has
                        // more characters than maxXLabelWidth, it is cut to maxXLabelWidth /
                        // fontSize characters, for example 16 with a limit of 200 and font size
                        // 12. It is then counted as one line.
                        if (lineCount == 0) {
                            // the label does not fit at all: cut it down
                            if (label.length() > maxXLabelWidth) {
                                String cut = label.substring(0, maxXLabelWidth / fontSize);
                                formattedLabels[i] = cut;
                            }
                            lineCount = 1;
                            if (maxXLabelLen > lineCount) {
                                maxXLabelLen = lineCount;
                            }
                        } else if ((lineCount * fontSize) > maxXLabelHeight) {
                            // Too many lines for a third of the plot height: characters are
                            // dropped from the end until the wrapped height fits.
                            for (int m = label.length() - 1; m > 0; m--) {
                                String shortened = formattedLabels[i].substring(0, m);
                                lineCount = TextLayout2.countLines(g, shortened, tickSpace);
                                if ((lineCount * fontSize) <= maxXLabelHeight) {
                                    formattedLabels[i] = shortened;
                                    maxXLabelLen = lineCount;
                                    break;
                                }
                            }
                        }

                        if (lineCount > maxXLabelLen) {
                            maxXLabelLen = lineCount;
                        }
                    }
                    // The band grows by the tallest label, measured in lines.
                    axisSize += fontSize * maxXLabelLen + paddingY;
                    if ((plot.getMode() == 1) && secondaryLabels) {
                        for (int i = 0; i < secondaryValues.length; i++) {
                            if (secondaryValues[i] == null) {
                                secondaryValues[i] = "";
                            }
                            int textWidth = TextLayout2.measureWidth(g, g.getFontMetrics(), secondaryValues[i]);
                            if (textWidth > maxLabelAreaH) {
                                maxLabelAreaH = textWidth;
                            }
                            String label = secondaryValues[i];

                            // Secondary labels share a tick among the category names, so each is
                            // wrapped within tickSpace / category.
                            int lineCount = TextLayout2.countLines(g, label, tickSpace / category);
                            if (lineCount == 0) {
                                if (label.length() > maxYLabelWidth) {
                                    label = label.substring(0, maxYLabelWidth / fontSize);
                                    secondaryValues[i] = label;
                                }
                                lineCount = 1;
                                if (maxYLabelLen > lineCount) {
                                    maxYLabelLen = lineCount;
                                }
                            } else if ((lineCount * fontSize) > maxYLabelHeight) {
                                for (int m = label.length() - 1; m > 0; m--) {
                                    label = secondaryValues[i].substring(0, m);
                                    lineCount = TextLayout2.countLines(g, label, tickSpace / category);
                                    if ((lineCount * fontSize) <= maxYLabelHeight) {
                                        secondaryValues[i] = label;
                                        maxYLabelLen = lineCount;
                                        break;
                                    }
                                }
                            }
                            if (lineCount > maxYLabelLen) {
                                maxYLabelLen = lineCount;
                            }
                            // With wrapMode 1 each character takes one line, matching how
                            // drawLabels stacks secondary text. The value is assigned for each
                            // label rather than kept as a maximum, so the last secondary label
                            // sets maxYLabelLen.
                            if (wrapMode == 1) {
                                maxYLabelLen = label.length();
                            } else {
                                maxYLabelLen = lineCount;
                            }
                        }
                        axisSize += fontSize * maxYLabelLen + paddingY;
                    }
                }
            }

        } else if (!inside) {
            // A hidden axis without a title band still reserves one font size.
            axisSize = fontSize;
        }
        return axisSize;
    }

    /**
     * Counts the lines a text needs when broken first at newlines and then at wrapWidth pixels,
     * cutting each line back one character at a time until it fits. Returns 0 for null text, for a
     * width narrower than the first character, or when a single character cannot fit. It also
     * raises maxTextWidth to the widest line. Example: if four characters fit, abcdef gives abcd
     * and ef, so 2.
     */
    private int countWrappedLines(Graphics graphics, String textOrig, int wrapWidth) {
        FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(graphics.getFont());
        int lineCount = 0;
        if (textOrig == null) {
            return 0;
        }

        if (textOrig.length() > 0) {
            if (wrapWidth >= metrics.stringWidth(textOrig.substring(0, 1))) {
                while (textOrig.length() != 0) {
                    String line;
                    if (textOrig.indexOf("\n") != -1) {
                        line = textOrig.substring(0, textOrig.indexOf("\n"));
                    } else {
                        line = textOrig;
                    }
                    int textWidth = metrics.stringWidth(line);
                    while (textWidth > wrapWidth) {
                        if (line.length() == 1) {
                            return 0;
                        }
                        line = line.substring(0, line.length() - 1);
                        textWidth = metrics.stringWidth(line);
                    }
                    if (textWidth > this.maxTextWidth) {
                        this.maxTextWidth = textWidth;
                    }
                    // The rest of the text continues after the part that fit, and a leading
                    // newline is dropped so it does not produce an empty line.
                    textOrig = textOrig.substring(line.length(), textOrig.length());
                    if (textOrig.indexOf("\n") == 0) {
                        textOrig = textOrig.substring(1, textOrig.length());
                    }
                    ++lineCount;
                }
            }
        }
        return lineCount;
    }

    /**
     * Returns the width needed beside a vertical axis. It adds padding, title space when inside is
     * set, extra title space for element mode 3, the widest label, and padding again. In mode 2 it
     * also counts wrapped lines per label to update maxXLabelLen.
     */
    public final int measureHeight(Graphics g) {

        Font font = new Font(fontName, fontStyle, fontSize);
        int bandDepth = paddingX;
        if (plot.getSeriesElements()[0].getMode() == 3) {
            bandDepth += titleFontSize + paddingX;
        }
        if (inside) {
            bandDepth += titleFontSize + paddingX;
        }
        if (visible) {
            g.setFont(font);
            FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
            if (plot.getMode() == 2) {
                for (int i = 0; i < formattedLabels.length; i++) {
                    // Any exception from one label is swallowed, and the loop moves on to the next
                    // label.
                    try {
                        String text = formattedLabels[i];
                        TextLayout2.measureWidth(g, metrics, text);
                        int lines = countWrappedLines(g, text, maxXLabelWidth);
                        if (lines > maxXLabelLen) {
                            maxXLabelLen = lines;
                        }
                        if ((labels[i] != null) && (labels[i] != "")) {

                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                for (int i = 0; i < formattedLabels.length; i++) {
                    try {
                        int textWidth = TextLayout2.measureWidth(g, metrics, formattedLabels[i]);
                        if (textWidth > this.maxTextWidth) {
                            this.maxTextWidth = textWidth;
                        }
                        if ((labels[i] != null) && (labels[i] != "")) {

                        }
                    } catch (Exception e) {
                    }
                }
            }
            // Mirrors the check in measureAxis. When labels are auto-rotated and axis 0 is
            // numeric, a zero line inside the plot width means labels sit beside it, so only
            // padding and title space are returned. Example: axis 0 spanning -20..80 on width 500
            // puts its zero at 100.
            if (axisPosition == 1) {
                Rectangle renderArea = plot.getRenderArea();
                if (renderArea != null) {
                    if (plot.getMarkerRenderer().getAxis(1).isAutoRotate() && plot.getMarkerRenderer().getAxis(0).layoutMode == 2) {
                        double xMax = plot.getMarkerRenderer().getAxis(0).max;
                        double xMin = plot.getMarkerRenderer().getAxis(0).min;
                        int zeroOffset = (int) (renderArea.width * ((Math.abs(xMin)) / (xMax - xMin)));
                        if (zeroOffset != 0 && zeroOffset != renderArea.x && getLabelStep() != 0) {
                            return bandDepth;
                        }
                    }
                }
            }
            bandDepth += maxTextWidth + paddingX;
            // Mode 2 position 1 replaces the whole depth with half the widest label.
            if (plot.getMode() == 2 && axisPosition == 1) {
                bandDepth = maxTextWidth / 2;
            }
        }
        return bandDepth;
    }

    /**
     * Returns the band height a horizontal label row needs, raising maxTextWidth and wrapping
     * labels wider than maxXLabelWidth. Each tick gets at least fontSize + 4 pixels. Example:
     * displayLength 300 over 60 ticks gives 5, which is raised to 16 for font size 12.
     */
    public final int measureWidth(Graphics g, int displayLength, double scale) {

        int xWidth = paddingX;
        int tickSpace = displayLength / tickCount;
        if (tickSpace < fontSize + 4) {
            tickSpace = fontSize + 4;
        }
        if (inside) {
            xWidth += titleFontSize + paddingX;
        }

        if (visible) {
            if (stacked) {
                maxXLabelLen = 1;
                for (int i = 0; i < formattedLabels.length; i++) {
                    String label = formattedLabels[i];
                    int textWidth = TextLayout2.measureWidth(g, g.getFontMetrics(), label);
                    if (textWidth > maxTextWidth) {
                        maxTextWidth = textWidth;
                    }
                }
                xWidth += maxTextWidth + paddingX;
            } else {
                for (int i = 0; i < formattedLabels.length; i++) {
                    String label = formattedLabels[i];
                    int textWidth = TextLayout2.measureWidth(g, g.getFontMetrics(), label);
                    // An over-wide label is wrapped within maxXLabelWidth. If its lines are taller
                    // than the tick space, it is shortened from the end until they fit, and the
                    // recorded width is capped at the limit.
                    if (textWidth > maxXLabelWidth) {
                        this.maxTextWidth = maxXLabelWidth;
                        int lineCount = TextLayout2.countLines(g, label, maxXLabelWidth);
                        if (lineCount * fontSize > tickSpace) {
                            for (int m = label.length() - 1; m > 0; m--) {
                                String shortened = formattedLabels[i].substring(0, m);
                                lineCount = TextLayout2.countLines(g, shortened, maxXLabelWidth);
                                if (lineCount * fontSize <= tickSpace) {
                                    formattedLabels[i] = shortened;
                                    maxXLabelLen = lineCount;
                                    break;
                                }
                            }
                        } else if (lineCount > maxXLabelLen) {
                            maxXLabelLen = lineCount;
                        }
                    } else if (textWidth > maxTextWidth) {
                        maxTextWidth = textWidth;
                    }
                }
                xWidth += maxTextWidth + paddingX;
            }
        }
        return xWidth;
    }

    /**
     * Gives the same widest-label width as measureHeight, without the title and mode-specific
     * terms.
     */
    public final int measureLineHeight(Graphics g) {

        Font font = new Font(fontName, fontStyle, fontSize);
        int bandDepth = paddingX;

        if (visible) {
            g.setFont(font);
            for (int i = 0; i < formattedLabels.length; i++) {
                String text = formattedLabels[i];
                int textWidth = TextLayout2.measureWidth(g, g.getFontMetrics(), text);
                if (textWidth > this.maxTextWidth) {
                    this.maxTextWidth = textWidth;
                }
            }
            bandDepth += maxTextWidth + paddingX;
        }
        return bandDepth;
    }

    /**
     * Width needed for reference-line captions: padding plus the widest evaluated caption among
     * the visible horizontal lines, each measured in its own font. When no line is visible, only
     * the padding is returned.
     */
    public final int measureLabelWidth(Graphics g) {
        int widestText = 0;
        int totalWidth = paddingX;
        if (plot.getExtraRenderer().getHorizontalLine(0).isVisible() || plot.getExtraRenderer().getHorizontalLine(1).isVisible() || plot.getExtraRenderer().getHorizontalLine(2).isVisible()) {
            LineController lineController = plot.getExtraRenderer();
            for (int i = 0; i < 3; i++) {
                if (lineController.getHorizontalLine(i).isVisible()) {
                    Font lineFont = new Font(lineController.getHorizontalLine(i).getFontName(), lineController.getHorizontalLine(i).getFontStyle(), lineController.getHorizontalLine(i).getFontSize());
                    FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(lineFont);
                    String expression = lineController.getHorizontalLine(i).getTextExpression();
                    int textWidth = metrics.stringWidth(ExpressionFormatter.evaluate(plot.getViewer().reportForm, plot, "", expression, "String"));
                    if (textWidth > widestText) {
                        widestText = textWidth;
                    }
                }
            }
            totalWidth += widestText;
        }
        return totalWidth;
    }

    /**
     * Maps a value to a y coordinate on the front edge between points[0] and points[1]. Zero
     * returns origin, values above max return the top corner, and values at or below min the
     * bottom corner. On a zero-based range that crosses zero, each side is scaled from origin.
     * Example: origin 250, extent 200, max 100 and value 50 give 250 - 100 = 150 on a vertical
     * axis.
     */
    public final int scalePosition(double value, int origin, double extent) {
        int width = plot.getRenderArea().width;
        int depth = (int) points[1].y - (int) points[0].y;
        if (value == 0.0) {
            return origin;
        }
        if (value > max) {
            return (int) points[0].y;
        }
        if (value <= min) {
            return (int) points[1].y;
        }
        if (zeroBased && !(max * min > 0.0)) {
            double span;
            double limit;
            if (value > 0.0) {
                span = extent;
                limit = Math.abs(max);
            } else {
                span = (int) points[1].y - origin;
                limit = Math.abs(min);
            }
            // A zero limit returns 0 instead of dividing by zero.
            if (limit == 0.0) {
                return 0;
            }
            double offset = DecimalMath.divide(DecimalMath.multiply(span, value), limit);
            return (int) Math.round(axisPosition == 0 ? DecimalMath.sum(origin, offset) : DecimalMath.subtract(origin, offset));
        }
        // Otherwise the mapping is linear: depth × (max - value) / (max - min). Example: depth 300
        // over 0..100 maps 25 to 225.
        double offset = DecimalMath.divide(axisPosition == 0 ? DecimalMath.multiply(width, max - value) : DecimalMath.multiply(depth, max - value), max - min);
        return axisPosition == 0 ? (int) (width - offset) : (int) offset;
    }

    /**
     * Same mapping as scalePosition, except that negative values scale toward the given bottom
     * instead of points[1].y, so each of the three depth faces can use its own lower corner.
     */
    public final int scaleDepthPosition(double value, int origin, double extent, int bottom) {
        int width = plot.getRenderArea().width;
        int depth = (int) points[1].y - (int) points[0].y;
        if (value == 0.0) {
            return origin;
        }
        if (value > max) {
            return (int) points[0].y;
        }
        if (value <= min) {
            return (int) points[1].y;
        }
        if (zeroBased && !(max * min > 0.0)) {
            double span;
            double limit;
            if (value > 0.0) {
                span = extent;
                limit = Math.abs(max);
            } else {
                span = bottom - origin;
                limit = Math.abs(min);
            }
            if (limit == 0.0) {
                return 0;
            }
            double offset = DecimalMath.divide(DecimalMath.multiply(span, value), limit);
            return (int) Math.round(axisPosition == 0 ? DecimalMath.sum(origin, offset) : DecimalMath.subtract(origin, offset));
        }
        double offset = DecimalMath.divide(axisPosition == 0 ? DecimalMath.multiply(width, max - value) : DecimalMath.multiply(depth, max - value), max - min);
        return axisPosition == 0 ? (int) (width - offset) : (int) offset;
    }

    /**
     * Builds an eight-corner box from the render area and rotates it for 3D drawing. Example:
     * width 700, height 400 and bottom size 20 give depth 600, front width 525 and front height
     * 280. The box is then moved 70 pixels right and 66 down before rotation.
     */
    public final void computePoints() {
        int x = plot.getRenderArea().x;
        int y = plot.getRenderArea().y;
        int width = plot.getRenderArea().width;
        int height = plot.getRenderArea().height;
        int depth = width - width / 7;
        int frontWidth = width - width / 4;
        int frontHeight = height - height / 4 - plot.getMarkerRenderer().getBottomSize();
        // Before rotation, corners 0 to 3 form the front face (0 top-left, 1 bottom-left, 2
        // top-right, 3 bottom-right) and 4 to 7 the face at the given depth. drawEdges and
        // drawLabels rely on these indices.
        points[0].set(0.0, 0.0, 0.0);
        points[1].set(0.0, frontHeight, 0.0);
        points[2].set(frontWidth, 0.0, 0.0);
        points[3].set(frontWidth, frontHeight, 0.0);
        points[4].set(frontWidth, 0.0, depth);
        points[5].set(frontWidth, frontHeight, depth);
        points[6].set(0.0, frontHeight, depth);
        points[7].set(0.0, 0.0, depth);
        Vector3 shift = new Vector3(x + width / 10, y + height / 6, 0.0);
        for (int i = 0; i < 8; i++) {
            points[i].add(shift);
        }
        // rotate the box around its center
        Vector3 center = new Vector3();
        // Corners 0 and 5 are opposite ends of a body diagonal, so their midpoint is the box
        // centre.
        center.x = (points[0].x + points[5].x) / 2.0;
        center.y = (points[0].y + points[5].y) / 2.0;
        center.z = (points[0].z + points[5].z) / 2.0;
        for (int i = 0; i < 8; i++) {
            points[i].sub(center);
            // Fixed rotations applied in the order X, Y, Z to every corner; changing the order
            // changes the result.
            points[i].rotateX(144.0);
            points[i].rotateY(110.0);
            points[i].rotateZ(145.0);
            points[i].add(center);
        }
    }

    public final double dot(Vector3 a, Vector3 b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    /**
     * Converts a value to a pixel offset inside the render area. The offset is measured from the
     * top for vertical axes, and from the left for horizontal ones (position 0, or position 1 in
     * mode 2).
     */
    public final int toPixel(double value) {
        int width = plot.getRenderArea().width;
        int height = plot.getRenderArea().height;
        double span;
        double limit;
        // Mode 9 rebuilds axisLength from the shorter side on every call and scales the value over
        // that radius. Example: a range of 0..100 on an area 400 wide gives 400 - 200 = 200.
        if (plot.getMode() == 9 && height > width) {
            axisLength = (int) (width * Math.abs(max) / (max - min)) - (int) (width / 2 * Math.abs(max) / (max - min));
            span = axisLength;
            limit = Math.abs(max);
        } else if (plot.getMode() == 9 && width >= height) {
            axisLength = (int) (height * Math.abs(max) / (max - min)) - (int) (height / 2 * Math.abs(max) / (max - min));
            span = axisLength;
            limit = Math.abs(max);
        } else {
            // A zero-based axis puts 0 exactly on its zero line.
            if (value == 0.0 && zeroBased) {
                return axisLength;
            }
            // Out-of-range values clamp to the far edges: max to the top or right, min to the
            // bottom or left.
            if (value >= max) {
                return axisPosition != 0 && (plot.getMode() != 2 || axisPosition != 1) ? 0 : width;
            }
            if (value <= min) {
                return axisPosition != 0 && (plot.getMode() != 2 || axisPosition != 1) ? height : 0;
            }
            // Linear case when no zero anchoring applies. Example: vertical height 400 over 0..200
            // maps 50 to 400 × 150 / 200 = 300.
            if (!zeroBased || max * min > 0.0) {
                // In mode 2 position 1 with a positive min, the zero line is set to 0 before
                // mapping.
                axisLength = plot.getMode() == 2 && axisPosition == 1 && min > 0.0 ? 0 : axisLength;
                double offset = DecimalMath.divide(axisPosition != 0 && (plot.getMode() != 2 || axisPosition != 1)
                        ? DecimalMath.multiply(height, max - value) : DecimalMath.multiply(width, max - value), max - min);
                return axisPosition != 0 && (plot.getMode() != 2 || axisPosition != 1) ? (int) offset : (int) (width - offset);
            }
            // For a zero-based range crossing zero, each side is scaled separately from
            // axisLength. Example: height 400, range -100..300 and axisLength 300 map 150 to 300 -
            // 150 = 150 and -50 to 300 + 50 = 350.
            if (value > 0.0) {
                span = axisPosition != 0 && (plot.getMode() != 2 || axisPosition != 1) ? (double) axisLength : width - axisLength;
                limit = Math.abs(max);
            } else {
                span = axisPosition != 0 && (plot.getMode() != 2 || axisPosition != 1) ? (double) (height - axisLength) : axisLength;
                limit = Math.abs(min);
            }
        }
        // A zero limit yields 0.
        if (limit == 0.0) {
            return 0;
        }
        double offset = DecimalMath.divide(DecimalMath.multiply(span, value), limit);
        double position = axisPosition != 0 && (plot.getMode() != 2 || axisPosition != 1) ? DecimalMath.subtract(axisLength, offset) : DecimalMath.sum(axisLength, offset);
        // Mode 9 shifts the result by 3 pixels, and on tall areas also re-centres it by half the
        // height less half the width. Example: width 400, height 600, range 0..100 and value 50
        // give 200 - 100 - 3 - 200 + 300 = 197.
        if (plot.getMode() == 9 && height > width) {
            return (int) Math.round(position) - 3 - width / 2 + height / 2;
        }
        if (plot.getMode() == 9 && width >= height) {
            return (int) Math.round(position) - 3;
        }
        return (int) Math.round(position);
    }

    /**
     * Derives fitLabels, label size limits, padding and layoutMode from the plot's current mode
     * and size. These are snapshots, so a change of plot size or mode needs another computeLayout
     * before update and measuring.
     */
    public final void computeLayout() {
        int mode = plot.getMode();
        // Fitted labels apply only to position 0 outside the listed modes, and only when fitMode
        // is nonzero.
        if (axisPosition == 0 && mode != 2 && mode != 6 && mode != 16 && mode != 7 && mode != 20 && mode != 18 && mode != 8 && mode != 10 && mode != 11
                && mode != 12 && mode != 13 && mode != 14 && mode != 15) {
            if (fitMode != 0) {
                fitLabels = true;
            } else {
                fitLabels = false;
            }
        } else {
            fitLabels = false;
        }
        maxXLabelLen = 1;
        maxXLabelWidth = plot.getWidth() / 3;
        maxYLabelWidth = plot.getWidth() / 3;
        maxXLabelHeight = plot.getHeight() / 3;
        maxYLabelHeight = plot.getHeight() / 3;
        paddingX = plot.getWidth() / ChartStyle.axisSizeDivisor;
        paddingY = plot.getHeight() / ChartStyle.axisSizeDivisor;
        // Position 1 is always numeric: data-driven (3), or derived from series names in mode 18
        // (6).
        if (axisPosition == 1) {
            if (mode == 18) {
                layoutMode = 6;
            } else {
                layoutMode = 3;
            }
        } else if (axisPosition == 0 && mode == 7) {
            layoutMode = 2;
        } else if (axisPosition == 0 && mode == 19) {
            // numeric values give a value axis, anything else a category axis
            String[] values = plot.getLabels();
            // layoutMode is set to 2 before each parse, so a fully numeric list ends at 2, while a
            // null or non-numeric label throws inside Double.valueOf and sets 1. A null or empty
            // label array gives 2.
            if (values != null && values.length > 0) {
                int i = 0;
                while (i < values.length) {
                    try {
                        layoutMode = 2;
                        Double.valueOf(values[i]).doubleValue();
                        i++;
                    } catch (Exception e) {
                        layoutMode = 1;
                        return;
                    }
                }
                return;
            }
            layoutMode = 2;
        } else if (axisPosition == 0 && mode == 20) {
            layoutMode = 2;
        } else if (axisPosition == 0 && mode == 18) {
            layoutMode = 2;
        } else if (axisPosition == 0 && mode == 10) {
            layoutMode = 2;
        } else if (axisPosition == 0 && mode == 11) {
            layoutMode = 2;
        } else if (axisPosition == 0 && mode == 12) {
            layoutMode = 2;
        } else if (axisPosition == 0 && mode == 13) {
            layoutMode = 2;
        } else if (axisPosition == 0 && mode == 14) {
            layoutMode = 2;
        } else if (axisPosition == 0 && mode == 15) {
            layoutMode = 2;
        } else if (axisPosition == 2) {
            // Position 2 reads data of element levels (4), and position 3 uses series names as
            // categories (5). Every other combination becomes a category axis over plot labels
            // (1).
            layoutMode = 4;
        } else if (axisPosition == 3) {
            layoutMode = 5;
        } else {
            layoutMode = 1;
        }
    }

    /**
     * Turns the range into pixel spacing and the zero-line position. update and computeLayout must
     * run first, and for position 3 computePoints as well.
     */
    public final void computeScale() {
        int mode = plot.getMode();
        // Numeric axes split the render extent evenly by tickCount.
        if (layoutMode != 1) {
            if (axisPosition == 0) {
                tickPixels = (double) plot.getRenderArea().width / tickCount;
            } else {
                tickPixels = (double) plot.getRenderArea().height / tickCount;
            }
        } else {
            // Category axes recount the items and give each one stepPixels; tickPixels splits that
            // by unit / minorStep. Example: width 600 and 12 items give 50, and unit 2 with
            // minorStep 1 gives 25.
            int width = plot.getRenderArea().width;
            int height = plot.getRenderArea().height;
            category = plot.getSeriesNames().length;
            series = plot.getCategories().length;
            if (axisPosition == 0 && !plot.usesSeriesLayout()) {
                item = ((AreaSeries) plot.getSeriesElements()[0]).getLabelNames().length;
            } else {
                item = plot.getSeriesElements()[0].getRowLabels().length;
            }
            stepPixels = (double) (axisPosition == 0 ? mode != 2 ? width : height : mode != 2 ? height : width) / item;
            tickPixels = stepPixels / (unit / minorStep);
        }
        Rectangle rectangle = plot.getRenderArea();
        switch (axisPosition) {
            case 0:
                // Position 0 gets a zero offset only when axis 1 auto-rotates and this axis is
                // numeric (layoutMode 2): width × |min| / (max - min). Example: -20..80 on width
                // 500 gives 100.
                if (plot.getMarkerRenderer().getAxis(1).isAutoRotate() && layoutMode == 2) {
                    axisLength = (int) (rectangle.width * Math.abs(min) / (max - min));
                    break;
                }
                axisLength = 0;
                break;
            case 1:
                // Position 1 measures from the top down to zero, or in mode 2 from the left.
                // Example: -100..300 on height 400 gives 300.
                axisLength = mode == 2 ? (int) (rectangle.width * Math.abs(min) / (max - min))
                        : (int) (rectangle.height * Math.abs(max) / (max - min));
                break;
            case 2:
                axisLength = (int) (rectangle.height * Math.abs(max) / (max - min));
                if (fixedRange) {
                    // align the zero line with the primary value axis
                    int primaryLength = plot.getMarkerRenderer().getAxis(1).getAxisLength();
                    // Needs axis 1's computeScale to have run first. Example: axis 1's zero at 300
                    // on height 400, with this axis at -50..50 (zero at 200). Because 300 is
                    // larger, max becomes 300 × -50 / (300 - 400) = 150, and 400 × 150 / 200 = 300
                    // confirms the match. When this axis's zero is lower, min is solved instead.
                    if (primaryLength > axisLength) {
                        if (max >= 0.0) {
                            max = primaryLength * min / (primaryLength - rectangle.height);
                        } else {
                            max = primaryLength * min / (primaryLength + rectangle.height);
                        }
                    } else if (max >= 0.0) {
                        min = (primaryLength - rectangle.height) * max / primaryLength;
                    } else {
                        min = (primaryLength + rectangle.height) * max / primaryLength;
                    }
                    axisLength = primaryLength;
                }
                break;
            case 3:
                axisLength = (int) points[6].y;
                break;
            default:
                break;
        }
        // Clamps the zero line to the render area. In mode 2, position 1 first drops to 0 when it
        // reaches the width, and then moves to the full width when it is 0 and min is negative.
        if (mode == 2) {
            if (axisPosition == 0 && axisLength > rectangle.height) {
                axisLength = rectangle.height;
            }
            if (axisPosition == 1 && axisLength >= rectangle.width) {
                axisLength = 0;
            }
            if (axisPosition == 1 && axisLength == 0 && min < 0.0) {
                axisLength = rectangle.width;
            }
        } else {
            if (axisPosition == 0 && axisLength > rectangle.width) {
                axisLength = rectangle.width;
            }
            if (axisPosition != 0 && axisLength > rectangle.height) {
                axisLength = rectangle.height;
            }
        }
        if (axisLength < 0) {
            axisLength = 0;
        }
        if (mode != 10 && mode != 11 && mode != 12 && mode != 13 && mode != 14 && mode != 15 && layoutMode != 1) {
            // stepPixels is the pixel length of one unit just below max, using toPixel and so the
            // axisLength just set. Example: vertical height 400 over 0..200 with unit 50 gives 0 -
            // 100 = -100. Vertical axes get a negative value because y grows downward.
            stepPixels = toPixel(max) - toPixel(max - unit);
        }
    }

    /**
     * Draws three box edges for element mode 3, chosen by position. Position 0 joins corners 1–6,
     * 3–5 and 2–4; position 1 joins 0–1, 2–3 and 4–5; position 3 joins 1–3, 0–2 and 6–5. Any other
     * position draws nothing.
     */
    public final void drawEdges(Graphics g, int shiftX, int shiftY, double zoom) {
        int[] xs = new int[6];
        int[] ys = new int[6];
        switch (axisPosition) {
            case 0:
                xs[0] = (int) points[1].x;
                ys[0] = (int) points[1].y;
                xs[1] = (int) points[6].x;
                ys[1] = (int) points[6].y;
                xs[2] = (int) points[3].x;
                ys[2] = (int) points[3].y;
                xs[3] = (int) points[5].x;
                ys[3] = (int) points[5].y;
                xs[4] = (int) points[2].x;
                ys[4] = (int) points[2].y;
                xs[5] = (int) points[4].x;
                ys[5] = (int) points[4].y;
                break;
            case 1:
                xs[0] = (int) points[0].x;
                ys[0] = (int) points[0].y;
                xs[1] = (int) points[1].x;
                ys[1] = (int) points[1].y;
                xs[2] = (int) points[2].x;
                ys[2] = (int) points[2].y;
                xs[3] = (int) points[3].x;
                ys[3] = (int) points[3].y;
                xs[4] = (int) points[4].x;
                ys[4] = (int) points[4].y;
                xs[5] = (int) points[5].x;
                ys[5] = (int) points[5].y;
                break;
            case 3:
                xs[0] = (int) points[1].x;
                ys[0] = (int) points[1].y;
                xs[1] = (int) points[3].x;
                ys[1] = (int) points[3].y;
                xs[2] = (int) points[0].x;
                ys[2] = (int) points[0].y;
                xs[3] = (int) points[2].x;
                ys[3] = (int) points[2].y;
                xs[4] = (int) points[6].x;
                ys[4] = (int) points[6].y;
                xs[5] = (int) points[5].x;
                ys[5] = (int) points[5].y;
                break;
            default:
                return;
        }
        // Pairs are stored next to each other, so steps of two draw xs[0]–xs[1], xs[2]–xs[3] and
        // xs[4]–xs[5].
        for (int i = 0; i < 5; i += 2) {
            ShapeDrawer.drawPaintedLine(g, xs[i], ys[i], xs[i + 1], ys[i + 1], lineWidth, lineDash, lineColor, shiftX, shiftY, zoom);
        }
    }

    /**
     * Draws this axis's line. As a side effect it computes the bands for overlay lines (position
     * 0) and the segments for horizontal reference lines (position 1), and hands them to the
     * plot's renderers.
     */
    public final void drawAxisLine(Graphics g, int shiftX, int shiftY, double zoom) {
        int x = plot.getRenderArea().x;
        int y = plot.getRenderArea().y;
        int width = plot.getRenderArea().width;
        int height = plot.getRenderArea().height;
        int startX = 0;
        int endX = 0;
        int startY = 0;
        int endY = 0;
        int centerX = 0;
        int centerY = 0;
        double[] angles = new double[item + 1];
        switch (axisPosition) {
            case 0:
                // Position 0 runs along the bottom, or along axis 1's zero when autoRotate is set;
                // in mode 2 it is vertical at axis 1's zero offset.
                if (plot.getMode() != 2) {
                    startX = x + width;
                    endX = x;
                    startY = y + (autoRotate ? plot.getMarkerRenderer().getAxis(1).getAxisLength() : height);
                    endY = startY;
                } else {
                    startX = x + plot.getMarkerRenderer().getAxis(1).getAxisLength();
                    endX = startX;
                    startY = y;
                    endY = y + height;
                }
                // Each overlay line becomes a band. Its label picks an x position, and its top and
                // bottom texts, mapped by axis 1, give the vertical extent. Blank texts or the
                // text false count as 0.
                if (plot.getOverlayRenderer().getLines() != null) {
                    int length = plot.getOverlayRenderer().getLines().length;
                    plot.getOverlayRenderer().allocatePoints(length);
                    for (int i = 0; i < length; i++) {
                        if (plot.getMode() != 2 && plot.getMode() != 7 && (plot.getMode() != 19 || layoutMode != 2) && plot.getMode() != 20 && plot.getMode() != 18) {
                            // Category modes look the label text up among element 0's row labels.
                            // An unmatched label adds nothing, and so do category modes outside
                            // this list.
                            if (plot.getMode() == 1 || plot.getMode() == 22 || plot.getMode() == 3 || plot.getMode() == 4 || plot.getMode() == 5) {
                                String labelText = plot.getOverlayRenderer().getLine(i).getLabel();
                                String position = ExpressionFormatter.evaluate(plot, "", labelText, "STRING");
                                boolean found = false;
                                int foundIndex = 0;
                                String[] names = plot.getSeriesElements()[0].getRowLabels();
                                for (int n = 0; n < names.length; n++) {
                                    if (names[n].equals(position)) {
                                        found = true;
                                        foundIndex = n;
                                        break;
                                    }
                                }
                                if (found) {
                                    // Centre of the matched category slot: (index + 1) slots minus
                                    // half a slot. Example: axisLength 0, unit 1, stepPixels 40
                                    // and index 2 give 120 - 20 = 100.
                                    int offset = (int) (plot.getMarkerRenderer().getAxis(0).getAxisLength() + (foundIndex + 1) * unit * stepPixels - stepPixels / 2.0);
                                    String fromText = plot.getOverlayRenderer().getLine(i).getTopText();
                                    String from = ExpressionFormatter.evaluate(plot, "", fromText, "NUMBER");
                                    String toText = plot.getOverlayRenderer().getLine(i).getBottomText();
                                    String to = ExpressionFormatter.evaluate(plot, "", toText, "NUMBER");
                                    if (position == null || position.equals("") || position.equals("false")) {
                                        String fallback = "0";
                                    }
                                    if (from == null || from.equals("") || from.equals("false")) {
                                        from = "0";
                                    }
                                    if (to == null || to.equals("") || to.equals("false")) {
                                        to = "0";
                                    }
                                    int fromPixel = plot.getMarkerRenderer().getAxis(1).toPixel(Double.valueOf(from).doubleValue());
                                    int toPixel = plot.getMarkerRenderer().getAxis(1).toPixel(Double.valueOf(to).doubleValue());
                                    // The band starts at the smaller of the two pixels and is as
                                    // tall as their difference, so top and bottom may come in
                                    // either order.
                                    plot.getOverlayRenderer().addPoint(y + (fromPixel < toPixel ? fromPixel : toPixel), fromPixel < toPixel ? toPixel - fromPixel : fromPixel - toPixel, x + offset);
                                }
                            }
                        } else {
                            // Numeric x axes map the label value through this axis's own toPixel.
                            String labelText = plot.getOverlayRenderer().getLine(i).getLabel();
                            String position = ExpressionFormatter.evaluate(plot, "", labelText, "NUMBER");
                            String fromText = plot.getOverlayRenderer().getLine(i).getTopText();
                            String from = ExpressionFormatter.evaluate(plot, "", fromText, "NUMBER");
                            String toText = plot.getOverlayRenderer().getLine(i).getBottomText();
                            String to = ExpressionFormatter.evaluate(plot, "", toText, "NUMBER");
                            if (position == null || position.equals("") || position.equals("false")) {
                                position = "0";
                            }
                            if (from == null || from.equals("") || from.equals("false")) {
                                from = "0";
                            }
                            if (to == null || to.equals("") || to.equals("false")) {
                                to = "0";
                            }
                            int fromPixel = plot.getMarkerRenderer().getAxis(1).toPixel(Double.valueOf(from).doubleValue());
                            int toPixel = plot.getMarkerRenderer().getAxis(1).toPixel(Double.valueOf(to).doubleValue());
                            plot.getOverlayRenderer().addPoint(y + (fromPixel < toPixel ? fromPixel : toPixel), fromPixel < toPixel ? toPixel - fromPixel : fromPixel - toPixel,
                                    x + toPixel(Double.valueOf(position).doubleValue()));
                        }
                    }
                }
                break;
            case 1: {
                if (plot.getMode() != 9) {
                    if (plot.getMode() == 2) {
                        startX = x + width;
                        endX = x;
                        startY = y + height;
                        endY = startY;
                    } else {
                        startX = x + plot.getMarkerRenderer().getAxis(0).getAxisLength();
                        endX = startX;
                        startY = y;
                        endY = y + height;
                    }
                } else {
                    // Mode 9 draws spokes. Angles start at π/2 and step back by 2π / item, so with
                    // 4 items they are π/2, 0, -π/2 and -π.
                    centerX = x + width / 2;
                    centerY = y + height / 2;
                    angles[0] = 1.5707963267948966;
                    for (int i = 0; i < item; i++) {
                        angles[i + 1] = angles[i] - 6.283185307179586 / item;
                    }
                }
                // Every reference line gets a segment. Its value, start and end expressions are
                // evaluated, and blank results or false become 0.
                int length = plot.getExtraRenderer().getHorizontalLines().length;
                plot.getExtraRenderer().allocateSegments(length);
                for (int i = 0; i < length; i++) {
                    String labelText = plot.getExtraRenderer().getHorizontalLine(i).getPrefix();
                    String value = ExpressionFormatter.evaluate(plot.getViewer().reportForm, plot, "", labelText, "NUMBER");
                    String fromText = plot.getExtraRenderer().getHorizontalLine(i).getSuffix();
                    String from = ExpressionFormatter.evaluate(plot.getViewer().reportForm, plot, "", fromText, "NUMBER");
                    String toText = plot.getExtraRenderer().getHorizontalLine(i).getUnit();
                    String to = ExpressionFormatter.evaluate(plot, "", toText, "NUMBER");
                    if (value == null || value.equals("") || value.equals("false")) {
                        value = "0";
                    }
                    if (from == null || from.equals("") || from.equals("false")) {
                        from = "0";
                    }
                    if (to == null || to.equals("") || to.equals("false")) {
                        to = "0";
                    }
                    if (plot.getMode() != 9) {
                        // The first three lines span the whole width; later ones span from their
                        // start value to their end value, both mapped by axis 0.
                        if (i < 3) {
                            plot.getExtraRenderer().addSegment(x, width, y + toPixel(Double.valueOf(value).doubleValue()));
                        } else {
                            int fromPixel = plot.getMarkerRenderer().getAxis(0).toPixel(Double.valueOf(from).doubleValue());
                            int toPixel = plot.getMarkerRenderer().getAxis(0).toPixel(Double.valueOf(to).doubleValue());
                            plot.getExtraRenderer().addSegment(x + (fromPixel < toPixel ? fromPixel : toPixel), fromPixel < toPixel ? toPixel - fromPixel : fromPixel - toPixel,
                                    y + toPixel(Double.valueOf(value).doubleValue()));
                        }
                    } else {
                        // In mode 9 a reference line becomes a closed ring of item vertices at the
                        // radius its value maps to.
                        int[] xs = new int[item];
                        int[] ys = new int[item];
                        int textHeight = fontSize * maxXLabelLen;
                        int radiusY = y + toPixel(Double.valueOf(value).doubleValue()) - Math.round(textHeight / 2) + 7;
                        for (int n = 0; n < item - 1; n++) {
                            xs[n] = Math.round((float) (centerX + (centerY - radiusY) * Math.cos(angles[n])));
                            ys[n] = Math.round((float) (centerY - (centerY - radiusY) * Math.sin(angles[n])));
                            angles[n + 1] = angles[n] - 6.283185307179586 / item;
                            xs[n + 1] = Math.round((float) (centerX + (centerY - radiusY) * Math.cos(angles[n + 1])));
                            ys[n + 1] = Math.round((float) (centerY - (centerY - radiusY) * Math.sin(angles[n + 1])));
                        }
                        plot.getExtraRenderer().addSegment(xs, ys, item);
                    }
                }
                break;
            }
            case 2: {
                // Position 2 stands beside the plot. It is pushed outward by the width of axis 1
                // when on the left, and by every other value axis on the same side, so stacked
                // value axes do not overlap.
                int offset = 0;
                if (side == 0) {
                    offset = plot.getMarkerRenderer().getAxes()[1].measureHeight(g);
                }
                if (levels > 1) {
                    if (plot.getMarkerRenderer().getAxes()[2].getSide() == side) {
                        offset += plot.getMarkerRenderer().getAxes()[2].measureHeight(g);
                    }
                    if (levels > 2) {
                        // The extra value axes are read from indices 4 to levels + 1 of the axes
                        // array.
                        for (int i = 5; i < levels + 3; i++) {
                            if (plot.getMarkerRenderer().getAxes()[i - 1].getSide() == side) {
                                offset += plot.getMarkerRenderer().getAxes()[i - 1].measureHeight(g);
                            }
                        }
                    }
                }
                if (side == 0) {
                    startX = endX = x - offset;
                } else {
                    startX = endX = x + width + offset;
                }
                startY = y;
                endY = y + height;
                break;
            }
            default:
                // Other positions draw a horizontal line at axis 1's zero.
                startX = x;
                endX = x + width;
                startY = y + plot.getMarkerRenderer().getAxis(1).getAxisLength();
                endY = startY;
                break;
        }
        // Mode 9 replaces the straight line with spokes as long as the shorter side of the area.
        if (plot.getMode() != 9) {
            ShapeDrawer.drawPaintedLine(g, startX, startY, endX, endY, lineWidth, lineDash, lineColor, shiftX, shiftY, zoom);
        } else {
            g.setColor(lineColor);
            if (width >= height) {
                drawRadialLines(g, centerX, centerY, angles, height, height, shiftX, shiftY, zoom);
            } else {
                drawRadialLines(g, centerX, centerY, angles, width, width, shiftX, shiftY, zoom);
            }
        }
    }

    /**
     * Draws one spoke per item from the centre, at the precomputed angles.
     */
    public final void drawRadialLines(Graphics g, int centerX, int centerY, double[] angles, int width, int height, int shiftX, int shiftY, double zoom) {
        for (int i = 0; i < item; i++) {
            ShapeDrawer.drawRotatedLine(g, centerX, centerY, width, height, angles[i], lineWidth, lineDash, shiftX, shiftY, zoom);
        }
    }

    /**
     * Draws the zero line. Position 0 runs across at axis 1's zero (vertical in mode 2). Position
     * 1 runs up at axis 0's zero (along the bottom in mode 2). Position 2 sits at the right edge.
     * Other positions draw nothing.
     */
    public final void drawBaseLine(Graphics g, int shiftX, int shiftY, double zoom) {
        int x = plot.getRenderArea().x;
        int y = plot.getRenderArea().y;
        int width = plot.getRenderArea().width;
        int height = plot.getRenderArea().height;
        int startX;
        int endX;
        int startY;
        int endY;
        switch (axisPosition) {
            case 0:
                if (plot.getMode() != 2) {
                    startX = x + width;
                    endX = x;
                    startY = y + plot.getMarkerRenderer().getAxis(1).getAxisLength();
                    endY = startY;
                    break;
                }
                startX = endX = x + plot.getMarkerRenderer().getAxis(1).getAxisLength();
                startY = y;
                endY = y + height;
                break;
            case 1:
                if (plot.getMode() == 2) {
                    startX = x + width;
                    endX = x;
                    startY = y + height;
                    endY = startY;
                    break;
                }
                startX = endX = x + plot.getMarkerRenderer().getAxis(0).getAxisLength();
                startY = y;
                endY = y + height;
                break;
            case 2:
                startX = endX = x + width;
                startY = y;
                endY = y + height;
                break;
            default:
                return;
        }
        int depth = plot.getGap();
        // After a plot in mode 3, the line gets a depth copy shifted right and up by the plot gap,
        // joined at both ends. Example: gap 10 moves (100, 300) to (110, 290).
        if (plot.getPreviousMode() == 3) {
            ShapeDrawer.drawPaintedLine(g, startX, startY, endX, endY, lineWidth, lineDash, lineColor, shiftX, shiftY, zoom);
            ShapeDrawer.drawPaintedLine(g, startX + depth, startY - depth, endX + depth, endY - depth, lineWidth, lineDash, lineColor, shiftX, shiftY, zoom);
            ShapeDrawer.drawPaintedLine(g, startX, startY, startX + depth, startY - depth, lineWidth, lineDash, lineColor, shiftX, shiftY, zoom);
            ShapeDrawer.drawPaintedLine(g, endX, endY, endX + depth, endY - depth, lineWidth, lineDash, lineColor, shiftX, shiftY, zoom);
        } else {
            ShapeDrawer.drawPaintedLine(g, startX, startY, endX, endY, lineWidth, lineDash, lineColor, shiftX, shiftY, zoom);
        }
    }

    /**
     * Draws the title, the labels, the secondary row, and the major and minor ticks, and records
     * grid line positions. It first sets title, label and tick geometry for the position, then
     * computes a skip period so labels do not overlap, then draws. It reads widths and line counts
     * left by update and the measure methods.
     */
    public final void drawLabels(Graphics g, int shiftX, int shiftY, double zoom) {
        int elementMode = plot.getSeriesElements()[0].getMode();
        int bottomMargin = plot.getMarkerRenderer().getBottomSize();
        int leftMargin = plot.getMarkerRenderer().getLeftSize();
        int rightMargin = plot.getMarkerRenderer().getRightSize();
        int mode = plot.getMode();
        Rectangle chartArea = new Rectangle(plot.getPlotArea());
        int x = chartArea.x;
        int y = chartArea.y;
        int width = chartArea.width;
        int height = chartArea.height;
        Rectangle plotArea = new Rectangle(plot.getRenderArea());
        int plotX = plotArea.x;
        int plotY = plotArea.y;
        int plotWidth = plotArea.width;
        int plotHeight = plotArea.height;
        int titleX = 0;
        int titleY = 0;
        int titleWidth = 0;
        int titleHeight = 0;
        int labelX = 0;
        int labelY = 0;
        int labelSpan = this.maxTextWidth;
        int labelHeight = this.maxLabelWidth;
        int secondaryX = 0;
        int secondaryY = 0;
        int secondarySpan = this.secondaryLabelWidth;
        int secondaryHeight = this.secondaryLabelWidth;
        int tickX = 0;
        int tickEndX = 0;
        int tickY = 0;
        int tickLength = 0;
        int[] depthPositions = new int[3];
        // Centre of the render area, used by mode 9 for labels and rings.
        int centerX = plotX + plotWidth / 2;
        int centerY = plotY + plotHeight / 2;
        double[] angles = new double[item + 1];
        switch (axisPosition) {
            case 0: {
                // Position 0: in mode 2 the title stands vertically on the left; otherwise it lies
                // across the bottom, inside the band when inside is set.
                titleX = mode == 2 ? x + paddingX - 4 : x + leftMargin - 2;
                titleY = mode == 2 ? y : inside ? y + height - (titleFontSize + paddingY) : y + height;
                titleWidth = mode == 2 ? titleFontSize + 4 : width - leftMargin - rightMargin + 4;
                titleHeight = mode == 2 ? height - bottomMargin : titleFontSize;
                labelX = x + leftMargin - (int) stepPixels;
                int categoryWidth = mode == 2 ? this.maxTextWidth : plotWidth / item;
                secondarySpan = mode == 2 ? this.maxTextWidth : plotWidth / (item * category);
                if (elementMode == 3) {
                    plotWidth = (int) points[6].x - (int) points[1].x;
                }
                // Slot width per item, or per label in the function and scatter modes. Example:
                // plot width 600 and 12 items give 50. item must be nonzero here.
                if (mode != 10 && mode != 11 && mode != 12 && mode != 13 && mode != 14 && mode != 15) {
                    labelSpan = plotWidth / item;
                } else {
                    labelSpan = plotWidth / labels.length;
                }
                labelHeight = fontSize * maxXLabelLen;
                secondaryHeight = fontSize * maxYLabelLen;
                tickX = plotX;
                tickEndX = plotX + plotWidth;
                tickY = mode == 2 ? plotY : plotY + (autoRotate ? plot.getMarkerRenderer().getAxis(1).getAxisLength() : plotHeight);
                // Ticks are one percent of the chart height, for example 4 pixels at 400.
                tickLength = height / 100;
                // Fitted stacked labels use the widest measured label width as their row height.
                if (stacked && fitLabels) {
                    if (labelSide == 0) {
                        labelY = titleY - (paddingY + this.maxLabelWidth);
                    } else if (labelSide == 1) {
                        labelY = titleY - (paddingY + secondaryMaxWidth);
                    } else {
                        labelY = titleY - (paddingY + this.maxLabelWidth);
                    }
                    if (plot.getMode() == 1 && secondaryLabels) {
                        if (labelSide == 0) {
                            secondaryY = labelY - (paddingY + secondaryMaxWidth);
                            break;
                        }
                        secondaryY = labelY;
                        labelY = secondaryY - (paddingY + this.maxLabelWidth);
                    }
                    break;
                }
                if (labelSide == 0) {
                    labelY = titleY - (paddingY + fontSize * maxXLabelLen);
                } else if (labelSide == 1) {
                    labelY = titleY - (paddingY + fontSize * maxYLabelLen);
                } else {
                    labelY = titleY - (paddingY + fontSize * maxXLabelLen);
                }
                if (plot.getMode() == 1 && secondaryLabels) {
                    if (labelSide == 0) {
                        secondaryY = labelY - (paddingY + fontSize * maxYLabelLen);
                    } else {
                        secondaryY = labelY;
                        labelY = secondaryY - (paddingY + fontSize * maxXLabelLen);
                    }
                }
                // With a label step, the labels follow axis 1's zero line instead of the bottom
                // band.
                if (labelStep != 0 && autoRotate) {
                    labelY = plot.getMarkerRenderer().getAxis(1).getAxisLength() + (2 * paddingY + fontSize * maxXLabelLen);
                }
                break;
            }
            case 1: {
                titleWidth = mode == 2 ? width - leftMargin - rightMargin + 4 : titleFontSize + 4;
                titleHeight = mode == 2 ? titleFontSize : height - bottomMargin;
                titleX = mode == 2 ? x + leftMargin - 2 : x + paddingX - 4;
                titleY = mode == 2 ? inside ? y + height - (titleFontSize + paddingY) : y + height : y;
                if (plot.getMode() != 9) {
                    // Width of the value axes standing to the left, so position 1's labels start
                    // after them.
                    int axesWidth = 0;
                    if (plot.getMarkerRenderer().getAxes()[2].getSide() == 0) {
                        axesWidth += plot.getMarkerRenderer().getAxes()[2].measureHeight(g);
                    }
                    if (plot.getMarkerRenderer().getAxes().length > 4) {
                        for (int i = 4; i < plot.getMarkerRenderer().getAxes().length; i++) {
                            if (plot.getMarkerRenderer().getAxes()[i].getSide() == 0) {
                                axesWidth += plot.getMarkerRenderer().getAxes()[i].measureHeight(g);
                            }
                        }
                    }
                    int labelLeft;
                    if (elementMode == 3) {
                        labelLeft = inside ? x + paddingX + titleFontSize + paddingX : (int) points[0].x - paddingX;
                    } else {
                        labelLeft = inside ? x + paddingX + titleFontSize + paddingX : x + paddingX;
                    }
                    titleX += axesWidth;
                    labelX = labelLeft + axesWidth;
                    labelY = (int) (y + height - bottomMargin + stepPixels / 2.0 - fontSize * maxXLabelLen / 2);
                    labelSpan = this.maxTextWidth;
                    labelHeight = fontSize * maxXLabelLen;
                    tickX = plotX + plot.getMarkerRenderer().getAxis(0).getAxisLength();
                    tickEndX = tickX;
                    // With a label step and axis 0's zero inside the plot, the labels hug the axis
                    // line on its left.
                    if (labelStep != 0 && tickX != plotX) {
                        labelX = tickX - paddingX - this.maxTextWidth;
                    }
                    tickY = mode == 2 ? plotY + plotHeight : plotY;
                    tickLength = width / 100;
                    break;
                }
                // Mode 9: labels start left of the centre, and the y position is a quarter of the
                // usual value.
                labelX = centerX - this.maxTextWidth - 7;
                labelY = (int) (y + height - bottomMargin + stepPixels / 2.0 - fontSize * maxXLabelLen / 2) / 4;
                labelSpan = this.maxTextWidth;
                labelHeight = fontSize * maxXLabelLen;
                tickX = centerX - 2;
                tickEndX = tickX;
                tickY = mode == 2 ? plotY + plotHeight : plotY;
                tickLength = width / 100;
                break;
            }
            case 2: {
                int axesWidth = 0;
                if (side == 0) {
                    axesWidth = plot.getMarkerRenderer().getAxes()[1].measureHeight(g);
                }
                if (levels > 1) {
                    if (plot.getMarkerRenderer().getAxes()[2].getSide() == side) {
                        axesWidth += plot.getMarkerRenderer().getAxes()[2].measureHeight(g);
                    }
                    if (levels > 2) {
                        for (int i = 5; i < levels + 3; i++) {
                            if (plot.getMarkerRenderer().getAxes()[i - 1].getSide() == side) {
                                axesWidth += plot.getMarkerRenderer().getAxes()[i - 1].measureHeight(g);
                            }
                        }
                    }
                }
                titleY = y;
                titleWidth = titleFontSize + 4;
                titleHeight = height - bottomMargin;
                labelY = (int) (plotY + plotHeight - bottomMargin + stepPixels / 2.0 - fontSize * maxXLabelLen / 2);
                labelSpan = this.maxTextWidth;
                labelHeight = fontSize * maxXLabelLen;
                tickY = plotY;
                tickLength = width / 100;
                if (side == 0) {
                    // On the left side, labels sit left of the plot beyond the other axes. The
                    // right side mirrors this, adding half the gap after a mode-3 plot.
                    labelX = plotX - paddingX - axesWidth - labelSpan;
                    tickX = plotX - axesWidth;
                    titleX = inside ? labelX - titleWidth - labelSpan : titleX;
                    tickEndX = tickX;
                    break;
                }
                labelX = plotX + plotWidth + paddingX + axesWidth + (plot.getPreviousMode() == 3 ? plot.getGap() / 2 : 0);
                tickX = plotX + plotWidth + axesWidth;
                tickEndX = tickX;
                titleX = inside ? tickX + paddingX + labelSpan : titleX;
                break;
            }
            case 3: {
                // Position 3 sits right of the plot, past the depth gap.
                titleX = inside ? x + width - paddingX - titleFontSize - 4 : x + width - paddingX;
                titleY = y;
                titleWidth = titleFontSize + 4;
                titleHeight = height - bottomMargin;
                labelX = plotX + plotWidth + paddingX + plot.getGap();
                labelY = (int) (plotY + plotHeight - bottomMargin + stepPixels / 2.0 - fontSize * maxXLabelLen / 2);
                labelSpan = this.maxTextWidth;
                labelHeight = fontSize * maxXLabelLen;
                tickX = plotX + plotWidth;
                tickEndX = tickX;
                tickY = plotY;
                tickLength = width / 100;
                break;
            }
            default:
                break;
        }
        // The title is drawn only when inside is set, outside mode 9, and when the text is
        // non-empty; the text is evaluated as an expression first.
        if (plot.getMode() != 9 && inside && titleText != null && titleText.length() > 0) {
            g.setColor(titleColor);
            g.setFont(new Font(titleFontName, titleFontStyle, titleFontSize));
            String title = ExpressionFormatter.evaluate(plot, "", titleText, "String");
            if (axisPosition == 0) {
                if (mode == 2) {
                    TextLayout2.drawScaledColumns(g, title, titleX, titleY, titleWidth, titleHeight, 1, 1, shiftX, shiftY, zoom);
                } else {
                    TextLayout2.drawFittedText(g, title, titleX, titleY, titleWidth, titleHeight, labelAlign, 1, shiftX, shiftY, zoom);
                }
            } else if (mode == 2) {
                TextLayout2.drawFittedText(g, title, titleX, titleY, titleWidth, titleHeight, labelAlign, 1, shiftX, shiftY, zoom);
            } else if (rotation != 0) {
                // Rotated titles are centred along the height by their measured width. Example:
                // height 300 and text width 100 move the title down by 100.
                titleY += (titleHeight - TextLayout2.measureWidth(g, g.getFontMetrics(), title)) / 2;
                TextLayout2.drawRotatedText(g, title, titleX, titleY, titleWidth, titleHeight, 1, 1, shiftX, shiftY, zoom, rotation, true, 0);
            } else {
                TextLayout2.drawScaledColumns(g, title, titleX, titleY, titleWidth, titleHeight, 1, labelAlign, shiftX, shiftY, zoom);
            }
        }
        int majorSkip = 0;
        int verticalSkip = 0;
        int otherSkip = 0;
        int firstLabelX = 0;
        int lastLabelX = 0;
        if (showLabels && visible) {
            // find how many labels to skip so that they do not overlap
            if (axisPosition == 0) {
                // Position of the last label, needed when reverseLabels keeps the last label and
                // removes neighbours that would overlap it.
                int lastSpan = labelSpan <= fontSize ? fontSize : labelSpan;
                if (fitLabels) {
                    lastLabelX = (int) (plotX + (labels.length - 1) * unit * plotWidth / item);
                } else {
                    if (stacked) {
                        lastSpan = TextLayout2.measureWidth(g, g.getFontMetrics(), formattedLabels[labels.length - 1]);
                    }
                    if (lastSpan < fontSize) {
                        lastSpan = fontSize;
                    }
                    if (elementMode != 3) {
                        lastLabelX = mode != 7 && (mode != 19 || layoutMode != 2) && mode != 20 && mode != 18
                                ? stacked ? (int) (plotX + (labels.length - 1) * unit * plotWidth / item + labelSpan / 2 - lastSpan / 2)
                                : (int) (plotX + (labels.length - 1) * unit * plotWidth / item)
                                : plotX + toPixel(Double.valueOf(labels[labels.length - 1]).doubleValue()) - Math.round(lastSpan / 2);
                    } else {
                        lastLabelX = stacked ? (int) ((int) points[1].x + (labels.length - 1) * unit * plotWidth / item + labelSpan / 2 - lastSpan / 2)
                                : (int) ((int) points[1].x + (labels.length - 1) * unit * plotWidth / item);
                    }
                    if (labelAlignment == 0) {
                        lastLabelX -= lastSpan / 2;
                    } else if (labelAlignment == 2) {
                        lastLabelX += lastSpan / 2;
                    }
                    // A last label running past the plot's width is pulled back so that it ends
                    // inside the plot.
                    if (reverseLabels && lastLabelX + lastSpan > plot.getWidth()) {
                        lastLabelX = plotX + plotWidth - lastSpan / 2;
                    }
                }
            }
            int minX = 0;
            int maxYVertical = 0;
            int maxYOther = 0;
            if (axisPosition == 0) {
                // minX is the first x at which a label clears the first one: plotX plus the widest
                // label, divided by the line count when labels wrap. Example: a widest label of 90
                // in 3 lines gives plotX + 30.
                int span = labelSpan <= fontSize ? fontSize : labelSpan;
                if (fitLabels) {
                    minX = stacked ? plotX + span : plotX + span;
                } else {
                    minX = stacked ? plotX + maxLabelAreaW : plotX + maxLabelAreaW / maxXLabelLen;
                }
            } else if (axisPosition == 1) {
                // Vertical axes: the lowest top a label may have while still clearing the bottom
                // label.
                maxYVertical = plotY + plotHeight - Math.round(labelHeight / 2) - fontSize;
            } else {
                maxYOther = plotY + plotHeight - Math.round(labelHeight / 2) - fontSize;
            }
            g.setFont(new Font(fontName, fontStyle, fontSize));
            // Walks the labels until one passes the limit, and that index becomes the skip period.
            // Example: labels 50 pixels apart with minX at plotX + 120 first pass at index 3, so
            // labels 0, 3, 6 and so on are drawn. When none passes, the period stays 0 and every
            // label is drawn.
            int n = 0;
            while (true) {
                if (n < labels.length) {
                    if (formattedLabels[n] == null) {
                        n++;
                        continue;
                    }
                    int span = labelSpan <= fontSize ? fontSize : labelSpan;
                    if (axisPosition == 0) {
                        if (fitLabels) {
                            labelX = (int) (plotX + n * unit * plotWidth / item);
                        } else {
                            if (stacked) {
                                span = TextLayout2.measureWidth(g, g.getFontMetrics(), formattedLabels[n]);
                            }
                            if (span < fontSize) {
                                span = fontSize;
                            }
                            if (elementMode != 3) {
                                labelX = mode != 7 && (mode != 19 || layoutMode != 2) && mode != 20 && mode != 18
                                        ? stacked ? (int) (plotX + n * unit * plotWidth / item + labelSpan / 2 - span / 2)
                                        : (int) (plotX + n * unit * plotWidth / item)
                                        : plotX + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(span / 2);
                                if (mode == 10) {
                                    labelX = plotX + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(span / 2);
                                }
                                if (mode == 11 || mode == 12 || mode == 13 || mode == 14 || mode == 15) {
                                    labelX = plotX + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(span / 2);
                                }
                                if (mode == 2) {
                                    labelX = inside ? x + paddingX + titleFontSize + paddingX : x + paddingX;
                                }
                            } else {
                                labelX = stacked ? (int) ((int) points[1].x + n * unit * plotWidth / item + labelSpan / 2 - span / 2)
                                        : (int) ((int) points[1].x + n * unit * plotWidth / item);
                            }
                        }
                        if (n == 0) {
                            firstLabelX = labelX;
                        }
                        if (minX > labelX) {
                            n++;
                            continue;
                        }
                        majorSkip = n;
                    } else if (axisPosition == 1) {
                        labelY = plotY + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(labelHeight / 2);
                        if (maxYVertical < labelY) {
                            n++;
                            continue;
                        }
                        verticalSkip = n;
                    } else {
                        labelY = plotY + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(labelHeight / 2);
                        if (maxYOther < labelY) {
                            n++;
                            continue;
                        }
                        otherSkip = n;
                    }
                }
                // firstLabelX ends as the right edge of the first label's area, after the
                // alignment shift.
                if (labelAlignment == 0) {
                    firstLabelX -= maxLabelAreaW / 2;
                } else if (labelAlignment == 2) {
                    firstLabelX += maxLabelAreaW / 2;
                }
                firstLabelX += maxLabelAreaW;
                // With reverseLabels, room left between the first and last label raises the
                // period. Example: gap 580 with a widest label of 100 fits 3 spacings of 150 and
                // leaves 130; items 20 pixels wide add 130 / 20 / 3 = 2 to the period. A remainder
                // under half a label adds nothing.
                if (axisPosition == 0 && reverseLabels) {
                    int gap = lastLabelX - firstLabelX;
                    int fitCount = (int) (gap / (maxLabelAreaW * 1.5));
                    int remainder = (int) (gap - maxLabelAreaW * 1.5 * fitCount);
                    double itemWidth = (double) plotWidth / item;
                    if (remainder < maxLabelAreaW / 2) {
                        break;
                    }
                    int extraSkip = (int) (remainder / itemWidth / fitCount);
                    if (itemWidth < 1.0) {
                        extraSkip /= 2;
                    }
                    majorSkip += extraSkip;
                }
                break;
            }
        }
        if (visible) {
            g.setColor(labelColor);
            g.setFont(new Font(fontName, fontStyle, fontSize));
            for (int n = 0; n < labels.length; n++) {
                if (labels[n] != null && labels[n] != "") {
                    int span = labelSpan <= fontSize ? fontSize : labelSpan;
                    try {
                        if (axisPosition == 0) {
                            // Value axes with fewer labels than items give each label an equal
                            // share of the width.
                            if (item > labels.length && (mode == 7 || mode == 19 && layoutMode == 2 || mode == 20 || mode == 18 || mode == 10
                                    || mode == 11 || mode == 12 || mode == 13 || mode == 14 || mode == 15)) {
                                span = plotWidth / labels.length;
                            }
                            // Hides labels that are off the skip period, keeping the first label
                            // and, with reverseLabels, the last. Example: period 3 over 10 labels
                            // draws 0, 3, 6 and 9.
                            if (showLabels && majorSkip > 0 && n % majorSkip > 0 && n != 0 && (n != labels.length - 1 || !reverseLabels)) {
                                continue;
                            }
                            if (fitLabels) {
                                labelX = (int) (plotX + n * unit * plotWidth / item);
                            } else {
                                if (stacked) {
                                    span = TextLayout2.measureWidth(g, g.getFontMetrics(), formattedLabels[n]);
                                }
                                if (span < fontSize) {
                                    span = fontSize;
                                }
                                if (elementMode != 3) {
                                    labelX = mode != 7 && (mode != 19 || layoutMode != 2) && mode != 20 && mode != 18
                                            ? stacked ? (int) (plotX + n * unit * plotWidth / item + labelSpan / 2 - span / 2)
                                            : (int) (plotX + n * unit * plotWidth / item)
                                            : plotX + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(span / 2);
                                    if (mode == 10) {
                                        labelX = plotX + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(span / 2);
                                    }
                                    if (mode == 11 || mode == 12 || mode == 13 || mode == 14 || mode == 15) {
                                        labelX = plotX + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(span / 2);
                                    }
                                    if (mode == 2) {
                                        labelX = inside ? x + paddingX + titleFontSize + paddingX : x + paddingX;
                                        // Mode 2 stacks position 0 labels in a column, each
                                        // centred in its row. Example: height 400 and 4 items give
                                        // row centres at 50, 150, 250 and 350.
                                        labelY = plotY + plotHeight / (2 * item) + n * plotHeight / item - fontSize * maxXLabelLen / 2;
                                        span = this.maxTextWidth;
                                    }
                                } else {
                                    labelX = stacked ? (int) ((int) points[1].x + n * unit * plotWidth / item + labelSpan / 2 - span / 2)
                                            : (int) ((int) points[1].x + n * unit * plotWidth / item);
                                    // Element mode 3: y comes from the line through corners 1 and
                                    // 6 at the label's x, plus padding.
                                    labelY = paddingY + projectY((int) points[1].x, (int) points[1].y, (int) points[6].x, (int) points[6].y, labelX);
                                }
                            }
                        } else if (axisPosition == 1) {
                            if (showLabels && verticalSkip > 0 && n % verticalSkip > 0) {
                                continue;
                            }
                            if (elementMode != 3) {
                                if (mode == 2) {
                                    span = TextLayout2.measureWidth(g, g.getFontMetrics(), formattedLabels[n]);
                                    if (span < fontSize) {
                                        span = fontSize;
                                    }
                                    labelX = plotX + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(span / 2);
                                    labelY = titleY - (paddingY + fontSize * maxXLabelLen);
                                } else {
                                    labelY = plotY + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(labelHeight / 2);
                                }
                            } else {
                                // In element mode 3, value labels are spread evenly along the
                                // front edge from corner 1 to corner 0, and the label whose value
                                // is 0 also sets axisLength to its y.
                                labelX = interpolate((int) points[1].x, (int) points[0].x, n + 1, labels.length + 1) - paddingX - this.maxLabelWidth;
                                labelY = interpolate((int) points[1].y, (int) points[0].y, n, labels.length - 1) - Math.round(labelHeight / 2);
                                if (Double.valueOf(labels[n]).doubleValue() == 0.0) {
                                    axisLength = interpolate((int) points[1].y, (int) points[0].y, n, labels.length - 1);
                                }
                            }
                        } else {
                            if (showLabels && otherSkip > 0 && n % otherSkip > 0) {
                                continue;
                            }
                            if (elementMode == 3) {
                                labelX = interpolate((int) points[6].x, (int) points[5].x, n + 1, labels.length + 1) + paddingX;
                                labelY = interpolate((int) points[6].y, (int) points[5].y, n + 1, labels.length + 1) - Math.round(labelHeight / 2);
                            } else {
                                labelY = plotY + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(labelHeight / 2);
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Horizontal labels shift by half their span for alignment 0 or 2.
                    if (axisPosition == 0) {
                        if (labelAlignment == 0) {
                            labelX -= span / 2;
                        } else if (labelAlignment == 2) {
                            labelX += span / 2;
                        }
                        if (fitLabels) {
                            TextLayout2.drawRotatedText(g, formattedLabels[n], labelX, labelY, fontSize + 1 > labelSpan ? fontSize + 1 : labelSpan, labelHeight + 4, 1, 0, shiftX, shiftY, zoom,
                                    fitMode, stacked, maxXLabelLen);
                        } else if (!showLabels || !stacked || (clipLabels || labelX >= plotX) && (!reverseLabels || n == labels.length - 1 || labelX + span <= lastLabelX)) {
                            int textWidth = TextLayout2.measureWidth(g, g.getFontMetrics(), formattedLabels[n]);
                            // A label is drawn when clipping allows its right end, it is not the
                            // reversed last label, and it does not start inside the first label's
                            // area.
                            if ((!clipLabels || labelX + textWidth <= tickEndX) && (!reverseLabels || n != labels.length - 1)
                                    && (n == 0 || firstLabelX <= labelX || labelX <= firstLabelX - maxLabelAreaW)) {
                                TextLayout2.drawFittedText(g, formattedLabels[n], labelX, labelY, span, labelHeight + 4, mode == 2 ? 2 : 1, 0, shiftX, shiftY, zoom);
                            }
                            // The reversed last label is drawn separately, pinned inside the plot
                            // when it is right-aligned and would overflow.
                            if (reverseLabels && n == labels.length - 1) {
                                TextLayout2.drawFittedText(g, formattedLabels[n], labelAlignment == 2 && labelX + span > plot.getWidth() ? plotX + plotWidth - span / 2 : labelX,
                                        labelY, span, labelHeight + 4, mode == 2 ? 2 : 1, 0, shiftX, shiftY, zoom);
                            }
                        }
                    } else if (axisPosition == 1) {
                        if (labelAlignment == 0) {
                            labelY -= labelHeight / 2;
                        } else if (labelAlignment == 2) {
                            labelY += labelHeight / 2;
                        }
                        TextLayout2.drawFittedText(g, formattedLabels[n], labelX, labelY, span, labelHeight + 4, mode == 2 ? 1 : 2, 0, shiftX, shiftY, zoom);
                    } else {
                        if (labelAlignment == 0) {
                            labelY -= labelHeight / 2;
                        } else if (labelAlignment == 2) {
                            labelY += labelHeight / 2;
                        }
                        // Position 2 on the right uses alignment code 0, and on the left code 2.
                        TextLayout2.drawFittedText(g, formattedLabels[n], labelX, labelY, span, labelHeight + 4, side == 1 ? 0 : 2, 0, shiftX, shiftY, zoom);
                    }
                }
            }
            // Secondary row in mode 1: entry n starts at slot n of item × category equal slots.
            // Example: width 600, 2 items, 3 names and unit 1 give 100 per slot, so entry 4 starts
            // at plotX + 400.
            if (plot.getMode() == 1 && secondaryLabels) {
                for (int n = 0; n < secondaryValues.length; n++) {
                    if (secondaryValues[n] != null && !secondaryValues.equals("") && secondaryValues[n] != "") {
                        int span = secondarySpan <= fontSize ? fontSize : secondarySpan;
                        try {
                            if (axisPosition == 0 && item * category > secondaryValues.length) {
                                span = plotWidth / secondaryValues.length;
                            }
                            if (!fitLabels && wrapMode != 1) {
                                if (stacked) {
                                    span = TextLayout2.measureWidth(g, g.getFontMetrics(), secondaryValues[n]);
                                }
                                if (span < fontSize) {
                                    span = fontSize;
                                }
                                secondaryX = stacked ? (int) (plotX + n * unit * plotWidth / (item * category) + secondarySpan / 2 - span / 2)
                                        : (int) (plotX + n * unit * plotWidth / (item * category));
                            } else {
                                secondaryX = (int) (plotX + n * unit * plotWidth / (item * category));
                            }
                        } catch (Exception e) {
                        }
                        if (fitLabels) {
                            TextLayout2.drawRotatedText(g, secondaryValues[n], secondaryX, secondaryY, fontSize + 1 > secondarySpan ? fontSize + 1 : secondarySpan, secondaryHeight + 4, 1, 0, shiftX, shiftY,
                                    zoom, fitMode, stacked, maxYLabelLen);
                        } else if (wrapMode == 1) {
                            // one character per line
                            String vertical = "";
                            for (int c = 0; c < secondaryValues[n].length(); c++) {
                                vertical = vertical + secondaryValues[n].subSequence(c, c + 1) + "\n";
                            }
                            TextLayout2.drawFittedText(g, vertical, secondaryX, secondaryY, fontSize + 1 > secondarySpan ? fontSize + 1 : secondarySpan, secondaryHeight + 4, mode == 2 ? 2 : 1,
                                    0, shiftX, shiftY, zoom);
                        } else {
                            TextLayout2.drawFittedText(g, secondaryValues[n], secondaryX, secondaryY, span, secondaryHeight + 4, mode == 2 ? 2 : 1, 0, shiftX, shiftY, zoom);
                        }
                    }
                }
            }
        }
        // Minor ticks start from the unshifted tick origin, so the major tick shifts below do not
        // move them.
        int minorTickX = tickX;
        int minorTickY = tickY;
        // Only position 0 sets the shared grid's bounds.
        Grid grid = plot.getGrid();
        if (axisPosition == 0) {
            grid.setBounds(plotWidth, plotHeight, plotX, plotY);
        }
        // When the grid reports its side flag, minor ticks are still drawn but add no grid lines.
        boolean minorHidden = grid.isShowSide();
        if (unit != 0.0) {
            if (axisPosition == 0) {
                if (mode != 2) {
                    // Major ticks on position 0: category modes step by unit × stepPixels from the
                    // left edge, while value modes map each label through toPixel. Each tick also
                    // becomes a vertical grid line. Example: stepPixels 50 and unit 2 put the
                    // ticks 100 pixels apart.
                    grid.allocateVerticalLines(labels.length + 1);
                    if (index == 0) {
                        tickY -= tickLength;
                    } else if (index == 2) {
                        tickY -= tickLength / 2;
                    }
                    for (int n = 0; n < labels.length; n++) {
                        if (labels[n] != null && labels[n] != "") {
                            int position = mode != 2 && mode != 7 && (mode != 19 || layoutMode != 2) && mode != 20 && mode != 18
                                    ? (int) (tickX + n * unit * stepPixels) : plotX + toPixel(Double.valueOf(labels[n]).doubleValue());
                            if (mode == 10) {
                                position = plotX + toPixel(Double.valueOf(labels[n]).doubleValue());
                            }
                            if (mode == 11 || mode == 12 || mode == 13 || mode == 14 || mode == 15) {
                                position = plotX + toPixel(Double.valueOf(labels[n]).doubleValue());
                            }
                            if (index != 3 && elementMode != 3) {
                                ShapeDrawer.drawPaintLine(g, position, tickY, position, tickY + tickLength, lineColor, shiftX, shiftY, zoom);
                            }
                            grid.addVerticalLine(position, plotY);
                        }
                    }
                    // Category modes close the grid with a line at the right edge.
                    if (mode != 2 && mode != 7 && (mode != 19 || layoutMode != 2) && mode != 20 && mode != 18 && mode != 10 && mode != 11
                            && mode != 12 && mode != 13 && mode != 14 && mode != 15) {
                        grid.addVerticalLine(plotX + plotWidth, plotY);
                    }
                } else {
                    // In mode 2, position 0 runs down the side: its ticks step down from the top
                    // and become horizontal grid lines.
                    grid.allocateFrontLines(labels.length + 1);
                    if (index == 1) {
                        tickX -= tickLength;
                    } else if (index == 2) {
                        tickX -= tickLength / 2;
                    }
                    for (int n = 0; n < labels.length; n++) {
                        if (labels[n] != null && labels[n] != "") {
                            int position = (int) (tickY + n * unit * stepPixels);
                            if (index != 3) {
                                ShapeDrawer.drawPaintLine(g, tickX + plot.getMarkerRenderer().getAxis(1).getAxisLength(), position, tickX + plot.getMarkerRenderer().getAxis(1).getAxisLength() + tickLength, position, lineColor,
                                        shiftX, shiftY, zoom);
                            }
                            grid.addFrontLine(plotX, position);
                        }
                    }
                }
            } else if (axisPosition == 1) {
                if (mode != 2) {
                    grid.allocateFrontLines(labels.length + 1);
                    if (plot.getMode() != 9) {
                        if (index == 1) {
                            tickX -= tickLength;
                        } else if (index == 2) {
                            tickX -= tickLength / 2;
                        }
                        for (int n = 0; n < labels.length; n++) {
                            if (labels[n] != null && labels[n] != "") {
                                if (elementMode != 3) {
                                    int position = mode != 2 ? plotY + toPixel(Double.valueOf(labels[n]).doubleValue())
                                            : (int) (tickY + n * unit * stepPixels);
                                    if (index != 3) {
                                        ShapeDrawer.drawPaintLine(g, tickX, position, tickX + tickLength, position, lineColor, shiftX, shiftY, zoom);
                                    }
                                    grid.addFrontLine(plotX, position);
                                } else {
                                    // In element mode 3, the same value is placed on the front
                                    // face and on both depth faces, each with its own zero and
                                    // bottom, and the three points are joined into left and right
                                    // slanted grid lines.
                                    depthPositions[0] = scaleDepthPosition(Double.valueOf(labels[n]).doubleValue(), axisLength, axisLength - points[0].y, (int) points[1].y);
                                    depthPositions[1] = scaleDepthPosition(Double.valueOf(labels[n]).doubleValue(),
                                            (int) points[3].y - ((int) points[1].y - axisLength),
                                            (int) points[3].y - ((int) points[1].y - axisLength) - points[2].y, (int) points[3].y);
                                    depthPositions[2] = scaleDepthPosition(Double.valueOf(labels[n]).doubleValue(),
                                            (int) points[5].y - ((int) points[1].y - axisLength),
                                            (int) points[5].y - ((int) points[1].y - axisLength) - points[4].y, (int) points[5].y);
                                    grid.addLeftSlant(interpolate((int) points[1].x, (int) points[0].x, n, labels.length - 1), depthPositions[0],
                                            interpolate((int) points[3].x, (int) points[2].x, n, labels.length - 1), depthPositions[1]);
                                    grid.addRightSlant(interpolate((int) points[3].x, (int) points[2].x, n, labels.length - 1), depthPositions[1],
                                            interpolate((int) points[5].x, (int) points[4].x, n, labels.length - 1), depthPositions[2]);
                                }
                            }
                        }
                        if (mode == 2) {
                            grid.addFrontLine(plotX, plotY + plotHeight);
                        }
                    } else {
                        // Mode 9 rings: each label after the first adds a closed polygon of item
                        // vertices at its mapped radius.
                        int[] radii = new int[labels.length];
                        angles[0] = 1.5707963267948966;
                        for (int n = 1; n < labels.length; n++) {
                            if (labels[n] != null && labels[n] != "") {
                                radii[n] = plotY + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(labelHeight / 2) + 7;
                                int[] xs = new int[item];
                                int[] ys = new int[item];
                                for (int k = 0; k < item - 1; k++) {
                                    xs[k] = Math.round((float) (centerX + (centerY - radii[n]) * Math.cos(angles[k])));
                                    ys[k] = Math.round((float) (centerY - (centerY - radii[n]) * Math.sin(angles[k])));
                                    angles[k + 1] = angles[k] - 6.283185307179586 / item;
                                    xs[k + 1] = Math.round((float) (centerX + (centerY - radii[n]) * Math.cos(angles[k + 1])));
                                    ys[k + 1] = Math.round((float) (centerY - (centerY - radii[n]) * Math.sin(angles[k + 1])));
                                }
                                grid.addFrontLine(xs, ys, item);
                            }
                        }
                    }
                } else {
                    grid.allocateVerticalLines(labels.length + 1);
                    if (index == 0) {
                        tickY -= tickLength;
                    } else if (index == 2) {
                        tickY -= tickLength / 2;
                    }
                    for (int n = 0; n < labels.length; n++) {
                        if (labels[n] != null && labels[n] != "") {
                            int position = plotX + toPixel(Double.valueOf(labels[n]).doubleValue());
                            if (index != 3) {
                                ShapeDrawer.drawPaintLine(g, position, tickY, position, tickY + tickLength, lineColor, shiftX, shiftY, zoom);
                            }
                            grid.addVerticalLine(position, plotY);
                        }
                    }
                }
            } else if (axisPosition == 2) {
                // Position 2 draws tick marks only and adds no grid lines.
                if (index == 0) {
                    tickX -= tickLength;
                } else if (index == 2) {
                    tickX -= tickLength / 2;
                }
                for (int n = 0; n < labels.length; n++) {
                    if (labels[n] != null && labels[n] != "") {
                        int position = mode != 2 ? plotY + toPixel(Double.valueOf(labels[n]).doubleValue()) : (int) (tickY + n * stepPixels);
                        if (index != 3) {
                            ShapeDrawer.drawPaintLine(g, tickX, position, tickX + tickLength, position, lineColor, shiftX, shiftY, zoom);
                        }
                    }
                }
            }
        }
        // Minor ticks are half the major length, for example 2 pixels against 4.
        int minorTickLength = tickLength / 2;
        if (this.minorStep != 0.0) {
            if (axisPosition == 0) {
                if (mode != 2) {
                    if (!minorHidden) {
                        grid.allocateVerticalLines(minorLabels.length + 1);
                    }
                    if (subIndex == 0) {
                        minorTickY -= minorTickLength;
                    } else if (subIndex == 2) {
                        minorTickY -= minorTickLength / 2;
                    }
                    // Minor ticks follow the same placement rules, advancing one stepPixels per
                    // minor label.
                    for (int n = 0; n < minorLabels.length; n++) {
                        if (minorLabels[n] != "") {
                            int position = mode != 2 && mode != 7 && (mode != 19 || layoutMode != 2) && mode != 20 && mode != 18
                                    ? (int) (minorTickX + n * stepPixels) : x + toPixel(Double.valueOf(minorLabels[n]).doubleValue());
                            if (mode == 10) {
                                position = x + toPixel(Double.valueOf(minorLabels[n]).doubleValue());
                            }
                            if (mode == 11 || mode == 12 || mode == 13 || mode == 14 || mode == 15) {
                                position = x + toPixel(Double.valueOf(minorLabels[n]).doubleValue());
                            }
                            if (subIndex != 3 && elementMode != 3) {
                                ShapeDrawer.drawPaintLine(g, position, minorTickY, position, minorTickY + minorTickLength, lineColor, shiftX, shiftY, zoom);
                            }
                            if (!minorHidden) {
                                grid.addVerticalLine(position, plotY);
                            }
                        }
                    }
                    if (!minorHidden) {
                        grid.addVerticalLine(plotX + plotWidth, plotY);
                    }
                } else {
                    if (!minorHidden) {
                        grid.allocateBackLines(minorLabels.length + 1);
                    }
                    if (subIndex == 1) {
                        minorTickX -= minorTickLength;
                    } else if (subIndex == 2) {
                        minorTickX -= minorTickLength / 2;
                    }
                    for (int n = 0; n < minorLabels.length; n++) {
                        if (minorLabels[n] != "") {
                            int position = (int) (minorTickY + n * stepPixels);
                            if (subIndex != 3) {
                                ShapeDrawer.drawPaintLine(g, minorTickX + plot.getMarkerRenderer().getAxis(1).getAxisLength(), position, minorTickX + plot.getMarkerRenderer().getAxis(1).getAxisLength() + minorTickLength, position, lineColor,
                                        shiftX, shiftY, zoom);
                            }
                            if (!minorHidden) {
                                grid.addBackLine(plotX, position);
                            }
                        }
                    }
                    if (!minorHidden) {
                        grid.addBackLine(plotX, plotY + plotHeight);
                    }
                }
            } else if (axisPosition == 1) {
                if (mode != 2) {
                    if (!minorHidden) {
                        grid.allocateBackLines(minorLabels.length + 1);
                    }
                    if (plot.getMode() != 9) {
                        if (subIndex == 1) {
                            minorTickX -= minorTickLength;
                        } else if (subIndex == 2) {
                            minorTickX -= minorTickLength / 2;
                        }
                        // An empty minor list ends drawLabels here.
                        if (minorLabels == null || minorLabels.length == 0) {
                            return;
                        }
                        for (int n = 0; n < minorLabels.length; n++) {
                            if (minorLabels[n] != "" && minorLabels[n] != null) {
                                int position = mode != 2 ? plotY + toPixel(Double.valueOf(minorLabels[n]).doubleValue())
                                        : (int) (minorTickY + n * this.tickPixels);
                                if (subIndex != 3) {
                                    ShapeDrawer.drawPaintLine(g, minorTickX, position, minorTickX + minorTickLength, position, lineColor, shiftX, shiftY, zoom);
                                }
                                if (!minorHidden) {
                                    grid.addBackLine(plotX, position);
                                }
                            }
                        }
                        if (!minorHidden) {
                            grid.addBackLine(plotX, plotY + plotHeight);
                        }
                    } else {
                        int[] radii = new int[minorLabels.length];
                        angles[0] = 1.5707963267948966;
                        for (int n = 1; n < minorLabels.length; n++) {
                            if (minorLabels[n] != "") {
                                int[] xs = new int[item];
                                int[] ys = new int[item];
                                radii[n] = plotY + toPixel(Double.valueOf(minorLabels[n]).doubleValue()) - Math.round(labelHeight / 2) + 7;
                                for (int k = 0; k < item - 1; k++) {
                                    xs[k] = Math.round((float) (centerX + (centerY - radii[n]) * Math.cos(angles[k])));
                                    ys[k] = Math.round((float) (centerY - (centerY - radii[n]) * Math.sin(angles[k])));
                                    angles[k + 1] = angles[k] - 6.283185307179586 / item;
                                    xs[k + 1] = Math.round((float) (centerX + (centerY - radii[n]) * Math.cos(angles[k + 1])));
                                    ys[k + 1] = Math.round((float) (centerY - (centerY - radii[n]) * Math.sin(angles[k + 1])));
                                }
                                if (!minorHidden) {
                                    grid.addBackLine(xs, ys, item);
                                }
                            }
                        }
                    }
                } else {
                    if (!minorHidden) {
                        grid.allocateVerticalLines(minorLabels.length + 1);
                    }
                    if (subIndex == 0) {
                        minorTickY -= minorTickLength;
                    } else if (subIndex == 2) {
                        minorTickY -= minorTickLength / 2;
                    }
                    for (int n = 0; n < minorLabels.length; n++) {
                        if (minorLabels[n] != "") {
                            int position = plotX + toPixel(Double.valueOf(minorLabels[n]).doubleValue());
                            if (subIndex != 3) {
                                ShapeDrawer.drawPaintLine(g, position, minorTickY, position, minorTickY + minorTickLength, lineColor, shiftX, shiftY, zoom);
                            }
                            if (!minorHidden) {
                                grid.addVerticalLine(position, plotY);
                            }
                        }
                    }
                    if (!minorHidden) {
                        grid.addVerticalLine(plotX + plotWidth, plotY);
                    }
                }
            } else if (axisPosition == 2) {
                if (subIndex == 0) {
                    minorTickX -= minorTickLength;
                } else if (subIndex == 2) {
                    minorTickX -= minorTickLength / 2;
                }
                for (int n = 0; n < minorLabels.length; n++) {
                    if (minorLabels[n] != "") {
                        int position = plotY + toPixel(Double.valueOf(minorLabels[n]).doubleValue());
                        if (subIndex != 3) {
                            ShapeDrawer.drawPaintLine(g, minorTickX, position, minorTickX + minorTickLength, position, lineColor, shiftX, shiftY, zoom);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the same geometry, skip calculation and tick pass as drawLabels, but draws no title,
     * label or secondary text. Tick marks are still drawn and grid positions are still recorded.
     */
    public final void layoutLabels(Graphics g, int shiftX, int shiftY, double zoom, boolean layoutOnly) {
        int elementMode = plot.getSeriesElements()[0].getMode();
        int bottomMargin = plot.getMarkerRenderer().getBottomSize();
        int leftMargin = plot.getMarkerRenderer().getLeftSize();
        int rightMargin = plot.getMarkerRenderer().getRightSize();
        int mode = plot.getMode();
        Rectangle chartArea = new Rectangle(plot.getPlotArea());
        int x = chartArea.x;
        int y = chartArea.y;
        int width = chartArea.width;
        int height = chartArea.height;
        Rectangle plotArea = new Rectangle(plot.getRenderArea());
        int plotX = plotArea.x;
        int plotY = plotArea.y;
        int plotWidth = plotArea.width;
        int plotHeight = plotArea.height;
        int titleX = 0;
        int titleY = 0;
        int titleWidth = 0;
        int titleHeight = 0;
        int labelX = 0;
        int labelY = 0;
        int labelSpan = this.maxTextWidth;
        int labelHeight = this.maxLabelWidth;
        int secondaryX = 0;
        int secondarySpan = this.secondaryLabelWidth;
        int tickX = 0;
        int tickEndX = 0;
        int tickY = 0;
        int tickLength = 0;
        int[] depthPositions = new int[3];
        int centerX = plotX + plotWidth / 2;
        int centerY = plotY + plotHeight / 2;
        double[] angles = new double[item + 1];
        switch (axisPosition) {
            case 0: {
                titleY = mode == 2 ? y : inside ? y + height - (titleFontSize + paddingY) : y + height;
                titleHeight = mode == 2 ? height - bottomMargin : titleFontSize;
                labelX = x + leftMargin - (int) stepPixels;
                int categoryWidth = mode == 2 ? this.maxTextWidth : plotWidth / item;
                secondarySpan = mode == 2 ? this.maxTextWidth : plotWidth / (item * category);
                if (elementMode == 3) {
                    plotWidth = (int) points[6].x - (int) points[1].x;
                }
                if (mode != 10 && mode != 11 && mode != 12 && mode != 13 && mode != 14 && mode != 15) {
                    labelSpan = plotWidth / item;
                } else {
                    labelSpan = plotWidth / labels.length;
                }
                labelHeight = fontSize * maxXLabelLen;
                tickX = plotX;
                tickEndX = plotX + plotWidth;
                tickY = mode == 2 ? plotY : plotY + (autoRotate ? plot.getMarkerRenderer().getAxis(1).getAxisLength() : plotHeight);
                tickLength = height / 100;
                if (stacked && fitLabels) {
                    if (labelSide == 0) {
                        labelY = titleY - (paddingY + this.maxLabelWidth);
                    } else if (labelSide == 1) {
                        labelY = titleY - (paddingY + secondaryMaxWidth);
                    } else {
                        labelY = titleY - (paddingY + this.maxLabelWidth);
                    }
                    // Unlike drawLabels, no secondary row position is kept. With labelSide other
                    // than 0, only the main label row moves up by one label height.
                    if (plot.getMode() == 1 && secondaryLabels) {
                        if (labelSide == 0) {
                            break;
                        }
                        labelY -= paddingY + this.maxLabelWidth;
                    }
                    break;
                }
                if (labelSide == 0) {
                    labelY = titleY - (paddingY + fontSize * maxXLabelLen);
                } else if (labelSide == 1) {
                    labelY = titleY - (paddingY + fontSize * maxYLabelLen);
                } else {
                    labelY = titleY - (paddingY + fontSize * maxXLabelLen);
                }
                if (plot.getMode() == 1 && secondaryLabels) {
                    if (labelSide != 0) {
                        labelY -= paddingY + fontSize * maxXLabelLen;
                    }
                }
                if (labelStep != 0 && autoRotate) {
                    labelY = plot.getMarkerRenderer().getAxis(1).getAxisLength() + (2 * paddingY + fontSize * maxXLabelLen);
                }
                break;
            }
            case 1: {
                titleHeight = mode == 2 ? titleFontSize : height - bottomMargin;
                titleY = mode == 2 ? inside ? y + height - (titleFontSize + paddingY) : y + height : y;
                if (plot.getMode() != 9) {
                    int axesWidth = 0;
                    if (plot.getMarkerRenderer().getAxes()[2].getSide() == 0) {
                        axesWidth += plot.getMarkerRenderer().getAxes()[2].measureHeight(g);
                    }
                    if (plot.getMarkerRenderer().getAxes().length > 4) {
                        for (int i = 4; i < plot.getMarkerRenderer().getAxes().length; i++) {
                            if (plot.getMarkerRenderer().getAxes()[i].getSide() == 0) {
                                axesWidth += plot.getMarkerRenderer().getAxes()[i].measureHeight(g);
                            }
                        }
                    }
                    int labelLeft;
                    if (elementMode == 3) {
                        labelLeft = inside ? x + paddingX + titleFontSize + paddingX : (int) points[0].x - paddingX;
                    } else {
                        labelLeft = inside ? x + paddingX + titleFontSize + paddingX : x + paddingX;
                    }
                    labelX = labelLeft + axesWidth;
                    labelY = (int) (y + height - bottomMargin + stepPixels / 2.0 - fontSize * maxXLabelLen / 2);
                    labelSpan = this.maxTextWidth;
                    labelHeight = fontSize * maxXLabelLen;
                    tickX = plotX + plot.getMarkerRenderer().getAxis(0).getAxisLength();
                    tickEndX = tickX;
                    if (labelStep != 0 && tickX != plotX) {
                        labelX = tickX - paddingX - this.maxTextWidth;
                    }
                    tickY = mode == 2 ? plotY + plotHeight : plotY;
                    tickLength = width / 100;
                    break;
                }
                labelX = centerX - this.maxTextWidth - 7;
                labelY = (int) (y + height - bottomMargin + stepPixels / 2.0 - fontSize * maxXLabelLen / 2) / 4;
                labelSpan = this.maxTextWidth;
                labelHeight = fontSize * maxXLabelLen;
                tickX = centerX - 2;
                tickEndX = tickX;
                tickY = mode == 2 ? plotY + plotHeight : plotY;
                tickLength = width / 100;
                break;
            }
            case 2: {
                int axesWidth = 0;
                if (side == 0) {
                    axesWidth = plot.getMarkerRenderer().getAxes()[1].measureHeight(g);
                }
                if (levels > 1) {
                    if (plot.getMarkerRenderer().getAxes()[2].getSide() == side) {
                        axesWidth += plot.getMarkerRenderer().getAxes()[2].measureHeight(g);
                    }
                    if (levels > 2) {
                        for (int i = 5; i < levels + 3; i++) {
                            if (plot.getMarkerRenderer().getAxes()[i - 1].getSide() == side) {
                                axesWidth += plot.getMarkerRenderer().getAxes()[i - 1].measureHeight(g);
                            }
                        }
                    }
                }
                titleY = y;
                titleWidth = titleFontSize + 4;
                titleHeight = height - bottomMargin;
                labelY = (int) (plotY + plotHeight - bottomMargin + stepPixels / 2.0 - fontSize * maxXLabelLen / 2);
                labelSpan = this.maxTextWidth;
                labelHeight = fontSize * maxXLabelLen;
                tickY = plotY;
                tickLength = width / 100;
                if (side == 0) {
                    labelX = plotX - paddingX - axesWidth - labelSpan;
                    tickX = plotX - axesWidth;
                    titleX = inside ? labelX - titleWidth - labelSpan : titleX;
                    tickEndX = tickX;
                    break;
                }
                labelX = plotX + plotWidth + paddingX + axesWidth + (plot.getPreviousMode() == 3 ? plot.getGap() / 2 : 0);
                tickX = plotX + plotWidth + axesWidth;
                tickEndX = tickX;
                titleX = inside ? tickX + paddingX + labelSpan : titleX;
                break;
            }
            case 3: {
                titleY = y;
                titleHeight = height - bottomMargin;
                labelX = plotX + plotWidth + paddingX + plot.getGap();
                labelY = (int) (plotY + plotHeight - bottomMargin + stepPixels / 2.0 - fontSize * maxXLabelLen / 2);
                labelSpan = this.maxTextWidth;
                labelHeight = fontSize * maxXLabelLen;
                tickX = plotX + plotWidth;
                tickEndX = tickX;
                tickY = plotY;
                tickLength = width / 100;
                break;
            }
            default:
                break;
        }
        if (plot.getMode() != 9 && inside && titleText != null && titleText.length() > 0) {
            g.setColor(titleColor);
            g.setFont(new Font(titleFontName, titleFontStyle, titleFontSize));
            String title = ExpressionFormatter.evaluate(plot, "", titleText, "String");
            // Only the vertical centring offset of a rotated title is computed; nothing is drawn.
            if (axisPosition != 0 && mode != 2 && rotation != 0) {
                titleY += (titleHeight - TextLayout2.measureWidth(g, g.getFontMetrics(), title)) / 2;
            }
        }
        // The skip periods are computed as in drawLabels, and here they only decide which labels
        // get measured.
        int majorSkip = 0;
        int verticalSkip = 0;
        int otherSkip = 0;
        int firstLabelX = 0;
        int lastLabelX = 0;
        if (showLabels && visible) {
            if (axisPosition == 0) {
                int lastSpan = labelSpan <= fontSize ? fontSize : labelSpan;
                if (fitLabels) {
                    lastLabelX = (int) (plotX + (labels.length - 1) * unit * plotWidth / item);
                } else {
                    if (stacked) {
                        lastSpan = TextLayout2.measureWidth(g, g.getFontMetrics(), formattedLabels[labels.length - 1]);
                    }
                    if (lastSpan < fontSize) {
                        lastSpan = fontSize;
                    }
                    if (elementMode != 3) {
                        lastLabelX = mode != 7 && (mode != 19 || layoutMode != 2) && mode != 20 && mode != 18
                                ? stacked ? (int) (plotX + (labels.length - 1) * unit * plotWidth / item + labelSpan / 2 - lastSpan / 2)
                                : (int) (plotX + (labels.length - 1) * unit * plotWidth / item)
                                : plotX + toPixel(Double.valueOf(labels[labels.length - 1]).doubleValue()) - Math.round(lastSpan / 2);
                    } else {
                        lastLabelX = stacked ? (int) ((int) points[1].x + (labels.length - 1) * unit * plotWidth / item + labelSpan / 2 - lastSpan / 2)
                                : (int) ((int) points[1].x + (labels.length - 1) * unit * plotWidth / item);
                    }
                    if (labelAlignment == 0) {
                        lastLabelX -= lastSpan / 2;
                    } else if (labelAlignment == 2) {
                        lastLabelX += lastSpan / 2;
                    }
                    if (reverseLabels && lastLabelX + lastSpan > plot.getWidth()) {
                        lastLabelX = plotX + plotWidth - lastSpan / 2;
                    }
                }
            }
            int minX = 0;
            int maxYVertical = 0;
            int maxYOther = 0;
            if (axisPosition == 0) {
                int span = labelSpan <= fontSize ? fontSize : labelSpan;
                if (fitLabels) {
                    minX = stacked ? plotX + span : plotX + span;
                } else {
                    minX = stacked ? plotX + maxLabelAreaW : plotX + maxLabelAreaW / maxXLabelLen;
                }
            } else if (axisPosition == 1) {
                maxYVertical = plotY + plotHeight - Math.round(labelHeight / 2) - fontSize;
            } else {
                maxYOther = plotY + plotHeight - Math.round(labelHeight / 2) - fontSize;
            }
            g.setFont(new Font(fontName, fontStyle, fontSize));
            int n = 0;
            while (true) {
                if (n < labels.length) {
                    if (formattedLabels[n] == null) {
                        n++;
                        continue;
                    }
                    int span = labelSpan <= fontSize ? fontSize : labelSpan;
                    if (axisPosition == 0) {
                        if (fitLabels) {
                            labelX = (int) (plotX + n * unit * plotWidth / item);
                        } else {
                            if (stacked) {
                                span = TextLayout2.measureWidth(g, g.getFontMetrics(), formattedLabels[n]);
                            }
                            if (span < fontSize) {
                                span = fontSize;
                            }
                            if (elementMode != 3) {
                                labelX = mode != 7 && (mode != 19 || layoutMode != 2) && mode != 20 && mode != 18
                                        ? stacked ? (int) (plotX + n * unit * plotWidth / item + labelSpan / 2 - span / 2)
                                        : (int) (plotX + n * unit * plotWidth / item)
                                        : plotX + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(span / 2);
                                if (mode == 10) {
                                    labelX = plotX + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(span / 2);
                                }
                                if (mode == 11 || mode == 12 || mode == 13 || mode == 14 || mode == 15) {
                                    labelX = plotX + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(span / 2);
                                }
                                if (mode == 2) {
                                    labelX = inside ? x + paddingX + titleFontSize + paddingX : x + paddingX;
                                }
                            } else {
                                labelX = stacked ? (int) ((int) points[1].x + n * unit * plotWidth / item + labelSpan / 2 - span / 2)
                                        : (int) ((int) points[1].x + n * unit * plotWidth / item);
                            }
                        }
                        if (n == 0) {
                            firstLabelX = labelX;
                        }
                        if (minX > labelX) {
                            n++;
                            continue;
                        }
                        majorSkip = n;
                    } else if (axisPosition == 1) {
                        labelY = plotY + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(labelHeight / 2);
                        if (maxYVertical < labelY) {
                            n++;
                            continue;
                        }
                        verticalSkip = n;
                    } else {
                        labelY = plotY + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(labelHeight / 2);
                        if (maxYOther < labelY) {
                            n++;
                            continue;
                        }
                        otherSkip = n;
                    }
                }
                if (labelAlignment == 0) {
                    firstLabelX -= maxLabelAreaW / 2;
                } else if (labelAlignment == 2) {
                    firstLabelX += maxLabelAreaW / 2;
                }
                firstLabelX += maxLabelAreaW;
                if (axisPosition == 0 && reverseLabels) {
                    int gap = lastLabelX - firstLabelX;
                    int fitCount = (int) (gap / (maxLabelAreaW * 1.5));
                    int remainder = (int) (gap - maxLabelAreaW * 1.5 * fitCount);
                    double itemWidth = (double) plotWidth / item;
                    if (remainder < maxLabelAreaW / 2) {
                        break;
                    }
                    int extraSkip = (int) (remainder / itemWidth / fitCount);
                    if (itemWidth < 1.0) {
                        extraSkip /= 2;
                    }
                    majorSkip += extraSkip;
                }
                break;
            }
        }
        if (visible) {
            g.setColor(labelColor);
            g.setFont(new Font(fontName, fontStyle, fontSize));
            for (int n = 0; n < labels.length; n++) {
                if (labels[n] != null && labels[n] != "") {
                    int span = labelSpan <= fontSize ? fontSize : labelSpan;
                    try {
                        if (axisPosition == 0) {
                            if (item > labels.length && (mode == 7 || mode == 19 && layoutMode == 2 || mode == 20 || mode == 18 || mode == 10
                                    || mode == 11 || mode == 12 || mode == 13 || mode == 14 || mode == 15)) {
                                span = plotWidth / labels.length;
                            }
                            if (showLabels && majorSkip > 0 && n % majorSkip > 0 && n != 0 && (n != labels.length - 1 || !reverseLabels)) {
                                continue;
                            }
                            if (fitLabels) {
                                labelX = (int) (plotX + n * unit * plotWidth / item);
                            } else {
                                if (stacked) {
                                    span = TextLayout2.measureWidth(g, g.getFontMetrics(), formattedLabels[n]);
                                }
                                if (span < fontSize) {
                                    span = fontSize;
                                }
                                if (elementMode != 3) {
                                    labelX = mode != 7 && (mode != 19 || layoutMode != 2) && mode != 20 && mode != 18
                                            ? stacked ? (int) (plotX + n * unit * plotWidth / item + labelSpan / 2 - span / 2)
                                            : (int) (plotX + n * unit * plotWidth / item)
                                            : plotX + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(span / 2);
                                    if (mode == 10) {
                                        labelX = plotX + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(span / 2);
                                    }
                                    if (mode == 11 || mode == 12 || mode == 13 || mode == 14 || mode == 15) {
                                        labelX = plotX + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(span / 2);
                                    }
                                    if (mode == 2) {
                                        labelX = inside ? x + paddingX + titleFontSize + paddingX : x + paddingX;
                                        labelY = plotY + plotHeight / (2 * item) + n * plotHeight / item - fontSize * maxXLabelLen / 2;
                                        span = this.maxTextWidth;
                                    }
                                } else {
                                    labelX = stacked ? (int) ((int) points[1].x + n * unit * plotWidth / item + labelSpan / 2 - span / 2)
                                            : (int) ((int) points[1].x + n * unit * plotWidth / item);
                                    labelY = paddingY + projectY((int) points[1].x, (int) points[1].y, (int) points[6].x, (int) points[6].y, labelX);
                                }
                            }
                        } else if (axisPosition == 1) {
                            if (showLabels && verticalSkip > 0 && n % verticalSkip > 0) {
                                continue;
                            }
                            if (elementMode != 3) {
                                if (mode == 2) {
                                    span = TextLayout2.measureWidth(g, g.getFontMetrics(), formattedLabels[n]);
                                    if (span < fontSize) {
                                        span = fontSize;
                                    }
                                    labelX = plotX + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(span / 2);
                                    labelY = titleY - (paddingY + fontSize * maxXLabelLen);
                                } else {
                                    labelY = plotY + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(labelHeight / 2);
                                }
                            } else {
                                labelX = interpolate((int) points[1].x, (int) points[0].x, n + 1, labels.length + 1) - paddingX - this.maxLabelWidth;
                                labelY = interpolate((int) points[1].y, (int) points[0].y, n, labels.length - 1) - Math.round(labelHeight / 2);
                                if (Double.valueOf(labels[n]).doubleValue() == 0.0) {
                                    axisLength = interpolate((int) points[1].y, (int) points[0].y, n, labels.length - 1);
                                }
                            }
                        } else {
                            if (showLabels && otherSkip > 0 && n % otherSkip > 0) {
                                continue;
                            }
                            if (elementMode == 3) {
                                labelX = interpolate((int) points[6].x, (int) points[5].x, n + 1, labels.length + 1) + paddingX;
                                labelY = interpolate((int) points[6].y, (int) points[5].y, n + 1, labels.length + 1) - Math.round(labelHeight / 2);
                            } else {
                                labelY = plotY + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(labelHeight / 2);
                            }
                        }
                    } catch (Exception e) {
                    }
                    if (axisPosition == 0) {
                        if (labelAlignment == 0) {
                            labelX -= span / 2;
                        } else if (labelAlignment == 2) {
                            labelX += span / 2;
                        }
                        // Measures the label that drawLabels would draw under the same test,
                        // without drawing it.
                        if (!fitLabels && (!showLabels || !stacked || (clipLabels || labelX >= plotX) && (!reverseLabels || n == labels.length - 1 || labelX + span <= lastLabelX))) {
                            TextLayout2.measureWidth(g, g.getFontMetrics(), formattedLabels[n]);
                        }
                    } else if (axisPosition == 1) {
                        if (labelAlignment == 0) {
                            labelY -= labelHeight / 2;
                        } else if (labelAlignment == 2) {
                            labelY += labelHeight / 2;
                        }
                    } else if (labelAlignment == 0) {
                        labelY -= labelHeight / 2;
                    } else if (labelAlignment == 2) {
                        labelY += labelHeight / 2;
                    }
                }
            }
            if (plot.getMode() == 1 && secondaryLabels) {
                for (int n = 0; n < secondaryValues.length; n++) {
                    if (secondaryValues[n] != null && !secondaryValues.equals("") && secondaryValues[n] != "") {
                        int span = secondarySpan <= fontSize ? fontSize : secondarySpan;
                        try {
                            if (axisPosition == 0 && item * category > secondaryValues.length) {
                                span = plotWidth / secondaryValues.length;
                            }
                            if (!fitLabels && wrapMode != 1) {
                                if (stacked) {
                                    span = TextLayout2.measureWidth(g, g.getFontMetrics(), secondaryValues[n]);
                                }
                                if (span < fontSize) {
                                    span = fontSize;
                                }
                                secondaryX = stacked ? (int) (plotX + n * unit * plotWidth / (item * category) + secondarySpan / 2 - span / 2)
                                        : (int) (plotX + n * unit * plotWidth / (item * category));
                            } else {
                                secondaryX = (int) (plotX + n * unit * plotWidth / (item * category));
                            }
                        } catch (Exception e) {
                        }
                        // Builds the one-character-per-line text as drawLabels does, without
                        // drawing it.
                        if (!fitLabels && wrapMode == 1) {
                            String vertical = "";
                            for (int c = 0; c < secondaryValues[n].length(); c++) {
                                vertical = vertical + secondaryValues[n].subSequence(c, c + 1) + "\n";
                            }
                        }
                    }
                }
            }
        }
        // From here the tick and grid pass matches drawLabels.
        int minorTickX = tickX;
        int minorTickY = tickY;
        Grid grid = plot.getGrid();
        if (axisPosition == 0) {
            grid.setBounds(plotWidth, plotHeight, plotX, plotY);
        }
        boolean minorHidden = grid.isShowSide();
        if (unit != 0.0) {
            if (axisPosition == 0) {
                if (mode != 2) {
                    grid.allocateVerticalLines(labels.length + 1);
                    if (index == 0) {
                        tickY -= tickLength;
                    } else if (index == 2) {
                        tickY -= tickLength / 2;
                    }
                    for (int n = 0; n < labels.length; n++) {
                        if (labels[n] != null && labels[n] != "") {
                            int position = mode != 2 && mode != 7 && (mode != 19 || layoutMode != 2) && mode != 20 && mode != 18
                                    ? (int) (tickX + n * unit * stepPixels) : plotX + toPixel(Double.valueOf(labels[n]).doubleValue());
                            if (mode == 10) {
                                position = plotX + toPixel(Double.valueOf(labels[n]).doubleValue());
                            }
                            if (mode == 11 || mode == 12 || mode == 13 || mode == 14 || mode == 15) {
                                position = plotX + toPixel(Double.valueOf(labels[n]).doubleValue());
                            }
                            if (index != 3 && elementMode != 3) {
                                ShapeDrawer.drawPaintLine(g, position, tickY, position, tickY + tickLength, lineColor, shiftX, shiftY, zoom);
                            }
                            grid.addVerticalLine(position, plotY);
                        }
                    }
                    if (mode != 2 && mode != 7 && (mode != 19 || layoutMode != 2) && mode != 20 && mode != 18 && mode != 10 && mode != 11
                            && mode != 12 && mode != 13 && mode != 14 && mode != 15) {
                        grid.addVerticalLine(plotX + plotWidth, plotY);
                    }
                } else {
                    grid.allocateFrontLines(labels.length + 1);
                    if (index == 1) {
                        tickX -= tickLength;
                    } else if (index == 2) {
                        tickX -= tickLength / 2;
                    }
                    for (int n = 0; n < labels.length; n++) {
                        if (labels[n] != null && labels[n] != "") {
                            int position = (int) (tickY + n * unit * stepPixels);
                            if (index != 3) {
                                ShapeDrawer.drawPaintLine(g, tickX + plot.getMarkerRenderer().getAxis(1).getAxisLength(), position, tickX + plot.getMarkerRenderer().getAxis(1).getAxisLength() + tickLength, position, lineColor,
                                        shiftX, shiftY, zoom);
                            }
                            grid.addFrontLine(plotX, position);
                        }
                    }
                }
            } else if (axisPosition == 1) {
                if (mode != 2) {
                    grid.allocateFrontLines(labels.length + 1);
                    if (plot.getMode() != 9) {
                        if (index == 1) {
                            tickX -= tickLength;
                        } else if (index == 2) {
                            tickX -= tickLength / 2;
                        }
                        for (int n = 0; n < labels.length; n++) {
                            if (labels[n] != null && labels[n] != "") {
                                if (elementMode != 3) {
                                    int position = mode != 2 ? plotY + toPixel(Double.valueOf(labels[n]).doubleValue())
                                            : (int) (tickY + n * unit * stepPixels);
                                    if (index != 3) {
                                        ShapeDrawer.drawPaintLine(g, tickX, position, tickX + tickLength, position, lineColor, shiftX, shiftY, zoom);
                                    }
                                    grid.addFrontLine(plotX, position);
                                } else {
                                    depthPositions[0] = scaleDepthPosition(Double.valueOf(labels[n]).doubleValue(), axisLength, axisLength - points[0].y, (int) points[1].y);
                                    depthPositions[1] = scaleDepthPosition(Double.valueOf(labels[n]).doubleValue(),
                                            (int) points[3].y - ((int) points[1].y - axisLength),
                                            (int) points[3].y - ((int) points[1].y - axisLength) - points[2].y, (int) points[3].y);
                                    depthPositions[2] = scaleDepthPosition(Double.valueOf(labels[n]).doubleValue(),
                                            (int) points[5].y - ((int) points[1].y - axisLength),
                                            (int) points[5].y - ((int) points[1].y - axisLength) - points[4].y, (int) points[5].y);
                                    grid.addLeftSlant(interpolate((int) points[1].x, (int) points[0].x, n, labels.length - 1), depthPositions[0],
                                            interpolate((int) points[3].x, (int) points[2].x, n, labels.length - 1), depthPositions[1]);
                                    grid.addRightSlant(interpolate((int) points[3].x, (int) points[2].x, n, labels.length - 1), depthPositions[1],
                                            interpolate((int) points[5].x, (int) points[4].x, n, labels.length - 1), depthPositions[2]);
                                }
                            }
                        }
                        if (mode == 2) {
                            grid.addFrontLine(plotX, plotY + plotHeight);
                        }
                    } else {
                        int[] radii = new int[labels.length];
                        angles[0] = 1.5707963267948966;
                        for (int n = 1; n < labels.length; n++) {
                            if (labels[n] != null && labels[n] != "") {
                                radii[n] = plotY + toPixel(Double.valueOf(labels[n]).doubleValue()) - Math.round(labelHeight / 2) + 7;
                                int[] xs = new int[item];
                                int[] ys = new int[item];
                                for (int k = 0; k < item - 1; k++) {
                                    xs[k] = Math.round((float) (centerX + (centerY - radii[n]) * Math.cos(angles[k])));
                                    ys[k] = Math.round((float) (centerY - (centerY - radii[n]) * Math.sin(angles[k])));
                                    angles[k + 1] = angles[k] - 6.283185307179586 / item;
                                    xs[k + 1] = Math.round((float) (centerX + (centerY - radii[n]) * Math.cos(angles[k + 1])));
                                    ys[k + 1] = Math.round((float) (centerY - (centerY - radii[n]) * Math.sin(angles[k + 1])));
                                }
                                grid.addFrontLine(xs, ys, item);
                            }
                        }
                    }
                } else {
                    grid.allocateVerticalLines(labels.length + 1);
                    if (index == 0) {
                        tickY -= tickLength;
                    } else if (index == 2) {
                        tickY -= tickLength / 2;
                    }
                    for (int n = 0; n < labels.length; n++) {
                        if (labels[n] != null && labels[n] != "") {
                            int position = plotX + toPixel(Double.valueOf(labels[n]).doubleValue());
                            if (index != 3) {
                                ShapeDrawer.drawPaintLine(g, position, tickY, position, tickY + tickLength, lineColor, shiftX, shiftY, zoom);
                            }
                            grid.addVerticalLine(position, plotY);
                        }
                    }
                }
            } else if (axisPosition == 2) {
                if (index == 0) {
                    tickX -= tickLength;
                } else if (index == 2) {
                    tickX -= tickLength / 2;
                }
                for (int n = 0; n < labels.length; n++) {
                    if (labels[n] != null && labels[n] != "") {
                        int position = mode != 2 ? plotY + toPixel(Double.valueOf(labels[n]).doubleValue()) : (int) (tickY + n * stepPixels);
                        if (index != 3) {
                            ShapeDrawer.drawPaintLine(g, tickX, position, tickX + tickLength, position, lineColor, shiftX, shiftY, zoom);
                        }
                    }
                }
            }
        }
        int minorTickLength = tickLength / 2;
        if (this.minorStep != 0.0) {
            if (axisPosition == 0) {
                if (mode != 2) {
                    if (!minorHidden) {
                        grid.allocateVerticalLines(minorLabels.length + 1);
                    }
                    if (subIndex == 0) {
                        minorTickY -= minorTickLength;
                    } else if (subIndex == 2) {
                        minorTickY -= minorTickLength / 2;
                    }
                    for (int n = 0; n < minorLabels.length; n++) {
                        if (minorLabels[n] != "") {
                            int position = mode != 2 && mode != 7 && (mode != 19 || layoutMode != 2) && mode != 20 && mode != 18
                                    ? (int) (minorTickX + n * stepPixels) : x + toPixel(Double.valueOf(minorLabels[n]).doubleValue());
                            if (mode == 10) {
                                position = x + toPixel(Double.valueOf(minorLabels[n]).doubleValue());
                            }
                            if (mode == 11 || mode == 12 || mode == 13 || mode == 14 || mode == 15) {
                                position = x + toPixel(Double.valueOf(minorLabels[n]).doubleValue());
                            }
                            if (subIndex != 3 && elementMode != 3) {
                                ShapeDrawer.drawPaintLine(g, position, minorTickY, position, minorTickY + minorTickLength, lineColor, shiftX, shiftY, zoom);
                            }
                            if (!minorHidden) {
                                grid.addVerticalLine(position, plotY);
                            }
                        }
                    }
                    if (!minorHidden) {
                        grid.addVerticalLine(plotX + plotWidth, plotY);
                    }
                } else {
                    if (!minorHidden) {
                        grid.allocateBackLines(minorLabels.length + 1);
                    }
                    if (subIndex == 1) {
                        minorTickX -= minorTickLength;
                    } else if (subIndex == 2) {
                        minorTickX -= minorTickLength / 2;
                    }
                    for (int n = 0; n < minorLabels.length; n++) {
                        if (minorLabels[n] != "") {
                            int position = (int) (minorTickY + n * stepPixels);
                            if (subIndex != 3) {
                                ShapeDrawer.drawPaintLine(g, minorTickX + plot.getMarkerRenderer().getAxis(1).getAxisLength(), position, minorTickX + plot.getMarkerRenderer().getAxis(1).getAxisLength() + minorTickLength, position, lineColor,
                                        shiftX, shiftY, zoom);
                            }
                            if (!minorHidden) {
                                grid.addBackLine(plotX, position);
                            }
                        }
                    }
                    if (!minorHidden) {
                        grid.addBackLine(plotX, plotY + plotHeight);
                    }
                }
            } else if (axisPosition == 1) {
                if (mode != 2) {
                    if (!minorHidden) {
                        grid.allocateBackLines(minorLabels.length + 1);
                    }
                    if (plot.getMode() != 9) {
                        if (subIndex == 1) {
                            minorTickX -= minorTickLength;
                        } else if (subIndex == 2) {
                            minorTickX -= minorTickLength / 2;
                        }
                        if (minorLabels == null || minorLabels.length == 0) {
                            return;
                        }
                        for (int n = 0; n < minorLabels.length; n++) {
                            if (minorLabels[n] != "" && minorLabels[n] != null) {
                                int position = mode != 2 ? plotY + toPixel(Double.valueOf(minorLabels[n]).doubleValue())
                                        : (int) (minorTickY + n * this.tickPixels);
                                if (subIndex != 3) {
                                    ShapeDrawer.drawPaintLine(g, minorTickX, position, minorTickX + minorTickLength, position, lineColor, shiftX, shiftY, zoom);
                                }
                                if (!minorHidden) {
                                    grid.addBackLine(plotX, position);
                                }
                            }
                        }
                        if (!minorHidden) {
                            grid.addBackLine(plotX, plotY + plotHeight);
                        }
                    } else {
                        int[] radii = new int[minorLabels.length];
                        angles[0] = 1.5707963267948966;
                        for (int n = 1; n < minorLabels.length; n++) {
                            if (minorLabels[n] != "") {
                                int[] xs = new int[item];
                                int[] ys = new int[item];
                                radii[n] = plotY + toPixel(Double.valueOf(minorLabels[n]).doubleValue()) - Math.round(labelHeight / 2) + 7;
                                for (int k = 0; k < item - 1; k++) {
                                    xs[k] = Math.round((float) (centerX + (centerY - radii[n]) * Math.cos(angles[k])));
                                    ys[k] = Math.round((float) (centerY - (centerY - radii[n]) * Math.sin(angles[k])));
                                    angles[k + 1] = angles[k] - 6.283185307179586 / item;
                                    xs[k + 1] = Math.round((float) (centerX + (centerY - radii[n]) * Math.cos(angles[k + 1])));
                                    ys[k + 1] = Math.round((float) (centerY - (centerY - radii[n]) * Math.sin(angles[k + 1])));
                                }
                                if (!minorHidden) {
                                    grid.addBackLine(xs, ys, item);
                                }
                            }
                        }
                    }
                } else {
                    if (!minorHidden) {
                        grid.allocateVerticalLines(minorLabels.length + 1);
                    }
                    if (subIndex == 0) {
                        minorTickY -= minorTickLength;
                    } else if (subIndex == 2) {
                        minorTickY -= minorTickLength / 2;
                    }
                    for (int n = 0; n < minorLabels.length; n++) {
                        if (minorLabels[n] != "") {
                            int position = plotX + toPixel(Double.valueOf(minorLabels[n]).doubleValue());
                            if (subIndex != 3) {
                                ShapeDrawer.drawPaintLine(g, position, minorTickY, position, minorTickY + minorTickLength, lineColor, shiftX, shiftY, zoom);
                            }
                            if (!minorHidden) {
                                grid.addVerticalLine(position, plotY);
                            }
                        }
                    }
                    if (!minorHidden) {
                        grid.addVerticalLine(plotX + plotWidth, plotY);
                    }
                }
            } else if (axisPosition == 2) {
                if (subIndex == 0) {
                    minorTickX -= minorTickLength;
                } else if (subIndex == 2) {
                    minorTickX -= minorTickLength / 2;
                }
                for (int n = 0; n < minorLabels.length; n++) {
                    if (minorLabels[n] != "") {
                        int position = plotY + toPixel(Double.valueOf(minorLabels[n]).doubleValue());
                        if (subIndex != 3) {
                            ShapeDrawer.drawPaintLine(g, minorTickX, position, minorTickX + minorTickLength, position, lineColor, shiftX, shiftY, zoom);
                        }
                    }
                }
            }
        }
    }

    /**
     * Integer point step/steps of the way from from to to. The product is divided in integer
     * arithmetic, so it truncates before the rounding. Example: 100 to 300 at step 1 of 3 gives
     * 100 + 200 / 3 = 166. steps must be nonzero, so callers passing labels.length - 1 need at
     * least two labels.
     */
    public final int interpolate(int from, int to, int step, int steps) {
        return Math.round(from + (to - from) * step / steps);
    }

    /**
     * y at x dX1 on the line through (dX3, dZ3) and (dX2, dZ2). Example: through (0, 100) and
     * (200, 0), x 50 gives -0.5 × 50 + 100 = 75. The two x values must differ.
     */
    public final int projectY(int dX3, int dZ3, int dX2, int dZ2, int dX1) {
        int dZ1 = 0;
        dZ1 = (int) Math.round((((double) (dZ3 - dZ2) / (dX3 - dX2)) * (dX1 - dX3)) + dZ3);
        return dZ1;
    }

    /**
     * Returns dX3 + (dX2 - dX3) / (dZ3 - dZ2) × (dZ1 - dZ3), rounded. Example: (0, 100), (200, 0)
     * and dZ1 75 give 2 × -25 + 0 = -50. The two z values must differ.
     */
    public final int projectX(int dX3, int dZ3, int dX2, int dZ2, int dZ1) {
        int dX1 = 0;
        dX1 = (int) Math.round(((((double) (dX2 - dX3) / (dZ3 - dZ2)) * (dZ1 - dZ3)) + dX3));
        return dX1;
    }

    /**
     * x at height dCZ2 on the line through (dX3, dZ3) and (dX2, dZ2). Example: through (0, 100)
     * and (200, 0), height 75 gives -2 × -25 + 0 = 50. The two heights must differ.
     */
    public final int projectDepth(int dX3, int dZ3, int dX2, int dZ2, int dCZ2) {
        int dX1 = 0;
        dX1 = (int) Math.round(((((double) (dX3 - dX2) / (dZ3 - dZ2)) * (dCZ2 - dZ3)) + dX3));
        return dX1;
    }

    /**
     * Shallow copy through Object.clone, which cannot throw here because Axis implements
     * Cloneable. points, the label arrays and plot stay shared, so computePoints on the copy moves
     * the original's corners and the measure methods edit a shared formattedLabels; update assigns
     * fresh label arrays.
     */
    @Override
    public final Object clone() {
        Axis axis = null;
        try {
            axis = (Axis) super.clone();
        } catch (CloneNotSupportedException e) {
            AppLog.error("Axis : " + e.getMessage());
        }
        return axis;
    }

    /**
     * Rebinds the data and layout source, for example after clone. Nothing is recomputed until
     * update and computeScale run again.
     */
    public final void setPlot(ChartComponent plot) {
        this.plot = plot;
    }

    /**
     * Compares configuration only: position, line and font style, colours, pattern, unit, title
     * settings, range flags, the four expression texts and the tick codes. stacked, labelWidth,
     * reverseLabels and computed state are not compared. It overloads rather than overrides
     * Object.equals, so calls through Object compare identity. Colours, font names, pattern, unit
     * and title text must be non-null on this axis, and the argument must be non-null.
     */
    public final boolean equals(Axis axisElement) {
        if ((this.axisPosition != axisElement.getAxisPosition())
                || (this.lineWidth != axisElement.getLineWidth())
                || !this.lineColor.equals(axisElement.getLineColor())
                || (this.lineDash != axisElement.getLineDash())
                || (this.visible != axisElement.isVisible())
                || !this.fontName.equals(axisElement.getFontName())
                || (this.fontStyle != axisElement.getFontStyle())
                || (this.fontSize != axisElement.getFontSize())
                || !this.labelColor.equals(axisElement.getLabelColor())
                || !this.pattern.equals(axisElement.getPattern())
                || !this.unitName.equals(axisElement.getUnit())
                || (this.fitMode != axisElement.getFitMode())
                || (this.rotation != axisElement.getRotation())
                || (this.inside != axisElement.isInside())
                || !this.titleText.equals(axisElement.getTitleText())
                || !this.titleFontName.equals(axisElement.getTitleFontName())
                || (this.titleFontStyle != axisElement.getTitleFontStyle())
                || (this.titleFontSize != axisElement.getTitleFontSize())
                || !this.titleColor.equals(axisElement.getTitleColor())
                || (this.zeroBased != axisElement.isZeroBased())
                || (this.adjustMax != axisElement.isAdjustMax())
                || (this.adjustMin != axisElement.isAdjustMin())
                || !sameText(this.maxText, axisElement.getMaxText())
                || !sameText(this.minText, axisElement.getMinText())
                || !sameText(this.majorUnitText, axisElement.getMajorUnitText())
                || !sameText(this.minorUnitText, axisElement.getMinorUnitText())
                || (this.index != axisElement.getIndex())
                || (this.subIndex != axisElement.getSubIndex())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Null-safe string equality: two nulls match, while null against text does not.
     */
    private static boolean sameText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * levels indexes plot.getSeriesElements in update and counts stacked axes when drawing, so it
     * must stay within the element and axes arrays.
     */
    public final void setLevels(int levels) {
        this.levels = levels;
    }

    public final int getSide() {
        return side;
    }

    public final void setSide(int side) {
        this.side = side;
    }

    public final boolean isAutoRotate() {
        return autoRotate;
    }

    public final void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public final int getLabelStep() {
        return labelStep;
    }

    public final boolean isReverseLabels() {
        return reverseLabels;
    }
}
