/*
 * Wraps a jxl underline style so FontSpec can take underlining as its own type.
 */
package export.sheet.style;

import jxl.format.UnderlineStyle;

/**
 * Underlining of a font (FontSpec.NORMAL, FontSpec.UNDERLINE).
 */
public final class FontFlag {
  private final UnderlineStyle style;

  public FontFlag(UnderlineStyle style) {
    this.style = style;
  }

  public UnderlineStyle getStyle() {
    return style;
  }
}
