package workbook;

import layout.Orientation;

import jxl.SheetSettings;
import jxl.format.PaperSize;

/**
 * Print and window settings of one sheet.
 */
public class PageSettings {
  private final SheetSettings settings;

  public PageSettings(SheetSettings settings) {
    this.settings = settings;
  }

  public void setPaperSize(PaperSize size) {
    settings.setPaperSize(size);
  }

  public void setOrientation(Orientation orientation) {
    settings.setOrientation(orientation.getPageOrientation());
  }

  /** Margins in inches. */
  public void setTopMargin(double inches) {
    settings.setTopMargin(inches);
  }

  public void setBottomMargin(double inches) {
    settings.setBottomMargin(inches);
  }

  public void setLeftMargin(double inches) {
    settings.setLeftMargin(inches);
  }

  public void setRightMargin(double inches) {
    settings.setRightMargin(inches);
  }

  /** Print scale in percent. */
  public void setScale(int percent) {
    settings.setScaleFactor(percent);
  }

  public void setFitToPage(boolean fit) {
    settings.setFitToPages(fit);
  }

  /** With fit to page: the number of pages across. */
  public void setHeaderRows(int pages) {
    settings.setFitWidth(pages);
  }

  /** With fit to page: the number of pages down. */
  public void setFooterRows(int pages) {
    settings.setFitHeight(pages);
  }

  public boolean isSelected() {
    return settings.isSelected();
  }

  /** Grid lines shown (option bit 1 of the sheet's window record). */
  public boolean isShowHeaders() {
    return settings.getShowGridLines();
  }

  /** Zero values shown (option bit 4 of the sheet's window record). */
  public boolean isShowOutlineSymbols() {
    return settings.getDisplayZeroValues();
  }

  public int getHorizontalFreeze() {
    return settings.getHorizontalFreeze();
  }

  public int getVerticalFreeze() {
    return settings.getVerticalFreeze();
  }
}
