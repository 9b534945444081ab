/*
 * Starts a PPTX export of a report page range by handing itself to a new PptxExporter aimed at the
 * viewer's export file name. The static accessors let that exporter set and read back the graphics
 * of the presentation it builds. LOCK is shared by all instances and serializes document.finish().
 */
package report.export;

import com.quadebex.viewer.report.preview.UbiViewer;

import app.render.ReportForm;

import java.awt.Graphics2D;
import java.io.IOException;

import javax.swing.JFrame;

public class PptxExportViewer extends ExportTask {

    static Object  LOCK               = new Object();
    private       Graphics2D graphics;

    
	public PptxExportViewer(UbiViewer viewer, JFrame frame, ReportForm report,	int fromPage, int toPage, double pageWidth, double pageHeight, double clipWidth, double clipHeight, double offsetX, double offsetY, double scale, String exportName) {
		super(viewer, frame, report, fromPage, toPage, pageWidth, pageHeight, clipWidth, clipHeight, offsetX, offsetY, scale, exportName);
	}
	
	 @Override
	 public final void export() throws IOException, InterruptedException {
    	PptxExporter exporter = new PptxExporter(this, viewer.exportFileName);
    	exporter.export();
    }

    final static Graphics2D setGraphics(PptxExportViewer exporter, Graphics2D graphics) {
		return exporter.graphics = graphics;
	}

    final static Graphics2D getGraphics(PptxExportViewer exporter) {
		return exporter.graphics;
	}

}
