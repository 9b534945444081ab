/*
 * Runs a DOCX export by passing itself, with the page range, sizes and offsets held by ExportTask,
 * to a new DocxExporter. The static accessors let that exporter read the chart flag, and store and
 * fetch the Graphics2D it draws every page into, so the graphics must be set before it is read.
 */
package report.export;

import app.render.ReportForm;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Graphics2D;
import java.io.IOException;

import javax.swing.JFrame;

public class DocxExportTask extends ExportTask {
	private Graphics2D graphics;
	/**
	 * Static, so every DocxExportTask shares this one object; DocxExporter flushes its canvas
	 * while holding it.
	 */
	static Object lock=new Object();
	private boolean enabled=true;

	public DocxExportTask(UbiViewer viewer, JFrame frame,
			ReportForm report, int fromPage, int toPage, double pageWidth,
			double pageHeight, double clipWidth, double clipHeight,
			double offsetX, double offsetY, double scale, String reportName,boolean chart) {
		super(viewer, frame, report, fromPage, toPage, pageWidth, pageHeight, clipWidth, clipHeight, offsetX, offsetY, scale,reportName);
		this.enabled=chart;
	}

	@Override
	public final void export() throws IOException, InterruptedException {
		final DocxExporter docx=new DocxExporter(this,viewer.exportFileName);
		docx.export();
	}

	static final boolean getEnabled(DocxExportTask task) {
		return task.enabled;
	}

	static final Graphics2D setGraphics(DocxExportTask task, Graphics2D graphics) {
		task.graphics = graphics;
		return graphics;
	}

	static final Graphics2D getGraphics(DocxExportTask task) {
		return task.graphics;
	}
}
