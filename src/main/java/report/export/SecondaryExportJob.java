/*
 * Gives an export task whose export runs a new HtmlExport with itself as context and the viewer's
 * exportFileName as target. Its private graphics field can only be reached through the static
 * setGraphics and getGraphics, which take the job as their first argument.
 */
package report.export;

import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Graphics2D;
import java.io.IOException;

import javax.swing.JFrame;

import app.log.SqlFormatConstants;
import app.render.ReportForm;

public class SecondaryExportJob extends ExportTask
  implements SqlFormatConstants
{
  /**
   * Holds a Graphics2D, set and read through the static accessors.
   */
  private Graphics2D graphics;

  public SecondaryExportJob(UbiViewer parent, JFrame parentFrame, ReportForm report, int fromPage, int toPage, double pageWidth, double pageHeight, double scale, double clipWidth, double clipHeight, double fixWidth, double fixHeight, String exportName)
  {
    super(parent, parentFrame, report, fromPage, toPage, pageWidth, pageHeight, scale, clipWidth, clipHeight, fixWidth, fixHeight, exportName);
  }

  @Override
  public final void export() throws IOException, InterruptedException {
    new HtmlExport(this, this.viewer.exportFileName).run();
  }

  /**
   * Returns the value it stores, so a caller can install the graphics and use them in the same
   * expression.
   */
  static final Graphics2D setGraphics(SecondaryExportJob job, Graphics2D graphics) {
    job.graphics = graphics;
    return graphics;
  }

  static final Graphics2D getGraphics(SecondaryExportJob job)
  {
    return job.graphics;
  }
}
