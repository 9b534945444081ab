package text.layout;

import app.util.RoundUtil;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Static helpers that build java.awt shapes. Appending with connect set to true joins the new
 * segment to the current point with a straight line. closePath draws back to the start of the
 * first shape appended without connect.
 */
public class ShapeFactory {

    public final static Shape line(float x, float y, float x2, float y2) {
        // Line2D takes two end points, so x2 and y2 are the coordinates of the second
        // point, not a size.
        return new Line2D.Float(x, y, x2, y2);
    }

    public final static Shape elbowPath(float x, float y, float vx, float vy, float px, float py) {
        GeneralPath path = new GeneralPath(); 
        path.moveTo(x, y);
        // The elbow runs from (x, y) to (vx, vy) and on to (px, py), with the second segment
        // joined to the first.
        path.append( line(x,y,vx,vy), false);
        path.append( line(vx,vy,px,py), true);
        
        return path;
    }

    public final static Shape joinLines(Line2D h, Line2D v) {
        GeneralPath path = new GeneralPath(); 
        path.moveTo((float) h.getX1(), (float) h.getY1());
        path.append(h, false);
        path.append(v, true);
        return path;
    }

    public final static Shape doubleLinePath(float sX, float sY, float eX, float mY) {
        GeneralPath path = new GeneralPath(); 
        path.moveTo(sX, sY);
        // The connect flag adds the edge from (sX, mY) to (eX, mY), and closePath adds the edge
        // from (eX, sY) back to (sX, sY).
        path.append(new Line2D.Float(sX, sY, sX, mY), false);
        path.append(new Line2D.Float(eX, mY, eX, sY), true);
        path.closePath();
        
        return path;
    }
    
    public final static Shape stepLinePath(float sX, float sY, float w, float h) {
        GeneralPath path = new GeneralPath(); 
        path.moveTo(sX, sY);
        // Example: sX 0, sY 0, w 10 and h 5 trace (0,0), (0,5), (10,5), (10,0) and back, a 10 by 5
        // rectangle.
        path.append(new Line2D.Float(sX, sY, sX, sY+h), false);
        path.append(new Line2D.Float(sX+w, sY+h, sX+w, sY), true);
        path.closePath();

        return path;
    }

    public final static Shape cornerPath(float sX, float sY, float horSize, float vertSize, float scale) {
        GeneralPath path = new GeneralPath(); 
        path.moveTo(sX, sY);
        // Exactly one size is expected to be zero. When both are non-zero the path holds only its
        // starting point; when both are zero the vertical branch is taken.
        if(horSize == 0) { // vertical corner
            path.append(new Line2D.Float(sX, sY, sX, sY+vertSize), false);
            path.append(new Line2D.Float(sX+scale, sY+vertSize-scale, sX+scale, sY-scale), true);
            path.closePath();
        }
        else if(vertSize == 0) { // horizontal corner
            path.append(new Line2D.Float(sX, sY, sX+horSize, sY), false);
            path.append(new Line2D.Float(sX+horSize-scale, sY+scale, sX-scale, sY+scale), true);
            path.closePath();
        }
        return path;
    }
    
     public final static Shape arcPairPath(float x, float y, float width, float height, float arcHeight) {
        // Both arcs share width and arcHeight, and the second sits height below the first.
        // closePath returns to the upper arc's start point.
        Arc2D.Float upperShell = new Arc2D.Float(x, y, width, arcHeight, 0, -180, Arc2D.OPEN);
        Arc2D.Float lowerShell = new Arc2D.Float(x, y+height, width, arcHeight, 180, 180, Arc2D.OPEN);            
        
        GeneralPath path = new GeneralPath(); 
        path.moveTo(x, y);
        
        path.append(upperShell, false);
        path.append(lowerShell, true);
        path.closePath();
        
        return path;
    }
    
    public final static Shape ellipse(float x, float y, float width, float height) {
        // An open arc with a 360-degree extent traces the full ellipse inside the bounding box.
        return new Arc2D.Float(x, y, width, height, 0, 360, Arc2D.OPEN);
    }
    
     public final static Shape curvedArrow(float x, float y, float width, float height, float arrowHeadSize) {
        Arc2D.Float arc = new Arc2D.Float(x, y, width, height, 135f, -180f, Arc2D.OPEN);
        Arc2D.Float arrowHead = new Arc2D.Float(x+arrowHeadSize, y-arrowHeadSize, width, height, -45.0f, 180.0f, Arc2D.OPEN);            
        
        GeneralPath path = new GeneralPath(); 
        path.moveTo(x, y);
        
        path.append(arc, false);
        path.append(arrowHead, true);
        path.closePath();
        
        return path;
    }
    
