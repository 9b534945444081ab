/*
 * Builds tiled hatch fills. createPattern clears one of two shared static tiles to white, draws
 * one or two line segments in the given color, and wraps a copy of that tile in a HatchPaint
 * anchored to the tile's own rectangle. Patterns 0 to 8 draw on the 5x5 tile, and 9 to 17 repeat
 * the same nine shapes on the 11x11 tile. Every call redraws a shared tile, so the copy made in
 * the constructor is what keeps an earlier paint from taking on a later call's drawing.
 */
package text.layout;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

public class HatchPaint extends TexturePaint {
  /**
   * Shared scratch tile for patterns 0 to 8 and for the fallback return. Its pixels are whatever
   * the last call drew, not a fixed pattern.
   */
  private static BufferedImage smallTile = new BufferedImage(5,5,BufferedImage.TYPE_INT_RGB);
  private static BufferedImage largeTile = new BufferedImage(11,11,BufferedImage.TYPE_INT_RGB);
  /**
   * Anchor rectangles are the same size as their tiles, so each texture repeats every 5 or 11
   * pixels in user space.
   */
  private static Rectangle smallRect = new Rectangle(0,0,5,5);
  private static Rectangle largeRect = new Rectangle(0,0,11,11);

  /**
   * Private, so paints are only made through createPattern. The image handed to TexturePaint is a
   * snapshot, not the shared tile itself.
   */
  private HatchPaint(BufferedImage image, Rectangle anchor) {
    super( copyOf( image), anchor);
  }

  /**
   * Makes a new image of the same width, height and type, then copies every raster pixel into it.
   */
  private static BufferedImage copyOf(BufferedImage image) {
    BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
    image.copyData( copy.getRaster());
    return copy;
  }


