package report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import report.render.PackageReader;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The RTF export as RtfExporter drives it: RtfWriter, newPage, the items on EmfCanvas, endPage. */
class RtfExportTest {

	@TempDir
	Path dir;

	@Test
	void writesEachPageAsATable() throws Exception {
		File out = dir.resolve("report.rtf").toFile();
		RtfWriter writer = new RtfWriter(out.getPath(), false, "A4", 595, 842, 555, 802, 20, 20);
		EmfCanvas g = (EmfCanvas) writer.getGraphics();
		for (int page = 1; page <= 2; page++) {
			writer.newPage();
			g.clearText();
			g.appendText("Total {" + page + "}");
			g.setColor(Color.blue);
			g.setFontInfo("Arial", Font.BOLD, 12);
			g.setBorderProps(PackageReader.borders(1));
			g.drawText(20, 40, 100, 20, g.getText(), 1, 1, 1, 1);
			g.clearText();
			g.appendText("Name " + page);
			g.drawText(120, 80, 100, 20, g.getText(), 1, 1, 1, 1);
			g.addImage(20, 200, 30, 30, new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB));
			g.drawBorder(20, 300, 200, 0, false, 1, 1);
			g.endPage();
		}
		writer.close();

		String rtf = new String(Files.readAllBytes(out.toPath()), StandardCharsets.US_ASCII);
		assertTrue(rtf.startsWith("{\\rtf1"));
		assertTrue(rtf.contains("Total \\{1\\}") && rtf.contains("Name 2"), rtf);
		// one page break between the two pages, a picture and a line on each
		assertEquals(2, rtf.split("\\\\page\\\\", -1).length);
		assertEquals(2, rtf.split("\\\\pngblip", -1).length - 1);
		int depth = 0;
		for (int i = 0; i < rtf.length(); i++) {
			char c = rtf.charAt(i);
			if (c == '\\') i++;
			else if (c == '{') depth++;
			else if (c == '}') depth--;
			assertTrue(depth >= 0);
		}
		assertEquals(0, depth);
	}
}
