package com.quadebex.viewer.report.preview;

import com.quadebex.common.util.StringTokenizer;
import com.quadebex.viewer.report.export.urf.UbiDocument;
import report.component.BlobImageLoader;
import report.export.ExportManager;
import app.html.HtmlTableConverter;
import app.htmltext.FontFallback;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import app.log.AppLog;
import app.log.SqlFormatConstants;
import app.report.model.PageSetup;
import talrifen.TalrifenReportBuilder;
import app.render.ReportForm;

/**
 * URF 기본 Viewer
 */
public class UbiViewer implements SqlFormatConstants {
	public String fileURL;

	public String servletURL2;

	public String jrfFileDir;
	public String jrfFileName;
	public String dataSource;

	public String exectype;

	public String arg;
	public int scalePercent = 100;

	public boolean isMultiReport = false;
	public boolean changed = false;
	public int multiCount = 1;

	public boolean isMultiReportPaging = true;

	public String rgbColor = "255,255,255";
	public String lastJrfFileName = "";

	public boolean isLocalData = false;

	public String clientType = "";

	public boolean isRuntimeReport = false;
	public String runtimeReportSrc = "";
	public String datasetInfos = "";
	/**
	 * Each entry is a String[4] taken from one datasetInfos record.
	 */
	public ArrayList pageList = null;

	public String serviceApiUrl = "";
	public ArrayList imageList = null;

	public ArrayList resultList = null;

	public String delimiter = "^t";

	public ReportForm reportForm;

	private PageSetup basePageSetup;

	public ReportForm currentLoader;

	/**
	 * One cached form per report in the multi path, indexed like the loop counter.
	 */
	public ReportForm[] loaders;

	private int currentIndex;

	private String execText = "";

	public Hashtable cacheTable = null;

	private boolean initialized = false;

	public String exportFileName = null;
	public String exportType = "";
	public boolean exportAsOrgImage = false;

	public int exportPageFrom = 0;

	public Hashtable argTable = null;

	public boolean useFormReader = false;

	public String groupCode = "";

	public boolean isURF = false;
	public UbiDocument document = null;
	public boolean isDebug = false;

	public boolean fontRevision = true;

	private String errorMessage = "";

	private int totalPages = 0;

	public String serviceId = "";

	public boolean isUrfPreview = false;

	public int excelPrintfitHeight = 0;

	public boolean excelSheetPerReport = false;

	public boolean excelSheetPerMasterPage = false;

	public boolean excelSheetPerPage = false;

	public boolean isStreaming = false;

	public String drmBarcodeType = "";

	public FontFallback printOptions = new FontFallback();

	public boolean isCached = false;

	public final String lineSeparator = System.getProperty("line.separator");

	public String logId = "";
	public String logPrefix = "";

