/*
 * Draws bar charts in one of three layouts picked by mode. Mode 0 places bars side by side in each
 * row. Modes 1 and 2 draw per-series stacked segments, and mode 1 can also print a row sum. Mode 3
 * draws projected 3D boxes on the axis plane. Cell values are read as strings from values and
 * originalValues, indexed [series][column][row]. For each drawn bar, draw records the x, top and
 * height in positions and the label text in labels, and registers a value marker with the data
 * set's grid renderer. drawWithContext later turns the stored rectangles into SVG areas, so it
 * relies on draw having run first. Expression evaluation reads a cursor (selected index, column
 * index, row index) on the data set, so the code sets that cursor right before each evaluate call.
 */
package app.chart2;

import app.chart.Axis;
import app.chart.ChartComponent;
import app.chart.ChartStyle;
import app.chart.expression.ChartFormulaEvaluator;
import app.chart.ExpressionFormatter;
import app.draw.DecimalMath;
import app.draw.LeastSquaresFit;
import app.draw.ShapeDrawer;
import app.draw.TextLayout2;
import app.render.ReportGroup;
import app.svg.SvgGraphics;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

public class BarRenderer extends Graph {
	/**
	 * Per slot, per row, the [x, top, height] of the drawn bar. The slot is the column in
	 * single-series mode, activeIndex otherwise, and a stack slot in modes 1 and 2. The array is
	 * rebuilt on every draw.
	 */
	int positions[][][];
	/**
	 * Label text matching positions slot for slot. Entries are set to "" before drawing and become
	 * null for empty cells when labels are enabled.
	 */
	String labels[][];
	/**
	 * Bar width worked out by the last draw. drawWithContext reuses it as the width of every SVG
	 * area.
	 */
	int barWidth;
	/**
	 * Copied from the data set on each draw. The value 3 shifts markers and sum text by scale, and
	 * in mode 0 it can re-lay out stacked bars.
	 */
	int previousMode;

	public BarRenderer(int type, ChartComponent dataSet) {
		super(type, dataSet);
	}

	public BarRenderer(int type, int mode, ChartComponent dataSet) {
		super(type, mode, dataSet);
	}

	/**
	 * Every setting goes straight to Graph; this class adds no state of its own here.
	 */
	public BarRenderer(int type, int mode, int left, int top, int right,
			int bottom, int pointSize, int lineWidth, int gap, boolean rounded, boolean ready, boolean showLabels, ChartComponent dataSet) {
		super(type, mode, left, top, right, bottom, pointSize, lineWidth, gap, rounded, ready, showLabels, dataSet);
	}

