package formula;

import jxl.Cell;
import jxl.WorkbookSettings;
import jxl.biff.WorkbookMethods;
import jxl.biff.formula.ExternalSheet;
import jxl.biff.formula.FormulaException;
import jxl.biff.formula.FormulaParser;

/**
 * Parses a formula's token bytes (jxl's FormulaParser), moves its references when rows are
 * inserted, and gives the tokens back.
 */
public class FormulaProcessor {
  private final FormulaParser parser;

  public FormulaProcessor(byte[] tokens, Cell cell, ExternalSheet sheets, WorkbookMethods names, WorkbookSettings settings) throws FormulaException {
    parser = new FormulaParser(tokens, cell, sheets, names, settings);
  }

  public void process() throws FormulaException {
    parser.parse();
  }

  /**
   * A row was inserted at row of the sheet at sheetIndex; currentSheet tells whether that is the
   * formula's own sheet.
   */
  public void adjust(int sheetIndex, int row, boolean currentSheet) {
    parser.rowInserted(sheetIndex, row, currentSheet);
  }

  public byte[] getBytes() {
    return parser.getBytes();
  }
}
