package spreadsheet;

import export.sheet.cell.PageHandle;

import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import java.io.IOException;

/**
 * A workbook being written; write() puts its sheets into the file, close() ends it.
 */
public class DocumentWriter {
  private final WritableWorkbook workbook;

  public DocumentWriter(WritableWorkbook workbook) {
    this.workbook = workbook;
  }

  /** Creates a sheet at index; an index past the end appends it. */
  public PageHandle createSheet(String name, int index) {
    return new PageHandle(workbook.createSheet(name, index));
  }

  public void write() throws IOException {
    workbook.write();
  }

  public void close() throws IOException, WriteException {
    workbook.close();
  }
}
