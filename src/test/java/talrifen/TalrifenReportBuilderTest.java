/*
 * Parses a minimal report form holding one data component, gives TalrifenReportBuilder a
 * text-encoded block with a grid definition and a data set, and builds the report. It then runs
 * the load, bind, reset and draw steps a viewer runs and checks the CSV text written for each
 * page. The builder has to run before those repository steps, because they work on what it puts
 * into the form.
 */
package talrifen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.render.ReportForm;
import com.quadebex.viewer.report.preview.UbiViewer;
import filter.ReportFormParser;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import report.CsvReportWriter;
import report.component.BlobImageLoader;

class TalrifenReportBuilderTest {

	/**
	 * Control characters 30 and 31: RS separates the rows and data sets of the builder's text, US
	 * separates the columns within a row.
	 */
	private static final String RS = "" + (char) 30, US = "" + (char) 31;

	/** A platform grid (its cell definitions and its data set) laid into the form's data component, then loaded, bound and drawn as the viewer does. */
	@Test
	void gridDefinitionAndDataBecomeTheReportsRows() throws Exception {
		UbiViewer viewer = new UbiViewer(false, false);
		ReportForm form = new ReportFormParser(viewer, false).parse("<ReportForm id='t'><FontInfos><FontInfo name='SansSerif' size='10' style='0'/></FontInfos>"
				+ "<Band name='MP' height='800'><Component type='MDC' id='m' x='0' y='0' width='300' height='700'>"
				+ "<Band name='DH' height='20'/><Band name='DA' height='20'/></Component></Band></ReportForm>");
		viewer.reportForm = form;
		TalrifenReportBuilder builder = new TalrifenReportBuilder();
		// The grid set gives two column widths, two head cells (Name, Salary) and two body cells
		// with empty text; the data set supplies two rows.
		builder.setDatasetText("SSV:utf-8" + RS + "Dataset:" + String.join(RS, "grid",
				String.join(US, "_RowType_", "type:STRING(10)", "row:INT", "col:INT", "rowspan:INT", "colspan:INT", "text:STRING(20)"),
				String.join(US, "N", "widths", "0", "0", "1", "1", "100,200"), String.join(US, "N", "heights", "0", "0", "1", "1", "20,20"),
				String.join(US, "N", "head", "0", "0", "1", "1", "Name"), String.join(US, "N", "head", "0", "1", "1", "1", "Salary"),
				String.join(US, "N", "body", "0", "0", "1", "1", ""), String.join(US, "N", "body", "0", "1", "1", "1", ""))
				+ RS + "Dataset:" + String.join(RS, "data", String.join(US, "_RowType_", "NAME:STRING(10)", "SAL:INT"),
				String.join(US, "N", "Kim", "3000"), String.join(US, "N", "Lee", "2500")));
		builder.buildReport(form, "");

		Vector names = new Vector();
		form.getRepository().collectNames(names);
		new BlobImageLoader().load(form, names);
		form.getRepository().bindData(form);
		form.getRepository().resetDrawing(form);
		// Cleared so the page loop starts; the loop stops once dirty is set or after page 4.
		form.dirty = false;
		StringBuilder text = new StringBuilder();
		for (int page = 1; !form.dirty && page < 5; page++) {
			File file = File.createTempFile("page", ".csv");
			CsvReportWriter writer = new CsvReportWriter(new FileOutputStream(file), new java.awt.image.BufferedImage(10, 10, 1), "", ".csv");
			java.awt.Graphics2D g = writer.createGraphics();
			form.scale = page;
			form.currentPage = page;
			form.getRepository().drawPage(form, g, 0, true, 1.0, 0, 0);
			writer.flushPage(g);
			writer.closeStream(g);
			text.append(new String(Files.readAllBytes(file.toPath()), "UTF-8")).append("|");
			file.delete();
		}
		// One header line, then one line per data row with each cell followed by a comma; the
		// single "|" means only one page was drawn.
		assertEquals("Name,Salary,\nKim,3000,\nLee,2500,\n|", text.toString());
	}
}
