/*
 * Runs UbiViewer end to end on the sample form. The constructor or main loads the form, fills it
 * from its database, from local data or from a URF file, pages it and exports it to the type and
 * file named by system properties, which the tests then read back. exportAs sets those properties
 * before each run and clearStart removes them after it, so no test inherits another's export. A
 * local HttpServer stands in for the form service, recording the decoded request fields and
 * answering with the form or with an error.
 */
package com.quadebex.viewer.report.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quadebex.common.util.StrUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * UbiViewer's start: the sample form from a local file or from the server (procid=FORM), filled from
 * its database or from local data, paged and exported (text output, read back); and its errors.
 */
class UbiViewerTest {

	@TempDir
	Path dir;

	/**
	 * Resolves the classpath folder of sample.jrf. The trailing slash is kept because the viewer
	 * is given the folder and the file name separately.
	 */
	static String formDir() throws Exception {
		return Paths.get(UbiViewerTest.class.getResource("/forms/sample.jrf").toURI()).getParent().toString() + "/";
	}

	private File exportAs(String type) {
		File out = dir.resolve("out." + type).toFile();
		// The viewer reads these two properties to choose its export. Some tests allow for an
		// extension added to the file name.
		System.setProperty("exportType", type);
		System.setProperty("exportFileName", out.getPath());
		return out;
	}

	@AfterEach
	void clearStart() {
		System.clearProperty("exportType");
		System.clearProperty("exportFileName");
	}

