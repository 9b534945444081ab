/*
 * Gives an export task whose export runs a new ExcelExport with itself as context and the viewer's
 * exportFileName as target. Besides the common task settings, it keeps exportFlag, which is fixed
 * at construction and read through the static getExportFlag, and a Graphics2D slot set and read
 * through static accessors.
 */
package report.export;

import app.log.SqlFormatConstants;
import app.render.ReportForm;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Graphics2D;
import java.io.IOException;

import javax.swing.JFrame;

public class XlsxExportJob extends ExportTask
  implements SqlFormatConstants
{
  /**
   * Holds a Graphics2D. The static accessors below read and write it.
   */
  private Graphics2D graphics;
  /**
   * The false default never survives, because the constructor always assigns the argument.
   */
  private boolean exportFlag = false;

  public XlsxExportJob(UbiViewer parent, JFrame parentFrame, ReportForm report, int fromPage, int toPage, double pageWidth, double pageHeight, double scale, double clipWidth, double clipHeight, double fixWidth, double fixHeight, String exportName, boolean exportFlag)
  {
    super(parent, parentFrame, report, fromPage, toPage, pageWidth, pageHeight, scale, clipWidth, clipHeight, fixWidth, fixHeight, exportName);
    this.exportFlag = exportFlag;
  }

  @Override
  public final void export() throws IOException, InterruptedException {
    new ExcelExport(this, this.viewer.exportFileName).run();
  }

  static final boolean getExportFlag(XlsxExportJob job) {
    return job.exportFlag;
  }

  /**
   * Returns the value it stores, so a call can store and use the graphics in one expression.
   */
  static final Graphics2D setGraphics(XlsxExportJob job, Graphics2D graphics) {
    job.graphics = graphics;
    return graphics;
  }

  static final Graphics2D getGraphics(XlsxExportJob job)
  {
    return job.graphics;
  }
}
