package export.sheet.cell;

import jxl.write.WritableFont;

/**
 * A font face by name, as the spreadsheet refers to it.
 */
public class FontFile {
  public final String name;

  final WritableFont.FontName fontName;

  FontFile(String name, WritableFont.FontName fontName) {
    this.name = name;
    this.fontName = fontName;
  }
}
