package export.sheet.style;

import jxl.format.BorderLineStyle;

/**
 * The line of one border side. The file format has no medium dotted line; MEDIUM_DOTTED is
 * written as medium dashed, the nearest medium-weight broken line.
 */
public final class BorderStyle {
  public static final BorderStyle NONE = new BorderStyle(BorderLineStyle.NONE);
  public static final BorderStyle THIN = new BorderStyle(BorderLineStyle.THIN);
  public static final BorderStyle MEDIUM = new BorderStyle(BorderLineStyle.MEDIUM);
  public static final BorderStyle THICK = new BorderStyle(BorderLineStyle.THICK);
  public static final BorderStyle DASHED = new BorderStyle(BorderLineStyle.DASHED);
  public static final BorderStyle DOTTED = new BorderStyle(BorderLineStyle.DOTTED);
  public static final BorderStyle MEDIUM_DOTTED = new BorderStyle(BorderLineStyle.MEDIUM_DASHED);
  public static final BorderStyle DASH_DOT = new BorderStyle(BorderLineStyle.DASH_DOT);
  public static final BorderStyle MEDIUM_DASH_DOT = new BorderStyle(BorderLineStyle.MEDIUM_DASH_DOT);

  private final BorderLineStyle line;

  private BorderStyle(BorderLineStyle line) {
    this.line = line;
  }

  public BorderLineStyle getLine() {
    return line;
  }
}
