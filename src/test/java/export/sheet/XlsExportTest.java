package export.sheet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import jxl.FormulaCell;
import jxl.Workbook;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XlsExportTest {
  @TempDir
  File dir;

  private static ArrayList columns(Integer... edges) {
    return new ArrayList(Arrays.asList(edges));
  }

  /** An item whose value calls favg (a cross tab's average) is written as the sheet's own formula, over the cells it names. */
  @Test
  void formulaItemBecomesTheSheetsFormula() throws Exception {
    File file = new File(dir, "page.xls");
    ReportBuilder builder = new ReportBuilder(file, new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "Report", false, "Portrait", "A4",
        0, 0, 0, 600, 0, 0, "EXCEL", 36, 72, 36, 72);
    SheetGraphics g = (SheetGraphics) builder.createPage("", columns(0, 100, 200, 300));
    g.setCellProperties(null);
    g.setColorName("Number");
    g.addTextCell(200, 0, 100, 20, "1234.5");
    g.setColorName("Formula");
    g.addTextCell(200, 20, 100, 40, "favg(CRROW,0,1,0)");
    builder.drawPage2(g);
    builder.writeDocument(g);

    Workbook book = Workbook.getWorkbook(file);
    assertEquals("AVERAGE(C1)", ((FormulaCell) book.getSheet(0).getCell(2, 1)).getFormula());
    book.close();
  }

  /** A transparent rectangle without border lines (thickness 0) draws nothing on the sheet and the page is still written. */
  @Test
  void borderlessTransparentRectangleLeavesThePageWritable() throws Exception {
    com.quadebex.viewer.report.preview.UbiViewer viewer = new com.quadebex.viewer.report.preview.UbiViewer(false, false);
    app.render.ReportForm form = new filter.ReportFormParser(viewer, false).parse("<ReportForm id='f'><Band name='MP' height='100'>"
        + "<Item id='r' type='RECTANGLE' x1='20' y1='20' x2='180' y2='80' thickness='0' transparent='true'><ItemValue></ItemValue></Item></Band></ReportForm>");
    viewer.reportForm = form;
    File file = new File(dir, "rect.xls");
    ReportBuilder builder = new ReportBuilder(file, new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "Report", false, "Portrait", "A4",
        0, 0, 0, 600, 0, 0, "EXCEL", 36, 72, 36, 72);
    SheetGraphics g = (SheetGraphics) builder.createPage("", columns(0, 100, 200, 300));
    form.getRepository().getBandByName("MP").getItem(0).drawAtPrint(g, 0, 0, 1.0);
    builder.drawPage2(g);
    builder.writeDocument(g);
    Workbook book = Workbook.getWorkbook(file);
    assertEquals(1, book.getNumberOfSheets());
    book.close();
  }

  /** A formula item the sheet cannot take (too few arguments) is left out, and the cells after it are still written. */
  @Test
  void cellsAfterABadFormulaAreWritten() throws Exception {
    File file = new File(dir, "bad.xls");
    ReportBuilder builder = new ReportBuilder(file, new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "Report", false, "Portrait", "A4",
        0, 0, 0, 600, 0, 0, "EXCEL", 36, 72, 36, 72);
    SheetGraphics g = (SheetGraphics) builder.createPage("", columns(0, 100, 200, 300));
    g.setCellProperties(null);
    g.setColorName("Formula");
    g.addTextCell(0, 0, 100, 20, "fsum(CRROW,0)");
    g.setColorName("Number");
    g.addTextCell(200, 0, 100, 20, "1234.5");
    builder.drawPage2(g);
    builder.writeDocument(g);

    Workbook book = Workbook.getWorkbook(file);
    assertEquals("1234.5", book.getSheet(0).getCell(2, 0).getContents());
    book.close();
  }

  /** A workbook that cannot be written out (a full disk) is reported to the caller, not taken as saved. */
  @Test
  void failedWriteIsThrown() throws Exception {
    ReportBuilder builder = new ReportBuilder(new File("/dev/full"), new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "Report", false, "Portrait", "A4",
        0, 0, 0, 600, 0, 0, "EXCEL", 36, 72, 36, 72);
    SheetGraphics g = (SheetGraphics) builder.createPage("", columns(0, 100, 200, 300));
    g.setCellProperties(null);
    g.addTextCell(0, 0, 100, 20, "Kim");
    builder.drawPage2(g);
    assertThrows(IOException.class, () -> builder.writeDocument(g));
  }
}
