/*
 * Tests `HtmlTableConverter`, which takes a template of CSS and an HTML table joined by char 31
 * and builds report content from it. Header cells become items of a section in the DH band, data
 * rows become a section in the DA band, and cell text is stored in the viewer's query results
 * under "SQL01". Most tests build the form by hand with `form`. One test runs the viewer's own
 * loading and text export from a compressed .jrf file.
 */
package app.html;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.DeflaterOutputStream;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.quadebex.viewer.report.preview.UbiViewer;

import app.render.ReportBand;
import app.render.ReportForm;
import report.component.DataComponent;
import report.component.ReportContainer;
import report.component.ReportSection;

class HtmlTableConverterTest {

	static final String CSS = ".grid th { background-color: #cccccc; } .grid td { text-align: right; }";
	static final String HTML = "<table class=\"grid\" width=\"600px\"><tr><th>Name</th><th>Qty</th></tr>"
			+ "<tr><td>apple</td><td>3</td></tr><tr><td>pear</td><td>12</td></tr></table>";

	/** A form whose master band holds one data component with the bands the converter fills. */
	static DataComponent form(ReportForm form) {
		ReportContainer repository = form.getRepository();
		repository.addBand(new ReportBand("MP", "MP", 800));
		DataComponent data = new DataComponent("COMP1", "DATA", 0, 0, 600, 400);
		data.addBand(new ReportBand("DH", "DH", 20));
		data.addBand(new ReportBand("DA", "DA", 20));
		repository.addComponent(repository.getBandIndex("MP"), data);
		return data;
	}

	@Test
	void tableBecomesHeaderAndDataSections() {
		UbiViewer viewer = new UbiViewer();
		ReportForm form = new ReportForm(viewer);
		DataComponent data = form(form);
		HtmlTableConverter converter = new HtmlTableConverter();
		// char 31 separates the CSS part from the HTML part.
		converter.setTemplateParts(CSS + (char) 31 + HTML);
		// On success the converter returns the same form it was given.
		assertSame(form, converter.convertReport(form, ""));

		ReportSection header = (ReportSection) data.getComponent(data.getBandIndex("DH"), 0);
		assertEquals(2, header.getItemCount());
		// the columns are scaled to the component's width, each rounded down
		int width = header.getItem(0).getWidth() + header.getItem(1).getWidth();
		// Two columns, each rounded down by less than one unit, can fall short of the available
		// width by at most 2.
		assertTrue(Math.abs(data.getAvailableWidth() - width) <= 2, data.getAvailableWidth() + " / " + width);
		ReportSection rows = (ReportSection) data.getComponent(data.getBandIndex("DA"), 0);
		assertEquals(2, rows.getItemCount());
		// Values are indexed [row][column] and hold data rows only; the header row is not
		// included.
		String[][] values = (String[][]) viewer.queryResults.get("SQL01");
		assertEquals("apple", values[0][0].trim());
		assertEquals("12", values[1][1].trim());
		assertTrue(form.getSections().containsKey("SQL01"));
	}

	/** The HTML runtime report as the viewer runs it (client type html): the table's rows reach the exported page. */
	@Test
	void viewersHtmlRuntimeReportShowsTheTablesRows(@TempDir Path dir) throws Exception {
		String template = "<ReportForm id='t'><FontInfos><FontInfo name='SansSerif' size='10' style='0'/></FontInfos>"
				+ "<Band name='MP' height='800'><Component type='MDC' id='m' x='0' y='0' width='600' height='700'>"
				+ "<Band name='DH' height='20'/><Band name='DA' height='20'/></Component></Band></ReportForm>";
		// The form is written through a `DeflaterOutputStream`, as the viewer loads it from a
		// compressed file.
		try (OutputStream out = new DeflaterOutputStream(Files.newOutputStream(dir.resolve("t.jrf")))) {
			out.write(template.getBytes(StandardCharsets.UTF_8));
		}
		UbiViewer viewer = new UbiViewer(false, false);
		// Blank URLs and data source, together with `isLocalFile`, make the viewer load the form
		// from `jrfFileDir`.
		viewer.fileURL = viewer.servletURL1 = viewer.servletURL2 = viewer.dataSource = viewer.arg = "";
		viewer.jrfFileDir = dir + "/";
		viewer.jrfFileName = "t.jrf";
		viewer.isLocalFile = true;
		viewer.clientType = "html";
		viewer.isRuntimeReport = true;
		// The runtime report source uses the same char-31 template the converter takes.
		viewer.runtimeReportSrc = CSS + (char) 31 + HTML;
		File text = dir.resolve("out.txt").toFile();
		// The export writes the page's text to `out.txt`, which is read back below.
		viewer.setExportParams("text", text.getPath());
		viewer.exectype = "TYPE6";
		// On failure the viewer's error message is shown.
		assertTrue(viewer.loadReport(), viewer.errorMessage);
		String page = Files.readString(text.toPath());
		assertTrue(page.contains("Name") && page.contains("apple") && page.contains("pear") && page.contains("12"), page);
	}

