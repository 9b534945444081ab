package com.quadebex.viewer.report.preview;

import app.log.SqlFormatConstants;

import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

/**
 * Layout managers receive the stored preferredSize field when it is set, otherwise the panel's
 * standard preferred size.
 */
public class ReportPreviewPanel extends JPanel implements SqlFormatConstants {
	public int pageCount;
	public int currentPage;
	private java.awt.Dimension preferredSize;

	public java.util.Vector pageList; 
	public java.util.Vector textList; 
 	public java.util.Vector imageList; 

	public final void drawTextBlock(String serial, Rectangle2D.Double clipRect) {
		 
	}


	public final void drawImageBlock(String serial, Rectangle2D.Double clipRect) {
	}


	private void drawPage(int pageno) {
	}


	@Override
	public final java.awt.Dimension getPreferredSize() {
		return preferredSize != null ? preferredSize : super.getPreferredSize();
	}

}
