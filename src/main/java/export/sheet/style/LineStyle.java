package export.sheet.style;

/**
 * Pattern of the outline a cell style draws with its BorderWidth.
 */
public final class LineStyle {
  public static final LineStyle SOLID = new LineStyle();
  public static final LineStyle DASHED = new LineStyle();
  public static final LineStyle DOTTED = new LineStyle();

  private LineStyle() {
  }
}
