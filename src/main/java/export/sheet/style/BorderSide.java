package export.sheet.style;

import jxl.format.Border;

/**
 * A side of a cell border. The writer (jxl 2.6) has no diagonal borders, so the two diagonals
 * have no side to set and are left out of the written style.
 */
public final class BorderSide {
  public static final BorderSide TOP = new BorderSide(Border.TOP);
  public static final BorderSide BOTTOM = new BorderSide(Border.BOTTOM);
  public static final BorderSide LEFT = new BorderSide(Border.LEFT);
  public static final BorderSide RIGHT = new BorderSide(Border.RIGHT);
  public static final BorderSide DIAGONAL_UP = new BorderSide(null);
  public static final BorderSide DIAGONAL_DOWN = new BorderSide(null);

  private final Border border;

  private BorderSide(Border border) {
    this.border = border;
  }

  /** null for the diagonals. */
  public Border getBorder() {
    return border;
  }
}