	/** A first cell beginning with a letter of the "^t" delimiter keeps that letter. */
	@Test
	void aFirstCellStartingWithADelimiterLetterKeepsIt() {
		UbiViewer viewer = new UbiViewer();
		ReportForm form = new ReportForm(viewer);
		form(form);
		HtmlTableConverter converter = new HtmlTableConverter();
		// "tea" begins with 't', the letter that follows '^' in the delimiter.
		converter.setTemplateParts(CSS + (char) 31 + "<table class=\"grid\" width=\"600px\"><tr><th>Item</th><th>Qty</th></tr>"
				+ "<tr><td>tea</td><td>3</td></tr></table>");
		converter.convertReport(form, "");
		String[][] values = (String[][]) viewer.queryResults.get("SQL01");
		assertEquals("tea", values[0][0].trim());
	}

	/** A table nested in a cell leaves the rows after it in place. */
	@Test
	void rowsAfterANestedTableKeepTheirText() {
		UbiViewer viewer = new UbiViewer();
		ReportForm form = new ReportForm(viewer);
		form(form);
		HtmlTableConverter converter = new HtmlTableConverter();
		// Nests a table inside the second cell of the first data row.
		converter.setTemplateParts(CSS + (char) 31 + HTML.replace("<td>3</td>", "<td>3<table><tr><td>kg</td></tr></table></td>"));
		converter.convertReport(form, "");
		String[][] values = (String[][]) viewer.queryResults.get("SQL01");
		assertEquals("pear", values[1][0].trim());
		assertEquals("12", values[1][1].trim());
	}

	@Test
	void spannedDataCellsTakeTheWidthsOfTheirOwnColumns() {
		ReportForm form = new ReportForm(new UbiViewer());
		DataComponent data = form(form);
		HtmlTableConverter converter = new HtmlTableConverter();
		// Header texts of very different lengths give the four columns different widths. Each data
		// cell spans two of them.
		converter.setTemplateParts(CSS + (char) 31 + "<table class=\"grid\" width=\"600px\"><tr><th>a</th><th>bbbbbbbbbbbbbbbb</th><th>c</th>"
				+ "<th>dddddddddddddddddddddddddddddddd</th></tr><tr><td colspan=\"2\">x</td><td colspan=\"2\">y</td></tr></table>");
		converter.convertReport(form, "");

		ReportSection header = (ReportSection) data.getComponent(data.getBandIndex("DH"), 0);
		ReportSection rows = (ReportSection) data.getComponent(data.getBandIndex("DA"), 0);
		assertEquals(2, rows.getItemCount());
		// The second data cell spans columns 3 and 4, so its width is the sum of theirs.
		assertEquals(header.getItem(2).getWidth() + header.getItem(3).getWidth(), rows.getItem(1).getWidth());
	}

	@Test
	void tableWithoutClassIsStillLaidOut() {
		ReportForm form = new ReportForm(new UbiViewer());
		DataComponent data = form(form);
		HtmlTableConverter converter = new HtmlTableConverter();
		// Without the class the CSS rules do not match, yet the header is still built.
		converter.setTemplateParts(CSS + (char) 31 + HTML.replace(" class=\"grid\"", ""));
		converter.convertReport(form, "");
		assertEquals(2, ((ReportSection) data.getComponent(data.getBandIndex("DH"), 0)).getItemCount());
	}

	@Test
	void formWithoutTemplateIsLeftAlone() {
		ReportForm form = new ReportForm(new UbiViewer());
		// A form with no bands or data component gives null.
		assertNull(new HtmlTableConverter().convertReport(form, ""));
	}
}