	/* ******************************************************
	* 문서 생성 1
	* ******************************************************/
	public final boolean loadReport()  {
		// Builds the report from the current settings, with streaming, document or file output
		// depending on the load type and client type. Returns false on failure. errorMessage then
		// may hold an "ER" code, but not every failure sets one.
		StringBuffer buffer = new StringBuffer();

		if (isDebug) {
			if ("".equals(logId)) {
				System.out.println("Start Report..");
				Date strTime = new java.util.Date();
				System.out.println("1:" + strTime);
			} else {
				buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > START");
				AppLog.log(buffer);
				buffer.setLength(0);
			}
		}

		errorMessage = "";

		changed = false;

		basePageSetup = null;

		currentLoader = getCurrentLoader();

		/***********************************************************************
		 * Runtime데이터 구조 확인
		 **********************************************************************/
		if(!isRuntimeReport) {
			pageList = null;
			if(datasetInfos != null && !datasetInfos.equals("")) {
				pageList = new ArrayList();
				String[] tempList = null;
				String[] rowPerTemp = null;
				int i=0, j=0;
				// datasetInfos holds records separated by char 28, each with fields separated by
				// char 29. Only non-empty records with exactly 4 fields go into pageList; others
				// are dropped silently. Neither char is a regex metacharacter, so split treats
				// them literally.
				char flag01 = 28;
				char flag02 = 29;
				String[] ret = null;
	
				try {
					tempList = datasetInfos.split("" + flag01);
					for(i=0; i<tempList.length; i++) {
						if(!tempList[i].equals("")) {
							rowPerTemp =  tempList[i].split("" + flag02);
							if(rowPerTemp.length == 4) {
								ret = new String[4];
								ret[0] = rowPerTemp[0];
								ret[1] = rowPerTemp[1];
								ret[2] = rowPerTemp[2];
								ret[3] = rowPerTemp[3];	
								pageList.add(ret);
							}
						}
					}	
				} catch (Exception e) {
					if ("".equals(logId)) {
						e.printStackTrace();
					} else {
						errorMessage = "ER0814#Error extracting information of dataset";
						buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
						AppLog.log(buffer);
						buffer.setLength(0);
						errorMessage = "";
					}
				}
			}
	
			setupDataSource(this.dataSource);
	
			if(isURF && (this.jrfFileName.substring(this.jrfFileName.length() - 4).compareToIgnoreCase(".jrf") == 0 || this.jrfFileName.substring(this.jrfFileName.length() - 4).compareToIgnoreCase(".jef") == 0)) {
				// A single .jrf/.jef name with no comma and no multi flag is turned into a URF
				// preview. It is run as a one-item multi report, and isURF is cleared. This needs
				// jrfFileName to have at least 4 characters, or substring throws.
				if(this.jrfFileName.indexOf(",") < 0 && !isMultiReport) {
					this.isURF = false;
					this.isUrfPreview = true;
					this.isMultiReport = true;
				} else {
					this.isUrfPreview = false;
				}
			} else {
				this.isUrfPreview = false;
			}
	
			int loadType = getLoadType(jrfFileName);
			// isURF stays false until a URF document is produced (line 497) or a file is loaded
			// (line 707).
			this.isURF = false;
	
			// Any exectype other than TYPE3 to TYPE6 becomes TYPE2. exectype must not be null.
			if ((!exectype.equals("TYPE3")) && (!exectype.equals("TYPE5")) && (!exectype.equals("TYPE4")) && (!exectype.equals("TYPE6"))) {
				exectype = "TYPE2";
			}
	
			// Only loadType 0 with isMultiReport becomes multi-report type 3; every other
			// combination clears isMultiReport. So in multi mode loadType is always 3, and the
			// branches that read listFile are never reached while listFile is null.
			if ((loadType == 0) && (isMultiReport)) {
				loadType = 3;
			} else {
				isMultiReport = false;
			}
	
			String formSrc = null;
	
			if (!"".equals(logId) && isDebug) {
				buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > LOAD_TYPE : " + loadType).append(lineSeparator);
				buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > IS_URF_PREVIEW : " + isUrfPreview);
				AppLog.log(buffer);
				buffer.setLength(0);
			} else if (isDebug){
				System.out.println("[I]" + logPrefix + "[LOAD REPORT] > LOAD_TYPE : " + loadType);
				System.out.println("[I]" + logPrefix + "[LOAD REPORT] > IS_URF_PREVIEW : " + isUrfPreview);
			}
	
			if ((loadType == 3) || (loadType == 4) || isUrfPreview) {
				ArrayList listFile = null;
				String jrfName = "";
	
				StringTokenizer stn = new StringTokenizer(dataSource, "#");
	
				// groupCode is set to the whole data source only when it has no '#' separator.
				if (stn.countTokens() == 1) {
					groupCode = dataSource;
				}
	
				Hashtable ht_exportFileName = parseDataSource(dataSource);
	
				argTable = parseArguments(arg);
	
				UbiDocument documentTemp = null;
	
				int pageCount = 1;
	
				int multicount = 0;
	
				String fileNameTemp = null;
				String jrfFileNameTemp = null;
				ReportForm reportFormTemp = null;
				boolean isLoaderCloned = false;
	
				// In multi mode the count comes from multiCount and there is no file or image
				// list.
				if (!isMultiReport) {
					listFile = getFileList(this.jrfFileName);
					imageList = getImageList(this.serviceApiUrl);
					multicount = listFile.size();
				} else {
					multicount = this.multiCount;
					listFile = null;
					imageList = null;
				}
	
				fileNameTemp = this.exportFileName;
	
				jrfFileNameTemp = this.jrfFileName;
	
				reportForm = new ReportForm(this);
	
				reportFormTemp = this.reportForm;
	
				// The loaders cache is kept while jrfFileName equals the name from the last call.
				// In that case each form is cloned from loaders[j] instead of being read again.
				// The key is taken before line 289 replaces jrfFileName with the first list entry.
				if(!lastJrfFileName.equals(this.jrfFileName)) {
					loaders = new ReportForm[multicount];
				} else {
					isLoaderCloned = true;
				}
	
				lastJrfFileName = this.jrfFileName;
	
				int pageCountTemp = 0;
	
				for (int j = 0; j < multicount; j++) {
					if ((j == 0) && (!this.isMultiReport)) {
						this.jrfFileName = (String) listFile.get(j);
					}
	
					if ((loadType != 3) && !isUrfPreview) {
						this.exportFileName = (jrfFileDir + listFile.get(j).toString().trim());
	
						if (j == 0) { //웹뷰어 멀티
							documentTemp = new UbiDocument(this.exportFileName);
							documentTemp.open();
						} else {
							documentTemp.addFile(this.exportFileName);
						}
					} else {
						/*********************************************************************** 
						 * ReportForm 생성
						 **********************************************************************/
						ReportForm formTemp = null;
						this.prepareReport(j, true);
						
						if (isLoaderCloned) {
							formTemp = (ReportForm) this.loaders[j].clone();
						} else {
							if (!isMultiReport) {
								jrfName = listFile.get(j).toString().trim();
							} else {
								jrfName = jrfFileName;
							}
	
							try {
								if (this.useFormReader) {
									formTemp = readReportForm(jrfName);
								} else {
									formTemp = createReportForm(jrfName);
								}
							} catch (Exception e) {
								if ("".equals(errorMessage)) {
									errorMessage = "ER0806#An unknown error occurred while creating ReportForm";
								}
								if ("".equals(logId)) {
									AppLog.error("[Make ReportForm Error] : " + e.getMessage());
								} else {
									buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
									AppLog.log(buffer);
									buffer.setLength(0);
								}
							}
	
							// errorMessage was cleared at the start, so any message set since
							// then, including one from prepareReport, stops the load.
							if (!"".equals(errorMessage)) {
								return false;
							}
	
							// The cache gets a clone, so the binding below works on formTemp and
							// not on the cached entry.
							this.loaders[j] = (ReportForm) formTemp.clone();
						}
	
						// This is reached when the reader returns null without throwing.
						if (formTemp == null) {
							errorMessage = "ER0807#ReportForm is null [" + jrfName + "," + j + "]";
							if ("".equals(logId)) {
								AppLog.error(errorMessage);
							} else {
								buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > " + errorMessage);
								AppLog.log(buffer);
								buffer.setLength(0);
							}
	
							if (!"".equals(logId) && isDebug) {
								buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
								AppLog.log(buffer);
								buffer.setLength(0);
							}
	
							return false;
						}
	
						if (isLocalData) {
							if ((this.servletURL2 != null) && (!this.servletURL2.equals(""))) {
								// "LDfile" or "LRfile" selects local blob data. substring(7) drops
								// the 6-character prefix and the one character after it. For
								// example, "LDfile:x" gives "x". Values are applied from the
								// parsed data source first, then from the loaded table.
								if ((this.servletURL2.length() > 6) && ((this.servletURL2.substring(0, 6).equalsIgnoreCase("LDfile")) || (this.servletURL2.substring(0, 6).equalsIgnoreCase("LRfile")))) {
									boolean isBlobLoaderLocal = false;
	
									if (this.servletURL2.substring(0, 6).equalsIgnoreCase("LDfile")) {
										isBlobLoaderLocal = true;
									}
									this.applyValues(formTemp.getElements(), ht_exportFileName);
	
									this.applyValues(formTemp.getVariables(), ht_exportFileName);
	
									ht_exportFileName = new BlobImageLoader().load(this, this.servletURL2.substring(7), isBlobLoaderLocal);
	
									this.applyLocalValues(formTemp.getElements(), ht_exportFileName);
	
									this.applyLocalValues(formTemp.getVariables(), ht_exportFileName);
								} else if (this.servletURL2.equalsIgnoreCase("array")) {
								} else if (this.servletURL2.equalsIgnoreCase("vector")) {
									this.bindVector(this.cacheTable);
								}
							} else {
								ht_exportFileName = new BlobImageLoader().load(this, this.dataSource);
	
								this.bindDataSource(formTemp, formTemp.getElements(), ht_exportFileName);
	
								this.bindDataSource(formTemp, formTemp.getVariables(), ht_exportFileName);
							}
						} else {
							this.applyValues(formTemp.getElements(), ht_exportFileName);
	
							this.applyValues(formTemp.getVariables(), ht_exportFileName);
						}
	
						if (argTable != null) {
							this.bindArguments(formTemp, formTemp.getValues(), argTable);
						}
	
						formTemp.viewer = this;
	
						if (formTemp.getValues()  == null) {
							formTemp = null;
							reportFormTemp = null;
							if (!"".equals(logId) && (isDebug)) {
								errorMessage = "ER0808#Invalid ReportForm [Arginfo not exist] [" + jrfName + "," + j + "]";
								buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > " + errorMessage);
								AppLog.log(buffer);
								buffer.setLength(0);
							}
							return false;
						}
	
						// jrfFileName follows the file being rendered. It is reset from
						// jrfFileNameTemp before a successful return.
						if (!"".equals(jrfName)) {
							this.jrfFileName = jrfName;
						}
	
						/***********************************************************************
						 * 렌더링 처리
						 **********************************************************************/
						// 렌더링 
						this.reportForm = formTemp;
			
						ExportManager export = new ExportManager(this, null);
			
						// 스트리밍
						if (isStreaming) {
							// The first form's page setup becomes the base. changed turns true
							// once any later form's basic page setup differs, and it stays true
							// for the rest of this load.
							if(this.basePageSetup == null) {
								this.basePageSetup = (PageSetup)((PageSetup)this.reportForm.getToString().clone()); 
							} else { 
								if(!changed) {
									changed = !this.reportForm.getToString().equalsBasic(this.basePageSetup);
								}
							}
							
							try {
								// pageCountTemp carries the running page total from form to form,
								// so each exportPage call continues the numbering.
								pageCountTemp = export.exportPage(this.reportForm, j, multicount, pageCountTemp);
							} catch (Exception e) {
								return false;
							}
			
							totalPages = pageCountTemp;
						} else {
							try{
								export.beginPage(j); //진행률
			
								// 현재 프린트 버퍼로 UbiDocument객체를 생성하여 Export클래스로 넘겨준다.
								if(j == 0){
									// The first form creates the document and later forms append
									// to it. totalPages is the page count of the combined document
									// so far.
									documentTemp = export.createDocument(formTemp);
									documentTemp.prepare();
									totalPages = documentTemp.getPageCount();
								} else {
									documentTemp.append(export.createDocument(formTemp)); //진행률
									totalPages = documentTemp.getPageCount();
								}
							} catch(Exception e) {
								return false;
							}
						}
			
						this.reportForm = reportFormTemp;
			
						// 오류 처리 
						errorMessage = export.getErrorMessage();
			
						this.afterRender();
			
						formSrc = null;
						formTemp = null;
			
						export = null;
					}
				}
	
				// Streaming has already emitted its pages, so it returns before the document, file
				// name and jrfFileName are restored.
				if (isStreaming) {
					return true;
				}
	
				this.exportFileName = fileNameTemp;
	
				if (documentTemp != null) {
					if (this.document != null) {
						this.document = null;
					}
					this.document = documentTemp;
					this.document.setCached(this.isCached);
					this.document.setPrintOptions(this.printOptions);
					this.document.setViewer(this);
					if (isUrfPreview) {
						this.document.sortRepeatPages();
					}
				}
	
				formSrc = null;
				reportFormTemp = null;
				
				isURF = true;
	
				this.document.setFileName(this.exportFileName);
				this.document.setFontRevision(this.fontRevision);
				this.document.setServiceId(this.serviceId);

				String type = exportType.toUpperCase();
	
				if (type.indexOf("URF") > -1) {
					if (exportFileName.indexOf('.') < 0) {
						exportFileName = exportFileName + ".urf";
					}
					this.document.setFileName(exportFileName);
	
					boolean isI = true;
					boolean isG = false;
					boolean isP = false;
					boolean isA = false;
	
					// The flags come from letters in the upper-cased export type. An 'I' clears
					// optionNoI, which is otherwise true. For "URFMARKANY", 'A' sets isA, no 'I'
					// or 'G' is present, and line 532 forces isP.
					if (type.indexOf('I') > -1) {
						isI = false;
					}
	
					if (type.indexOf('P') > -1) {
						isP = true;
					}
	
					if (type.indexOf('A') > -1) {
						isA = true;
					}
	
					if (type.indexOf('G') > -1) {
						isG = true;
					}
	
					if(exportType.compareToIgnoreCase("URFMARKANY")==0) {
						isP = true;
					}
	
					this.document.optionNoI = isI;
	
					this.document.optionP = isP;
	
					this.document.optionA = isA;
	
					this.document.optionG = isG;
	
					try {
						this.document.close();
					} catch (Exception  e) {
						errorMessage = "ER0812#Error closing document";
						if (isDebug) {
							if ("".equals(logId)) {
								System.out.println("loadReport Error : " + errorMessage  + " - " + e.getMessage());
								e.printStackTrace();
							} else {
								buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E][LOAD REPORT] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
								AppLog.log(buffer);
								buffer.setLength(0);
							}
						}
	
						if (!"".equals(logId) && isDebug) {
							buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
							AppLog.log(buffer);
							buffer.setLength(0);
						}
	
						return false;
					}
	
					if (exportType.compareToIgnoreCase("URFMARKANY") == 0) {
						if (isDebug) {
							if ("".equals(logId)){
								System.out.println("Make Makrany Urf");
							} else {
								buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > MAKE MARKANY URF");
								AppLog.log(buffer);
								buffer.setLength(0);
							}
						}
	
						FileInputStream fis = null;
						FileOutputStream fos = null;
						File base = null;
						int len = 0;
						String fn = null;
						String fnExt = ".urf";
	
						base = new File(this.exportFileName);
						fn = base.getPath();
	
						if ((fn.lastIndexOf(".") != -1) && (fn.substring(fn.lastIndexOf("."), fn.length()).equals(fnExt))) {
							fn = fn.substring(0, fn.lastIndexOf("."));
						} else if ((fn.lastIndexOf(".") != -1) && (fn.substring(fn.lastIndexOf("."), fn.length()).equals(".urf"))) {
							fnExt = ".urf";
						}
	
						try {
							int pageTot = this.totalPages;
							
							fos = new FileOutputStream(base);
							// The combined file is a page count, then for each page its byte
							// length and its bytes. Each page is read from a file named fn + "_" +
							// page + ".urf" and deleted once copied. For example, "out.urf" with 2
							// pages reads "out_1.urf" and "out_2.urf".
							fos.write(this.intToBytes(pageTot));
	
							String tmpname = null;
							File tempFile = null;
							for (int j = 1; j <= pageTot; j++) {
								tmpname = fn + "_" + j + fnExt;
								tempFile = new File(tmpname);
								fos.write(this.intToBytes((int)tempFile.length()));
	
								fis = new FileInputStream(tempFile);
								byte[] b = new byte[10240];
								while ((len = fis.read(b, 0, 10240)) != -1) {
									fos.write(b, 0, len);
								}
								fis.close();
								tempFile.delete();
								fis = null;
								tmpname = null;
								tempFile = null;
							}
						} catch (Exception e) {
							// The partly written combined file is removed so that no truncated
							// output is left behind.
							base.delete();
							base = null;
	
							errorMessage = "ER0813#Error making urf for markany";
							if (isDebug) {
								if ("".equals(logId)) {
									System.out.println(errorMessage  + " - " + e.getMessage());
									e.printStackTrace();
								} else {
									buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
									AppLog.log(buffer);
									buffer.setLength(0);
								}
							}
							
	
							if (!"".equals(logId) && isDebug) {
								buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
								AppLog.log(buffer);
								buffer.setLength(0);
							}
	
							return false;
						} finally {
							if (fos != null) {
								try {
									fos.close();
								} catch (Exception ex) {}
							}
							base = null;
							fos = null;
						}
					}
	
					// The export name is cleared after a URF export, so the next call does not
					// reuse it.
					this.exportFileName = null;
	
					this.jrfFileName = jrfFileNameTemp;
	
					if (!"".equals(logId) && isDebug) {
						buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
						AppLog.log(buffer);
						buffer.setLength(0);
					}
	
					return true;
				}
	
				try {
					this.createFile();
				} catch (Exception e) {
					if ("".equals(errorMessage)) {
						errorMessage = "ER0851#An unknown error occurred while processing export";
					}
					if (isDebug) {
						if ("".equals(logId)) {
							System.out.println(errorMessage  + " - " + e.getMessage());
							e.printStackTrace();
						} else {
							buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
							AppLog.log(buffer);
							buffer.setLength(0);
						}
					}
					if (!"".equals(logId) && isDebug) {
						buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
						AppLog.log(buffer);
						buffer.setLength(0);
					}
					return false;
				}
	
				this.jrfFileName = jrfFileNameTemp;
	
				if (!"".equals(logId) && isDebug) {
					buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
					AppLog.log(buffer);
					buffer.setLength(0);
				}
	
				return true;
			}
	
			// Paging across reports applies only to the multi-report path above.
			isMultiReportPaging = false;
	
			if ((loadType == 1) || (loadType == 2)) {
				boolean result = true;
	
				isURF = true;
	
				// Load type 1 loads the file with the flag false, and type 2 with the flag true.
				if (loadType == 1) {
					result = this.loadFile(this.jrfFileName, false);
				} else if (loadType == 2) {
					result = this.loadFile(this.jrfFileName, true);
				}
	
				if (!"".equals(logId) && isDebug) {
					buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
					AppLog.log(buffer);
					buffer.setLength(0);
				}
	
				return result;
			}

			// 초기화
			if (!initialize()) {
				if (!"".equals(logId) && isDebug) {
					buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
					AppLog.log(buffer);
					buffer.setLength(0);
				}
				return false;
			}
	
			// 형식화
			if (!formatReport()) {
				if (!"".equals(logId) && isDebug) {
					buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
					AppLog.log(buffer);
					buffer.setLength(0);
				}
	
				return false;
			}
		} else {
			// A talrifen, grid or xframe client builds the runtime form from runtimeReportSrc. An
			// html client converts it as a table. Any other client type goes straight to file
			// creation with the current reportForm.
			if ("talrifen".equalsIgnoreCase(clientType) || "grid".equalsIgnoreCase(clientType) || "xframe".equalsIgnoreCase(clientType)) {
				try {
					reportForm = createRuntimeForm(this.jrfFileName);
					
					if (reportForm == null) {
						if ("".equals(errorMessage)) {
							errorMessage = "ER0821#ReportForm is null [Talrifen runtime-report]";	
						}
	
						if (isDebug) {
							if ("".equals(logId)) {
								System.out.println("Talrifen[Runtime] Form Generate Error : " + errorMessage);
							} else {
								buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > ERROR : " + errorMessage);
								AppLog.log(buffer);
								buffer.setLength(0);
							}
						}
	
						if (!"".equals(logId) && isDebug) {
							buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
							AppLog.log(buffer);
							buffer.setLength(0);
						}
	
						return false;
					}
	
					TalrifenReportBuilder talrifen = new TalrifenReportBuilder();
	
					talrifen.setDatasetText(runtimeReportSrc);
	
					talrifen.buildReport(reportForm, "");
	
					talrifen = null;
				} catch (Exception e) {
					// A message already set by createRuntimeForm is kept. A build failure after
					// the form exists is only logged, and file creation still runs.
					if ("".equals(errorMessage)) {
						errorMessage = "ER0822#An unknown error occurred while making runtime-report [Talrifen]";
	
						if (isDebug) {
							if ("".equals(logId)) {
								System.out.println("Talrifen[Runtime] Generate Error : " + errorMessage  + " - " + e.getMessage());
							} else {
								buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
								AppLog.log(buffer);
								buffer.setLength(0);
							}
						}
					}
					
					if (reportForm  == null) {
						return false;
					}
				}
			} else if ("html".equalsIgnoreCase(clientType)) {
				try {
					reportForm = createRuntimeForm(this.jrfFileName);
					
					if (reportForm == null) {
						if ("".equals(errorMessage)) {
							errorMessage = "ER0823#ReportForm is null [Html runtime-report]";	
						}
	
						if (isDebug) {
							if ("".equals(logId)) {
								System.out.println("HTML[Runtime] Form Generate Error : " + errorMessage);
							} else {
								buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > ERROR : " + errorMessage);
								AppLog.log(buffer);
								buffer.setLength(0);
							}
						}
	
						return false;
					}
	
					HtmlTableConverter html = new HtmlTableConverter();
	
					html.setTemplateParts(runtimeReportSrc);
	
					html.convertReport(reportForm, "");
	
					html = null;
				} catch (Exception e) {
					if ("".equals(errorMessage)) {
						errorMessage = "ER0824#An unknown error occurred while making runtime-report [Html]";
						
						if (isDebug) {
							if ("".equals(logId)) {
								System.out.println("HTML[Runtime] Generate Error : " + errorMessage  + " - " + e.getMessage());
							} else {
								buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
								AppLog.log(buffer);
								buffer.setLength(0);
							}
						}
					}
	
					if (reportForm == null) {
						return false;
					}
				}
			}
		}

		/*****************************************
		 * 파일생성
		 ****************************************/
		try {
			this.createFile();
		} catch (Exception e) {
			if ("".equals(errorMessage)) {
				errorMessage = "ER0829#An Unknown error occurred while creating file";
			}
			
			if (this.isDebug) {
				if ("".equals(logId)) {
					System.out.println("loadReport Error : " + errorMessage + " - " + e.getMessage());
					e.printStackTrace();
				} else {
					e.printStackTrace();
					buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
					AppLog.log(buffer);
					buffer.setLength(0);
					buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
					AppLog.log(buffer);
					buffer.setLength(0);
				}
			}
			return false;
		}

		if (!"".equals(logId) && isDebug) {
			buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
			AppLog.log(buffer);
			buffer.setLength(0);
		}

		return true;
	}

}