    public final static Shape cornerBracket(float startX, float startY, float endX, float endY, float distance) {
        GeneralPath path = new GeneralPath(); 
        path.moveTo(startX, startY);
        path.append(line(startX, startY, endX, endY), false);
        // The return edge is offset by distance to the right and upward, since screen y grows
        // downward.
        path.append(line(endX+distance, endY-distance, startX+distance, startY-distance), true);
        path.closePath();
        return path;
    }
    
    public final static Shape polygon(final int[] x, final int[] y) {
        GeneralPath path = new GeneralPath(); 
        // x must have at least one element, and y at least as many elements as x; any extra y
        // values are ignored.
        path.moveTo(x[0], y[0]);
        for(int i=1; i < x.length; i++) {
            path.lineTo(x[i], y[i]);
        }
        
        
        
        path.closePath();
        return path;
    }

    public final static Rectangle shrinkRectangle(Rectangle rect, int asize) {
        // The origin is kept, and asize is taken off the width and height once, not once per side.
        return new Rectangle(rect.x, rect.y, rect.width-asize, 
                                             (rect.height-asize));
    }

    /** Returns a Rectangle2D with coordinates and dimensions scaled by a user
        space scale
        @param x the x coordinate in user space
        @param y the y coordinate in user space
        @param width the width in user space
        @param height the height in user space
        @param modelScale the model scale factor to apply to the x, y, width
        and height
        @return the scaled rectangle
    */
    public final static Rectangle2D scaledRectangle(final double x, final double y, final double width, final double height, final double modelScale) {
        return new Rectangle2D.Double( x * modelScale, 
                                                y * modelScale, 
                                                width * modelScale,
                                                height * modelScale);
    }
    
    public final static Rectangle2D rectangle(double x, double y, double width, double height) {
        return scaledRectangle (x, y, width, height, 1);
    }

    /** Returns a Rectangle2D that is inset from the specified rect by a
        specified amount
        @param rect the rectangle to which the inset is to be applied
        @param insetPct the fraction of the width and height to inset on
        each side
        @return the inset rectangle
    */    
    public final static Rectangle2D insetRectangle(Rectangle2D rect, double insetPct) {
        
        double originalWidth = rect.getWidth();
        double originalHeight = rect.getHeight();
        
        // Example: a 100 by 50 rectangle at the origin with insetPct 0.1 moves in 10 horizontally
        // and 5 vertically, giving x 10, y 5, width 80 and height 40 before RoundUtil.round.
        // Values of 0.5 or more leave a zero or negative size.
        double inset = insetPct * originalWidth;
        double scaledWidth = originalWidth    - inset     - (insetPct * originalWidth);
        double scaledHeight = originalHeight  - (insetPct * originalHeight)   - (insetPct * originalHeight);
        
        return rectangle(RoundUtil.round(rect.getX() + inset),
                                       RoundUtil.round(rect.getY() + (insetPct * originalHeight)),
                                       RoundUtil.round(scaledWidth),
                                       RoundUtil.round(scaledHeight));
    }

    /** Returns an Arc2D with the rectangle scaled by a user space scale
        factor and the bounds drawn using the specified shape
        (Arc2D.PIE, Arc2D.OPEN, Arc2D.CHORD)
        @param rect the rectangle that specifies where to draw arc
        @param startAngle the starting point of arc in user space
        @param extentAngle the angle to draw arc from start arc point to
        in user space
        @param arcShape Arc2D shape to draw, Arc2D.PIE, Arc2D.OPEN, Arc2D.CHORD
        @param modelScale the model scale factor to apply to the x, y, width
        and height of the rectangle
        @return the arc
    */
    public final static Arc2D arc(Rectangle2D rect, double startAngle, double extentAngle, final int arcShape, double modelScale) {
        // Only an exact scale of 1 skips the copy; any other value scales and rounds each field of
        // the rectangle.
        if(modelScale == 1) {
            // Angles in this API are measured clockwise from 12 o'clock, and the extent argument
            // is treated as an end angle. Example: startAngle 0 and extentAngle 90 give an Arc2D
            // start of 90 and an extent of -90, a clockwise quarter from 12 to 3 o'clock.
            return new Arc2D.Double(rect, 90.0 - startAngle, -extentAngle + startAngle, arcShape);
        } else {
            Rectangle2D rect2 = new Rectangle2D.Double(RoundUtil.round(rect.getX() * modelScale),
                                                       RoundUtil.round(rect.getY() * modelScale),
                                                       RoundUtil.round(rect.getWidth() * modelScale),
                                                       RoundUtil.round(rect.getHeight() * modelScale));
            return new Arc2D.Double(rect2, 90.0 - startAngle, -extentAngle + startAngle, arcShape);
        }
    }
        
