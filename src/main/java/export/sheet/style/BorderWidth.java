/*
 * A fixed set of outline widths, each tied to a jxl line. CellStyle.setBorderWidth draws that
 * line, or swaps it for a dashed or dotted one.
 */
package export.sheet.style;

import jxl.format.BorderLineStyle;

/**
 * Width of the outline drawn around a whole cell; NONE draws none.
 */
public final class BorderWidth {
  /**
   * Compared by identity; CellStyle sets no border at all for NONE.
   */
  public static final BorderWidth NONE = new BorderWidth(BorderLineStyle.NONE);
  public static final BorderWidth THIN = new BorderWidth(BorderLineStyle.THIN);
  public static final BorderWidth MEDIUM = new BorderWidth(BorderLineStyle.MEDIUM);
  public static final BorderWidth THICK = new BorderWidth(BorderLineStyle.THICK);

  private final BorderLineStyle line;

  private BorderWidth(BorderLineStyle line) {
    this.line = line;
  }

  public BorderLineStyle getLine() {
    return line;
  }
}
