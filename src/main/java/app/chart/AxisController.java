/*
 * Sizes and draws a ChartComponent's axes, kept in one array where slots 0 to 3 are fixed and any
 * slot from 4 up follows the marker renderer's axes list. layout runs prepareAxes, measures the
 * left, right and bottom bands, stores them for the getters and returns the plot rectangle left
 * over. The draw methods choose which slots to scale and paint from the chart mode and the first
 * series element's mode; in mode 9 they use only slot 1. clone copies each Axis, and setChart
 * rebinds the chart on the controller and its axes.
 */
package app.chart;

import java.awt.Graphics;
import java.awt.Rectangle;
import app.log.AppLog;

public class AxisController implements Cloneable
{
    /**
     * rightSize, leftSize and bottomSize hold the band widths from the last layout call and are 0
     * before it runs.
     */
    private int rightSize;
    private int leftSize;
    /**
     * Slots 0 and 1 are the axes layout measures for the bottom and left bands, in an order set by
     * mode, and slots 2 and 3 are side axes. Methods that loop up to the marker renderer's axes
     * count need this array to be at least that long.
     */
    private Axis[] axes;
    private int bottomSize;
    private ChartComponent chart;
    
    /**
     * In mode 2 the first two Axis objects are built in swapped order, so the Axis built with 1
     * lands in the slot layout measures for the left band and the one built with 0 in the bottom
     * slot. Only four slots are made; extra axes need a longer array through setAxes.
     */
    public AxisController(final ChartComponent chart) {
        this.axes = new Axis[4];
        if (chart.getMode() == 2) {
            this.axes[0] = new Axis(1, chart);
            this.axes[1] = new Axis(0, chart);
        }
        else {
            this.axes[0] = new Axis(0, chart);
            this.axes[1] = new Axis(1, chart);
        }
        this.axes[2] = new Axis(2, chart);
        this.axes[3] = new Axis(3, chart);
        this.chart = chart;
    }
    
    /**
     * Moves the same four Axis objects into a fresh array so the controller stops sharing the old
     * array object; slots past 3 are dropped and the Axis objects are not copied.
     */
    public final void copyAxes() {
        final Axis[] axes = new Axis[4];
        for (int i = 0; i < 4; ++i) {
            axes[i] = this.axes[i];
        }
        this.axes = axes;
    }
    
    /**
     * Stores the given array itself, with no copy; it needs slots 0 to 3 plus one slot for each
     * marker renderer axis past 3.
     */
    public final void setAxes(final Axis[] axes) {
        this.axes = axes;
    }
    
    public final Axis[] getAxes() {
        return this.axes;
    }
    
    /**
     * Each axis runs computeLayout before update. Axis 2 is prepared only with a series index, and
     * axis 3 only when the first series element is in mode 3. At least one series element is
     * needed.
     */
    public final void prepareAxes() {
        this.axes[0].computeLayout();
        this.axes[1].computeLayout();
        this.axes[0].update();
        this.axes[1].update();
        if (this.chart.getSeriesIndex() != -1) {
            this.axes[2].computeLayout();
            this.axes[2].update();
        }
        if (this.chart.getSeriesElements()[0].getMode() == 3) {
            this.axes[3].computeLayout();
            this.axes[3].update();
        }
        // Extra axes start at slot 4: with 6 renderer axes, slots 4 and 5 are prepared.
        final int length = this.chart.getMarkerRenderer().getAxes().length;
        if (length > 4) {
            for (int i = 4; i < length; ++i) {
                this.axes[i].computeLayout();
                this.axes[i].update();
            }
        }
    }
    
