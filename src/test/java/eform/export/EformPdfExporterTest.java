/*
 * Exports form XML to PDF with EformPdfExporter and reads the file back with OpenPDF's PdfReader
 * to check encryption, page count, extracted text and bookmarks. The page helper builds one Page
 * element whose Contents holds an escaped SVG background at twice the page size and whose single
 * Item carries a text value.
 */
package eform.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.SimpleBookmark;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EformPdfExporterTest {

	/**
	 * Builds a 595 by 842 page; its SVG background is 1190 by 1684, twice those sizes.
	 */
	private static String page(String title, String background, String item) {
		String svg = "<svg width=\"1190\" height=\"1684\"><g><text x=\"100\" y=\"200\" style=\"fill: rgb(0,0,0); font-family: Helvetica; font-size: 40px; \">"
				+ background + "</text></g></svg>";
		return "<Page x=\"0\" y=\"0\" width=\"595\" height=\"842\" mastertitle=\"" + title + "\"><Contents>"
				+ svg.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</Contents>"
				+ "<Item x=\"50\" y=\"300\" width=\"300\" height=\"20\" fontname=\"Helvetica\" fontsize=\"12\" fontstyle=\"0\" color=\"#000000\">"
				+ "<Eform type=\"0\">" + item + "</Eform></Item></Page>";
	}

	@Test
	void formXmlBecomesAPasswordProtectedPdfWithBookmarks(@TempDir Path dir) throws Exception {
		File out = dir.resolve("form.pdf").toFile();
		EformPdfExporter exporter = new EformPdfExporter();
		exporter.setDrawMarks(true);
		// 0x804 goes in as the permission flags and secret as the password; the second page has an
		// empty master title.
		exporter.export("<Pages>" + page("Chapter", "Background", "Filled value") + page("", "Second", "Other") + "</Pages>",
				out.getPath(), 0x804, "secret");

		// Opening the file without the password fails, which shows the file was encrypted.
		assertThrows(BadPasswordException.class, () -> new PdfReader(out.getPath()));
		PdfReader reader = new PdfReader(out.getPath(), "secret".getBytes());
		assertEquals(2, reader.getNumberOfPages());
		String first = new PdfTextExtractor(reader).getTextFromPage(1);
		assertTrue(first.contains("Background") && first.contains("Filled value"), first);
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(2).contains("Other"));
		List<Map<String, Object>> outline = SimpleBookmark.getBookmarkList(reader);
		// One top-level bookmark holds the chapter bookmarks under its Kids entry.
		assertEquals(1, outline.size());
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> chapters = (List<Map<String, Object>>) outline.get(0).get("Kids");
		assertEquals("Chapter", chapters.get(0).get("Title"));
		// each opens its page at the page's top
		assertEquals("1 FitH 842", outline.get(0).get("Page"));
		assertEquals("1 FitH 842", chapters.get(0).get("Page"));
		assertEquals(1, chapters.size(), "a page without a master title gets no bookmark");
	}

	/** With bookmarks on, a page with neither a master title nor a background is exported with its items. */
	@Test
	void pageWithoutTitleOrContents(@TempDir Path dir) throws Exception {
		File out = dir.resolve("plain.pdf").toFile();
		EformPdfExporter exporter = new EformPdfExporter();
		exporter.setDrawMarks(true);
		exporter.export("<Pages><Page x=\"0\" y=\"0\" width=\"595\" height=\"842\"><Item x=\"50\" y=\"300\" width=\"300\" height=\"20\""
				+ " fontname=\"Helvetica\" fontsize=\"12\" fontstyle=\"0\"><Eform type=\"0\">Plain</Eform></Item></Page></Pages>", out.getPath(), 0, "");
		// With an empty password passed to export, the file opens here without one.
		assertTrue(new PdfTextExtractor(new PdfReader(out.getPath())).getTextFromPage(1).contains("Plain"));
	}

	@Test
	void xmlWithoutPagesWritesNoFile(@TempDir Path dir) throws Exception {
		File out = dir.resolve("none.pdf").toFile();
		// A Pages element with no Page children produces no output file at all.
		new EformPdfExporter().export("<Pages/>", out.getPath(), 0, "");
		assertFalse(out.exists());
	}
}
