/*
 * Wraps a CanvasConfig built from page-layout arguments and hands out BandedExportGraphics2D
 * objects that draw into it. Callers get one from createGraphics, pass it back to paint to finish
 * it, and call flush last to close the configuration. Every paint after the first also starts a
 * new table in the configuration's pages.
 */
package app.grid;

import app.docx.CanvasConfig;
import app.docx.ShapeSection;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Vector;

public class Canvas2 {
  private int pendingCount;
  private int size;
  private boolean mirrored;
  private boolean flagged;
  Image image;
  private CanvasConfig config;
  private Vector items;

  public Canvas2(int size, String title, String description, boolean enabled, String language, int pageWidth, int pageHeight, int marginLeft, int marginTop, int marginRight, int marginBottom, int headerMargin, int footerMargin, boolean mirrored) {
    this.size = 2007;
    this.image = new BufferedImage(10, 10, 1);
    // The language string becomes one flag, true only for an exact, case-sensitive "Arabic"; a
    // null language throws NullPointerException here.
    this.config = new CanvasConfig(size, title, description, enabled, language.equals("Arabic"), pageWidth, pageHeight, marginLeft, marginTop, marginRight, marginBottom, headerMargin, footerMargin, mirrored);
    this.size = size;
    this.mirrored = mirrored;
    this.items = new Vector();
    this.items.add(new ShapeSection());
  }

  public final Graphics2D createGraphics() {
    return new BandedExportGraphics2D(this.config, this.image, this.flagged, this.mirrored);
  }

  public final void paint(BandedExportGraphics2D graphics) {
    ++this.pendingCount;
    graphics.finish();
    // pendingCount counts paints, so the first paint adds no table and the second and later ones
    // each add one.
    if (this.pendingCount > 1) {
      this.config.getPages().newTable();
    }

  }

  public final void flush() throws IOException {
    this.config.close();
  }
}
