/*
 * Draws each non-blank value of the first series group as a dot. Its x comes either from the row
 * position or from the numeric row label, depending on the x axis layout mode, and its y comes
 * from the value through axis 1. The dot radius comes from the matching extraValues entry. Each
 * point also adds a hover label to the grid renderer, a link coordinate in height and, when labels
 * are enabled, formatted text in str. With a trend line on, one column, several rows and chart
 * type 2, a least-squares line through (row label, value) pairs is drawn across the x axis range.
 */
package app.chart2;

import app.chart.Axis;
import app.chart.ChartComponent;
import app.chart.ExpressionFormatter;
import app.draw.LeastSquaresFit;
import app.draw.ShapeDrawer;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Arrays;

/**
 * Draws each data point as a dot sized by its extra value, with an optional
 * trend line.
 */
public class PointSeries extends Graph {

	int[][][] height;
	String[][] str;
	int color[] = { 2, 4, 7, 6, 5, 3 };

	public PointSeries(int chartType, ChartComponent dataSet) {
		super(chartType, dataSet);
		// Only this constructor forces bottom to 0.
		bottom=0;
	}

	public PointSeries(int chartType, int mode, int left, int top, int right, int bottom, int pointSize, int lwidth, int gap,
			boolean rounded, boolean ready, boolean showLabels, ChartComponent dataSet) {
		super(chartType, mode, left, top, right, bottom, pointSize, lwidth, gap, rounded, ready, showLabels, dataSet);
	}

