/*
 * Writes the pages of a report to a URF document on behalf of a UrfExporter2. That exporter
 * supplies the viewer, report, page range and page geometry, and holds the canvas each page is
 * drawn into. The target file comes from the given name or a save dialog. A UbiDocument is then
 * configured from the exporter's flags, pages 1 to toPage are laid out, and those from fromPage on
 * are drawn onto a fresh canvas per page, optionally starting a new sheet. The document is closed
 * under UrfExporter2's lock, and for one export type the per-page files are then packed into the
 * target.
 */
package report.export;

import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;
import app.log.AppLog;
import com.quadebex.viewer.report.export.urf.UbiDocument;
import com.quadebex.viewer.report.export.urf.UrfGraphics;
import filter.FileExtensionFilter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JFileChooser;

class UrfExporter {
	final UrfExporter2 exporter;

	/**
	 * A null exportFileName makes writeUrf ask the user for the target file.
	 */
	public UrfExporter(UrfExporter2 exporter, String exportFileName) {
		this.exporter = exporter;
		this.lineSeparator = System.getProperty("line.separator");
		this.exportFileName = null;
		this.exportFileName = exportFileName;
	}

	String lineSeparator;
	String exportFileName;

	public final void export() throws IOException {
		writeUrf();
	}

	/**
	 * Returns without writing on a cancelled dialog or refused overwrite; on a drawing failure the
	 * target file is deleted and the exception rethrown.
	 */
	private void writeUrf() throws IOException {
		String reportName_ = "";
		long stime = 0;
		long etime = 0;
		
		StringBuffer logText = new StringBuffer();

		if ((exporter.viewer.isDebug) && ("".equals(exporter.viewer.logId))) {
			System.out.println("Urf Exporting Start..");
		}

		// With a log id set, the start is logged and timed; memory in KB (used heap divided by
		// 1024) is added only in debug watermarked mode.
		if (!("".equals(exporter.viewer.logId))) {
			logText.append(AppLog.format(exporter.viewer.logId, "UBIVIEWLIB")).append("[I]" + exporter.viewer.logPrefix + "[MAKE URF] > START");
			if ((exporter.viewer.isDebug) && (exporter.viewer.isWatermarked)){
				logText.append(" ( MEM : " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024 + " )");
			}
			AppLog.log(logText);
			logText.setLength(0);
			stime = System.currentTimeMillis();
		}

		// Keeps the text before the last dot as the default save name, e.g. monthly.jrf is offered
		// as monthly.urf in the dialog.
		reportName_ = exporter.viewer.getJrfFileName();
		if (reportName_.indexOf(".") != -1) {
			reportName_ = reportName_.substring(0, reportName_.lastIndexOf("."));
		}

		//Save File
		JFileChooser chooser = null;
		int returnVal = 0;
		final Object oldFilter = null;

		String savePath = "";

		if (this.exportFileName == null) {
			chooser = new JFileChooser();
			chooser.resetChoosableFileFilters();

			FileExtensionFilter urfFilter = new FileExtensionFilter(".urf", "Urf files (*.urf)");
			chooser.addChoosableFileFilter(urfFilter);
			chooser.setFileFilter(urfFilter);
			chooser.setDialogTitle("Save Result Urf");
			chooser.setApproveButtonText("Save");
			chooser.setApproveButtonToolTipText("Save Urf");
			chooser.setApproveButtonMnemonic('s');
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.rescanCurrentDirectory();
			FileExtensionFilter currentFilter = (FileExtensionFilter) chooser.getFileFilter();
			String filterName = currentFilter.getSuffix();
			File selectedFile = new File(chooser.getCurrentDirectory(), reportName_ + filterName);
			chooser.setSelectedFile(selectedFile);
			returnVal = chooser.showSaveDialog(exporter.viewer.frame);
		}

		//Checking Return Value
		if ((this.exportFileName != null) || (returnVal == JFileChooser.APPROVE_OPTION)) {

			// Reached only with a given name or an approved dialog; a cancelled dialog skips all
			// writing and logging below.
			File writeFile = null;
			String filterName;
			if (this.exportFileName == null) {
				// Declining to overwrite the chosen file ends the export here.
				if (!(this.exporter.confirmOverwrite(chooser)))
					return;

				writeFile = chooser.getSelectedFile();
				filterName = (chooser.getFileFilter() instanceof FileExtensionFilter) ? ((FileExtensionFilter) chooser.getFileFilter()).getSuffix() : ".urf";
			} else {
				writeFile = new File(this.exportFileName);
				filterName = ".urf";
			}
			savePath = writeFile.getPath();

			// The document writes to savePath + filterName, so a suffix equal to filterName is cut
			// first: out.urf gives savePath out and target out.urf. savePath is also the base of
			// the per-page file names read later.
			if (savePath.lastIndexOf(".") != -1 && savePath.substring(savePath.lastIndexOf("."), savePath.length()).equals(filterName)) {
				savePath = savePath.substring(0, savePath.lastIndexOf("."));
			} else if (savePath.lastIndexOf(".") != -1
					&& savePath.substring(savePath.lastIndexOf("."), savePath.length()).equals(".urf")) {
				filterName = ".urf";
			}

			try {
				this.exporter.scale = 1.0D;
				// Pages before fromPage are drawn into this 10 by 10 image and dropped; the
				// document also receives it.
				Image image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
				Graphics2D graphics = null;

				UbiDocument document = new UbiDocument(image, savePath + filterName, (int) this.exporter.pageWidth, (int) this.exporter.pageHeight, (int) this.exporter.clipWidth,
						(int) this.exporter.clipHeight, (int) this.exporter.offsetX, (int) this.exporter.offsetY, this.exporter.report.getPageSetup().getTitle(),
						this.exporter.report.getReportName(), "");
				document.setPageWidth(this.exporter.pageWidth);
				document.setPageHeight(this.exporter.pageHeight);
				document.setFontRevision(this.exporter.viewer.fontRevision);
				document.setServiceId(exporter.viewer.serviceId);
				document.stripInfo = this.exporter.stripInfo;
				
				// This export type always produces a monochrome document; other types take the
				// exporter's setting.
				if (exporter.viewer.exportType.compareToIgnoreCase("URFMARKANY") == 0) {
					document.monochrome = true;
				} else {
					document.monochrome = this.exporter.monochrome;
				}
				document.withAnnotations = this.exporter.withAnnotations;
				document.compressed = this.exporter.compressed;
				document.header = (ExportManager.buildHeader(this.exporter.report));
				
				// With annotations, the viewer is handed to the document only when chart images
				// are not exported, and both report forms get pageNo 18.
				if (exporter.withAnnotations) {
					if(!exporter.viewer.isExportChartImage){
						document.setViewer(exporter.viewer);
					}
					this.exporter.viewer.reportForm.pageNo=18;
					this.exporter.report.pageNo=18; 
				}
				
				int sheetIndex=0;
				int sheetMax=0;
				
				int sheetStartPage=0;//Used Sheet 
				boolean excelSheetPerMasterPage=this.exporter.viewer.excelSheetPerMasterPage;
				boolean isOutline=this.exporter.viewer.isPdfOutline;
				
				// extraRows holds the first page of each sheet and extraColumns the sheet-name
				// formula at the same index; entry 0 is read here, so at least one is needed when
				// either option is on.
				if(excelSheetPerMasterPage || isOutline){
					sheetMax=this.exporter.report.extraRows.size();
					//extraRows=start page List
					sheetStartPage=Integer.parseInt(this.exporter.report.extraRows.get(sheetIndex).toString());
				}
				
				boolean withParameter = false;
				// The report title is a formula, evaluated against the report before it becomes
				// the document title.
				String title = this.exporter.report.getSize().getText();
				title = ChartFormulaEvaluator.evaluateInComponent(this.exporter.report, this.exporter.report.getRepository(), ExprParser.parse(title));
				document.setTitle(title);

				// The MP band must exist; its background is passed on only when it is not white.
				Color background = this.exporter.report.getRepository().getBandByName("MP").getBackground();
				if (!(background.equals(Color.WHITE))) {
					document.setBackgroundColor(background);
				}

				// Runs from page 1, so pages before fromPage are drawn too, each with an empty
				// style table and its page number stored in the report's scale field.
				for (int i = 1; i <= this.exporter.toPage; i++) {
					this.exporter.report.styles = new Hashtable();
					this.exporter.report.scale = i;
					if (i < this.exporter.fromPage) {
						graphics = (Graphics2D) image.getGraphics();
						this.exporter.report.getRepository().drawPage(this.exporter.report, graphics, 0, false, this.exporter.scale, 0, 0);
					} else {
						// Used for progress text, e.g. fromPage 2 and toPage 6 give 5.
						int total_cnt = this.exporter.toPage - this.exporter.fromPage + 1;
						if (this.exporter.viewer.isDebug) {
							if ("".equals(exporter.viewer.logId)) {
								System.out.println("Exporting  : Page " + i + " / " + total_cnt);
							} else {
								logText.append(AppLog.format(exporter.viewer.logId, "UBIVIEWLIB")).append("[I]" + exporter.viewer.logPrefix + "[MAKE URF] > PAGE : " + i
										+ " / " + total_cnt);
								if (exporter.viewer.isWatermarked){
									logText.append(" ( MEM : " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024 + " )");
								}
								AppLog.log(logText);
								logText.setLength(0);
							}
						}

						boolean isSheetPage=false;
						String excelSheetFormula="";
						// A sheet starts only when the page equals the next start page exactly.
						// With extraRows 1 and 4, page 1 opens sheet 0 and loads 4, and page 4
						// opens sheet 1; after the last entry the start page stays put and no
						// further sheet opens.
						if((excelSheetPerMasterPage || isOutline) && (i==sheetStartPage)){
							isSheetPage=true;
							excelSheetFormula=(this.exporter.report.extraColumns.get(sheetIndex)).toString();
							excelSheetFormula = ChartFormulaEvaluator.evaluateInComponent(this.exporter.report, this.exporter.report.getRepository(), ExprParser.parse(excelSheetFormula));
							sheetIndex++;
							if(sheetIndex<sheetMax){
								sheetStartPage=Integer.parseInt(this.exporter.report.extraRows.get(sheetIndex).toString());
							}
						}
						
						// Called for every page; the flag tells whether a new sheet begins and the
						// evaluated formula names it.
						document.startSheet(isSheetPage,excelSheetFormula);
						// Each page gets a new canvas from the document, stored on the exporter so
						// the draw calls below fetch it.
						UrfExporter2.setCanvas(this.exporter, document.createCanvas());

						// The HTML export types, forceHtml, the URFDRM type and the monochrome
						// type above all set the canvas depth to MODE_UNUSED.
						if ((this.exporter.viewer.exportType.equals("HTML"))|| (this.exporter.viewer.exportType.equals("HTML_NO"))) {
							((UrfGraphics) UrfExporter2.getCanvas(this.exporter)).setDepth(UrfGraphics.MODE_UNUSED);
						}
						if(exporter.forceHtml){
							((UrfGraphics) UrfExporter2.getCanvas(this.exporter)).setDepth(UrfGraphics.MODE_UNUSED);
						}
						if ((this.exporter.viewer.exportType.compareToIgnoreCase("URFDRM") == 0)
								|| (this.exporter.viewer.exportType.compareToIgnoreCase("URFMARKANY") == 0)) {
							((UrfGraphics) UrfExporter2.getCanvas(this.exporter)).setDepth(UrfGraphics.MODE_UNUSED);
						}

						
						// The loader's page is drawn first and the report over it on the same
						// canvas; the loader's MP band is then reset to order 0.
						if(this.exporter.viewer.currentLoader!=null){
							this.exporter.viewer.currentLoader.getRepository().resetDrawing(this.exporter.viewer.currentLoader);
							this.exporter.viewer.currentLoader.scale = i;
							this.exporter.viewer.currentLoader.pageIndex = this.exporter.report.pageIndex;
							this.exporter.viewer.currentLoader.getRepository().drawPage(this.exporter.viewer.currentLoader, UrfExporter2.getCanvas(this.exporter),
									0, true, this.exporter.scale, 0, 0);
							this.exporter.viewer.currentLoader.getRepository().getBandByName("MP").setOrder(0);
						}
						
						this.exporter.report.getRepository().drawPage(this.exporter.report, UrfExporter2.getCanvas(this.exporter),0,true, this.exporter.scale, 0, 0);
						document.nextPage();
					}

					// Pauses 20 ms after every page, skipped ones included; an interrupt is
					// ignored.
					try {
						Thread.currentThread();
						Thread.sleep(20L);
					} catch (Exception e) {
					}
				}//End page

				// Closing runs one at a time across exporters through the shared static lock.
				synchronized (UrfExporter2.lock) {
					document.close();
				}
			} catch (Exception ex) {
				// Without a log id the stack trace is printed; either way the target file is
				// deleted and the exception rethrown.
				if ("".equals(this.exporter.viewer.logId)) {
					ex.printStackTrace();
				} else {
					logText.append(AppLog.format(exporter.viewer.logId, "UBIVIEWLIB"));
					logText.append("[E]" + exporter.viewer.logPrefix + "[MAKE URF] > EXCEPTION : " + ex.getMessage());
					AppLog.log(logText);
					logText.setLength(0);
				}
				writeFile.delete();
				throw ex;
			}

			// For this type the target is rebuilt from per-page files: a page-count header, then
			// for each page its length and its bytes, both numbers encoded by
			// UrfExporter2.bytesOf. Opening the stream replaces whatever writeFile held.
			if (exporter.viewer.exportType.compareToIgnoreCase("URFMARKANY") == 0) {
				if ((this.exporter.viewer.isDebug) && ("".equals(exporter.viewer.logId))) {
					System.out.println("Make Makrany Urf..");
				}

				if (!("".equals(exporter.viewer.logId))) {
					logText.append(AppLog.format(exporter.viewer.logId, "UBIVIEWLIB")).append("[I]" + exporter.viewer.logPrefix + "[MAKE URF][MARKANY URF] > START");
					if ((exporter.viewer.isDebug) && (exporter.viewer.isWatermarked)) {
						logText.append(" ( MEM : " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024 + " )");
					}
					AppLog.log(logText);
					logText.setLength(0);
				}

				FileOutputStream fos = null;
				try {
					int total_cnt = this.exporter.toPage - this.exporter.fromPage + 1;

					fos = new FileOutputStream(writeFile);
					fos.write(UrfExporter2.bytesOf(this.exporter, total_cnt));

					int len = 0;
					byte[] b = null;
					for (int i = this.exporter.fromPage; i <= this.exporter.toPage; i++) {
						// Per-page names join savePath, an underscore, the page number and the
						// suffix, e.g. out_3.urf for page 3.
						String tmpFileName = savePath + "_" + i + filterName;
						File tmpFile = new File(tmpFileName);
						len = (int) tmpFile.length();
						fos.write(UrfExporter2.bytesOf(this.exporter, len));

						FileInputStream fis = new FileInputStream(tmpFile);
						b = new byte[10240];
						// Copies in 10 KB chunks; each page file is deleted once copied.
						while ((len = fis.read(b, 0, b.length)) != -1) {
							fos.write(b, 0, len);
						}
						fis.close();

						tmpFile.delete();
					}
				} catch (Exception ex) {
					if (!("".equals(exporter.viewer.logId))) {
						logText.append(AppLog.format(this.exporter.viewer.logId, "UBIVIEWLIB")).append(
								"[E]" + exporter.viewer.logPrefix + "[MAKE URF][MARKANY URF] > EXCEPTION : " + ex.getMessage());
						AppLog.log(logText);
						logText.setLength(0);
					}

					writeFile.delete();
					throw ex;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception ex) {
						}
					}

				}

				if (!("".equals(exporter.viewer.logId))) {
					logText.append(AppLog.format(exporter.viewer.logId, "UBIVIEWLIB")).append("[I]" + exporter.viewer.logPrefix + "[MAKE URF][MARKANY URF] > END");
					if ((exporter.viewer.isDebug) && (exporter.viewer.isWatermarked)) {
						logText.append(" ( MEM : " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024 + " )");
					}
					AppLog.log(logText);
					logText.setLength(0);
				}
			}

			if ((exporter.viewer.isDebug) && ("".equals(exporter.viewer.logId))) {
				System.out.println("Urf Exporting finished..");
			}

			// TIME covers the whole export, packing included.
			if (!("".equals(exporter.viewer.logId))) {
				etime = System.currentTimeMillis();

				if ((exporter.viewer.isDebug) && (exporter.viewer.isWatermarked)) {
					logText.append(AppLog.format(exporter.viewer.logId, "UBIVIEWLIB")).append(
							"[I]" + exporter.viewer.logPrefix + "[MAKE URF] > END ( TIME : " + (etime - stime) + " ms, MEM : "
									+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024 + " )");
				} else {
					logText.append(AppLog.format(exporter.viewer.logId, "UBIVIEWLIB")).append(
							"[I]" + exporter.viewer.logPrefix + "[MAKE URF] > END ( TIME : " + (etime - stime) + " ms )");
				}

				AppLog.log(logText);
				logText.setLength(0);
			}

			// A non-empty temp path means the written file is removed once the export finishes.
			if (!(this.exporter.viewer.getTempPath().equals("")))
				writeFile.delete();
		}
	}
}
