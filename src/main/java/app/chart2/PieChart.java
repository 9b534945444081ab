/*
 * Draws a pie chart from the series values, either as one pie or, when the data set is
 * highlighted, as one pie per band laid out in a grid sized to the render area's aspect ratio.
 * draw fills sliceData with one entry per slice (bounding box plus start and end angle in degrees)
 * and fills labels with formatted label text. It then paints each slice through ShapeDrawer, in an
 * order that leaves the slice crossing 180 degrees for last. drawWithContext reads the same
 * sliceData and labels later to emit SVG areas, so it only has content after draw has run.
 */
package app.chart2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import app.chart.ChartComponent;
import app.chart.ExpressionFormatter;
import app.chart.expression.ChartFormulaEvaluator;
import app.draw.ShapeDrawer;
import app.draw.TextLayout2;
import app.draw.DecimalMath;
import app.render.ReportGroup;
import text.layout.ShapeFactory;
import app.util.RoundUtil;
import app.svg.SvgGraphics;

/**
 * Pie chart element. When highlighted, one pie is drawn per band in a grid;
 * otherwise a single pie is drawn.
 */

public class PieChart extends Graph
{

    /**
     * Slice geometry indexed [band][column][value]: values 0 to 3 are the slice's bounding box x,
     * y, width and height, and values 4 and 5 are its start and end angle in degrees.
     */
    double[][][] sliceData;

    /**
     * Formatted label text per slice; a null entry marks a slice skipped for an empty or
     * non-positive value.
     */
    String[] labels;

    /**
     * Number of pie cells across the grid; stays 1 unless the data set is highlighted.
     */
    int sliceCols;

    /**
     * Number of pie cells down the grid; stays 1 unless the data set is highlighted.
     */
    int sliceRows;

    /**
     * Horizontal margin inside each pie cell, in pixels, recomputed on every draw.
     */
    int m_nLeftMargin;

    int m_nTopMargin;

    /**
     * Render area captured at the start of draw; band positions are computed from it rather than
     * from the shrinking area fields.
     */
    Rectangle bounds;

    /**
     * One entry per band, set to -1 once the band has at least one slice with a positive value and
     * left at 0 otherwise; only the highlighted path sets it.
     */
    int[] sliceFlags;

    /**
     * Creates the chart element of the given type.
     * 
     * @param type
     *            Type of grid/band
     * @param dataSet
     *            the ChartComponent instance for this chart
     */

    public PieChart(int type, ChartComponent dataSet)
    {
        super(type, dataSet);
    }

    /**
     * Creates the chart element with its layout settings.
     * 
     * @param type
     *            Type of grid/band
     * @param mode
     *            the chart mode, as Graph stores it
     * @param left
     *            the left setting, as Graph stores it
     * @param dataSet
     *            the ChartComponent instance for this chart
     */

    public PieChart(int type, int mode, int left, int top,
            int right, int bottom, int pointSize, int lwidth, int gap,
            boolean rounded, boolean ready, boolean showLabels, ChartComponent dataSet)
    {
        // Passes every setting straight to Graph; this class sets none of its own fields until
        // draw runs.
        super(type, mode, left, top, right, bottom, pointSize,
                lwidth, gap, rounded, ready, showLabels, dataSet);
    }

