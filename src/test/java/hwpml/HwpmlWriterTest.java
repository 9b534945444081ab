/*
 * Draws report-style text boxes through the AlignedExportGraphics2D that HwpmlWriter hands out,
 * writes the .hml file, then parses it with JDOM. The checks cover how the boxes became tables,
 * text runs and character shapes. Each test follows the same order: getGraphics, beginPage,
 * drawing, endPage on the graphics and finish on the writer, and only then reads the file.
 */
package hwpml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.report.model.CellFormat;
import app.report.model.FormatSet;
import app.report.model.LineStyle;

class HwpmlWriterTest {

    /**
     * Collects every descendant element with the given name, at any depth, in document order.
     */
    static List elements(Element root, String name) {
        List found = new ArrayList();
        for (Iterator i = root.getDescendants(new ElementFilter(name)); i.hasNext();)
            found.add(i.next());
        return found;
    }

    /** Draws a text box the way a report text item draws on AlignedExportGraphics2D. */
    static void text(AlignedExportGraphics2D g, double x, double y, double w, double h, String value, int band) {
        g.reset();
        g.setForeground(Color.black);
        g.setFontInfo("굴림", Font.BOLD, 12);
        g.setHorizontalAlign(1);
        g.setVerticalAlign(1);
        Hashtable borders = new Hashtable();
        for (String side : new String[] { "L", "R", "T", "B" })
            borders.put(side, new LineStyle(1, 0, Color.black));
        g.setBorderProps(borders);
        g.setWordWrap(true);
        g.drawText(x, y, w, h, value, "", 0, 1, 1, 1, 1, 0, true, 1, 1, band);
    }

    /** Cells tiling a rectangle are one table; a cell overlapping them stands apart as its own. */
    @Test
    void cellsTilingARectangleAreOneTableAndAnOverlappingCellStandsApart(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("report.hml");
        HwpmlWriter writer = new HwpmlWriter(file.toString(), 595, 842, 30, 30, 30, 30, 40, 20);
        AlignedExportGraphics2D g = (AlignedExportGraphics2D) writer.getGraphics();
        writer.beginPage();
        // These four boxes, each 100 by 20, at x 30 and 130 and y 100 and 120, tile a 200 by 40
        // rectangle from (30, 100) to (230, 140).
        text(g, 30, 100, 100, 20, "이름", -1);
        text(g, 130, 100, 100, 20, "금액", -1);
        text(g, 30, 120, 100, 20, "홍길동", -1);
        text(g, 130, 120, 100, 20, "1,000", -1);
        // This box spans x 180 to 280 and y 110 to 130, so it overlaps both right-hand cells and
        // reaches past the grid's right edge at 230.
        text(g, 180, 110, 100, 20, "겹침", -1);
        g.endPage();
        writer.finish();

        Element body = new SAXBuilder().build(file.toFile()).getRootElement().getChild("BODY");
        List tables = elements(body, "TABLE");
        // The grid makes one table and the overlapping box makes the other.
        assertEquals(2, tables.size());
        Element grid = (Element) tables.stream()
                .filter(t -> elements((Element) t, "CELL").size() == 4).findFirst().get();
        assertEquals("2", grid.getAttributeValue("RowCount"));
        assertEquals("2", grid.getAttributeValue("ColCount"));
        // The overlapping text is not merged into any of the grid's cells.
        assertTrue(elements(grid, "CHAR").stream().noneMatch(c -> ((Element) c).getText().equals("겹침")));
    }

    /** A run whose end takes in its line's newline keeps its shape, and the lines after it follow. */
    @Test
    void runToTheEndOfALineKeepsItsShapeAndTheLinesAfter(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("runs.hml");
        HwpmlWriter writer = new HwpmlWriter(file.toString(), 595, 842, 30, 30, 30, 30, 40, 20);
        AlignedExportGraphics2D g = (AlignedExportGraphics2D) writer.getGraphics();
        writer.beginPage();
        g.reset();
        g.setFontInfo("굴림", Font.PLAIN, 12);
        FormatSet style = new FormatSet();
        // In "ab\ncd" the bold format is meant to span b and the newline after it, so its end
        // reaches past the line's text.
        CellFormat bold = style.createFormat(1, 2);
        bold.setBold(true);
        style.addFormat(bold);
        g.drawText(30, 100, 100, 40, "ab\ncd", "", 0, 1, 1, 1, 1, 0, true, 0, 0, style, -1);
        g.endPage();
        writer.finish();

        // each run of the cell, marked * where its shape is not the first run's
        List texts = elements((Element) elements(new SAXBuilder().build(file.toFile()).getRootElement(), "CELL").get(0), "TEXT");
        // The first TEXT run's CharShape is the plain reference that every later run is compared
        // with.
        String runs = "", plain = ((Element) texts.get(0)).getAttributeValue("CharShape");
        for (Object t : texts)
            runs += " " + ((Element) t).getChild("CHAR").getText() + (plain.equals(((Element) t).getAttributeValue("CharShape")) ? "" : "*");
        // a is plain, b is bold, and cd on the next line is plain again.
        assertEquals(" a b* cd", runs);
    }

    /** Text 150 percent wide keeps that ratio, in one character shape for all its boxes. */
    @Test
    void wideTextKeepsItsRatioInOneShape(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("wide.hml");
        HwpmlWriter writer = new HwpmlWriter(file.toString(), 595, 842, 30, 30, 30, 30, 40, 20);
        AlignedExportGraphics2D g = (AlignedExportGraphics2D) writer.getGraphics();
        writer.beginPage();
        for (int i = 0; i < 2; i++) {
            g.reset();
            // The 150 percent width is set again after reset for each of the two boxes.
            g.setTextWidth(150);
            g.drawText(30, 100 + 20 * i, 100, 20, "wide", "", 0, 1, 1, 1, 1, 0, true, 0, 0, -1);
        }
        g.endPage();
        writer.finish();

        List ratios = elements(new SAXBuilder().build(file.toFile()).getRootElement(), "RATIO");
        // Exactly one RATIO element with Hangul 150 shows that both boxes share one character
        // shape.
        assertEquals(1, ratios.stream().filter(r -> "150".equals(((Element) r).getAttributeValue("Hangul"))).count());
    }
}
