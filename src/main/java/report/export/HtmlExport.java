/*
 * Exports report pages as an HTML file named after outputPath with its extension replaced by
 * .html; with no path nothing is done. A non-URF report is drawn page by page into a new
 * UbiDocument. Pages before fromPage are drawn onto a scratch image, and pages in range go to the
 * document's page graphics. A URF viewer's document is reused as it is. The document then writes
 * the page range in the handy or the plain form, and the file is deleted if anything fails.
 */
package report.export;

import com.quadebex.viewer.report.export.urf.UbiDocument;
import com.quadebex.viewer.report.export.urf.UrfGraphics;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import app.log.AppLog;

class HtmlExport {
	final SecondaryExportJob context;
	String lineSeparator; // 구분자
	/**
	 * When null, writeHtml does nothing and logs only the start and end.
	 */
	String outputPath = null;

	public HtmlExport(SecondaryExportJob context, String path) {
		this.context = context;
		lineSeparator = System.getProperty("line.separator");
		outputPath = path;
	}

	public final void run() throws IOException, InterruptedException {
		writeHtml();
	}

	private void writeHtml() throws IOException, InterruptedException {
		StringBuffer logBuffer = new StringBuffer();
		long startTime = 0, endTime = 0;
		if (context.viewer.isDebug) {
			if ("".equals(context.viewer.logId)) {
				System.out.println("Html Exporting Start..");
			} else {
				logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append("[I]" + context.viewer.logPrefix + "[MAKE HTML] > START");
				AppLog.log(logBuffer);
				logBuffer.setLength(0);
				startTime = System.currentTimeMillis();
			}
		}

		String basePath = outputPath;
		// The text after the last dot is replaced, so out/report.pdf becomes out/report and then
		// out/report.html.
		if (basePath != null && basePath.indexOf('.') != -1) basePath = basePath.substring(0, basePath.lastIndexOf('.'));

		File file = null;
		String path = "";

		if (basePath != null) {
			String filepath = basePath + ".html";
			file = new File(filepath);
			try {
				context.scale = 1.0;
				// Scratch image whose graphics take the drawing of pages before fromPage.
				Image canvas = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
				UbiDocument doc = null;
				Image origin = null;
				boolean html_paging=false;

				if (!context.viewer.isURF) {
					doc = new UbiDocument(canvas, filepath, (int) context.pageWidth, (int) context.pageHeight, (int) context.clipWidth, (int) context.clipHeight, (int) context.offsetX, (int) context.offsetY, context.report.getPageSetup().getTitle(), context.report.getReportName(), "");
					doc.setFontRevision(context.viewer.fontRevision);
					doc.pageBreaks = context.viewer.isHtmlPageBreak;

					if(context.exportName.equalsIgnoreCase("HTML_NO")){
						// html_paging stays false for every other export name and for URF
						// documents.
						html_paging=true;
						// For HTML_NO html_paging is passed on to the writer, which then fills each
						// page to its height (page-break spacers).
					}

					int savedRowIndex = context.report.rowIndex;	// 행 번호 값 보존

					// Every page from 1 is drawn in order, but only pages from fromPage on enter
					// the document.
					for (int index = 1; index <= context.toPage; index++) {
						// 페이지마다 사용자 객체를 초기화한다.
						context.report.styles = new Hashtable();
						context.report.scale = index;

						if (index < context.fromPage) {
							context.report.getRepository().drawPage(context.report, (Graphics2D) canvas.getGraphics(), 0, false, context.scale, 0, 0);
						} else {
							int totalPages = context.toPage - context.fromPage + 1;

							if (context.viewer.isDebug) {
								if ("".equals(context.viewer.logId)) {
									System.out.println("Exporting  : Page " + index + " / " + totalPages);
								} else {
									if (context.viewer.isWatermarked) {
										logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append("[I]" + context.viewer.logPrefix + "[MAKE HTML] > PAGE : " + index + " / " + totalPages);
										AppLog.log(logBuffer);
										logBuffer.setLength(0);
									}
								}
							}

							// beginPage and nextPage enclose each page, and the document's page
							// graphics are stored in the context for the drawing calls between
							// them.
							doc.beginPage();
							SecondaryExportJob.setGraphics(context, doc.getPageGraphics());
							((UrfGraphics) SecondaryExportJob.getGraphics(context)).setDepth(UrfGraphics.MODE_UNUSED);

							// The loader is drawn first with the page index and shared style
							// table, then the report is drawn onto the same page graphics.
							if (context.viewer.currentLoader != null) {

							    context.viewer.currentLoader.getRepository().resetDrawing(context.viewer.currentLoader);
								context.viewer.currentLoader.scale = index;
								context.viewer.currentLoader.styles = context.report.styles;
								context.viewer.currentLoader.getRepository().drawPage(context.viewer.currentLoader, SecondaryExportJob.getGraphics(context), 0, true, context.scale, 0, 0);
								context.viewer.currentLoader.getRepository().getBandByName("MP").setOrder(0);
							}

							context.report.getRepository().drawPage(context.report, SecondaryExportJob.getGraphics(context), 0, true, context.scale,0,0);

							doc.nextPage();

						}
						// Each page, skipped ones included, adds 100 ms, so a toPage of 20 adds
						// about two seconds.
						Thread.currentThread().sleep(100);
					}
					context.report.rowIndex=savedRowIndex;	// 행 번호 값 복구
				} else {
					// A URF viewer's document is written as it is, without redrawing.
					doc = context.viewer.document;
				}

				doc.setTitle(context.viewer.isURF ? context.viewer.document.getTitle() : context.report.getPageSetup().getTitle());

				if (context.exportName.equalsIgnoreCase("HTML_HANDY")) {
					// Both writers take the same page range, image flag and paging flag.
					doc.writeHandy(filepath, context.fromPage, context.toPage, context.viewer.includeImage, html_paging);
				} else {
					doc.write(filepath, context.fromPage, context.toPage, context.viewer.includeImage, html_paging);
				}

			} catch (Exception e) {
				if ("".equals(context.viewer.logId)) {
					AppLog.error("ExportHtml : " + e.getMessage());
				} else {
					logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append("[E]" + context.viewer.logPrefix + "[MAKE HTML] > EXCEPTION : " + e.getMessage());
					AppLog.log(logBuffer);
					logBuffer.setLength(0);
				}
				// The file is deleted before the exception is rethrown.
				file.delete();
				throw e;
			}

			if (context.viewer.isDebug) {
				if ("".equals(context.viewer.logId)) {
					System.out.println("Html Exporting finished..");
				} else {
					endTime = System.currentTimeMillis();
					logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append("[I]" + context.viewer.logPrefix + "[MAKE HTML] > TIME : " + (endTime - startTime) + " ms").append(lineSeparator);
					logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append("[I]" + context.viewer.logPrefix + "[MAKE HTML] > END");
					AppLog.log(logBuffer);
					logBuffer.setLength(0);
				}
			}

			// 임시파일 삭제
			if (!context.viewer.getTempPath().equals("")) file.delete();
		}
	}
}
