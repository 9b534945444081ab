package com.quadebex.export.pptx;

import static org.junit.jupiter.api.Assertions.assertTrue;

import app.report.model.CellFormat;
import app.report.model.FormatSet;
import report.render.PackageReader;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The PPTX export as PptxExporter drives it: PptxDocument, endGraphics, the items, finishPage, finish. */
class PptxExportTest {

	@TempDir
	Path dir;

	@Test
	void writesASlidePerPage() throws Exception {
		File out = dir.resolve("report.pptx").toFile();
		PptxDocument document = new PptxDocument(out.getPath(), "Sales", false, "A4", 595, 842, 555, 802, 20, 20);
		PptxGraphics g = (PptxGraphics) document.createGraphics();
		for (int page = 1; page <= 2; page++) {
			document.endGraphics(g);
			g.clearText();
			g.appendText("Total <" + page + ">");
			g.setForeground(Color.blue);
			g.setFontInfo("Arial", Font.BOLD, 12);
			g.setTransparent(false);
			g.setBackground(Color.yellow);
			g.setBorderProps(PackageReader.borders(1));
			FormatSet style = new FormatSet();
			CellFormat bold = style.createFormat(0, 4);
			bold.fontStyle = Font.BOLD;
			style.addFormat(bold);
			g.drawText(20, 40, 210, 20, g.getText(), "", 0, 1, 1, 1, 1, style);
			g.clearText();
			g.appendText("Name & " + page);
			g.drawText(20, 80, 100, 40, g.getText(), "", 0, 1, 1, 1, 1);
			g.addText(130, 80, 100, 20, "Other");
			g.addImage(20, 200, 30, 30, new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB), 0);
			g.setColor(Color.red);
			g.drawLine(20, 300, 200, 0, false, 1, 1, 0, 0);
			g.finishPage();
		}
		document.finish();

		Map<String, String> parts = PackageReader.read(out);
		assertTrue(parts.get("ppt/slides/slide1.xml").contains("Total <1>"), parts.get("ppt/slides/slide1.xml"));
		assertTrue(parts.get("ppt/slides/slide2.xml").contains("Name & 2"));
		assertTrue(parts.containsKey("ppt/media/image2.png") && parts.containsKey("ppt/theme/theme1.xml"));
		assertTrue(parts.get("docProps/core.xml").contains("Sales"));
	}
}
