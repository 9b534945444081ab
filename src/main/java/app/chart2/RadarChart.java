/*
 * Draws a radar chart: each row is a spoke around the centre of the render area, starting at the
 * top and stepping clockwise by 2π/rowCount, and each series is a closed outline whose points sit
 * at a distance taken from the y axis pixel of their value. draw walks each series in adjacent
 * pairs of rows, drawing a line and marker per pair and recording grid labels, hotspots in
 * hitBounds and formatted texts in labelTexts, then closes the outline back to the first point;
 * with ready set, every point is moved halfway toward the next spoke. When the band renderer is
 * visible it then places the row labels just outside the outline. drawWithContext reads hitBounds
 * and labelTexts to add areas to SVG output, so it adds nothing before draw has run.
 */
package app.chart2;

import app.chart.Axis;
import app.chart.ChartComponent;
import app.chart.ExpressionFormatter;
import app.draw.ShapeDrawer;
import app.draw.TextLayout2;
import app.render.ReportGroup;
import app.chart.expression.ChartFormulaEvaluator;
import app.svg.SvgGraphics;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

public class RadarChart extends Graph {

  int[][][] hitBounds; // Hotspot position of each drawn shape [series][value_index][x, y]

  String valueText;  // value text of the current point

  String[][] labelTexts; // Built label text for each shape [series][value_index]

  int shade[] = {2, 4, 7, 6, 5, 3};

  public RadarChart(int chartType, ChartComponent dataSet) {
    super(chartType, dataSet);
  }

  public RadarChart(int chartType, int mode, int left, int top, int right,
                    int bottom, int pointSize, int lwidth, int gap,
                    boolean rounded, boolean ready, boolean showLabels, ChartComponent dataSet) {
    super(chartType, mode, left, top, right, bottom, pointSize, lwidth,
        gap, rounded, ready, showLabels, dataSet);
  }

  @Override
  public final void draw(Graphics g, int topLeftX, int topLeftY, double scale) {

    int xx, yy, cX, cY;
    boolean visible = true;

    Rectangle area = dataSet.getRenderArea(); // Drawing Rendering Area

    areaX = area.x;
    areaY = area.y;
    areaWidth = area.width;
    areaHeight = area.height;

    double ax = 0;
    // Marker shape passed to every drawMarker call.
    int shapesMode = 1;

    int[][] xArray = new int[columnCount][rowCount];
    int[][] yArray = new int[columnCount][rowCount];
    int[][] xArrayMid = new int[columnCount][rowCount];
    int[][] yArrayMid = new int[columnCount][rowCount];
    // One more entry than rows so the pair loop can write index rowIndex + 1 and the label loop
    // can write index rowCount; entry 0 is π/2, the top spoke.
    double[] anglesArray = new double[rowCount + 1];
    anglesArray[0] = Math.PI / 2;
    // Collect the drawn point of each row of the current series for the final polyline; shared by
    // all series and overwritten row by row.
    int[] xArrayPrev = new int[rowCount];
    int[] yArrayPrev = new int[rowCount];

    // Centre of the render area; a value's radius is cY minus its y pixel, so the y axis scale
    // doubles as the radial scale.
    cX = areaX + (areaWidth / 2);
    cY = areaY + (areaHeight / 2);

    // axis used to map values to positions
    Axis yAxisValue = dataSet.getMarkerRenderer().getAxis(1);
    double dY = 0;

    // initialize hitbounds array
    hitBounds = new int[columnCount][rowCount][2];
    labelTexts = new String[columnCount][rowCount];

    // initialize hitbounds
    for (int colIndex = 0; colIndex < columnCount; colIndex++) {
      for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
        labelTexts[colIndex][rowIndex] = ""; // aligned with hitbouns
        for (int ll = 0; ll < 2; ll++) {
          hitBounds[colIndex][rowIndex][ll] = 0;
        }
      }
    }

    if (singleSeries) {
      dataSet.getGridRenderer().resetLabels(rowCount * columnCount);
    }

