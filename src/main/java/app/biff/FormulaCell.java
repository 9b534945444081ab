package app.biff;

import jxl.Cell;
import jxl.CellType;
import jxl.biff.formula.FormulaException;

/**
 * A cell holding a formula; getSourceBytes gives the formula record data.
 */
public interface FormulaCell extends Cell {
  byte[] getSourceBytes() throws FormulaException;

  CellType getDataType();

  String getText();
}
