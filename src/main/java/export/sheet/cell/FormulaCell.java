package export.sheet.cell;

import jxl.write.Formula;

/**
 * A cell holding an Excel formula such as "SUM(C4,C6)".
 */
public class FormulaCell extends Formula {
  public FormulaCell(int column, int row, String formula, CellStyle style) {
    super(column, row, formula);
    if (style != null)
      setCellFormat(style.getCellFormat());
  }
}
