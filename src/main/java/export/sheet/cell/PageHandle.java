package export.sheet.cell;

import workbook.PageSettings;

import jxl.CellView;
import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * One sheet of the workbook being written.
 */
public class PageHandle {
  private final WritableSheet sheet;
  private final PageSettings settings;

  public PageHandle(WritableSheet sheet) {
    this.sheet = sheet;
    this.settings = new PageSettings(sheet.getSettings());
  }

  public PageSettings getPageSettings() {
    return settings;
  }

  public void setName(String name) {
    sheet.setName(name);
  }

  public void addCell(WritableCell cell) throws WriteException {
    sheet.addCell(cell);
  }

  public void addCell(ImageCell image) {
    sheet.addImage(image);
  }

  public void mergeCells(int column1, int row1, int column2, int row2) throws WriteException {
    sheet.mergeCells(column1, row1, column2, row2);
  }

  /**
   * width in characters of the default font; fractions are kept (1/256 of a character).
   */
  public void setColumnWidth(int column, double width) {
    CellView view = new CellView();
    view.setSize((int) Math.round(width * 256));
    sheet.setColumnView(column, view);
  }

  /**
   * height in points.
   */
  public void setRowHeight(int row, int height) throws WriteException {
    sheet.setRowView(row, height * 20);
  }

  /** A page break before the row when printed. */
  public void markPageStart(int row) {
    sheet.addRowPageBreak(row);
  }
}
