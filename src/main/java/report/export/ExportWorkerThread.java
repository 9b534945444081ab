/*
 * Runs image loading on a separate thread: when started, it passes the report and pending item
 * vector given at construction to a new BlobImageLoader, and it keeps the owning ExportManager in
 * a field.
 */
package report.export;

import java.util.Vector;

import app.render.ReportForm;
import report.component.BlobImageLoader;

class ExportWorkerThread extends Thread
{
  private ReportForm report = null;
  private Vector pendingItems = null;

  final ExportManager owner;

  public ExportWorkerThread(ExportManager owner, ReportForm report, Vector items)
  {
    super();
    this.owner = owner;

    this.report = report;
    this.pendingItems = items;
  }

  @Override
  public final void run()
  {
    new BlobImageLoader().load(this.report, this.pendingItems);
  }
}
