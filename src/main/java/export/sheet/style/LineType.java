package export.sheet.style;

/**
 * Line type set by the items (SheetGraphics.setLineType); cell styles differ by it.
 */
public final class LineType {
  public static final LineType NORMAL = new LineType();
  public static final LineType THIN = new LineType();
  public static final LineType THICK = new LineType();

  private LineType() {
  }
}
