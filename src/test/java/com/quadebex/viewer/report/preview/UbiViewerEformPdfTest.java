package com.quadebex.viewer.report.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The second step of the eform export: the form XML as a PDF (EformSaveHandler's
 * exportEformPdfWithPermissions): the pages' SVG (app.svg.SvgGraphics) read by eform.export.SvgHandler.
 */
class UbiViewerEformPdfTest {

	@TempDir
	Path dir;

	@Test
	void formPdfFromItsXml() throws Exception {
		String xml = UbiViewerEformTest.formXml();
		UbiViewer viewer = new UbiViewer(false, false);
		File pdf = dir.resolve("form.pdf").toFile();
		assertTrue(viewer.exportEformPdfWithPermissions(xml, pdf.getPath(), 1), viewer.errorMessage);
		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(1, reader.getNumberOfPages());
		String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(reader).getTextFromPage(1);
		assertTrue(text.contains("Staff by department") && text.contains("Kang") && text.contains("Page 1 / 1"), text);
		// the HTML cell's words without its tags, and the border of the header cell Department (61..211 x 690..710):
		// its 1 pt lines, outlined, from the top left corner to the bottom right one
		assertTrue(text.replaceAll("\\s+", "").contains("Note:salariesinUSD,") && !text.contains("<b>"), text);
		String content = new String(reader.getPageContent(1), "ISO-8859-1");
		assertTrue(content.contains("61 710.5 m\n") && content.contains("211.5 689.5 l\n"), content);
		// the SVG's styles reach the PDF: the title in its 16-point bold font, the column heads' grey (220)
		java.util.regex.Matcher title = java.util.regex.Pattern.compile("/(\\w+) 16 Tf").matcher(content);
		assertTrue(title.find(), content);
		com.lowagie.text.pdf.PdfDictionary fonts = reader.getPageN(1).getAsDict(com.lowagie.text.pdf.PdfName.RESOURCES)
				.getAsDict(com.lowagie.text.pdf.PdfName.FONT);
		assertEquals("/Helvetica-Bold", fonts.getAsDict(new com.lowagie.text.pdf.PdfName(title.group(1)))
				.get(com.lowagie.text.pdf.PdfName.BASEFONT).toString());
		assertTrue(content.contains("0.86275 0.86275 0.86275 rg"), content);
	}
}
