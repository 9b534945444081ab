/*
 * Runs a PDF export of a report page range and holds the drawing state that PdfExporter reads and
 * writes while it works. export() passes this object to a new PdfExporter aimed at the viewer's
 * export file name. The static helpers let that exporter set and read the current page Graphics2D
 * and read the shared stroke. prepareExporter creates and configures the process-wide
 * GlobalSettings.handler once, before any page graphics are created from it.
 */
package report.export;

import com.quadebex.viewer.report.preview.UbiViewer;

import app.log.GlobalSettings;
import app.log.SqlFormatConstants;
import app.pdf.ExportConfig;
import app.render.ReportForm;
import export.ExportException;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.io.IOException;

import javax.swing.JFrame;

public class PdfExportViewer extends ExportTask implements SqlFormatConstants {

    /**
     * Static, so every instance shares it; PdfExporter holds it around document.close(), so only
     * one PDF is closed at a time across concurrent exports.
     */
    static Object  LOCK               = new Object();
    private       Graphics2D graphics;

    private final float dashes2[] = {
		      10, 0.f
		     };

    private final BasicStroke stroke = new BasicStroke(0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10, dashes2, 0);

    /**
     * Synchronized on the class and rechecks for null, so callers that race through
     * PdfExporter.export() create and configure the handler only once.
     */
    private synchronized static void initExportConfig() {
    	if (GlobalSettings.handler == null){
    		GlobalSettings.handler = new ExportConfig();
    		GlobalSettings.handler.configure(GlobalSettings.viewerInfo);
    	}
    }

    public PdfExportViewer(UbiViewer viewer, JFrame frame, ReportForm report, int fromPage, int toPage, double pageWidth, double pageHeight, double clipWidth, double clipHeight, double offsetX, double offsetY, double scale, String exportName) {
        super(viewer, frame, report, fromPage, toPage, pageWidth, pageHeight, clipWidth, clipHeight, offsetX, offsetY, scale, exportName);
    }
    
    @Override
    public final void export() throws ExportException, IOException, InterruptedException {
    	PdfExporter exporter = new PdfExporter(this, viewer.exportFileName);
    	exporter.export();
    }

    final static void prepareExporter() {
    	initExportConfig();
    }

    final static Graphics2D getGraphics(PdfExportViewer exporter) {
		return exporter.graphics;
	}

    final static Graphics2D setGraphics(PdfExportViewer exporter, Graphics2D graphics) {
		return exporter.graphics = graphics;
	}

    final static BasicStroke getStroke(PdfExportViewer exporter) {
		return exporter.stroke;
	}

}