    for (int colIndex = 0; colIndex < columnCount; colIndex++) {

      Color color = new Color(colors[colIndex % 30]);
      g.setColor(color);

      int col2 = colIndex;

      for (int rowIndex = 0; rowIndex < rowCount - 1; rowIndex++) {

        // Angles decrease, so spokes run clockwise on screen; with 4 rows they are π/2, 0, -π/2
        // and -π.
        anglesArray[rowIndex + 1] = anglesArray[rowIndex] - 2 * Math.PI / rowCount;
        // Each step needs both ends of the pair, rowIndex and rowIndex + 1, to have non-null,
        // non-blank shown and original values.
        if (values[0][colIndex][rowIndex] != null && originalValues[0][colIndex][rowIndex] != null
            && !values[0][colIndex][rowIndex].trim().equals("") && !originalValues[0][colIndex][rowIndex].trim().equals("")
            && values[0][colIndex][rowIndex + 1] != null && originalValues[0][colIndex][rowIndex + 1] != null
            && !values[0][colIndex][rowIndex + 1].trim().equals("") && !originalValues[0][colIndex][rowIndex + 1].trim().equals("")) {
          try {
            dY = Double.valueOf(values[0][colIndex][rowIndex]);
            // The +2 lowers yy by 2 px, shrinking the radius by 2. Example: cY 200 and yy 120 give
            // radius 80, placing the point at (200,120) on the top spoke.
            yy = areaY + yAxisValue.toPixel(dY) + 2;  //to difference with 0 values show

            if (ready) {

              // x = cX + r·cos(a) and y = cY - r·sin(a), since screen y grows downward.
              xArray[colIndex][rowIndex] = Math.round((float) (cX + (cY - yy) * Math.cos(anglesArray[rowIndex])));
              yArray[colIndex][rowIndex] = Math.round((float) (cY - (cY - yy) * Math.sin(anglesArray[rowIndex])));
              anglesArray[rowIndex + 1] = anglesArray[rowIndex] - 2 * Math.PI / rowCount;
              // With ready, a point sits halfway between its spoke and the next one at the same
              // radius. For radius 80, center (200,200) and angles π/2 and 0, the ends are
              // (200,120) and (280,200), so the point is (240,160).
              xArrayMid[colIndex][rowIndex] = (xArray[colIndex][rowIndex] + Math.round((float) (cX + (cY - yy) * Math.cos(anglesArray[rowIndex + 1])))) / 2;
              yArrayMid[colIndex][rowIndex] = (yArray[colIndex][rowIndex] + Math.round((float) (cY - (cY - yy) * Math.sin(anglesArray[rowIndex + 1])))) / 2;

              // The next row's point is computed here so the line to it can be drawn in this step;
              // the next iteration computes it again as its own first point.
              dY = Double.valueOf(values[0][colIndex][rowIndex + 1]);
              yy = areaY + yAxisValue.toPixel(dY) + 2;//to difference with 0 values show

              xArray[colIndex][rowIndex + 1] = Math.round((float) (cX + (cY - yy) * Math.cos(anglesArray[rowIndex + 1])));
              yArray[colIndex][rowIndex + 1] = Math.round((float) (cY - (cY - yy) * Math.sin(anglesArray[rowIndex + 1])));
              // The next row's midpoint uses the spoke after it, one more 2π/rowCount step round.
              xArrayMid[colIndex][rowIndex + 1] = (xArray[colIndex][rowIndex + 1] + Math.round((float) (cX + (cY - yy) * Math.cos(anglesArray[rowIndex + 1] - 2 * Math.PI / rowCount)))) / 2;
              yArrayMid[colIndex][rowIndex + 1] = (yArray[colIndex][rowIndex + 1] + Math.round((float) (cY - (cY - yy) * Math.sin(anglesArray[rowIndex + 1] - 2 * Math.PI / rowCount)))) / 2;

              // Hotspot 5 px left of and below the shown point, in unscaled coordinates.
              hitBounds[colIndex][rowIndex][0] = xArrayMid[colIndex][rowIndex] - 5;
              hitBounds[colIndex][rowIndex][1] = yArrayMid[colIndex][rowIndex] + 5;

            } else {

              xArray[colIndex][rowIndex] = Math.round((float) (cX + (cY - yy) * Math.cos(anglesArray[rowIndex])));
              yArray[colIndex][rowIndex] = Math.round((float) (cY - (cY - yy) * Math.sin(anglesArray[rowIndex])));
              anglesArray[rowIndex + 1] = anglesArray[rowIndex] - 2 * Math.PI / rowCount;

              dY = Double.valueOf(values[0][colIndex][rowIndex + 1]);
              yy = areaY + yAxisValue.toPixel(dY) + 2;//to difference with 0 values show
              xArray[colIndex][rowIndex + 1] = Math.round((float) (cX + (cY - yy) * Math.cos(anglesArray[rowIndex + 1])));
              yArray[colIndex][rowIndex + 1] = Math.round((float) (cY - (cY - yy) * Math.sin(anglesArray[rowIndex + 1])));

              // add hotspot to bounds
              hitBounds[colIndex][rowIndex][0] = xArray[colIndex][rowIndex] - 5;
              hitBounds[colIndex][rowIndex][1] = yArray[colIndex][rowIndex] + 5;
            }

            // The value is parsed and printed again so the label receives it in Double.toString
            // form.
            valueText = Double.toString(Double.valueOf(values[0][colIndex][rowIndex]));

            if (ready) {
              // Grid labels are added even after visible has been cleared, so points past a blank
              // still get labels and hotspots.
              dataSet.getGridRenderer().addIndexedLabel(xArrayMid[colIndex][rowIndex], yArrayMid[colIndex][rowIndex],
                  rowIndex, colIndex, 0, originalValues[0][colIndex][rowIndex], valueText, singleSeries);
            } else {
              dataSet.getGridRenderer().addIndexedLabel(xArray[colIndex][rowIndex], yArray[colIndex][rowIndex],
                  rowIndex, colIndex, 0, originalValues[0][colIndex][rowIndex], valueText, singleSeries);
            }

            if (dataSet.isLabelsEnabled()) {
              // In single-series mode with a grid mode other than 0, the base label text is a
              // trimmed 0 instead of the original value.
              String labelText = dataSet.getGridRenderer().getMode() == 0 || !singleSeries
                  ? TextLayout2.trim(Double.valueOf(originalValues[0][colIndex][rowIndex])) : TextLayout2.trim(Double.valueOf("0"));
              try {
                dataSet.setUseFirstSeries(singleSeries);
                dataSet.setSelectedIndex(colIndex);
                dataSet.setColIndex(rowIndex); // use point as Index
                // The data set's selection is pointed at this point first so the expression sees
                // it; on any exception the trimmed number is kept as the text.
                labelTexts[colIndex][rowIndex] = ExpressionFormatter.format(ExpressionFormatter.evaluate(
                    dataSet, labelText, dataSet.getLabelsText(), "NUMBER"), dataSet.getTitle());
              } catch (Exception ex) {
                labelTexts[colIndex][rowIndex] = labelText;
              }
            }

            if (visible) {

              if (ready) {
                ShapeDrawer.drawThickLine(g, xArrayMid[colIndex][rowIndex], yArrayMid[colIndex][rowIndex], xArrayMid[colIndex][rowIndex + 1], yArrayMid[colIndex][rowIndex + 1], right, bottom, topLeftX, topLeftY, scale);
              } else {
                ShapeDrawer.drawThickLine(g, xArray[colIndex][rowIndex], yArray[colIndex][rowIndex], xArray[colIndex][rowIndex + 1], yArray[colIndex][rowIndex + 1], right, bottom, topLeftX, topLeftY, scale);
              }
              // The marker is drawn in a darker shade of the series colour, and the colour is
              // restored afterwards so the next line uses the series colour.
              g.setColor(g.getColor().darker());

              if (ready) {
                // When the chart is selected, the width argument cycles through shade by series
                // index.
                ShapeDrawer.drawMarker(g, xArrayMid[colIndex][rowIndex], yArrayMid[colIndex][rowIndex],
                    getOpacity(), isSelected() ? shade[col2 % 6] : lineWidth, pointSize, shapesMode, topLeftX, topLeftY, scale);
              } else {
                ShapeDrawer.drawMarker(g, xArray[colIndex][rowIndex], yArray[colIndex][rowIndex],
                    getOpacity(), isSelected() ? shade[col2 % 6] : lineWidth, pointSize, shapesMode, topLeftX, topLeftY, scale);
              }
              g.setColor(color);

              if (ready) {
                xArrayPrev[rowIndex] = xArrayMid[colIndex][rowIndex];
                yArrayPrev[rowIndex] = yArrayMid[colIndex][rowIndex];
              } else {
                xArrayPrev[rowIndex] = xArray[colIndex][rowIndex];
                yArrayPrev[rowIndex] = yArray[colIndex][rowIndex];
              }
            }
          } catch (Exception ex) {
            // A parse failure ends drawing for this series, as a blank value does.
            visible = false;
          }
        } else {
          if (dataSet.isLabelsEnabled()) {
            labelTexts[colIndex][rowIndex] = null;
          }
          // A blank value at either end of the pair clears visible, which stops drawing for the
          // rest of this series.
          visible = false;
        }
      } //end rows

      // last point, closed back to the first one, per series
      try {
        if (ready) {
          // The last row's point comes from the loop's final pair, where it was computed as the
          // rowIndex + 1 end.
          xArrayPrev[rowCount - 1] = xArrayMid[colIndex][rowCount - 1];
          yArrayPrev[rowCount - 1] = yArrayMid[colIndex][rowCount - 1];
        } else {
          xArrayPrev[rowCount - 1] = xArray[colIndex][rowCount - 1];
          yArrayPrev[rowCount - 1] = yArray[colIndex][rowCount - 1];
        }
        // A null or unparsable last value throws here, which skips the closing line, the last
        // hotspot and label text, and the polyline for this series.
        dY = Double.valueOf(values[0][colIndex][rowCount - 1]);
        yy = areaY + yAxisValue.toPixel(dY) + 2;//to difference with 0 values show
        xArray[colIndex][rowCount - 1] = Math.round((float) (cX + (cY - yy) * Math.cos(anglesArray[rowCount - 1])));
        yArray[colIndex][rowCount - 1] = Math.round((float) (cY - (cY - yy) * Math.sin(anglesArray[rowCount - 1])));

        if (visible) {

          if (ready) {
            // Closing line from the last row's point back to the first row's point.
            ShapeDrawer.drawThickLine(g, xArrayMid[colIndex][rowCount - 1], yArrayMid[colIndex][rowCount - 1], xArrayMid[colIndex][0], yArrayMid[colIndex][0], right, bottom, topLeftX, topLeftY, scale);
            g.setColor(g.getColor().darker());
            ShapeDrawer.drawMarker(g, xArrayMid[colIndex][rowCount - 1], yArrayMid[colIndex][rowCount - 1],
                getOpacity(), isSelected() ? shade[col2 % 6] : lineWidth, pointSize, shapesMode, topLeftX, topLeftY, scale);

            // The last row's grid label is added here because the pair loop labels only the first
            // point of each pair.
            dataSet.getGridRenderer().addIndexedLabel(xArrayMid[colIndex][rowCount - 1], yArrayMid[colIndex][rowCount - 1],
                rowCount - 1, colIndex, 0, originalValues[0][colIndex][rowCount - 1], Double.toString(Double.valueOf(values[0][colIndex][rowCount - 1])), singleSeries);

          } else {
            ShapeDrawer.drawThickLine(g, xArray[colIndex][rowCount - 1], yArray[colIndex][rowCount - 1], xArray[colIndex][0], yArray[colIndex][0], right, bottom, topLeftX, topLeftY, scale);
            g.setColor(g.getColor().darker());

            ShapeDrawer.drawMarker(g, xArray[colIndex][rowCount - 1], yArray[colIndex][rowCount - 1],
                getOpacity(), isSelected() ? shade[col2 % 6] : lineWidth, pointSize, shapesMode, topLeftX, topLeftY, scale);

            dataSet.getGridRenderer().addIndexedLabel(xArray[colIndex][rowCount - 1], yArray[colIndex][rowCount - 1], rowCount - 1,
                colIndex, 0, originalValues[0][colIndex][rowCount - 1], Double.toString(Double.valueOf(values[0][colIndex][rowCount - 1])), singleSeries);

          }
        }

        // add hotspot to bounds
        hitBounds[colIndex][rowCount - 1][0] = (ready ? xArrayMid : xArray)[colIndex][rowCount - 1] - 5;
        hitBounds[colIndex][rowCount - 1][1] = (ready ? yArrayMid : yArray)[colIndex][rowCount - 1] + 5;
        // The last row's label text is built the same way as in the pair loop.
        if (dataSet.isLabelsEnabled()) {
          String labelText = dataSet.getGridRenderer().getMode() == 0 || !singleSeries
              ? TextLayout2.trim(Double.valueOf(originalValues[0][colIndex][rowCount - 1])) : TextLayout2.trim(Double.valueOf("0"));
          try {
            dataSet.setUseFirstSeries(singleSeries);
            dataSet.setSelectedIndex(colIndex);
            dataSet.setColIndex(rowCount - 1); // use point as Index
            labelTexts[colIndex][rowCount - 1] = ExpressionFormatter.format(ExpressionFormatter.evaluate(
                dataSet, labelText, dataSet.getLabelsText(), "NUMBER"), dataSet.getTitle());
          } catch (Exception ex) {
            labelTexts[colIndex][rowCount - 1] = labelText;
          }
        }

        if (visible) {

          // The polyline through every collected point is drawn only when no blank value or
          // failure was met in this series.
          ShapeDrawer.drawPolylineArray(g, xArrayPrev, yArrayPrev, gap, col2, getOpacity(), topLeftX, topLeftY, scale);
        }
      } catch (Exception ex) {
        visible = false;
      }
      // visible is reset so each series starts drawable, and so the row labels below are added.
      visible = true;
    }

