package app.grid;

import static org.junit.jupiter.api.Assertions.assertTrue;

import report.render.PackageReader;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The DOCX export as DocxExporter drives it: Canvas2, its page graphics, one band per page. */
class DocxExportTest {

	@TempDir
	Path dir;

	/** What a text item does on this graphics. */
	static void text(BandedExportGraphics2D g, String value, double x, double y, int bandType) {
		g.clearText();
		g.appendText(value);
		g.setForeground(Color.blue);
		g.setFontInfo("Arial", Font.BOLD, 12);
		g.setTransparent(false);
		g.setBackground(Color.yellow);
		g.setBorderProps(PackageReader.borders(1));
		g.drawText(x, y, 100, 20, g.getText(), "", 0, 1, 1, 1, 1, 0, null, bandType);
	}

	@Test
	void writesPagesHeaderTablesAndPictures() throws Exception {
		File out = dir.resolve("report.docx").toFile();
		Canvas2 canvas = new Canvas2(2007, out.getPath(), "9", false, "A4", 595, 842, 555, 802, 20, 20, 40, 30, true);
		BandedExportGraphics2D g = (BandedExportGraphics2D) canvas.createGraphics();
		for (int page = 1; page <= 2; page++) {
			canvas.paint(g);
			text(g, "Title <" + page + ">", 20, 25, 0);
			text(g, "Amount & total " + page, 20, 100, 2);
			text(g, "Name " + page, 120, 100, 2);
			g.addImage(20, 200, 50, 40, new BufferedImage(5, 4, BufferedImage.TYPE_INT_RGB), 0, false, 2);
			g.setColor(Color.red);
			g.drawLine(20, 300, 200, 0, false, 1, 1, 0, 0, false, 2);
			g.endBand();
		}
		canvas.flush();

		Map<String, String> parts = PackageReader.read(out);
		String body = parts.get("word/document.xml");
		assertTrue(body.contains("Amount & total 1") && body.contains("Name 2"), body);
		// the page header is written once, from the first page
		assertTrue(parts.get("word/header1.xml").contains("Title <1>"));
		assertTrue(!parts.get("word/header1.xml").contains("Title <2>") && !body.contains("Title"));
		assertTrue(parts.containsKey("word/media/bodyimage2.png"));
		assertTrue(parts.containsKey("word/footer1.xml") && parts.containsKey("word/fontTable.xml"));
	}
}