	@Override
	public final void draw(Graphics g, int offsetX, int offsetY, double zoomFactor) {

		Rectangle rectangle = dataSet.getRenderArea();
		areaX = rectangle.x;
		areaY = rectangle.y;
		areaWidth = rectangle.width;
		areaHeight = rectangle.height;
		Axis aAxis = dataSet.getMarkerRenderer().getAxis(0);
		Axis bAxis = dataSet.getMarkerRenderer().getAxis(1);
		int p = 0, q = 0, xo = 0, yo = 0, value;
		height = new int[columnCount][rowCount][2];
		str = new String[columnCount][rowCount];
		for (int i = 0; i < columnCount; i++) {
			for(int j=0;j<rowCount;j++){
				str[i][j]="";
				for(int k=0;k<2;k++){
					height[i][j][k]=0;
				}
			}
		}

		boolean sameType = primaryType == secondaryType ? true : false;
		if (singleSeries) {
			dataSet.getGridRenderer().resetLabels(rowCount * columnCount);
		} else {
			dataSet.getGridRenderer().resetExtraLabels(rowCount * columnCount);
		}

		// The largest radius is a quarter of the render height, already zoomed: height 400 at zoom
		// 1 gives 100.
		double maxRadius=dataSet.getRenderArea().height*zoomFactor/4;
		double min=java.lang.Double.MAX_VALUE;
		// max starts at 0, so negative extra values never lower it.
		double max=0;
		double unitorg=0;

		// Every extra value in every group and column is scanned, not only the drawn ones; a
		// non-empty entry that will not parse throws out of draw, since nothing here catches it.
		for(int a=0;a<extraValues.length;a++){
			for(int b=0;b<extraValues[a].length;b++){
				for(int c=0;c<extraValues[a][b].length;c++){
					if(extraValues[a][b][c]!=null && !extraValues[a][b][c].equals("")){
						double number=Double.valueOf(extraValues[a][b][c]).doubleValue();
						min=Math.min(min,number);
						max=Math.max(max,number);
					}
				}
			}
		}

		// Half a row slot centres dots in index layout: width 600 with 6 rows gives 50.
		int offset = areaWidth / rowCount / 2;
		for (int k = 0; k < columnCount; k++) {
			g.setColor(new Color(colors[k % 30]));
			if (sameType && activeIndex == k && singleSeries) {
				continue;
			} else {
				// The previous point is cleared for each drawn column.
				xo = -1;
				yo = -1;
			}
			for (int i = 0; i < rowCount; i++) {
				// A point is drawn only when both its value and its original text are non-blank.
				if (values[0][k][i] != null && originalValues[0][k][i] != null && !values[0][k][i].trim().equals("") && !originalValues[0][k][i].trim().equals("")) {
					try {

						// Layout mode 1 places points by row index; any other mode parses the row
						// label as a number, and a label that fails to parse skips the point
						// through the catch below.
						if (aAxis.getLayoutMode() == 1) {
							p = areaX + areaWidth * i / rowCount + offset;
						} else {
							double v = Double.valueOf(rowLabels[i]).doubleValue();
							p = areaX + aAxis.toPixel(v);
						}
						double v = Double.valueOf(values[0][k][i]).doubleValue();
						q = areaY + bAxis.toPixel(v);

						if (singleSeries) {
							dataSet.getGridRenderer().addLabel(p, q, i, k, "(" + rowLabels[i] + "," + values[0][k][i] + ")", null, singleSeries);
						} else {
							dataSet.getGridRenderer().addExtraLabel(p, q, i, dataSet.getPreviousIndex(), "(" + rowLabels[i] + "," + values[0][k][i] + ")",
									singleSeries);
						}
						// fill the link co-ordinates for a selected co-ordinate
						height[k][i][0] = p - 5;
						height[k][i][1] = q + 5;

						if(dataSet.isLabelsEnabled()){
							str[k][i] = "(" + rowLabels[i] + "," + values[0][k][i] + ")";
							try {
								// These setters give the expression evaluator its context; if
								// formatting throws, the plain "(label,value)" text is kept.
								dataSet.setUseFirstSeries(singleSeries);
								dataSet.setSelectedIndex(k);
								dataSet.setColIndex(i);
								str[k][i] = ExpressionFormatter.format(ExpressionFormatter.evaluate(dataSet, str[k][i], dataSet.getLabelsText(), "STRING"), dataSet.getTitle());
							}catch(Exception e){
								str[k][i] = "(" + rowLabels[i] + "," + values[0][k][i] + ")";
							}
						}

						// dot radius scaled against the largest extra value
						value=k;
						double valued=(Double.valueOf(extraValues[0][k][i])-unitorg)/(max-unitorg)*maxRadius;

						Color actualColor=g.getColor().darker();
						// With depth 1 the background color is passed in place of the darker
						// series color.
						if(depth==1)actualColor=background;
						// The dot centre is zoomed and offset before the call, unlike the
						// axis-space points used for labels.
						ShapeDrawer.drawDot(g, (int)(offsetX+p*zoomFactor), (int)(offsetY+q*zoomFactor), (int)valued, gap,value,opacity,this.right,this.bottom,actualColor,zoomFactor);
						xo = p;
						yo = q;
					} catch (Exception pm) {
						p=0;
					}
				} else {
					if(dataSet.isLabelsEnabled()){
						// With labels enabled, a blank value leaves null in str, which sets it
						// apart from the empty string used for reset entries.
						str[k][i]=null;
					}
				}
			}
		}

		// with a single column, draw a least-squares trend line for it
		if (showTrendLine && rowCount > 1 && columnCount == 1 && dataSet.getChartType() == 2) {
			// Empty or missing values are skipped; every other x label and value must parse as a
			// number here; nothing catches a failure, so draw throws.
			double[] xcols = new double[rowCount];
			double[] ycols = new double[rowCount];
			// n counts only non-blank points, and the arrays passed to the fit are cut to n.
			int n = 0;
			for (int a = 0; a < rowCount; a++) {
				if (values[0][0][a] == null || values[0][0][a].trim().equals("")) continue;
				xcols[n] = Double.valueOf(rowLabels[a]).doubleValue();
				ycols[n] = Double.valueOf(values[0][0][a]).doubleValue();
				n++;
			}
			// A fit needs at least two points; with fewer, no line is drawn.
			if (n < 2) return;

			LeastSquaresFit lt = new LeastSquaresFit(n, Arrays.copyOf(xcols, n), Arrays.copyOf(ycols, n));
			// theta[0] acts as intercept and theta[1] as slope below: theta {2, 0.5} over an axis
			// from 0 to 10 runs from 2 to 7.
			double[] theta = lt.solve();
			double axisMin = aAxis.getMin();
			double axisMax = aAxis.getMax();

			double y = bAxis.toPixel(theta[1] * axisMin + theta[0]);
			double y1 = bAxis.toPixel(theta[1] * axisMax + theta[0]);
			double p1 = aAxis.toPixel(axisMin);
			double q1 = aAxis.toPixel(axisMax);
			// The trend line has its own color, width and style, separate from the series.
			g.setColor(trendColor);
			ShapeDrawer.drawThickLine(g, areaX + (int) p1, areaY + (int) y, areaX + (int) q1, areaY + (int) y1, trendWidth, trendStyle, offsetX, offsetY, zoomFactor);
		}
	}

}
