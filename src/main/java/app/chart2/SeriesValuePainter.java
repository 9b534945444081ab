/*
 * Paints every data series as a closed polyline through its row values, left to right, with both
 * ends dropped to the axis baseline, and passes each value's label position to the data set's grid
 * renderer. draw fills values2 and labels, and drawWithContext later reads them, so draw must run
 * first for SVG output to have positions. Label text is built by setting the data set's selected
 * series and column indexes before each expression is evaluated, so those shared indexes change as
 * painting proceeds.
 */
package app.chart2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import app.chart.ChartComponent;
import app.chart.Axis;
import app.chart.ExpressionFormatter;
import app.chart.expression.ChartFormulaEvaluator;
import app.draw.DecimalMath;
import app.draw.ShapeDrawer;
import app.draw.TextLayout2;
import app.render.ReportGroup;
import app.svg.SvgGraphics;

/**
 * Paints each data series as a polyline shape through its values, draws the
 * value labels and records the value positions used for SVG output.
 */
public class SeriesValuePainter extends Graph {

	/**
	 * Marker anchors per series and row: [series][row][0] is x minus 5 and [series][row][1] is y
	 * plus 5, in unscaled pixels.
	 */
	int[][][] values2;
	/**
	 * Formatted label text per series and row; cells stay empty when labels are disabled or the
	 * value is missing.
	 */
	String labels[][];
	/**
	 * Percent string from the last single-series value, read back when building that value's
	 * label.
	 */
	String percentText;

	/**
	 * Creates an empty SeriesValuePainter.
	 */
	public SeriesValuePainter(int type, ChartComponent dataSet) {
		super(type, dataSet);
	}

	/**
	 * Creates a SeriesValuePainter with the given values.
	 */
	public SeriesValuePainter(int type, int mode, ChartComponent dataSet) {
		super(type, mode, dataSet);
	}

	/**
	 * Creates a fully populated SeriesValuePainter.
	 */
	public SeriesValuePainter(int type, int mode, int left, int top, int right, int bottom, int pointSize, int lwidth,
			int gap, boolean rounded, boolean ready, boolean showLabels, ChartComponent dataSet) {
		super(type, mode, left, top, right, bottom, pointSize, lwidth, gap, rounded, ready, showLabels, dataSet);
	}

