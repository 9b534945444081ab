package app.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.report.model.LineStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class XlsxExportTest {
  @TempDir
  File dir;

  /** Every part of the package, each XML part parsed (so it must be well-formed). */
  private static Map<String, Document> read(File file) throws Exception {
    Map<String, Document> parts = new HashMap<>();
    try (ZipFile zip = new ZipFile(file)) {
      for (ZipEntry e : java.util.Collections.list(zip.entries())) {
        byte[] data = zip.getInputStream(e).readAllBytes();
        parts.put(e.getName(), e.getName().endsWith(".png") ? null
            : DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data)));
      }
    }
    return parts;
  }

  private static String xpath(Document doc, String expression) throws Exception {
    return (String) XPathFactory.newInstance().newXPath().evaluate(expression, doc, XPathConstants.STRING);
  }

  private static PrintExporter exporter(File file) {
    // margins in points: top 72, bottom 72, left 36, right 36
    return new PrintExporter(file.getPath(), "Report", "Landscape", "A3", 600, 600, 72, 72, 36, 36, "Excel_xml", true);
  }

  @Test
  void pageIsWrittenAsAWorkbookPackage() throws Exception {
    File file = new File(dir, "page.xlsx");
    PrintExporter exporter = exporter(file);
    HtmlGraphics g = (HtmlGraphics) exporter.startPage("", new ArrayList(Arrays.asList(0, 100, 200, 300)));

    g.setForeground(Color.red);
    g.setFontInfo("Arial", Font.BOLD, 12);
    g.setItemType("String");
    Hashtable borders = new Hashtable();
    borders.put("T", new LineStyle(0, 1, Color.blue));
    g.setBorderProps(borders);
    g.drawText(0, 0, 200, 20, "Title & more");

    g.setBorderProps(null);
    g.setItemType("Number");
    g.setFormat("#,##0.00");
    g.setBackground(Color.yellow);
    g.drawText(200, 0, 100, 20, "1234.5");

    g.addImage(0, 20, 100, 40, new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB));
    g.addRect(100, 20, 100, 40, null, 0, 1, Color.black, false, 0);
    exporter.closePage(g);
    exporter.finish(g);

    Map<String, Document> parts = read(file);
    assertTrue(parts.containsKey("[Content_Types].xml"));
    assertEquals("Report", xpath(parts.get("xl/workbook.xml"), "/*[local-name()='workbook']/*[local-name()='sheets']/*/@name"));
    Document sheet = parts.get("xl/worksheets/sheet1.xml");
    Document strings = parts.get("xl/sharedStrings.xml");
    String index = xpath(sheet, "//*[local-name()='c'][@r='A1'][@t='s']/*[local-name()='v']");
    assertEquals("Title & more", xpath(strings, "//*[local-name()='si'][" + (Integer.parseInt(index) + 1) + "]/*[local-name()='t']"));
    assertEquals("1234.5", xpath(sheet, "//*[local-name()='c'][@r='C1']/*[local-name()='v']"));
    assertEquals("A1:B1", xpath(sheet, "//*[local-name()='mergeCell']/@ref"));
    assertEquals("landscape", xpath(sheet, "//*[local-name()='pageSetup']/@orientation"));
    assertEquals("1.0", xpath(sheet, "//*[local-name()='pageMargins']/@top"));
    assertEquals("20", xpath(sheet, "//*[local-name()='row'][@r='1']/@ht"));

    Document styles = parts.get("xl/styles.xml");
    String titleStyle = xpath(sheet, "//*[local-name()='c'][@r='A1']/@s");
    String fontId = xpath(styles, "//*[local-name()='cellXfs']/*[" + (Integer.parseInt(titleStyle) + 1) + "]/@fontId");
    String borderId = xpath(styles, "//*[local-name()='cellXfs']/*[" + (Integer.parseInt(titleStyle) + 1) + "]/@borderId");
    assertEquals("1", xpath(styles, "count(//*[local-name()='fonts']/*[" + (Integer.parseInt(fontId) + 1) + "]/*[local-name()='b'])"));
    assertEquals("FFFF0000", xpath(styles, "//*[local-name()='fonts']/*[" + (Integer.parseInt(fontId) + 1) + "]/*[local-name()='color']/@rgb"));
    assertEquals("thin", xpath(styles, "//*[local-name()='borders']/*[" + (Integer.parseInt(borderId) + 1) + "]/*[local-name()='top']/@style"));
    String numberStyle = xpath(sheet, "//*[local-name()='c'][@r='C1']/@s");
    String formatId = xpath(styles, "//*[local-name()='cellXfs']/*[" + (Integer.parseInt(numberStyle) + 1) + "]/@numFmtId");
    assertEquals("#,##0.00", xpath(styles, "//*[local-name()='numFmt'][@numFmtId='" + formatId + "']/@formatCode"));

    Document drawing = parts.get("xl/drawings/drawing1.xml");
    assertNotNull(drawing);
    assertEquals("1", xpath(drawing, "count(//*[local-name()='pic'])"));
    assertEquals("1", xpath(drawing, "count(//*[local-name()='sp'])"));
    String embed = xpath(drawing, "//*[local-name()='blip']/@*[local-name()='embed']");
    String media = xpath(parts.get("xl/drawings/_rels/drawing1.xml.rels"), "//*[@Id='" + embed + "']/@Target");
    assertTrue(parts.containsKey("xl/media/" + media.substring("../media/".length())));
  }

  @Test
  void laterPagesContinueBelowOnTheSheetOrOpenTheNextSheet() throws Exception {
    File file = new File(dir, "pages.xlsx");
    PrintExporter exporter = new PrintExporter(file.getPath(), "Report", "Portrait", "A4", 600, 600, 72, 72, 36, 36, "Excel_xml_no", false);
    ArrayList edges = new ArrayList(Arrays.asList(0, 100));
    Graphics2D g = exporter.startPage("", edges);
    ((HtmlGraphics) g).drawText(0, 0, 100, 20, "page 1");
    ((HtmlGraphics) g).drawText(0, 20, 100, 20, "page 1b");
    exporter.closePage(g);
    exporter.applyPageNumber(g);
    ((HtmlGraphics) g).drawText(0, 0, 100, 20, "page 2");
    exporter.closePage(g);
    Graphics2D second = exporter.startPage(1, edges);
    ((HtmlGraphics) second).drawText(0, 0, 100, 20, "sheet 2");
    exporter.closePage(second);
    exporter.finish(second);

    Map<String, Document> parts = read(file);
    Document sheet = parts.get("xl/worksheets/sheet1.xml");
    Document strings = parts.get("xl/sharedStrings.xml");
    String index = xpath(sheet, "//*[local-name()='c'][@r='A3']/*[local-name()='v']");
    assertEquals("page 2", xpath(strings, "//*[local-name()='si'][" + (Integer.parseInt(index) + 1) + "]/*[local-name()='t']"));
    assertEquals("2", xpath(sheet, "//*[local-name()='brk']/@id"));
    assertEquals("Report1", xpath(parts.get("xl/workbook.xml"), "//*[local-name()='sheet'][2]/@name"));
    assertTrue(parts.containsKey("xl/worksheets/sheet2.xml"));
  }
}
