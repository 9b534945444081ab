/*
 * Draws horizontal bars for a chart data set and keeps each bar's position for later hit areas.
 * draw reads the render area, rebuilds cellBounds and labelTexts, and then picks a layout from
 * mode. Mode 0 places one bar per column inside each row band and can add a trend line. Modes 1
 * and 2 place each series' columns from a shared baseline and label them by sign, and may join
 * neighbouring rows with connector lines. drawWithContext turns the stored cells into SVG areas,
 * so it relies on draw having run first, since cellBounds stays null before that.
 */
package app.chart2;

import app.chart.Axis;
import app.chart.ChartComponent;
import app.chart.ChartStyle;
import app.chart.ExpressionFormatter;
import app.chart.expression.ChartFormulaEvaluator;
import app.draw.DecimalMath;
import app.draw.LeastSquaresFit;
import app.draw.ShapeDrawer;
import app.draw.TextLayout2;
import app.render.ReportGroup;
import app.svg.SvgGraphics;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class BarPlot extends Graph
{

	/**
	 * Indexed by cell, then row, holding x, width and y of the drawn bar. Cells that get no bar
	 * keep zeros, and the connector-line pass treats an x of 0 as no bar.
	 */
	int[][][] cellBounds;

	/**
	 * Each entry starts as "", becomes null for a skipped cell when labels are enabled, and
	 * otherwise holds the formatted label; drawWithContext hands it to the SVG area.
	 */
	String[][] labelTexts;

	/**
	 * Bar thickness in pixels, taken from left and shrunk when the bars do not fit;
	 * drawWithContext reuses it as the height of every area.
	 */
	int barHeight;

	/**
	 * Copied from the data set on each draw and passed to the bar drawer; a value of 3 shifts
	 * label and total positions by this.scale.
	 */
	int previousMode;

	public BarPlot(int type, ChartComponent dataSet)
	{
		super(type, dataSet);
	}

	public BarPlot(int type, int mode, ChartComponent dataSet)
	{
		super(type, mode, dataSet);
	}

	public BarPlot(int type, int mode, int left, int top, int right, int bottom,
			int pointSize, int lineWidth, int gap, boolean rounded, boolean ready,
			boolean showLabels, ChartComponent dataSet)
	{
		super(type, mode, left, top, right, bottom, pointSize, lineWidth, gap, rounded,
				ready, showLabels, dataSet);
	}

	@Override
	public final void draw(Graphics g, int xShift, int yShift, double scale)
	{

		// The inherited area fields are set before anything else, because every pixel position
		// below is built from them.
		Rectangle rect = dataSet.getRenderArea();
		areaX = rect.x;
		areaY = rect.y;
		areaWidth = rect.width;
		areaHeight = rect.height;

		// Both arrays are rebuilt on every draw, one cell per column and seriesCount group.
		cellBounds = new int[columnCount * seriesCount][rowCount][3];
		labelTexts = new String[columnCount * seriesCount][rowCount];
		for (int c = 0; c < columnCount * seriesCount; c++)
		{
			for (int r = 0; r < rowCount; r++)
			{
				labelTexts[c][r] = "";
				for (int p = 0; p < 3; p++)
					cellBounds[c][r][p] = 0;
			}
		}

		// toPixel results on this axis are offsets from areaX, so each bar adds areaX to them.
		Axis valueAxis = dataSet.getMarkerRenderer().getAxis(1);
		// The bar baseline on the value axis. A bar spans from min(addW, minX) for |minX - addW|
		// pixels. With minX 200: addW 150 gives x = areaX + 150 and width 50; addW 260 gives x =
		// areaX + 200 and width 60.
		int minX = valueAxis.getAxisLength();
		previousMode = dataSet.getPreviousMode();
		// Sized for every possible cell across rows, columns and series.
		dataSet.getGridRenderer().resetLabels(rowCount * columnCount * seriesCount);
		switch (mode)
		{
			case 0 :
				// In this mode left holds the bar thickness, and top is the gap between columns,
				// which is only used when there is more than one column.
				barHeight = left;
				int usedWidth = (columnCount == 1) ? 0 : (top);
				// Spreads the free height evenly around pointCount bars. With areaHeight 400,
				// one column, barHeight 20 and pointCount 10: (400 - 200) / 11 = 18.
				int spacing = (areaHeight - usedWidth + (-1) * (rowCount) * usedWidth - (barHeight
						* pointCount))
						/ (pointCount + (1));

				// When the bars overflow, spacing drops to 0 and the bars share the height. With
				// areaHeight 400, pointCount 25 and barHeight 20: (400 - 500) / 26 = -3, so
				// spacing becomes 0 and barHeight 400 / 25 = 16.
				if (spacing <= 0)
				{
					spacing = 0;
					barHeight = (areaHeight - ((rowCount + (1)) * spacing)) / pointCount;
				}
				// Only a negative render height can make this negative; it is lifted to 1.
				if (barHeight < 0)
					barHeight = 1;
				// Rows and columns are walked from last to first. k counts the bars already drawn
				// in the row, so packed positions skip empty cells.
				for (int r = rowCount + (-1); r >= 0; r += -1)
				{
					// When the data set is visible and this count is positive, the packed bars
					// move down by half a slot per count.
					int size = emptyCounts[r];
					int k = 0;
					for (int c = columnCount + (-1); c >= 0; c += -1)
					{
						if ((values[0][c][r] != null && originalValues[0][c][r] != null)
								&& (!values[0][c][r].trim().equals("") && !originalValues[0][c][r].trim()
										.equals("")))
						{
							// Any exception, such as a value that does not parse, skips the cell
							// silently and leaves its bounds at zero.
							try
							{

								int addW =
									valueAxis.toPixel(Double.valueOf(values[0][c][r]).doubleValue());
								int width;
								if (addW < minX)
									width = minX - (addW);
								else
									width = -((minX - (addW)));
								int x = areaX + (addW < minX ? addW : minX);

								// Clearing spacing here also changes the y of every later bar in
								// the loop.
								if (!showLabels)
									spacing = 0;
								int y;

								// Without packing, y is the band top plus one slot per column,
								// centred in the band. With areaHeight 400, rowCount 4,
								// columnCount 2, barHeight 20, spacing 10, r 1 and c 1: 0 + 100 +
								// 30 + (100 - 50) / 2 = 155.
								if (dataSet.isVisible() && (size > 0))
								{
									y =
										(areaY + ((spacing + (barHeight)) / (2)) * size)
												+ ((areaHeight * r) / rowCount)
												+ ((spacing + barHeight) * k)
												+ (((areaHeight / rowCount) - (((spacing + (barHeight)) * columnCount) + (-spacing))) / (2));
									k = k + 1;
								}
								else
								{
									y = areaY + ((areaHeight * r) / rowCount)
											+ ((spacing + barHeight) * c)
											+ (((areaHeight / rowCount) - (((spacing + (barHeight)) * columnCount) + (-spacing))) / (2));
								}

								Color color;
								int v = 0;

								// Highlighted data with several columns is coloured by column, and
								// otherwise by row. The chosen index v is also passed to the bar
								// drawer.
								if (dataSet.isHighlighted())
								{
									if (columnCount == 1)
									{
										v = 0;
										color = new Color(colors[0]);
									}
									else
									{
										v = c;
										color = new Color(colors[c % 30]);
									}
								}
								else
								{
									v = r;
									color = new Color(colors[r % 30]);
								}

								// Each non-empty label-style condition is evaluated with this cell
								// selected on the data set. A condition that yields "true"
								// replaces the colour, so the last true one wins.
								for (int s = 0; s < dataSet.getLabelStyle().getSize(); s++)
								{
									if (!dataSet.getLabelStyle().getCondition(s).equals(""))
									{
										dataSet.setSelectedIndex(c);
										dataSet.setColIndex(r);
										label =
											ExpressionFormatter.evaluateCondition(
												dataSet,
												dataSet.getLabelStyle().getCondition(s),
												"String");
										if (label.equals("true"))
											color =
												new Color(
													Integer.parseInt(dataSet.getLabelStyle().getColor(s)));
									}
								}
								g.setColor(color);
								// Records the colour used for the row; the whole table goes to
								// setDataIndexes after the loop.
								baseColors[r % 30] = g.getColor().getRGB();
								Color shadow = g.getColor().darker();
								// A depth of 1 draws the shadow in the background colour instead
								// of a darker shade.
								if (depth == 1)
									shadow = background;
								ShapeDrawer.drawArrowLine(
									g,
									x,
									y,
									width,
									barHeight,
									previousMode,
									this.scale,
									gap,
									v,
									getOpacity(),
									right,
									bottom,
									shadow,
									true,
									true,
									xShift,
									yShift,
									scale);
								// Only drawn bars reach this point, so skipped cells keep zero
								// bounds.
								cellBounds[c][r][0] = x;
								cellBounds[c][r][1] = width;
								cellBounds[c][r][2] = y;
								// For highlighted data with several columns, the value is the cell
								// times 100 divided through DecimalMath by positiveSums[r].
								// Otherwise it is column 0 of the row times 100 divided by
								// totals[0].
								String value =
									(dataSet.isHighlighted() && (columnCount != 1)) ? Double
											.toString(DecimalMath.divide((Double.valueOf(
												originalValues[0][c][r]).doubleValue() * 100),
												positiveSums[r])) : Double.toString(DecimalMath
											.divide(
												(Double.valueOf(originalValues[0][0][r])
														.doubleValue() * 100),
												totals[0]));
								int labelX;
								int labelY;
								// In display mode 0 the label is anchored at the value end of the
								// bar, and CENTER moves it half a width back toward the baseline.
								// In other modes it is measured from areaX.
								if (dataSet.getGridRenderer().getMode() == 0)
								{
									if (dataSet.getGridRenderer().getPosition() == ChartStyle.POSITION_CENTER)
									{
										labelX = areaX + addW + (Double.valueOf(originalValues[0][c][r])
												.doubleValue() > 0 ? -width / 2 : width / 2);
										labelY = y + barHeight / 2;
									}
									else
									{
										// previousMode 3 moves the label right by two thirds of
										// this.scale plus 1 and up by half of this.scale.
										labelX = previousMode == 3 ? areaX + addW + this.scale * 2 / 3 + 1
												: areaX + addW;
										labelY = previousMode == 3 ? y + barHeight / 2 - this.scale / 2
												: y + barHeight / 2;
									}
									dataSet.getGridRenderer().addLabel(
										labelX,
										labelY,
										r,
										c,
										originalValues[0][c][r],
										value,
										singleSeries);
								}
								else
								{
									if (dataSet.getGridRenderer().getPosition() == ChartStyle.POSITION_CENTER)
									{
										// Centred labels sit half the bar width from areaX.
										labelX = areaX + width / 2 + 1;
										labelY = previousMode == 3 ? y + barHeight / 2 - this.scale / 2 + 3
												: y + barHeight / 2;
									}
									else
									{
										labelX = previousMode == 3 ? areaX + width + this.scale * 2 / 3 + 1
												: areaX + width + 2;
										labelY = previousMode == 3 ? y + barHeight / 2 - this.scale / 2
												: y + barHeight / 2;
									}
									dataSet.getGridRenderer().addLabel(
										labelX,
										labelY,
										r,
										c,
										originalValues[0][c][r],
										value,
										singleSeries);
								}

								// The text starts from the raw value in grid mode 0 or from the
								// percentage otherwise, trimmed, and then goes through the label
								// expression. If evaluation throws, the trimmed value is kept.
								if (dataSet.isLabelsEnabled())
								{
									if (dataSet.getGridRenderer().getMode() == 0)
										value = TextLayout2.trim(Double
												.valueOf(originalValues[0][c][r]).doubleValue());
									else
										value = TextLayout2.trim(Double.valueOf(value)
												.doubleValue());
									try
									{
										dataSet.setUseFirstSeries(singleSeries);
										dataSet.setSelectedIndex(c);
										dataSet.setColIndex(r);
										value =
											ExpressionFormatter.format(ExpressionFormatter.evaluate(
												dataSet,
												value,
												dataSet.getLabelsText(),
												"NUMBER"), dataSet.getTitle());
									}
									catch (Exception e)
									{
									}
									
									labelTexts[c][r] = value;
								}
							}
							catch (Exception e)
							{
							}
						}
						else
						{
							// Marks the cell as having no label, so nothing is shown for it.
							if (dataSet.isLabelsEnabled())
								labelTexts[c][r] = null;
							continue;
						}
					}

				}
				// Hands the per-row colours gathered above to the data set.
				dataSet.setDataIndexes(baseColors);
				// The trend line needs a single column, at least two rows with values and chart
				// type 2. It fits the values against their rows, counted from 1.
				if (showTrendLine && ((rowCount > 1) && (columnCount == 1)))
					if (dataSet.getChartType() == 2)
					{
						// Both arrays are sized for every row, but only the first n entries are
						// filled.
						double[] x = new double[rowCount];
						double[] y = new double[rowCount];
						int n = 0;
						for (int i = 0; i < rowCount; i++)
						{
							// A value that does not parse, such as an empty one, is left out of
							// the fit, as the bar loop skips it.
							try
							{
								y[n] = Double.valueOf(values[0][0][i]);
								x[n] = i + (1);
								n++;
							}
							catch (Exception e)
							{
							}
						}
						// At least two points are needed for a line fit.
						if (n > 1)
						{
						LeastSquaresFit LSQ = new LeastSquaresFit(n, x, y);
						double[] aVector = LSQ.solve();
						// The fitted line a0 + a1 * x is evaluated at row 1 and at rowCount. The y
						// ends are the bar centres of the first and last rows, using the same band
						// formula as unpacked bars with column 0.
						int x1 = areaX + valueAxis.toPixel((aVector[1] * ((double) 1)) + aVector[0]);
						int x2 = areaX + valueAxis.toPixel((aVector[1] * rowCount) + aVector[0]);
						int y1 =
							(areaY + ((areaHeight * 0) / rowCount))
									+ (((areaHeight / rowCount) - ((spacing + (barHeight)) * columnCount) + spacing) / 2)
									+ (barHeight / 2);
						int y2 =
							(areaY + ((areaHeight * (rowCount - 1)) / rowCount))
									+ (((areaHeight / rowCount) - ((spacing + (barHeight)) * columnCount) + spacing) / 2)
									+ (barHeight / 2);
						g.setColor(trendColor);
						ShapeDrawer.drawThickLine(
							g,
							x1,
							y1,
							x2,
							y2,
							trendWidth,
							trendStyle,
							xShift,
							yShift,
							scale);
						}
					}
				break;
			case 1 :
			case 2 :
				// If the bars of all rows and series overflow the area, each bar takes one full
				// row band.
				barHeight = left;
				if (areaHeight - ((barHeight) * rowCount * seriesCount) < 0)
				{
					spacing = 0;
					barHeight = areaHeight / rowCount;
					if (barHeight < 0)
						barHeight = 1;
				}
				// Centres the group's bars in the band. Band 100, barHeight 20, seriesCount 3 gives
				// (100 - 60) / 2 = 20.
				if (seriesCount > 1)
					spacing = ((areaHeight / rowCount) - ((barHeight) * seriesCount)) / (2);
				else
					spacing = ((areaHeight / rowCount) - (barHeight)) / (2);

				// For each series and row, maxValue keeps the column with the largest positive
				// value. The index arrays list the non-zero columns by sign, filled from the top
				// slot down, and lastPIndex and lastNIndex end at the lowest column index of each
				// sign.
				int maxValue[][] = new int[seriesCount][rowCount];
				int positiveIndices[][][] = new int[seriesCount][columnCount][rowCount];
				int negativeIndices[][][] = new int[seriesCount][columnCount][rowCount];
				int pi = 0;
				int ni = 0;
				int lastPIndex[][] = new int[seriesCount][rowCount];
				int lastNIndex[][] = new int[seriesCount][rowCount];
				int maxSize = 0;
				for (int r = 0; r < rowCount; r++)
					for (int c = seriesCount + (-1); c >= 0; c += -1)
					{
						maxValue[c][r] = 0;
						pi = columnCount - 1;
						ni = columnCount - 1;
						for (int r1 = columnCount + (-1); r1 >= 0; r1 += -1)
							if ((originalValues[c][r1][r] != null && values[c][r1][r] != null)
									&& (values[c][r1][r].trim().equals("") == false && originalValues[c][r1][r]
											.trim().equals("") == false)
									&& (Double.valueOf(originalValues[c][r1][r]).doubleValue() != 0)
									&& (Double.valueOf(values[c][r1][r]).doubleValue() != 0))
							{
								// maxValue starts at column 0 and moves when that column is blank
								// or a later column holds a larger positive value.
								if ((values[c][maxValue[c][r]][r] == null
										|| values[c][maxValue[c][r]][r].trim().equals("")
										|| Double.valueOf(values[c][r1][r]) > Double
												.valueOf(values[c][maxValue[c][r]][r]))
										&& (originalValues[c][r1][r] != null && (Double
												.valueOf(values[c][r1][r]) > 0)))
									maxValue[c][r] = r1;
								if (Double.valueOf(originalValues[c][r1][r]) >= 0)
								{
									positiveIndices[c][pi][r] = r1;
									pi = pi + (-1);
									lastPIndex[c][r] = r1;
								}
								else
								{
									negativeIndices[c][ni][r] = r1;
									ni = ni + (-1);
									lastNIndex[c][r] = r1;
								}
							}
					}
				// cells counts down once per column, including skipped ones, so a cell lands at c
				// * columnCount + c1.
				for (int r = rowCount + (-1); r >= 0; r += -1)
				{
					int cells = columnCount * seriesCount;
					for (int c = seriesCount + (-1); c >= 0; c += -1)
					{
						// pi and ni restart for each series, so this pass reads the index arrays
						// in the same order the first pass wrote them.
						pi = columnCount - 1;
						ni = columnCount - 1;
						int l = 0;
						for (int c1 = columnCount + (-1); c1 >= 0; c1 += -1)
						{
							try
							{
								cells = cells + (-1);

								if ((originalValues[c][c1][r] != null
										&& (Double.valueOf(originalValues[c][c1][r]).doubleValue() != 0))
										&& (values[c][c1][r] != null && (Double.valueOf(values[c][c1][r])
												.doubleValue() != 0))
										&& (values[c][c1][r].trim().equals("") == false && originalValues[c][c1][r]
												.trim().equals("") == false))
								{
									int addW = valueAxis.toPixel(Double.valueOf(values[c][c1][r]).doubleValue());
									int x = areaX + (addW < minX ? addW : minX);
									// With several series, a bar sits c bar heights into its band
									// after the spacing, or is centred in the whole area when
									// there is one row. With one series it is centred in its band.
									// For example, areaHeight 400, rowCount 4, barHeight 20 and r
									// 2 give areaY + 200 + 40.
									int y = (seriesCount != 1) ? ((areaY + ((rowCount == 1) ? 
									(((areaHeight - (((barHeight) * seriesCount))) / (2)) + (c * barHeight))
											: (((areaHeight * r) / rowCount) + (c * barHeight)) + spacing))) : (areaY
											+ ((areaHeight * r) / rowCount) + (((areaHeight / rowCount) - ((barHeight) * seriesCount)) / (2 + (0 * (seriesCount + (-1))))));
									int width = addW < minX ? minX - addW : -(minX - addW);
									int tp;
									// tp is the label x. For the lowest column of its sign it is
									// the midpoint between the bar end and the baseline, and
									// otherwise the midpoint between this bar end and the next
									// lower column of the same sign. Ends at 120 and 80 give areaX
									// + 100.
									if (Double.valueOf(originalValues[c][c1][r]) >= 0)
									{
										tp =
											lastPIndex[c][r] == c1 ? areaX
													+ ((valueAxis.toPixel(Double.valueOf(values[c][c1][r])
															.doubleValue()) + minX) / 2)
													: areaX
															+ ((valueAxis.toPixel(Double.valueOf(values[c][positiveIndices[c][pi][r]][r])
																	.doubleValue()) + valueAxis.toPixel(Double
																	.valueOf(values[c][positiveIndices[c][pi - 1][r]][r])
																	.doubleValue())) / 2);
										pi = pi + (-1);
									}
									else
									{
										tp =
											lastNIndex[c][r] == c1 ? areaX
													+ ((valueAxis.toPixel(Double.valueOf(values[c][c1][r])
															.doubleValue()) + minX) / 2)
													: areaX
															+ ((valueAxis.toPixel(Double.valueOf(values[c][negativeIndices[c][ni][r]][r])
																	.doubleValue()) + valueAxis.toPixel(Double
																	.valueOf(values[c][negativeIndices[c][ni - 1][r]][r])
																	.doubleValue())) / 2);
										ni = ni + (-1);
									}
									Color color;

									// j is the row index for a single column and the column index
									// otherwise; the colour always follows the column.
									int j = (columnCount == 1) ? r : c1;

									if (columnCount == 1)
										color = new Color(colors[c1]);
									else
										color = new Color(colors[c1 % 30]);

									for (int s = 0; s < dataSet.getLabelStyle().getSize(); s++)
									{
										if (!dataSet.getLabelStyle().getCondition(s).equals(""))
										{
											dataSet.setRowIndex(c);
											dataSet.setSelectedIndex(c1);
											dataSet.setColIndex(r);
											label =
												ExpressionFormatter.evaluateCondition(
													dataSet,
													dataSet.getLabelStyle().getCondition(s),
													"String");
											if (label.equals("true"))
												color =
													new Color(
														Integer.parseInt(dataSet.getLabelStyle().getColor(s)));
										}
									}

									g.setColor(color);
									baseColors[r % 30] = g.getColor().getRGB();
									Color shadow = g.getColor().darker();
									if (depth == 1)
										shadow = background;
									ShapeDrawer.drawArrowLine(
										g,
										x,
										y,
										width,
										barHeight,
										previousMode,
										this.scale,
										gap,
										j,
										getOpacity(),
										right,
										bottom,
										shadow,

										true,
										c1 == maxValue[c][r],
										xShift,
										yShift,
										scale);

									// TOTAL NUMBER

									if (legendVisible && (c1 == ((columnCount - 1) - l)) && (mode == 1))
									{
										g.setColor(legendColor);
										// legendTitle, legendColumns and legendPosition serve as
										// the font name, style and size.
										Font f = new Font(legendTitle, legendColumns, legendPosition);
										g.setFont(f);
										FontMetrics fm = g.getFontMetrics();
										String s =
											ExpressionFormatter.format(
												Double.toString(positiveSums[r]),
												legendLabel);
										int strWidth = TextLayout2.measureWidth(g, fm, s);
										int y2 = y;
										// Centres text of height legendPosition on the bar. Size
										// 14 against barHeight 20 gives y + 3.
										if (legendPosition > barHeight)
											y2 = y - ((legendPosition - barHeight) / 2);
										else if (legendPosition < barHeight)
											y2 = y + ((barHeight - legendPosition) / 2);
										if (previousMode == 3)
											y2 = y2 - this.scale;
										TextLayout2.drawFittedText(
											g,
											s,
											(x
														+ width + (previousMode == 3 ? (this.scale + 3)
															: 4)), y2, strWidth, legendPosition, 0, 0, xShift, yShift, scale);
									}

									// This is the cell's share of the row's positive sum, taken as
									// the value times 100 divided through DecimalMath.
									String value =
										Double.toString(DecimalMath.divide(
											(Double.valueOf(originalValues[c][c1][r]).doubleValue() * 100),
											positiveSums[r]));

									dataSet.getGridRenderer().addIndexedLabel(
										tp,
										y + (barHeight / 2),
										r,
										c1,
										c,
										originalValues[c][c1][r],
										value,
										singleSeries);

									// cells counts down from columnCount * seriesCount, so one
									// series' columns do not overwrite another's.
									cellBounds[cells][r][0] = x;
									cellBounds[cells][r][1] = width;
									cellBounds[cells][r][2] = y;

									if (dataSet.isLabelsEnabled())
									{
										if (dataSet.getGridRenderer().getMode() == 0)
											value = TextLayout2.trim(Double
													.valueOf(originalValues[c][c1][r]).doubleValue());
										else
											value = TextLayout2.trim(Double.valueOf(value)
													.doubleValue());
										try
										{
											dataSet.setUseFirstSeries(singleSeries);
											dataSet.setRowIndex(c);
											dataSet.setSelectedIndex(c1);
											dataSet.setColIndex(r);
											value =
												ExpressionFormatter.format(ExpressionFormatter.evaluate(
													dataSet,
													value,
													dataSet.getLabelsText(),
													"NUMBER"), dataSet.getTitle());
										}
										catch (Exception e)
										{
										}
										
										labelTexts[cells][r] = value;
									}

								}
								else
								{
									
									if (dataSet.isLabelsEnabled())
										labelTexts[cells][r] = null;
									// Counts skipped columns so the total test above finds the
									// first drawn one.
									l = l + (1);
									continue;
								}
							}
							catch (Exception e)
							{
							}
						}

					}
				}

				// Connector lines between the bar ends of neighbouring rows

				int startX = 0;
				int endX = 0;
				int endY = 0;
				int startY = 0;

				// Connector lines need a single series, more than one row and labelsShown.
				if ((seriesCount == 1) && (rowCount > 1))
				{

					if (labelsShown)
					{
						// xPrevious starts at the baseline x of value 0, so a missing first bar
						// connects from the baseline.
						int xV0 = valueAxis.toPixel(0);
						int x0 = areaX + (xV0 < minX ? xV0 : minX);
						int[] xPrevious = new int[rowCount];
						for (int i = 0; i < rowCount; i++)
							xPrevious[i] = x0;

						for (int c = 0; c < columnCount; c++)
							for (int r = 0; r < rowCount - 1; r++)
							{
								// Lines run from the bottom edge of row r's bar end to the top
								// edge of row r+1's bar end. A missing bar falls back to the last
								// x used for that row and the band top plus spacing.
								if (cellBounds[c][r][0] > 0)
								{
									startX = cellBounds[c][r][0] + (cellBounds[c][r][1]);
									startY = cellBounds[c][r][2] + (barHeight);
								}
								else
								{
									startX = xPrevious[r];
									startY =
										(areaY + (((areaHeight * r) / rowCount))) + spacing + (barHeight);
								}
								if (cellBounds[c][r + 1][0] > 0)
								{
									endX = cellBounds[c][r + 1][0] + (cellBounds[c][r + 1][1]);
									endY = cellBounds[c][r + 1][2];
								}
								else
								{
									endX = xPrevious[r + 1];
									endY = (areaY + (((areaHeight * (r + 1)) / rowCount))) + spacing;
								}

								xPrevious[r] = startX;
								xPrevious[r + 1] = endX;
								Color lineColor;
								// Hover index 0 colours the line by column, and otherwise the grid
								// colour is used.
								if (getHoverIndex() == 0)
									lineColor = new Color(colors[c % 30]);
								else
									lineColor = getGridColor();
								ShapeDrawer.drawPaintedLine(
									g,
									startX,
									startY,
									endX,
									endY,
									tickCount,
									labelSize,
									lineColor,
									xShift,
									yShift,
									scale);
							}
					}
				}
				break;
			default :
				break;
		}

	}

	@Override
	public final void drawWithContext(
		Graphics g,
		int xShift,
		int yShift,
		double scale,
		ReportGroup context,
		boolean showLabel)
	{
		// Only SVG output gets hit areas; other Graphics targets are ignored.
		if (g instanceof SvgGraphics)
		{
			int x = 0, y = 0, barWidth = 0;
			String title, label;
			label = title = "";
			SvgGraphics svgGraphics = (SvgGraphics) g;
			if (cellBounds != null)
			{
				for (int i = 0; i < cellBounds.length; i++)
					if (cellBounds[i] != null)
					{
						for (int j = 0; j < cellBounds[i].length; j++)
						{
							// The shifts are added before the whole rectangle is multiplied by
							// scale, so they are scaled too. Cells without a bar still add a
							// zero-sized area.
							x = cellBounds[i][j][0] + xShift;
							y = cellBounds[i][j][2] + yShift;
							barWidth = cellBounds[i][j][1];
							// The title is only evaluated when a report group is given, with the
							// cell selected on the data set first.
							if (context != null)
							{
								dataSet.setSelectedIndex(i);
								dataSet.setColIndex(j);
								title =
									ChartFormulaEvaluator.evaluateWithText(
										dataSet.getViewer().reportForm,
										dataSet,
										context,
										"String");
							}
							// The label may be null for cells skipped while labels were enabled.
							if (showLabel)
								label = labelTexts[i][j];
							Rectangle2D bounds =
								new Rectangle2D.Double(
									x * scale,
									y * scale,
									barWidth * scale,
									barHeight * scale).getBounds2D();
							svgGraphics.addArea(bounds, title, label);
						}
					}
			}
		}
	}
}
