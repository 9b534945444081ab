package report.component;

import app.render.ReportForm;
import com.quadebex.viewer.report.preview.UbiViewer;
import filter.ReportFormParser;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import report.CsvReportWriter;

/** Test helper: reads a form text, fetches and binds its data, and lays it out page by page. */
final class FormRun {

	final UbiViewer viewer = new UbiViewer(false, false);
	final ReportForm form;

	FormRun(String formText) throws Exception {
		form = new ReportFormParser(viewer, false).parse(formText);
		viewer.reportForm = form;
	}

	/** Fetches the rows of every query the components read and binds them, as the viewer does. */
	FormRun bind() {
		Vector names = new Vector();
		form.getRepository().collectNames(names);
		new BlobImageLoader().load(form, names);
		form.getRepository().bindData(form);
		return this;
	}

	/** Draws every page through the CSV page graphics and gives each page's text. */
	List<String> pages() throws Exception {
		List<String> pages = new ArrayList<>();
		form.getRepository().resetDrawing(form);
		form.dirty = false;
		while (!form.dirty && pages.size() < 50) {
			File file = File.createTempFile("page", ".csv");
			CsvReportWriter writer = new CsvReportWriter(new FileOutputStream(file), new java.awt.image.BufferedImage(10, 10, 1), "", ".csv");
			java.awt.Graphics2D g = writer.createGraphics();
			form.scale = pages.size() + 1;
			form.currentPage = pages.size() + 1;
			form.getRepository().drawPage(form, g, 0, true, 1.0, 0, 0);
			writer.flushPage(g);
			writer.closeStream(g);
			pages.add(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			file.delete();
		}
		return pages;
	}

	static String form(String bands) {
		return "<ReportForm id='t'><FontInfos><FontInfo name='SansSerif' size='10' style='0'/></FontInfos>"
				+ "<BorderInfos><BorderInfo><Property id='L' type='0'/><Property id='R' type='0'/><Property id='T' type='0'/><Property id='B' type='0'/></BorderInfo></BorderInfos>"
				+ "<Query name='EMP' dbid='db'><Column name='DEPT'/><Column name='NAME'/><Column name='SAL'/></Query>"
				+ "<Query name='DEPTS' dbid='db'><Column name='DEPT'/></Query>" + bands + "</ReportForm>";
	}
}