    /** Returns an unscaled Arc2D drawn using the specified shape
        (Arc2D.PIE, Arc2D.OPEN, Arc2D.CHORD).
        @param rect the rectangle that specifies where to draw arc
        @param startAngle the starting point of arc in user space
        @param extentAngle the angle to draw arc from start arc point to
        in user space
        @param arcShape Arc2D shape to draw, Arc2D.PIE, Arc2D.OPEN, Arc2D.CHORD
        @return the arc
    */
    public final static Arc2D arcInset(Rectangle2D rect, double startAngle, double extentAngle, final int arcShape) {    
        return arc(rect, startAngle, extentAngle, arcShape, 1);
    }
    
    public final static Arc2D arcRounded(Rectangle2D rect, double startAngle, double extentAngle, final int arcShape, double modelScale) {
        if(modelScale == 1) {
            // Uses the same angle convention as arc, but the sweep is halved and rounded. For
            // example, startAngle 0 and extentAngle 90 give an extent of -45.
            return new Arc2D.Double(rect, 90.0 - startAngle, RoundUtil.round((-extentAngle + startAngle)/2.0), arcShape);
        } else {
            Rectangle2D rect2 = new Rectangle2D.Double(RoundUtil.round(rect.getX() * modelScale),
                                                        RoundUtil.round(rect.getY() * modelScale),
                                                        RoundUtil.round(rect.getWidth() * modelScale),
                                                        RoundUtil.round(rect.getHeight() * modelScale));
            return new Arc2D.Double(rect2, 90.0 - startAngle, RoundUtil.round((-extentAngle + startAngle)/2.0), arcShape);
        }
    }
        
    /** Returns an unscaled Arc2D whose extent is half the given angle range,
        rounded, drawn using the specified shape (Arc2D.PIE, Arc2D.OPEN,
        Arc2D.CHORD).
        @param rect the rectangle that specifies where to draw arc
        @param startAngle the starting point of arc in user space
        @param extentAngle the angle to draw arc from start arc point to
        in user space
        @param arcShape Arc2D shape to draw, Arc2D.PIE, Arc2D.OPEN, Arc2D.CHORD
        @return the arc
    */
    public final static Arc2D arcShape(Rectangle2D rect, double startAngle, double extentAngle, final int arcShape) {
        return arcRounded(rect, startAngle, extentAngle, arcShape, 1);
    }
    
    /** Returns a rectangle of the dimensions of rect, shifted so that its
        arc end point matches the arc end point of roundRect
        @param rect the rectangle to shift
        @param roundRect the rectangle whose arc end point is matched
        @param startPoint the start (x) and extent (y) angles of the arcs
        @return the shifted rectangle
    */
    public final static Rectangle2D translatedRectangle(Rectangle2D rect, Rectangle2D roundRect, Point2D startPoint) {
        double start = startPoint.getX();                
        double extent = startPoint.getY();
        
        // startPoint carries the start and extent angles, not a point. Both arcs use the same
        // angles, so the difference between their end points is the shift that lines them up.
        Point2D roundRectPoint = arcShape(roundRect, start, extent, Arc2D.OPEN).getEndPoint();
        Point2D rectPoint = arcShape(rect, start, extent, Arc2D.OPEN).getEndPoint();
        
        double xDiff = RoundUtil.round(rectPoint.getX() - roundRectPoint.getX());
        double yDiff = RoundUtil.round(rectPoint.getY() - roundRectPoint.getY());
        
        return rectangle(rect.getX()-xDiff, rect.getY()-yDiff, rect.getWidth(), rect.getHeight());
    }
    
    public final static Shape roundedBorder(Rectangle2D rect, int insetPct, double startAngle, double extentAngle, double modelScale) {
        // percent clamps the value to 0..1, and half of it is applied on each side. For example,
        // insetPct 20 gives 0.1 per side and an inner rectangle 80% of the outer size.
        double pct = percent(insetPct) / 2;
        if(modelScale != 1) {
            rect = new Rectangle2D.Double(RoundUtil.round(rect.getX() * modelScale),
                                                                     RoundUtil.round(rect.getY() * modelScale),
                                                                     RoundUtil.round(rect.getWidth() * modelScale),
                                                                     RoundUtil.round(rect.getHeight() * modelScale));
        }
        return closePath(rect, insetRectangle(rect,  pct), startAngle, extentAngle);
    }
    
    public final static Shape roundedBorderDefault(Rectangle2D rect, int insetPct, double startAngle, double extentAngle) {
        return roundedBorder(rect, insetPct, startAngle, extentAngle, 1);
    }
    