	@Override
	public final void draw(Graphics graphics, int offsetX, int offsetY, double zoomFactor) {
		Rectangle rec = dataSet.getRenderArea();
		areaX = rec.x;
		areaY = rec.y;
		areaWidth = rec.width;
		areaHeight = rec.height;
		// Width of one row slot; row k is centred at areaX + areaWidth*k/rowCount + rc/2, so with
		// areaWidth 400 and rowCount 4 the centres are at areaX + 50, 150, 250 and 350.
		int rc = areaWidth / rowCount;
		Axis axis;
		if (singleSeries || !dataSet.isIncluded()) {
			axis = dataSet.getMarkerRenderer().getAxis(1);
		} else {
			axis = dataSet.getMarkerRenderer().getAxis(2);
		}
		int basePoint;
		// Single-series charts keep one slot per column; otherwise only indexes up to activeIndex
		// are kept, and only activeIndex is written.
		values2 = new int[singleSeries ? columnCount : activeIndex + 1][rowCount][2];
		labels = new String[singleSeries ? columnCount : activeIndex + 1][rowCount];
		for (int k = 0; k < values2.length; k++) {
			for (int j = 0; j < rowCount; j++)
				labels[k][j] = "";
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < 2; j++) {
					values2[k][i][j] = 0;
				}
			}
		}
		// The axis length is the baseline offset; areaY + basePoint is where the polyline starts
		// and ends and where missing values sit.
		basePoint = axis.getAxisLength();
		if (singleSeries) {
			dataSet.getGridRenderer().resetLabels(rowCount * columnCount);
		} else {
			dataSet.getGridRenderer().resetExtraLabels(rowCount * columnCount);
		}
		int bmch = dataSet.getPreviousMode();
		try {
			// Series are painted from last to first, so lower-indexed series are drawn over later
			// ones.
			for (int j, i = columnCount - 1; i >= 0; i--) {
				// becomes 1 when the series is shown by a series element or is the active one
				j = 0;
				for (int l = 1; l < dataSet.getSeriesElements().length; l++) {
					if (dataSet.getSeriesElements()[l] != null) {
						int index = dataSet.getSeriesElements()[l].getSelectedColumn();
						// A selected column beyond the series list is clamped to the last series
						// before comparing.
						if (index >= dataSet.getSeriesNames().length)
							index = dataSet.getSeriesNames().length - 1;
						if (index == i) {
							j = 1;
						}
					}
				}
				if (i == activeIndex) {
					j = 1;
				}
				// In single-series mode with a secondary type, series flagged by j are skipped
				// here.
				if (!(singleSeries) || secondaryType == -1 || j == 0) {
					int xx, x[], y[];
					// Two extra slots hold the baseline start point and the baseline end point
					// that close the shape.
					x = new int[rowCount + 2];
					y = new int[rowCount + 2];
					int yy = 0;
					int yy2 = 0;
					x[0] = xx = areaX + rc / 2;
					y[0] = yy = areaY + basePoint;
					int series = i;
					graphics.setColor(new Color(colors[i % 30]));
					for (int k = 0; k < rowCount; k++) {
						if (values[0][i][k] != null && originalValues[0][i][k] != null &&
								!values[0][i][k].trim().equals("") && !originalValues[0][i][k].trim().equals("")) {
							xx = areaX + (areaWidth * k / rowCount) + rc / 2;
							yy2 = 0;
							try {
								// If parsing or conversion fails, yy2 stays 0 and the point is
								// placed at areaY.
								yy2 = axis.toPixel(Double.valueOf(values[0][i][k]).doubleValue());
							} catch (Exception e) {
							}
							x[k + 1] = xx;
							yy = areaY + yy2;
							y[k + 1] = yy;
							int textLine;
							// With a nonzero mode the label sits midway between this value's pixel
							// and either the previous series' pixel or the baseline, depending on
							// the signs of the original values; with mode 0 it sits 2 pixels below
							// the point.
							if (mode != 0) {
								// stacked values: the label goes to the middle of the value's segment
								if (Double.valueOf(originalValues[0][i][k]) > 0) {
									if (i == 0) {
										textLine = (basePoint + axis.toPixel(Double.valueOf(values[0][i][k]).doubleValue())) / 2;
										yy2 = areaY + textLine;
									} else {
										textLine = ((axis.toPixel(Double.valueOf(values[0][i][k]).doubleValue()) +
												axis.toPixel(Double.valueOf(values[0][i - 1][k]).doubleValue())) / 2);
										yy2 = areaY + textLine;
									}
								} else {
									if (i != 0) {
										if (Double.valueOf(originalValues[0][i - 1][k]) < 0d) {
											textLine = ((axis.toPixel(Double.valueOf(values[0][i][k]).doubleValue()) + axis
													.toPixel(Double.valueOf(values[0][i - 1][k]).doubleValue())) / 2);
											yy2 = areaY + textLine;
										} else {
											textLine = ((basePoint + axis.toPixel(Double.valueOf(values[0][i][k]).doubleValue())) / 2);
											yy2 = areaY + textLine;
										}
									} else {
										textLine = ((basePoint + axis.toPixel(Double.valueOf(values[0][i][k]).doubleValue())) / 2);
										yy2 = areaY + textLine;
									}
								}
							} else {
								yy2 = yy + 2;
							}
							if (!(singleSeries)) {
								dataSet.getGridRenderer().addExtraLabel(xx, yy2, k, dataSet.getPreviousIndex(),
										originalValues[0][activeIndex][k], singleSeries);
							} else {
								// The percentage uses totals[0] when there is one column or the
								// set is not highlighted, otherwise the row's positiveSums entry.
								if (columnCount == 1 || !dataSet.isHighlighted()) {
									percentText = Double.toString(DecimalMath
											.divide(Double.valueOf(originalValues[0][0][k]).doubleValue() * 100, totals[0]));
								} else {
									percentText = Double.toString(DecimalMath.divide(
											Double.valueOf(originalValues[0][i][k]).doubleValue() * 100, positiveSums[k]));
								}
								dataSet.getGridRenderer().addLabel(xx, yy2, k, i, originalValues[0][i][k], percentText, singleSeries);
							}
							values2[singleSeries ? i : activeIndex][k][0] = xx - 5;
							values2[singleSeries ? i : activeIndex][k][1] = yy + 5;
							String value = "";
							if (dataSet.isLabelsEnabled()) {
								if (originalValues[0][singleSeries ? i : activeIndex][k] != null) {
									// With a nonzero grid renderer mode in single-series mode, the
									// label shows the percentage instead of the raw value.
									if (!(dataSet.getGridRenderer().getMode() == 0) && singleSeries) {
										value = TextLayout2.trim(Double.valueOf(percentText).doubleValue());
									} else {
										// percentText is only computed for single series
										value = TextLayout2.trim(Double.valueOf(
												originalValues[0][singleSeries ? i : activeIndex][k]).doubleValue());
									}
								}
								String newLabel = "";
								try {
									dataSet.setUseFirstSeries(singleSeries);
									dataSet.setSelectedIndex(singleSeries ? i : activeIndex);
									dataSet.setColIndex(k);
									newLabel = ExpressionFormatter.evaluate(dataSet, value, dataSet.getLabelsText(), "NUMBER");
									newLabel = ExpressionFormatter.format(newLabel, dataSet.getTitle());
									labels[singleSeries ? i : activeIndex][k] = newLabel;
								} catch (Exception ex) {
									// A failed evaluation or format falls back to the unformatted
									// value.
									labels[singleSeries ? i : activeIndex][k] = value;
								}
							}
						} else {
							xx = areaX + (areaWidth * k / rowCount) + rc / 2;
							yy = areaY + (basePoint);
							x[k + 1] = xx;
							y[k + 1] = yy;
						}
						// conditional label styles may change the series color
						for (int p = 0; p < dataSet.getLabelStyle().getSize(); p++) {
							if (!(dataSet.getLabelStyle().getCondition(p).equals(""))) {
								dataSet.setSelectedIndex(i);
								dataSet.setColIndex(k);
								label = ExpressionFormatter.evaluateCondition(dataSet, dataSet.getLabelStyle().getCondition(p),
										"String");
								if (label.equals("true")) {
									graphics.setColor(new Color(Integer.parseInt(dataSet.getLabelStyle().getColor(p))));
								}
							}
						}
					}
					// The closing point repeats the last row's x at the baseline, so the shape
					// drops straight down before closing.
					int xEnd = areaX + (areaWidth * (rowCount - 1) / rowCount) + rc / 2;
					int yEnd = areaY + basePoint;
					x[rowCount + 1] = xEnd;
					y[rowCount + 1] = yEnd;
					// The outline is a darker shade of the fill colour, or the background colour
					// when depth is 1.
					Color c = graphics.getColor().darker();
					if (depth == 1)
						c = background;
					ShapeDrawer.drawPolylineColored(graphics, x, y, bmch, scale, gap, series, getOpacity(), right, bottom, c, offsetX,
							offsetY, zoomFactor);
				}

			}
		} catch (Exception ex) {
			// drawing stops silently on inconsistent data
		}
	}

	/**
	 * Adds an element with link text and label for each recorded value
	 * position when painting to SVG graphics.
	 */
	@Override
	public final void drawWithContext(Graphics g, int deltaX, int deltaY, double ratio, ReportGroup group, boolean addLabels) {
		// Only SVG output gets clickable areas; other graphics return without doing anything.
		if (!(g instanceof SvgGraphics))
			return;
		String value = "";
		String svgValue = "";
		SvgGraphics sg = (SvgGraphics) g;
		if (values2 != null) {
			for (int i = 0; i < values2.length; i++) {
				if (values2[i] != null) {
					for (int j = 0; j < values2[i].length; j++) {
						int xx = values2[i][j][0] + deltaX;
						int yy = values2[i][j][1] + deltaY;
						// Without a group, value stays empty, and without addLabels, svgValue
						// does too.
						if (group != null) {
							dataSet.setSelectedIndex(i);
							dataSet.setColIndex(j);
							value = ChartFormulaEvaluator.evaluateWithText(dataSet.getViewer().reportForm, dataSet, group, "String");
						}
						if (addLabels) {
							svgValue = labels[i][j];
						}
						// Each area is a 5*ratio circle offset from the stored anchor, placed with
						// the same ratio that scales the anchor; series that were never painted
						// keep zero anchors and still get an area.
						sg.addArea(new Ellipse2D.Double(xx * ratio + 5, yy * ratio - 5 * ratio - 5, 5 * ratio,
								5 * ratio), (value), svgValue);
					}
				}
			}
		}

	}
}
