package app.draw;

import app.pdf.PdfGraphics;
import app.util.RoundUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;
import text.layout.HatchPaint;
import text.layout.ShapeFactory;
import text.layout.ShapeRenderer;

/**
 * Draws custom 2d shapes geometrically onto a graphics object.
 */
public class ShapeDrawer {
  
private static final float[] DASH_PATTERN = new float[] { 10, 0 };
private static final BasicStroke DASH_STROKE = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, DASH_PATTERN, 0 );


  /**
   * Draw a line with width 1 using the current color.
   * 
   * @param g
   *          the graphics object
   * @param x1
   *          x coordinate of first point
   * @param y1
   *          y coordinate of first point
   * @param x2
   *          x coordinate of second point
   * @param y2
   *          y coordinate of second point
   */
  public static final void drawLine(Graphics g, int x1, int y1,
      int x2, int y2, int transX, int transY, double scale) {
    drawPaintLine(g, x1, y1, x2, y2, g.getColor(), transX, transY, scale);
  }

  /**
   * Draw a line with width 1 using the specified paint.
   * 
   * @param g
   *          the graphics object
   * @param x1
   *          x coordinate of first point
   * @param y1
   *          y coordinate of first point
   * @param x2
   *          x coordinate of second point
   * @param y2
   *          y coordinate of second point
   * @param paint
   *          the paint of the line
   */
  public static final void drawPaintLine(Graphics g, int x1, int y1,
      int x2, int y2, Paint paint, int transX, int transY, double scale) {
    drawPaintedLine(g, x1, y1, x2, y2, 1, 1, paint, transX, transY, scale);
  }

  /**
   * Draw a line with the specified thickness and style using the current color.
   * 
   * @param g
   *          the graphics object
   * @param x1
   *          x coordinate of first point
   * @param y1
   *          y coordinate of first point
   * @param x2
   *          x coordinate of second point
   * @param y2
   *          y coordinate of second point
   * @param thickness
   *          the thickness of the line
   * @param lineStyle
   *          the style of the line
   */
  public static final void drawThickLine(Graphics g, int x1, int y1,
      int x2, int y2, int thickness, int lineStyle, int transX, int transY, double scale) {
    drawPaintedLine(g, x1, y1, x2, y2, thickness, lineStyle, g.getColor(), transX, transY, scale);
  }

  /**
   * All four coordinates are scaled, rounded and then shifted. The thickness is scaled, rounded
   * and halved, and the 1-based style is passed 0-based.
   */
  public static final void drawPaintedLine(Graphics g, int x1, int y1,
      int x2, int y2, int thickness, int lineStyle, Paint lineColor, int transX, int transY, double scale) {
    ShapeRenderer.strokeLine((Graphics2D) g,
    		RoundUtil.round((x1)*scale) + transX, RoundUtil.round((y1)*scale) + transY,
    		RoundUtil.round((x2)*scale) + transX, RoundUtil.round((y2)*scale) + transY, RoundUtil.round((thickness) * scale) / 2f, (lineStyle - 1), lineColor);
  }
  
  public static final void fillRectangle(Graphics g, Rectangle shape, int up, int dn, Paint fillPaint) {
    ShapeRenderer.fillRect((Graphics2D) g, shape, up, dn-1, fillPaint);
  }

  /**
   * Draw a box outline with the current color and without a secondary paint.
   * 
   * @param g
   *          the graphics object
   * @param x1
   *          x coordinate of the box
   * @param y1
   *          y coordinate of the box
   * @param x2
   *          width of the box
   * @param y2
   *          height of the box
   * @param thickness
   *          the thickness of the line
   * @param lineStyle
   *          the style of the line
   */
  public static final void drawColorLine(Graphics g, int x1, int y1,
      int x2, int y2, int thickness, int lineStyle, int transX, int transY, double scale) {
    // Secondary style 0 with a null secondary paint draws only the main outline.
    drawTwoPaintLine(g, x1, y1, x2, y2, thickness, lineStyle, g.getColor(), 0, null, transX, transY, scale);
  }
  
  /**
   * Draw a box outline with the current color.
   * 
   * @param g
   *          the graphics object
   * @param x
   *          x coordinate of the box
   * @param y
   *          y coordinate of the box
   * @param width
   *          width of the box
   * @param height
   *          height of the box
   */
  public static final void drawBoxLine(Graphics g, int x, int y, int width, int height, int thickness, int lineStyle) {
	  // The coordinates are used as given, with no scaling or shifting. The thickness is halved
	  // and the style is made 0-based.
	  ShapeRenderer.drawBox((Graphics2D) g, x, y, width, height, thickness / 2f, (lineStyle - 1), g.getColor(), 0, null);
  }

  /**
   * Fill a rectangle with values scaled to user space.
   * 
   * @param g
   *          graphic context
   * @param x
   *          x coordinate of the upper left corner
   * @param y
   *          y coordinate of the upper left corner
   * @param dx
   *          width of the rectangle
   * @param dy
   *          height of the rectangle
   */
  public static final void fillScaledRect(Graphics g, int x, int y,
      int dx, int dy, int transX, int transY, double scale) {
    // The width is derived from the scaled far edge minus the scaled near edge, not from dx *
    // scale alone.
    g.fillRect(transX + (int) Math.round(x * scale), transY + (int) Math.round(y * scale),
    		(int) Math.round(((dx + x) * scale - x * scale)), ((int) (Math
    				.round((dy + y) * scale) - y * scale)));
  }
  
  /**
   * Draw a box with a main paint and a secondary paint.
   * 
   * @param g
   *          the graphics object
   * @param x1
   *          x coordinate of the box
   * @param y1
   *          y coordinate of the box
   * @param x2
   *          width of the box
   * @param y2
   *          height of the box
   * @param thickness
   *          the thickness of the line
   * @param lineStyle
   *          style of main line
   * @param lineColor
   *          the main paint used for drawing the line
   * @param secondLineStyle
   *          style of secondary paint
   * @param secondLineColor
   *          secondary paint
   */
  public static final void drawTwoPaintLine(Graphics g, int x1, int y1,
      int x2, int y2, int thickness, int lineStyle, Paint lineColor,
      int secondLineStyle, Paint secondLineColor, int transX, int transY, double scale) {
    // Only the corner is shifted by transX and transY. x2 and y2 are width and height, so they are
    // scaled but not shifted.
    x1 = RoundUtil.round((x1)*scale) + transX;
    y1 = RoundUtil.round((y1)*scale) + transY;
    x2 = RoundUtil.round((x2)*scale);
    y2 = RoundUtil.round((y2)*scale);
    float roundThick = RoundUtil.round((thickness) * scale) / 2f;
    ShapeRenderer.drawBox((Graphics2D) g, x1, y1, x2, y2, roundThick, (lineStyle - 1), lineColor, secondLineStyle, secondLineColor);
  }
  
  /**
   * Draw a box with a main paint and a secondary color using line style 1.
   * 
   * @param g
   *          the graphics object
   * @param x1
   *          x coordinate of the box
   * @param y1
   *          y coordinate of the box
   * @param x2
   *          width of the box
   * @param y2
   *          height of the box
   * @param lineColor
   *          the main paint used for drawing the line
   * @param secondLineStyle
   *          style of secondary paint
   * @param fillStyle
   *          pattern used by the secondary paint
   * @param secondLineColor
   *          color of secondary paint
   */
  public static final void drawColoredLine(Graphics g, int x1, int y1,
      int x2, int y2, Paint lineColor, int secondLineStyle,
      int fillStyle, Color secondLineColor, int transX, int transY, double scale) {
    drawStyledLine(g, x1, y1, x2, y2, 1, lineColor, secondLineStyle, fillStyle, secondLineColor, transX, transY, scale);
  }

  /**
   * Draw a box with a main paint and a secondary color or pattern.
   * 
   * @param g
   *          the graphics object
   * @param x1
   *          x coordinate of the box
   * @param y1
   *          y coordinate of the box
   * @param x2
   *          width of the box
   * @param y2
   *          height of the box
   * @param lineStyle
   *          style of the main line
   * @param lineColor
   *          the main paint used for drawing the line
   * @param secondLineStyle
   *          style of secondary paint, 2 uses a pattern
   * @param fillStyle
   * 		  pattern used by the secondary paint
   * @param secondLineColor
   *          color of secondary paint
   */
  public static final void drawStyledLine(Graphics g, int x1, int y1,
      int x2, int y2, int lineStyle, Paint lineColor, int secondLineStyle,
      int fillStyle, Color secondLineColor, int transX, int transY, double scale) {
    int thickness = 1;
    x1 = RoundUtil.round((x1)*scale) + transX;
    y1 = RoundUtil.round((y1)*scale) + transY;
    x2 = RoundUtil.round((x2)*scale);
    y2 = RoundUtil.round((y2)*scale);
    float roundThick = RoundUtil.round((thickness) * scale) / 2f;

    int secondLineStyle2 = secondLineStyle;
    Paint secondLineColor2 = null;
    switch (secondLineStyle) {
      case 2:
        // Style 2 turns the color into a hatch pattern. Any other style is sent as style 1 with
        // the plain color. fillStyle % 18 stays in 0..17 for non-negative values.
        secondLineColor2 = HatchPaint.createPattern(fillStyle % 18, secondLineColor);
        break;
      default:
        secondLineStyle2 = 1;
        secondLineColor2 = secondLineColor;
        break;
    }
    ShapeRenderer.drawBox((Graphics2D) g, x1, y1, x2, y2, roundThick, (lineStyle - 1), lineColor, secondLineStyle2, secondLineColor2);
  }

  /**
   * Draw an arrow, flat or three dimensional.
   * @param g
   *          the graphics object
   * @param xArrow
   *          x location
   * @param yArrow
   *          y location
   * @param deltaX
   *          width of arrow
   * @param deltaY
   *          height of arrow
   * @param arrowStyle
   *          style, 3 draws a 3D arrow
   * @param arrowWidth
   *          width of the 3D part
   * @param fillStyle
   *          surface fill (0 none, 1 solid, 2 pattern)
   * @param fillPattern
   *          fill pattern
   * @param alpha
   *          alpha of the fill colors
   * @param strokeWidth
   *          width of arrow stroke
   * @param strokeStyle
   *          style of arrow stroke, 0 draws no stroke
   * @param strokeColor
   *          stroke color of the flat arrow
   */
  public static final void drawArrowLine(Graphics g, int xArrow,
      int yArrow, int deltaX, int deltaY, int arrowStyle, int arrowWidth,
      int fillStyle, int fillPattern, int alpha, int strokeWidth, int strokeStyle, Color strokeColor, boolean startArrow, boolean endArrow, int transX, int transY, double scale) {

	  // A shape with neither fill nor stroke is given a 1-wide solid stroke, so it is never
	  // invisible.
	  if (fillStyle == 0 && strokeStyle == 0) {
		  strokeStyle = 1;
		  strokeWidth = 1;
	  }
    // transfer to user space
    int x1 = RoundUtil.round((xArrow)*scale) + transX;
    int y1 = RoundUtil.round((yArrow)*scale) + transY;
    int x2 = RoundUtil.round(((xArrow + deltaX))*scale) + transX;
    int y2 = RoundUtil.round(((yArrow + deltaY))*scale) + transY;
    int arrowWidth2 = RoundUtil.round(arrowWidth * scale);
    // The renderer receives half of the rounded, scaled width. A scaled width of 6 gives 3.0.
    float roundWidth = RoundUtil.round(strokeWidth * scale) / 2f;

    Color filtColor = null;
    Color markerColor = null;
    Paint fillPaint;
    Color edgeColor;

    Color unicolor = g.getColor();

    switch (fillStyle) {
      case 1: {
        // The Color constructor accepts alpha only in 0..255 and throws IllegalArgumentException
        // otherwise. This applies to every color built from alpha here.
        fillPaint = new Color(unicolor.getRed(), unicolor.getGreen(), unicolor.getBlue(), alpha);
        if (arrowStyle == 3) {
          Color color1 = unicolor.brighter();
          filtColor = new Color(color1.getRed(), color1.getGreen(), color1.getBlue(), alpha);
          color1 = unicolor.darker();
          markerColor = new Color(color1.getRed(), color1.getGreen(), color1.getBlue(), alpha);
        }
        Color color1 = unicolor.darker().darker();
        edgeColor = new Color(color1.getRed(), color1.getGreen(), color1.getBlue(), alpha);
        break;
      }
      case 2: {
        fillPaint = HatchPaint.createPattern(fillPattern % 18, unicolor);
        if (arrowStyle == 3) {
          Color color1 = unicolor.brighter();
          filtColor = new Color(color1.getRed(), color1.getGreen(), color1.getBlue(), alpha);
          color1 = unicolor.darker();
          markerColor = new Color(color1.getRed(), color1.getGreen(), color1.getBlue(), alpha);
        }
        Color color1 = unicolor.darker().darker();
        edgeColor = new Color(color1.getRed(), color1.getGreen(), color1.getBlue(), alpha);
        // The renderer receives 1 for both solid and pattern fills, and the paint carries the
        // difference.
        fillStyle = 1;
        break;
      }
      default:
        filtColor = markerColor = null;
        fillPaint = null;
        edgeColor = new Color(unicolor.getRed(), unicolor.getGreen(), unicolor.getBlue(), alpha);
        break;
    }

    // Without a stroke, the edge color is cleared and a half width of 0.5 is passed along with
    // style -1.
    if (strokeStyle == 0) {
      edgeColor = null;
      roundWidth = 0.5f;
    }
    // Styles are 1-based here and are passed 0-based, so style 0 becomes -1. edgeColor, filtColor
    // and markerColor are used only by the 3D arrow. The flat arrow takes its outline from
    // strokeColor.
    if (arrowStyle == 3) {
      ShapeRenderer.drawArrow3D((Graphics2D) g, x1, y1, x2, y2, arrowWidth2, roundWidth, (strokeStyle - 1),
    		  			 edgeColor, fillStyle, fillPaint, filtColor, markerColor, startArrow, endArrow);
    } else {
      ShapeRenderer.drawArrow((Graphics2D) g, x1, y1, x2, y2, roundWidth, (strokeStyle - 1),
    		  			 strokeColor, fillStyle, fillPaint);
    }
  }
  
  /**
   * Draw barbed line with edge arrow.
   * 
   * @param arrowStyle
   *          style, 3 draws a 3D arrow
   * @param arrowWidth
   *          width of the 3D part
   * @param fillStyle
   *          surface fill (0 none, 1 gradient, 2 pattern or gradient)
   * @param fillPattern
   *          fill pattern
   * @param strokeWidth
   *          stroke width
   * @param strokeStyle
   *          stroke style, 0 draws no stroke
   * @param strokeColor
   *          line colour
   * @param stripe
   *          passed to the 3D drawing
   */
  public static final void drawBarbedLine(Graphics g, int xArrow,
      int yArrow, int deltaX, int deltaY, int arrowStyle, int arrowWidth,
      int fillStyle, int fillPattern, int strokeWidth, int strokeStyle, Color strokeColor, boolean stripe, int transX, int transY, double scale) {

	  if (fillStyle == 0 && strokeStyle == 0) {
		  strokeStyle = 1;
		  strokeWidth = 1;
	  }
    // transfer to user space
    int x1 = RoundUtil.round((xArrow)*scale) + transX;
    int y1 = RoundUtil.round((yArrow)*scale) + transY;
    int x2 = RoundUtil.round(((xArrow + deltaX))*scale) + transX;
    int y2 = RoundUtil.round(((yArrow + deltaY))*scale) + transY;
    int arrowWidth2 = RoundUtil.round(arrowWidth * scale);
    int strokeWidth2 = RoundUtil.round(strokeWidth * scale);
    float roundWidth = strokeWidth2 / 2f;

    Color filtColor = null;
    Paint fillPaint;

    Color lineColor = strokeColor;
    Color color1 = g.getColor();

    switch (fillStyle) {
      case 1:
        // The gradient spans the horizontal extent from x1, with width x2 - x1. Fill style 2 uses
        // a hatch pattern only for the 3D arrow and falls back to this gradient for the flat one.
        fillPaint = ShapeRenderer.createGradient(x1, x2 - x1, color1);
        if (arrowStyle == 3) {
          filtColor = color1.brighter(); // marker
        }
        break;
      case 2:
        if (arrowStyle == 3) {
        	fillPaint = HatchPaint.createPattern(fillPattern % 18, color1);
            filtColor = color1.brighter();
        } else {
        	fillPaint = ShapeRenderer.createGradient(x1, x2 - x1, color1);
        }
        fillStyle = 1;
        break;
      default:
        filtColor = null;
        fillPaint = null;
        break;
    }

    // lineColor starts as strokeColor. A zero stroke style clears it, so the flat arrow then gets
    // no outline color either.
    if (strokeStyle == 0) {
      lineColor = null;
      roundWidth = 0.5f;
    }
    if (arrowStyle == 3) {
      ShapeRenderer.drawBarbedArrow3D((Graphics2D) g, x1, y1, x2, y2, arrowWidth2, roundWidth, (strokeStyle - 1),
    		  lineColor, fillStyle, fillPaint, filtColor, stripe);
    } else {
      ShapeRenderer.drawArrow((Graphics2D) g, x1, y1, x2, y2, roundWidth, (strokeStyle - 1),
    		  lineColor, fillStyle, fillPaint);
    }
  }

  /**
   * Draw double line.
   * 
   * @param g
   *            graphics object
   * @param x1
   *            line segment x start
   * @param y1
   *            line segment y start
   * @param x2
   *            line segment x end
   * @param y2
   *            line segment y end
   * @param arrowStyle
   *            style, 3 draws a 3D line
   * @param arrowWidth
   *            width of the 3D part
   * @param fillStyle
   *            fill style
   * @param fillPattern
   *            fill pattern
   * @param alpha
   *            alpha of the colors
   * @param strokeWidth
   *            stroke width
   * @param strokeStyle
   *            stroke style, 0 draws no stroke, 5 derives it from the pattern
   */
  public static final void drawDoubleLine(Graphics g, int x1, int y1,
      int x2, int y2, int arrowStyle, int arrowWidth, int fillStyle,
      int fillPattern, int alpha, int strokeWidth, int strokeStyle, int transX, int transY, double scale) {

    // transfer to user space
    x1 = RoundUtil.round((x1)*scale) + transX;
    y1 = RoundUtil.round((y1)*scale) + transY;
    x2 = RoundUtil.round((x2)*scale) + transX;
    y2 = RoundUtil.round((y2)*scale) + transY;
    int arrowWidth2 = RoundUtil.round((arrowWidth) * scale);
    float roundWidth = RoundUtil.round((strokeWidth) * scale) / 2f;

    Paint fillPaint = null;

    Color unicolor = g.getColor();
    Color lineColor2 = new Color(unicolor.getRed(),
                                 unicolor.getGreen(),
                                 unicolor.getBlue(),
                                 alpha);

    // Only the 3D line uses the fill settings. The flat line is stroked in the current color with
    // the given alpha.
    if (arrowStyle == 3) {
      switch (fillStyle) {
        case 1: {
          fillPaint = new Color(unicolor.getRed(), unicolor.getGreen(),
          		unicolor.getBlue(), alpha);
          Color color1 = unicolor.darker().darker();
          lineColor2 = new Color(color1.getRed(), color1.getGreen(), color1
              .getBlue(), alpha);
          break;
        }
        case 2: {
          fillPaint = HatchPaint.createPattern(fillPattern % 18,
        		  unicolor);
          Color color1 = unicolor.darker().darker();
          lineColor2 = new Color(color1.getRed(), color1.getGreen(), color1
              .getBlue(), alpha);
          fillStyle = 1;
          break;
        }
        default:
          fillPaint = null;
          lineColor2 = new Color(unicolor.getRed(), unicolor.getGreen(),
          		unicolor.getBlue(), alpha);
          break;
      }
    }

    // This test runs before style 5 is resolved, so 0 and 5 are the only special values. Style 5
    // becomes fillPattern % 4 + 1, which is 1..4 for a non-negative pattern.
    if (strokeStyle == 0) {
      lineColor2 = null;
      roundWidth = 0.5f;
    } else if (strokeStyle == 5) {
      strokeStyle = fillPattern % 4 + 1;
    }

    if (arrowStyle == 3) {
      ShapeRenderer.strokeLine3D((Graphics2D) g, x1, y1, x2, y2, arrowWidth2, roundWidth,
          (strokeStyle - 1), lineColor2, fillStyle, fillPaint);
    } else {
      ShapeRenderer.strokeLine((Graphics2D) g, x1, y1, x2, y2, roundWidth,
          (strokeStyle - 1), lineColor2);
    }
  }

  /**
   * Draw a polyline of chart elements. Only drawn on PDF graphics.
   * 
   * @param g
   *          the graphics object
   * @param pointList
   *          list of points
   * @param fillPattern
   *          fill pattern
   * @param lineWidth
   *          width of line
   * @param strokeStyle
   *          stroke style (0=off, 5=derived from the fill pattern)
   */
  public static final void drawPolyline(Graphics g, Vector pointList,
      int fillPattern, int lineWidth, int strokeStyle, int transX, int transY, double scale) {

    // Elements must be Point2, otherwise the cast below throws ClassCastException.
    int numPoints = 20;
    int pointCount = pointList.size();
    float[] ypts = new float[pointCount];
    float[] xpts = new float[pointCount];

    // transfer to user space
    int roundWidth = RoundUtil.round((lineWidth) * scale);
    float roundWidth2 = roundWidth / 2f;	// line width

    Color lineColor = null;
    Color unicolor = g.getColor();
    // set color's line, fill and pattern
    g.setColor(unicolor);
    // g is left in paint mode, even if the caller had XOR mode set.
    g.setPaintMode();

    lineColor = new Color(unicolor.getRed(), unicolor.getGreen(), unicolor
        .getBlue(), 255);

    if (strokeStyle == 0) {
      lineColor = null;
      roundWidth2 = .5f;
    } else if (strokeStyle == 5) {
      strokeStyle = fillPattern % 4 + 1;
    }

    // set vertices coordinates
    if (pointCount > 0) {
      for (int s = 0; s < pointCount; s++) {
    	  Point2 element = (Point2) pointList.elementAt(s);
        xpts[s] = RoundUtil.round(element.x * scale) + transX;
        ypts[s] = RoundUtil.round(element.y * scale) + transY;
      }
      // Only PdfGraphics receives the polyline. On any other graphics the coordinates are computed
      // and nothing is drawn. setLineStyle gets the full rounded width, while drawPath gets half
      // of it.
      if (g instanceof PdfGraphics) {
        ((PdfGraphics) g).setLineStyle(strokeStyle, roundWidth);
        
        GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        for (int s = 0; s < pointCount; s++) {
          if (s == 0) {
            path.moveTo(xpts[s], ypts[s]);
          } else {
            path.lineTo(xpts[s], ypts[s]);
          }        	
        }
        ShapeRenderer.drawPath((PdfGraphics) g,
        		path, roundWidth2, (strokeStyle - 1), lineColor);
      }
    }
  }

  /**
   * Draw a spline curve in the graphics object.
   * 
   * @param g
   *          the graphics object
   * @param pointList
   *          list of points defining the curve
   * @param fillPattern
   *          fill pattern
   * @param lineWidth
   *          width of line
   * @param strokeStyle
   *          stroke style (0=off, 5=derived from the fill pattern)
   */
  public static final void drawSplineCurve(Graphics g, Vector pointList,
      int fillPattern, int lineWidth, int strokeStyle, int transX, int transY, double scale) {

	int numPoints = 20;
	int pointCount = pointList.size();
	float[]ypts = new float[pointCount];
	float[]xpts = new float[pointCount];
    
	// transfer to user space
    float roundWidth = RoundUtil.round((lineWidth) * scale) / 2f;
    
    // set color's line, fill and pattern
	Color lineColor = null;
	Color unicolor = g.getColor();
	g.setColor(unicolor);
	g.setPaintMode();

    lineColor = new Color(unicolor.getRed(),
    					  unicolor.getGreen(),
    					  unicolor.getBlue(), 255);

    if (strokeStyle == 0) {
    	lineColor = null;
    	roundWidth = .5f;
    } else if (strokeStyle == 5) {
    	strokeStyle = fillPattern % 4 + 1;
    }

    // set vertices coordinates
    if (pointCount>0){
    	for(int s=0;s<pointCount;s++){
        Point2 element = (Point2)pointList.
                    elementAt(s);
    		xpts[s]=RoundUtil.round(element.x*scale)+transX;
        ypts[s]=RoundUtil.round(element.y*scale)+transY;
    	}

    	// A curve needs at least two points. With a single point only its coordinates are
    	// converted, and nothing is drawn.
    	if ((pointCount = xpts.length) > 1) { // draw curve
    		// Calculate second derivatives
    		float[] y2Values = new float[pointCount];
    		float[] H = new float[pointCount];
    		// H[t] is the x step of interval t, and H[0] stays unused. Two points with the same x
    		// make H zero, and the float divisions below then yield infinity or NaN.
    		for (int t = 1; t <= pointCount - 1; t++) {
    			H[t] = xpts[t] - xpts[t - 1];
    		}

    		if (pointCount > 2) {
    			// Set up tridiagonal equation system
    			float[] aValues = new float[pointCount - 1];
    			float[] bValues = new float[pointCount - 1];
    			float[] cValues = new float[pointCount - 1];

    			// One row per interior point s = 1..pointCount-2. b is the diagonal, a and c are
    			// the neighbours, and y2Values temporarily holds the right-hand side, which is the
    			// change in slope at point s. For (0,0), (10,10), (20,0) that gives b[1] = 20/3
    			// and a right-hand side of (0-10)/10 - (10-0)/10 = -2.
    			for (int s = 1; s <= pointCount - 2; s++) {
    				bValues[s] = (H[s] + H[s + 1]) / 3.0f;
    				cValues[s] = H[s+1] / 6.0f;
    				aValues[s] = H[s] / 6.0f;
    				y2Values[s] = (ypts[s + 1] - ypts[s]) / H[s + 1] - (ypts[s] - ypts[s - 1])
    								/ H[s];
    			}

    			// Solves in place over indices 1..pointCount-2. Afterwards y2Values[s] holds the second
    			// derivative, for example -2 / (20/3) = -0.3 for the three points above.
    			solveTridiagonal(aValues, bValues, cValues, y2Values, pointCount - 2);
    		}

    		float xPreset = xpts[0];
    		float yPreset = ypts[0];

    		// A zero-length stroke at the first point, drawn before the segments start.
    		ShapeRenderer.strokeLine((Graphics2D) g, (int)xPreset, 
    				(int)yPreset, (int) xPreset, (int) yPreset, roundWidth, (strokeStyle - 1), lineColor);
    		
    		float t;
    		float stepSize;
    		float a;
    		float yPoint;

    		// Each interval is split into numPoints (20) straight pieces. Each piece starts where
    		// the previous one ended, through xPreset/yPreset. The coordinates are truncated to
    		// int for every piece.
    		for (int k = 1; k <= pointCount - 1; k++) {
    			stepSize = (float) numPoints;

    			// Draw numPoints line segments for each k

    			for (int s = 1; s <= numPoints; s++) {
    				t = H[k] * s / stepSize;
    				a = H[k] - t;
    				// Worked example for the points (0,0), (10,10), (20,0), where y2Values[1] =
    				// -0.3. In the first interval at s = 10, t = 5 and a = 5, which gives (0.05 *
    				// 75 + 10) * 5 / 10 = 6.875. The straight chord gives 5 at that position.
    				yPoint = (-y2Values[k - 1] / 6.0f * (a + H[k]) * t + ypts[k - 1]) * a
    						+ (-y2Values[k] / 6.0f * (t + H[k]) * a + ypts[k]) * t;
    				yPoint /= H[k];

    				float xPoint = xpts[k - 1] + t;

    				ShapeRenderer.strokeLine((Graphics2D) g, (int) xPreset, (int) yPreset,
							(int) xPoint, (int) yPoint, roundWidth, (strokeStyle - 1), lineColor);

    				xPreset = xPoint;
    				yPreset = yPoint;
    			}
    		}
    		
    	}
    }
  }
  
  /**
   * Tridiagonal elimination over rows 1..count. The forward pass folds each sub-diagonal entry
   * into the row above. The backward pass then substitutes from the last row up. Index 0 and
   * aValues[1] are never read. The result overwrites y2Values, and aValues and bValues are
   * modified as well. With increasing x every b exceeds a + c, so the pivots bValues[t - 1] are
   * positive.
   */
  private static void solveTridiagonal(float[] aValues, float[] bValues, float[] cValues, float[] y2Values, int count) {
	  for (int t = 2; t <= count; t++) {
		  aValues[t] = aValues[t] / bValues[t - 1];
		  bValues[t] = bValues[t]  - aValues[t] * cValues[t - 1];
		  y2Values[t] = y2Values[t] - aValues[t] * y2Values[t - 1];
	  }
	  // When count is 1, the forward loop does not run and this single division is the whole
	  // solution.
	  y2Values[count] = y2Values[count] / bValues[count];
	    
	  for (int t = count - 1; t >= 1; t--) {
		  y2Values[t] = (y2Values[t] - cValues[t] * y2Values[t + 1]) / bValues[t];
	  }
  }
  
  /**
   * Fill a polygon in the graphics object. The coordinate arrays are
   * converted to user space in place.
   * 
   * @param g
   *          the graphics object
   * @param xpts
   *          x coordinates of polygon
   * @param ypts
   *          y coordinates of polygon
   * @param fillStyle
   *          surface fill (0 none, 1 solid, 2 pattern)
   * @param fillWidth
   *          fill pattern
   * @param lineColorFill
   *          alpha of the solid fill
   */
  public static final void drawPolylineArray(Graphics g, int[] xpts,
      int[] ypts, int fillStyle, int fillWidth, int lineColorFill, int transX, int transY, double scale) {

	  Paint fillPaint = null;
	  Color unicolor = g.getColor();

	  // The caller's arrays are overwritten with user-space values. This happens even when fill
	  // style 0 returns without drawing.
	  for(int s=0;s<xpts.length;s++){
	    	xpts[s] = RoundUtil.round(xpts[s]*scale)+transX;
	    	ypts[s] = RoundUtil.round(ypts[s]*scale)+transY;
	  }
	  switch (fillStyle){

	    	case 0:
	    		return;
	    	case 1:
	    		fillStyle = 1;
	    		fillPaint = new Color(unicolor.getRed(),unicolor.getGreen(),unicolor.getBlue(),lineColorFill);
	    		break;
	    	case 2:
	    		fillStyle = 1;
	    		fillPaint = HatchPaint.createPattern(fillWidth % 18,unicolor);
	    		break;	    	
	    	// Fill styles other than 0..2 are passed on unchanged with a null paint.
	    	default:
	    		fillPaint = null;
	    		break;
	   }
	 ShapeRenderer.fillPolygon((Graphics2D) g, xpts, ypts, fillStyle, fillPaint);
  }

  /**
   * Draw a filled polygon with outline in the graphics object. The coordinate
   * arrays are converted to user space in place.
   * 
   * @param g
   *          the graphics object
   * @param xpts
   *          x coordinates of polygon
   * @param ypts
   *          y coordinates of polygon
   * @param nonSurfaceStyle
   *          3 draws 3D edges
   * @param lineWidth
   *          depth of the 3D edges
   * @param fillStyle
   *          surface fill (0 none, 1 solid, 2 pattern)
   * @param fillWidth
   *          fill pattern
   * @param lineColorFill
   *          alpha of the fill colors
   * @param randWidth
   *          width of the outline
   * @param strokeColor
   *          style of the outline, 0 draws no outline
   * @param strokeFillColor
   *          color of the outline
   */
  public static final void drawPolylineColored(Graphics g, int[] xpts,
      int[] ypts, int nonSurfaceStyle, int lineWidth, int fillStyle, int fillWidth,
       int lineColorFill,int randWidth, int strokeColor, Color strokeFillColor, int transX, int transY, double scale) {
	  // The outline color is strokeFillColor. A zero stroke style clears it and uses a half width
	  // of 0.5.
	  float roundWidth = RoundUtil.round((randWidth) * scale) / 2f;
	  Color lineColor = null;
	  Paint fillPaint = null;
	  Color unicolor = g.getColor();

	  lineColor = strokeFillColor;

	  if (strokeColor == 0) {
		  lineColor = null;
		  roundWidth = .5f;
	  }	
	  for(int s=0;s<xpts.length;s++){
	    	xpts[s] = RoundUtil.round(xpts[s]*scale)+transX;
	    	ypts[s] = RoundUtil.round(ypts[s]*scale)+transY;
	  }
	    
	  // The 3D edges get a darker fill and the raw fillStyle, which may still be 2. lineWidth is
	  // passed to them unscaled.
	  Color color1 = unicolor.darker();
	  fillPaint = new Color(color1.getRed(),color1.getGreen(),color1.getBlue(),lineColorFill);
	  // Drawing order: 3D edges first, then the fill polygon over them, then the outline on top.
	  for(int s=0;s<xpts.length-1;s++){

		  if (nonSurfaceStyle == 3){
	    		ShapeRenderer.strokeLine3D((Graphics2D) g, xpts[s],ypts[s],xpts[s+1],ypts[s+1], lineWidth,roundWidth,(strokeColor-1),
	    				lineColor,fillStyle,fillPaint);	    		
	  		}
	  }
	  // Fill style 0 returns here, so neither fill nor outline is drawn. Any 3D edges already
	  // drawn remain.
	  switch (fillStyle){
	    	case 0:
	    		return;
	    	case 1:
	    		fillStyle = 1;
	    		fillPaint = new Color(unicolor.getRed(),unicolor.getGreen(),unicolor.getBlue(),lineColorFill);
	    		break;
	    	case 2:
	    		fillStyle = 1;
	    		fillPaint = HatchPaint.createPattern(fillWidth % 18,unicolor);
	    		break;	    	
	    	default:
	    		fillPaint = null;
	    		break;
	   }
	   ShapeRenderer.fillPolygon((Graphics2D) g, xpts, ypts, fillStyle, fillPaint);	
	  
	  // Only consecutive points are joined, and no edge back to the first point is drawn here.
	  for(int s=0;s<xpts.length-1;s++){
		  ShapeRenderer.strokeLine((Graphics2D) g, xpts[s],ypts[s],xpts[s+1],ypts[s+1],roundWidth,(strokeColor-1),lineColor);
	  }	
	  
  }

  /**
   * Draw an arc or pie shape using a rectangle and start and sweep angles.
   * 
   * @param g
   *          Graphics object
   * @param location
   *          bounds of arc
   * @param arcLocation
   *          Arc start angle and sweep degrees
   * @param arcStyle
   *          3 draws a 3D arc
   * @param depth3D
   *          Depth of 3D part
   * @param fillStyle
   *          surface fill (0 none, 1 solid, 2 pattern)
   * @param fillPattern
   *          fill pattern
   * @param strokeWidth
   *          stroke width
   * @param strokeStyle
   *          stroke style, 0 draws no stroke
   * @param strokeColor
   *          line colour
   */
  public static final void drawArc(Graphics g, Rectangle2D location,
      Point2D arcLocation, int arcStyle, int depth3D, int fillStyle,
      int fillPattern, int strokeWidth, int strokeStyle, Color strokeColor, int transX, int transY, double scale) {
    // A shape with neither fill nor stroke gets a 1-wide solid stroke.
    if (fillStyle == 0 && strokeStyle == 0) {
      strokeStyle = 1;
      strokeWidth = 1;
    }
    
    float strokeWidth2 = RoundUtil.round(strokeWidth * scale) / 2f;

    // The x of arcLocation is the start angle and the y is the sweep, both in degrees.
    double degreeRad = arcLocation.getX();
    double degreeAngle = arcLocation.getY();
    Rectangle2D scaledLocation = ShapeFactory.rectangle(transX + location.getX() * scale, transY + location.getY() * scale, location.getWidth()
        * scale, location.getHeight() * scale);

    Arc2D arc = ShapeFactory.arcInset(scaledLocation, degreeRad, degreeAngle, Arc2D.PIE);

    Paint fillPaint = null;
    Color shadowColor1 = null;
    Color shadowColor2 = null;

    Color unicolor = g.getColor();
    Color lineColor = strokeColor;

    switch (fillStyle) {
    case 1:
      fillPaint = unicolor;
      if (arcStyle == 3) {
        shadowColor1 = unicolor.darker().darker();
        shadowColor2 = unicolor.darker();
      }
      break;

    case 2:
      fillStyle = 1;
      fillPaint = HatchPaint.createPattern(fillPattern % 18, unicolor);
      if (arcStyle == 3) {
        shadowColor1 = unicolor.darker().darker();
        shadowColor2 = unicolor.darker();
      }
      break;
    default:
      fillPaint = null;
      break;
    }

    // Unlike the arrow methods, a missing stroke keeps an outline color, the current color, with
    // half width 0.5 and style -1.
    if (strokeStyle == 0) {
      lineColor = unicolor;
      strokeWidth2 = .5f;
    }

    if (arcStyle == 3) {
      // check 3D boundary values
      if (degreeRad <= 270 && degreeAngle >= 90) {
        if (degreeRad < 90) {
          degreeRad = 91;
        }

        if (degreeAngle > 270) {
          degreeAngle = 269;
        }
      }

      // The 3D copy is the same rectangle moved down by the scaled depth.
      Rectangle2D scaledLocation3D = ShapeFactory.rectangle(scaledLocation.getX(),
    		  scaledLocation.getY() + (depth3D * scale), scaledLocation.getWidth(), scaledLocation.getHeight());

      Arc2D arcFrontBack = ShapeFactory.arcInset(scaledLocation, degreeRad, degreeAngle, Arc2D.OPEN);
      Arc2D arcFrontBack3D = ShapeFactory.arcInset(scaledLocation3D, degreeAngle, degreeRad, Arc2D.OPEN);
    	  
      ShapeRenderer.drawArc3D((Graphics2D) g, arc, arcFrontBack,
    		  arcFrontBack3D, degreeRad, degreeAngle, strokeWidth2, (strokeStyle - 1), lineColor,
    		  fillStyle, fillPaint, shadowColor1, shadowColor2);
    } else {
      ShapeRenderer.drawShape((Graphics2D) g, arc, strokeWidth2, (strokeStyle - 1),
          lineColor, fillStyle, fillPaint);
    }
  }

  /**
   * Draw a rounded shape using a rectangle and start and sweep angles.
   * 
   * @param g
   *          Graphics object
   * @param location
   *          bounds of the shape
   * @param arcLocation
   *          Arc start angle and sweep degrees
   * @param shapeArc
   *          rounding of the shape
   * @param arcStyle
   *          3 draws a 3D shape
   * @param depth3D
   *          Depth of 3D part
   * @param fillStyle
   *          surface fill (0 none, 1 solid, 2 pattern)
   * @param fillPattern
   *          fill pattern
   * @param strokeWidth
   *          stroke width
   * @param strokeStyle
   *          stroke style, 0 draws no stroke
   * @param strokeColor
   *          line colour
   */
  public static final void drawArcShape(Graphics g, Rectangle2D location,
      Point2D arcLocation, int shapeArc, int arcStyle, int depth3D,
      int fillStyle, int fillPattern, int strokeWidth, int strokeStyle,
      Color strokeColor, int transX, int transY, double scale) {
    if (fillStyle == 0 && strokeStyle == 0) {
      strokeStyle = 1;
      strokeWidth = 1;
    }
    
    float strokeWidth2 = RoundUtil.round(strokeWidth * scale) / 2f;

    double degreeRad = arcLocation.getX();
    double degreeAngle = arcLocation.getY();
    Rectangle2D scaledLocation = ShapeFactory.rectangle(transX + location.getX() * scale, transY + location.getY() * scale, location.getWidth()
        * scale, location.getHeight() * scale);

    Shape roundedRectangle = ShapeFactory.roundedBorderDefault(scaledLocation, shapeArc, degreeRad, degreeAngle);    
    
    Paint fillPaint = null;
    Color shadowColor1 = null;
    Color shadowColor2 = null;

    Color unicolor = g.getColor();
    Color lineColor = strokeColor;

    switch (fillStyle) {
    case 1:
      fillPaint = unicolor;
      if (arcStyle == 3) {
        shadowColor1 = unicolor.darker().darker();
        shadowColor2 = unicolor.darker();
      }
      break;

    case 2:
      fillStyle = 1;
      fillPaint = HatchPaint.createPattern(fillPattern % 18, unicolor);
      if (arcStyle == 3) {
        shadowColor1 = unicolor.darker().darker();
        shadowColor2 = unicolor.darker();
      }
      break;
    default:
      fillPaint = null;
      break;
    }

    if (strokeStyle == 0) {
      lineColor = unicolor;
      strokeWidth2 = .5f;
    }

    if (arcStyle == 3) {

      // The inner arcs use the rectangles inset by half of the rounding percentage.
      double arcDeltaX = ShapeFactory.percent(shapeArc) / 2.0;
      Rectangle2D scaledLocation3D = ShapeFactory.rectangle(scaledLocation.getX(),
    		  scaledLocation.getY() + (depth3D * scale), scaledLocation.getWidth(), scaledLocation.getHeight());

      Rectangle2D locationArc3D2D = ShapeFactory.insetRectangle(scaledLocation, arcDeltaX);
      Rectangle2D locationArc3D = ShapeFactory.insetRectangle(scaledLocation3D, arcDeltaX);

      Arc2D arcFront = ShapeFactory.arcInset(scaledLocation, degreeRad, degreeAngle, Arc2D.OPEN);
      Arc2D arcBack = ShapeFactory.arcInset(scaledLocation3D, degreeAngle, degreeRad, Arc2D.OPEN);
      
      Arc2D arcFront2D = ShapeFactory.arcInset(locationArc3D2D, degreeRad, degreeAngle, Arc2D.OPEN);

      Arc2D arcBack2D = ShapeFactory.arcInset(locationArc3D, degreeAngle, degreeRad, Arc2D.OPEN);

      ShapeRenderer.drawArcShape3D((Graphics2D) g, roundedRectangle, scaledLocation,
    		  scaledLocation3D, locationArc3D2D, locationArc3D, arcFront, arcBack, arcFront2D, arcBack2D,
    		  degreeRad, degreeAngle, strokeWidth2, (strokeStyle - 1), lineColor, fillStyle, fillPaint, shadowColor1, shadowColor2);
    } else {
      ShapeRenderer.drawShape((Graphics2D) g, roundedRectangle, strokeWidth2,
          (strokeStyle - 1), lineColor, fillStyle, fillPaint);
    }
  }
  /**
   * Draw a marker at the specified location.
   * 
   * @param g
   *          the graphics object
   * @param x1
   *          x coordinate of center
   * @param y1
   *          y coordinate of center
   * @param alpha
   *          alpha of the current color used for the marker
   * @param type
   *          marker type (1-7)
   * @param pointSize
   *          marker size, made odd after scaling
   * @param pointColor
   *          value passed to the marker drawing, scaled when greater than 1
   */
  public static final void drawMarker(Graphics g, int x1, int y1,
      int alpha, int type, int pointSize, int pointColor, int transX, int transY, double scale) {

    // radius and radius1 hold the scaled and shifted center, not a radius.
    int radius = RoundUtil.round((x1)*scale) + transX;
    int radius1 = RoundUtil.round((y1)*scale) + transY;
    // The size is forced odd. A scaled size of 6 becomes 7, and the marker box then starts 3.5 up
    // and left of the center.
    pointSize = RoundUtil.round((pointSize)*scale);
    if (pointSize % 2 == 0)
      pointSize++;
    // Values 0 and 1 are passed unscaled, and larger values are scaled.
    if (pointColor > 1)
      pointColor = RoundUtil.round(pointColor * scale);

    Color unicolor = g.getColor();

    Color fillColor = new Color(unicolor.getRed(),unicolor.getGreen(),unicolor.getBlue(),alpha);

    // Types 1 and 2 both draw a circle. Unknown types draw nothing.
    switch (type) {
    case 1:
    case 2:
      ShapeRenderer.drawCircleMarker((Graphics2D) g, radius - pointSize / 2f,
          radius1 - pointSize / 2f, pointSize, pointSize, pointColor, fillColor);
      break;

    case 3:
      ShapeRenderer.drawSquareMarker((Graphics2D) g, radius - pointSize / 2f,
          radius1 - pointSize / 2f, pointSize, pointSize, pointColor, fillColor);
      break;

    case 4:
      ShapeRenderer.drawDiamondMarker((Graphics2D) g, radius - pointSize / 2f,
          radius1 - pointSize / 2f, pointSize, pointSize, pointColor, fillColor);
      break;

    case 5:
      ShapeRenderer.drawTriangleMarker((Graphics2D) g, radius - pointSize / 2f,
          radius1 - pointSize / 2f, pointSize, pointSize, pointColor, fillColor);
      break;

    case 6:
      ShapeRenderer.drawTriangle2Marker((Graphics2D) g, radius - pointSize / 2f,
          radius1 - pointSize / 2f, pointSize, pointSize, pointColor, fillColor);
      break;

    case 7:
      ShapeRenderer.drawBarMarker((Graphics2D) g, radius - pointSize / 2f,
          radius1 - pointSize / 2f, pointSize, pointSize, pointColor, fillColor);
      break;

    default:
      break;
    }
  }

  /****************************************************************************
   * Draw a line pattern made of filled quads in the current color.
   * 
   * @param graphics
   *          Graphics object
   * @param x1
   *          x coordinate of first point
   * @param y1
   *          y coordinate of first point
   * @param x2
   *          x coordinate of second point
   * @param y2
   *          y coordinate of second point
   * @param lineWidth
   *          line width, a negative width swaps the y coordinates
   * @param lineWeight
   *          line pattern (1-4)
   */
  public final static void drawPatternLine(Graphics graphics, int x1, int y1,
      int x2, int y2, int lineWidth, int lineWeight) {
    int x, y, xi, yi, xDiff, yDiff, xSign, ySign, width2;
    double ratio, xx, yy, pos, pos2;
    double last = 0.0;
    boolean isProcessed;

    // A width of 0 is turned into the unknown weight -1, which lands in the default case, so
    // nothing is drawn. A negative width is made positive and swaps y1 and y2. This mirrors the
    // line vertically.
    if ( lineWidth == 0 ) {
      lineWidth = 1;
      lineWeight = -1;
    } else if ( lineWidth < 0 ) {
      lineWidth = -lineWidth;
      int tmpy = y1;
      y1 = y2;
      y2 = tmpy;
    }

    xDiff = Math.abs(x2 - x1);
    yDiff = Math.abs(y2 - y1);

    /* Set X and Y line directions ... */
    if ( x1 < x2 )
      xSign = 1;
    else
      xSign = -1;

    if ( y1 < y2 )
      ySign = 1;
    else
      ySign = -1;

    // Integer half width. The quads extend width2 pixels below the line when x changes more, or to
    // the right of it otherwise. For an odd width an extra one-pixel line is drawn at offset
    // width2.
    width2 = lineWidth / 2;

    // Lines where x changes more than y step along x and take y from ratio = yDiff / xDiff. Lines
    // with an equal or larger y change do the reverse. The signs choose the direction of travel.
    switch ( lineWeight ) {
      case 1: // continuous line
        if ( xDiff > yDiff ) {
          fillQuad(graphics, x1, x2, x2, x1, y1, y2, y2 + width2, y1 + width2);
        } else {
          fillQuad(graphics, x1, x1 + width2, x2 + width2, x2, y1, y1, y2, y2);
        }
        if ( (lineWidth % 2) != 0 ) { // odd width: draw the center line
          if ( xDiff > yDiff )
            graphics.drawLine(x1, y1 + width2, x2 - 1, y2 + width2);
          else
            graphics.drawLine(x1 + width2, y1, x2 + width2, y2);
        }
        break;

      // Only whole dashes are drawn. The loop stops once a full dash no longer fits, and nothing
      // is added after it. For example width 2 from x 0 to 10 draws 0..2 and 6..8.
      case 2: // segments of one width, step of three widths
        if ( xDiff > yDiff ) {
          ratio = (double) yDiff / xDiff;
          for ( xx = x1; (xSign > 0) ? (xx <= x2 - lineWidth)
              : (xx >= x2 + lineWidth); xx += 3 * xSign * lineWidth ) {
            x = (int) xx;
            y = (int) (y1 + Math.abs(xx - x1) * ratio * ySign);
            xi = (int) (xx + lineWidth * xSign);
            yi = (int) (y1 + (Math.abs(xx - x1) + lineWidth) * ratio * ySign);
            fillQuad(graphics, x, xi, xi, x, y, yi, yi + width2, y + width2);
            if ( (lineWidth % 2) != 0 ) {
              graphics.drawLine(x + ((x > xi) ? -1 : 0), y + width2, xi
                  + ((x > xi) ? 0 : -1), yi + width2);
            }
          }
        } else {
          ratio = (double) xDiff / yDiff;
          for ( yy = y1; (ySign > 0) ? (yy <= y2 - lineWidth)
              : (yy >= y2 + lineWidth); yy += 3 * ySign * lineWidth ) {
            x = (int) (x1 + Math.abs(yy - y1) * ratio * xSign);
            y = (int) yy;
            xi = (int) (x1 + (Math.abs(yy - y1) + lineWidth) * ratio * xSign);
            yi = (int) (yy + lineWidth * ySign);
            fillQuad(graphics, x, x + width2, xi + width2, xi, y, y, yi, yi);
            if ( (lineWidth % 2) != 0 ) {
              graphics.drawLine(x + width2, y + ((y > yi) ? -1 : 0),
                  xi + width2, yi + ((y > yi) ? 0 : -1));
            }
          }
        }
        break;

      // After the loop, pos is the start of the next period, or x1 if no full dash fitted. A last
      // dash then runs from pos to the end point. For example width 2 from 0 to 10 draws 0..4 and
      // then 8..10.
      case 3: // segments of two widths, step of four widths
        isProcessed = false;
        if ( xDiff > yDiff ) {
          ratio = (double) yDiff / xDiff;
          for ( xx = x1; (xSign > 0) ? (xx <= x2 - 2 * lineWidth)
              : (xx >= x2 + 2 * lineWidth); xx += 4 * xSign * lineWidth ) {
            last = xx;
            isProcessed = true;
            x = (int) xx;
            y = (int) (y1 + Math.abs(xx - x1) * ratio * ySign);
            xi = (int) (xx + 2 * lineWidth * xSign);
            yi = (int) (y1 + (Math.abs(xx - x1) + 2 * lineWidth) * ratio * ySign);
            fillQuad(graphics, x, xi, xi, x, y, yi, yi + width2, y + width2);
            if ( (lineWidth % 2) != 0 ) {
              graphics.drawLine(x + ((x > xi) ? -1 : 0), y + width2, xi
                  + ((x > xi) ? 0 : -1), yi + width2);
            }
          }
          if ( !isProcessed ) {
            pos = x1;
          } else {
            pos = last + 4 * xSign * lineWidth;
          }
          // remaining segment up to the end point
          if ( (xSign > 0) ? (pos <= x2) : (pos >= x2) ) {
            x = (int) pos;
            y = (int) (y1 + Math.abs(pos - x1) * ratio * ySign);
            xi = x2;
            yi = (int) (y1 + Math.abs(x2 - x1) * ratio * ySign);
            fillQuad(graphics, x, xi, xi, x, y, yi, yi + width2, y + width2);
            if ( (lineWidth % 2) != 0 ) {
              graphics.drawLine(x + ((x > xi) ? -1 : 0), y + width2, xi
                  + ((x > xi) ? 0 : -1), yi + width2);
            }
          }
        } else {
          ratio = (double) xDiff / yDiff;
          for ( yy = y1; (ySign > 0) ? (yy <= y2 - 2 * lineWidth)
              : (yy >= y2 + 2 * lineWidth); yy += 4 * ySign * lineWidth ) {
            last = yy;
            isProcessed = true;
            x = (int) (x1 + Math.abs(yy - y1) * ratio * xSign);
            y = (int) yy;
            xi = (int) (x1 + (Math.abs(yy - y1) + 2 * lineWidth) * ratio * xSign);
            yi = (int) (yy + 2 * lineWidth * ySign);
            fillQuad(graphics, x, x + width2, xi + width2, xi, y, y, yi, yi);
            if ( (lineWidth % 2) != 0 ) {
              graphics.drawLine(x + width2, y + ((y > yi) ? -1 : 0),
                  xi + width2, yi + ((y > yi) ? 0 : -1));
            }
          }
          if ( !isProcessed ) {
            pos = y1;
          } else {
            pos = last + 4 * ySign * lineWidth;
          }
          // remaining segment up to the end point
          if ( (ySign > 0) ? (pos <= y2) : (pos >= y2) ) {
            x = (int) (x1 + Math.abs(pos - y1) * ratio * xSign);
            y = (int) pos;
            xi = (int) (x1 + Math.abs(y2 - y1) * ratio * xSign);
            yi = y2;
            fillQuad(graphics, x, x + width2, xi + width2, xi, y, y, yi, yi);
            if ( (lineWidth % 2) != 0 ) {
              graphics.drawLine(x + width2, y + ((y > yi) ? -1 : 0),
                  xi + width2, yi + ((y > yi) ? 0 : -1));
            }
          }
        }
        break;

      // One period of 12 widths holds a 5-width dash at offset 0 and a 1-width dash at offsets
      // 8..9. For example width 1 from 0 to 30 draws 0..5, 8..9, 12..17, 20..21, and then the tail
      // 24..29.
      case 4: // long and short segment, step of twelve widths
        isProcessed = false;
        if ( xDiff > yDiff ) {
          ratio = (double) yDiff / xDiff;
          for ( xx = x1; (xSign > 0) ? (xx <= x2 - 12 * lineWidth)
              : (xx >= x2 + 12 * lineWidth); xx += 12 * xSign * lineWidth ) {
            last = xx;
            isProcessed = true;
            x = (int) xx;
            y = (int) (y1 + Math.abs(xx - x1) * ratio * ySign);
            xi = (int) (xx + 5 * lineWidth * xSign);
            yi = (int) (y1 + (Math.abs(xx - x1) + 5 * lineWidth) * ratio * ySign);
            fillQuad(graphics, x, xi, xi, x, y, yi, yi + width2, y + width2);
            if ( (lineWidth % 2) != 0 ) {
              graphics.drawLine(x + ((x > xi) ? -1 : 0), y + width2, xi
                  + ((x > xi) ? 0 : -1), yi + width2);
            }
            x = (int) (xx + 8 * lineWidth * xSign);
            y = (int) (y1 + (Math.abs(xx - x1) + 8 * lineWidth) * ratio * ySign);
            xi = (int) (xx + 9 * lineWidth * xSign);
            yi = (int) (y1 + (Math.abs(xx - x1) + 9 * lineWidth) * ratio * ySign);
            fillQuad(graphics, x, xi, xi, x, y, yi, yi + width2, y + width2);
            if ( (lineWidth % 2) != 0 ) {
              graphics.drawLine(x + ((x > xi) ? -1 : 0), y + width2, xi
                  + ((x > xi) ? 0 : -1), yi + width2);
            }
          }
          if ( !isProcessed ) {
            pos = x1;
          } else {
            pos = last + 12 * xSign * lineWidth;
          }
          // remaining segments up to the end point
          if ( (xSign > 0) ? (pos <= x2) : (pos >= x2) ) {
            // If less than 5 widths are left before the end point, a single dash reaches to the
            // end. The break then leaves the whole switch.
            if ( (xSign > 0) ? (pos >= x2 - 5 * lineWidth)
                : (pos <= x2 + 5 * lineWidth) ) {
              x = (int) pos;
              y = (int) (y1 + Math.abs(pos - x1) * ratio * ySign);
              xi = x2;
              yi = (int) (y1 + Math.abs(x2 - x1) * ratio * ySign);
              fillQuad(graphics, x, xi, xi, x, y, yi, yi + width2, y + width2);
              if ( (lineWidth % 2) != 0 ) {
                graphics.drawLine(x + ((x > xi) ? -1 : 0), y + width2, xi
                    + ((x > xi) ? 0 : -1), yi + width2);
              }
              break;
            }
            x = (int) pos;
            y = (int) (y1 + Math.abs(pos - x1) * ratio * ySign);
            xi = (int) (pos + 5 * lineWidth * xSign);
            yi = (int) (y1 + (Math.abs(pos - x1) + 5 * lineWidth) * ratio * ySign);
            fillQuad(graphics, x, xi, xi, x, y, yi, yi + width2, y + width2);
            if ( (lineWidth % 2) != 0 ) {
              graphics.drawLine(x + ((x > xi) ? -1 : 0), y + width2, xi
                  + ((x > xi) ? 0 : -1), yi + width2);
            }
            // The short dash of the tail runs all the way to the end point. It is drawn only if
            // its start lies before the end.
            pos2 = pos + 8 * xSign * lineWidth;
            if ( (xSign > 0) ? (pos2 < x2) : (pos2 > x2) ) {
              x = (int) pos2;
              y = (int) (y1 + Math.abs(pos2 - x1) * ratio * ySign);
              xi = x2;
              yi = (int) (y1 + Math.abs(x2 - x1) * ratio * ySign);
              fillQuad(graphics, x, xi, xi, x, y, yi, yi + width2, y + width2);
              if ( (lineWidth % 2) != 0 ) {
                graphics.drawLine(x + ((x > xi) ? -1 : 0), y + width2, xi
                    + ((x > xi) ? 0 : -1), yi + width2);
              }
            }
          }
        } else {
          ratio = (double) xDiff / yDiff;
          for ( yy = y1; (ySign > 0) ? (yy <= y2 - 12 * lineWidth)
              : (yy >= y2 + 12 * lineWidth); yy += 12 * ySign * lineWidth ) {
            last = yy;
            isProcessed = true;
            x = (int) (x1 + Math.abs(yy - y1) * ratio * xSign);
            y = (int) yy;
            xi = (int) (x1 + (Math.abs(yy - y1) + 5 * lineWidth) * ratio * xSign);
            yi = (int) (yy + 5 * lineWidth * ySign);
            fillQuad(graphics, x, x + width2, xi + width2, xi, y, y, yi, yi);
            if ( (lineWidth % 2) != 0 ) {
              graphics.drawLine(x + width2, y + ((y > yi) ? -1 : 0),
                  xi + width2, yi + ((y > yi) ? 0 : -1));
            }
            x = (int) (x1 + (Math.abs(yy - y1) + 8 * lineWidth) * ratio * xSign);
            y = (int) (yy + 8 * lineWidth * ySign);
            xi = (int) (x1 + (Math.abs(yy - y1) + 9 * lineWidth) * ratio * xSign);
            yi = (int) (yy + 9 * lineWidth * ySign);
            fillQuad(graphics, x, x + width2, xi + width2, xi, y, y, yi, yi);
            if ( (lineWidth % 2) != 0 ) {
              graphics.drawLine(x + width2, y + ((y > yi) ? -1 : 0),
                  xi + width2, yi + ((y > yi) ? 0 : -1));
            }
          }
          if ( !isProcessed ) {
            pos = y1;
          } else {
            pos = last + 12 * ySign * lineWidth;
          }
          // remaining segments up to the end point
          if ( (ySign > 0) ? (pos <= y2) : (pos >= y2) ) {
            if ( (ySign > 0) ? (pos >= y2 - 5 * lineWidth)
                : (pos <= y2 + 5 * lineWidth) ) {
              x = (int) (x1 + Math.abs(pos - y1) * ratio * xSign);
              y = (int) pos;
              xi = (int) (x1 + Math.abs(y2 - y1) * ratio * xSign);
              yi = y2;
              fillQuad(graphics, x, x + width2, xi + width2, xi, y, y, yi, yi);
              if ( (lineWidth % 2) != 0 ) {
                graphics.drawLine(x + width2, y + ((y > yi) ? -1 : 0),
                    xi + width2, yi + ((y > yi) ? 0 : -1));
              }
              break;
            }
            x = (int) (x1 + Math.abs(pos - y1) * ratio * xSign);
            y = (int) pos;
            xi = (int) (x1 + (Math.abs(pos - y1) + 5 * lineWidth) * ratio * xSign);
            yi = (int) (pos + 5 * lineWidth * ySign);
            fillQuad(graphics, x, x + width2, xi + width2, xi, y, y, yi, yi);
            if ( (lineWidth % 2) != 0 ) {
              graphics.drawLine(x + width2, y + ((y > yi) ? -1 : 0),
                  xi + width2, yi + ((y > yi) ? 0 : -1));
            }
            pos2 = pos + 8 * ySign * lineWidth;
            if ( (ySign > 0) ? (pos2 < y2) : (pos2 > y2) ) {
              x = (int) (x1 + Math.abs(pos2 - y1) * ratio * xSign);
              y = (int) pos2;
              xi = (int) (x1 + Math.abs(y2 - y1) * ratio * xSign);
              yi = y2;
              fillQuad(graphics, x, x + width2, xi + width2, xi, y, y, yi, yi);
              if ( (lineWidth % 2) != 0 ) {
                graphics.drawLine(x + width2, y + ((y > yi) ? -1 : 0),
                    xi + width2, yi + ((y > yi) ? 0 : -1));
              }
            }
          }
        }
        break;
      default: // nothing to do
        break;
    }
  }

  /**
   * The first four ints are the corner x coordinates in order, and the last four are the corner y
   * coordinates. The names do not match this.
   */
  public static final void fillQuad(Graphics graphics, int x, int y, int w,
      int h, int x1, int y1, int x2, int y2) {
    int xPoints[] = new int[4];
    int yPoints[] = new int[4];

    xPoints[0] = x;
    xPoints[1] = y;
    xPoints[2] = w;
    xPoints[3] = h;
    yPoints[0] = x1;
    yPoints[1] = y1;
    yPoints[2] = x2;
    yPoints[3] = y2;

    graphics.fillPolygon(xPoints, yPoints, 4);
  }



	/**
	 * Draw a box outline with width 1 and the current color, scaled to user space.
	 * 
	 * @param g the graphics object
	 * @param x x coordinate of the box
	 * @param y y coordinate of the box
	 * @param width width of the box
	 * @param height height of the box
	 */
	public static final void drawScaledLine(Graphics g, int x, int y, int width,
			int height, int transX, int transY, double scale) {
		// Width and height come from the scaled far edge minus the scaled near edge. The box then
		// gets thickness 1 and style 1, which is a 0.5 half width with style 0.
		drawBoxLine(g, transX + (int) Math.round(x * scale), transY + (int) Math
						.round(y * scale), (int) Math.round(((x + width) * scale)
						- (x * scale)), ((int) ((Math.round(((y + height) * scale)) - (y * scale)))), 1, 1);
	}
	 
	/**
	 * Fill the box when a mode is set, else draw its outline.
	 * 
	 * @param g the graphics object
	 * @param x1 x coordinate of the box
	 * @param y1 y coordinate of the box
	 * @param x2 width of the box
	 * @param y2 height of the box
	 * @param wirkungsmode non zero fills the box
	 */
	public static final void drawLineMode(Graphics g, int x1, int y1, int x2,
			int y2, int transX, int transY,double scale, int wirkungsmode) {
		if (wirkungsmode != 0) {
			fillScaledRect(g, x1, y1, x2, y2, transX, transY, scale);
		} else {
			drawScaledLine(g, x1, y1, x2, y2, transX, transY, scale);
		}
	}

	/**
	 * Draw a polygon outline, filled first when a mode is set.
	 * 
	 * @param g the graphics object
	 * @param xPoints x coordinates of polygon
	 * @param yPoints y coordinates of polygon
	 * @param lineWidth width of the outline
	 * @param lineColor style of the outline
	 * @param wirkungsmode non zero fills the polygon and darkens the outline
	 */
	public static final void drawPolylineMode(Graphics g, int[] xPoints,
			int[] yPoints, int lineWidth, int lineColor, int transX, int transY,
			double scale, int wirkungsmode) {
		if (wirkungsmode != 0) {
			// draw filled polygon
			fillScaledPolygon(g, xPoints, yPoints, transX, transY, scale);
			// The outline is drawn in a darker shade over the fill.
			g.setColor(g.getColor().darker());
			drawPolygonOutline(g, xPoints, yPoints, lineWidth, lineColor, transX, transY, scale);
			g.setColor(g.getColor().brighter());
		} else {
			drawPolygonOutline(g, xPoints, yPoints, lineWidth, lineColor, transX, transY, scale);
		}
	}

	/**
	 * Draw the closed polygon outline with the current color.
	 * 
	 * @param g the graphics object
	 * @param xPoints x coordinates of polygon
	 * @param yPoints y coordinates of polygon
	 * @param lineWidth width of the outline
	 * @param lineColor style of the outline
	 */
	public static final void drawPolygonOutline(Graphics g, int[] xPoints,
			int[] yPoints, int lineWidth, int lineColor, int transX, int transY,
			double scale){
		Color unicolor = g.getColor();
		// draw each edge, then close the outline
		for (int i = 0; i < xPoints.length - 1; i++) {
			drawPaintedLine(g, xPoints[i], yPoints[i], xPoints[i + 1],
					yPoints[i + 1], lineWidth, lineColor, unicolor, transX, transY, scale);
		}
		// This is the closing edge from the first point to the last one.
		drawPaintedLine(g, xPoints[0], yPoints[0], xPoints[xPoints.length - 1],
				yPoints[xPoints.length - 1],lineWidth, lineColor, unicolor,
				transX, transY, scale);
	}

	/**
	 * Fill a polygon using with values mapped to user space
	 * 
	 * @param g graphic contexts
	 * @param xArray x coordinates of polygon
	 * @param yArray y coordinates of polygon
	 */
	public static final void fillScaledPolygon(Graphics g, int[] xArray,
			int[] yArray, int transX, int transY, double scale) {
		// Fresh arrays keep the caller's coordinates unscaled. The translation is added before
		// rounding here, unlike elsewhere.
		int[] xPoints = new int[xArray.length];
		int[] yPoints = new int[yArray.length];
		for (int i = 0; i < xPoints.length; i++) {
			xPoints[i] = (int) Math.round(transX + xArray[i] * scale);
			yPoints[i] = (int) Math.round(transY + yArray[i] * scale);
		}
		g.fillPolygon(xPoints, yPoints, xPoints.length);
	}
	
	/**
	 * Draw a three dimensional box from 8 corner points as 6 shaded faces.
	 * 
	 * @param g graphic context
	 * @param xPoints X coordinates of points
	 * @param yPoints Y coordinates of points
	 * @param W its sign selects the drawing order of the faces
	 */
	public static final void draw3DBox(Graphics g, int[] xPoints, int[] yPoints,
			int wirkungsmode, int lineWidth, int lineColor, boolean darker,
			boolean brighter, int transX, int transY, double scale, double W) {

			// xPoints and yPoints need at least 8 corners. Corners 0..3 and 4..7 form the two
			// opposite faces. The faces are painted in sequence, with later ones covering earlier
			// ones. With W negative, the 0-1-2-3 face is painted last.
			if (W >= 0) {
				Color unicolor = g.getColor();
				int[] x12 = { xPoints[4], xPoints[0], xPoints[3], xPoints[7] };
				int[] y12 = { yPoints[4], yPoints[0], yPoints[3], yPoints[7] };
				g.setColor(unicolor);
				drawPolylineMode(g, x12, y12, lineWidth, lineColor, transX, transY, scale, wirkungsmode);
				int[] x1 = { xPoints[4], xPoints[5], xPoints[1], xPoints[0] };
				int[] y1 = { yPoints[4], yPoints[5], yPoints[1], yPoints[0] };
				g.setColor(unicolor.darker());
				drawPolylineMode(g, x1, y1, lineWidth, lineColor, transX, transY, scale, wirkungsmode);
				int[] x2 = { xPoints[0], xPoints[1], xPoints[2], xPoints[3] };
				int[] y2 = { yPoints[0], yPoints[1], yPoints[2], yPoints[3] };
				if (W >= 0) {
					g.setColor(unicolor.brighter());
				} else {
					g.setColor(unicolor.darker());
				}
				drawPolylineMode(g, x2, y2, lineWidth, lineColor, transX, transY, scale, wirkungsmode);
				int[] x3 = { xPoints[4], xPoints[5], xPoints[6], xPoints[7] };
				int[] y3 = { yPoints[4], yPoints[5], yPoints[6], yPoints[7] };
				g.setColor(unicolor.brighter());
				drawPolylineMode(g, x3, y3, lineWidth, lineColor, transX, transY, scale, wirkungsmode);
				int[] x4 = { xPoints[6], xPoints[2], xPoints[3], xPoints[7] };
				int[] y4 = { yPoints[6], yPoints[2], yPoints[3], yPoints[7] };
				g.setColor(unicolor.darker());
				drawPolylineMode(g, x4, y4, lineWidth, lineColor, transX, transY, scale, wirkungsmode);
				int[] x5 = { xPoints[5], xPoints[1], xPoints[2], xPoints[6] };
				int[] y5 = { yPoints[5], yPoints[1], yPoints[2], yPoints[6] };
				g.setColor(unicolor);
				drawPolylineMode(g, x5, y5, lineWidth, lineColor, transX, transY, scale, wirkungsmode);
			} else {
				Color unicolor = g.getColor();
				int[] x12 = { xPoints[4], xPoints[0], xPoints[3], xPoints[7] };
				int[] y12 = { yPoints[4], yPoints[0], yPoints[3], yPoints[7] };
				g.setColor(unicolor);
				drawPolylineMode(g, x12, y12, lineWidth, lineColor, transX, transY, scale, wirkungsmode);
				int[] x1 = { xPoints[4], xPoints[5], xPoints[6], xPoints[7] };
				int[] y1 = { yPoints[4], yPoints[5], yPoints[6], yPoints[7] };
				g.setColor(unicolor.brighter());
				drawPolylineMode(g, x1, y1, lineWidth, lineColor, transX, transY, scale, wirkungsmode);
				int[] x2 = { xPoints[4], xPoints[5], xPoints[1], xPoints[0] };
				int[] y2 = { yPoints[4], yPoints[5], yPoints[1], yPoints[0] };
				g.setColor(unicolor.darker());
				drawPolylineMode(g, x2, y2, lineWidth, lineColor, transX, transY, scale, wirkungsmode);
				int[] x4 = { xPoints[6], xPoints[2], xPoints[3], xPoints[7] };
				int[] y4 = { yPoints[6], yPoints[2], yPoints[3], yPoints[7] };
				g.setColor(unicolor.darker());
				drawPolylineMode(g, x4, y4, lineWidth, lineColor, transX, transY, scale, wirkungsmode);
				int[] x3 = { xPoints[5], xPoints[1], xPoints[2], xPoints[6] };
				int[] y3 = { yPoints[5], yPoints[1], yPoints[2], yPoints[6] };
				g.setColor(unicolor);
				drawPolylineMode(g, x3, y3, lineWidth, lineColor, transX, transY, scale, wirkungsmode);
				int[] x5 = { xPoints[0], xPoints[1], xPoints[2], xPoints[3] };
				int[] y5 = { yPoints[0], yPoints[1], yPoints[2], yPoints[3] };
				if (W >= 0) {
					g.setColor(unicolor.brighter());
				} else {
					g.setColor(unicolor.darker());
				}
				drawPolylineMode(g, x5, y5, lineWidth, lineColor, transX, transY, scale, wirkungsmode);
			}
		}
      
	/**
	 * Draw a pattern line from the scaled location in the direction of the angle.
	 * 
	 * @param angle
	 *            direction of the line in radians
	 * @param lineWidth
	 *            line width
	 * @param fillPattern
	 *            line pattern
	 */
	public static final void drawRotatedLine(Graphics g, int x, int y,
			int width, int height, double angle, int lineWidth, int fillPattern,
			int transX, int transY, double scale) {
		int xy, xy2;

		// The end point lies half the scaled size away from the scaled start, in the direction of
		// the angle. The sine is subtracted, so positive angles point up. For example scale 1, x
		// 10, width 21 and angle 0 give an end x of 20.
		xy = Math.round((float) (transX + x * scale + scale * (width - 1) * Math.cos(angle) / 2.0));

		xy2 = Math.round((float) (transY + y * scale - scale * (height - 1) * Math.sin(angle) / 2.0));
		
		// lineWidth reaches drawPatternLine unscaled.
		drawPatternLine(g, Math.round((float) ((x) * scale + transX)),
				Math.round((float) ((y) * scale + transY)), xy, xy2, lineWidth,
				fillPattern);
		
	}
	
	   /**
	   * Draws a circle with an optional fill and outline.
	   * 
	   * @param g
	   *          graphic context
	   * @param x
	   *          center x
	   * @param y
	   *          center y
	   * @param diameter
	   *          diameter of the circle
	   * @param surfaceStyle
	   *          fill style (0 none, 2 pattern, else solid)
	   * @param fillPattern
	   *          fill pattern
	   * @param fillAlpha
	   *          alpha of the solid fill
	   * @param lineWidth
	   *          outline width
	   * @param outlineStyle
	   *          outline style, 0 draws no outline
	   * @param outlinePaint
	   *          the paint used for the outline
	   */
	  public final static void drawDot(Graphics g, int x, int y,
	      int diameter, int surfaceStyle, int fillPattern, int fillAlpha, int lineWidth, int outlineStyle, Paint outlinePaint, double scale) {
		  // When there is neither fill nor outline, the method returns before any graphics state
		  // is changed.
		  if (surfaceStyle == 0 && outlineStyle == 0) return;
	    Graphics2D g2 = (Graphics2D) g;
	    // The antialias hint, stroke and paint are saved here and restored at the end.
	    Object aliasing = g2
	        .getRenderingHint(RenderingHints.KEY_ANTIALIASING);
	    Stroke stroke = g2.getStroke();
	    Paint paint = g2.getPaint();
	    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	        RenderingHints.VALUE_ANTIALIAS_ON);

	    Ellipse2D.Double shape = null;
	    if (surfaceStyle != 0) {
	      Color currentColor = g.getColor(); // fill color

	      Paint fillPaint = null;
	      switch (surfaceStyle) {
	        case 2:
	          fillPaint = HatchPaint.createPattern(fillPattern % 18,
	              currentColor);
	          break;

	        // Every non-zero style other than 2 fills solid, with fillAlpha as the alpha.
	        default:
	          fillPaint = new Color(currentColor.getRed(),currentColor.getGreen(),currentColor.getBlue(),fillAlpha);
	          break;
	      }
	      g2.setPaint(fillPaint);

	      // draw a circle for point
	      shape = new Ellipse2D.Double(x - diameter / 2, y - diameter / 2, diameter,
	          diameter);

	      g2.fill(shape);
	    }
	    
	    if (outlineStyle != 0) {
	    	 Stroke stroke2 = ShapeRenderer.createStroke(lineWidth, outlineStyle - 1, 1);
	    	 // If createStroke returns null, no outline is drawn.
	    	 if (stroke2 != null){
	    	 g2.setPaint(outlinePaint);
	    	 g2.setStroke( stroke2 );
	          if (shape == null) {
	        	  shape = new Ellipse2D.Double(x - diameter / 2, y - diameter / 2, diameter,
		          diameter);
	          }
	          g2.draw(shape);
	    	 }
	    }

	    // set back the to old values
	    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aliasing);
	    g2.setStroke(stroke);
	    g2.setPaint(paint);
	  }

	  /**
	   * Draws a cross using the given paint.
	   * 
	   * @param g
	   *          graphic context
	   * @param x
	   *          center x of cross
	   * @param y
	   *          center y of cross
	   * @param symbolSize
	   *          size of symbol
	   * @param lineWidth
	   *          stroke width
	   * @param fillPattern
	   *          stroke style, 0 draws nothing
	   * @param fillPaint
	   *          the paint used for drawing the symbol, current paint if null
	   * @param circled
	   *          draws the cross surrounded by a circle, antialiased
	   */
	  public final static void drawCross(Graphics g, int x, int y,
	      int symbolSize, int lineWidth, int fillPattern,  Paint fillPaint, boolean circled,  double scale) {
	    Graphics2D g2 = (Graphics2D) g;
	    Object aliasing = g2
	        .getRenderingHint(RenderingHints.KEY_ANTIALIASING);
	    Stroke stroke = g2.getStroke();
	    Paint paint = g2.getPaint();
	    // Antialiasing is on only for the circled cross.
	    if (circled) {
	      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	          RenderingHints.VALUE_ANTIALIAS_ON);
	    } else {
	      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	          RenderingHints.VALUE_ANTIALIAS_OFF);
	    }

	    // get size of haircross
	    int size = (int) Math.max(Math.round((double) symbolSize / 2), 1);
	    // The half width is rounded up. A scaled width of 3 gives (int)(1.5 + 0.5) = 2.
	    lineWidth = (int) (RoundUtil.round(lineWidth * scale) / 2d + 0.5);
	    
	    if (fillPattern != 0) {
	      Stroke stroke2 = ShapeRenderer.createStroke(lineWidth, fillPattern - 1, 1);
	      if (stroke2 != null) {
		    // A null paint keeps the current paint.
		    if (fillPaint!=null){
			  g2.setPaint(fillPaint);
		    }
	        g2.setStroke(stroke2);

	        g2.drawLine(x - size, y, x + size, y);
	        g2.drawLine(x, y - size, x, y + size);

	        if (circled) {
	          Shape shape = new Ellipse2D.Double(x - symbolSize / 2, y - symbolSize / 2,
	              symbolSize, symbolSize);
	          g2.draw(shape);
	        }
	      }
	    }

	    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aliasing);
	    g2.setStroke(stroke);
	    g2.setPaint(paint);
	  }

}