    /**
     * Works on a copy of the given rectangle, so the caller's rectangle is not changed. x moves
     * right by leftSize, width loses leftSize plus rightSize, height loses bottomSize and y stays
     * as it is: for 0,0,800,600 with left 40, right 30 and bottom 25 the result is 40,0,730,575.
     */
    public final Rectangle layout(final Graphics graphics, final Rectangle rectangle, final double scale) {
        final Rectangle area = new Rectangle(rectangle);
        this.prepareAxes();
        // The sizes are reset because the += steps below must start from zero on every call.
        this.leftSize = 0;
        this.rightSize = 0;
        this.bottomSize = 0;
        if (this.chart.getMode() == 2) {
            this.leftSize = this.axes[0].measureHeight(graphics);
            if (this.chart.getSeriesIndex() != -1 && this.chart.isIncluded()) {
                // bottomSize was just reset, so measureWidth receives the full area height here.
                this.rightSize = this.axes[2].measureWidth(graphics, area.height - this.bottomSize, scale);
            }
            else {
                // Without a series index or inclusion, the right band is a fixed share of the
                // chart width: 500 wide divided by axisSizeDivisor 50 gives 10.
                this.rightSize = this.chart.getWidth() / ChartStyle.axisSizeDivisor;
            }
            // The bottom band is measured last, against the width left between the side bands,
            // e.g. 800 - 40 - 10 = 750.
            this.bottomSize = this.axes[1].measureAxis(graphics, area.width - this.leftSize - this.rightSize, scale);
        }
        else {
            // Outside mode 2, slot 1 supplies the left band and slot 0 the bottom band.
            this.leftSize = this.axes[1].measureHeight(graphics);
            if (this.chart.getSeriesElements()[0].getMode() != 3) {
                if (!this.chart.getExtraRenderer().getHorizontalLine(0).isVisible() && !this.chart.getExtraRenderer().getHorizontalLine(1).isVisible() && !this.chart.getExtraRenderer().getHorizontalLine(2).isVisible()) {
                    // Slot 3 is skipped, so this sums slot 2 and each slot from 4 to the end of
                    // the array. Each size goes to the right band when getSide is 1 and to the
                    // left band otherwise.
                    for (int i = 2; i < this.axes.length; ++i) {
                        if (i != 3) {
                            int axisSize = 0;
                            if (this.chart.getSeriesIndex() != -1 && this.chart.isIncluded()) {
                                axisSize = this.axes[i].measureHeight(graphics);
                            }
                            else {
                                axisSize = this.chart.getWidth() / ChartStyle.axisSizeDivisor;
                            }
                            if (this.axes[i].getSide() == 1) {
                                this.rightSize += axisSize;
                            }
                            else {
                                this.leftSize += axisSize;
                            }
                        }
                    }
                }
                else {
                    // with vertical lines shown, each side axis takes at least its label width
                    for (int i = 2; i < this.axes.length; ++i) {
                        if (i != 3) {
                            int axisSize = 0;
                            if (this.chart.getSeriesIndex() != -1 && this.chart.isIncluded()) {
                                axisSize = this.axes[i].measureHeight(graphics);
                            }
                            else {
                                axisSize = this.chart.getWidth() / ChartStyle.axisSizeDivisor;
                            }
                            // The axis adds the larger of its size and its label width: size 10
                            // with label width 14 adds 14.
                            final int labelWidth = this.axes[i].measureLabelWidth(graphics);
                            if (this.axes[i].getSide() == 1) {
                                if (labelWidth < axisSize) {
                                    this.rightSize += axisSize;
                                }
                                else {
                                    this.rightSize += labelWidth;
                                }
                            }
                            else if (labelWidth < axisSize) {
                                this.leftSize += axisSize;
                            }
                            else {
                                this.leftSize += labelWidth;
                            }
                        }
                    }
                }
            }
            else {
                // In mode 3 only axis 3 sizes the right side, and no other side axes are
                // added.
                this.rightSize = this.axes[3].measureLineHeight(graphics);
            }
            // Mode 9 takes the bottom band from slot 0's totalHeight, with no measuring against
            // the remaining width.
            if (this.chart.getMode() == 9) {
                this.bottomSize = this.axes[0].totalHeight();
            }
            else {
                this.bottomSize = this.axes[0].measureAxis(graphics, area.width - this.leftSize - this.rightSize, scale);
            }
        }
        area.x += this.leftSize;
        area.width -= this.leftSize + this.rightSize;
        area.height -= this.bottomSize;
        return area;
    }
    
