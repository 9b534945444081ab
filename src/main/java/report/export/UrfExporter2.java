/*
 * Exports a report as URF page streams. The constructor turns the letters of an output type into
 * flags, and export() then either calls writeStream directly (when the 'P' letter set WHITE) or
 * hands the work to UrfExporter. writeStream draws each page into a UbiDocument and appends its
 * serialized bytes, optionally gzipped per page, to a .xml stream file. It also keeps a .xmlinfo
 * index of page counts and cumulative byte offsets, and may push the first page to the viewer's
 * socket. makeDocument instead builds and returns an in-memory UbiDocument carrying field and
 * query values; both record each page's graphics in canvas, which the static accessors expose.
 */
package report.export;

import com.quadebex.viewer.report.export.urf.UbiDocument;
import com.quadebex.viewer.report.export.urf.UrfGraphics;
import com.quadebex.viewer.report.preview.UbiViewer;

import app.render.ReportForm;
import app.log.AppLog;
import app.log.SqlFormatConstants;
import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;
import app.report.model.ConnectionInfo;
import app.report.model.SqlQuery;
import app.svg.SvgGraphics;
import app.svg.SvgSender;
import report.component.BlobImageLoader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.GatheringByteChannel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFrame;

public class UrfExporter2 extends ExportTask implements SqlFormatConstants {
	
	static Object lock = new Object();
	
	/**
	 * Set together with monochrome by the letter 'P'; export() then writes the stream itself
	 * instead of delegating to UrfExporter.
	 */
	public boolean WHITE = false;	
	public boolean append = false;
	/**
	 * stripInfo, monochrome, withAnnotations and compressed are copied onto every UbiDocument this
	 * class builds; compressed also makes writeStream gzip each page separately.
	 */
	public boolean stripInfo = true;
	public boolean compressed = false;
	public boolean monochrome = false;
	public boolean withAnnotations = false;
	/**
	 * When true, each page's UrfGraphics depth is set to MODE_UNUSED; makeDocument sets it to true
	 * for good, so a later writeStream on the same object does the same.
	 */
	public boolean forceHtml = false;
	
	/**
	 * Graphics of the page most recently begun by writeStream or makeDocument; null until the
	 * first page, and read or replaced through the static accessors.
	 */
	private Graphics2D canvas;
	
	public UrfExporter2(UbiViewer viewer, JFrame baseFrame, ReportForm report, int fromPage, int toPage, double pageWidth, double pageHeight, double clipWidth, double clipHeight, double offsetX, double offsetY, double scaleFactor, String outputType) {
		
		super(viewer, baseFrame, report, fromPage, toPage, pageWidth, pageHeight, clipWidth, clipHeight, offsetX, offsetY, scaleFactor, "urf");
			
		// Upper-casing makes the letter checks case-insensitive, and a null outputType throws
		// here. Each letter switches its flags independently, so "urfipga" yields stripInfo false,
		// monochrome, WHITE, withAnnotations, forceHtml and compressed, while plain "URF" contains
		// none of the letters and keeps the defaults.
		outputType = outputType.toUpperCase();
		
		if(outputType.indexOf('I') > -1) stripInfo = false;
		if(outputType.indexOf('P') > -1) {
			monochrome = true;
			WHITE = true;
		}
		if(outputType.indexOf('A') > -1) {
			withAnnotations = true;
			forceHtml = true;
		}
		if(outputType.indexOf('G') > -1) compressed = true;
		if(outputType.equals("URFIGA") || outputType.equals("URFIPGA")) {
			forceHtml = true;
		}
		// The viewer's own export type can add annotations even when the requested type lacks 'A':
		// it must differ from outputType, contain "URF" and contain 'A'. The two full names
		// "URFIGA" and "URFIPGA" also force HTML depth.
		String uiExportType = viewer.exportType;
		uiExportType = uiExportType.toUpperCase();
		if(!outputType.equals(uiExportType) && uiExportType.indexOf("URF") > -1 && uiExportType.indexOf('A') > -1) {
			withAnnotations = true;
			if(uiExportType.equals("URFIGA") || uiExportType.equals("URFIPGA")) {
				forceHtml = true;
			}
		}
		
		
	}

	@Override
	public final void export() throws IOException {
		
		// Exports as a single result: resultType 0 truncates the output files, resultTotal 1 lets
		// the last page close the document, and no earlier pages are counted.
		if(WHITE) {
			
			writeStream(report, 0, 1, 0);
			
		}else {
			
		    UrfExporter asyncUrfExporter = new UrfExporter(this, viewer.exportFileName);
		    asyncUrfExporter.export();
			
		}		
		
	}
	
