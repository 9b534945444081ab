/*
 * Exports report pages into a spreadsheet workbook through ReportBuilder, writing to the given
 * path or to a file picked in a save dialog. Every page from 1 to context.toPage is visited. Pages
 * before fromPage are only drawn onto a scratch image. Pages in range are drawn onto the graphics
 * stored in the context, then passed to the builder. After each exported page, one of four
 * sheet-splitting modes decides whether builder.createPageAt starts a new sheet, whose graphics
 * replace the stored ones. Finally writeDocument writes the workbook.
 */
package report.export;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JFileChooser;

import app.log.AppLog;
import export.sheet.ReportBuilder;
import export.sheet.UniqueSorter;
import filter.FileExtensionFilter;

class ExcelExport {
	/**
	 * Shared job state: the viewer settings, report, page geometry and the current sheet graphics
	 * are read from it, and scale and the graphics are written into it.
	 */
	final XlsxExportJob context;
	String lineSeparator; // 구분자
	/**
	 * When null, writeExcel asks for the target file with a save dialog; otherwise this path is
	 * used without asking.
	 */
	String outputPath = null;

	public ExcelExport(XlsxExportJob context, String path) {
		this.context = context;
		lineSeparator = System.getProperty("line.separator");
		outputPath = path;
	}

	/**
	 * Delegates to writeExcel, so any IOException or InterruptedException from the export reaches
	 * the caller after it has been logged.
	 */
	public final void run() throws IOException, InterruptedException {
		writeExcel();
	}