    /**
     * Positions are computed first: computePoints for a mode 3 first series, computeScale
     * otherwise. Slot 2 and the extra slots are scaled only with a series index, and their labels
     * are drawn by drawGrid, not here.
     */
    public final void drawAxes(final Graphics graphics, final int shiftX, final int shiftY, final double zoom) {
        if (this.chart.getMode() != 9) {
            if (this.chart.getSeriesElements()[0].getMode() == 3) {
                this.axes[0].computePoints();
                this.axes[1].computePoints();
                this.axes[3].computePoints();
            }
            else {
                this.axes[0].computeScale();
                this.axes[1].computeScale();
                if (this.chart.getSeriesIndex() != -1) {
                    this.axes[2].computeScale();
                    final int length = this.chart.getMarkerRenderer().getAxes().length;
                    if (length > 4) {
                        for (int i = 4; i < length; ++i) {
                            this.axes[i].computeScale();
                        }
                    }
                }
            }
            this.axes[0].drawLabels(graphics, shiftX, shiftY, zoom);
            this.axes[1].drawLabels(graphics, shiftX, shiftY, zoom);
            if (this.chart.getSeriesElements()[0].getMode() == 3) {
                this.axes[3].drawLabels(graphics, shiftX, shiftY, zoom);
            }
        }
        else {
            // Mode 9 scales and labels slot 1 alone.
            this.axes[1].computeScale();
            this.axes[1].drawLabels(graphics, shiftX, shiftY, zoom);
        }
    }
    
    /**
     * Same steps as drawAxes, with layoutOnly passed on to layoutLabels.
     */
    public final void drawAxesFlagged(final Graphics graphics, final int shiftX, final int shiftY, final double zoom, final boolean layoutOnly) {
        if (this.chart.getMode() != 9) {
            if (this.chart.getSeriesElements()[0].getMode() == 3) {
                this.axes[0].computePoints();
                this.axes[1].computePoints();
                this.axes[3].computePoints();
            }
            else {
                this.axes[0].computeScale();
                this.axes[1].computeScale();
                if (this.chart.getSeriesIndex() != -1) {
                    this.axes[2].computeScale();
                    final int length = this.chart.getMarkerRenderer().getAxes().length;
                    if (length > 4) {
                        for (int i = 4; i < length; ++i) {
                            this.axes[i].computeScale();
                        }
                    }
                }
            }
            this.axes[0].layoutLabels(graphics, shiftX, shiftY, zoom, layoutOnly);
            this.axes[1].layoutLabels(graphics, shiftX, shiftY, zoom, layoutOnly);
            if (this.chart.getSeriesElements()[0].getMode() == 3) {
                this.axes[3].layoutLabels(graphics, shiftX, shiftY, zoom, layoutOnly);
            }
        }
        else {
            this.axes[1].computeScale();
            this.axes[1].layoutLabels(graphics, shiftX, shiftY, zoom, layoutOnly);
        }
    }
    
    /**
     * Draws slot 2 and each extra slot whatever the mode or series index, so slot 2 must be
     * non-null.
     */
    public final void drawGrid(final Graphics graphics, final int shiftX, final int shiftY, final double zoom) {
        this.axes[2].drawLabels(graphics, shiftX, shiftY, zoom);
        final int length = this.chart.getMarkerRenderer().getAxes().length;
        if (length > 4) {
            for (int i = 4; i < length; ++i) {
                this.axes[i].drawLabels(graphics, shiftX, shiftY, zoom);
            }
        }
    }
    
    /**
     * Draws lines in mode 3 and ticks otherwise. Axis 2 and the extra axes are drawn only
     * when a series index is set and the chart is included.
     */
    public final void drawLabels(final Graphics graphics, final int shiftX, final int shiftY, final double zoom) {
        if (this.chart.getMode() != 9) {
            if (this.chart.getSeriesElements()[0].getMode() == 3) {
                this.axes[0].drawEdges(graphics, shiftX, shiftY, zoom);
                this.axes[1].drawEdges(graphics, shiftX, shiftY, zoom);
                this.axes[3].drawEdges(graphics, shiftX, shiftY, zoom);
            }
            else {
                this.axes[0].drawBaseLine(graphics, shiftX, shiftY, zoom);
                this.axes[1].drawBaseLine(graphics, shiftX, shiftY, zoom);
                if (this.chart.getSeriesIndex() != -1 && this.chart.isIncluded()) {
                    this.axes[2].drawBaseLine(graphics, shiftX, shiftY, zoom);
                    final int length = this.chart.getMarkerRenderer().getAxes().length;
                    if (length > 4) {
                        for (int i = 4; i < length; ++i) {
                            this.axes[i].drawBaseLine(graphics, shiftX, shiftY, zoom);
                        }
                    }
                }
            }
        }
        else {
            this.axes[1].drawBaseLine(graphics, shiftX, shiftY, zoom);
        }
    }
    