	/**
	 * resultType is the index of this result among resultTotal results written to the same files,
	 * with 0 meaning start afresh. remainTotalPages is the number of pages earlier results already
	 * wrote; it offsets the page numbers recorded in the index and in DocInfo.
	 */
	public final void writeStream(ReportForm reportForm, int resultType, int resultTotal, int remainTotalPages) throws IOException {		
		
		long startedTime = 0L;
		long startedMem = 0L;
		
		// One buffer serves every log line: each use appends a formatted line, logs it and resets
		// the length to zero. An empty logId sends messages to standard output instead of AppLog.
		StringBuffer sb = new StringBuffer();
		if(viewer.isDebug && "".equals(this.viewer.logId)) System.out.println("Urf Exporting Start..");
		if(!"".equals(this.viewer.logId)) {
			sb.append(AppLog.format(this.viewer.logId, "UBIVIEWLIB")).append("[I]"+ this.viewer.logPrefix + "[MAKE STREAM-URF] > START");
			if(viewer.isDebug && this.viewer.isWatermarked) sb.append(" ( MEM : " + ((Runtime.getRuntime()).totalMemory() - Runtime.getRuntime().freeMemory())/1024L + " )");
			AppLog.log(sb);
			sb.setLength(0);

			startedTime = java.lang.System.currentTimeMillis();
			
		}
		
		RandomAccessFile infoFile = null;
		FileOutputStream os = null;
		
		ByteArrayOutputStream barr = null;
		GZIPOutputStream zipos = null;
		
		// The export name loses a trailing ".urf" before the suffixes are added. "out/r.urf" gives
		// out/r.xml and out/r.xmlinfo, with the document named out/r.urf, while "out/r.pdf" keeps
		// its suffix and gives out/r.pdf.xml. With a null name nothing is written.
		String ext = ".urf";
		String filename = viewer.exportFileName;
		if(filename != null) {			
			filename = new File(filename).getPath();
			if(filename.lastIndexOf(".") != -1) {
				if(filename.substring(filename.lastIndexOf("."), filename.length()).equals(ext)) {
					filename = filename.substring(0, filename.lastIndexOf("."));
				}
				else if(filename.lastIndexOf(".") != -1 && filename.substring(filename.lastIndexOf("."), filename.length()).equals(".urf")) {
					ext = ".urf";
				}
			}
			
			String infoFileName = filename + ".xmlinfo";
			File info = new File(infoFileName);
			
			String streamFileName = filename + ".xml";
			File stream = new File(streamFileName);
			
			// The first result truncates the stream file and later results append to it.
			// Uncompressed pages go through os itself and compressed pages through its channel, so
			// both paths reach the same file.
			if(resultType == 0) os = new FileOutputStream(stream);
			else os = new FileOutputStream(stream, true);
			GatheringByteChannel fc = os.getChannel();
			// This gzip stream serves page 1 only; every later compressed page opens a fresh one,
			// so each page becomes a separate gzip member whose size is that page's docLen.
			if(compressed) {
				barr = new ByteArrayOutputStream();
				zipos = new GZIPOutputStream(barr);
			}
			
			UbiDocument document = null;
			try {
				
				// "rw" creates the info file when absent and keeps existing bytes, which the index
				// offsets below rely on when a later result is appended.
				infoFile = new RandomAccessFile(info, "rw");

											
				scale = 1;
				Image img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
				
				// Geometry is truncated to int for the constructor, then page width and height are
				// set again at full double precision.
				document = new UbiDocument(img, filename + ext, (int)pageWidth, (int)pageHeight, (int)clipWidth, (int)clipHeight, (int)offsetX, (int)offsetY, this.report.getPageSetup().getTitle(), this.report.getReportName(), "");
                                
				document.setPageWidth(pageWidth);
				document.setPageHeight(pageHeight);
				int ph = report.getPageSetup().getPageHeight();
				String pt = report.getPageSetup().getPaperSize();
				document.setPaperHeight(ph);
				document.setPaperType(pt);
				document.setFontRevision(viewer.fontRevision);
				document.setServiceId(viewer.serviceId);
				document.stripInfo = stripInfo;
				document.monochrome = monochrome;
				document.withAnnotations = withAnnotations;
				document.compressed = compressed;
				document.setResultType(resultType);
				
				if(resultTotal > 1) {
					
					document.hasLongPage = false;
					
				}else document.hasLongPage = false;
				
				// The document name is the result of evaluating the expression text held by
				// report.getSize() against the report's repository.
				document.setDocumentName(ChartFormulaEvaluator.evaluateInComponent(report, report.getRepository(), ExprParser.parse(report.getSize().getText())));
				
				// A background is set only when the MP band color differs from white. That band
				// must exist, since its color is read unconditionally.
				Color pageColor = report.getRepository().getBandByName("MP").getBackground();
				if(!pageColor.equals(Color.WHITE)) {
					document.setBackgroundColor(pageColor);
				}
				
				if(withAnnotations) {
					document.setViewer(viewer);
				}
				
				if(withAnnotations) {
					viewer.reportForm.pageNo = 18;
					report.pageNo = 18;		
				}
				
				long indexBaseLocation = 0L;
				long exportTotalSize = 0L;
				
				// Appending a later result continues the index where the previous one stopped:
				// entries go after the current info file length, and offsets start at the stream
				// file's size. For example, a 5000-byte stream followed by a 1200-byte page
				// records 6200.
				if(resultType > 0) {
					
					indexBaseLocation = info.length();
					exportTotalSize = stream.length();
					
				}
				
				int idxExcelPage = 0;
				int totalExcelPage = 0;
				int pageSequenceInExcel = 0;
				
				boolean excelSheetPerMasterPage = viewer.excelSheetPerMasterPage;
				boolean isPdfOutline = viewer.isPdfOutline;
				
				// extraRows holds the page numbers that start a new sheet or outline entry, and
				// extraColumns holds the name expressions for them. At least one entry must exist
				// when either option is on, or get(0) throws. For example, rows "1" and "4" start
				// named sheets on pages 1 and 4.
				if(excelSheetPerMasterPage || isPdfOutline) {
					
					totalExcelPage = report.extraRows.size();
					pageSequenceInExcel = Integer.parseInt(report.extraRows.get(idxExcelPage).toString());
					
				}
				
				// Streaming starts from the viewer's maximum page count as an upper bound, and the
				// loop lowers toPage once the layout reports its end.
				if(viewer.isStreaming) toPage = viewer.maxPageCount;
				for(int i = 1; i <= toPage; i++) {				
					
					// Styles start empty for every page, and report.scale carries the page number
					// i into the repository's drawing.
					report.styles = new Hashtable();

					report.scale = i;

					if(viewer.isDebug) {
						if("".equals(this.viewer.logId)) {
							System.out.println("Exporting  : Page " + i + " / " + toPage);							
						}
						else {
							sb.append(AppLog.format(this.viewer.logId, "UBIVIEWLIB")).append("[I]"+ this.viewer.logPrefix + "[MAKE STREAM-URF] > PAGE : " + i + " / " + toPage);
							if(viewer.isDebug && this.viewer.isWatermarked) sb.append(" ( MEM : " + ((Runtime.getRuntime()).totalMemory() - Runtime.getRuntime().freeMemory())/1024L + " )");
							AppLog.log(sb);
							sb.setLength(0);
						}
					}
					
					String sheetName = "";
					
					boolean useExcelSheetPerMasterPage = false;
					
					if((excelSheetPerMasterPage || isPdfOutline) && (i == pageSequenceInExcel)) {
						
						useExcelSheetPerMasterPage = true;
						sheetName = ChartFormulaEvaluator.evaluateInComponent(report, report.getRepository(), ExprParser.parse(report.extraColumns.get(idxExcelPage).toString()));
						idxExcelPage = idxExcelPage + 1;
						if(idxExcelPage < totalExcelPage) pageSequenceInExcel = Integer.parseInt(report.extraRows.get(idxExcelPage).toString());
												
					}
					document.beginPage(useExcelSheetPerMasterPage, sheetName);					
					
					Graphics2D g = document.getPageGraphics();
					canvas = g;				
					
					// Three separate conditions each switch the page graphics to MODE_UNUSED
					// depth: HTML export types, forceHtml, or the URFDRM and URFMARKANY types. The
					// cast assumes getPageGraphics returns a UrfGraphics.
					if(viewer.exportType.equals("HTML") || viewer.exportType.equals("HTML_NO")) ((UrfGraphics)g).setDepth(UrfGraphics.MODE_UNUSED);
					if(forceHtml) ((UrfGraphics)g).setDepth(UrfGraphics.MODE_UNUSED);
					if(viewer.exportType.compareToIgnoreCase("URFDRM") == 0 || viewer.exportType.compareToIgnoreCase("URFMARKANY") == 0) ((UrfGraphics)g).setDepth(UrfGraphics.MODE_UNUSED);

					// When a loader is attached, its repository is reset and drawn first on the
					// same graphics for page i, and its MP band order is set back to 0, so the
					// report drawn next lands over it.
					if(viewer.currentLoader != null) {

						viewer.currentLoader.getRepository().resetDrawing(viewer.currentLoader);
						viewer.currentLoader.scale = i;
						viewer.currentLoader.pageIndex = report.pageIndex;
						viewer.currentLoader.getRepository().drawPage(viewer.currentLoader, g, 0, true, scale, 0, 0);
						viewer.currentLoader.getRepository().getBandByName("MP").setOrder(0);
						
					}					

					report.getRepository().drawPage(report, g, 0, true, scale, 0, 0);					
					// a streamed export ends with the page that ends the layout
					if(viewer.isStreaming && report.dirty) toPage = i;
					
					// The page count is set only after page 1 is drawn, because streaming may
					// already have lowered toPage to 1 above.
					if(i == 1) {
						
						document.setPageCount(toPage);
					}
					
					long docLen = 0;
					byte[] barrByte = null;
					
					// Compressed pages carry their own framing. "<Doc>" opens page 1 only when
					// appending to an earlier result, but opens every later page; "</Doc>" closes
					// every page; and the last page also carries DocInfo before the close. docLen
					// is the gzip size of the page, which is what the index accumulates.
					if(compressed) {

						byte[] baSTART = new String("<Doc>").getBytes("UTF-8");
						byte[] baEND = new String("</Doc>").getBytes("UTF-8");

						if(i == 1) {
							
							if(resultType > 0) {
								
								zipos.write(baSTART);
                                                                
							}
							
							document.writeTo(zipos, resultType);
							
							if(i == toPage) {

								// DocInfo numbers pages across results: with 10 earlier pages and
								// toPage 5, startindex is 11 and pagecount is 5.
								byte[] docInfoByte = new String("<DocInfo startindex=\"" + (remainTotalPages + 1) + "\" pagecount=\"" + toPage + "\" docname=\"" + document.getDocumentName() + "\" />\n").getBytes("UTF-8");
								zipos.write(docInfoByte);

							}
							zipos.write(baEND);

							zipos.close();

							barrByte = barr.toByteArray();
							docLen = barrByte.length;
							ByteBuffer buf = ByteBuffer.wrap(barrByte);

							fc.write(buf);
							buf.clear();
							barr.close();

						} else {

							barr = new ByteArrayOutputStream();
							zipos = new GZIPOutputStream(barr);

							zipos.write(baSTART);
							document.writeTo(zipos, resultType);

							if(i == toPage) {

								byte[] docInfoByte = new String("<DocInfo startindex=\"" + (remainTotalPages + 1) + "\" pagecount=\"" + toPage + "\" docname=\"" + document.getDocumentName() + "\" />\n").getBytes("UTF-8");
								zipos.write(docInfoByte);

							}
							zipos.write(baEND);
							zipos.close();

							barrByte = barr.toByteArray();
							docLen = barrByte.length;
							ByteBuffer buf = ByteBuffer.wrap(barrByte);

							fc.write(buf);
							buf.clear();
							barr.close();

						}

					} else {
						
						if(i == 1) document.setPageCount(toPage);
						
						// Without compression, docLen is the byte count writeTo reports for the
						// page, which is appended straight to the stream file.
						docLen = document.writeTo(os, resultType);
						
					}
					
					// After page 1 is serialized the count drops to 1, so page 1 is written with
					// the full count and every later page with a count of 1.
					if(i == 1) document.setPageCount(1);

					// Only page 1 of a first result is pushed to the socket, and only while
					// streaming with a socket output present; later pages reach the client only
					// through the files.
					if(i == 1 && viewer.isStreaming && viewer.socketOutput != null && resultType == 0) {
						
						// The labeled block lets a failed gzip send leave the whole send step at
						// once; its finally block still flushes and closes the socket.
						sendBlock: if(viewer.isSvg) {
							
							// SVG output is rendered at twice the page size and offset, so a 600
							// by 800 page becomes a 1200 by 1600 canvas, and is sent as one
							// message.
							double ratio_of_send_image = 2;
							SvgGraphics sg = new SvgGraphics((int)(pageWidth * ratio_of_send_image), (int)(pageHeight * ratio_of_send_image));
											
							sg.setOffset(offsetX * ratio_of_send_image, offsetY * ratio_of_send_image);
													
							int totalpage = toPage; 

							sg.setPageCount(totalpage);
							sg.setServiceId(viewer.serviceId);
							sg.setReportName(this.report.getReportName());
							
							if(resultTotal > 1) {
								
								sg.setLongPage("false");
								
							}else {					
								
								boolean hasLongPage = false;
								sg.setLongPage("" + hasLongPage);											
								
							}

							document.drawPage(sg, ratio_of_send_image, 1);
							
							SvgSender.send(viewer.socketOutput, sg.getMessage());
							
						}else {
							
							// The gzip bytes of page 1 are sent exactly as they were written to
							// the file, and the socket is then flushed and closed.
							if(compressed) { // GZIP

								try {

									if(barrByte != null) {

										viewer.socketOutput.write(barrByte, 0, barrByte.length);

									}

								} catch (Exception ex) {

									// ignore this exception
									break sendBlock;

								}finally {
									
									try {
										
										viewer.socketOutput.flush();
										viewer.socketOutput.close();
										
									}catch(Exception ex) {
									
									}
									
								}

							}else { // XML (FOR SOCKET)

								// Page 1 starts at offset 0 because a first result truncated the
								// file, so reading docLen bytes from the start resends exactly
								// that page. Reads are capped at 8 KB and at the bytes still owed:
								// docLen 20000 reads 8192, 8192 and 3616, and docLen 0 reads
								// nothing.
								FileInputStream fis = null;
								
								try {

									fis = new FileInputStream(stream);
									byte[] sendBuf = null;
									int readSize = 0;
									int MAX_BUF = 8 * 1024;
									long m = docLen;
																
									while((readSize = fis.read((sendBuf = new byte[MAX_BUF]), 0, (int)Math.min(MAX_BUF, m))) > 0) {
										
										viewer.socketOutput.write(sendBuf, 0, readSize);
										m -= readSize;
										if(m == 0) {

											break;

										}

									}
									// "</Doc>" is appended after the page bytes before the socket
									// is flushed and closed; failures while sending are swallowed.
									viewer.socketOutput.write(("</Doc>").getBytes("UTF-8"));									

								} catch (Exception ex) {

									// ignore this exception
									
								}finally {
									
									if(fis != null) {
										
										try {
											fis.close();
										}catch(Exception ex) {
										
										}
										fis = null;
									}
									
									try {
										
										viewer.socketOutput.flush();
										viewer.socketOutput.close();
										
									}catch(Exception ex) {
									
									}
									
								}							

							}
							
						}
												
					}				
					
					// info header: written page count, continuation flag, status flag
					infoFile.seek(0);
					// The header is rewritten at offset 0 after each page. It holds the page count
					// so far across results (for example, 12 for page 2 after 10 earlier pages),
					// then 0 when the export has ended or 1 when more follows, then the viewer's
					// page-break flag.
					infoFile.writeInt(remainTotalPages + i);					
					
					if(i == toPage && !compressed) {
											
						byte[] docInfoByte = new String("<DocInfo startindex=\"" + (remainTotalPages + 1) + "\" pagecount=\"" + toPage + "\" docname=\"" + document.getDocumentName() + "\" />\n").getBytes("UTF-8");
						os.write(docInfoByte);
						
					}
					
					// Only the last page of the last result closes the uncompressed document and
					// marks the end; with resultTotal 3, only resultType 2 does this.
					if(i == toPage && (resultType == resultTotal - 1)) {						
						
						if(!compressed) {
							
							os.write(("</Doc>").getBytes("UTF-8"));
							
						}
						
						infoFile.writeInt(0);
						
					}else {
						
						// A streamed export that the viewer reports as ended is also marked
						// finished, even before toPage is reached.
						if(viewer.isStreaming && viewer.isExportEnd()) infoFile.writeInt(0);
						else infoFile.writeInt(1);
						
					}				
					
					if(viewer.isPageBreak) infoFile.writeInt(1);
					else infoFile.writeInt(0);
					
					
					// On the first index entry the header is padded with seven zero ints to 40
					// bytes, so offsets start at byte 40; later entries follow at
					// indexBaseLocation. Each entry is an 8-byte cumulative end offset, so pages
					// of 1000 and 1500 bytes record 1000 at byte 40 and 2500 at byte 48.
					if(indexBaseLocation > 0) infoFile.seek(indexBaseLocation);
					else for(int k = 0; k < 7; k++) infoFile.writeInt(0);		

					infoFile.writeLong(exportTotalSize + docLen);
					exportTotalSize = exportTotalSize + docLen;

					indexBaseLocation = infoFile.getFilePointer();					
					
					// Streaming stops right after recording the page on which the viewer reports
					// the export ended.
					if(viewer.isStreaming && viewer.isExportEnd()) break;
                                        					
					try {
						// A 20 ms pause follows every page that does not end a streamed export.
						Thread.currentThread().sleep(20);						
					}catch(Exception ex) {}
					
				}
			} catch (Exception e) {
																	
				// On failure only the .xml stream file is deleted before the exception is
				// rethrown; the .xmlinfo file and its header stay as last written.
				if("".equals(this.viewer.logId)) {
					e.printStackTrace();			
				}else {
					sb.append(AppLog.format(this.viewer.logId, "UBIVIEWLIB")).append("[E]"+ this.viewer.logPrefix + "[MAKE STREAM-URF] > EXCEPTION : " + e.getMessage());
					AppLog.log(sb);
					sb.setLength(0);
				}
				
				stream.delete();
				
				throw e;
			} finally {
				
				// os and infoFile are closed in their own try blocks, so a failure closing one is
				// logged and the other is still closed.
				if (os != null) {
					try {
						os.flush();
						os.close();
						os = null;
					} catch (IOException ex) {
						
						if("".equals(this.viewer.logId)) {
							ex.printStackTrace();							
						}
						else {
							sb.append(AppLog.format(this.viewer.logId, "UBIVIEWLIB")).append("[E]"+ this.viewer.logPrefix + "[MAKE STREAM-URF] > EXCEPTION : " + ex.getMessage());
							AppLog.log(sb);
							sb.setLength(0);
						}
						
					}
				}
				if (infoFile != null) {
					try {
						infoFile.close();
						
					} catch (IOException ex) {
	
						if("".equals(this.viewer.logId)) {
							ex.printStackTrace();							
						}
						else {
							sb.append(AppLog.format(this.viewer.logId, "UBIVIEWLIB")).append("[E]"+ this.viewer.logPrefix + "[MAKE STREAM-URF] > EXCEPTION : " + ex.getMessage());
							AppLog.log(sb);
							sb.setLength(0);
						}
						
					}
				}
				
			}
			if(viewer.isDebug && "".equals(this.viewer.logId)) System.out.println("Urf Exporting finished..");
			if(!"".equals(this.viewer.logId)) {
				long endTime = java.lang.System.currentTimeMillis();
				if(viewer.isDebug && this.viewer.isWatermarked) sb.append(AppLog.format(this.viewer.logId, "UBIVIEWLIB")).append("[I]"+ this.viewer.logPrefix + "[MAKE STREAM-URF] > END ( TIME : " + (endTime - startedTime) + " ms, MEM : " + ((Runtime.getRuntime()).totalMemory() - Runtime.getRuntime().freeMemory())/1024L + " )");
				else sb.append(AppLog.format(this.viewer.logId, "UBIVIEWLIB")).append("[I]"+ this.viewer.logPrefix + "[MAKE STREAM-URF] > END ( TIME : " + (endTime - startedTime) + " ms )");
				AppLog.log(sb);
				sb.setLength(0);
			}
			
			// With a temp path configured, the stream file is deleted after a successful export
			// too, leaving only the info file of the two.
			if(!viewer.getTempPath().equals("")) {
				stream.delete();							
			}
			
		}		
		
	}