    /** Returns a closed path from an arc on one rectangle to a reversed arc
        on another
        @param rect the outer rectangle
        @param insetRectangle the inner rectangle
        @return the closed path
    */
    public final static Shape closePath(Rectangle2D rect, Rectangle2D insetRectangle, double startAngle, double extentAngle) {
        Arc2D outerArc = arcInset(rect, startAngle, extentAngle, Arc2D.OPEN);
        // Swapping the angles starts the inner arc at the outer arc's end angle and sweeps it
        // back. The connecting lines therefore join neighbouring ends, and the path encloses the
        // band between the arcs.
        Arc2D innerArc = arcInset(insetRectangle, extentAngle, startAngle, Arc2D.OPEN);
    
        GeneralPath path = new GeneralPath(); 
        Point2D p = outerArc.getStartPoint();
        path.moveTo((float) p.getX(), (float) p.getY());
        
        path.append(outerArc, false);
        path.append(innerArc, true);
        path.closePath();
        return path;
    }
    
    /** Joins two arcs into one closed path, starting at the start point of
     * the first.
     */
    public final static Shape connectArcsStart(Arc2D inner, Arc2D outer) {
        GeneralPath path = new GeneralPath(); 
        path.moveTo((float) inner.getStartPoint().getX(), (float) inner.getStartPoint().getY());
        path.append(inner, false);
        path.append(outer, true);
        path.closePath();  
        return path;
    }
    
    public final static Shape connectArcsCenter(Arc2D inner, Arc2D outer) {
        // The path runs from the inner center to the outer center, then to the outer start point
        // and on to the inner end point. closePath then returns to the inner center.
        final Line2D startEdge = new Line2D.Double(inner.getCenterX(),
                                inner.getCenterY(),
                                outer.getCenterX(),
                                outer.getCenterY());
        
        final Line2D endEdge = new Line2D.Double(outer.getStartPoint().getX(),
                                                outer.getStartPoint().getY(),
                                                inner.getEndPoint().getX(),
                                                inner.getEndPoint().getY());
        GeneralPath path = new GeneralPath(); 
        path.moveTo((float) startEdge.getX1(), (float) startEdge.getY1());
        path.append(startEdge, false);
        path.append(endEdge, true);
        path.closePath();
        
        return path;
    }
    
    public final static Shape connectArcsEnd(Arc2D inner, Arc2D outer) {
        final Line2D startedge = new Line2D.Double(inner.getCenterX(),
                                inner.getCenterY(),
                                outer.getCenterX(),
                                outer.getCenterY());
        
        final Line2D endedge = new Line2D.Double(outer.getEndPoint().getX(),
                                                 outer.getEndPoint().getY(),
                                                 inner.getStartPoint().getX(),
                                                 inner.getStartPoint().getY());
        
        GeneralPath path = new GeneralPath(); 
        path.moveTo((float) startedge.getX1(), (float) startedge.getY1());
        path.append(startedge, false);
        path.append(endedge, true);
        path.closePath();
        
        return path;
    }
    
    public final static Shape bridgeArcs(Arc2D outerA, Arc2D outerB, Arc2D innerA, Arc2D innerB) {
        // Only end points of the arcs are used; the arcs themselves are not part of the path.
        final Line2D upperLine = new Line2D.Double(innerA.getEndPoint().getX(),
                                                   innerA.getEndPoint().getY(),
                                                   innerB.getStartPoint().getX(),
                                                   innerB.getStartPoint().getY());
        
        final Line2D endedge = new Line2D.Double(outerB.getStartPoint().getX(),
                                                 outerB.getStartPoint().getY(),
                                                 outerA.getEndPoint().getX(),
                                                 outerA.getEndPoint().getY());
        
        GeneralPath path = new GeneralPath(); 
        path.moveTo((float) upperLine.getX1(), (float) upperLine.getY1());
        path.append(upperLine, false);
        
        path.append(endedge, true);
        path.closePath();
        
        return path;
    }
    
    public final static Shape bridgeArcsReversed(Arc2D outerA, Arc2D outerB, Arc2D innerA, Arc2D innerB) {
        final Line2D upperLine = new Line2D.Double(innerA.getStartPoint().getX(),
                                                   innerA.getStartPoint().getY(),
                                                   innerB.getEndPoint().getX(),
                                                   innerB.getEndPoint().getY());
        
        final Line2D endedge = new Line2D.Double(outerB.getEndPoint().getX(),
                                                 outerB.getEndPoint().getY(),
                                                 outerA.getStartPoint().getX(),
                                                 outerA.getStartPoint().getY());
        
        GeneralPath path = new GeneralPath(); 
        path.moveTo((float) upperLine.getX1(), (float) upperLine.getY1());
        path.append(upperLine, false);
        
        path.append(endedge, true);
        path.closePath();
        
        return path;
    }

    public static final double percent(final int insetPct) {
        double pc = 0;
        // Clamps the value to 0..100 before scaling: -5 gives 0, 50 gives 0.5 and 150 gives 1.0.
        if(insetPct < 0) {
            pc = 0;            
        } else if (insetPct > 99) {
            pc = 100;
        } else {
            pc = insetPct;            
        }
        return pc / 100.0;
    }

}
