package app.htmltext;

import app.pdf.PdfGraphics;
import app.report.model.LineStyle;
import com.quadebex.common.util.NumberRounder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

/**
 * Static helpers for borders, styled lines, arrowheads and rounded rectangles. A PdfGraphics
 * target is handed vector calls, and other targets are rasterised with polygons. Line styles are
 * -1 none, 0 solid, 1 dotted, 2 dashed and 3 dash-dot.
 */
public class BorderPainter {

	/**
	 * Draw an arbitrarily oriented, arbitrarily sized line with arrowheads on each end.
	 * @param lineStyle		The style of the line (see drawStyledLine)
	 * @param startEnd		The arrowhead type of the line start (0 = none, see drawArrowHead)
	 * @param endEnd		The arrowhead type of the line end (0 = none, see drawArrowHead)
	 * @param gap			The arrowhead size; the line ends are shifted inwards by parts of it
	 */
	public static final void drawLineEnds(Graphics g, double x1, double y1, double x2, double y2, int lineSize, int lineStyle, int startEnd, int endEnd, int gap) {
		// Without arrowheads the line is drawn at full length with no inset.
		if (startEnd == 0 && endEnd == 0) {
			drawLine(g, x1, y1, x2, y2, lineSize, lineStyle);
		}
		else {
			int originalX1 = (int) NumberRounder.round(x1, 5);
			int originalX2 = (int) NumberRounder.round(x2, 5);
			int originalY1 = (int) NumberRounder.round(y1, 5);
			int originalY2 = (int) NumberRounder.round(y2, 5);

			//draw the arrowheads
			Graphics2D g2d = (Graphics2D) g;

			// Antialiasing is switched on only for the arrowheads. The previous hint is restored
			// before the line body is drawn.
			Object savedAntialiasHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			//calculate the angle (in degrees) of rotation of the arrowhead
			double angle = Math.toDegrees (Math.atan((x2 - x1 + 1) / (y2 - y1 + 1)));
			// The +1 on both deltas keeps the divisor from being zero for a level line. For
			// example, a line from x 0 to 99 at constant y gives atan(100 / 1) ≈ 89.4°, so angle2
			// ≈ 0.6° and angle3 ≈ -179.4°. The start head then opens towards +x and the end head
			// towards -x.
			double originalAngle = angle;

			double angle2 = (90 - originalAngle);
			// A zero angle is replaced by 90 here, so angle3 becomes -180 instead of -90.
			double angle3 = (-90 - (originalAngle != 0 ? originalAngle : 90));

			//fool the arrowhead drawing method into rotating correctly on upside down lines
			if (lineSize < 0) {
				// This swap moves only the arrowhead points. drawStyledLine swaps its own copies
				// for the line body.
				int tempVal = originalY1;
				originalY1 = originalY2;
				originalY2 = tempVal;
			}

			//draw the arrowheads
			if (startEnd != 0) {
				drawArrowHead(g, originalX1, originalY1, lineSize, startEnd, 0, angle2, gap);
			}
			if (endEnd != 0) {
				drawArrowHead(g, originalX2, originalY2, lineSize, endEnd, 1, angle3, gap);
			}

			//restore the previous antialiasing hint
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, savedAntialiasHint);

			// Integer division applies here: gap 10 gives a shift of 3 and a length of 5. Both
			// insets move only x, so they assume a mostly horizontal line. Only styles 1 and 3
			// shorten the line; styles 2, 4 and 5 leave it at full length.
			int arrowShift = gap / 3;
			int arrowLength = gap / 2;

			//extra adjustment when the start angle is zero
			if (angle2 == 0) {
				if (startEnd == 1 || startEnd == 3) {
					x1 = x1 + arrowShift;
				}
				if (endEnd == 1 || endEnd == 3) {
					x2 = x2 - arrowShift;
				}
			}

			//shift the ends in towards the center for filled arrowheads
			if (startEnd == 1 || startEnd == 3) {
				x1 = x1 + arrowLength;
			}
			if (endEnd == 1 || endEnd == 3) {
				x2 = x2 - arrowLength;
			}

			//draw the line center
			drawLine(g, x1, y1, x2, y2, lineSize, lineStyle);
		}
	}

	/**
	 * Draw an arrowhead at the given point with the given orientation
	 * @param arrowStyle	style of arrowhead: 1 filled triangle, 2 open lines, 3 notched triangle, 4 diamond, 5 circle
	 * @param directionStyle	0 for the line start, 1 for the line end
	 * @param angle		angle that the arrowhead should be rotated (in degrees)
	 * @param arrowLength	size of the arrowhead
	 * @return	the distance from the tip of the arrow to the point where the
	 *			head line segment(s) connect to the parent line
	 */
	public static final int drawArrowHead(Graphics g, int originalX, int originalY, int lineWidth, int arrowStyle, int directionStyle, double angle, int arrowLength) {
		if (arrowStyle == 0) {
			return 0;
		}

		int retVal = 0;
		// This is lineWidth / 4 in integer steps, so 6 gives 1. It is taken before the sign flip
		// below, so a width of -6 gives -1.
		int halfLine = lineWidth / 2 / 2;

		// Open-line heads are not nudged down by the quarter width.
		if (arrowStyle != 2) {
			originalY = originalY + halfLine;
		}

		// The direction sign is used only for the circle.
		int directionMultiplier = 1;
		int arrowLineWidth;

		if (directionStyle == 1) {
			directionMultiplier = -1;
		}

		// A negative width marks an upside-down line. The angle is mirrored, and the absolute
		// width is used from here on.
		if (lineWidth < 0) {
			angle = -angle;
			lineWidth = -lineWidth;
		}
		arrowLineWidth = lineWidth;

		//determine the style of arrowhead to draw
		Graphics2D g2d = (Graphics2D) g;
		switch (arrowStyle) {
			case 1:	// Simple triangle
			case 2:	// Just lines
			case 3:	// Lines with notch in middle
				//compute the two outer points of the arrowhead
				Point furthestLeftPoint = new Point();
				Point furthestRightPoint = new Point();
				// Each wing ends twice arrowLength from the tip, at 30° either side of the axis.
				// For example, with arrowLength 5 and angle 0, the wings sit at (x+8, y-5) and
				// (x+8, y+5), since the int cast truncates toward zero.
				furthestLeftPoint.x = originalX + (int) (arrowLength * 2 * Math.cos (Math.toRadians(angle-30)));
				furthestLeftPoint.y = originalY + (int) (arrowLength * 2 * Math.sin (Math.toRadians(angle-30)));
				furthestRightPoint.x = originalX + (int) (arrowLength * 2 * Math.cos (Math.toRadians(angle+30)));
				furthestRightPoint.y = originalY + (int) (arrowLength * 2 * Math.sin (Math.toRadians(angle+30)));

				//make the shape fill in
				if (arrowStyle == 1) {
					int[] xMatrix = new int[3];
					int[] yMatrix = new int[3];
					xMatrix[0] = originalX;
					yMatrix[0] = originalY;
					xMatrix[1] = furthestLeftPoint.x;
					yMatrix[1] = furthestLeftPoint.y;
					xMatrix[2] = furthestRightPoint.x;
					yMatrix[2] = furthestRightPoint.y;

					g2d.fillPolygon(xMatrix, yMatrix, 3);

					// The filled head reports arrowLength / 2 - 1 as its join distance; for
					// example, 10 gives 4.
					retVal = (arrowLength / 2) - 1;
				} else {
					//plot each line
					if (arrowStyle == 2) {
						drawLine(g, originalX, originalY, furthestLeftPoint.x, furthestLeftPoint.y, arrowLineWidth, 0);
						drawLine(g, originalX, originalY, furthestRightPoint.x, furthestRightPoint.y, arrowLineWidth, 0);
						retVal = 0;
					} else if (arrowStyle == 3) {
						//plot the secondary notch arrow
						int notchShift = arrowLength / 3;
						// The notch vertex lies two thirds of arrowLength along the arrow axis.
						// For example, arrowLength 9 puts it 6 units from the tip. The vertex
						// order is tip, left wing, notch, right wing; a different order makes the
						// outline cross itself.
						int notchShiftFill1X = (int) ((arrowLength - notchShift) * Math.cos (Math.toRadians(angle)));
						int notchShiftFill1Y = (int) ((arrowLength - notchShift) * Math.sin (Math.toRadians(angle)));

						int[] xMatrix = new int[4];
						int[] yMatrix = new int[4];
						xMatrix[0] = originalX;
						yMatrix[0] = originalY;
						xMatrix[1] = furthestLeftPoint.x;
						yMatrix[1] = furthestLeftPoint.y;
						xMatrix[2] = originalX+notchShiftFill1X;
						yMatrix[2] = originalY+notchShiftFill1Y;
						xMatrix[3] = furthestRightPoint.x;
						yMatrix[3] = furthestRightPoint.y;

						g2d.fillPolygon(xMatrix, yMatrix, xMatrix.length);
						retVal = (arrowLength / 2) - 1;
					}
				}
				break;
			case 4:	// Diamond
			{
				int xPoints[] = new int[4];
				int yPoints[] = new int[4];
				xPoints[0] = originalX - arrowLength / 2;
				yPoints[0] = originalY;
				xPoints[1] = originalX;
				yPoints[1] = originalY - arrowLength / 2;
				xPoints[2] = originalX + arrowLength / 2;
				yPoints[2] = originalY;
				xPoints[3] = originalX;
				yPoints[3] = originalY + arrowLength / 2;

				// If the line is at an angle, rotate the diamond corners
				if (angle != 0) {
					// These offsets rotate the diamond corners about the point. For example, with
					// arrowLength 10 and angle 90, shiftX = shiftY = 5, and corner 0 moves from
					// (x-5, y) to (x, y-5) while corner 1 moves from (x, y-5) to (x+5, y).
					int shiftX = arrowLength / 2 - (int) ((arrowLength / 2) * Math.cos (Math.toRadians(angle)));
					int shiftY = (int) ((arrowLength / 2) * Math.sin (Math.toRadians(angle)));
					xPoints[0] = xPoints[0] + shiftX;
					yPoints[0] = yPoints[0] - shiftY;
					xPoints[1] = xPoints[1] + shiftY;
					yPoints[1] = yPoints[1] + shiftX;
					xPoints[2] = xPoints[2] - shiftX;
					yPoints[2] = yPoints[2] + shiftY;
					xPoints[3] = xPoints[3] - shiftY;
					yPoints[3] = yPoints[3] - shiftX;
				}

				g2d.fillPolygon(xPoints, yPoints, xPoints.length);
				// The diamond and the circle report arrowLength - 1.
				retVal = arrowLength - 1;
			}
				break;
			case 5:	// Circle
				// The radius equals arrowLength, so the circle's diameter is twice arrowLength.
				// For the line start the circle is centred on the point.
				int radius = arrowLength * 2 / 2;
				if (directionStyle == 1) {
					originalX = originalX - arrowLength;
				}
				g2d.fill(new Ellipse2D.Double((originalX - (double) radius * directionMultiplier ), originalY - (double) radius, (double) (arrowLength * 2), (double) (arrowLength * 2)));
				retVal = arrowLength - 1;
				break;
		}
		return retVal;
	}

	/**
	 * Draws a line of the specified width and style.  A line width of 0 is
	 * turned into width 1 with style -1.
	 */
	public static final void drawLine(Graphics g, double x1, double y1, double x2, double y2, int lineWidth, int lineStyle) {
		drawStyledLine(g, x1, y1, x2, y2, lineWidth, lineStyle, true);
	}

	/**
	 * Draws a line with style 0 solid, 1 dotted, 2 dashed or 3 dash and dot.
	 * A PdfGraphics draws the line itself.
	 */
	public static final void drawStyledLine(Graphics g, double x1, double y1, double x2, double y2, int lineWidth, int lineStyle, boolean isUpperLeft) {
		int originalX1 = (int) NumberRounder.round(x1, 5);
		int originalX2 = (int) NumberRounder.round(x2, 5);
		int originalY1 = (int) NumberRounder.round(y1, 5);
		int originalY2 = (int) NumberRounder.round(y2, 5);

		//a zero width becomes width 1 with style -1
		if (lineWidth == 0) {
			// Style -1 matches no case in the switch below, so on the raster path nothing is
			// drawn.
			lineWidth = 1;
			lineStyle = -1;
		}

		//fool the line size logic if this is an upside down line (flip lineSize to positive)
		if (lineWidth < 0) {
			lineWidth = -lineWidth;
			int temp = originalY1;
			originalY1 = originalY2;
			originalY2 = temp;
		}

		// The PDF path receives the unrounded doubles, so the y swap above does not reach it. It
		// does get the positive width and the possibly changed style.
		if (g instanceof PdfGraphics) {
			PdfGraphics pdf = (PdfGraphics) g;
			pdf.strokeLine(x1, y1, x2, y2, (double) lineWidth, lineStyle);
			return;
		}

		// The longer run chooses the axis that is stepped. Ties, including a zero-length line,
		// take the vertical branch.
		int xRun = Math.abs(originalX2 - originalX1);
		int yRun = Math.abs(originalY2 - originalY1);
		int xSign = originalX1 < originalX2 ? 1 : -1;
		int ySign = originalY1 < originalY2 ? 1 : -1;
		//master width widener for thick lines
		int widthAdded = lineWidth / 2;
		switch (lineStyle) {
			case 0:
				if (widthAdded > 0) {
					if (xRun > yRun)	{
						fillQuad(g, originalX1, originalX2, originalX2, originalX1, originalY1, originalY2, originalY2 + widthAdded, originalY1 + widthAdded);
					} else {
						fillQuad(g, originalX1, originalX1 + widthAdded, originalX2 + widthAdded, originalX2, originalY1, originalY1, originalY2 + widthAdded, originalY2 + widthAdded);
					}
				}

				if (lineWidth % 2 != 0) {
					//add an extra pixel of thickness to lines that are odd numbered
					if (xRun > yRun)	{
						g.drawLine(originalX1, originalY1+widthAdded, originalX2, originalY2+widthAdded);
					} else {
						g.drawLine(originalX1+widthAdded, originalY1, originalX2+widthAdded, originalY2);
					}
				}
				break;

			case 1:
				//plot the dotted line
				double dotX = originalX1;
				double dotY = originalY1;
				if (xRun > yRun) {
					double slope = (double) yRun / (double) xRun;
					// Dots are width long and start every 3 × width, so width 2 gives 2-pixel dots
					// with 4-pixel gaps. The loop stops once a whole dot no longer fits, and the
					// remainder is left blank.
					while (xSign > 0 ? dotX <= originalX2 - lineWidth : dotX >= originalX2 + lineWidth) {
						int originX1 = (int) dotX;
						int originY1 = (int) (originalY1 + (Math.abs(dotX - originalX1) * slope * ySign));
						int originX2 = (int) (dotX + (lineWidth * xSign));
						int originY2 = (int) (originalY1 + ((Math.abs(dotX - originalX1) + lineWidth) * slope * ySign));
						fillQuad(g, originX1, originX2, originX2, originX1, originY1, originY2, originY2 + widthAdded, originY1 + widthAdded);
						if (lineWidth % 2 != 0) {
							// The extra odd-width row ends one pixel short of the segment end.
							g.drawLine(originX1, originY1+widthAdded, originX2-1, originY2+widthAdded);
						}
						dotX += 3 * xSign * lineWidth;
					}
				} else {
					double slope = (double) xRun / (double) yRun;
					while (ySign > 0 ? dotY <= originalY2 - lineWidth : dotY >= originalY2 + lineWidth) {
						int originX1 = (int) (originalX1 + (Math.abs(dotY - originalY1) * slope * xSign));
						int originY1 = (int) dotY;
						int originX2 = (int) (originalX1 + ((Math.abs(dotY - originalY1) + lineWidth) * slope * xSign));
						int originY2 = (int) (dotY + (lineWidth * ySign));
						fillQuad(g, originX1, originX1 + widthAdded, originX2 + widthAdded, originX2, originY1, originY1, originY2, originY2);
						if (lineWidth % 2 != 0) {
							g.drawLine(originX1+widthAdded, originY1, originX2+widthAdded, originY2-1);
						}
						dotY += 3 * ySign * lineWidth;
					}
				}
				break;

			case 2:
				double drawX = originalX1;
				double drawY = originalY1;
				boolean drewDash = false;
				if (xRun > yRun) {
					double slope = (double) yRun / (double) xRun;
					// A dash is 2 × width long and the step is 4 × width. For example, at width 2
					// a line from 0 to 19 gets dashes at 0 and 8. The loop then stops at 16, and
					// the last dash runs from 16 to 19. A line from 0 to 20 also gets a dash at 16
					// inside the loop and has no tail.
					while (xSign > 0 ? drawX <= originalX2 - (2 * lineWidth) : drawX >= originalX2 + (2 * lineWidth)) {
						drewDash = true;
						int originX1 = (int) drawX;
						int originY1 = (int) (originalY1 + (Math.abs(drawX - originalX1) * slope * ySign));
						int originX2 = (int) (drawX + (2 * lineWidth * xSign));
						int originY2 = (int) (originalY1 + ((Math.abs(drawX - originalX1) + (2 * lineWidth)) * slope * ySign));
						fillQuad(g, originX1, originX2, originX2, originX1, originY1, originY2, originY2 + widthAdded, originY1 + widthAdded);
						if (lineWidth % 2 != 0) {
							g.drawLine(originX1, originY1+widthAdded, originX2-1, originY2+widthAdded);
						}
						drawX += (4 * xSign * lineWidth);
					}
				} else {
					double slope = (double) xRun / (double) yRun;
					while (ySign > 0 ? drawY <= originalY2 - (2 * lineWidth) : drawY >= originalY2 + (2 * lineWidth)) {
						drewDash = true;
						int originX1 = (int) (originalX1 + (Math.abs(drawY - originalY1) * slope * xSign));
						int originY1 = (int) drawY;
						int originX2 = (int) (originalX1 + ((Math.abs(drawY - originalY1) + (2 * lineWidth)) * slope * xSign));
						int originY2 = (int) (drawY + (2 * lineWidth * ySign));
						fillQuad(g, originX1, originX1 + widthAdded, originX2 + widthAdded, originX2, originY1, originY1, originY2, originY2);
						if (lineWidth % 2 != 0) {
							g.drawLine(originX1+widthAdded, originY1, originX2+widthAdded, originY2-1);
						}
						drawY += (4 * ySign * lineWidth);
					}
				}
				//the next dash starts at the start point if none was drawn, else where the loop stopped
				if (!drewDash) {
					drawX = originalX1;
					drawY = originalY1;
				}
				if (xRun > yRun) {
					if (xSign > 0 ? drawX <= originalX2 : drawX >= originalX2) {
						//draw a last dash up to the end point
						double slope = (double) yRun / (double) xRun;
						int originX1 = (int) (drawX);
						int originY1 = (int) (originalY1 + (Math.abs(drawX - originalX1) * slope * ySign));
						int originX2 = originalX2;
						int originY2 = (int) (originalY1 + (Math.abs(originalX2 - originalX1) * slope * ySign));
						fillQuad(g, originX1, originX2, originX2, originX1, originY1, originY2, originY2 + widthAdded, originY1 + widthAdded);
						if (lineWidth % 2 != 0) {
							g.drawLine(originX1, originY1+widthAdded, originX2-1, originY2+widthAdded);
						}
					}
				} else {
					if (ySign > 0 ? drawY <= originalY2 : drawY >= originalY2) {
						//draw a last dash up to the end point
						double slope = (double) xRun / (double) yRun;
						int originX1 = (int) (originalX1 + (Math.abs(drawY - originalY1) * slope * xSign));
						int originY1 = (int) (drawY);
						int originX2 = (int) (originalX1 + (Math.abs(originalY2 - originalY1) * slope * xSign));
						int originY2 = originalY2;
						fillQuad(g, originX1, originX1 + widthAdded, originX2 + widthAdded, originX2, originY1, originY1, originY2, originY2);
						if (lineWidth % 2 != 0) {
							g.drawLine(originX1+widthAdded, originY1, originX2+widthAdded, originY2-1);
						}
					}
				}
				break;

			case 3:
				double diceX = originalX1;
				double diceY = originalY1;
				boolean drewDice = false;
				if (xRun > yRun) {
					double slope = (double) yRun / (double) xRun;
					// Each 12 × width period holds a long segment from 0 to 5w and a short one
					// from 8w to 9w. The loop runs only while a whole period fits before the end
					// point.
					while (xSign > 0 ? diceX <= originalX2 - (12 * lineWidth) : diceX >= originalX2 + (12 * lineWidth)) {
						drewDice = true;
						//plot the long segment
						int originX1 = (int) diceX;
						int originY1 = (int) (originalY1 + (Math.abs(diceX - originalX1) * slope * ySign));
						int originX2 = (int) (diceX + (5 * lineWidth * xSign));
						int originY2 = (int) (originalY1 + ((Math.abs(diceX - originalX1) + (5 * lineWidth)) * slope * ySign));
						fillQuad(g, originX1, originX2, originX2, originX1, originY1, originY2, originY2 + widthAdded, originY1 + widthAdded);
						if (lineWidth % 2 != 0) {
							g.drawLine(originX1, originY1+widthAdded, originX2-1, originY2+widthAdded);
						}

						//plot the short segment
						originX1 = (int) (diceX + (8 * lineWidth * xSign));
						originY1 = (int) (originalY1 + ((Math.abs(diceX - originalX1) + (8 * lineWidth)) * slope * ySign));
						originX2 = (int) (diceX + (9 * lineWidth * xSign));
						originY2 = (int) (originalY1 + ((Math.abs(diceX - originalX1) + (9 * lineWidth)) * slope * ySign));
						fillQuad(g, originX1, originX2, originX2, originX1, originY1, originY2, originY2 + widthAdded, originY1 + widthAdded);
						if (lineWidth % 2 != 0) {
							g.drawLine(originX1, originY1+widthAdded, originX2-1, originY2+widthAdded);
						}

						diceX += (12 * xSign * lineWidth);
					}
				} else {
					double slope = (double) xRun / (double) yRun;
					while (ySign > 0 ? diceY <= originalY2 - (12 * lineWidth) : diceY >= originalY2 + (12 * lineWidth)) {
						drewDice = true;
						//plot the long segment
						int originX1 = (int) (originalX1 + (Math.abs(diceY - originalY1) * slope * xSign));
						int originY1 = (int) diceY;
						int originX2 = (int) (originalX1 + ((Math.abs(diceY - originalY1) + (5 * lineWidth)) * slope * xSign));
						int originY2 = (int) (diceY + (5 * lineWidth * ySign));
						fillQuad(g, originX1, originX1 + widthAdded, originX2 + widthAdded, originX2, originY1, originY1, originY2, originY2);
						if (lineWidth % 2 != 0) {
							g.drawLine(originX1+widthAdded, originY1, originX2+widthAdded, originY2-1);
						}

						//plot the short segment
						originX1 = (int) (originalX1 + ((Math.abs(diceY - originalY1) + (8 * lineWidth)) * slope * xSign));
						originY1 = (int) (diceY + (8 * lineWidth * ySign));
						originX2 = (int) (originalX1 + ((Math.abs(diceY - originalY1) + (9 * lineWidth)) * slope * xSign));
						originY2 = (int) (diceY + (9 * lineWidth * ySign));
						fillQuad(g, originX1, originX1 + widthAdded, originX2 + widthAdded, originX2, originY1, originY1, originY2, originY2);
						if (lineWidth % 2 != 0) {
							g.drawLine(originX1+widthAdded, originY1, originX2+widthAdded, originY2-1);
						}

						diceY += (12 * ySign * lineWidth);
					}
				}
				//the next pattern starts at the start point if none was drawn, else where the loop stopped
				if (!drewDice) {
					diceX = originalX1;
					diceY = originalY1;
				}
				if (xRun > yRun) {
					// The tail clips the long segment to the end point when no more than 5w
					// remains. Otherwise it draws the full long segment and a short one that runs
					// to the end point. For example, at width 1 a line from 0 to 22 ends with
					// 12–17 and then a 2-pixel piece from 20 to 22; from 0 to 20 there is no short
					// piece.
					if (xSign > 0 ? diceX <= originalX2 : diceX >= originalX2) {
						//check whether the rest of the line is no longer than the long segment
						if (xSign > 0 ? diceX >= originalX2 - (5 * lineWidth) : diceX <= originalX2 + (5 * lineWidth)) {

							//plot the long segment up to the end point
							double slope = (double) yRun / (double) xRun;
							int originX1 = (int) (diceX);
							int originY1 = (int) (originalY1 + (Math.abs(diceX - originalX1) * slope * ySign));
							int originX2 = originalX2;
							int originY2 = (int) (originalY1 + (Math.abs(originalX2 - originalX1) * slope * ySign));
							fillQuad(g, originX1, originX2, originX2, originX1, originY1, originY2, originY2 + widthAdded, originY1 + widthAdded);
							if (lineWidth % 2 != 0) {
								g.drawLine(originX1, originY1+widthAdded, originX2-1, originY2+widthAdded);
							}

						} else {
							//plot the full long segment
							double slope = (double) yRun / (double) xRun;
							int originX1 = (int) (diceX);
							int originY1 = (int) (originalY1 + (Math.abs(diceX - originalX1) * slope * ySign));
							int originX2 = (int) (diceX + (5 * lineWidth * xSign));
							int originY2 = (int) (originalY1 + ((Math.abs(diceX - originalX1) + (5 * lineWidth)) * slope * ySign));
							fillQuad(g, originX1, originX2, originX2, originX1, originY1, originY2, originY2 + widthAdded, originY1 + widthAdded);
							if (lineWidth % 2 != 0) {
								g.drawLine(originX1, originY1+widthAdded, originX2-1, originY2+widthAdded);
							}

							//check if the short segment starts before the end of the line
							diceX = diceX + (8 * xSign * lineWidth);
							if (xSign > 0 ? diceX < originalX2 : diceX > originalX2) {
								//plot the short segment up to the end point
								originX1 = (int) (diceX);
								originY1 = (int) (originalY1 + (Math.abs(diceX - originalX1) * slope * ySign));
								originX2 = originalX2;
								originY2 = (int) (originalY1 + (Math.abs(originalX2 - originalX1) * slope * ySign));
								fillQuad(g, originX1, originX2, originX2, originX1, originY1, originY2, originY2 + widthAdded, originY1 + widthAdded);
								if (lineWidth % 2 != 0) {
									g.drawLine(originX1, originY1+widthAdded, originX2-1, originY2+widthAdded);
								}
							}

						}
					}
				} else {
					if (ySign > 0 ? diceY <= originalY2 : diceY >= originalY2) {
						//check whether the rest of the line is no longer than the long segment
						if (ySign > 0 ? diceY >= originalY2 - (5 * lineWidth) : diceY <= originalY2 + (5 * lineWidth)) {

							//plot the long segment up to the end point
							double slope = (double) xRun / (double) yRun;
							int originX1 = (int) (originalX1 + (Math.abs(diceY - originalY1) * slope * xSign));
							int originY1 = (int) diceY;
							int originX2 = (int) (originalX1 + (Math.abs(originalY2 - originalY1) * slope * xSign));
							int originY2 = originalY2;
							fillQuad(g, originX1, originX1 + widthAdded, originX2 + widthAdded, originX2, originY1, originY1, originY2, originY2);
							if (lineWidth % 2 != 0) {
								g.drawLine(originX1+widthAdded, originY1, originX2+widthAdded, originY2-1);
							}
						} else {
							//plot the full long segment
							double slope = (double) xRun / (double) yRun;
							int originX1 = (int) (originalX1 + (Math.abs(diceY - originalY1) * slope * xSign));
							int originY1 = (int) diceY;
							int originX2 = (int) (originalX1 + ((Math.abs(diceY - originalY1) + (5 * lineWidth)) * slope * xSign));
							int originY2 = (int) (diceY + (5 * lineWidth * ySign));
							fillQuad(g, originX1, originX1 + widthAdded, originX2 + widthAdded, originX2, originY1, originY1, originY2, originY2);
							if (lineWidth % 2 != 0) {
								g.drawLine(originX1+widthAdded, originY1, originX2+widthAdded, originY2-1);
							}
							//check if the short segment starts before the end of the line
							diceY = diceY + (8 * ySign * lineWidth);
							if (ySign > 0 ? diceY < originalY2 : diceY > originalY2) {
								//plot the short segment up to the end point
								originX1 = (int) (originalX1 + (Math.abs(diceY - originalY1) * slope * xSign));
								originY1 = (int) (diceY);
								originX2 = (int) (originalX1 + (Math.abs(originalY2 - originalY1) * slope * xSign));
								originY2 = originalY2;
								fillQuad(g, originX1, originX1 + widthAdded, originX2 + widthAdded, originX2, originY1, originY1, originY2, originY2);
								if (lineWidth % 2 != 0) {
									g.drawLine(originX1+widthAdded, originY1, originX2+widthAdded, originY2-1);
								}
							}
						}
					}
				}
				break;
		}
	}

	/**
	 * Plots a 4-sided polygon filled with a color.
	 */
	public static final void fillQuad(Graphics g, int originX1, int originX2, int originX3, int originX4, int originY1, int originY2, int originY3, int originY4) {
		// Parameters are the four x values followed by the four y values, not x/y pairs. Every
		// caller depends on this order, and the polygon joins the points 1 to 2 to 3 to 4.
		int xPoints[] = new int[4];
		int yPoints[] = new int[4];
		xPoints[0] = originX1;
		xPoints[1] = originX2;
		xPoints[2] = originX3;
		xPoints[3] = originX4;
		yPoints[0] = originY1;
		yPoints[1] = originY2;
		yPoints[2] = originY3;
		yPoints[3] = originY4;
		g.fillPolygon(xPoints, yPoints, xPoints.length);
	}

	/**
	 * Draws an unfilled rectangle on the screen
	 * @param rect	the bounds of the rectangle
	 * @param lineStyle	the line style of the rectangle
	 * @param lineWidth	the line width of the rectangle
	 */
	public static final void drawRect(Graphics g, Rectangle2D.Double rect, int lineStyle, int lineWidth) {
		// The rectangle's size goes into width and height, and w1Dbl and h1Dbl are its rounded
		// sizes, not corner positions.
		double x1 = rect.getX();
		double y1 = rect.getY();
		double width = rect.getWidth();
		double height = rect.getHeight();

		double x1Dbl = NumberRounder.round(x1, 5);
		double y1Dbl = NumberRounder.round(y1, 5);
		double w1Dbl = NumberRounder.round(width, 5);
		double h1Dbl = NumberRounder.round(height, 5);
		if (g instanceof PdfGraphics) {
			PdfGraphics pdf = (PdfGraphics) g;

			pdf.strokeRect(x1Dbl, y1Dbl, w1Dbl, h1Dbl, lineWidth, lineStyle);

		} else {
			drawRectOutline(g, x1Dbl, y1Dbl, w1Dbl, h1Dbl, lineStyle, lineWidth);
		}

	}

	public static final void drawRectOutline(Graphics g, double x, double y, double w, double h, int lineStyle, int lineWidth) {
		double x2 = 0;
		double y2 = 0;

		if (g instanceof PdfGraphics) {
			x2 = x + w;
			y2 = y + h;
		} else {
			// Even raster widths push the far edges out by one pixel; for example, x 10, w 50 at
			// width 2 gives x2 = 61. The right and bottom sides are then pulled in by lineWidth /
			// 2 in integer steps (3 gives 1), because thickness grows right and down.
			x2 = x + w + (lineWidth % 2 == 0 ? 1 : 0);
			y2 = y + h + (lineWidth % 2 == 0 ? 1 : 0);
		}

		double x1Dbl = NumberRounder.round(x, 5);
		double y1Dbl = NumberRounder.round(y, 5);
		double x2Dbl = NumberRounder.round(x2, 5);
		double y2Dbl = NumberRounder.round(y2, 5);

		if (g instanceof PdfGraphics) {
			//top
			drawStyledLine(g, x1Dbl, y1Dbl, x2Dbl, y1Dbl, lineWidth, lineStyle, true);

			//bottom
			drawStyledLine(g, x1Dbl, y2Dbl, x2Dbl, y2Dbl, lineWidth, lineStyle, false);

			//left
			drawStyledLine(g, x1Dbl, y1Dbl, x1Dbl, y2Dbl, lineWidth, lineStyle, true);

			//right
			drawStyledLine(g, x2Dbl, y1Dbl, x2Dbl, y2Dbl, lineWidth, lineStyle, false);
		} else {
			//top
			drawLine(g, x1Dbl, y1Dbl, x2Dbl, y1Dbl, lineWidth, lineStyle);

			//right
			drawLine(g, x2Dbl - (lineWidth / 2), y1Dbl, x2Dbl - (lineWidth / 2), y2Dbl - (lineWidth / 2), lineWidth, lineStyle);

			//bottom
			drawLine(g, x1Dbl, y2Dbl - (lineWidth / 2), x2Dbl - (lineWidth / 2), y2Dbl - (lineWidth / 2), lineWidth, lineStyle);

			//left
			drawLine(g, x1Dbl, y1Dbl, x1Dbl, y2Dbl - (lineWidth / 2), lineWidth, lineStyle);
		}
	}

	public static final void drawRoundRect(Graphics g, Rectangle2D.Double rect, int lineStyle, int lineWidth, int roundingFactor) {

		double x1 = rect.getX();
		double y1 = rect.getY();
		double width = rect.getWidth();
		double height = rect.getHeight();

		double x1Dbl = NumberRounder.round(x1, 5);
		double y1Dbl = NumberRounder.round(y1, 5);
		double w1Dbl = NumberRounder.round(width, 5);
		double h1Dbl = NumberRounder.round(height, 5);

		if (g instanceof PdfGraphics) {
			PdfGraphics pdf = (PdfGraphics) g;

			pdf.strokeRoundRect(x1Dbl, y1Dbl, w1Dbl, h1Dbl, roundingFactor, roundingFactor,
					lineWidth, lineStyle);

		} else {
			drawRoundRectOutline(g, x1Dbl, y1Dbl, w1Dbl, h1Dbl, lineStyle, lineWidth, roundingFactor);
		}

	}

	public static final void drawRoundRectOutline(Graphics g, double x, double y, double w, double h, int lineStyle, int lineWidth, int arc) {
		double x2 = x + w;
		double y2 = y + h;

		double x1Dbl = NumberRounder.round(x, 5);
		double y1Dbl = NumberRounder.round(y, 5);
		double x2Dbl = NumberRounder.round(x2, 5);
		double y2Dbl = NumberRounder.round(y2, 5);

		// Each corner is a quarter arc inside a 2 × arc box, and straight sides join the arc ends.
		// For example, x 0, w 100 and arc 10 put corner boxes at 0–20 and 80–100 and the top side
		// at 10–90. Arc angles follow Graphics, with 0 at three o'clock and turning
		// counterclockwise.
		int dia = arc * 2;

		double xOffset = lineWidth / 2;

		//top-left
		fillCorner(g, x1Dbl, y1Dbl, dia, dia, 90, 90, lineWidth);

		//top-right
		fillCorner(g, x2Dbl - dia, y1Dbl, dia, dia, 0, 90, lineWidth);

		//bottom-right
		fillCorner(g, x2Dbl - dia, y2Dbl - dia, dia, dia, 270, 90, lineWidth);

		//bottom-left
		fillCorner(g, x1Dbl, y2Dbl - dia, dia, dia, 180, 90, lineWidth);

		//plot the sides
		drawLine(g, x1Dbl + arc, y1Dbl, x2Dbl - arc, y1Dbl, lineWidth, lineStyle);
		drawLine(g, x2Dbl - xOffset, y1Dbl + arc, x2Dbl - xOffset, y2Dbl - arc, lineWidth, lineStyle);
		drawLine(g, x1Dbl + arc, y2Dbl - xOffset, x2Dbl - arc, y2Dbl - xOffset, lineWidth, lineStyle);
		drawLine(g, x1Dbl, y1Dbl + arc, x1Dbl, y2Dbl - arc, lineWidth, lineStyle);
	}

	public static final void fillRoundRect(Graphics g, Rectangle2D.Double rect, int roundingFactor) {
		if (g instanceof PdfGraphics) {
			PdfGraphics pdf = (PdfGraphics) g;
			pdf.fillRoundedRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), roundingFactor, roundingFactor);
		} else {
			double x1 = rect.getX();
			double y1 = rect.getY();
			double width = rect.getWidth();
			double height = rect.getHeight();

			double x1Dbl = NumberRounder.round(x1, 5);
			double y1Dbl = NumberRounder.round(y1, 5);
			double w1Dbl = NumberRounder.round(width, 5);
			double h1Dbl = NumberRounder.round(height, 5);
			fillRoundRectShape(g, x1Dbl, y1Dbl, w1Dbl, h1Dbl, roundingFactor);
		}
	}

	public static final void fillRoundRectShape(Graphics g, double x, double y, double w, double h, int arc) {
		double x2 = x + w;
		double y2 = y + h;

		double x1Dbl = NumberRounder.round(x, 5);
		double y1Dbl = NumberRounder.round(y, 5);
		double x2Dbl = NumberRounder.round(x2, 5);
		double y2Dbl = NumberRounder.round(y2, 5);

		int dia = arc * 2;

		double triangleHeight = 0;

		//top-left
		g.fillArc((int) x1Dbl, (int) y1Dbl, dia, dia, 90, 90);

		//top-right
		g.fillArc((int) (x2Dbl - dia - triangleHeight), (int) y1Dbl, dia, dia, 0, 90);

		//bottom-right
		g.fillArc((int) (x2Dbl - dia - triangleHeight), (int) (y2Dbl - dia - triangleHeight), dia, dia, 270, 90);

		//bottom-left
		g.fillArc((int) x1Dbl, (int) (y2Dbl - dia - triangleHeight), dia, dia, 180, 90);

		//fill the middle and the sides
		g.fillRect((int) x1Dbl + arc, (int) y1Dbl, (int) w - dia, (int) h);
		// Rectangles fill the centre band and the two side strips between the corners. For
		// example, x 0, w 100, h 40 and arc 10 give a centre band at 10–90 over 0–40, and side
		// strips at 0–10 and 90–100 over 10–30.
		g.fillRect((int) x1Dbl, (int) y1Dbl + arc, arc, (int) h - dia);
		g.fillRect((int) (x1Dbl + w) - arc, (int) y1Dbl + arc, arc, (int) h - dia);
	}

	/**
	 * Draw the curved corner of a rounded rectangle with the given line width
	 * @param startAngle degree location to start drawing
	 * @param arcAngle how far around the curve to draw in degrees
	 */
	public static final void fillCorner(Graphics g, double x, double y, double w, double h, int startAngle, int arcAngle, int lineWidth) {
		if (g instanceof PdfGraphics) {
			PdfGraphics pdf = (PdfGraphics) g;
			pdf.strokeArc(x, y, w, h, startAngle, arcAngle,	lineWidth);
		} else {
			int halfLine = lineWidth / 2;

			double x2 = x + w;
			double y2 = y + h;

			double x1Dbl = NumberRounder.round(x, 5);
			double y1Dbl = NumberRounder.round(y, 5);
			double x2Dbl = NumberRounder.round(x2, 5);
			double y2Dbl = NumberRounder.round(y2, 5);

			//turn on antialiased drawing
			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			//draw the round edge on normal or big lines
			if (lineWidth == 1) {
				g.drawArc((int) x1Dbl, (int) y1Dbl, (int) w, (int) h, startAngle, arcAngle);
			} else {
				//create a rectangle to display the arc in
				Rectangle2D r1 = new Rectangle2D.Double(x1Dbl, y1Dbl, w, h);
				Rectangle2D r2 = new Rectangle2D.Double(x1Dbl, y1Dbl, w, h);

				//compute the number of vertexes we will need
				int xPoints[] = new int[arcAngle * 2 + 2];
				int yPoints[] = new int[arcAngle * 2 + 2];

				//center of the arc and size of the inner curve
				int changeX = (int) (r1.getX() + (r1.getWidth() / 2));
				int changeY = (int) (r1.getY() + (r1.getHeight() / 2));
				// The inner curve diameter is the box size less twice the half width. For example,
				// w = 20 with width 4 gives 16, and width 5 gives 20 - 4 - 2 = 14. The outer
				// radius uses w / 2 for both axes, so the corner is round only when w equals h.
				int change2X = (int) (r2.getWidth()) - (halfLine * 2);
				int change2Y = (int) (r2.getHeight()) - (halfLine * 2);

				//shrink the inner curve a little more for odd line widths
				if (lineWidth % 2 != 0) {
					change2X = change2X - 2;
					change2Y = change2Y - 2;
				}

				//mirror the start angle for the 90 and 270 degree corners
				if (startAngle == 90 || startAngle == 270) {
					// The loop below walks the screen-space mirror of the Java arc: Java angles
					// turn counterclockwise with y up, while cos/sin here move clockwise because
					// screen y grows downward. Mirroring [s, s+arcAngle] gives [-s-arcAngle, -s].
					// For 0 and 180 that already equals [s-arcAngle, s] modulo 360, so only 90 and
					// 270 are negated. Any other start angle is not mirrored.
					startAngle = -startAngle;
				}

				//outer curve points go forward, inner curve points backward from the end
				for(int degree = startAngle - arcAngle, pointIndex = 0;degree <= startAngle;degree++,  pointIndex++) {
					double radians = ((double) degree / (double) 180) * Math.PI;
					double x3 = Math.round(changeX + w / 2 * Math.cos(radians));
					double y3 = Math.round(changeY + w / 2 * Math.sin(radians));
					double x4 = Math.round(changeX + change2X / 2.0 * Math.cos(radians));
					double y4 = Math.round(changeY + change2Y / 2.0 * Math.sin(radians));
					xPoints[pointIndex] = (int) x3;
					yPoints[pointIndex] = (int) y3;
					xPoints[xPoints.length - pointIndex - 1] = (int) x4;
					yPoints[yPoints.length - pointIndex - 1] = (int) y4;
				}

				g.fillPolygon(xPoints, yPoints, xPoints.length);
			}

			//turn off antialiased lines
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}
	}

	/**
	 * Draw a rectangle given its border styles
	 *
	 * @param x			upper left corner of rectangle
	 * @param y			upper left corner of rectangle
	 * @param width		horizontal size of rectangle
	 * @param height	vertical size of rectangle
	 * @param borders	LineStyle objects keyed by side: T, B, L, R, DU and DD
	 * @param scale		Scale applied to the border widths; i.e. 0.5 is 50% zoom
	 */
	public static final void drawBorders(Graphics g, double x, double y,
	                              double width,
	                              double height,
	                              Hashtable borders,
	                              double scale, boolean isViewMode) {

		double x2 = x + width;
		double y2 = y + height;

		double x1A = NumberRounder.round(x, 5);
		double y1A = NumberRounder.round(y, 5);
		double x2A = NumberRounder.round(x2, 5);
		double y2A = NumberRounder.round(y2, 5);

		drawBorderSide(g, x1A, y1A, x2A, y1A, "T", borders, scale, isViewMode);	//draw the top line
		drawBorderSide(g, x1A, y2A, x2A, y2A, "B", borders, scale, isViewMode);	//draw the bottom line
		drawBorderSide(g, x1A, y1A, x1A, y2A, "L", borders, scale, isViewMode);	//draw the left edge
		drawBorderSide(g, x2A, y1A, x2A, y2A, "R", borders, scale, isViewMode);	//draw the right edge
		drawBorderSide(g, x1A, y2A, x2A, y1A, "DU", borders, scale, isViewMode);	//draw the up diagonal
		drawBorderSide(g, x1A, y1A, x2A, y2A, "DD", borders, scale, isViewMode);	//draw the down diagonal
	}

	public static final void drawBordersRect(Graphics2D g, Rectangle2D.Double rect, Hashtable border, double scale, boolean isViewMode) {
		double x1 = rect.getX();
		double y1 = rect.getY();
		double x2 = rect.getX() + rect.getWidth();
		double y2 = rect.getY() + rect.getHeight();

		double x1A = NumberRounder.round(x1, 5);
		double y1A = NumberRounder.round(y1, 5);
		double x2A = NumberRounder.round(x2, 5);
		double y2A = NumberRounder.round(y2, 5);

		if (g instanceof PdfGraphics) {
			PdfGraphics pdf = (PdfGraphics) g;

			LineStyle top = (LineStyle)border.get("T");
			LineStyle bottom = (LineStyle)border.get("B");
			LineStyle left = (LineStyle)border.get("L");
			LineStyle right = (LineStyle)border.get("R");

			// All four sides must be present here, because equals is called on top. Equal sides
			// become one stroked rectangle, and a negative type or no thickness draws none of them.
			if (top.equals(bottom) && top.equals(left) && top.equals(right)) {
				int lineType = top.getType();
				if (lineType > -1 && top.getThickness() > 0) {
					pdf.setColor(top.getColor());
					pdf.strokeRect(x1A, y1A, x2A - x1A, y2A - y1A, top.getThickness(), lineType);
				}
			} else {
				drawBorderSide(g, x1A, y1A, x2A, y1A, "T", border, scale, isViewMode);	//draw the top line
				drawBorderSide(g, x1A, y2A, x2A, y2A, "B", border, scale, isViewMode);	//draw the bottom line
				drawBorderSide(g, x1A, y1A, x1A, y2A, "L", border, scale, isViewMode);	//draw the left edge
				drawBorderSide(g, x2A, y1A, x2A, y2A, "R", border, scale, isViewMode);	//draw the right edge
			}

			drawBorderSide(g, x1A, y2A, x2A, y1A, "DU", border, scale, isViewMode);	//draw the up diagonal
			drawBorderSide(g, x1A, y1A, x2A, y2A, "DD", border, scale, isViewMode);	//draw the down diagonal
		} else {
			drawBorderSide(g, x1A, y1A, x2A, y1A, "T", border, scale, isViewMode);	//draw the top line
			drawBorderSide(g, x1A, y2A, x2A, y2A, "B", border, scale, isViewMode);	//draw the bottom line
			drawBorderSide(g, x1A, y1A, x1A, y2A, "L", border, scale, isViewMode);	//draw the left edge
			drawBorderSide(g, x2A, y1A, x2A, y2A, "R", border, scale, isViewMode);	//draw the right edge
			drawBorderSide(g, x1A, y2A, x2A, y1A, "DU", border, scale, isViewMode);	//draw the up diagonal
			drawBorderSide(g, x1A, y1A, x2A, y2A, "DD", border, scale, isViewMode);	//draw the down diagonal
		}
	}

	/**
	 * Draw one side of a border.  Outside view mode a transparent side (other
	 * than a diagonal) is drawn as a thin gray line.
	 * @param side	Which side of the rectangular border we are dealing with
	 * @param x1 left x pos
	 * @param y1 top y pos
	 * @param x2 right x pos
	 * @param y2 bottom y pos
	 */
	public static final void drawBorderSide(Graphics g, double x1, double y1,
			double x2, double y2, String side, Hashtable borders, double scale, boolean isViewMode) {
		try {
			// A side missing from the table, or any failure while drawing it, leaves only that
			// side undrawn. No exception leaves this method.
			// The side's LineStyle holds the line type and the thickness;
			// a side of no thickness has no line.
			LineStyle singleSide = (LineStyle) borders.get(side);
			int lineType = singleSide.getThickness() > 0 ? singleSide.getType() : -1;
			double scaledBorderSize = scale * singleSide.getThickness();
			// A nonzero width never scales below 1 pixel; for example, width 1 at scale 0.5 stays
			// 1.
			if (scaledBorderSize < 1 && singleSide.getThickness() != 0) {
				scaledBorderSize = 1;
			}

			Color c = singleSide.getColor();

			// Outside view mode, a transparent side is shown as a 1-pixel gray guide so the box
			// stays visible. Transparent diagonals are never shown.
			if (!isViewMode && lineType == -1 && !side.equals("DU") && !side.equals("DD")) {
				lineType = 0;
				scaledBorderSize = 1;
				c = new Color(150, 150, 150);
			} else if (lineType == -1) {	//don't draw a transparent side
				return;
			}

			// fudge is ceil(width / 2) - 1. Widths 1 and 2 give 0, 3 and 4 give 1, and 5 gives 2.
			// Because drawStyledLine thickens lines down and to the right, the bottom, right and
			// diagonal ends are pulled back inside the box by this much.
			int fudge = (int) Math.ceil(scaledBorderSize / 2) - 1;

			g.setColor(c);

			if (g instanceof PdfGraphics) {
				boolean isUpperLeft = true;
				if ("R".equals(side) || "B".equals(side)) {
					isUpperLeft = false;
				}

				// PDF output uses the unscaled width and the unshifted coordinates. The right and
				// bottom sides are flagged as not upper-left.
				drawStyledLine(g, x1, y1, x2, y2, singleSide.getThickness(), lineType, isUpperLeft);
			} else {
				//shift thick lines inwards by about half their width
				if (side.equals("B")) {
					//shift the bottom border up
					y1 = y1 - fudge;
					y2 = y2 - fudge;
				} else if (side.equals("R")) {
					//shift the right border left
					x1 = x1 - fudge;
					x2 = x2 - fudge;
				} else if (side.equals("DU")) {
					//shift the start of the up diagonal
					y1 = y1 - fudge;
				} else if (side.equals("DD")) {
					//shift the end of the down diagonal
					y2 = y2 - fudge;
				}

				if (side.equals("DU")) {
					// The cast truncates, so a scaled width of 2.7 is drawn as 2.
					drawLine(g, x1, y1, x2, y2, ((int)scaledBorderSize), lineType);
				} else if (side.equals("B")) {
					// An even-width bottom line gets one extra pixel at the right end.
					drawLine(g, x1, y1, x2 + ((scaledBorderSize % 2 == 0) ? 1 : 0), y2, ((int)scaledBorderSize), lineType);
				} else {
					drawLine(g, x1, y1, x2, y2, ((int)scaledBorderSize), lineType);
				}
			}

		} catch (Exception e) {
		}
	}
}
