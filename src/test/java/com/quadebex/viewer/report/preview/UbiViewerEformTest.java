package com.quadebex.viewer.report.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** The eform export as the service runs it: the form's pages as eform XML. */
class UbiViewerEformTest {

	/** The form's pages as eform XML (one Page with its SVG contents a report page), as the service writes them. */
	static String formXml() throws Exception {
		UbiViewer viewer = new UbiViewer(false, false);
		viewer.fileURL = "";
		viewer.servletURL1 = "";
		viewer.servletURL2 = "";
		viewer.jrfFileDir = Paths.get(UbiViewerEformTest.class.getResource("/forms/sample.jrf").toURI()).getParent() + "/";
		viewer.jrfFileName = "sample.jrf";
		viewer.dataSource = "";
		viewer.arg = "";
		viewer.exectype = "TYPE2";
		viewer.isLocalFile = true;
		viewer.isEForm = true;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		viewer.socketOutput = out;

		viewer.exportEformXml();
		assertEquals("", viewer.errorMessage);
		return out.toString("UTF-8");
	}

	@Test
	void formXmlHoldsThePages() throws Exception {
		String xml = formXml();
		assertTrue(xml.contains("<Pages>") && xml.contains("<Page ") && xml.contains("&lt;svg"), xml);
		// the form with its data: the staff list's rows
		assertTrue(xml.contains("Staff by department") && xml.contains("Kang"), xml);
	}
}