	private void writeExcel() throws IOException, InterruptedException {
		StringBuffer logBuffer = new StringBuffer();
		// Both times are set only in the debug branch that has a log id, which is also the only
		// branch that logs the elapsed time.
		long startTime = 0, endTime = 0;
		if (context.viewer.isDebug) {
			if ("".equals(context.viewer.logId)) {
				System.out.println("Excel Exporting Start..");
			} else {
				logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append("[I]" + context.viewer.logPrefix + "[MAKE XLS] > START");
				AppLog.log(logBuffer);
				logBuffer.setLength(0);
				startTime = System.currentTimeMillis();
			}
		}

		// The default file name is the viewer's file name with the text after its last dot
		// removed, so a base name sales.jrf gives sales.
		String def_file_path = context.viewer.getJrfFileName();
		String file_name = context.getBaseName(def_file_path);
		if (file_name.indexOf('.') != -1)
			file_name = file_name.substring(0, file_name.lastIndexOf('.'));
		JFileChooser chooser = null;
		int status = 0;
		File file = null;
		String path = "";
		// The dialog offers only the .xls filter and proposes file_name plus that filter's suffix
		// in the current directory.
		if (outputPath == null) {
			chooser = new JFileChooser();
			chooser.resetChoosableFileFilters();
			FileExtensionFilter xlsFilter = new FileExtensionFilter(".xls", "Microsoft Excel Workbook (*.xls)");
			chooser.addChoosableFileFilter(xlsFilter);
			chooser.setFileFilter(xlsFilter);
			chooser.setDialogTitle("Save Result Excel");
			chooser.setApproveButtonText("Save");
			chooser.setApproveButtonToolTipText("Save Excel");
			chooser.setApproveButtonMnemonic('s');
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.rescanCurrentDirectory();
			String ext = ((FileExtensionFilter) chooser.getFileFilter()).getSuffix();
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), file_name + ext));
			status = chooser.showSaveDialog(context.viewer.frame);
		}

		// Continues with an explicit path, or when the user approved the dialog; a cancelled
		// dialog skips straight to the finishing debug log.
		if (outputPath != null || status == JFileChooser.APPROVE_OPTION) {
			File setfile = null;
			String ext = "";
			if (outputPath == null) {
				// Declining the overwrite prompt returns at once, so neither the workbook nor the
				// finishing debug log is written.
				if (!context.confirmOverwrite(chooser))
					return;
				setfile = chooser.getSelectedFile();
				// If the chosen filter is not a FileExtensionFilter, .xls is used as the
				// extension.
				ext = (chooser.getFileFilter() instanceof FileExtensionFilter) ? ((FileExtensionFilter) chooser.getFileFilter()).getSuffix() : ".xls";
			} else {
				setfile = new File(outputPath);
				ext = ".xls";
			}
			// A suffix equal to ext is cut off so that fpath + ext does not repeat it: report.xls
			// becomes report and the builder gets report.xls. Any other suffix stays, so data.csv
			// is written as data.csv.xls.
			String fpath = setfile.getPath();
			if (fpath.lastIndexOf(".") != -1 && (fpath.substring(fpath.lastIndexOf("."), fpath.length())).equals(ext))
				fpath = fpath.substring(0, fpath.lastIndexOf("."));
			else if (fpath.lastIndexOf(".") != -1 && (fpath.substring(fpath.lastIndexOf("."), fpath.length())).equals(".xls"))
				ext = ".xls";
			try {
				// Scale 1.0 is passed to every drawPage call below, so pages are drawn at their
				// natural size.
				context.scale = 1.0;
				// Throwaway 10x10 image: the builder receives it, and its own graphics take the
				// drawing of pages before fromPage.
				Image canvas = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
				Image origin = null;
				// ReportBuilder takes orientation, paper size, the clip size, page size and offset, the
				// export type and the four margins, in that order.
				ReportBuilder builder = new ReportBuilder(fpath + ext,canvas ,context.viewer.sheetName, XlsxExportJob.getExportFlag(context) , context.report.getPageSetup().getOrientation(), context.report.getPageSetup().getPaperSize(), (int) context.clipWidth, (int) context.clipHeight, (int) context.pageWidth, (int) context.pageHeight, (int) context.offsetX, (int) context.offsetY, context.exportName, context.offsetX, context.offsetY, context.pageWidth - context.offsetX - context.clipWidth, context.pageHeight - context.offsetY - context.clipHeight);
				String pauseXPath = "";
				int pagesPerSheet = context.viewer.excelSheetPerPageCount;
				boolean sheetPerReport = context.viewer.excelSheetPerReport;
				boolean sheetPerMasterPage = context.viewer.excelSheetPerMasterPage;
				boolean sheetPerPage = context.viewer.excelSheetPerPage;
				// Index of the current sub-report sheet in the URF document, advanced when the
				// next page reaches the end of that sheet's page range.
				int urf_sub = 0;


                boolean isPageBreak=false;

				// Sheet modes take precedence report, then master page, then page: with all three
				// flags set only sheetPerReport stays true.
				if (sheetPerMasterPage) sheetPerPage = false;

				if (sheetPerReport) {
					sheetPerMasterPage = false;
					sheetPerPage = false;
				}

				// Starts empty and is handed to collectXPositions, which returns the list used
				// from then on.
				int pauseList[] = new int[0];
				String[] pauseList2 = null;
				// Index of the next master page set to open; set 0 is the sheet created before the
				// loop, so counting starts at 1.
				int sheetCount = 1;
				int masterPageCount = 0;

				// masterPageCount stays 0 except in non-URF master page mode.
				if (sheetPerMasterPage && !context.viewer.isURF) {
					// extraRows holds the starting page number of each master page set, as the
					// page loop parses them with Integer.parseInt.
					masterPageCount = context.report.extraRows.size(); // 마스터페이지가 하나면 한장의 시트로, 아니면 페이지셑당 하나의 시트로
				}
				ArrayList columnEdges = null;
				String baseSheetName = "";
				// One running layout for the first sheet: its column positions come from pauseList
				// before any page is drawn.
				if (sheetPerPage == false && sheetPerMasterPage == false) {

					// Only sub-report 0's pause list is read here; later sub-reports load theirs
					// when their sheet begins in the page loop.
					if (context.viewer.isURF && sheetPerReport == true && context.viewer.document.hasSheets()) { // 보고서별 시트나누기
						pauseList = context.viewer.document.getPauseList(0);
						context.viewer.document.prepare();
						baseSheetName = context.viewer.document.getSheetName();
						if (baseSheetName == null || baseSheetName.equals(""))
							baseSheetName = context.viewer.sheetName.equals("") ? "QuadeBex" : context.viewer.sheetName;
						columnEdges = UniqueSorter.uniqueSorted(pauseList);
					} else {
						if (context.viewer.isURF) {
							pauseList = context.viewer.document.getPauseList(-1);
							context.viewer.document.prepare();
							baseSheetName = context.viewer.document.getSheetName();
						} else {
							// The four NO export names collect positions with page argument 1 and
							// collect them again for each later page in the loop; all other names
							// pass -1 once.
							if (context.exportName.equalsIgnoreCase("Excel_NO") || context.exportName.equalsIgnoreCase("Excel_NO_FOR") || context.exportName.equalsIgnoreCase("EXCEL_NO_OMIT") || context.exportName.equalsIgnoreCase("EXCEL_NO_OMIT_FOR"))
								pauseList = context.report.getRepository().collectXPositions(context.report, 1, 0, pauseList);
							else	// pause ubi 등(EXCEL)
								pauseList = context.report.getRepository().collectXPositions(context.report, -1, 0, pauseList);
							baseSheetName = context.report.getRepository().getValue(context.report, context.report.getSize().getText());
						}
						columnEdges = UniqueSorter.uniqueSorted(pauseList);
					}
				} else {
					// Per-page and per-master-page sheets start with an empty column list.
					columnEdges = new ArrayList();
					if (context.viewer.isURF)
						context.viewer.document.prepare();
					if (context.viewer.isURF)
						baseSheetName = context.viewer.document.getSheetName();
					else
						baseSheetName = context.report.getRepository().getValue(context.report, context.report.getSize().getText());
					// A non-empty master page name replaces the base name: the URF outline title
					// at 1, otherwise the first extraColumns entry evaluated by the repository.
					if (sheetPerMasterPage) {
						String masterPageName = "";
						if (context.viewer.isURF)
							masterPageName = context.viewer.document.getOutlineTitle(1);
						else
							masterPageName = context.report.getRepository().getValue(context.report, context.report.extraColumns.get(0).toString());
						if (!masterPageName.equals(""))
							baseSheetName = masterPageName;
					}
				}
				// From here all drawing targets whatever graphics the context holds, and each
				// createPageAt replaces them with the new sheet's graphics.
				XlsxExportJob.setGraphics(context, builder.createPage(baseSheetName, columnEdges)); // new page 를 지정한다
				// page counts exported pages for the sheet-splitting rules, realCount numbers
				// sheets within one sub-report, and exportedPages is the count sent to the socket.
				int page = 0;
				int realCount = 1;
				int exportedPages = 0;

				// Starts at page 1 even when fromPage is later, so the report is drawn page by
				// page in order up to toPage.
				for (int index = 1; index <= context.toPage; index++) {
					if (!context.viewer.isURF) {
						// Each non-URF page gets a fresh style table, and the report's scale field
						// is set to the page index, not to a zoom factor.
						context.report.styles = new Hashtable();
						context.report.scale = index;
					}
					if (index < context.fromPage) {
						// Pages before the range are drawn onto the scratch canvas graphics with
						// the flag false, not onto the sheet graphics held by the context.
						if (!context.viewer.isURF)
							context.report.getRepository().drawPage(context.report, (Graphics2D) canvas.getGraphics(), 0, false, context.scale, 0, 0);
					} else {
						if (context.viewer.isStreaming) {
							// Polls every 10 ms with no time limit until the streamed page is
							// ready; an interrupt ends the export through the outer catch.
							while (true) {
								if (context.viewer.outlineItems.isPageReady(index)) break;
								Thread.sleep(10);
							}
						}

						// For pages 3 to 7 this gives 5, the number shown in the progress log.
						int totalPages = context.toPage - context.fromPage + 1;
						if (context.viewer.isDebug) {
							if ("".equals(context.viewer.logId)) {
								System.out.println("Exporting  : Page " + index + " / " + totalPages);
							} else {
								// With a log id, page progress is logged only when the viewer is
								// watermarked.
								if (context.viewer.isWatermarked) {
									logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append("[I]" + context.viewer.logPrefix + "[MAKE XLS] > PAGE : " + index + " / " + totalPages);
									AppLog.log(logBuffer);
									logBuffer.setLength(0);
								}
							}
						}

						// The page number is set on the current graphics before any drawing for
						// this page.
						builder.setPageNumber(XlsxExportJob.getGraphics(context));

						if (context.viewer.isURF) {
							if (context.viewer.document != null) context.viewer.document.drawPage(XlsxExportJob.getGraphics(context), context.scale, index);
						} else {
							// The loader is drawn first, sharing this page's index and style
							// table, and its MP band order is reset to 0 afterwards; the main
							// report is then drawn onto the same graphics.
							if (context.viewer.currentLoader != null) {
							    context.viewer.currentLoader.getRepository().resetDrawing(context.viewer.currentLoader);
								context.viewer.currentLoader.scale = index;
								context.viewer.currentLoader.styles = context.report.styles;
								context.viewer.currentLoader.getRepository().drawPage(context.viewer.currentLoader, XlsxExportJob.getGraphics(context), 0, true, context.scale, 0, 0);
								context.viewer.currentLoader.getRepository().getBandByName("MP").setOrder(0);
							}
							context.report.getRepository().drawPage(context.report, XlsxExportJob.getGraphics(context), 0, true, context.scale, 0, 0);
						}

                        // Called after both drawings, so the builder takes the whole page.
                        builder.drawPage2(XlsxExportJob.getGraphics(context));


						// Streaming viewers are told after each page, with a 3 ms pause.
						if (context.viewer.isStreaming) {
							context.viewer.notifyPageExported(index);
							Thread.sleep(3);
						}

                        // Failures while opening a new sheet are logged here and the loop goes on;
                        // the page is still counted in exportedPages.
                        try{
                            if (sheetPerMasterPage) {
                                page++;
                                isPageBreak = false;
                                if (!context.viewer.isURF) {
                                    // A new sheet opens when the next page starts the master page
                                    // set at sheetCount. With extraRows 1, 4 and 9, sheets open
                                    // after pages 3 and 8; then sheetCount reaches 3 and no more
                                    // checks pass.
                                    if (masterPageCount > 1 && sheetCount < masterPageCount
                                            && (index + 1) == Integer.parseInt(context.report.extraRows.get(sheetCount).toString())) {
                                        // 현재페이지의 동일한페이지셋중 next Page 가 존재한다면
                                        isPageBreak = true;
                                    }
                                } else {
                                    // URF asks the document whether the next page opens a sheet;
                                    // after the last page nothing is asked.
                                    if (index < context.toPage)
                                        isPageBreak = context.viewer.document.isSheetBreak(index + 1);
                                }

                                if (isPageBreak) {
                                    // 페이지 지정
                                    columnEdges = new ArrayList();
                                    if (context.viewer.isURF) baseSheetName = context.viewer.document.getOutlineTitle(index + 1);
                                    else baseSheetName = context.report.getRepository().getValue(context.report, context.report.extraColumns.get(sheetCount).toString());
                                    // The sheet is placed at position sheetCount, which counts the
                                    // sets opened so far.
                                    XlsxExportJob.setGraphics(context, builder.createPageAt(sheetCount,baseSheetName , columnEdges)); // new page 를 지정한다

                                    // 페이지 셑의 현재 페이지 카운트
                                    sheetCount++;
                                }
                            } else if (sheetPerPage) { //page 별 시트 나누기
                                // No new sheet after the last page or when a single page is
                                // exported.
                                if (context.fromPage != context.toPage && index != context.toPage) {
                                    if (context.viewer.isURF && context.viewer.document.hasSheets()) {
                                        // getSheetStart plus getSheetSize is the first page past
                                        // the current sub-report: start 1 and size 3 give 4, so
                                        // after page 3 the next sub-report's name is taken and
                                        // numbering restarts at 1.
                                        if (index + 1 >= context.viewer.document.getSheetStart(urf_sub) + context.viewer.document.getSheetSize(urf_sub)) {
                                            urf_sub++;
                                            baseSheetName = context.viewer.document.getSheetNameAt(urf_sub);
                                            realCount = 1;
                                        } else
                                            realCount++;
                                    } else
                                        realCount++;

                                    columnEdges = new ArrayList();
                                    String sheetName = "";
                                    // Sheets are named baseSheetName + realCount, for example
                                    // "Sales1" and "Sales2". With an empty baseSheetName, the fixed
                                    // prefix plus the page index is used.
                                    if (baseSheetName != null && !baseSheetName.equals("")) sheetName = baseSheetName + "" + realCount;
                                    else sheetName = "QuadeBex" + index;
                                    XlsxExportJob.setGraphics(context, builder.createPageAt(index,sheetName , columnEdges)); // new page 를 지정한다
                                    page++;
                                }
                            } else if (context.viewer.isURF && sheetPerReport && context.viewer.document.hasSheets()) {
                                // Per-report URF export opens a sheet only where the next page
                                // leaves the current sub-report, and it loads that sub-report's
                                // pause list for the new sheet's columns.
                                if (context.fromPage != context.toPage && index != context.toPage) {
                                    if (index + 1 >= context.viewer.document.getSheetStart(urf_sub) + context.viewer.document.getSheetSize(urf_sub)) {
                                        urf_sub++;
                                        String sheetName = context.viewer.document.getSheetNameAt(urf_sub);
                                        // A non-empty sub-report name replaces baseSheetName.
                                        // Otherwise the sheet is named baseSheetName + urf_sub and
                                        // baseSheetName is kept.
                                        if (sheetName != null && !sheetName.equals(""))
                                            baseSheetName = sheetName;
                                        else
                                            sheetName = baseSheetName + urf_sub;
                                        realCount = 1;
                                        // 해당페이지에 대한 카운트셑을 가져온다
                                        pauseList = context.viewer.document.getPauseList(urf_sub);
                                        // pauseList 를 처리한다..
                                        columnEdges = UniqueSorter.uniqueSorted(pauseList);
                                        XlsxExportJob.setGraphics(context, builder.createPageAt(index,sheetName , columnEdges)); // new page 를 지정한다
                                        page++;
                                    } else {
                                        realCount++;
                                    }
                                }
                            } else {
                                // page is counted before the test, so with 3 pages per sheet the
                                // third page already gives 3 % 3 == 0.
                                page++;
                                if (context.fromPage != context.toPage && index != context.toPage) {
                                    // The NO export names open a sheet after every page, with
                                    // columns collected for the next page.
                                    if (context.exportName.equalsIgnoreCase("Excel_NO") || context.exportName.equalsIgnoreCase("Excel_NO_FOR") || context.exportName.equalsIgnoreCase("EXCEL_NO_OMIT") || context.exportName.equalsIgnoreCase("EXCEL_NO_OMIT_FOR")) {
                                        pauseList = context.report.getRepository().collectXPositions(context.report, index + 1, 0, pauseList);
                                        columnEdges = UniqueSorter.uniqueSorted(pauseList);
                                        XlsxExportJob.setGraphics(context, builder.createPageAt(index,baseSheetName , columnEdges)); // new page 를 지정한다
                                    } else {
                                        // For other types a sheet is added every pagesPerSheet
                                        // pages. For example, with 3, sheets are added after pages
                                        // 3 and 6, at positions 3/3 = 1 and 6/3 = 2.
                                        if (page > 0 && page % pagesPerSheet == 0) {
                                            // If pagesPerSheet is 0, the modulo throws
                                            // ArithmeticException, which the catch below logs for
                                            // every page.
                                            XlsxExportJob.setGraphics(context, builder.createPageAt(page / pagesPerSheet,baseSheetName , columnEdges)); // new page 를 지정한다
                                        }
                                    }
                                }
                            }
                        }catch (Exception extra) {
                            if ("".equals(context.viewer.logId)){
                                AppLog.error("ExportExcel : " + extra.getMessage());
                            }else{
                                logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append("[E]" + context.viewer.logPrefix + "[MAKE XLS] > EXCEPTION : "
                                        + extra.getMessage());
                                AppLog.log(logBuffer);
                                logBuffer.setLength(0);
                            }
                        }
                        // Counts each page in the range, including pages whose sheet handling
                        // failed.
                        exportedPages++;
					}

					// After each page from fromPage on, the text ^page# plus the exported page
					// count is sent as UTF-8 and flushed.
					if (context.viewer.socketOutput != null && index >= context.fromPage) {
						// 소켓으로 출력된 페이지 수를 보낸다.
						context.viewer.socketOutput.write(("^page#" + exportedPages).getBytes("UTF-8"));
						context.viewer.socketOutput.flush();
					}
				}

				// Written once, after the last page, with the graphics of the last sheet.
				builder.writeDocument(XlsxExportJob.getGraphics(context));


			} catch (Exception e) {
				// The error is logged without a log id through AppLog.error, with one through
				// AppLog.log, and then rethrown, so the finishing debug log is skipped.
				if ("".equals(context.viewer.logId)) {
					AppLog.error("ExportExcel : " + e.getMessage());
				} else {
					logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append("[E]" + context.viewer.logPrefix + "[MAKE XLS] > EXCEPTION : " + e.getMessage());
					AppLog.log(logBuffer);
					logBuffer.setLength(0);
				}
				throw e;
			}
		}
		// Reached after a finished export and after a cancelled dialog, but not when the overwrite
		// prompt was declined.
		if (context.viewer.isDebug) {
			if ("".equals(context.viewer.logId)) {
				System.out.println("Excel Exporting finished..");
			} else {
				endTime = System.currentTimeMillis();
				logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append("[I]" + context.viewer.logPrefix + "[MAKE XLS] > TIME : " + (endTime - startTime) + " ms").append(lineSeparator);
				logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append("[I]" + context.viewer.logPrefix + "[MAKE XLS] > END");
				AppLog.log(logBuffer);
				logBuffer.setLength(0);
			}
		}
	}
}
