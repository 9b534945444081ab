package app.biff;

import jxl.biff.FormattingRecords;
import jxl.biff.Fonts;

/**
 * The cell formats of a workbook; a cell's format is added when the cell is added to a sheet.
 */
public class CellFormats extends FormattingRecords {
  public CellFormats(Fonts fonts) {
    super(fonts);
  }
}