	@Test
	void mainReadsTheLocalFormFillsItFromItsDatabaseAndExports() throws Exception {
		File out = exportAs("text");
		// The six arguments are in the constructor's order, the fourth and fifth naming the local
		// form. The last one is empty, which leaves the data to the form's database.
		UbiViewer.main(new String[] { "", "", "", formDir(), "sample.jrf", "" });
		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("Staff by department"), text);
		assertTrue(text.contains("Kang") && text.contains("Park") && text.contains("8300"), text);
	}

	@Test
	void localDataTakesThePlaceOfTheDatabase() throws Exception {
		File out = exportAs("text");
		// Local data is EMP# followed by rows split by ^n and fields split by ^t, so this holds
		// two rows, Kim and Lee, and the result fits on one page.
		UbiViewer viewer = new UbiViewer("", "", "", formDir(), "sample.jrf", "EMP#Sales^tKim^t3000^nAdmin^tLee^t100");
		assertTrue(viewer.isLocalData);
		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("Lee") && text.contains("Kim"), text);
		assertFalse(text.contains("Park"), text);
		assertEquals(1, viewer.getTotalPage());
	}

	/** The data source names a file that holds the query's rows. */
	@Test
	void localDataFileTakesThePlaceOfTheDatabase() throws Exception {
		Path rows = Files.write(dir.resolve("rows.txt"), "Ops^tHan^t999^nOps^tYoon^t1234".getBytes(StandardCharsets.UTF_8));
		File out = exportAs("text");
		new UbiViewer("", "", "", formDir(), "sample.jrf", "EMP#" + rows);
		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		// 2233 is 999 + 1234, the sum of both rows' salaries, so it appears only if both rows were
		// read from the file.
		assertTrue(text.contains("Yoon") && text.contains("2233"), text);
		assertFalse(text.contains("Park"), text);
	}

	@Test
	void urfFileIsReadBackAndExportedAsPdfAndHtml() throws Exception {
		File urf = exportAs("urf");
		new UbiViewer("", "", "", formDir(), "sample.jrf", "");
		assertTrue(urf.exists() || new File(urf.getPath() + ".urf").exists());
		String name = urf.exists() ? urf.getName() : urf.getName() + ".urf";

		File pdf = exportAs("pdf");
		// The URF written above is now the input form, read from the temporary folder and exported
		// as PDF.
		UbiViewer fromUrf = new UbiViewer("", "", "", dir.toString() + "/", name, "");
		assertEquals("", fromUrf.getLastError());
		assertTrue(fromUrf.isURF);
		com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(pdf.getPath());
		assertTrue(new com.lowagie.text.pdf.parser.PdfTextExtractor(reader).getTextFromPage(1).contains("Staff by department"));

		File html = exportAs("html");
		new UbiViewer("", "", "", dir.toString() + "/", name, "");
		File written = html.exists() ? html : new File(html.getPath() + ".html");
		// The HTML may write spaces as &nbsp;, so they are turned back into spaces before
		// matching.
		assertTrue(new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8).replace("&nbsp;", " ").contains("Staff by department"));
	}

	/** Local data of n staff rows over three departments (Dept0 to Dept2), salaries 100 + row. */
	static String staffRows(int n) {
		StringBuilder sb = new StringBuilder("EMP#");
		for (int i = 0; i < n; i++) {
			// Row i is Dept(i % 3), Name i and 100 + i, so i = 4 gives Dept1^tName4^t104.
			sb.append(i > 0 ? "^n" : "").append("Dept").append(i % 3).append("^tName").append(i).append("^t").append(100 + i);
		}
		return sb.toString();
	}

	@Test
	void reportLongerThanAPageIsPagedToItsEnd() throws Exception {
		File pdf = exportAs("pdf");
		// the staff list and the cross tab overflow their boxes: the cross tab goes on over the
		// next pages, then the list
		UbiViewer viewer = assertTimeoutPreemptively(Duration.ofSeconds(60),
				() -> new UbiViewer("", "", "", formDir(), "sample.jrf", staffRows(40)));
		int pages = viewer.getTotalPage();
		assertTrue(pages > 1, "pages " + pages);
		com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(pdf.getPath());
		assertEquals(pages, reader.getNumberOfPages());
		StringBuilder all = new StringBuilder();
		for (int p = 1; p <= pages; p++) {
			String page = new com.lowagie.text.pdf.parser.PdfTextExtractor(reader).getTextFromPage(p);
			assertTrue(page.contains("Page " + p + " / " + pages), page);
			all.append(page);
		}
		// the last group's footer, and the cross tab's totals once (not again on the list's pages)
		assertTrue(all.indexOf("Total 1560") >= 0 && all.indexOf("Name38") >= 0, all.toString());
		// For staffRows(40), Dept0 has 14 rows 100, 103 ... 139 summing to 1673, Dept1 has 13 rows
		// summing to 1547, Dept2 has 13 rows summing to 1560, and all 40 rows sum to 4780. Equal
		// first and last indexes allow at most one occurrence, and the next line rules out none.
		assertEquals(all.indexOf("1673 1547 1560 4780"), all.lastIndexOf("1673 1547 1560 4780"));
		assertTrue(all.indexOf("1673 1547 1560 4780") >= 0, all.toString());
	}

	@Test
	void hwpAndXlsxPagesCarryTheirNumbers() throws Exception {
		File hwp = exportAs("hwp");
		int pages = new UbiViewer("", "", "", formDir(), "sample.jrf", staffRows(40)).getTotalPage();
		byte[] b = Files.readAllBytes(hwp.toPath());
		// the HWP text is UTF-16LE, at an even or odd offset
		String text = new String(b, StandardCharsets.UTF_16LE) + new String(b, 1, b.length - 1, StandardCharsets.UTF_16LE);
		File xlsx = dir.resolve("out.xlsx").toFile();
		exportAs("excel_xml");
		// Overrides the out.excel_xml name that exportAs set, so the export lands at out.xlsx,
		// which is opened as a zip below.
		System.setProperty("exportFileName", xlsx.getPath());
		new UbiViewer("", "", "", formDir(), "sample.jrf", staffRows(40));
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(xlsx)) {
			text += new String(zip.getInputStream(zip.getEntry("xl/sharedStrings.xml")).readAllBytes(), StandardCharsets.UTF_8);
		}
		for (int p = 1; p <= pages; p++) {
			// Each "Page p / n" label must match twice in total across the HWP and XLSX text. With
			// limit -1, split keeps trailing empty parts, so k matches give k + 1 parts. The \b
			// stops "Page 1 / 4" from matching inside "Page 1 / 40".
			assertEquals(2, text.split("Page " + p + " / " + pages + "\\b", -1).length - 1, "page " + p);
		}
	}

	@Test
	void missingLocalFormGivesTheViewersError() {
		UbiViewer viewer = new UbiViewer("", "", "", dir.toString() + "/", "missing.jrf", "");
		// The error starts with its code before the # and names the missing file.
		assertTrue(viewer.getLastError().startsWith("ER0803#"), viewer.getLastError());
		assertTrue(viewer.getLastError().contains("missing.jrf"));
	}

	@Test
	void noReportNameIsRefused() {
		UbiViewer viewer = new UbiViewer("", "", "", dir.toString() + "/", "", "");
		assertTrue(viewer.getLastError().startsWith("ER0800#"), viewer.getLastError());
	}

	/** A server that answers FORM with the sample form, or with an error for any other file. */
	private HttpServer formServer(Map<String, String> seen) throws Exception {
		byte[] form = Files.readAllBytes(Paths.get(formDir() + "sample.jrf"));
		// Port 0 lets the system choose a free port, which each test reads back through
		// getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/form", ex -> {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			// The body is form-encoded. Each key is Base64 inside URL encoding, and each value is
			// Base64 too except procid, which arrives plain. Pairs without = are skipped.
			for (String pair : body.toString("ISO-8859-1").split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length < 2) continue;
				String k = new String(Base64.getDecoder().decode(URLDecoder.decode(kv[0], "UTF-8")), "UTF-8");
				String v = URLDecoder.decode(kv[1], "UTF-8");
				seen.put(k, k.equals("procid") ? v : new String(Base64.getDecoder().decode(v), "UTF-8"));
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(reply);
			// Only this path gets the form, and any other filename falls through to the error
			// reply.
			if ("forms/sample.jrf".equals(seen.get("filename"))) {
				// status, then the deflated form and the (empty) common items, each after its length
				data.write(1);
				data.writeInt(form.length);
				data.write(form);
				data.writeInt(0);
			} else {
				// The error reply is status 0, then the deflated message with no length before it.
				data.write(0);
				data.write(StrUtil.deflateToBytes("ER0601#Report file not found"));
			}
			data.flush();
			ex.sendResponseHeaders(200, reply.size());
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply.toByteArray());
			}
		});
		server.start();
		return server;
	}

	@Test
	void formFromTheServerIsFilledAndExported() throws Exception {
		Map<String, String> seen = new HashMap<>();
		HttpServer server = formServer(seen);
		try {
			File out = exportAs("text");
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/form";
			// The second argument points the viewer at the server, and forms/ plus sample.jrf
			// becomes the requested filename forms/sample.jrf.
			UbiViewer viewer = new UbiViewer("", url, "", "forms/", "sample.jrf", "");
			assertEquals("FORM", seen.get("procid"));
			// The request also names a common items file under the form folder's property
			// directory.
			assertEquals("forms/property/commonitem.xml", seen.get("commonFileName"));
			assertEquals("", viewer.getLastError());
			String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
			assertTrue(text.contains("Kang"), text);
		} finally {
			server.stop(0);
		}
	}

	@Test
	void serverErrorIsTheViewersError() throws Exception {
		HttpServer server = formServer(new HashMap<>());
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/form";
			UbiViewer viewer = new UbiViewer("", url, "", "forms/", "other.jrf", "");
			// The server's message, code and text alike, becomes the viewer's last error
			// unchanged.
			assertEquals("ER0601#Report file not found", viewer.getLastError());
		} finally {
			server.stop(0);
		}
	}
}