    /**
     * This method is used to draw the pie chart.
     * 
     * @param g
     *            The Graphics object to draw into.
     * @param x1
     *            x-coordinate of upper-left corner of chart
     * @param y1
     *            y-coordinate of upper-left corner of chart
     * @param dScale
     *            the current scale of the image
     */
    @Override
    public final void draw(Graphics g, int x1, int y1, double dScale)
    {
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        bounds = dataSet.getRenderArea();
        // A mode value of 3 makes each pie move up by scale pixels further down.
        int nMode = dataSet.getPreviousMode();

        areaX = bounds.x;
        areaY = bounds.y;
        areaWidth = bounds.width;
        areaHeight = bounds.height;

        // Start from a single cell and fresh slice storage sized rowCount by columnCount, so no
        // geometry from a previous draw survives.
        sliceRows = 1;
        sliceCols = 1;
        sliceData = new double[rowCount][columnCount][6];
        labels = new String[pointCount];

        // Every slice starts with the whole render area and a zero-width arc, so slices the
        // branches below never reach still hold a defined shape.
        for (int c = 0, i = 0; c < columnCount; c++)
            for (int r = 0; r < rowCount; r++, i++)
            {
                setSliceBounds(sliceData, c, r, areaX, areaY, areaWidth,
                        areaHeight);
                setSlicePoint(sliceData, c, r, 0, 0);
                labels[i] = "";
            }

        // Sized for every band-column pair, matching the addArcLabel calls made per slice below.
        dataSet.getGridRenderer().resetLabels(rowCount * columnCount);
        String isPushed = "";
        if (dataSet.isHighlighted())
        {
            boolean showLabels = dataSet.getBandRenderer().isVisible();
            sliceFlags = new int[rowCount];

            //
            // Compute number of rows and columns
            //
            for (double n = 1.0; true; n++)
            {
                // The grid takes the aspect ratio of the area: for a 600x300 area and n = 2 it
                // gives 2 rows of 4 columns, for a 300x600 area 2 columns of 4 rows.
                if (areaWidth >= areaHeight)
                {
                    sliceRows = (int) n;
                    sliceCols = (int) ((n * areaWidth) / areaHeight);
                }
                else
                {
                    sliceCols = (int) n;
                    sliceRows = (int) ((n * areaHeight) / areaWidth);
                }

                // Once the grid holds every band, drop spare rows and then spare columns. Example
                // with 5 bands and a 2x4 grid: 4x1 = 4 is too few, so rows stay 2; 3x2 = 6 still
                // fits, so columns drop to 3; 2x2 = 4 does not, giving a 2x3 grid.
                if (sliceRows * sliceCols >= rowCount)
                {
                    while (sliceCols * (sliceRows - 1) >= rowCount)
                        sliceRows--;
                    while ((sliceCols - 1) * sliceRows >= rowCount)
                        sliceCols--;

                    // Define Region for this band
                    areaWidth = areaWidth / sliceCols;
                    areaHeight = areaHeight / sliceRows;

                    // Margins depend on whether the pie is wide
                    m_nLeftMargin = dataSet.getGridRenderer().isRadial() ? areaWidth / 8
                            : areaWidth / 10;
                    // Top margin is a tenth of the cell height when the grid renderer is radial
                    // and an eleventh otherwise, while the left margin above is an eighth or a
                    // tenth of the cell width.
                    m_nTopMargin = dataSet.getGridRenderer().isRadial() ? areaHeight / 10
                            : areaHeight / 11;

                    // The pie area loses both margins on each axis, and its height also loses
                    // scale pixels.
                    areaWidth = areaWidth - 2 * m_nLeftMargin;
                    areaHeight = areaHeight - 2 * m_nTopMargin - scale;

                    int nLineCount = 1;
                    // With band labels shown, the labels are wrapped to the pie width and the
                    // resulting line block is taken off the pie height; the same block pushes each
                    // pie down further on.
                    if (showLabels)
                    {
                        dataSet.getBandRenderer().layoutLabels(rowLabels,
                                areaWidth);
                        nLineCount = dataSet.getBandRenderer().getLineCount(g);
                        areaHeight = areaHeight
                                - (dataSet.getBandRenderer().getLineHeight() * nLineCount);
                    }

                    // Nothing is drawn once margins, scale and label lines leave no room.
                    if (areaWidth < 0 || areaHeight < 0)
                        return;

                    int nSquareShifterX = 0;
                    int nSquareShifterY = 0;
                    boolean bWide = false;

                    // The pie must be square, so the longer side is cut to the shorter one and
                    // half the difference is kept as an offset to center the square in its cell.
                    // Example: 160x120 becomes 120x120 with an x shift of 20.
                    if (areaWidth < areaHeight)
                    {
                        nSquareShifterY = (areaHeight - areaWidth) / 2;
                        areaHeight = areaWidth;
                    }
                    else if (areaHeight < areaWidth)
                    {
                        nSquareShifterX = (areaWidth - areaHeight) / 2;
                        areaWidth = areaHeight;
                        bWide = true;
                    }

                    // Any exception inside this block, for example a value string that does not
                    // parse as a number, ends the drawing of this and every later band.
                    try
                    {
                        int band;

                        // Bands fill the grid row by row. currIdx is not reset per band, so label
                        // indexes run band * columnCount + column, the same order drawWithContext
                        // reads back.
                        for (int band_x = 0, band_y = 0, currIdx = 0, band_idx = 0; band_idx < rowCount; band_idx++, band_x++)
                        {
                            // band_idx is the index of the current band starting
                            // from 0;
                            // band_x is the x coordinate of the current band in
                            // the grid;
                            // band_y is the y coordinate of the current band in
                            // the grid.

                            // Adjust grid coordinates
                            if (band_x == sliceCols)
                            {
                                // Wrap to the next grid row after sliceCols cells, so bands fill
                                // the grid left to right, top to bottom.
                                band_x = 0;
                                band_y++;
                            }

                            //
                            // Define drawing area for this pie
                            //

                            areaX = bounds.x + m_nLeftMargin + band_x
                                    * bounds.width / sliceCols;

                            if (showLabels)
                            {
                                // With labels on, the pie is pushed down by the label block
                                // height, which was also taken off areaHeight above.
                                areaY = bounds.y
                                        + m_nTopMargin
                                        + band_y
                                        * bounds.height
                                        / sliceRows
                                        + (dataSet.getBandRenderer().getLineHeight() * nLineCount);
                            }
                            else
                            {
                                areaY = bounds.y + m_nTopMargin + (band_y)
                                        * bounds.height / sliceRows;
                            }

                            // The centering offset is applied only along the side that was cut.
                            // Example for the x position computed above: bounds.x 0, width 600, 3
                            // columns, margin 20, band_x 2 gives 0 + 20 + 1200 / 3 = 420 before
                            // the shift.
                            if (bWide)
                                areaX += nSquareShifterX;
                            else
                                areaY += nSquareShifterY;

                            if (nMode == 3)
                                areaY -= scale;

                            // The running sum restarts per band, since each band is its own pie
                            // measured against totals[band].
                            double dSum = 0;
                            band = band_idx;

                            // Shrink fraction derived from the font size. Example: font size 100
                            // gives ratio 0.5 and shrink 0.5 * 0.5 / 1.5, about 0.167.
                            double ratio = 0.5 * (getFontSize() / 100.0);
                            double shrink = 0.5 * (ratio / (1.0 + ratio));

                            // Keeps the unshrunk cell. It is the limit for translatedRectangle and the
                            // value that restores the size for the next band.
                            Rectangle2D.Double clipRect = new Rectangle2D.Double(
                                    areaX, areaY, areaWidth, areaHeight);

                            // Bordered pies are inset by the shrink fraction, half on each side.
                            // Example: a 120-pixel side loses 20, so x moves by 10 and the width
                            // becomes 100.
                            if (isBordered())
                            {
                                double dWMargin = areaWidth * shrink;
                                double dHMargin = areaHeight * shrink;

                                areaX += (int) Math.round(dWMargin / 2);
                                areaY += (int) Math.round(dHMargin / 2);
                                areaWidth = (int) Math.round(areaWidth - dWMargin);
                                areaHeight = (int) Math.round(areaHeight
                                        - dHMargin);
                            }

                            // Every slice of this band shares the pie's bounding box and starts
                            // with an empty arc.
                            for (int col_idx = 0; col_idx < columnCount; col_idx++)
                            {
                                setSliceBounds(sliceData, col_idx, band_idx,
                                        areaX, areaY, areaWidth, areaHeight);
                                setSlicePoint(sliceData, col_idx, band_idx, 0, 0);
                            }

                            //
                            // Compute the slice angles and labels
                            //
                            double dAngle1 = 0;
                            double dAngle2 = 0;
                            for (int col_idx = 0; col_idx < columnCount; col_idx++, currIdx++)
                            {
                                // Unless rounded, a slice is skipped when either its value or its
                                // original value is missing, blank or not above zero. It gets a
                                // zero-width arc at the current angle and, with labels enabled, a
                                // null label.
                                if (!isRounded()&& (values[0][col_idx][band] == null || originalValues[0][col_idx][band] == null || values[0][col_idx][band].trim().equals("") 
                                		|| originalValues[0][col_idx][band].trim().equals("") || Double.valueOf(values[0][col_idx][band]) <=0 ||  Double.valueOf(originalValues[0][col_idx][band]) <= 0))
                                {
                                    setSlicePoint(sliceData, col_idx, band,
                                            dAngle1, dAngle1);
                                    if (dataSet.isLabelsEnabled())
                                        labels[currIdx] = null;
                                    continue;
                                }

                                sliceFlags[band] = -1;

                                if (!isRounded())
                                {
                                    // Cumulative end angle over the band total, rounded to whole
                                    // degrees. Example: values 1, 1 and 2 with a total of 4 end at
                                    // 90, 180 and 360.
                                    dSum += ((new Double(values[0][col_idx][band]))
                                            .doubleValue());
                                    dAngle2 = (int) Math
                                            .round(DecimalMath.divide(360.0
                                                    * ((new Double(dSum))
                                                            .doubleValue()), totals[band]));
                                }
                                else
                                {
                                    // Rounded pies split the circle evenly regardless of the
                                    // values: with 3 columns each step is 120, ending at 120, 240
                                    // and 360, while with 7 columns each step rounds to 51, so the
                                    // last slice ends at 357.
                                    dSum += Math.round(DecimalMath
                                            .divide(360.0, columnCount));
                                    dAngle2 = (int) Math
                                            .round(DecimalMath.divide(360.0 * ((new Double(dSum))
                                                    .doubleValue()), 360.0));
                                }
                                setSlicePoint(sliceData, col_idx, band, dAngle1,
                                        dAngle2);
                                // Percentage text uses the original value, while the angle above
                                // uses values. Example: original 25 with a band total of 200 gives
                                // 12.5.
                                double ddd = Double.valueOf(originalValues[0][col_idx][band]).doubleValue();
                                
                                String s = TextLayout2.trim(DecimalMath.divide(ddd * 100.0,
                                                totals[band]));

                                // Captured before the bordered branch may replace the slice
                                // rectangle, so the arc label is placed against the band's pie
                                // area, not the translated slice box.
                                int cellWidth = areaWidth, cellHeight = areaHeight, ox = areaX, oy = areaY;
                                
                               
                                // When the x-label expression evaluates to true for this slice,
                                // the slice's box is replaced by translatedRectangle, computed
                                // from its box, the unshrunk cell and its angles. Any evaluation
                                // failure leaves the inset box in place.
                                if(isBordered())
                                {
                                	try
									{
										dataSet.setSelectedIndex(col_idx);
										dataSet.setColIndex(band);
										boolean apng = new Boolean( ExpressionFormatter.evaluate(dataSet, "true", getXLabel(), "String"));
										
										if (apng)
										{
											Rectangle2D rect = ShapeFactory.translatedRectangle(sliceBounds(sliceData, col_idx, band), clipRect, slicePoint(sliceData, col_idx, band));
											setSliceRect(sliceData, col_idx, band, rect);
                                    
										 }
									}
									catch (Exception e){}
								}
                               
                                // Registers the arc label with band as the first index and column
                                // as the second, carrying both the trimmed raw value and the
                                // percentage text.
                                dataSet.getGridRenderer().addArcLabel(
                                        ox,
                                        oy,
                                        cellWidth,
                                        cellHeight,
                                        dAngle1,
                                        dAngle2,
                                        band,
                                        col_idx,
                                        TextLayout2.trim(Double.valueOf(
                                                originalValues[0][col_idx][band])
                                                .doubleValue()),s, singleSeries);
                                
                                if (dataSet.isLabelsEnabled())
                                {
                                	// The label shows the percentage only when the grid renderer's
                                	// mode is non-zero and the chart is single-series; otherwise
                                	// it shows the trimmed original value.
                                	String text = dataSet.getGridRenderer().getMode() != 0 && singleSeries ? s
                                            : TextLayout2.trim(ddd);
                                    
                                    try
									{
                                    	dataSet.setUseFirstSeries(singleSeries);
										dataSet.setSelectedIndex(col_idx);
										dataSet.setColIndex(band);
										// The label expression is evaluated and formatted with
										// this slice selected; if that throws, the unformatted
										// text is kept.
										labels[currIdx] = ExpressionFormatter
												.format(
														ExpressionFormatter.evaluate(dataSet,
																text,
																dataSet
																		.getLabelsText(), 
																"NUMBER"), dataSet
																.getTitle());
									}
									catch (Exception e)
									{
										labels[currIdx] = text;
									}

                                }

                                // The arc is stored again and the end angle becomes the next
                                // slice's start, so slices tile the circle with no gaps.
                                setSlicePoint(sliceData, col_idx, band, dAngle1,
                                        dAngle2);
                                dAngle1 = dAngle2;
                            }

                            // Draw the x labels
                            if (showLabels)
                            {
                                // Band label sits horizontally centered on the unshrunk cell and
                                // is raised by all but one of its lines above the pie's top.
                                int xx = (int) Math.round(clipRect.x
                                        + (clipRect.width / 2.0));
                                int yy = (int) Math.round(clipRect.y
                                        - (dataSet.getBandRenderer()
                                                .getLineHeight() * (nLineCount - 1)));

                                dataSet.getBandRenderer().addLabel(xx, yy,
                                        band_idx, rowLabels[band_idx], 0);
                            }

                            //
                            // Draw the slices
                            //

                            boolean bSoFar = false;
                            // Slices are painted forward until one ends past 180 degrees, then
                            // backward from the last column down to that slice. Example: ends 90,
                            // 200, 300 and 360 paint in the order 0, 3, 2, 1. The counter i
                            // advances once per visited slice, so the loop stops after columnCount
                            // slices.
                            int i = 0;
                            int j = 0;
                            while (i < columnCount)
                            {
                                Point2D.Double p = slicePoint(sliceData, j,
                                        band_idx);
                                // An empty arc is counted as handled but not painted, and the walk
                                // continues in the current direction.
                                if (p.x == p.y)
                                {
                                    i++;
                                    if (bSoFar)
                                        j--;
                                    else
                                        j++;
                                    continue;
                                }
                                else if (!bSoFar && p.y > 180)
                                {
                                    // Transition to the second half of the pie
                                    bSoFar = true;
                                    // The crossing slice is not counted yet; it is reached last
                                    // from the other end.
                                    j = columnCount - 1;
                                    continue;
                                }

                                i++;
                                // The palette repeats every 30 slices.
                                g.setColor(new Color(colors[(j) % 30]));

                                int cellColor = j;

                               
                                Color cl = g.getColor();
                                Color borderColor = cl.darker().darker();

                                // A depth of 1 draws the slice border in the background color
                                // instead of a darker shade of the fill.
                                if (depth == 1)
                                    borderColor = background;

                                ShapeDrawer
                                        .drawArcShape(g, sliceBounds(sliceData, j,
                                                band_idx), slicePoint(
                                                sliceData, j, band_idx),
                                                dataOffset, nMode, scale, gap,
                                                cellColor, right, bottom,
                                                borderColor, x1, y1, dScale);

                                if (bSoFar)
                                    j--;
                                else
                                    j++;

                            } // / while

                            // Restore the cell size for the next band
                            if (isBordered())
                            {
                                // Only width and height need restoring, because areaX and areaY are
                                // recomputed from bounds for every band.
                                areaWidth = (int) clipRect.width;
                                areaHeight = (int) clipRect.height;
                            }

                        } // for

                    }
                    catch (Exception ignore)
                    {
                    }

                    // The grid search ends after the first grid that holds all bands, whether or
                    // not the bands drew fully.
                    break;
                }
            }

        }
        else
        {
            // Single-pie margins: an eighth of each side when the grid renderer is radial,
            // otherwise a tenth.
            m_nLeftMargin = dataSet.getGridRenderer().isRadial() ? areaWidth / 8
                    : areaWidth / 10;
            m_nTopMargin = dataSet.getGridRenderer().isRadial() ? areaHeight / 8
                    : areaHeight / 10;
            areaWidth = areaWidth - 2 * m_nLeftMargin;
            areaHeight = areaHeight - 2 * m_nTopMargin - scale;

            // Nothing is drawn when the margins and scale leave no room.
            if (areaWidth < 0 || areaHeight < 0)
                return;

            try
            {
                areaX = bounds.x + m_nLeftMargin;
                // The top offset is the top margin plus half the scale, rounded.
                areaY = bounds.y + RoundUtil.round((2 * m_nTopMargin + scale)
                        / 2.0);

                if (areaWidth < areaHeight)
                { // Taller than wide: center vertically
                    areaY += (areaHeight - areaWidth) / 2;
                    areaHeight = areaWidth;
                }
                else if (areaHeight < areaWidth)
                { // Wider than tall: center horizontally
                    areaX += (areaWidth - areaHeight) / 2;
                    areaWidth = areaHeight;
                }

                // Same upward shift by scale as each band gets in the grid path.
                if (nMode == 3)
                    areaY -= scale;

                double dSum = 0;

                int currIdx = 0;

                // Same font-size-derived shrink fraction as in the grid path; with borders,
                // newRect below is inset by it.
                double ratio = 0.5 * (getFontSize() / 100.0);
                double shrink = 0.5 * (ratio / (1.0 + ratio));

                // Unshrunk pie area, used as the limit for translatedRectangle.
                Rectangle2D.Double clipRect = new Rectangle2D.Double(areaX,
                        areaY, areaWidth, areaHeight);

                Rectangle2D newRect = new Rectangle2D.Double(areaX,
                        areaY, areaWidth, areaHeight);
                if (isBordered())
                   newRect = ShapeFactory.insetRectangle(newRect, shrink);

                // In the single pie each band row becomes one slice stored in column 0; entries
                // for other columns keep the full-area, zero-arc state set at the start.
                for (int col_idx = 0; col_idx < rowCount; col_idx++)
                {
                    setSliceRect(sliceData, 0, col_idx, newRect);
                    setSlicePoint(sliceData, 0, col_idx, 0, 0);
                }

                //
                // Compute the slice angles and labels
                //
                double dAngle1 = 0;
                double dAngle2 = 0;

                for (int col_idx = 0; col_idx < rowCount; col_idx++, currIdx++)
                {
                    // Same skip rule as the grid path, applied to the first column's value for
                    // each row.
                    if (!isRounded()
                            && (values[0][0][col_idx] == null
                                    || originalValues[0][0][col_idx] == null
                                    || values[0][0][col_idx].trim()
                                            .equals("") 
                            		|| originalValues[0][0][col_idx].trim()
                                        .equals("") || Double.valueOf(values[0][0][col_idx]) <=0 ||  Double.valueOf(originalValues[0][0][col_idx]) <= 0))
                    {
                        setSlicePoint(sliceData, 0, col_idx, dAngle1, dAngle1);
                        if (dataSet.isLabelsEnabled())
                            labels[currIdx] = null;
                        continue;
                    }

                    if (!isRounded())
                    {
                        dSum += ((new Double(values[0][0][col_idx]))
                                .doubleValue());
                        // Angles are measured against totals[0]. Example: values 30 and 60 with a
                        // total of 90 end at 120 and 360.
                        dAngle2 = RoundUtil.round((360
                                * (new Double(dSum).doubleValue()) / totals[0]));
                    }
                    else
                    {
                        // Rounded mode divides the circle evenly by the row count, regardless of
                        // the values.
                        dSum += Math
                                .round(DecimalMath.divide(360.0, rowCount));
                        dAngle2 = RoundUtil.round((360
                                * (new Double(dSum).doubleValue()) / (double) 360));
                    }
                    setSlicePoint(sliceData, 0, col_idx, dAngle1, dAngle2);
                    double ddd = Double.valueOf(originalValues[0][0][col_idx]).doubleValue();
                    String s = TextLayout2.trim(DecimalMath.divide(ddd * 100.0,
                                    totals[0]));
                    
                    // Captured before any translated rectangle replaces the slice box, so the arc
                    // label keeps the pie's area.
                    int cellWidth = areaWidth, cellHeight = areaHeight, ox = areaX, oy = areaY;
                    
                    if(isBordered())
                    {
                    	try
						{
							dataSet.setSelectedIndex(0);
							dataSet.setColIndex(col_idx);
							boolean apng = new Boolean( ExpressionFormatter.evaluate(dataSet, "true", getXLabel(), "String"));
							
							if (apng)
							{
								Rectangle2D rect = ShapeFactory.translatedRectangle(sliceBounds(sliceData, 0, col_idx), clipRect, slicePoint(sliceData, 0, col_idx));
								setSliceRect(sliceData, 0, col_idx, rect);
							}
						}
						catch (Exception e){}
					}
                    

                    // Here the row index goes in the band position and 0 in the column position.
                    dataSet.getGridRenderer().addArcLabel(ox, oy, cellWidth,
                            cellHeight, dAngle1, dAngle2, col_idx, 0,
                            TextLayout2.trim(Double.valueOf(
                                    originalValues[0][0][col_idx])
                                    .doubleValue()), s, singleSeries);
                   
                    if (dataSet.isLabelsEnabled())
                    {                 	
                    	String text = dataSet.getGridRenderer().getMode() != 0 && singleSeries ? s
                                : TextLayout2.trim(ddd);
                    	
                        try
                        {
                        	dataSet.setUseFirstSeries(singleSeries);
							dataSet.setSelectedIndex(0);
							dataSet.setColIndex(col_idx);
							// currIdx equals col_idx in this loop, so both indexes label the same
							// label.
							labels[col_idx] = ExpressionFormatter.format(
									ExpressionFormatter.evaluate(dataSet, text,
											dataSet.getLabelsText(), 
											"NUMBER"), dataSet.getTitle());
						}
						catch (Exception e)
						{
							labels[currIdx] = text;
						}
                    }
                    setSlicePoint(sliceData, 0, col_idx, dAngle1, dAngle2);
                    dAngle1 = dAngle2;
                }

                // Same paint order as the grid path: forward to the first slice ending past 180
                // degrees, then backward from the last row.
                boolean bSoFar = false;
                int col_idx = 0;
                int i = 0;
                while (i < rowCount)
                {
                    Point2D.Double p = slicePoint(sliceData, 0, col_idx);
                    if (p.x == p.y)
                    {
                        i++;
                        if (bSoFar)
                            col_idx--;
                        else
                            col_idx++;

                        continue;
                    }

                    if (!bSoFar && p.y > 180)
                    {   // Transition to the second half of the pie
                        bSoFar = true;
                        col_idx = rowCount - 1;
                        continue;
                    }

                    i++;
                    g.setColor(new Color(colors[(col_idx) % 30]));
                    int cellColor = col_idx;
                    
                    // Every label style whose condition is non-empty and evaluates to true for
                    // this slice overrides the fill color, so the last matching style wins.
                    for (int j = 0; j < dataSet.getLabelStyle().getSize(); j++) {
                		if (!dataSet.getLabelStyle().getCondition(j).equals("")) {
							dataSet.setSelectedIndex(0);
							dataSet.setColIndex(col_idx);
							label = ExpressionFormatter.evaluateCondition(dataSet,
									dataSet.getLabelStyle().getCondition(j), "String");
							

							if (label.equals("true"))
								g.setColor(new java.awt.Color(Integer
										.parseInt(dataSet.getLabelStyle()
												.getColor(j))));
						}
					}                  	
                   
                	
                	// Records the color actually used for each painted slice; entries for skipped
                	// slices keep whatever they held before.
                	baseColors[col_idx] = g.getColor().getRGB();

                    Color cl = g.getColor();
                    Color borderColor = cl.darker().darker();

                    if (depth == 1)
                        borderColor = background;

                    ShapeDrawer.drawArcShape(g, sliceBounds(sliceData, 0, col_idx),
                            slicePoint(sliceData, 0, col_idx), dataOffset,
                            nMode, scale, gap, cellColor, right, bottom,
                            borderColor, x1, y1, dScale);

                    if (bSoFar)
                        col_idx--;
                    else
                        col_idx++;

                } // / while
                
                // Hands the recorded slice colors to the data set after all slices are painted.
                dataSet.setDataIndexes(baseColors);

            }
            catch (Exception e)
            {
            }

        }

        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    /**
     * Parameters come as column then row, while the array is indexed row first.
     */
    private Rectangle2D.Double sliceBounds(double[][][] data, int c, int r)
    {
        return new Rectangle2D.Double(
                data[r][c][0],
                data[r][c][1],
                data[r][c][2],
                data[r][c][3]);
    }
    
    /**
     * The point's x is the start angle and its y the end angle, in degrees.
     */
    private Point2D.Double slicePoint(double[][][] data, int c, int r)
    {
        return new Point2D.Double(data[r][c][4], data[r][c][5]);
    }
        
    private void setSliceBounds(double[][][] data, int c, int r, 
            double x, double y, double width, double height)
    {
        data[r][c][0] = x;
        data[r][c][1] = y;
        data[r][c][2] = width;
        data[r][c][3] = height;
    }
    
    /**
     * Copies a computed rectangle into the same four bound values that setSliceBounds writes.
     */
    private void setSliceRect(double[][][] data, int c, int r, Rectangle2D rect)
    {
        data[r][c][0] = rect.getX();
        data[r][c][1] = rect.getY();
        data[r][c][2] = rect.getWidth();
        data[r][c][3] = rect.getHeight();
    }

    
    private void setSlicePoint(double[][][] data, int c, int r, double pointX, double pointY)
    {
        data[r][c][4] = pointX;
        data[r][c][5] = pointY;
    }

    /**
     * Writes the shape of each slice, together with its evaluated text and
     * label, to an SVG graphics context.
     * 
     * @param offScreenGraphics
     *            the Graphics context of the offscreen image.
     * @param offx
     *            Offset of x axis.
     * @param offy
     *            Offset of y axis.
     * @param dFactor
     *            the current scaling factor.
     * @param group
     *            the ReportGroup for the current element
     * @param addLabels
     *            true if labels are showing
     */
    @Override
    public final void drawWithContext(Graphics offScreenGraphics, int offx,
            int offy, double dFactor, ReportGroup group, boolean addLabels)
    {
        // Only SVG output gets slice areas; any other graphics context is left untouched.
        if (offScreenGraphics instanceof SvgGraphics)
        {
            String eval = "";
            String label = "";
            SvgGraphics svgGraphics = (SvgGraphics) offScreenGraphics;

            // Walks every band and column of sliceData, including unused single-pie columns, which
            // still hold the full area with an empty arc.
            if (sliceData != null)
                for (int band_idx = 0; band_idx < sliceData.length; band_idx++)
                    if (sliceData[band_idx] != null)
                        for (int col_idx = 0; col_idx < sliceData[band_idx].length; col_idx++)
                        {
                            Rectangle2D b = sliceBounds(sliceData, col_idx, band_idx);
                            Point2D p = slicePoint(sliceData, col_idx, band_idx);
                            Shape slice = ShapeFactory.rectangle(offx + b.getX(), offy + b.getY(), 
                                    b.getWidth(), b.getHeight());
                            
                            // The slice box, shifted by the offsets, becomes the slice outline
                            // through roundedBorder using the data offset, both angles and the
                            // scale factor.
                            slice = ShapeFactory.roundedBorder((Rectangle2D) slice, dataOffset, p.getX(), p.getY(), dFactor);

                            // With no group, eval stays the empty string for every area.
                            if (group != null) {
								dataSet.setSelectedIndex(col_idx);
								dataSet.setColIndex(band_idx);
								eval = ChartFormulaEvaluator.evaluateWithText(
										dataSet.getViewer().reportForm, 
										dataSet, group, "String");
							}
                            
                            if (addLabels) {
								// With one column the band index picks the label; otherwise the
								// index is band times columnCount plus column, the order draw
								// writes them in when highlighted.
								if (columnCount == 1)
									label = labels[band_idx];
								else
									label = labels[(columnCount * band_idx)
											+ col_idx];
							}
                            
                            // Each area carries its outline, evaluated text and label; label stays
                            // empty when labels are off.
                            svgGraphics.addArea(slice, eval, label);
                        }
        }
        
    }
}
