/*
 * Exports the viewer's report through an ImageExporter. The constructor passes the page range,
 * page and clip sizes, offsets, scale and export type to ExportTask, and export() hands the task
 * and viewer.exportFileName to the exporter.
 */
package report.export;

import app.log.SqlFormatConstants;
import app.render.ReportForm;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JFrame;

public class PresentationExportTask extends ExportTask implements SqlFormatConstants {


    Graphics2D graphics;
    BufferedImage image;

    public PresentationExportTask(UbiViewer viewer,JFrame frame, ReportForm report, int fromPage, int toPage, double pageWidth, double pageHeight,
                           double clipWidth, double clipHeight,
                           double offsetX, double offsetY ,double scale,String extype){
        super(viewer, frame, report, fromPage, toPage, pageWidth, pageHeight, clipWidth,
         clipHeight, offsetX, offsetY, scale, extype);

    }

    @Override
    public final void export() throws IOException, InterruptedException
    {
        // The task itself is passed, so the exporter works from the settings given to the
        // constructor.
        ImageExporter aExporter = new ImageExporter(this, viewer.exportFileName);

        aExporter.export();
    }
}
