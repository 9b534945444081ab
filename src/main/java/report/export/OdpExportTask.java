/*
 * Exports pages of the viewer's report to an ODP file. The constructor passes every setting to
 * ExportTask, and export() hands the task to an OdpExportWorker, which reads the task's fields and
 * stores its drawing target in the graphics field.
 */
package report.export;

import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Graphics2D;
import java.io.IOException;

import javax.swing.JFrame;

import app.render.ReportForm;

public class OdpExportTask extends ExportTask {

	/**
	 * Static, so every OdpExportTask shares this one monitor; OdpExportWorker holds it only while
	 * clearing the finished page.
	 */
	static Object lock = new Object();   
	Graphics2D graphics;

    public OdpExportTask(UbiViewer viewer,JFrame frame, ReportForm report, int fromPage, int toPage, double pageWidth, double pageHeight,
                           double clipWidth, double clipHeight,
                           double offsetX, double offsetY ,double scale,String extype){
        super(viewer, frame, report, fromPage, toPage, pageWidth, pageHeight, clipWidth,
         clipHeight, offsetX, offsetY, scale, extype);

    }

    @Override
    public final void export() throws IOException, InterruptedException {
        // When viewer.exportFileName is null, the worker asks for the path in a save dialog.
        OdpExportWorker aWorker = new OdpExportWorker(this,viewer.exportFileName);

        aWorker.run();
    }



}
