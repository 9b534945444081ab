package report.odf;

import static org.junit.jupiter.api.Assertions.assertTrue;

import graphics.RecordingGraphics;
import graphics.ReportPage;
import report.render.PackageReader;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The ODP export as OdpExportWorker drives it: ReportPage, a slide per page, RecordingGraphics. */
class OdpExportTest {

	@TempDir
	Path dir;

	@Test
	void writesEachPageAsASlide() throws Exception {
		File out = dir.resolve("report.odp").toFile();
		ReportPage page = new ReportPage(out.getPath(), false, 595, 842, 20, 20);
		RecordingGraphics g = (RecordingGraphics) page.getGraphics();
		for (int i = 1; i <= 2; i++) {
			page.flush(g);
			g.clearText();
			g.appendText("Total <" + i + ">");
			g.setForeground(Color.blue);
			g.setFontInfo("Arial", 12, Font.BOLD);
			g.setBackground(Color.yellow);
			g.loadStyles(PackageReader.borders(1));
			g.recordText(20, 40, 100, 20, g.getText(), 1, 1, 1, 1);
			g.clearText();
			g.appendText("Name & " + i);
			g.recordText(130, 80, 100, 20, g.getText(), 1, 1, 1, 1);
			g.render();
		}
		page.clear();

		Map<String, String> parts = PackageReader.read(out);
		String content = parts.get("content.xml");
		assertTrue(content.contains("Total <1>") && content.contains("Name & 2"), content);
		assertTrue(parts.containsKey("styles.xml") && parts.containsKey("META-INF/manifest.xml"));
	}
}
