/*
 * A text label cell; the styled constructor applies the style's format unless the style is null.
 */
package export.sheet.cell;

import jxl.write.Label;

public class TextCell extends Label {
  public TextCell(int column, int row, String text) {
    super(column, row, text);
  }

  public TextCell(int column, int row, String text, CellStyle style) {
    super(column, row, text);
    if (style != null)
      setCellFormat(style.getCellFormat());
  }
}