	/**
	 * Lays out and paints the bars for the current mode, then fills positions, labels and barWidth
	 * and registers markers with the grid renderer. Cells that fail to parse are skipped by
	 * per-cell catch blocks, so a bad cell does not stop the rest of the chart.
	 */
	@Override
	public final void draw(Graphics g, int offsetx, int offsety, double scale) {
		// Copies the render area into the inherited area fields. Mode 3 later overwrites areaWidth
		// and areaHeight, and it overwrites areaX and areaY for each box.
		Rectangle rect = this.dataSet.getRenderArea();
		this.areaX = rect.x;
		this.areaY = rect.y;
		areaWidth = rect.width;
		this.areaHeight = rect.height;
		
		int count = 0, top = 0;
		// Uses axis 2 only for multi-series data whose data set is included; otherwise it uses
		// axis 1.
		Axis axis = singleSeries == false && this.dataSet.isIncluded()? this.dataSet.getMarkerRenderer().getAxis(2) : this.dataSet.getMarkerRenderer().getAxis(1);
		// When a secondary chart shares single-series data and bars are not stacked, one column is
		// taken out of the bar count. For example, 4 columns and 5 rows give 15 points.
		if (secondaryType != -1 && !stacked && singleSeries) pointCount = (columnCount-1)*rowCount;
		
		String calculated = "";
		// In single-series mode there are columnCount*seriesCount slots; otherwise there are
		// activeIndex+1 slots, so index activeIndex is valid. The loop below clears only the first
		// columnCount (or activeIndex+1) slots; any later slots keep Java's defaults of zeros and
		// null labels.
		positions = new int[singleSeries ? columnCount*this.seriesCount : activeIndex+1][rowCount][3];
		labels = new String[singleSeries ? columnCount*this.seriesCount : activeIndex+1][rowCount];
		for (int i = 0; i < (singleSeries ? columnCount : activeIndex+1); i++) {
			for (int j = 0; j < rowCount; j++) {
				labels[i][j] = "";
				for (int k = 0; k < 3; k++)
					positions[i][j][k] = 0;
			}
		}
		// baseline of the bars on the axis
		int axisLength = axis.getAxisLength();

		previousMode = this.dataSet.getPreviousMode();
		
		// Single-series data resets the main label list, and other data resets the extra list.
		// Both are sized rowCount*columnCount*seriesCount.
		if (singleSeries)
			this.dataSet.getGridRenderer().resetLabels(rowCount*columnCount*this.seriesCount);
		else {
			this.dataSet.getGridRenderer().resetExtraLabels(rowCount*columnCount*this.seriesCount);
		}
		switch (mode) {
			case 0: {
				// Stacked multi-series charts count the points of the first series element;
				// otherwise pointCount is used. Then the counts of elements from index 2 whose
				// selected column is in range are subtracted.
				int _pointCount = stacked && !singleSeries? this.dataSet.getSeriesElements()[0].getPointCount() : pointCount;
				if (this.dataSet.getSeriesElements().length > 2) {
					for (int i = 2; i < this.dataSet.getSeriesElements().length; i++) {
						if (this.dataSet.getSeriesElements()[i].getSelectedColumn() < this.dataSet.getSeriesNames().length)
							_pointCount-=this.dataSet.getSeriesElements()[i].getPointCount();
					}
				}
				barWidth = stacked && !singleSeries? this.dataSet.getSeriesElements()[0].getLeft() : left;
				// relative is the gap between bars, and it is 0 when there is a single column.
				int relative = columnCount == 1? 0 : stacked && !singleSeries? this.dataSet.getSeriesElements()[0].getTop() : this.top;
				// bar width and spacing
				int spacing, freeSpace = (areaWidth - relative - (rowCount*relative) - barWidth*_pointCount)/(_pointCount+1);
				// without room for spacing the bars take the whole width
				spacing = freeSpace <= 0? 0 : freeSpace;
				// With no gap the bars share the full width, which needs a positive _pointCount.
				// spacing is 0 here, so this reduces to areaWidth/_pointCount.
				if (freeSpace<=0) barWidth = (areaWidth - ((rowCount+1)*spacing))/_pointCount;
				// Keeps at least a one-pixel bar when the width division rounds down to zero.
				if (barWidth <= 0) barWidth = 1;
				// Bars inside a group are only spaced apart when labels are shown.
				int groupSpacing = !showLabels? 0 : spacing;
				int groupOffset;
				int chartIndex = 1;
				// number of series drawn by other charts
				if (this.dataSet.getSeriesElements().length > 2) {
					// Starts from the number of series elements after the first. Elements whose
					// selected column is at or past the last name index are then counted; all of
					// them except one are subtracted, and one more is subtracted when the previous
					// index also points there.
					chartIndex = this.dataSet.getSeriesElements().length-1;
					int display = 0;
					for (int i = 0; i < this.dataSet.getSeriesElements().length; i++) {
						if (this.dataSet.getSeriesElements()[i].getSelectedColumn() >= this.dataSet.getSeriesNames().length-1)
							display++;
					}
					if (display >= 1) {
						chartIndex-=display-1;
						if (this.dataSet.getPreviousIndex() >= this.dataSet.getSeriesNames().length-1)
							chartIndex--;
					}
				}
				// offset of the bar group inside each row
				if ((!stacked) && (secondaryType != -1)) {
					if (singleSeries && (secondaryType != -1))
						groupOffset = (areaWidth/rowCount - (groupSpacing+barWidth)*(columnCount-chartIndex) + groupSpacing)/2;
					else
						groupOffset = (areaWidth/rowCount - (groupSpacing+barWidth)*columnCount + groupSpacing)/2;
				} else
					groupOffset = (areaWidth/rowCount - (groupSpacing+barWidth)*this.dataSet.getSeriesNames().length + groupSpacing)/2;
				// For stacked bars in previous mode 3, the group offset is raised to at least
				// scale, and spacing is dropped so the bars fill the rest. Example: areaWidth 600,
				// rowCount 4, scale 6 and 8 points give (600-30)/8 = 71 px bars.
				if (previousMode == 3 && groupOffset < this.scale && stacked) {
					groupOffset = this.scale;
					groupSpacing = 0;
					barWidth = (areaWidth - ((rowCount+1)*groupOffset))/_pointCount;
				}
				int labelCount;
				for (int i = 0; i < rowCount; i++) {
					labelCount = 0;
					// emptyCounts holds the number of empty cells in each row. It decides below
					// whether bars are packed.
					int emptyCount = emptyCounts[i];
					count = 0;
					for (int j = 0; j < columnCount; j++) {
						// Any exception, such as a cell that does not parse, abandons only this
						// cell through the empty catch at the end.
						try {
							int selectedColumn = 0;
							// empty cells are not drawn but keep their place
							if (singleSeries && (this.values[0][j][i] == null || this.originalValues[0][j][i] == null ||this.values[0][j][i].trim().equals("") || this.originalValues[0][j][i].trim().equals(""))) {
								if (this.dataSet.isLabelsEnabled())
									labels[j][i] = null;
								// An empty active column still counts as drawn elsewhere, so with
								// a secondary chart it shifts later columns left.
								if (j == activeIndex) {
									selectedColumn = 1;
									if ((secondaryType != -1) && singleSeries)
										labelCount++;
								}
							} else {
								// Marks this column when any series element from index 1 selects
								// it. Selections past the last name are clamped to the last name
								// index.
								for (int k = 1; k < this.dataSet.getSeriesElements().length; k++) {
									if (this.dataSet.getSeriesElements()[k] != null) {
										int column = this.dataSet.getSeriesElements()[k].getSelectedColumn();
										if (column >= this.dataSet.getSeriesNames().length)
											column = this.dataSet.getSeriesNames().length-1;
										if (column == j)
											selectedColumn = 1;
									}
								}
								if (j == activeIndex) {
									selectedColumn = 1;
								}
								// Pixel of the bar's value end on the axis, measured from areaY.
								int valuePixel = axis.toPixel((Double.valueOf(values[0][j][i])).doubleValue());
								int barX = 0;
								// stacked columns occupy only one spot
								if (stacked && !singleSeries) {
									int lastSeriesIndex = this.dataSet.getSeriesNames().length-1;
									int firstEmptyCount = this.dataSet.getSeriesElements()[0].emptyCounts[i];
									// When the first series has empty cells, the stack moves half
									// a bar step per empty cell and one full step per remaining
									// series.
									if (this.dataSet.isVisible() && firstEmptyCount > 0) {
										barX = areaX+(((areaWidth*i/rowCount)))+(groupSpacing+barWidth)/2*firstEmptyCount+(groupSpacing+barWidth)*(lastSeriesIndex-firstEmptyCount)+groupOffset;
									} else {
										barX = areaX+(((areaWidth*i/rowCount)))+(groupSpacing+barWidth)*(this.dataSet.getSeriesNames().length-1)+groupOffset;
									}
								} else {
									// columns drawn by another chart are skipped
									if ((secondaryType != -1) && singleSeries && (selectedColumn == 1)) {
										labelCount++;
										continue;
									} else {
										// With empty cells in this row, bars are placed by count
										// (bars drawn so far) instead of j, so there are no holes.
										// The group also shifts right by half a step per empty
										// cell, less the empties found in the active and other
										// selected columns. Example: groupSpacing 10, barWidth 20,
										// emptyCount 2 and index 0 move the start by 30 px.
										if (this.dataSet.isVisible() && emptyCount > 0) {
											int index = 0;
											if (this.dataSet.getSeriesIndex() != -1) {
												String value = values[0][activeIndex][i];
												String value2 = this.originalValues[0][activeIndex][i];
												if (value == null || value2 == null || value.trim().equals("") || value2.trim().equals(""))
													index++;
												
												if (this.dataSet.getSeriesElements().length >= 2) {
													for (int k = 2; k < this.dataSet.getSeriesElements().length; k++) {
														if (this.dataSet.getSeriesElements()[k] != null) {
															int selectedColumn2 = this.dataSet.getSeriesElements()[k].getSelectedColumn();
															if (selectedColumn2 >= this.dataSet.getSeriesNames().length)
																selectedColumn2 = this.dataSet.getSeriesNames().length-1;
															String value1 = values[0][selectedColumn2][i];
															value2 = this.originalValues[0][selectedColumn2][i];
															if (value1 == null || value2 == null || value1.trim().equals("") || value2.trim().equals(""))
																index++;
														}
													}
												}
											}

											int start;
											if (this.dataSet.getSeriesIndex() != 1 && this.dataSet.getSeriesIndex() != 3)
												start = this.areaX+(groupSpacing+barWidth)/2*(emptyCount-index);
											else
												start = this.areaX+(groupSpacing+barWidth)/2*emptyCount;
											barX = start+((areaWidth*i/rowCount))+(groupSpacing+barWidth)*count+groupOffset;
											count++;
										} else {
											// Subtracting labelCount closes the gaps left by
											// columns that the secondary chart draws.
											barX = (areaX+(((areaWidth*i/rowCount))+(groupSpacing+barWidth)*(j-labelCount)+groupOffset));
										}
									}
								}
								// The smaller of the value pixel and the baseline is the upper
								// edge, so the rectangle always starts at its top.
								int barTop = areaY+(valuePixel < axisLength? valuePixel : axisLength);
								// bar height, negative values grow downwards
								int barHeight = valuePixel < axisLength? axisLength-valuePixel : -(axisLength - valuePixel);
								int index  = 0;
								int indexOffset = 0;
								// Highlighted charts colour by column j and others by row i, both
								// from a 30-entry palette taken modulo 30.
								if (this.dataSet.isHighlighted()) {
									g.setColor(columnCount == 1 &&
											singleSeries && (secondaryType == -1)? new Color(colors[0]) :
												new Color(colors[(j)%30]));
									// indexOffset is 0 here, so for a lone single-series column
									// the style index is 0.
									index = columnCount == 1 && singleSeries && (secondaryType == -1)? indexOffset : j;
								} else {
									index = i;
									g.setColor(new Color(colors[(i)%30]));
								}
								// When bars are not stacked and share the secondary type, every
								// bar takes the first colour and index 0.
								if (!stacked && chartType == secondaryType) {
									index = indexOffset;
									g.setColor(new Color(colors[(indexOffset)%30]));
								}
								// Each non-empty condition is evaluated with the cursor at column
								// j and row i. A later condition that is true overrides the colour
								// set by an earlier one.
								for (int k = 0; k < this.dataSet.getLabelStyle().getSize(); k++) {
									if (!this.dataSet.getLabelStyle().getCondition(k).equals("")) {
										this.dataSet.setSelectedIndex(j);
										this.dataSet.setColIndex(i);
										label = ExpressionFormatter.evaluateCondition(this.dataSet, this.dataSet.getLabelStyle().getCondition(k), "String");
										if (label.equals("true"))
											g.setColor(new Color(Integer.parseInt(this.dataSet.getLabelStyle().getColor(k))));
									}
								}
								// Keeps the final colour per row. setDataIndexes receives the
								// whole array after all rows are drawn.
								baseColors[i%30] = g.getColor().getRGB();
								Color shadowColor = g.getColor().darker();
								// Depth 1 draws the shadow in the background colour instead of a
								// darker shade of the bar.
								if (depth == 1)
									shadowColor = background;
								ShapeDrawer.drawArrowLine(g, barX, barTop, barWidth, barHeight, previousMode, this.scale, gap, index, getOpacity(), right, bottom, shadowColor, true, true, offsetx, offsety, scale);
								// Stores the rectangle for drawWithContext, in slot j for
								// single-series data and slot activeIndex otherwise.
								positions[singleSeries ? j : activeIndex][i][0] = barX;
								positions[singleSeries ? j : activeIndex][i][1] = barTop;
								positions[singleSeries ? j : activeIndex][i][2] = barHeight;
								int x1 = 0, y1 = 0;
								// Centred markers sit halfway along the bar. For a positive value,
								// valuePixel is the top, so half the height is added; for a
								// negative value, valuePixel is the bottom, so half the height is
								// subtracted.
								if (this.dataSet.getGridRenderer().getPosition() == ChartStyle.POSITION_CENTER) {
									x1 = barX + barWidth / 2;
									y1 = areaY + valuePixel + (Double.valueOf(this.originalValues[0][j][i]).doubleValue() > 0? barHeight/2 : -barHeight/2);
								} else {
									// Otherwise the marker sits at the value end. In previous mode
									// 3, positive values move right and up by scale.
									x1 = previousMode == 3? (Double.valueOf(this.originalValues[0][j][i]).doubleValue() > 0? barX + barWidth / 2 + this.scale  :  barX + barWidth / 2) : barX + barWidth / 2;
									y1 = previousMode == 3? (Double.valueOf(this.originalValues[0][j][i]).doubleValue() > 0? areaY+valuePixel-this.scale : areaY+valuePixel) : areaY+valuePixel;
								}
								// register the value marker
								if (singleSeries) {
									// Percentage of the row's positive sum for highlighted
									// multi-column charts, and otherwise the first column's share
									// of totals[0]. Example: 25 out of a row sum of 200 gives
									// 12.5.
									calculated = (columnCount != 1 && this.dataSet.isHighlighted())? Double.toString(DecimalMath.divide(Double.valueOf(this.originalValues[0][j][i]).doubleValue() * 100, positiveSums[i])) : Double.toString(DecimalMath.divide(Double.valueOf(this.originalValues[0][0][i]).doubleValue() * 100, totals[0]));
									this.dataSet.getGridRenderer().addLabel(x1, y1, i, j, this.originalValues[0][j][i], calculated, singleSeries);
								} else {
									// The extra label always shows the active column's original
									// value.
									this.dataSet.getGridRenderer().addExtraLabel(x1, y1, i, this.dataSet.getPreviousIndex(), this.originalValues[0][activeIndex][i], singleSeries);
								}
								if (this.dataSet.isLabelsEnabled()) {
									// Uses the percentage when the grid renderer's mode is not 0
									// and the data is single-series; otherwise it uses the raw
									// value, trimmed by TextLayout2.
									String calculated2 = this.dataSet.getGridRenderer().getMode() != 0 && singleSeries ? TextLayout2.trim(Double.valueOf(calculated).doubleValue()) : TextLayout2.trim(Double.valueOf(this.originalValues[0][singleSeries? j : activeIndex][i]).doubleValue());
									try {
										// The cursor must be set before evaluate. If formatting
										// fails, the trimmed number is used as the label.
										this.dataSet.setUseFirstSeries(singleSeries);
										this.dataSet.setSelectedIndex(singleSeries ? j : activeIndex);
										this.dataSet.setColIndex(i);
										labels[singleSeries? j : activeIndex][i] = ExpressionFormatter.format(ExpressionFormatter.evaluate(this.dataSet, calculated2, this.dataSet.getLabelsText(), "NUMBER"), this.dataSet.getTitle());
									} catch (Exception e) {
										labels[singleSeries? j : activeIndex][i] = calculated2;
									}
								}
							}
						} catch (Exception e) {}
					}
				}
				this.dataSet.setDataIndexes(baseColors);
				
				// A trend line is drawn only for a single column over at least two rows with chart
				// type 2.
				if (showTrendLine && rowCount > 1 && columnCount == 1 && this.dataSet.getChartType() == 2) {
					double createXi[] = new double[rowCount];
		            double createYi[] = new double[rowCount];
		            int n = 0;
		            for(int i = 0; i < rowCount; i++) {
		            	// Rows of the first column that do not parse as a number are left out
		            	// of the fit.
		            	try {
		            		createYi[n] = Double.valueOf(values[0][0][i]);
		            		createXi[n] = i+1;
		            		n++;
		            	} catch (Exception e) {}
		            }
		            // A fit needs at least two parsed points, and copyOf cuts off the unused tail
		            // of the arrays.
		            if (n > 1) {
		            LeastSquaresFit fit = new LeastSquaresFit(n, Arrays.copyOf(createXi, n), Arrays.copyOf(createYi, n));
		            double coefficients[] = fit.solve(); 
		            // The line is evaluated as coefficients[1]*x + coefficients[0] at x = 1 and at
		            // x = rowCount, matching the 1-based x values used in the fit.
		            int y1 = areaY + axis.toPixel(coefficients[1]*1.0 + coefficients[0]);
		            int y2 = areaY + axis.toPixel(coefficients[1]*rowCount + coefficients[0]);
		            // The end points sit at the centre of the bar position of the first row and of
		            // the last row.
		            int x1 = (this.areaX)+((areaWidth*0/rowCount))+groupOffset+barWidth/2;
		            int x2 = (this.areaX)+((areaWidth*(rowCount-1)/rowCount))+groupOffset+barWidth/2;
		            g.setColor(trendColor);
		        	ShapeDrawer.drawThickLine(g, x1, y1, x2, y2, trendWidth, trendStyle, offsetx, offsety, scale);
		            }
				}
			}
			break;
			case 1:
			case 2: {
				// Example: areaWidth 600, rowCount 5, seriesCount 4 and left 40 need 800 px, so
				// the bars are narrowed to 600/5/4 = 30.
				barWidth = left;
				if (areaWidth - barWidth*rowCount*this.seriesCount < 0) {
					// Bars that would overflow are narrowed so each series group fits one row slot.
					barWidth = (areaWidth/rowCount/this.seriesCount);
					if (barWidth <= 0) barWidth = 1;
				}
				// Centres the bars of all series inside a row slot. With 30 px bars, four series
				// and 120 px slots, the offset is 0.
				int groupOffset = this.seriesCount > 1? ((areaWidth/rowCount)-(barWidth*this.seriesCount))/2 : ((areaWidth/rowCount)-(barWidth))/2;
				// positive is the column with the largest positive value per series and row.
				// indexesPositive and indexesNegative hold the column indexes of each sign, filled
				// downward from columnCount-1. lastPositive and lastNegative end at the lowest
				// column of each sign.
				int positive[][] = new int[this.seriesCount][rowCount];
				int indexesPositive[][][] = new int[this.seriesCount][columnCount][rowCount];
				int indexesNegative[][][] = new int[this.seriesCount][columnCount][rowCount];
				int topPositive = 0, topNegative = 0;
				int lastPositive[][] = new int[this.seriesCount][rowCount];
				int lastNegative[][] = new int[this.seriesCount][rowCount];
				for (int i = 0; i < rowCount; i++) {
					for (int j = this.seriesCount-1; j >= 0; j--) {
						positive[j][i] = 0;
						int valuePositive = columnCount-1;
						int valueNegative = columnCount-1;
						// separate positive and negative values and find the largest one
						for (int k = columnCount-1; k >= 0; k--) {
							// In single-series data the active column is never stacked.
							if (!singleSeries || k != activeIndex) {
								// Only non-zero, non-blank cells count. The values read through
								// parseOrZero turn unparseable text into 0, so such text is also
								// left out.
								if (originalValues[j][k][i] != null && originalValues[j][k][i] != "" && parseOrZero(originalValues[j][k][i]) != 0 && values[j][k][i] != null && parseOrZero(values[j][k][i]) != 0 && !values[j][k][i].trim().equals("") && !originalValues[j][k][i].trim().equals("")) {
									if ((Double.valueOf(values[j][k][i]) > parseOrZero(values[j][positive[j][i]][i])) && (originalValues[j][k][i] != null) && Double.valueOf(values[j][k][i]) > 0)
										positive[j][i] = k;
									// Zero is already excluded, so this branch holds strictly
									// positive original values.
									if (Double.valueOf(this.originalValues[j][k][i]) >= 0) {
										indexesPositive[j][valuePositive][i] = k;
										valuePositive--;
										lastPositive[j][i] = k;
									} else {
										indexesNegative[j][valueNegative][i] = k;
										valueNegative--;
										lastNegative[j][i] = k;
									}
								}
							}
						}
					}
				}
				for (int i = 0; i < rowCount; i++) {
					// slot gives each drawn (series, column) pair its own row in positions and
					// labels. It drops by one per visited cell, so the slot is
					// (seriesCount-1-j)*columnCount + k. For 2 series of 3 columns, series 0
					// column 2 lands in slot 5 and series 1 column 0 in slot 0.
					int slot = columnCount*this.seriesCount;
					for (int j = 0; j < this.seriesCount; j++) {
						int indexPositive2 = columnCount-1;
						int indexNegative2 = columnCount-1;
						int labelIndex = 0;
						for (int k = columnCount-1; k >= 0; k--) {
							try {
								// The active column is skipped before slot is decremented, so it
								// takes no slot.
								if (singleSeries && k == activeIndex) continue;
								slot--;
								// Zero or blank cells are not drawn. labelIndex counts them, so
								// the sum text goes to the topmost drawn column.
								if ((originalValues[j][k][i] != null) && (Double.valueOf(originalValues[j][k][i]).doubleValue() != 0) && (values[j][k][i] != null) && (Double.valueOf(values[j][k][i]).doubleValue() != 0) && !values[j][k][i].trim().equals("") && !originalValues[j][k][i].trim().equals("")) {
									int valuePixel = axis.toPixel((Double.valueOf(values[j][k][i])).doubleValue());
									// Every column of series j gets the same x, so its segments
									// share one bar position. A single row centres the series bars
									// in the whole area.
									int x = rowCount == 1? (areaX+(((areaWidth-(barWidth*this.seriesCount))/2)+j*barWidth)) : (areaX+(((areaWidth*i/rowCount))+(j*barWidth))+groupOffset);
									int y = areaY + (valuePixel < axisLength? valuePixel : axisLength);
									int segmentHeight = valuePixel < axisLength? axisLength-valuePixel : -(axisLength - valuePixel);
									int markerY = 0;
									// vertical centre of the segment for the value marker
									if (Double.valueOf(this.originalValues[j][k][i]) >= 0) {
										markerY = lastPositive[j][i] == k? areaY+((axis.toPixel((Double.valueOf(values[j][k][i])).doubleValue())+axisLength)/2) : areaY+((axis.toPixel((Double.valueOf(values[j][indexesPositive[j][indexPositive2][i]][i])).doubleValue())+axis.toPixel((Double.valueOf(values[j][indexesPositive[j][indexPositive2-1][i]][i])).doubleValue()))/2);
										indexPositive2--;
									}  else {
										markerY = lastNegative[j][i] == k? areaY+((axis.toPixel((Double.valueOf(values[j][k][i])).doubleValue())+axisLength)/2) : areaY+((axis.toPixel((Double.valueOf(values[j][indexesNegative[j][indexNegative2][i]][i])).doubleValue())+axis.toPixel((Double.valueOf(values[j][indexesNegative[j][indexNegative2-1][i]][i])).doubleValue()))/2);
										indexNegative2--;
									}
									// A lone single-series column uses the row as its style index;
									// otherwise it uses the column.
									int colorIndex = columnCount == 1 && singleSeries && (secondaryType == -1)? i : k;
									g.setColor(columnCount == 1 && singleSeries && (secondaryType == -1)? new Color(colors[k]) : new Color(colors[(k)%30]));
									for (int h = 0; h < this.dataSet.getLabelStyle().getSize(); h++) {
										if (!this.dataSet.getLabelStyle().getCondition(h).equals("")) {
											this.dataSet.setSelectedIndex(k);
											this.dataSet.setColIndex(i);
											label = ExpressionFormatter.evaluateCondition(this.dataSet, this.dataSet.getLabelStyle().getCondition(h), "String");
											if (label.equals("true"))
												g.setColor(new Color(Integer.parseInt(this.dataSet.getLabelStyle().getColor(h))));
										}
									}
									baseColors[i%30] = g.getColor().getRGB();
									Color shadowColor = g.getColor().darker();
									if (depth == 1)
										shadowColor = background;
									// The flag argument is true only for the segment holding the
									// largest positive value of this series and row.
									ShapeDrawer.drawArrowLine(g, x, y, barWidth, segmentHeight, previousMode, this.scale, gap, colorIndex, getOpacity(), right, bottom, shadowColor, k == positive[j][i], true, offsetx, offsety, scale);
									// sum above the topmost segment of a stacked column
									if (legendVisible && k == columnCount-1-labelIndex && mode == 1) {
										g.setColor(legendColor);
										// The font is built with legendTitle as the name,
										// legendColumns as the style and legendPosition as the
										// size. The size is reused below to lift the text above
										// the bar.
										g.setFont(new Font(legendTitle, legendColumns, legendPosition));
										String sumText = ExpressionFormatter.format(Double.toString(positiveSums[i]), legendLabel);
										int textWidth = TextLayout2.measureWidth(g,g.getFontMetrics(),sumText);
										// Centres the text over the bar. Example: 50 px of text
										// over a 30 px bar starts 10 px left of x.
										int x0 = x;
										if ((textWidth) > barWidth)
											x0 = x - ((textWidth)-barWidth)/2;
										else if ((textWidth) < barWidth)
											x0 = x + (barWidth-(textWidth))/2;
										if (previousMode == 3)
											x0 = x0 + this.scale;
										// The baseline sits above the segment top by the font size
										// plus 4, or plus scale+2 in previous mode 3.
										TextLayout2.drawFittedText(g, sumText, x0,
											y - (legendPosition+(previousMode == 3? (this.scale+2) : 4)),
											textWidth, legendPosition, 1, 0, offsetx, offsety, scale);
									}
									// The segment's share of the row's positive sum, as a
									// percentage.
									String calculated2 = Double.toString(DecimalMath.divide(Double.valueOf(this.originalValues[j][k][i]).doubleValue() * 100, positiveSums[i]));
									this.dataSet.getGridRenderer().addIndexedLabel(x + barWidth / 2, markerY, i, k, j, this.originalValues[j][k][i], calculated2, singleSeries);
									positions[slot][i][0] = x;
									positions[slot][i][1] = y;
									positions[slot][i][2] = segmentHeight;
									// Grid renderer mode 0 shows the raw value; any other mode
									// shows the percentage. This branch does not test
									// singleSeries.
									String calculated3 = this.dataSet.getGridRenderer().getMode() == 0 ? TextLayout2.trim(Double.valueOf(this.originalValues[j][k][i]).doubleValue()) : TextLayout2.trim(Double.valueOf(calculated2).doubleValue());
									try {
										this.dataSet.setUseFirstSeries(singleSeries);
										this.dataSet.setRowIndex(j);
										this.dataSet.setSelectedIndex(k);
										this.dataSet.setColIndex(i);
										labels[slot][i] = ExpressionFormatter.format(ExpressionFormatter.evaluate(this.dataSet, calculated3, this.dataSet.getLabelsText(), "NUMBER"), this.dataSet.getTitle());
									} catch (Exception e) {
										labels[slot][i] = calculated3;
									}
								} else {
									// For blank cells the label is cleared at index k, the column,
									// not at the slot.
									if (this.dataSet.isLabelsEnabled())
										labels[k][i] = null;
									labelIndex++;
								}
							} catch (Exception e) {}
						}
					}
				}

				// connecting lines between neighbouring bars
				if (this.seriesCount == 1 && rowCount > 1 && labelsShown) {
					// The pixel of zero on the axis, clamped to the axis length, is the baseline
					// of rows without a bar.
					int r = axis.toPixel(0.0);
					int baseline = areaY + (r < axisLength? r : axisLength);
					// Holds the last y used for each row, starting at the baseline, so a missing
					// bar joins at floor level.
					int yValues2[] = new int[rowCount];
					for (int i = 0; i < rowCount; i++)
						yValues2[i] = baseline;
					// For each column, joins the right edge of the bar in row k to the left edge
					// of the bar in row k+1. A stored x of 0 means no bar, so the slot position
					// and baseline are used instead.
					for (int i = 0; i < columnCount; i++) {
						for (int k = 0; k < rowCount-1; k++) {
							int x1, y1, x2, y2;
							if (positions[i][k][0] > 0) {
								x1 = positions[i][k][0]+barWidth;
								y1 = positions[i][k][1];
							} else {
								x1 = areaX+((areaWidth*k/rowCount))+groupOffset+barWidth;
								y1 = yValues2[k];
							}
							if (positions[i][k+1][0] > 0) {
								x2 = positions[i][k+1][0];
								y2 = positions[i][k+1][1];
							} else {
								x2 = areaX+((areaWidth*(k+1)/rowCount))+groupOffset;
								y2 = yValues2[k+1];
							}
							yValues2[k] = y1;
							yValues2[k+1] = y2;
							// Uses the column's palette colour when getHoverIndex returns 0, and
							// the grid colour otherwise.
							Color c = getHoverIndex() == 0 ? new Color(colors[i % 30]) : getGridColor();
							ShapeDrawer.drawPaintedLine(g, x1, y1, x2, y2, tickCount, labelSize, c, offsetx, offsety, scale);
						}
					}
				}
				break;
			}
			case 3: {
				// the boxes are laid out on the projected axis plane
				areaWidth = Math.abs((int)axis.getPoints()[6].x-(int)axis.getPoints()[1].x);
				this.areaHeight = Math.abs((int)axis.getPoints()[1].y-(int)axis.getPoints()[3].y);
				// width is the depth of each box, starting at 10 px. It shrinks when the space
				// left across the columns is smaller. Example: areaHeight 100 and 4 columns leave
				// 60 px, so 10 is kept.
				int width = 10;
				barWidth = stacked && !singleSeries? this.dataSet.getSeriesElements()[0].getLeft() : left;
				int relative = areaWidth - barWidth*rowCount;
				int column = this.areaHeight - width*columnCount;
				if (width > column) {
					width = column;
					column = this.areaHeight - width*columnCount;
				}
				// without space left the box sizes fill the whole area
				if (relative <= 0) {
					relative = 0;
					// Example: areaWidth 300, rowCount 10 and barWidth 40 leave -100 px, so the
					// boxes become 300/11 = 27 px wide.
					barWidth = areaWidth / (rowCount+1);
				}
				if (column <= 0) {
					column = 0;
					width = this.areaHeight / (columnCount+1);
				}
				if (barWidth < 0) barWidth = 1;
				if (width < 0) width = 1;
				// offset of each box inside its cell
				int localleft1 = (areaWidth/rowCount - (relative+barWidth)+relative)/2;
				int localleft2 = (this.areaHeight/columnCount - (column+width)+column)/2;
				int xValues[] = new int[8];
				int yValues[] = new int[8];
				for (int h = 0; h < rowCount; h++) {
					// Columns are visited from the last to the first, so column 0 is painted last
					// and covers the others where they overlap.
					for (int j = columnCount-1; j >= 0 ; j--) {
						try {
							if ((values[0][j][h] != null) && (originalValues[0][j][h] != null) && !values[0][j][h].trim().equals("") && !originalValues[0][j][h].trim().equals("")) {
								int xValuesO[] = new int[4];
								int yValuesO[] = new int[4];
								// base points of the four axis edges
								xValuesO[0] = axis.projectX((int)axis.getPoints()[1].x, (int)axis.getPoints()[1].y, (int)axis.getPoints()[0].x, (int)axis.getPoints()[0].y, axisLength);
								xValuesO[1] = axis.projectX((int)axis.getPoints()[6].x, (int)axis.getPoints()[6].y, (int)axis.getPoints()[7].x, (int)axis.getPoints()[7].y, (int)axis.getPoints()[6].y-((int)axis.getPoints()[1].y-axisLength));
								xValuesO[2] = axis.projectX((int)axis.getPoints()[3].x, (int)axis.getPoints()[3].y, (int)axis.getPoints()[2].x, (int)axis.getPoints()[2].y, (int)axis.getPoints()[3].y-((int)axis.getPoints()[1].y-axisLength));
								xValuesO[3] = axis.projectX((int)axis.getPoints()[5].x, (int)axis.getPoints()[5].y, (int)axis.getPoints()[4].x, (int)axis.getPoints()[4].y, (int)axis.getPoints()[5].y-((int)axis.getPoints()[1].y-axisLength));
								yValuesO[0] = axisLength;
								yValuesO[1] = (int)axis.getPoints()[6].y-((int)axis.getPoints()[1].y-axisLength);
								yValuesO[2] = (int)axis.getPoints()[3].y-((int)axis.getPoints()[1].y-axisLength);
								yValuesO[3] = (int)axis.getPoints()[5].y-((int)axis.getPoints()[1].y-axisLength);
								// areaX and areaY are reused as the box's front corner, projected
								// along the depth edge at offset areaHeight*j/columnCount +
								// localleft2. left1 and left2 are the matching corners one box
								// depth further back.
								this.areaX = axis.projectX(xValuesO[0], yValuesO[0], xValuesO[2], yValuesO[2], yValuesO[0]+(this.areaHeight*j/columnCount+localleft2));
								int left1 = axis.projectX(xValuesO[0], yValuesO[0], xValuesO[2], yValuesO[2], yValuesO[0]+(this.areaHeight*j/columnCount+localleft2)+width);
								int left2 = axis.projectX(xValuesO[1], yValuesO[1], xValuesO[3], yValuesO[3], yValuesO[1]+(this.areaHeight*j/columnCount+localleft2)+width);
								int max_values = axis.projectX(xValuesO[1], yValuesO[1], xValuesO[3], yValuesO[3], yValuesO[1]+(this.areaHeight*j/columnCount+localleft2));
								this.areaY = yValuesO[0]-(this.areaHeight*j/columnCount+localleft2);
								int left1Y = yValuesO[0]-(this.areaHeight*j/columnCount+localleft2+width);
								int left2Y = yValuesO[1]-(this.areaHeight*j/columnCount+localleft2+width);
								int max2 = yValuesO[1]-(this.areaHeight*j/columnCount+localleft2);
								// The height is scaled from the original value, unlike the
								// bottom-face placement, which uses values.
								int valuePixel = axis.scalePosition((Double.valueOf(originalValues[0][j][h])).doubleValue(), axisLength, (axisLength-axis.getPoints()[0].y));
								int x1 = this.areaX+(((areaWidth*h/rowCount)))+localleft1;
								int x2 = left1+(((areaWidth*h/rowCount)))+localleft1;
								g.setColor(columnCount == 1 && singleSeries && (secondaryType == -1)?
												new Color(colors[h%30]) :
												new Color(colors[(j)%30]));
								// When bars are not stacked and share the secondary type, every
								// box takes the first colour.
								if (!stacked && chartType == secondaryType)
									g.setColor(new Color(colors[0]));
								// bottom face
								xValues[0] = x2;
								yValues[0] = axis.projectY(left1, left1Y, left2, left2Y, x2);
								xValues[1] = x1;
								yValues[1] = axis.projectY(this.areaX, this.areaY, max_values, max2, x1);
								xValues[2] = x1+barWidth;
								yValues[2] = axis.projectY(this.areaX, this.areaY, max_values, max2, x1+barWidth);
								xValues[3] = x2+barWidth;
								yValues[3] = axis.projectY(left1, left1Y, left2, left2Y, x2+barWidth);
								// top face lifted by the box height
								int boxHeight = valuePixel > 0?  -(axisLength - valuePixel) : axisLength - valuePixel;
								int t1 = axis.projectDepth((int)axis.getPoints()[0].x, (int)axis.getPoints()[0].y, (int)axis.getPoints()[1].x, (int)axis.getPoints()[1].y, yValues[0]+boxHeight);
								int t2 = axis.projectDepth((int)axis.getPoints()[0].x, (int)axis.getPoints()[0].y, (int)axis.getPoints()[1].x, (int)axis.getPoints()[1].y, yValues[1]+boxHeight);
								int t3 = axis.projectX((int)axis.getPoints()[6].x, (int)axis.getPoints()[6].y, (int)axis.getPoints()[7].x, (int)axis.getPoints()[7].y, yValues[2]+boxHeight);
								int t4 = axis.projectX((int)axis.getPoints()[6].x, (int)axis.getPoints()[6].y, (int)axis.getPoints()[7].x, (int)axis.getPoints()[7].y, yValues[3]+boxHeight);
								int t5 = t2+(x1-(int) axis.getPoints()[1].x);
								int t6 = t1+(x2-(int) axis.getPoints()[1].x);
								int t7 = yValues[0]+boxHeight;
								int t8 = yValues[1]+boxHeight;
								int t9 = yValues[2]+boxHeight;
								int t10 = yValues[3]+boxHeight;
								// Boxes in the last column are nudged one pixel right on their top
								// face.
								xValues[4] = t6+(j == columnCount-1? 1 : 0);
								yValues[4] = axis.projectY(t1, t7, t4, t10, t6);
								xValues[5] = t5+(j == columnCount-1? 1 : 0);
								yValues[5] = axis.projectY(t2, t8, t3, t9, t5);
								xValues[6] = t5+barWidth+(j == columnCount-1? 1 : 0);
								yValues[6] = axis.projectY(t2, t8, t3, t9, t5+barWidth);
								xValues[7] = t6+barWidth+(j == columnCount-1? 1 : 0);
								yValues[7] = axis.projectY(t1, t7, t4, t10, t6+barWidth);
								// a zero value collapses the box to its top face
								if (Double.valueOf(values[0][j][h]).doubleValue() == 0) {
									yValues[0] = yValues[4];
									yValues[1] = yValues[5];
									yValues[2] = yValues[6];
									yValues[3] = yValues[7];
								}
								int boxTop = this.areaY;
								// The value is passed to draw3DBox along with the eight corners.
								ShapeDrawer.draw3DBox(g, xValues, yValues, gap, right, bottom, true, true, offsetx, offsety, scale, Double.valueOf(this.originalValues[0][j][h]).doubleValue());
								// Records the front x, the projected depth y and the signed box
								// height for drawWithContext.
								positions[(singleSeries? j : activeIndex)][h][0] = x1;
								positions[(singleSeries? j : activeIndex)][h][1] = boxTop;
								positions[(singleSeries? j : activeIndex)][h][2] = boxHeight;
								if (singleSeries) {
									// Same percentage rule as in mode 0: the share of the row's
									// positive sum when highlighted with several columns,
									// otherwise the first column's share of totals[0].
									calculated = (columnCount != 1 && this.dataSet.isHighlighted())? Double.toString(DecimalMath.divide(Double.valueOf(this.originalValues[0][j][h]).doubleValue() * 100, positiveSums[h])) : Double.toString(DecimalMath.divide(Double.valueOf(this.originalValues[0][0][h]).doubleValue() * 100, totals[0]));
									// The sign of this column's value decides whether the
									// marker sits 8 px above the top face or 8 px below it.
									if (Double.valueOf(this.originalValues[0][j][h]) > 0)
										this.dataSet.getGridRenderer().addLabel((xValues[4]+xValues[7])/2, yValues[7]-8, h, j, this.originalValues[0][j][h], calculated, singleSeries);
									else
										this.dataSet.getGridRenderer().addLabel((xValues[5]+xValues[6])/2, yValues[6]+8, h, j, this.originalValues[0][j][h], calculated, singleSeries);
								}
								// The label text and its fallback work as in mode 0, with the
								// cursor on row h.
								if (this.dataSet.isLabelsEnabled()) {
									String calculated2 = this.dataSet.getGridRenderer().getMode() != 0 && singleSeries ? TextLayout2.trim(Double.valueOf(calculated).doubleValue()) : TextLayout2.trim(Double.valueOf(this.originalValues[0][j][h]).doubleValue());
									try {
										this.dataSet.setUseFirstSeries(singleSeries);
										this.dataSet.setSelectedIndex(singleSeries? j : activeIndex);
										this.dataSet.setColIndex(h);
										labels[singleSeries? j : activeIndex][h] = ExpressionFormatter.format(ExpressionFormatter.evaluate(this.dataSet, calculated2, this.dataSet.getLabelsText(), "NUMBER"), this.dataSet.getTitle());
									} catch (Exception e) {
										labels[singleSeries? j : activeIndex][h] = calculated2;
									}
								}
							} else {
								// Blank cells get a null label when labels are enabled.
								if (this.dataSet.isLabelsEnabled())
									labels[j][h] = null;
							}
						} catch (Exception e) {}
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Returns the parsed number, or 0 for null or text that does not parse, so the stack
	 * comparisons never throw.
	 */
	private static double parseOrZero(String s) {
		try {
			return Double.valueOf(s).doubleValue();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public final void drawWithContext(Graphics graphics, int offsetx, int offsety, double scale, ReportGroup group, boolean hasText) {
		// Only SVG output gets label areas, and it must follow draw, which fills positions, labels
		// and barWidth. Before any draw positions is null and nothing is added.
		if (graphics instanceof SvgGraphics) {
			int index = 0;
			int len = 0;
			int areaHeight = 0;
			String title, label = "";
			SvgGraphics g = (SvgGraphics)graphics;
			if (positions != null) {
				// Each slot and row pair becomes one area, offset by offsetx and offsety, then
				// multiplied by scale. The width is barWidth and the height is the stored height.
				for (int i = 0; i < positions.length; i++) {
					if (positions[i] != null) {
						for (int j = 0; j < positions[i].length; j++) {
							int x = positions[i][j][0]+offsetx;
							int y = positions[i][j][1]+offsety;
							areaHeight = positions[i][j][2];
							title = "";
							// A title is evaluated only when a group is given, with the cursor at
							// slot i and row j.
							if (group != null) {
								this.dataSet.setSelectedIndex(i);
								this.dataSet.setColIndex(j);
								title = ChartFormulaEvaluator.evaluateWithText(this.dataSet.getViewer().reportForm, this.dataSet, group, "String");
							}
							// label stays "" for every area unless hasText is set.
							if (hasText)
								label = labels[i][j];
							g.addArea(new Rectangle2D.Double(x*scale, y*scale, barWidth*scale, areaHeight*scale).getBounds2D(), title, label);
						}
					}
				}
			}
		}
	}
}