    int rGap = dataSet.getBandRenderer().getGap();
    boolean rEnabled = dataSet.getBandRenderer().isVisible();
    // Shorter side of the render area, used as the diameter for placing row labels.
    int area2 = areaWidth >= areaHeight ? areaHeight : areaWidth;

    // Width left in the plot area beside a circle of diameter area2, less half a gap; maxW keeps
    // at least 6 gaps. Example: plot width 600, area2 400 and gap 10 give dist 195 and maxW 195.
    int dist = (int) Math.round((dataSet.getPlotArea().width - area2 * Math.sin(Math.PI / 2))) - rGap / 2;

    int maxW = dist <= rGap * 6 ? rGap * 6 : dist;

// offset widths for all items and set first on first position
    if (ready) {
      if (rEnabled) {
// draw domain string
        dataSet.getBandRenderer().reset(rowCount);
        try {
          int[] strLength = new int[rowCount];
          int percents = 0;
          g.setFont(new Font(dataSet.getGridRenderer().getFontName(), Font.BOLD, dataSet.getGridRenderer().getFontSize()));

          // Row 0 is the top spoke and is placed after this loop; rows 1 onward are placed here.
          for (int kk = 1; kk < rowCount; kk++) {

            FontMetrics fontMetrics = g.getFontMetrics();
            strLength[kk] = TextLayout2.measureWidth(g, fontMetrics, rowLabels[kk]);

            double angles = anglesArray[kk] - 2 * Math.PI / rowCount;

            // Labels sit on a circle of radius (area2 + area2 / 25) / 2, just outside the outline;
            // area2 400 gives 208.
            xArray[0][kk] = Math.round((float) (cX + (area2 + area2 / 25) * Math.cos(anglesArray[kk]) / 2));
            yArray[0][kk] = Math.round((float) (cY - (area2 + area2 / 25) * Math.sin(anglesArray[kk]) / 2));
            // With ready, each label moves halfway toward the next spoke, matching the data
            // points.
            xArrayMid[0][kk] = (xArray[0][kk] + Math.round((float) (cX + (area2 + area2 / 25) * Math.cos(anglesArray[kk] - 2 * Math.PI / rowCount) / 2))) / 2;
            yArrayMid[0][kk] = (yArray[0][kk] + Math.round((float) (cY - (area2 + area2 / 25) * Math.sin(anglesArray[kk] - 2 * Math.PI / rowCount) / 2))) / 2;

            // Same spoke step as the pair loop, so the angles stay in agreement.
            anglesArray[kk + 1] = angles;

            // rint keeps the unshifted x; for labels on the left it also becomes the width they
            // may use.
            int rint = xArrayMid[0][kk];

            // Labels left of centre are moved left so they end near their anchor: gap 10, width 60
            // and x 150 give x 90. A label wider than its x starts at 10, one wider than maxW
            // moves by maxW, a negative result becomes 10, and a label exactly at the centre is
            // centred on it.
            if (xArrayMid[0][kk] <= cX) {
              if (xArrayMid[0][kk] == cX) {
                xArrayMid[0][kk] = xArrayMid[0][kk] - strLength[kk] / 2;
              } else if (strLength[kk] <= maxW) {
                xArrayMid[0][kk] = strLength[kk] > rint ? 10 : xArrayMid[0][kk] - strLength[kk] * rGap / 10;
              } else {
                xArrayMid[0][kk] = xArrayMid[0][kk] - maxW;
              }
              if (xArrayMid[0][kk] < 0) {
                xArrayMid[0][kk] = 10;
              }
            }

            if (visible) {
              // Left labels get width rint - 10; the others get the distance to their mirror
              // across the centre less two gaps, so x 300 with cX 250 and gap 10 gives 500 - 300 -
              // 20 = 180.
              if (xArrayMid[0][kk] < cX) {
                dataSet.getBandRenderer().addLabel(xArrayMid[0][kk],
                    yArrayMid[0][kk], kk, rowLabels[kk], rint - 10);
              } else {
                dataSet.getBandRenderer().addLabel(xArrayMid[0][kk],
                    yArrayMid[0][kk], kk, rowLabels[kk], cX * 2 - xArrayMid[0][kk] - rGap * 2);
              }
            }
          }

          // Row 0's label is centred on cX and raised one gap above the top of the label circle.
          xArray[0][0] = Math.round(cX) - TextLayout2.measureWidth(g, g.getFontMetrics(), rowLabels[0]) / 2;
          yArray[0][0] = Math.round((float) (cY - (area2 + area2 / 25) * Math.sin(Math.PI / 2) / 2)) - rGap;
          // xArray[0][1] holds row 1's unshifted anchor from the loop, so in ready mode row 0's
          // label moves halfway toward it, plus 2 px.
          xArrayMid[0][0] = (xArray[0][0] + xArray[0][1]) / 2 + 2;
          yArrayMid[0][0] = (yArray[0][0] + yArray[0][1]) / 2;

          dataSet.getBandRenderer().addLabel(xArrayMid[0][0],
              yArrayMid[0][0], 0, rowLabels[0], cX * 2 - xArrayMid[0][0] - rGap * 2);

        } catch (Exception ex) {
          // A failure while measuring or placing stops adding the remaining row labels.
          xx = 0;
        }
      }
    } else {
      if (rEnabled) {
// draw domain string
        dataSet.getBandRenderer().reset(rowCount);
        try {
          int[] strLength = new int[rowCount];
          g.setFont(new Font(dataSet.getGridRenderer().getFontName(), Font.BOLD, dataSet.getGridRenderer().getFontSize()));

          for (int kk = 1; kk < rowCount; kk++) {
            FontMetrics fontMetrics = g.getFontMetrics();
            strLength[kk] = TextLayout2.measureWidth(g, fontMetrics, rowLabels[kk]);

            double angles = anglesArray[kk] - 2 * Math.PI / rowCount;

            xArray[0][kk] = Math.round((float) (cX + (area2 + area2 / 25) * Math.cos(anglesArray[kk]) / 2));
            yArray[0][kk] = Math.round((float) (cY - (area2 + area2 / 25) * Math.sin(anglesArray[kk]) / 2));

            anglesArray[kk + 1] = angles;

            int rint = xArray[0][kk];
            // Same left shift as the ready branch, applied to the spoke position itself and only
            // to labels strictly left of centre.
            if (xArray[0][kk] < cX) {
              if (strLength[kk] <= maxW) {
                xArray[0][kk] = strLength[kk] > rint ? 10 : xArray[0][kk] - strLength[kk] * rGap / 10;
              } else {
                xArray[0][kk] = xArray[0][kk] - maxW;
              }
              if (xArray[0][kk] < 0) {
                xArray[0][kk] = 10;
              }
            }
            if (visible) {
              if (xArray[0][kk] < cX) {
                dataSet.getBandRenderer().addLabel(xArray[0][kk],
                    yArray[0][kk], kk, rowLabels[kk], rint - 10);
              } else if (xArray[0][kk] == cX) {
                xArray[0][kk] = Math.round(cX) - TextLayout2.measureWidth(g, g.getFontMetrics(), rowLabels[kk]) / 2;
                dataSet.getBandRenderer().addLabel(xArray[0][kk],
                    yArray[0][kk], kk, rowLabels[kk], areaWidth);
              } else {
                dataSet.getBandRenderer().addLabel(xArray[0][kk],
                    yArray[0][kk], kk, rowLabels[kk], cX * 2 - xArray[0][kk] - rGap * 2);
              }
            }
          }

// draw first domain string
          xArray[0][0] = Math.round(cX) - TextLayout2.measureWidth(g, g.getFontMetrics(), rowLabels[0]) / 2;
          yArray[0][0] = Math.round((float) (cY - (area2 + area2 / 25) * Math.sin(Math.PI / 2) / 2)) - rGap;
          // Unlike the ready branch, row 0's label is not moved toward row 1.
          dataSet.getBandRenderer().addLabel(xArray[0][0],
              yArray[0][0], 0, rowLabels[0], areaWidth);
        } catch (Exception ex) {
          xx = 0;
        }
      }
    }
  }


  /**
   * Only SVG output gets areas; any other Graphics returns at once.
   */
  @Override
  public final void drawWithContext(Graphics gg, int topLeftX, int topLeftY, double scale, ReportGroup group, boolean addLabels) {

    if (!(gg instanceof SvgGraphics)) {
      return;
    }

    int ww, hh;
    ww = hh = 0;
    String labelText = ""; // temp holder of label text
    String labelValues = ""; // Text to show for value

    SvgGraphics g = (SvgGraphics) gg;

    // hitBounds stays null until draw has run.
    if (hitBounds != null) {
      for (int i = 0; i < hitBounds.length; i++) {
        if (hitBounds[i] != null) {
          for (int j = 0; j < hitBounds[i].length; j++) {
            // (0,0) is the value left for points draw gave no hotspot, so those points are
            // skipped.
            if (hitBounds[i][j][0] == 0 && hitBounds[i][j][1] == 0) {
              continue;
            }
            ww = hitBounds[i][j][0] + topLeftX;
            hh = hitBounds[i][j][1] + topLeftY;
            // With no group, labelText keeps the value from the previous point, starting from an
            // empty string.
            if (group != null) {
              // The data set's selection is pointed at this hotspot before the report formula is
              // evaluated.
              dataSet.setSelectedIndex(i);
              dataSet.setColIndex(j);

              labelText = ChartFormulaEvaluator.evaluateWithText(dataSet.getViewer().reportForm, dataSet, group, "String");
            }
            // Without addLabels the value text stays empty. For blank points it can be null.
            if (addLabels) {
              labelValues = labelTexts[i][j];
            }

            // A circle of diameter 5·scale beside the hotspot. Example: hotspot (95,205), topLeft
            // (10,20) and scale 2 give ww 105 and hh 225, so the circle starts at (215,435) with
            // size 10.
            Ellipse2D.Double ss = new Ellipse2D.Double(
                ww * scale + 5, hh * scale - 5 * scale - 5, 5 * scale, 5 * scale);
            g.addArea(ss, labelText, labelValues);
          }
        }
      }
    }
  }
}
