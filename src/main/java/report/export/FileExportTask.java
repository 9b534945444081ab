/*
 * Runs a text export by passing itself and the viewer's export file name to a new TextExporter.
 * The static accessors give that exporter a per-task slot for the Graphics2D it draws into;
 * getGraphics returns null until setGraphics has been called.
 */
package report.export;

import app.log.SqlFormatConstants;
import app.render.ReportForm;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Graphics2D;
import java.io.FileNotFoundException;

import javax.swing.JFrame;

public class FileExportTask extends ExportTask implements SqlFormatConstants {
	private Graphics2D graphics;

	public FileExportTask(UbiViewer viewer, JFrame frame,
			ReportForm report, int fromPage, int toPage, double pageWidth,
			double pageHeight, double clipWidth, double clipHeight,
			double offsetX, double offsetY, double scale, String reportName) {
		super(viewer, frame, report, fromPage, toPage, pageWidth, pageHeight, clipWidth, clipHeight, offsetX, offsetY, scale,reportName);
	}

	@Override
	public final void export() throws FileNotFoundException {
		final TextExporter txt=new TextExporter(this,viewer.exportFileName);
		txt.export();

	}

	/**
	 * Returns the graphics it stores, so a call can be chained.
	 */
	static final Graphics2D setGraphics(FileExportTask task, Graphics2D graphics) {
		task.graphics = graphics;
		return graphics;
	}

	static final Graphics2D getGraphics(FileExportTask task) {
		return task.graphics;
	}

}