	/**
	 * Builds the whole export in memory. It configures a UbiDocument like writeStream, attaches
	 * field and query values, draws pages 1 to toPage, and closes each page from fromPage on.
	 * Nothing is written to disk here, and the caller receives the document.
	 */
	public final UbiDocument makeDocument() {
		
		long startedTime = 0L;
		long startedMem = 0L;
		
		StringBuffer sb = new StringBuffer();
		if(!"".equals(this.viewer.logId)) {
			sb.append(AppLog.format(this.viewer.logId, "UBIVIEWLIB")).append("[I]"+ this.viewer.logPrefix + "[MAKE URF] > START");
			if(viewer.isDebug && this.viewer.isWatermarked) sb.append(" ( MEM : " + ((Runtime.getRuntime()).totalMemory() - Runtime.getRuntime().freeMemory())/1024L + " )");
			AppLog.log(sb);
			sb.setLength(0);

			startedTime = java.lang.System.currentTimeMillis();
		}
		
		String filename = viewer.exportFileName;
		// A null export name becomes an empty document file name.
		if(filename == null) filename = "";
		
		scale = 1;
		Image img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		UbiDocument document = null;

		document = new UbiDocument(img, filename, (int)pageWidth, (int)pageHeight, (int)clipWidth, (int)clipHeight, (int)offsetX, (int)offsetY, this.report.getPageSetup().getTitle(), this.report.getReportName(), "");
		
		document.setPageWidth(pageWidth);
		document.setPageHeight(pageHeight);
		int ph = report.getPageSetup().getPageHeight();
		String pt = report.getPageSetup().getPaperSize();
		document.setPaperHeight(ph);
		document.setPaperType(pt);
		document.setFontRevision(viewer.fontRevision);
		document.setServiceId(viewer.serviceId);
		document.stripInfo = stripInfo;
		document.monochrome = monochrome;
		document.withAnnotations = withAnnotations;
		document.compressed = compressed;
		document.hasLongPage = false;
		document.exportChartImage = viewer.isExportChartImage;		
		
		if(withAnnotations) {
			
			viewer.reportForm.pageNo = 18;
			report.pageNo = 18;
			
		}
		
		// Report values are paired by position from the key and value vectors and stored under
		// ":[A]" plus the name, so key title becomes ":[A]title". The value vector must be at
		// least as long as the key vector.
		if(report.getValues() != null) {			                        
            Vector vFname = report.getValues().getKeys();            
            Vector vVname = report.getValues().getValues();
			Hashtable htValues = new Hashtable();
	        for(int i = 0; i < vFname.size(); i++) {            	
            	String name = vFname.elementAt(i).toString();
            	String value = vVname.elementAt(i).toString();
            	htValues.put(":[A]"+ name, value);
	        }	
	        document.setFieldValues(htValues);

		}
		
		// For each SqlQuery, the rows are loaded and every column named by a ConnectionInfo's
		// trimmed user string is looked up by index. Only the first row's value is kept, stored
		// under ":[M:" + key + "]" + column (for example, ":[M:q1]NAME"), and a null result stores
		// an empty string.
		if(report.getObjects() != null) {
			
			Hashtable htResult = new Hashtable();
			String qid = ":[M:";
			Hashtable objects = report.getObjects();
			
			Enumeration enumq = objects.keys();
	        while(enumq.hasMoreElements()) {
	        	String key = (String) enumq.nextElement();
	            SqlQuery query = (SqlQuery)objects.get(key);
	            
	            if(query != null) {
	            	String[][] SQLResult = new BlobImageLoader().loadRows(report, key, (Vector) null);                    
	            	Vector data = query.getColumns();
	                if(data != null) {
	                	for(int j = 0; j < data.size(); j++) {
	                    	ConnectionInfo info = ((ConnectionInfo)data.elementAt(j));
	                        String col = info.getUser().trim();
	                        int pos = query.indexOfColumn(col);
	                        String value = (SQLResult == null) ? "" : SQLResult[0][pos];
	                        htResult.put(qid + key +"]"+ col, value);
	              	  	}	                    
	                }
	            }	            
	            
	        }
			document.setQueryValues(htResult);
			
		}
		
		
		document.setDocumentName(ChartFormulaEvaluator.evaluateInComponent(report, report.getRepository(), ExprParser.parse(report.getSize().getText())));
		
		Color pageColor = report.getRepository().getBandByName("MP").getBackground();
		if(!pageColor.equals(Color.WHITE)) {
			document.setBackgroundColor(pageColor);
		}
		
		if(viewer.isPdfOutline) {
			
			// The outline gets a new Vector built from extraColumns; when there is no list, no
			// outline is set.
			Vector bookmark = report.extraColumns == null ? null : new Vector(report.extraColumns);
			if(bookmark != null) {
				
				document.setOutline(bookmark);
				
			}
			
		}                
		
		int idxExcelPage = 0;
		int totalExcelPage = 0;
		int pageSequenceInExcel = 0;
		
		boolean excelSheetPerMasterPage = viewer.excelSheetPerMasterPage;
		boolean isPdfOutline = viewer.isPdfOutline;
		
		if(excelSheetPerMasterPage || isPdfOutline) {
			
			totalExcelPage = report.extraRows.size();
			pageSequenceInExcel = Integer.parseInt(report.extraRows.get(idxExcelPage).toString());
			
		}
		
		// This turns forceHtml on for good, so every page here and in any later writeStream on
		// this object gets MODE_UNUSED depth.
		forceHtml = true;
		
		int outlineParentID = 1;
		for(int i = 1; i <= toPage; i++) {	
			
			if(viewer.isPdfOutline) {
				
				outlineParentID = this.report.getRepository().getBandByName("MP").getOrder();
				
			}
			
			report.styles = new Hashtable();

			report.scale = i;
			
			// Pages before fromPage are still drawn, onto the small image's graphics with the flag
			// false, so the report's layout reaches fromPage without those pages entering the
			// document.
			if(i < fromPage) {
				
				Graphics2D g = (Graphics2D)img.getGraphics();
				this.report.getRepository().drawPage(this.report, g, 0, false, scale, 0, 0);
				
			}else {
				
				// The debug total counts exported pages only: fromPage 3 and toPage 7 give 5,
				// while i runs from 3 to 7.
				int condition_page = (toPage - fromPage) + 1;
				if(viewer.isDebug) {
					if("".equals(this.viewer.logId)) {
						System.out.println("Exporting  : Page " + i + " / " + condition_page);							
					}
					else {
						sb.append(AppLog.format(this.viewer.logId, "UBIVIEWLIB")).append("[I]"+ this.viewer.logPrefix + "[MAKE URF] > PAGE : " + i + " / " + condition_page);
						if(viewer.isDebug && this.viewer.isWatermarked) sb.append(" ( MEM : " + ((Runtime.getRuntime()).totalMemory() - Runtime.getRuntime().freeMemory())/1024L + " )");
						
						AppLog.log(sb);
						sb.setLength(0);
					}
				}
				
				String sheetName = "";
				boolean useExcelSheetPerMasterPage = false;
				
				if((excelSheetPerMasterPage || isPdfOutline) && (i == pageSequenceInExcel)) {
					
					useExcelSheetPerMasterPage = true;
					sheetName = ChartFormulaEvaluator.evaluateInComponent(report, report.getRepository(), ExprParser.parse(report.extraColumns.get(idxExcelPage).toString()));
					idxExcelPage = idxExcelPage + 1;
					if(idxExcelPage < totalExcelPage) pageSequenceInExcel = Integer.parseInt(report.extraRows.get(idxExcelPage).toString());
											
				}				
				
				document.beginPage(useExcelSheetPerMasterPage, sheetName);
				
				Graphics2D g = document.getPageGraphics();
				canvas = g;
				
				if(viewer.exportType.equals("HTML") || viewer.exportType.equals("HTML_NO")) ((UrfGraphics)g).setDepth(UrfGraphics.MODE_UNUSED);
				if(forceHtml) ((UrfGraphics)g).setDepth(UrfGraphics.MODE_UNUSED);
				if(viewer.exportType.compareToIgnoreCase("URFDRM") == 0 || viewer.exportType.compareToIgnoreCase("URFMARKANY") == 0) ((UrfGraphics)g).setDepth(UrfGraphics.MODE_UNUSED);				

				if(viewer.currentLoader != null) {

					viewer.currentLoader.getRepository().resetDrawing(viewer.currentLoader);
					viewer.currentLoader.scale = i;
					viewer.currentLoader.pageIndex = report.pageIndex;
					viewer.currentLoader.getRepository().drawPage(viewer.currentLoader, g, 0, true, scale, 0, 0);
					viewer.currentLoader.getRepository().getBandByName("MP").setOrder(0);
					
				}
				
				report.getRepository().drawPage(report, g, 0, true, scale, 0, 0);
				
				if(viewer.isPdfOutline) {
					
					// Each exported page is closed into the document, whereas writeStream
					// serializes its pages with writeTo.
					document.closePage();
					
				}else document.closePage();
				
			}			
			
			try {
				Thread.currentThread().sleep(20);
			}catch(Exception ex) {}
			
		}
		
		if(!"".equals(this.viewer.logId)) {
			long endTime = java.lang.System.currentTimeMillis();
			if(viewer.isDebug && this.viewer.isWatermarked) sb.append(AppLog.format(this.viewer.logId, "UBIVIEWLIB")).append("[I]"+ this.viewer.logPrefix + "[MAKE URF] > END ( TIME : " + (endTime - startedTime) + " ms, MEM : " + ((Runtime.getRuntime()).totalMemory() - Runtime.getRuntime().freeMemory())/1024L + " )");
			else sb.append(AppLog.format(this.viewer.logId, "UBIVIEWLIB")).append("[I]"+ this.viewer.logPrefix + "[MAKE URF] > END ( TIME : " + (endTime - startedTime) + " ms )");
			AppLog.log(sb);
			sb.setLength(0);
		}
		
		return document;
		
	}
	
