/*
 * Draws a chart's vertical lines at positions given separately. lines holds the styled
 * VerticalLine objects and points holds one position per line, filled by allocatePoints followed
 * by one addPoint per line in line order. drawLines pairs lines[i] with points[i], skips empty
 * points and hidden lines, and draws nothing in chart mode 9.
 */
package app.chart;

import java.awt.Graphics;
import app.log.AppLog;

public class VLineController implements Cloneable
{
    public VerticalLine[] lines;
    public ChartComponent chart;
    private VLinePoint[] points;
    /**
     * Next free slot in points; allocatePoints resets it to 0.
     */
    private int pointIndex;
    
    public VLineController(final ChartComponent chart) {
        this.pointIndex = 0;
        this.chart = chart;
    }
    
    public final void setLines(final VerticalLine[] lines) {
        this.lines = lines;
    }
    
    public final VerticalLine[] getLines() {
        return this.lines;
    }
    
    /**
     * Returns null when no lines are set, and lines[0] for any index past the end: with 3 lines,
     * index 5 gives lines[0].
     */
    public final VerticalLine getLine(final int index) {
        VerticalLine verticalLine = null;
        if (this.lines != null) {
            if (index <= this.lines.length - 1) {
                verticalLine = this.lines[index];
            }
            else {
                verticalLine = this.lines[0];
            }
        }
        return verticalLine;
    }
    
    public final void drawLines(final Graphics graphics, final int transX, final int transY, final double scale) {
        if (this.lines != null && this.chart.getMode() != 9) {
            for (int i = 0; i < this.lines.length; ++i) {
                // points must have at least lines.length entries; a slot that addPoint never
                // filled stays null and its line is skipped.
                if (this.points[i] != null && this.lines[i].isVisible()) {
                    this.lines[i].drawLine(graphics, transX, transY, scale, this.points[i].yPosition, this.points[i].height, this.points[i].xPosition);
                }
            }
        }
    }
    
    public final void allocatePoints(final int count) {
        this.points = new VLinePoint[count];
        this.pointIndex = 0;
    }
    
    public final void addPoint(final int yPosition, final int height, final int xPosition) {
        // A call past the count given to allocatePoints throws ArrayIndexOutOfBoundsException.
        this.points[this.pointIndex++] = new VLinePoint(this, yPosition, height, xPosition);
    }
    
    /**
     * Each non-null line is cloned into a new array, while points and pointIndex are shared with
     * the copy through super.clone.
     */
    @Override
    public final Object clone() {
        VLineController vLineController = null;
        try {
            vLineController = (VLineController)super.clone();
            if (this.lines != null) {
                final VerticalLine[] lines = new VerticalLine[this.lines.length];
                for (int i = 0; i < this.lines.length; ++i) {
                    if (this.lines[i] != null) {
                        lines[i] = (VerticalLine)this.lines[i].clone();
                    }
                }
                vLineController.lines = lines;
            }
        }
        catch (CloneNotSupportedException ex) {
            AppLog.error("VLineController : " + ex.getMessage());
        }
        return vLineController;
    }
    
    /**
     * Walks only the other controller's lines, so any extra lines in this one go uncompared.
     */
    public final boolean equals(final VLineController vLineController) {
        final boolean b = true;
        if (vLineController.getLines() != null) {
            for (int i = 0; i < vLineController.getLines().length; ++i) {
                if (!this.lines[i].equals(vLineController.getLine(i))) {
                    return false;
                }
            }
        }
        return b;
    }
    
    public final void setChart(final ChartComponent chart) {
        this.chart = chart;
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; ++i) {
                if (this.lines[i] != null) {
                    this.lines[i].setChart(chart);
                }
            }
        }
    }
}
