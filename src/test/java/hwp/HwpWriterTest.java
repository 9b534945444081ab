package hwp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import R.HwpDocumentTest;
import app.report.model.LineStyle;

class HwpWriterTest {

    static Hashtable box() {
        Hashtable borders = new Hashtable();
        String[] sides = { "L", "R", "T", "B" };
        for (String side : sides)
            borders.put(side, new LineStyle(1, 0, Color.black));
        return borders;
    }

    /** Draws a text box the way a report text item draws on BorderedGraphics. */
    static void text(BorderedGraphics g, double x, double y, double w, double h, String value) {
        g.clearText();
        g.appendText(value);
        g.setForeground(Color.blue);
        g.setFontInfo("굴림", Font.BOLD, 12);
        g.setUnderlined(false);
        g.setHorizontalAlign(1);
        g.setVerticalAlign(1);
        g.setBackground(Color.yellow);
        g.setBorderProps(box());
        g.drawText(x, y, w, h, g.getText(), "", 0, 2, 2, 1, 1);
    }

    @Test
    void pagesGoToTheBinaryFileWithTheirTextTablesImagesAndLines(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("report.hwp");
        HwpWriter writer = new HwpWriter(file.toString(), 595, 842, 535, 782, 30, 30);
        writer.setEmbedFonts(true);
        BorderedGraphics g = (BorderedGraphics) writer.getGraphics();

        writer.addPage();
        text(g, 30, 30, 100, 20, "이름");
        text(g, 130, 30, 100, 20, "Amount");
        g.addImage(30, 100, 40, 40, new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), 0);
        g.setColor(Color.red);
        g.drawBorder(30, 200, 200, 0, false, 0, 1);
        g.finishPage();

        writer.addPage();
        text(g, 30, 30, 100, 20, "합계 2쪽");
        g.finishPage();
        writer.close();

        byte[] data = Files.readAllBytes(file);
        assertEquals("HWP Document File V3.00", new String(data, 0, 23, StandardCharsets.US_ASCII));
        assertTrue(HwpDocumentTest.indexOf(data, HwpDocumentTest.bodyText("이름")) > 0);
        assertTrue(HwpDocumentTest.indexOf(data, HwpDocumentTest.bodyText("Amount")) > 0);
        assertTrue(HwpDocumentTest.indexOf(data, HwpDocumentTest.bodyText("합계 2쪽")) > 0);
        assertTrue(HwpDocumentTest.indexOf(data, "E$$0000.bmp".getBytes(StandardCharsets.US_ASCII)) > 0);
        assertTrue(HwpDocumentTest.indexOf(data, "굴림".getBytes("x-Johab")) > 0);
    }
}
