/*
 * A task whose export is handed to HwpExportTask together with viewer.exportFileName. Its private
 * Graphics2D is set and read by package code through two static accessors, and setGraphics returns
 * the value it stored.
 */
package report.export;

import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Graphics2D;
import java.io.IOException;

import javax.swing.JFrame;

import app.render.ReportForm;

public class ExportGraphicsTask extends ExportTask {

	static Object lock = new Object();
	
	private Graphics2D graphics;

	public ExportGraphicsTask(UbiViewer viewer, JFrame frame, ReportForm report, int fromPage, int toPage, double pageWidth, double pageHeight
			, double clipWidth, double clipHeight,double offsetX, double offsetY, double scale, String exportName){
		super(viewer, frame, report, fromPage, toPage, pageWidth, pageHeight
				, clipWidth, clipHeight,offsetX, offsetY, scale, exportName);
	}

	@Override
	public final void export() throws IOException, InterruptedException {
		new HwpExportTask(this, this.viewer.exportFileName).export();
	}



	static final Graphics2D setGraphics(ExportGraphicsTask task, Graphics2D graphics) {
		task.graphics = graphics;
		return graphics;
	}

	static final Graphics2D getGraphics(ExportGraphicsTask task) {
		return task.graphics;
	}
}
