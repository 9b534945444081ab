package hwpml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.report.model.LineStyle;

class HwpmlWriterTest {

    static List elements(Element root, String name) {
        List found = new ArrayList();
        for (Iterator i = root.getDescendants(new ElementFilter(name)); i.hasNext();)
            found.add(i.next());
        return found;
    }

    static String texts(Element root) {
        StringBuilder all = new StringBuilder();
        for (Object c : elements(root, "CHAR"))
            all.append(((Element) c).getText()).append('|');
        return all.toString();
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

    @Test
    void pagesGoToTheXmlFileWithTheirTextTablesAndImages(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("report.hml");
        HwpmlWriter writer = new HwpmlWriter(file.toString(), 595, 842, 30, 30, 30, 30, 40, 20);
        writer.setPageTable(true);
        writer.setTableProtect(false);
        writer.setOptions("InFrontOfText");
        AlignedExportGraphics2D g = (AlignedExportGraphics2D) writer.getGraphics();

        writer.beginPage();
        text(g, 30, 30, 200, 20, "머리말", 0);
        text(g, 30, 100, 100, 20, "이름", -1);
        text(g, 130, 100, 100, 20, "금액", -1);
        text(g, 30, 120, 100, 20, "홍길동", -1);
        text(g, 130, 120, 100, 20, "1,000", -1);
        text(g, 180, 110, 100, 20, "겹침", -1);
        g.placeImage(300, 300, 50, 50, new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), 0);
        g.endPage();
        writer.beginPage();
        text(g, 30, 100, 100, 20, "2쪽", -1);
        g.endPage();
        writer.finish();

        Element root = new SAXBuilder().build(file.toFile()).getRootElement();
        assertEquals("HWPML", root.getName());
        String texts = texts(root);
        for (String value : new String[] { "머리말", "이름", "금액", "홍길동", "1,000", "겹침", "2쪽" })
            assertTrue(texts.contains(value + "|"), value);
        assertEquals(1, elements(root, "HEADER").size());
        assertEquals(1, elements(root.getChild("BODY"), "P").stream()
                .filter(p -> "true".equals(((Element) p).getAttributeValue("PageBreak"))).count());

        // The four cells tiling a rectangle are one 2 x 2 table; the one overlapping them is apart.
        List tables = elements(root.getChild("BODY"), "TABLE");
        assertEquals(4, tables.size());
        Element grid = (Element) tables.stream()
                .filter(t -> elements((Element) t, "CELL").size() == 4).findFirst().get();
        assertEquals("2", grid.getAttributeValue("RowCount"));
        assertEquals("2", grid.getAttributeValue("ColCount"));

        Element data = (Element) elements(root, "BINDATA").get(0);
        byte[] png = Base64.getDecoder().decode(data.getTextTrim());
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        assertEquals(Integer.toString(png.length), data.getAttributeValue("Size"));
        assertEquals(1, elements(root, "PICTURE").size());
    }
}
