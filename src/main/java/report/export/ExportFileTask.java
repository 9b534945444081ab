/*
 * A task that hands its export to XlsxExportTask along with viewer.exportFileName. It also carries
 * a Graphics2D and an objCheck flag, which package code reaches through static accessors instead
 * of the private fields.
 */
package report.export;

import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Graphics2D;
import java.io.IOException;

import javax.swing.JFrame;

import app.render.ReportForm;

public class ExportFileTask extends ExportTask {

	static Object lock = new Object();
	private boolean objCheck = false;
	private Graphics2D graphics;

	public ExportFileTask(UbiViewer viewer, JFrame frame, ReportForm report,
			int fromPage, int toPage, double pageWidth, double pageHeight,
			double clipWidth, double clipHeight,
			double offsetX, double offsetY,
			double scale, String exportName) {
		super(viewer, frame, report, fromPage, toPage, pageWidth, pageHeight,
				clipWidth, clipHeight, offsetX, offsetY, scale, exportName);
	}

	/**
	 * objCheck is set only through this constructor; the other constructor leaves it false.
	 */
	public ExportFileTask(UbiViewer viewer, JFrame frame, ReportForm report, int fromPage, int toPage, double pageWidth, double pageHeight
			, double clipWidth, double clipHeight, double offsetX, double offsetY, double scale, String exportName, boolean objCheck){
		super(viewer, frame, report, fromPage, toPage, pageWidth, pageHeight
				, clipWidth, clipHeight,offsetX, offsetY, scale, exportName);
		this.objCheck = objCheck;
	}

	@Override
	public final void export() throws IOException, InterruptedException {
		new XlsxExportTask(this, this.viewer.exportFileName).export();
	}

	/**
	 * Stores the graphics on the given task and returns that same object, so a caller can assign
	 * and use it in one expression.
	 */
	static final Graphics2D setGraphics(ExportFileTask task, Graphics2D graphics) {
		task.graphics = graphics;
		return graphics;
	}

	static final Graphics2D getGraphics(ExportFileTask task) {
		return task.graphics;
	}

	static final boolean getObjCheck(ExportFileTask task) {
		return task.objCheck;
	}
}