  /**
   * Create a HatchPaint object from several options
   */
  public static final Paint createPattern( int pattern, Color color) {
    // Each case fills the whole tile white before setting the color, so no strokes from an earlier
    // pattern stay on the shared tile.
    switch ( pattern ) {
      case 0: {
        Graphics2D g2 = smallTile.createGraphics();
        g2.setColor( Color.white);
        g2.fill( smallRect);
        g2.setColor( color);
        // Runs from (0,0) to (5,5). The end point lies one pixel past the tile, so drawing is
        // clipped at the edge and the visible stroke is the descending diagonal.
        g2.drawLine( 0, 0, smallRect.width, smallRect.height);
        // Create our HatchPaint, now
        return new HatchPaint(smallTile, smallRect);
      }
      case 1: {
        Graphics2D g2 = smallTile.createGraphics();
        g2.setColor( Color.white);
        g2.fill( smallRect);
        g2.setColor( color);
        // With integer division, 5 / 2 gives 2, so the vertical stroke sits on column 2. On the
        // large tile, 11 / 2 gives column 5.
        g2.drawLine( smallRect.width / 2, 0, smallRect.width / 2, smallRect.height);
        // Create our HatchPaint, now
        return new HatchPaint(smallTile, smallRect);
      }
      case 2: {
        Graphics2D g2 = smallTile.createGraphics();
        g2.setColor( Color.white);
        g2.fill( smallRect);
        g2.setColor( color);
        g2.drawLine( 0, smallRect.height / 2, smallRect.width, smallRect.height / 2);
        // Create our HatchPaint, now
        return new HatchPaint(smallTile, smallRect);
      }
      case 3: {
        Graphics2D g2 = smallTile.createGraphics();
        g2.setColor( Color.white);
        g2.fill( smallRect);
        g2.setColor( color);
        // Only the upper-left half of the diagonal, from (0,0) to the center (2,2), so the tiled
        // result is dashed rather than continuous.
        g2.drawLine( 0, 0, smallRect.width / 2, smallRect.height / 2);
        // Create our HatchPaint, now
        return new HatchPaint(smallTile, smallRect);
      }
      case 4: {
        Graphics2D g2 = smallTile.createGraphics();
        g2.setColor( Color.white);
        g2.fill( smallRect);
        g2.setColor( color);
        // Together with the next line this draws a V: down to the center, then back up to the
        // top-right corner.
        g2.drawLine( 0, 0, smallRect.width / 2, smallRect.height / 2);
        g2.drawLine( smallRect.width / 2, smallRect.height / 2, smallRect.width, 0);
        // Create our HatchPaint, now
        return new HatchPaint(smallTile, smallRect);
      }
      case 5: {
        Graphics2D g2 = smallTile.createGraphics();
        g2.setColor( Color.white);
        g2.fill( smallRect);
        g2.setColor( color);
        // Rising diagonal from the bottom-left corner (0,5) to the top-right corner (5,0), the
        // mirror of pattern 0.
        g2.drawLine( 0, smallRect.height, smallRect.width, 0);
        // Create our HatchPaint, now
        return new HatchPaint(smallTile, smallRect);
      }
      case 6: {
        Graphics2D g2 = smallTile.createGraphics();
        g2.setColor( Color.white);
        g2.fill( smallRect);
        g2.setColor( color);
        // The horizontal and vertical center strokes together make a plus-shaped grid when the
        // tile repeats.
        g2.drawLine( 0, smallRect.height / 2, smallRect.width, smallRect.height / 2);
        g2.drawLine(smallRect.width / 2, 0, smallRect.width / 2, smallRect.height);
        // Create our HatchPaint, now
        return new HatchPaint(smallTile, smallRect);
      }
      case 7: {
        Graphics2D g2 = smallTile.createGraphics();
        g2.setColor( Color.white);
        g2.fill( smallRect);
        g2.setColor( color);
        // Both diagonals together form an X, which gives a cross-hatch when tiled.
        g2.drawLine( 0, smallRect.height, smallRect.width, 0);
        g2.drawLine( 0, 0, smallRect.width, smallRect.height);
        // Create our HatchPaint, now
        return new HatchPaint(smallTile, smallRect);
      }
      case 8: {
        Graphics2D g2 = smallTile.createGraphics();
        g2.setColor( Color.white);
        g2.fill( smallRect);
        g2.setColor( color);
        // Short stroke from (0,2) to (2,0) that covers only the upper-left quarter of the tile.
        g2.drawLine( 0, smallRect.height / 2, smallRect.width / 2, 0);
        // Create our HatchPaint, now
        return new HatchPaint(smallTile, smallRect);
      }
      case 9: {
        // Same shape as pattern 0 but on the 11x11 tile, so the lines are spaced more widely.
        // Cases 10 to 17 match cases 1 to 8 in the same way.
        Graphics2D g2 = largeTile.createGraphics();
        g2.setColor( Color.white);
        g2.fill( largeRect);
        g2.setColor( color);
        g2.drawLine( 0, 0, largeRect.width, largeRect.height);
        // Create our HatchPaint, now
        return new HatchPaint(largeTile, largeRect);
      }
      case 10: {
        Graphics2D g2 = largeTile.createGraphics();
        g2.setColor( Color.white);
        g2.fill( largeRect);
        g2.setColor( color);
        g2.drawLine( largeRect.width / 2, 0, largeRect.width / 2, largeRect.height);
        // Create our HatchPaint, now
        return new HatchPaint(largeTile, largeRect);
      }
      case 11: {
        Graphics2D g2 = largeTile.createGraphics();
        g2.setColor( Color.white);
        g2.fill( largeRect);
        g2.setColor( color);
        g2.drawLine( 0, largeRect.height / 2, largeRect.width, largeRect.height / 2);
        // Create our HatchPaint, now
        return new HatchPaint(largeTile, largeRect);
      }
      case 12: {
        Graphics2D g2 = largeTile.createGraphics();
        g2.setColor( Color.white);
        g2.fill( largeRect);
        g2.setColor( color);
        g2.drawLine( 0, 0, largeRect.width / 2, largeRect.height / 2);
        // Create our HatchPaint, now
        return new HatchPaint(largeTile, largeRect);
      }
      case 13: {
        Graphics2D g2 = largeTile.createGraphics();
        g2.setColor( Color.white);
        g2.fill( largeRect);
        g2.setColor( color);
        g2.drawLine( 0, 0, largeRect.width / 2, largeRect.height / 2);
        g2.drawLine( largeRect.width / 2, largeRect.height / 2, largeRect.width, 0);
        // Create our HatchPaint, now
        return new HatchPaint(largeTile, largeRect);
      }
      case 14: {
        Graphics2D g2 = largeTile.createGraphics();
        g2.setColor( Color.white);
        g2.fill( largeRect);
        g2.setColor( color);
        g2.drawLine( 0, largeRect.height, largeRect.width, 0);
        // Create our HatchPaint, now
        return new HatchPaint(largeTile, largeRect);
      }
      case 15: {
        Graphics2D g2 = largeTile.createGraphics();
        g2.setColor( Color.white);
        g2.fill( largeRect);

        g2.setColor( color);
        g2.drawLine( 0, largeRect.height / 2, largeRect.width, largeRect.height / 2);
        g2.drawLine(largeRect.width / 2, 0, largeRect.width / 2, largeRect.height);
        // Create our HatchPaint, now
        return new HatchPaint(largeTile, largeRect);
      }
      case 16: {
        Graphics2D g2 = largeTile.createGraphics();
        g2.setColor( Color.white);
        g2.fill( largeRect);

        g2.setColor( color);
        g2.drawLine( 0, largeRect.height, largeRect.width, 0);
        g2.drawLine( 0, 0, largeRect.width, largeRect.height);
        // Create our HatchPaint, now
        return new HatchPaint(largeTile, largeRect);
      }
      case 17: {
        Graphics2D g2 = largeTile.createGraphics();
        g2.setColor( Color.white);
        g2.fill( largeRect);

        g2.setColor( color);
        g2.drawLine( 0, largeRect.height / 2, largeRect.width / 2, 0);
        // Create our HatchPaint, now
        return new HatchPaint(largeTile, largeRect);
      }
    }
    // Any other pattern number skips drawing and wraps the small tile exactly as a previous call
    // left it.
    return new HatchPaint( smallTile, smallRect);
  }
}
