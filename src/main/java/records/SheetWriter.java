package records;

import jxl.WorkbookSettings;
import jxl.write.biff.WritableWorkbookImpl;

import java.util.ArrayList;

/**
 * Writes the cells of one sheet of a workbook; keeps the formula cells added to it.
 */
class SheetWriter {
  private final WritableWorkbookImpl workbook;
  private final WorkbookSettings settings;
  private final ArrayList formulas = new ArrayList();

  SheetWriter(WritableWorkbookImpl workbook, WorkbookSettings settings) {
    this.workbook = workbook;
    this.settings = settings;
  }

  WritableWorkbookImpl getWorkbook() {
    return workbook;
  }

  WorkbookSettings getSettings() {
    return settings;
  }

  ArrayList getFormulas() {
    return formulas;
  }
}
