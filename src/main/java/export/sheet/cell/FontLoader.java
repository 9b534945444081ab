/*
 * Builds a FontFile from a face name, paired with jxl's font name for it.
 */
package export.sheet.cell;

import jxl.write.WritableFont;

public final class FontLoader {
  private FontLoader() {
  }

  public static FontFile load(String name) {
    return new FontFile(name, WritableFont.createFont(name));
  }
}
