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
 * exportEformPdfWithPermissions). Waits in testExcludes: eform.export.SvgHandler reads the style
 * attribute of the SVG text, which app.svg.SvgGraphics writes as presentation attributes.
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
		assertEquals(1, new PdfReader(pdf.getPath()).getNumberOfPages());
	}
}
