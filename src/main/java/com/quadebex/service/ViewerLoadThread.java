/*
 * Runs one report job on a separate thread. Before start(), the static setters choose the job:
 * with readBook set and both the export path and name given it reads a compressed file, with path,
 * name and resultInfo given it exports HTML, and otherwise it loads the report. Afterwards it
 * records the page count and the viewer's last error, which callers read once the thread has
 * ended.
 */
package com.quadebex.service;

import com.quadebex.viewer.report.preview.UbiViewer;

class ViewerLoadThread extends Thread {
	private UbiViewer viewer = null;
	private String result = "";
	private String exportPath = "";
	private String exportName = "";
  private String resultInfo = "";
	private boolean loadReport = false;
	private boolean readBook = false;
  private boolean paging = true;
	private int pageCount = 0;

	public ViewerLoadThread(ReportRequestHandler parent, UbiViewer viewer) {
    this.viewer = viewer;
  }

	@Override
	public final void run() {
		try {
			// The checks run in order, so readBook wins when it is set together with resultInfo.
			if ((this.readBook) && (!"".equals(this.exportPath)) && (!"".equals(this.exportName)))
				this.viewer.RetrieveGZipUrf(this.exportPath, this.exportName, true);
      else if((!"".equals(this.exportPath)) && (!"".equals(this.exportName)) && (!"".equals(this.resultInfo)))
      	this.viewer.exportHtmlUrf(this.exportPath, this.exportName, this.paging, this.resultInfo);
			else {
				this.viewer.loadReport();
			}
			this.pageCount = this.viewer.getTotalPage();
      this.result = this.viewer.getLastError();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception replaces the result with a fixed error code, and pageCount then stays
			// 0.
			this.result = "ER0677#An unknown error occurred while creating file";
		} finally {
			// The viewer reference is dropped, so run works only once per thread.
			this.viewer = null;
		}
	}

	public final String getResult() {
    return this.result;
	}

	public final int getPageCount() {
    return this.pageCount;
	}

	/**
	 * Each static setter stores the value and returns it; the setters must be called before
	 * start() to take effect.
	 */
	static final String setExportPath(ViewerLoadThread thread, String exportPath) {
		return thread.exportPath = exportPath;
	}

	static final String setExportName(ViewerLoadThread thread, String exportName) {
		return thread.exportName = exportName;
	}

  static final boolean setPaging(ViewerLoadThread thread, boolean paging) {
		return thread.paging = paging;
	}

  static final String setResultInfo(ViewerLoadThread thread, String resultInfo) {
		return thread.resultInfo = resultInfo;
	}

  static final boolean setWithTotalPage(ViewerLoadThread thread, boolean readBook) {
		return thread.readBook = readBook;
	}
}
