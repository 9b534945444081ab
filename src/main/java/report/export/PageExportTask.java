/*
 * Runs an export by passing itself and the viewer's export file name to a new HwpmlExporter and
 * calling its run method on the current thread. Static accessors hold the Graphics2D that exporter
 * draws into.
 */
package report.export;

import app.render.ReportForm;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Graphics2D;
import java.io.IOException;

import javax.swing.JFrame;

public class PageExportTask extends ExportTask {
	private Graphics2D graphics;
	/**
	 * Static, so every PageExportTask shares this one object.
	 */
	static Object lock=new Object();


	public PageExportTask(UbiViewer viewer, JFrame frame,
			ReportForm report, int fromPage, int toPage, double pageWidth,
			double pageHeight, double clipWidth, double clipHeight,
			double offsetX, double offsetY, double scale, String reportName) {
		super(viewer, frame, report, fromPage, toPage, pageWidth, pageHeight, clipWidth, clipHeight, offsetX, offsetY, scale,reportName);
	}

	@Override
	public final void export() throws IOException, InterruptedException {
		final HwpmlExporter hwp=new HwpmlExporter(this,viewer.exportFileName);
		hwp.run();
	}

	static final Graphics2D setGraphics(PageExportTask task, Graphics2D graphics) {
		task.graphics = graphics;
		return graphics;
	}

	static final Graphics2D getGraphics(PageExportTask task) {
		return task.graphics;
	}
}
