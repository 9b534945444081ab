package report.component;

import app.render.ReportForm;

/**
 * A thread which loads the master data of a form
 */
class PageDrawThread extends java.lang.Thread {

  /**
   * The form to load
   */
  private ReportForm form = null;

  /**
   * Gives us a reference to the MasterDataComponent object
   */
  final MasterDataComponent owner;

  /**
   * Constructor
   */
  public PageDrawThread(MasterDataComponent owner,ReportForm form) {
    super();
    this.owner = owner;
    this.form = form;
  }

  /**
   * Loads the master data for the form
   */
  @Override
  public final void run() {
    // This runs on the new thread, so loadMasterData executes off the caller's thread.
    owner.loadMasterData(form);
  }
}
