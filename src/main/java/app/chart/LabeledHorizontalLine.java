/*
 * Holds the style and label settings of one horizontal reference line and draws it, either as a
 * straight line with its label to the right or as a closed outline. The label text is computed on
 * every draw by evaluating textExpression through ExpressionFormatter against the painter, so
 * setPainter changes what later labels resolve against. suffix and unit start empty and change
 * only through their setters.
 */
package app.chart;

import app.draw.ShapeDrawer;
import app.draw.TextLayout2;
import app.log.AppLog;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class LabeledHorizontalLine implements Cloneable {
	/**
	 * Position of this line in its owner's array; equals compares it.
	 */
	private int index;

	private boolean visible;

	private int lineWidth;
	private Color lineColor;
	private int lineStyle;

	private String prefix;
	private String textExpression;
	private String fontName;
	private int fontStyle;
	private int fontSize;
	private Color textColor;
	private String suffix;
	private String unit;
	/**
	 * Component handed to ExpressionFormatter whenever the label is evaluated.
	 */
	private ChartComponent painter;

	public LabeledHorizontalLine(int index, boolean visible, int lineWidth, Color lineColor, int lineStyle, String prefix,
			String fontName, int fontStyle, int fontSize, Color textColor, String textExpression, ChartComponent graphDesigner) {
		this.index = index;
		this.visible = visible;
		this.lineWidth = lineWidth;
		this.lineColor = lineColor;
		this.lineStyle = lineStyle;
		this.prefix = prefix;
		this.textExpression = textExpression;
		this.fontName = fontName;
		this.fontStyle = fontStyle;
		this.fontSize = fontSize;
		this.textColor = textColor;
		this.suffix = "";
		this.unit = "";
		this.painter = graphDesigner;
	}

	/**
	 * Defaults: hidden, with an empty prefix and expression and ChartStyle values for the line and
	 * text.
	 */
	public LabeledHorizontalLine(int index, ChartComponent painter) {
		this(index, false, ChartStyle.defaultLineWidth, ChartStyle.defaultAxisColor,
				ChartStyle.defaultBarStyle, "",
				ChartStyle.defaultFontName, ChartStyle.defaultLabelMode, ChartStyle.defaultFontSize,
				ChartStyle.defaultTextColor, "",
				painter);
	}

	public final int getIndex() {
		return index;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final int getLineWidth() {
		return lineWidth;
	}

	public final Color getLineColor() {
		return lineColor;
	}

	public final int getLineStyle() {
		return lineStyle;
	}

	public final int getFontStyle() {
		return fontStyle;
	}

	public final int getFontSize() {
		return fontSize;
	}

	public final Color getTextColor() {
		return textColor;
	}

	public final String getSuffix() {
		return suffix;
	}

	public final String getUnit() {
		return unit;
	}

	/**
	 * @param prefix the prefix to set
	 */
	public final void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * @return the prefix
	 */
	public final String getPrefix() {
		return prefix;
	}

	public final void setTextExpression(String textExpression) {
		this.textExpression = textExpression;
	}

	public final String getTextExpression() {
		return textExpression;
	}

	public final String getFontName() {
		return fontName;
	}

	public final void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public final void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * The font is set on g and the text measured even when the line is invisible. Example: x 40,
	 * width 200, y 100 and fontSize 12 give a line from (40,100) to (240,100) and the label at x 250,
	 * y 94.
	 */
	public final void draw(Graphics g, int transX, int transY, double scale, int x, int width, int y) {
		// Evaluated on every call with an empty second argument and String as the result type; the
		// same text feeds both the width measurement and the drawn label.
		String txt = ExpressionFormatter.evaluate(painter, "", textExpression, "String");
		g.setFont(new Font(fontName, fontStyle, fontSize));
		int strWidth = TextLayout2.measureWidth(g, g.getFontMetrics(), txt);
		if (visible) {
			g.setColor(lineColor);
			ShapeDrawer.drawThickLine(g, x, y, x + width, y, lineWidth, lineStyle, transX, transY, scale);
			g.setColor(textColor);
			// The label starts 10 pixels past the line's right end and half a font size above it.
			TextLayout2.drawFittedText(g, txt, x + width + 10, y - fontSize / 2, strWidth, fontSize, 0, 1, transX, transY,
					scale);
		}
	}

	/**
	 * Draws a closed outline: count 3 gives edges 0-1, 1-2 and 2-0. It needs count of at least 1
	 * and both arrays at least count long, and draws no label text.
	 */
	public final void drawPolygon(Graphics g, int transX, int transY, double scale, int[] xs, int[] ys, int count) {
		g.setFont(new Font(fontName, fontStyle, fontSize));
		if (visible) {
			g.setColor(lineColor);
			for (int i = 0; i < count - 1; i++) {
				ShapeDrawer.drawThickLine(g, xs[i], ys[i], xs[i + 1], ys[i + 1], lineWidth, lineStyle, transX, transY,
						scale);
			}
			ShapeDrawer.drawThickLine(g, xs[count - 1], ys[count - 1], xs[0], ys[0], lineWidth, lineStyle, transX, transY,
					scale);
		}
	}

	/**
	 * Shallow copy: the clone shares painter, colors and strings with the original; Color and
	 * String are immutable, so only the shared painter links the two until setPainter is called on
	 * one of them.
	 */
	@Override
	public final Object clone() {
		LabeledHorizontalLine obj = null;
		try {
			obj = (LabeledHorizontalLine) super.clone();
		} catch (CloneNotSupportedException ex) {
			AppLog.error("HorizontalLine : " + ex.getMessage());
		}
		return obj;
	}

	public final void setPainter(ChartComponent painter) {
		this.painter = painter;
	}

	/**
	 * An overload comparing every setting except painter; a null font name, color or string field
	 * on this object throws NullPointerException.
	 */
	public final boolean equals(LabeledHorizontalLine hLine) {
		if (index == hLine.getIndex() && visible == hLine.isVisible()
				&& fontName.equals(hLine.getFontName()) && fontStyle == hLine.getFontStyle()
				&& fontSize == hLine.getFontSize() && textColor.equals(hLine.getTextColor())
				&& lineWidth == hLine.getLineWidth() && lineStyle == hLine.getLineStyle()
				&& lineColor.equals(hLine.getLineColor()) && prefix.equals(hLine.getPrefix())
				&& textExpression.equals(hLine.getTextExpression())
				&& suffix.equals(hLine.getSuffix()) && unit.equals(hLine.getUnit()))
			return true;

		return false;
	}
}
