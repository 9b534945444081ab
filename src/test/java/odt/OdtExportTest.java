package odt;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

/** The ODT export as OdtExporter drives it: OdtWriter, beginPage, the items, endPage, finish. */
class OdtExportTest {

	@TempDir
	Path dir;

	@Test
	void writesEachPageAsATableBlock() throws Exception {
		File out = dir.resolve("report.odt").toFile();
		OdtWriter writer = new OdtWriter(out.getPath(), 595, 842, false, 20, 20, 20, 20);
		ExcelGraphics g = (ExcelGraphics) writer.getGraphics();
		for (int page = 1; page <= 2; page++) {
			writer.beginPage(g);
			g.clearText();
			g.appendText("Total <" + page + ">");
			g.setForeground(Color.blue);
			g.setFontInfo("Arial", Font.BOLD, 12);
			g.setTransparent(false);
			g.setBackground(Color.yellow);
			g.setBorderProps(PackageReader.borders(1));
			g.drawText(20, 40, 100, 20, g.getText(), 1, 1, 1, 1);
			g.clearText();
			g.appendText("Name & " + page);
			g.addText(130, 80, 100, 20, g.getText(), 1, 1, 1, 1);
			g.addImage(20, 200, 30, 30, new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB), 0);
			g.setColor(Color.red);
			g.drawBorder(20, 300, 200, 0, false, 1, 1);
			g.endPage();
		}
		writer.finish();

		Map<String, String> parts = PackageReader.read(out);
		String content = parts.get("content.xml");
		assertTrue(content.contains("Total <1>") && content.contains("Name & 2"), content);
		assertTrue(parts.containsKey("styles.xml") && parts.containsKey("META-INF/manifest.xml"));
		assertEquals(2, parts.keySet().stream().filter(n -> n.startsWith("media/")).count());
	}
}
