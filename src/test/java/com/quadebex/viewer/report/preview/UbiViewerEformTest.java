package com.quadebex.viewer.report.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The eform export as the service runs it: the form's pages as eform XML, then that XML as a PDF. */
class UbiViewerEformTest {

	@TempDir
	Path dir;

	@Test
	void formXmlAndItsPdf() throws Exception {
		UbiViewer viewer = new UbiViewer(false, false);
		viewer.fileURL = "";
		viewer.servletURL1 = "";
		viewer.servletURL2 = "";
		viewer.jrfFileDir = Paths.get(getClass().getResource("/forms/sample.jrf").toURI()).getParent() + "/";
		viewer.jrfFileName = "sample.jrf";
		viewer.dataSource = "";
		viewer.arg = "";
		viewer.exectype = "TYPE2";
		viewer.isLocalFile = true;
		viewer.isEForm = true;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		viewer.socketOutput = out;

		viewer.exportEformXml();
		String xml = out.toString("UTF-8");
		assertEquals("", viewer.errorMessage);
		assertTrue(xml.contains("<Pages>") && xml.contains("<Page "), xml);

		File pdf = dir.resolve("form.pdf").toFile();
		assertTrue(viewer.exportEformPdf(xml, pdf.getPath()), viewer.errorMessage);
		assertEquals(1, new PdfReader(pdf.getPath()).getNumberOfPages());
	}
}
