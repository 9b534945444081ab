/*
 * Draws a scatter of crosses, one per series value, where a point's x comes from its row label and
 * its y from its value, both mapped through the marker renderer's axes, and its size from its
 * extra value relative to the largest extra value found. Each draw call rebuilds hitBounds and
 * labelTexts, clears and refills the grid renderer's labels, and draws crosses in the series
 * colour. Crosses whose extra value equals that maximum are collected during the pass and drawn at
 * the end in the colour set by setBlack.
 */
package app.chart2;

import app.chart.Axis;
import app.chart.ChartComponent;
import app.chart.ExpressionFormatter;
import app.draw.ShapeDrawer;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class DotChart extends Graph {

  int[][][] hitBounds; // Hotspot position of each drawn shape [series][value_index][x, y]

  String[][] labelTexts; // Built label text for each shape [series][value_index]

  int shade[] = {2, 4, 7, 6, 5, 3};

  private Color black = Color.black;

  /**
   * bottom is cleared after the superclass constructor runs; it is later passed as a bound to
   * every ShapeDrawer.drawCross call.
   */
  public DotChart(int chartType, ChartComponent dataSet) {
    super(chartType, dataSet);
    bottom = 0;
  }

  public DotChart(int chartType, int mode, int left, int top, int right, int bottom, int pointSize, int lwidth, int gap, boolean rounded, boolean ready, boolean showLabels, ChartComponent dataSet) {
    super(chartType, mode, left, top, right, bottom, pointSize, lwidth, gap, rounded, ready, showLabels, dataSet);
  }

  @Override
  public final void draw(Graphics g, int topLeftX, int topLeftY, double scale) {

    int xx, yy;
    boolean visible = true;

    Rectangle area = dataSet.getRenderArea(); // Drawing Rendering Area

    areaX = area.x;
    areaY = area.y;
    areaWidth = area.width;
    areaHeight = area.height;

    // axes used to map values to positions
    Axis xAxisValue = dataSet.getMarkerRenderer().getAxis(0);
    Axis yAxisValue = dataSet.getMarkerRenderer().getAxis(1);

    // initialize hitbounds array
    hitBounds = new int[columnCount][rowCount][2];
    // Both arrays are replaced on each draw and sized by the current columnCount and rowCount;
    // points that are never drawn keep a (0,0) hotspot and an empty or null text.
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

    // When both chart types match and only one series is shown, the series at activeIndex is
    // skipped in the loop below.
    boolean prevOverlay = primaryType == secondaryType;

    // Label slots for every point are cleared before refilling; singleSeries chooses between the
    // plain labels and the extra labels.
    if (singleSeries) {
      dataSet.getGridRenderer().resetLabels(rowCount * columnCount);

    } else {
      dataSet.getGridRenderer().resetExtraLabels(rowCount * columnCount);
    }
    double radiusMax = 0.7;
    double radiusMin = 4;    // minimal radius for shapes
    // Largest radius the size scale can add to radiusMin. Example: render height 400 and scale 1
    // give 400 / 4 * 0.7 - 4 = 66.
    double d = ((double) dataSet.getRenderArea().height * scale / (double) 4) * radiusMax - radiusMin;
    double cc = Double.MAX_VALUE;
    // max starts at 0 and cMin stays 0, so a point's size fraction is its extra value divided by
    // the largest extra value, which is never below 0.
    double max = 0;
    double cMin = 0;
    int areaScaling = 0;
    // Scans every extra value of every group, skipping null and empty strings, although only the
    // first group is used for sizing below.
    for (int cc1 = 0; cc1 < extraValues.length; cc1++) {
      for (int cc2 = 0; cc2 < extraValues[cc1].length; cc2++) {
        for (int cc3 = 0; cc3 < extraValues[cc1][cc2].length; cc3++) {
          if (extraValues[cc1][cc2][cc3] != null && !extraValues[cc1][cc2][cc3].equals("")) {
            double ex = Double.valueOf(extraValues[cc1][cc2][cc3]);
            cc = Math.min(cc, ex);
            max = Math.max(max, ex);
          }
        }
      }
    }

    double sXX = 0;
    double sYY = 0;
    double sww = 0;
    boolean noBlackStars = false;
    List<double[]> blackStars = new ArrayList<>();

    for (int colIndex = 0; colIndex < columnCount; colIndex++) {
      // Series colours cycle through the first 30 entries of colors.
      g.setColor(new Color(colors[colIndex % 30]));
      if (prevOverlay && activeIndex == colIndex && singleSeries) {
        // the active overlay series is skipped
      } else {

        int previousXPosition = -1;
        int previousYPosition = -1;

        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
          // A point is handled only when both its shown and original value are non-null and not
          // blank; otherwise the else branch clears its label text.
          if (values[0][colIndex][rowIndex] != null && originalValues[0][colIndex][rowIndex] != null && !values[0][colIndex][rowIndex].trim().equals("") && !originalValues[0][colIndex][rowIndex].trim().equals("")) {
            try {
              // points outside the axis ranges are not drawn
              double dX = Double.valueOf(rowLabels[rowIndex]);
              double dY = Double.valueOf(values[0][colIndex][rowIndex]);

              if (!(xAxisValue.getMin() > dX || xAxisValue.getMax() < dX || yAxisValue.getMin() > dY || yAxisValue.getMax() < dY)) {

                // Axis pixels are relative to the render area, so its origin is added; these
                // unscaled positions feed labels and hotspots, while drawing applies scale and the
                // topLeft offset later.
                int xPos = areaX + xAxisValue.toPixel(dX);
                int yPos = areaY + yAxisValue.toPixel(dY);

                if (singleSeries) {
                  dataSet.getGridRenderer().addLabel(xPos, yPos, rowIndex, colIndex, "(" + rowLabels[rowIndex] + "," + values[0][colIndex][rowIndex] + ")", null, singleSeries);
                } else {
                  // In multi-series mode the label is filed under the data set's previous index
                  // instead of colIndex.
                  dataSet.getGridRenderer().addExtraLabel(xPos, yPos, rowIndex, dataSet.getPreviousIndex(), "(" + rowLabels[rowIndex] + "," + values[0][colIndex][rowIndex] + ")", singleSeries);
                }

                // add hotspot to bounds
                hitBounds[colIndex][rowIndex][0] = xPos - 5;
                // The hotspot is stored 5 px left of and below the point, in unscaled coordinates.
                hitBounds[colIndex][rowIndex][1] = yPos + 5;

                if (dataSet.isLabelsEnabled()) {
                  String labelText = "(" + rowLabels[rowIndex] + "," + values[0][colIndex][rowIndex] + ")";
                  try {
                    // The data set's selection is pointed at this point before evaluating so the
                    // label expression sees it; if evaluating or formatting throws, the raw
                    // "(x,y)" text is kept.
                    dataSet.setUseFirstSeries(singleSeries);
                    dataSet.setSelectedIndex(colIndex);
                    dataSet.setColIndex(rowIndex);
                    labelTexts[colIndex][rowIndex] = ExpressionFormatter.format(ExpressionFormatter.evaluate(dataSet, labelText, dataSet.getLabelsText(), "STRING"), dataSet.getTitle());
                  } catch (Exception ex) {
                    labelTexts[colIndex][rowIndex] = labelText;
                  }
                }


                // Example: extra value 5 with max 10 gives 0.5, and with d 66 the radius becomes 4
                // + 66 * 0.5 = 37.
                double vrelative = ((Double.valueOf(extraValues[0][colIndex][rowIndex]) - cMin) / (max - cMin));
                vrelative = radiusMin + d * vrelative;

                // Exact equality, so every point that ties with the maximum is deferred.
                boolean isMax = Double.valueOf(extraValues[0][colIndex][rowIndex]) == max;

                if (isMax) {
                  // the shape with the maximum value is drawn last, in black
                  noBlackStars = true;
                  sXX = topLeftX + (xPos * scale);
                  sYY = topLeftY + (yPos * scale);
                  sww = vrelative;
                  blackStars.add(new double[] {sXX, sYY, sww});
                } else {
                  ShapeDrawer.drawCross(g, (int) (topLeftX + (xPos * scale)), (int) (topLeftY + (yPos * scale)), (int) vrelative, right, bottom, null, isMax, scale);
                }

                xx = xPos;
                yy = yPos;
              }
            } catch (Exception ex) {
              // A parse failure of the row label, value or extra value abandons the rest of this
              // point; labels and the hotspot are recorded before the extra value is read, so a
              // bad extra value leaves them in place without a cross.
              xx = 0;
            }
          } else if (dataSet.isLabelsEnabled()) {
            // Blank points get null rather than an empty string when labels are enabled.
            labelTexts[colIndex][rowIndex] = null;
          }
        }
      }
    }

    // Drawn after every other shape so they are painted on top; their color can be changed
    // through setBlack.
    if (noBlackStars) {
      g.setColor(black);
      for (double[] star : blackStars) {
        // Stored positions already include scale and the topLeft offset, so they are passed
        // unchanged.
        ShapeDrawer.drawCross(g, (int) star[0], (int) star[1], (int) star[2], right, bottom, null, true, scale);
      }
    }

  }

  /**
   * Only affects later draw calls; the colour starts as Color.black.
   */
  public final void setBlack(Color c) {
    this.black = c;
  }

}
