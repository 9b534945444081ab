/*
 * A numeric cell at column and row; a null style keeps jxl's default format.
 */
package export.sheet.cell;

import jxl.write.Number;

public class NumberCell extends Number {
  public NumberCell(int column, int row, double value, CellStyle style) {
    super(column, row, value);
    if (style != null)
      setCellFormat(style.getCellFormat());
  }
}
