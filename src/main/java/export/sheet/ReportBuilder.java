/*
 * Builds a spreadsheet document from report pages: the constructors open a DocumentWriter for a
 * file, create the first sheet and apply paper size, orientation, margins and scaling to its page
 * settings. createPage or createPageAt then hands out a SheetGraphics bound to the current sheet.
 * drawPage2 draws it and records its row count in pageNumber, and setPageNumber passes that count
 * to a graphics as its base index. writeDocument writes and closes the writer. Every graphics gets
 * the same image, paint flag, size values and font list.
 */
package export.sheet;

import workbook.Document2;
import workbook.PageSettings;

import layout.Orientation;
import jxl.format.PaperSize;

import spreadsheet.DocumentWriter;
import export.sheet.cell.FontSpec;
import export.sheet.cell.PageHandle;

import java.awt.Graphics2D;
import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class ReportBuilder {
  /**
   * The sheet currently being drawn; createPageAt replaces it, while createPage only renames it.
   */
  PageHandle page = null;
  
  String baseName = "Sheet";
  
  DocumentWriter writer = null;
  
  Image image;
  
  int equalsValue;
  
  int extraValue;
  
  String excelMode;
  
  int pageNumber;
  
  boolean printable = false;
  
  int pageWidth;
  
  int pageHeight;
  
  int offsetX;
  
  int offsetY;
  
  double topMargin;
  
  double bottomMargin;
  
  double leftMargin;
  
  double rightMargin;
  
  /**
   * Starts with the default FontSpec, and the same Vector goes to every SheetGraphics, so it is
   * shared across sheets.
   */
  Vector pages;
  
  Vector documents;
  
  PaperSize paperSize = PaperSize.A4;
  
  Orientation orientation = Orientation.PORTRAIT;
  
  String paperName = "";
  
  int headerRows = 0;
  
  int footerRows = 0;
  
  /**
   * Public and not final; toInches reads it on each call.
   */
  public static double pointsPerInch = 72.0D;
  
  /**
   * Wraps the path in a File. Arguments pass on positionally, so their meaning is set by the File
   * overloads, not by the names here.
   */
  public ReportBuilder(String html, Image parentPage, String fileName, boolean pathToImages, String lineWidth, String name, int textLengthInLines, int usableHeightInLines, int paperWidth, int paperHeight, int lineHeight, int fontHeightInPoints, String minLineHeightInPoints, double paperType, double aligntext, double fontWeight, double fontSizeScale) throws FileNotFoundException {
    this(new File(html), parentPage, fileName, pathToImages, lineWidth, name, textLengthInLines, usableHeightInLines, paperWidth, paperHeight, lineHeight, fontHeightInPoints, minLineHeightInPoints, paperType, aligntext, fontWeight, fontSizeScale);
  }
  
  /**
   * Delegates with an empty sheetName and zero header and footer rows, so sheets built this way
   * always print at 100% scale.
   */
  public ReportBuilder(File html, Image parentPage, String fileName, boolean paintPage, String orientation, String size, int sheetWidth, int sheetHeight, int borderLeftWidth, int borderRightWidth, int fontHeight, int docWidth, String output, double paperType, double borderUpperWidth, double borderBottomWidth, double borderLowerWithd) throws FileNotFoundException {
    this(html, parentPage, fileName, paintPage, orientation, size, sheetWidth, sheetHeight, borderLeftWidth, borderRightWidth, fontHeight, docWidth, output, paperType, borderUpperWidth, borderBottomWidth, borderLowerWithd, "", 0, 0);
  }
  
  public ReportBuilder(File html, Image parentPage, String fileName, boolean paintPage, String orientation, String size, int sheetWidth, int sheetHeight, int borderLeftWidth, int borderRightWidth, int fontHeight, int docWidth, String output, double paperType, double borderUpperWidth, double borderBottomWidth, double borderLowerWithd, String sheetName, int startRow, int topOffset) throws FileNotFoundException {
    this.writer = Document2.create(html);
    this.documents = new Vector();
    if (fileName != null && !fileName.equals(""))
      this.baseName = fileName; 
    this.page = this.writer.createSheet(this.baseName, 0);
    this.documents.add(this.page);
    this.image = parentPage;
    this.excelMode = output;
    this.printable = paintPage;
    this.paperName = sheetName;
    this.headerRows = startRow;
    this.footerRows = topOffset;
    // Any orientation other than exactly "Portrait" selects landscape; "portrait" in lower case
    // does too.
    if (!orientation.equals("Portrait"))
      this.orientation = Orientation.LANDSCAPE; 
    // size picks A5, A3, Letter or Legal and leaves A4 for anything else. sheetName is checked
    // next and overrides size when it names a paper, so size "A3" with sheetName "A4" prints on
    // A4.
    if (size.equals("A5")) {
      this.paperSize = PaperSize.A5;
    } else if (size.equals("A3")) {
      this.paperSize = PaperSize.A3;
    } else if (size.equals("Letter")) {
      this.paperSize = PaperSize.LETTER;
    } else if (size.equals("Legal")) {
      this.paperSize = PaperSize.LEGAL;
    } 
    if (sheetName.equals("A5")) {
      this.paperSize = PaperSize.A5;
    } else if (sheetName.equals("A4")) {
      this.paperSize = PaperSize.A4;
    } else if (sheetName.equals("A3")) {
      this.paperSize = PaperSize.A3;
    } else if (sheetName.equals("Letter")) {
      this.paperSize = PaperSize.LETTER;
    } else if (sheetName.equals("Legal")) {
      this.paperSize = PaperSize.LEGAL;
    } 
    this.equalsValue = sheetWidth;
    this.extraValue = sheetHeight;
    this.pageWidth = borderLeftWidth;
    this.pageHeight = borderRightWidth;
    this.offsetX = fontHeight;
    this.offsetY = docWidth;
    PageSettings ps = this.page.getPageSettings();
    ps.setPaperSize(this.paperSize);
    ps.setOrientation(this.orientation);
    this.excelMode = output;
    // The four EXCEL_NO modes, matched ignoring case, also zero extraValue and pageHeight.
    // Otherwise both branches set the same margins and scaling, and equalsValue is zeroed in
    // either case.
    if (this.excelMode.compareToIgnoreCase("EXCEL_NO") == 0 || this.excelMode.compareToIgnoreCase("Excel_NO_FOR") == 0 || this.excelMode.compareToIgnoreCase("EXCEL_NO_OMIT") == 0 || this.excelMode.compareToIgnoreCase("EXCEL_NO_OMIT_FOR") == 0) {
      this.equalsValue = 0;
      this.extraValue = 0;
      // Margins arrive in points and are stored in inches rounded to two places; leftMargin comes
      // from paperType and rightMargin from borderBottomWidth. For example, 50 points gives 0.69.
      this.topMargin = toInches(borderUpperWidth);
      this.bottomMargin = toInches(borderLowerWithd);
      this.leftMargin = toInches(paperType);
      this.rightMargin = toInches(borderBottomWidth);
      ps.setTopMargin(this.topMargin);
      ps.setBottomMargin(this.bottomMargin);
      ps.setLeftMargin(this.leftMargin);
      ps.setRightMargin(this.rightMargin);
      // With no sheetName the page prints at 100%. Otherwise fit-to-page is turned on, and header
      // and footer rows are set only when their counts are positive.
      if (sheetName.equals("")) {
        ps.setScale(100);
      } else {
        ps.setFitToPage(true);
        if (startRow > 0)
          ps.setHeaderRows(startRow); 
        if (topOffset > 0)
          ps.setFooterRows(topOffset); 
      } 
      this.pageHeight = 0;
    } else {
      this.equalsValue = 0;
      this.topMargin = toInches(borderUpperWidth);
      this.bottomMargin = toInches(borderLowerWithd);
      this.leftMargin = toInches(paperType);
      this.rightMargin = toInches(borderBottomWidth);
      ps.setTopMargin(this.topMargin);
      ps.setBottomMargin(this.bottomMargin);
      ps.setLeftMargin(this.leftMargin);
      ps.setRightMargin(this.rightMargin);
      if (sheetName.equals("")) {
        ps.setScale(100);
      } else {
        ps.setFitToPage(true);
        if (startRow > 0)
          ps.setHeaderRows(startRow); 
        if (topOffset > 0)
          ps.setFooterRows(topOffset); 
      } 
    } 
    this.pageNumber = 0;
    this.pages = new Vector();
    this.pages.add(new FontSpec(FontSpec.DEFAULT));
  }
  
  /**
   * Renames the current sheet when a name is given and returns a new graphics on it; no sheet is
   * added. pageNumber is reset to 0, so setPageNumber after this call passes 0.
   */
  public final Graphics2D createPage(String sheetName, ArrayList columnPositions) {
    if (this.page == null)
      return null; 
    this.pageNumber = 0;
    if (sheetName != null && !sheetName.equals("")) {
      this.baseName = sheetName;
      this.page.setName(this.baseName);
    } 
    return new SheetGraphics(this.page, this.image, this.printable, this.pageWidth, this.pageHeight, columnPositions, this.pages);
  }
  
  /**
   * Creates a new sheet at index sheetIndex, named baseName plus sheetIndex when no name is given, for example
   * "Sheet2". The stored settings are reapplied because each sheet has its own PageSettings.
   */
  public final Graphics2D createPageAt(int sheetIndex, String sheetName, ArrayList columnPositions) {
    // Scaling here is decided by the stored paper name and header and footer counts, as in the
    // constructor.
    if (this.writer == null)
      return null; 
    this.pageNumber = 0;
    String name = "";
    if (sheetName == null || sheetName.equals("")) {
      name = String.valueOf(this.baseName) + sheetIndex;
    } else {
      name = sheetName;
    } 
    // From here on this.page is the new sheet, so a later createPage renames it rather than the
    // first sheet.
    this.page = this.writer.createSheet(name, sheetIndex);
    PageSettings ps = this.page.getPageSettings();
    ps.setPaperSize(this.paperSize);
    ps.setOrientation(this.orientation);
    ps.setTopMargin(this.topMargin);
    ps.setBottomMargin(this.bottomMargin);
    ps.setLeftMargin(this.leftMargin);
    ps.setRightMargin(this.rightMargin);
    if (this.paperName.equals("")) {
      ps.setScale(100);
    } else {
      ps.setFitToPage(true);
      if (this.headerRows > 0)
        ps.setHeaderRows(this.headerRows); 
      if (this.footerRows > 0)
        ps.setFooterRows(this.footerRows); 
    } 
    return new SheetGraphics(this.page, this.image, this.printable, this.pageWidth, this.pageHeight, columnPositions, this.pages);
  }
  
  /**
   * This method and setPageNumber cast to SheetGraphics, so they accept only graphics from
   * createPage or createPageAt; any other Graphics2D throws ClassCastException.
   */
  public final void drawPage2(Graphics2D g2) {
    ((SheetGraphics)g2).drawPage();
    this.pageNumber = ((SheetGraphics)g2).rowCount();
  }
  
  /**
   * Passes the row count from the latest drawPage2 as the graphics' base index, unless a
   * createPage call has since reset it to 0.
   */
  public final void setPageNumber(Graphics2D graphics) {
    ((SheetGraphics)graphics).setBaseIndex(this.pageNumber);
  }
  
  /**
   * Write and close failures are thrown, so the caller does not take a missing or cut-short file
   * as saved.
   */
  public final void writeDocument(Graphics2D graphics) throws IOException {
    // close runs even when write fails; if both fail, the IOException from close replaces the one
    // from write.
    try {
      this.writer.write();
    } catch (Exception e) {
      e.printStackTrace();
      throw new IOException(e.getMessage(), e);
    } finally {
      try {
        this.writer.close();
      } catch (Exception e) {
        e.printStackTrace();
        throw new IOException(e.getMessage(), e);
      } 
    } 
  }
  
  /**
   * Example: 36 points gives 0.5, and 9 points gives 0.125, which rounds up to 0.13.
   */
  public final double toInches(double widthInPoints) {
    return roundValue(widthInPoints / pointsPerInch, 2);
  }
  
  // Rounds half away from zero; a negative decimals value rounds to tens, hundreds, ...
  private double roundValue(double value, int decimals) {
    double retVal = 0.0D;
    double magnitude = Math.abs(value);
    double sign = (value < 0.0D) ? -1.0D : 1.0D;
    long powerOf10 = (new Double(Math.pow(10.0D, Math.abs(decimals)))).longValue();
    if (decimals <= 0) {
      long negPowerOf10 = (new Double(Math.pow(10.0D, -decimals))).longValue();
      // For decimals of 0 or below, the value is truncated to a multiple of 10^-decimals and
      // bumped up when the remainder is at least half of it: 47 with -1 gives 40, remainder 7, so
      // 50.
      retVal = (long)addEpsilon(magnitude / negPowerOf10, decimals) * negPowerOf10;
      if (magnitude - retVal >= (5L * negPowerOf10) / 10.0D)
        retVal += negPowerOf10; 
    } else {
      // Scales by 10^decimals, truncates, then compares the dropped part with half a unit. For
      // 0.125 and 2 places, 12 is kept and the rest, 0.005, meets the 0.005 threshold, so 12
      // becomes 13 and the result is 0.13. The sign is reapplied at the end, so -0.125 gives
      // -0.13.
      long integralPart = (long)addEpsilon(magnitude * powerOf10, decimals);
      double fraction = addEpsilon(magnitude - integralPart / (powerOf10 * 1.0D), decimals);
      if (fraction >= 5.0D / (powerOf10 * 10.0D))
        integralPart++; 
      retVal = integralPart / (powerOf10 * 1.0D);
    } 
    return sign * retVal;
  }
  
  /**
   * The 4e-11 nudge applies only for 1 to 10 decimals, so a remainder that floating point leaves a
   * hair below half a unit still rounds up.
   */
  private double addEpsilon(double value, int decimals) {
    if (decimals > 0 && decimals < 11)
      value += 4.0E-11D; 
    return value;
  }
}
