/*
 * Opens .xls files for writing and hands each workbook to a DocumentWriter.
 */
package workbook;

import spreadsheet.DocumentWriter;

import jxl.Workbook;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Opens spreadsheet (.xls) workbooks for writing.
 */
public final class Document2 {
  private Document2() {
  }

  /**
   * A FileNotFoundException is rethrown as it is; any other IOException is wrapped unchecked, so
   * callers declare only the first.
   */
  public static DocumentWriter create(File file) throws FileNotFoundException {
    try {
      return new DocumentWriter(Workbook.createWorkbook(file));
    } catch (FileNotFoundException e) {
      throw e;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
