package export.sheet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quadebex.export.xls.util.LineProperty;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import jxl.FormulaCell;
import jxl.NumberCell;
import jxl.Range;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.CellFormat;
import jxl.format.Colour;
import jxl.format.PageOrientation;
import jxl.format.PaperSize;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XlsExportTest {
  @TempDir
  File dir;

  private static ArrayList columns(Integer... edges) {
    return new ArrayList(Arrays.asList(edges));
  }

  private static Hashtable topBorder() {
    Hashtable props = new Hashtable();
    for (String side : new String[] {"T", "B", "L", "R", "DU", "DD"})
      props.put(side, new LineProperty(-1));
    props.put("T", new LineProperty(0, 1, Color.black));
    return props;
  }

  private ReportBuilder builder(File file, String mode) throws Exception {
    // page 600 high; margins in points: left 36, top 72, right 36, bottom 72
    return new ReportBuilder(file, new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "Report", false, "Landscape", "A3",
        0, 0, 0, 600, 0, 0, mode, 36, 72, 36, 72);
  }

  @Test
  void pageIsWrittenAsCellsOfTheSheet() throws Exception {
    File file = new File(dir, "page.xls");
    ReportBuilder builder = builder(file, "EXCEL");
    SheetGraphics g = (SheetGraphics) builder.createPage("", columns(0, 100, 200, 300));

    g.setFillColor(Color.red);
    g.setFont(new Font("Dialog", Font.BOLD, 12));
    g.setColorName("String");
    g.setCellProperties(topBorder());
    g.setHorizontalAlign(1);
    g.addTextCell(0, 0, 200, 20, "Title");

    g.setFillColor(Color.black);
    g.setFont(new Font("Dialog", Font.PLAIN, 10));
    g.setColorName("Number");
    g.setNumberFormat("#,##0.00");
    g.setCellProperties(null);
    g.setBackground(Color.yellow);
    g.addTextCell(200, 0, 100, 20, "1234.5");

    g.setColorName("Formula");
    g.setBackground(Color.white);
    g.addTextCell(200, 20, 100, 40, "favg(CRROW,0,1,0)");

    g.setColorName("Image");
    BufferedImage picture = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
    g.addImageCell(0, 20, 100, 40, picture);

    builder.drawPage2(g);
    builder.writeDocument(g);

    Workbook book = Workbook.getWorkbook(file);
    Sheet sheet = book.getSheet(0);
    assertEquals("Report", sheet.getName());
    assertEquals("Title", sheet.getCell(0, 0).getContents());
    Range merged = sheet.getMergedCells()[0];
    assertEquals(1, merged.getBottomRight().getColumn());
    assertEquals(0, merged.getBottomRight().getRow());

    CellFormat title = sheet.getCell(0, 0).getCellFormat();
    assertEquals(700, title.getFont().getBoldWeight());
    assertEquals(11, title.getFont().getPointSize());
    assertEquals(Colour.RED, title.getFont().getColour());
    assertEquals(Alignment.CENTRE, title.getAlignment());
    assertEquals(BorderLineStyle.THIN, title.getBorderLine(Border.TOP));
    assertEquals(BorderLineStyle.NONE, title.getBorderLine(Border.BOTTOM));

    NumberCell number = (NumberCell) sheet.getCell(2, 0);
    assertEquals(1234.5, number.getValue(), 1e-9);
    assertEquals(Colour.YELLOW, number.getCellFormat().getBackgroundColour());

    assertEquals("AVERAGE(C1)", ((FormulaCell) sheet.getCell(2, 1)).getFormula());

    // 100 drawing units are 20 characters; rows are 20 and 40 points
    assertEquals(20 * 256, sheet.getColumnView(0).getSize());
    assertEquals(400, sheet.getRowView(0).getSize());
    assertEquals(800, sheet.getRowView(1).getSize());
    assertEquals(1, sheet.getNumberOfImages());
    assertEquals(1.0, sheet.getDrawing(0).getRow(), 1e-9);

    assertEquals(PageOrientation.LANDSCAPE, sheet.getSettings().getOrientation());
    assertEquals(PaperSize.A3, sheet.getSettings().getPaperSize());
    assertEquals(1.0, sheet.getSettings().getTopMargin(), 1e-9);
    assertEquals(0.5, sheet.getSettings().getLeftMargin(), 1e-9);
    book.close();
  }

  @Test
  void laterPagesContinueBelowOnTheSheetOrOpenTheNextSheet() throws Exception {
    File file = new File(dir, "pages.xls");
    ReportBuilder builder = builder(file, "EXCEL_NO");
    ArrayList edges = columns(0, 100);
    Graphics2D g = builder.createPage("", edges);
    ((SheetGraphics) g).setColorName("String");
    ((SheetGraphics) g).setCellProperties(null);
    ((SheetGraphics) g).addTextCell(0, 0, 100, 20, "page 1");
    ((SheetGraphics) g).addTextCell(0, 20, 100, 20, "page 1b");
    builder.drawPage2(g);
    builder.setPageNumber(g);
    ((SheetGraphics) g).addTextCell(0, 0, 100, 20, "page 2");
    builder.drawPage2(g);

    Graphics2D second = builder.createPageAt(1, "", edges);
    ((SheetGraphics) second).setColorName("String");
    ((SheetGraphics) second).setCellProperties(null);
    ((SheetGraphics) second).addTextCell(0, 0, 100, 20, "sheet 2");
    builder.drawPage2(second);
    builder.writeDocument(second);

    Workbook book = Workbook.getWorkbook(file);
    Sheet sheet = book.getSheet(0);
    assertEquals("page 1b", sheet.getCell(0, 1).getContents());
    assertEquals("page 2", sheet.getCell(0, 2).getContents());
    assertTrue(Arrays.stream(sheet.getRowPageBreaks()).anyMatch(row -> row == 2));
    assertEquals("Report1", book.getSheet(1).getName());
    assertEquals("sheet 2", book.getSheet(1).getCell(0, 0).getContents());
    book.close();
  }
}
