/*
 * Adapts jxl's WritableFont to the export's own face, underline flag and colour types. The
 * constants give the Arial face and the two underline flags.
 */
package export.sheet.cell;

import export.sheet.style.ColorValue;
import export.sheet.style.FontFlag;

import jxl.format.UnderlineStyle;
import jxl.write.WritableFont;

/**
 * A cell font: face, size in points, weight (400 normal, 700 bold), italic, underline and colour.
 */
public class FontSpec extends WritableFont {
  public static final FontFile ARIAL = new FontFile("Arial", WritableFont.ARIAL);

  public static final FontFile DEFAULT = ARIAL;

  public static final FontFlag NORMAL = new FontFlag(UnderlineStyle.NO_UNDERLINE);

  public static final FontFlag UNDERLINE = new FontFlag(UnderlineStyle.SINGLE);

  public FontSpec(FontFile file) {
    super(file.fontName);
  }

  public FontSpec(FontFile file, int size, int weight, boolean italic, FontFlag underline, ColorValue color) {
    // A weight of 700 or more becomes bold and anything lower normal, so 600 is written as
    // NO_BOLD.
    super(file.fontName, size, weight >= 700 ? BOLD : NO_BOLD, italic, underline.getStyle(), color.getColour());
  }

  /**
   * Colour and underline are compared by identity of the jxl objects. The weight is compared
   * exactly with jxl's stored bold weight, so 600 never matches a font built with 600.
   */
  public boolean equals(String name, int size, int weight, boolean italic, ColorValue color, FontFlag underline) {
    return getName().equals(name) && getPointSize() == size && getBoldWeight() == weight && isItalic() == italic
        && getColour() == color.getColour() && getUnderlineStyle() == underline.getStyle();
  }
}