	/**********************************************************************************************************/
	//URF 이미지 부분 처리를 위한 함수 모음
	
	private byte[] int32Bytes(int v) {
		
		// Big-endian order, highest byte first: 0x01020304 becomes 1, 2, 3, 4.
		byte[] arr = new byte[4];
		arr[0] = (byte)((v >> 24) & 0xff);
        arr[1] = (byte)((v >> 16) & 0xff);
        arr[2] = (byte)((v >> 8) & 0xff);
        arr[3] = (byte)((v & 0xff));
        return arr;
		
	}
	
	/** The 4 big-endian bytes of n, as the combined URF file writes page counts and lengths. */
	static final byte[] bytesOf(UrfExporter2 exporter, int n) {
		// For example, n = 258 gives 0, 0, 1, 2, and -1 gives four 0xFF bytes.
		return new byte[] { (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n };
	}

	/**
	 * Replaces the exporter's current page graphics and returns the same object, so a call can sit
	 * inside an expression.
	 */
	static final Graphics2D setCanvas(UrfExporter2 exporter, Graphics2D canvas) {
		
		exporter.canvas = canvas;
		return canvas;
		
	}
	
	/**
	 * Returns the graphics of the last page begun, or null before any page or after a null was
	 * set.
	 */
	static final Graphics2D getCanvas(UrfExporter2 exporter) {
		
		return exporter.canvas;
		
	}
	
	/**
	 * Gives static code access to the private big-endian conversion, with the same result as
	 * bytesOf for any value.
	 */
	static final byte[] toInt32Bytes(UrfExporter2 exporter, int v) {
		
		return exporter.int32Bytes(v);
		
	}
	
	/**********************************************************************************************************/
	
}
