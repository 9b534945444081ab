/*
 * Gives an export task whose export writes RTF: it runs a new RtfExporter with itself as context
 * and the viewer's exportFileName as target. It holds a per-job Graphics2D slot, set and read only
 * through static accessors.
 */
package report.export;

import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Graphics2D;
import java.io.IOException;

import javax.swing.JFrame;

import app.render.ReportForm;

public class LockedExportJob extends ExportTask
{
  /**
   * One lock object for the whole class, not one per job, created once when the class loads.
   */
  static Object exportLock;
  private Graphics2D graphics;

  public LockedExportJob(UbiViewer parent, JFrame parentFrame, ReportForm report, int fromPage, int toPage, double pageWidth, double pageHeight, double scale, double clipWidth, double clipHeight, double fixWidth, double fixHeight, String exportName)
  {
    super(parent, parentFrame, report, fromPage, toPage, pageWidth, pageHeight, scale, clipWidth, clipHeight, fixWidth, fixHeight, exportName);
  }

  @Override
  public final void export() throws IOException, InterruptedException {
    new RtfExporter(this, this.viewer.exportFileName).export();
  }

  static final Graphics2D setGraphics(LockedExportJob job, Graphics2D graphics) {
    job.graphics = graphics;
    return graphics;
  }

  static final Graphics2D getGraphics(LockedExportJob job)
  {
    return job.graphics;
  }

  static
  {
    exportLock = new Object();
  }
}
