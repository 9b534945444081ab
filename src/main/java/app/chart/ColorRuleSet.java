package app.chart;

import java.util.Vector;

/**
 * Colour rules of a chart or of its legend: pairs of a colour (an RGB integer written as text)
 * and a condition expression. Where a condition evaluates to "true" for a data point, the point
 * is drawn in the rule's colour; the last matching rule wins.
 */
public class ColorRuleSet implements Cloneable {

    private Vector colors = new Vector();
    private Vector expressions = new Vector();

    public final void setConditionColors(Vector colors) {
        this.colors = colors;
    }

    public final void setExpressions(Vector expressions) {
        this.expressions = expressions;
    }

    /** The number of rules; colours and conditions are paired by index. */
    public final int getSize() {
        return Math.min(colors.size(), expressions.size());
    }

    public final String getColor(int index) {
        Object color = colors.get(index);
        return color == null ? "" : color.toString();
    }

    public final String getCondition(int index) {
        Object expression = expressions.get(index);
        return expression == null ? "" : expression.toString();
    }

    @Override
    public final Object clone() {
        ColorRuleSet copy = new ColorRuleSet();
        copy.colors = new Vector(colors);
        copy.expressions = new Vector(expressions);
        return copy;
    }

    public final boolean equals(ColorRuleSet other) {
        return other != null && colors.equals(other.colors) && expressions.equals(other.expressions);
    }
}
