/*
 * Runs the viewer's e-form export on its own thread; the result holds the viewer's last error, or
 * the exception's text if the export throws.
 */
package com.quadebex.service;

import com.quadebex.viewer.report.preview.UbiViewer;

class ViewerRenderThread extends Thread {
	private UbiViewer viewer = null;
	private String result = "";

	public ViewerRenderThread(EFormRequestHandler parent, UbiViewer viewer) {
    this.viewer = viewer;
  }

	@Override
	public final void run() {
		try {
			this.viewer.exportEformXml();
			this.result = this.viewer.getLastError();
		} catch (Exception e) {
			e.printStackTrace();
			this.result = e.toString();
		} finally {
			this.viewer = null;
		}
	}

	public final String getResult() {
		return this.result;
	}
}
