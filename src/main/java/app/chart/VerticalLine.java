/*
 * Holds the style and texts of one vertical chart line and draws it through ShapeDrawer as a
 * single thick segment that may be dashed. VLineController supplies the position and calls
 * drawLine, and uses clone, setChart and equals to copy, rebind and compare its lines.
 */
package app.chart;

import java.awt.Color;
import java.awt.Graphics;
import app.draw.ShapeDrawer;
import app.log.AppLog;

public class VerticalLine implements Cloneable
{
    /**
     * index is stored and compared by equals but plays no part in drawing.
     */
    private int index;
    private boolean visible;
    private int thickness;
    private Color color;
    private int dashStyle;
    private String label;
    private String valueText;
    private String name;
    private int precision;
    private int offset;
    private Color textColor;
    /**
     * topText and bottomText are not constructor parameters; they stay null until their setters
     * run.
     */
    private String topText;
    private String bottomText;
    private ChartComponent chart;
    
    /**
     * In the parameter order, valueText comes after textColor and before chart, not next to label.
     */
    public VerticalLine(final int index, final boolean visible, final int thickness, final Color color, final int dashStyle, final String label, final String name, final int precision, final int offset, final Color textColor, final String valueText, final ChartComponent chart) {
        this.index = index;
        this.visible = visible;
        this.thickness = thickness;
        this.color = color;
        this.dashStyle = dashStyle;
        this.label = label;
        this.valueText = valueText;
        this.name = name;
        this.precision = precision;
        this.offset = offset;
        this.textColor = textColor;
        this.chart = chart;
    }
    
    public final int getIndex() {
        return this.index;
    }
    
    public final boolean isVisible() {
        return this.visible;
    }
    
    public final int getThickness() {
        return this.thickness;
    }
    
    public final Color getColor() {
        return this.color;
    }
    
    public final int getDashStyle() {
        return this.dashStyle;
    }
    
    public final void setLabel(final String label) {
        this.label = label;
    }
    
    public final String getLabel() {
        return this.label;
    }
    
    public final void setValueText(final String valueText) {
        this.valueText = valueText;
    }
    
    public final String getValueText() {
        return this.valueText;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final int getPrecision() {
        return this.precision;
    }
    
    public final int getOffset() {
        return this.offset;
    }
    
    public final Color getTextColor() {
        return this.textColor;
    }
    
    public final String getTopText() {
        return this.topText;
    }
    
    public final void setTopText(final String topText) {
        this.topText = topText;
    }
    
    public final String getBottomText() {
        return this.bottomText;
    }
    
    public final void setBottomText(final String bottomText) {
        this.bottomText = bottomText;
    }
    
    /**
     * x is the x position, y the top y and height the length. transX, transY and scale go to
     * ShapeDrawer unchanged. A hidden line draws nothing.
     */
    public final void drawLine(final Graphics graphics, final int transX, final int transY, final double scale, final int y, final int height, final int x) {
		if (this.visible) {
			graphics.setColor(this.color);
			// vertical segment at x from y down by height
			ShapeDrawer.drawThickLine(graphics, x, y, x, y + height, this.thickness, this.dashStyle, transX, transY, scale);
			// Leaves the Graphics color set to textColor, so any drawing that follows on this
			// Graphics uses the text color.
			graphics.setColor(this.textColor);
		}
	}
    
    /**
     * The copy shares the Color and String objects and the chart reference with this line.
     */
    @Override
    public final Object clone() {
        VerticalLine verticalLine = null;
        try {
            verticalLine = (VerticalLine)super.clone();
        }
        catch (CloneNotSupportedException ex) {
            AppLog.error("VerticalLine : " + ex.getMessage());
        }
        return verticalLine;
    }
    
    public final void setChart(final ChartComponent chart) {
        this.chart = chart;
    }
    
    /**
     * Overloads rather than overrides Object.equals. Every field except chart is compared, and
     * equals is called on this line's name, textColor, color, label, valueText, topText and
     * bottomText, so each must be non-null, including topText and bottomText, which start as null.
     */
    public final boolean equals(final VerticalLine verticalLine) {
        final boolean b = true;
        if (this.index != verticalLine.getIndex()) {
            return false;
        }
        if (this.visible != verticalLine.isVisible()) {
            return false;
        }
        if (!this.name.equals(verticalLine.getName())) {
            return false;
        }
        if (this.precision != verticalLine.getPrecision()) {
            return false;
        }
        if (this.offset != verticalLine.getOffset()) {
            return false;
        }
        if (!this.textColor.equals(verticalLine.getTextColor())) {
            return false;
        }
        if (this.thickness != verticalLine.getThickness()) {
            return false;
        }
        if (this.dashStyle != verticalLine.getDashStyle()) {
            return false;
        }
        if (!this.color.equals(verticalLine.getColor())) {
            return false;
        }
        if (!this.label.equals(verticalLine.getLabel())) {
            return false;
        }
        if (!this.valueText.equals(verticalLine.getValueText())) {
            return false;
        }
        if (!this.topText.equals(verticalLine.getTopText())) {
            return false;
        }
        if (!this.bottomText.equals(verticalLine.getBottomText())) {
            return false;
        }
        return b;
    }
}