    /**
     * Unlike drawLabels, slot 2 and the extras need only a series index here, not isIncluded; slot
     * 3 is not drawn by this method.
     */
    public final void drawTitles(final Graphics graphics, final int shiftX, final int shiftY, final double zoom) {
        this.axes[0].drawAxisLine(graphics, shiftX, shiftY, zoom);
        this.axes[1].drawAxisLine(graphics, shiftX, shiftY, zoom);
        if (this.chart.getSeriesIndex() != -1) {
            this.axes[2].drawAxisLine(graphics, shiftX, shiftY, zoom);
            final int length = this.chart.getMarkerRenderer().getAxes().length;
            if (length > 4) {
                for (int i = 4; i < length; ++i) {
                    this.axes[i].drawAxisLine(graphics, shiftX, shiftY, zoom);
                }
            }
        }
    }
    
    /**
     * Slots 0 to 3 are returned directly. A higher index is used only while it is below the marker
     * renderer's axes count, and slot 0 is returned otherwise: with 6 renderer axes, index 5 gives
     * slot 5 and index 6 gives slot 0.
     */
    public final Axis getAxis(final int index) {
        Axis axis = null;
        switch (index) {
            case 0: {
                axis = this.axes[0];
                break;
            }
            case 1: {
                axis = this.axes[1];
                break;
            }
            case 2: {
                axis = this.axes[2];
                break;
            }
            case 3: {
                axis = this.axes[3];
                break;
            }
            default: {
                if (index <= this.chart.getMarkerRenderer().getAxes().length - 1) {
                    axis = this.axes[index];
                    break;
                }
                axis = this.axes[0];
                break;
            }
        }
        return axis;
    }
    
    public final int getBottomSize() {
        return this.bottomSize;
    }
    
    public final int getRightSize() {
        return this.rightSize;
    }
    
    public final int getLeftSize() {
        return this.leftSize;
    }
    
    /**
     * Each non-null Axis is cloned into a new array of the same length, but the chart reference
     * and the band sizes are copied as they are, so setChart is needed to bind the copy to another
     * chart. If CloneNotSupportedException occurs, the error is logged and null is returned.
     */
    @Override
    public final Object clone() {
        AxisController axisController = null;
        try {
            axisController = (AxisController)super.clone();
            final Axis[] axes = new Axis[this.axes.length];
            for (int i = 0; i < this.axes.length; ++i) {
                if (this.axes[i] != null) {
                    axes[i] = (Axis)this.axes[i].clone();
                }
            }
            axisController.axes = axes;
        }
        catch (CloneNotSupportedException ex) {
            AppLog.error("AxisController : " + ex.getMessage());
        }
        return axisController;
    }
    
    /**
     * Null slots are skipped.
     */
    public final void setChart(final ChartComponent chart) {
        this.chart = chart;
        for (int i = 0; i < this.axes.length; ++i) {
            if (this.axes[i] != null) {
                this.axes[i].setPlot(chart);
            }
        }
    }
    
    /**
     * Overloads rather than overrides Object.equals. Slots 0 and 1 are compared with Axis.equals,
     * slots 2 and 3 only need to be both null or both non-null, and slots from 4 are not checked.
     */
    public final boolean equals(final AxisController axisController) {
        final boolean b = true;
        if (!this.axes[0].equals(axisController.getAxis(0))) {
            return false;
        }
        if (!this.axes[1].equals(axisController.getAxis(1))) {
            return false;
        }
        if (this.axes[2] == null && axisController.getAxis(2) != null) {
            return false;
        }
        if (this.axes[2] != null && axisController.getAxis(2) == null) {
            return false;
        }
        if (this.axes[3] == null && axisController.getAxis(3) != null) {
            return false;
        }
        if (this.axes[3] != null && axisController.getAxis(3) == null) {
            return false;
        }
        return b;
    }
}
