package report.render;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The ODS export as OdsExportWorker drives it: PageRenderer, flushPage, the items, drawPage3, release. */
class OdsExportTest {

	@TempDir
	Path dir;

	@Test
	void writesThePagesIntoTheSheet() throws Exception {
		File out = dir.resolve("report.ods").toFile();
		PageRenderer renderer = new PageRenderer(out.getPath(), "Sheet1", "Portrait", "0", 555, 802, 96, 96, 100, 100, "Ods");
		ArrayList columns = new ArrayList();
		RecordingGraphics g = (RecordingGraphics) renderer.createGraphics(columns);
		for (int page = 1; page <= 2; page++) {
			renderer.flushPage(g);
			g.clearText();
			g.appendText("Total <" + page + ">");
			g.setTextColor(Color.blue);
			g.setFontInfo("Arial", Font.BOLD, 12);
			g.setBackground(Color.yellow);
			g.setClipping(false);
			g.loadFontMetrics(PackageReader.borders(1));
			g.addText(20, 40, 100, 20, g.getText());
			g.clearText();
			g.appendText("Name & " + page);
			g.addText(120, 80, 100, 20, g.getText());
			renderer.drawPage3(g);
		}
		renderer.release(g);

		Map<String, String> parts = PackageReader.read(out);
		String content = parts.get("content.xml");
		assertTrue(content.contains("Total <1>") && content.contains("Name & 2"), content);
		assertTrue(parts.containsKey("styles.xml") && parts.containsKey("META-INF/manifest.xml"));
	}
}
