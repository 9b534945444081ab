/*
 * Loads one report on its own thread and stores the viewer's last error as the result, which
 * getResult returns after the thread finishes. The viewer reference is cleared in finally, so one
 * instance serves a single run.
 */
package com.quadebex.service;

import com.quadebex.viewer.report.preview.UbiViewer;

class ReportThread extends Thread {

    private UbiViewer viewer = null;	
	private String result = "";
	private String lastError = "";
	private String reportName = "";
	private boolean retryOnError = false;
	private boolean reload = false;
	final UrfRequestHandler service;

    public ReportThread(UrfRequestHandler service, UbiViewer viewer, boolean reload) {
        super();
        this.service = service;
        this.viewer = viewer;
        this.reload = reload;
    }

	@Override
	public final void run() {
		try {
			if(this.reload) {
				this.viewer.loadReport();
			} else {
				if(this.retryOnError) {
					// The retry path re-fetches by lastError and reportName only when both are
					// non-empty; otherwise it falls back to a plain load.
					if(!"".equals(lastError) && !"".equals(reportName)) {
						this.viewer.RetrieveGZipUrf(lastError, reportName, true);
					} else {
						this.viewer.loadReport();
					}
				} else {
					this.viewer.loadReport();
				}
			}
			
			// If loading throws, this line is skipped and the result stays "".
			this.result = this.viewer.getLastError();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.viewer = null;
		}
	}
	
	public final String getResult() {
		return result;
	}
}
