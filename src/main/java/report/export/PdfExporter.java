/*
 * Writes a report page range to a PDF file, either at a path given to the constructor or at one
 * picked in a save dialog. doExport works out the target name and optionally builds DRM barcodes.
 * It then opens an iText document, encrypted when a password is set or a permission is denied.
 * Pages are drawn from 1 to toPage through a fresh PdfGraphics per page, whose reference is stored
 * on the PdfExportViewer, with optional outline entries. Progress is reported to the debug log,
 * the searchable-page notifier and the socket output. A failure before closing removes barcode
 * files and the partial output and is rethrown; a failure while closing is only logged.
 */
package report.export;

import app.log.AppLog;
import app.log.GlobalSettings;
import app.pdf.PdfGraphics;
import app.pdf.PdfPage;
import app.pdf.PdfWriter;
import barcode.BarcodeGenerator;
import filter.FileExtensionFilter;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfOutline;
import export.ExportException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JFileChooser;

/**
 * Used once per export; the viewer field is the PdfExportViewer whose page range, sizes, offsets
 * and scale drive the whole run.
 */
class PdfExporter {

	final PdfExportViewer viewer;
    String lineSeparator;
    /**
     * When null, the save dialog decides the file; otherwise the dialog and the overwrite check
     * are skipped.
     */
    String outputPath;

    public PdfExporter(PdfExportViewer viewer, String outputPath) {
        this.viewer = viewer;
        this.lineSeparator = System.getProperty("line.separator");
        this.outputPath = null;
        this.outputPath = outputPath;
    }

    public final void export() throws ExportException, IOException, InterruptedException {
	    // The handler must exist before pages are drawn, because each page's graphics are created
	    // with it.
	    if (GlobalSettings.handler == null) PdfExportViewer.prepareExporter();
		this.doExport();
    }
    
    /** Closes the partly written output and removes the incomplete file. */
    private static void discardOutput(FileOutputStream out, String path) {
        // Called only on failure paths; a null stream means the file was never opened, so nothing
        // is deleted.
        if (out == null) return;
        try {
            out.close();
        } catch (IOException ignored) {
        }
        new File(path).delete();
    }

    private void doExport() throws ExportException, IOException, InterruptedException {
    	long 			   start = 0;
		long 			   end   = 0;
		StringBuffer     buffer = new StringBuffer();
		
		// The start time is taken only when a logId is set, so the elapsed time logged at the end
		// is meaningful only in that mode.
		if (viewer.viewer.isDebug) {
			if ("".equals(viewer.viewer.logId)) {
				System.out.println("PDF Exporting Start..");
			} else {
				buffer.append(AppLog.format(viewer.viewer.logId, "UBIVIEWLIB")).append("[I]"+viewer.viewer.logPrefix+"[MAKE PDF] > START");
				AppLog.log(buffer);
				buffer.setLength(0);
				start = System.currentTimeMillis();
			}
		}
		
		String   exportName = "";
        String   fullName   = viewer.viewer.getJrfFileName();
        // Drops only the last extension, for example "sales.q1.jrf" becomes "sales.q1", which then
        // seeds the dialog's default file name.
        if (fullName.indexOf(".") != -1) fullName = fullName.substring(0, fullName.lastIndexOf("."));

        JFileChooser 			  chooser = null;
        int 				   dialogState = 0;
        Document 			      document = null;
        String              defaultExtent = "";

        if (this.outputPath == null) {
	        chooser = new JFileChooser();
	        chooser.resetChoosableFileFilters();
	        FileExtensionFilter defaultFilter = new FileExtensionFilter(".pdf","pdf files (*.pdf)");
	
	        chooser.addChoosableFileFilter(defaultFilter);
	        chooser.setFileFilter(defaultFilter);
	        chooser.setDialogTitle("Save Result Pdf");
	        chooser.setApproveButtonText("Save");
	        chooser.setApproveButtonToolTipText("Save Pdf");
	        chooser.setApproveButtonMnemonic('s');
	        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

	        chooser.rescanCurrentDirectory();

	        // This reads the suffix of the filter just set as default, so defaultExtent is ".pdf"
	        // and the proposed file is fullName + ".pdf".
	        defaultExtent   = ((FileExtensionFilter) chooser.getFileFilter()).getSuffix();

	        File savedFile = new File(chooser.getCurrentDirectory(), fullName + defaultExtent);

	        chooser.setSelectedFile(savedFile);
	        dialogState = chooser.showSaveDialog(viewer.viewer.frame);
        }
        
        // Skipping this block on cancel writes nothing, but the closing debug log below still
        // runs.
        if (this.outputPath != null || dialogState == JFileChooser.APPROVE_OPTION) {
        	File                  saveFile = null;
            if (this.outputPath == null) {
    	    	// A refused overwrite returns at once, before any barcode or file work.
    	    	if (!viewer.confirmOverwrite(chooser)) return;
                saveFile  = chooser.getSelectedFile();
                // A filter that is not a FileExtensionFilter, such as the chooser's accept-all
                // filter, falls back to ".pdf".
                exportName = (chooser.getFileFilter() instanceof FileExtensionFilter) ? ((FileExtensionFilter) chooser.getFileFilter()).getSuffix() : ".pdf";
            } else {
            	saveFile  = new File(this.outputPath);
            	exportName = ".pdf";
            }

            String targetPath = saveFile.getPath();
            // Strips a matching extension so it is not doubled when exportName is appended. For
            // example, "/out/report.pdf" becomes "/out/report" and is written as
            // "/out/report.pdf". "/out/report.txt" keeps its extension and is written as
            // "/out/report.txt.pdf".
            if (targetPath.lastIndexOf(".") != -1 && (targetPath.substring(targetPath.lastIndexOf("."), targetPath.length()).equals(exportName)) ) {
            	targetPath = targetPath.substring(0, targetPath.lastIndexOf("."));
            } else if (targetPath.lastIndexOf(".") != -1 && (targetPath.substring(targetPath.lastIndexOf("."), targetPath.length()).equals(".pdf")) ) {
            	exportName = ".pdf";
            }

            
			// Barcodes are built for pages up to toPage before the file is opened. A false result
			// only records errorMessage and the export goes on; an exception records the error,
			// logs it and returns without writing a file.
			if (viewer.viewer.isRedbc) {
				viewer.viewer.drmHandler = new BarcodeGenerator(viewer.viewer);
				try {
					if (!viewer.viewer.drmHandler.createBarcodes(viewer.toPage)) {
						viewer.viewer.errorMessage = "ER0867#Error making barcode";
					}
				} catch(Exception be) {
					String msg = "ER0867#Error making barcode";
					viewer.viewer.setLastError(msg);
					viewer.viewer.errorMessage = msg+" - "+be.getMessage();
					if ("".equals(viewer.viewer.logId)) {
						System.out.println(viewer.viewer.errorMessage);
					} else {
						buffer.append(AppLog.format(viewer.viewer.logId, "UBIVIEWLIB")).append("[E]"+viewer.viewer.logPrefix+"[MAKE PDF] > EXCEPTION : "+msg);
						AppLog.log(buffer);
						buffer.setLength(0);
					}
					return;
				}
			}

            String               outlineTargetName = "";
		    boolean     				   isOutline = viewer.viewer.isPdfOutline;

		    // The initial page size comes from the viewer's pageWidth and pageHeight; when isURF
		    // is set, each page is resized inside the loop.
		    document = new Document(new Rectangle((float)viewer.pageWidth, (float)viewer.pageHeight));
		    Object 				 pdfAction = null;
	        PdfWriter                      writer = null;
	        FileOutputStream               pdfOut = null;

        	// Encryption is on when a non-empty password is given or any one of printing, modify
        	// or copy is denied; the user password is then exportPassword and the owner password
        	// is empty.
        	boolean encrypt = false;
        	int encMode = 0;
        	if (((viewer.viewer.exportPassword != null && !"".equals(viewer.viewer.exportPassword)) || (!viewer.viewer.pdfAllowPrinting  || !viewer.viewer.pdfAllowModify  || !viewer.viewer.pdfAllowCopy))){
        		encrypt = true;
        		// permission bits: printing 0x804, modify 8, copy 0x10
        		if (!viewer.viewer.pdfAllowPrinting && !viewer.viewer.pdfAllowModify && !viewer.viewer.pdfAllowCopy) {
    				encMode = -2077;
    			} else {
    				// Each allowed permission ORs in its bits. For example, with printing and copy
    				// allowed and modify denied, encMode is 0x804 | 0x10 = 0x814.
    				if (viewer.viewer.pdfAllowPrinting) encMode |= 0x804;
					if (viewer.viewer.pdfAllowModify)   encMode |= 8;
					if (viewer.viewer.pdfAllowCopy)     encMode |= 0x10;
    			}
        	}

	        try {
	            // Any failure opening the stream, creating the writer or setting encryption is
	            // logged. The barcode files and the partial file are removed, and the exception is
	            // rethrown before document.open().
	            pdfOut = new FileOutputStream(targetPath + exportName);
	            writer = PdfWriter.getInstance(document, pdfOut);

	            if (encrypt)                                      writer.setEncryption(true, viewer.viewer.exportPassword, "", encMode);
	        } catch (Exception e) {
	        	if ("".equals(viewer.viewer.logId)) {
	            	AppLog.error("ExportPDF : "+e.getMessage());
	            } else {
		        	buffer.append(AppLog.format(viewer.viewer.logId, "UBIVIEWLIB")).append("[E]"+viewer.viewer.logPrefix+"[MAKE PDF] > EXCEPTION : "+e.getMessage());
					AppLog.log(buffer);
					buffer.setLength(0);
		        }
	            if (viewer.viewer.isRedbc) viewer.viewer.drmHandler.deleteFiles();
	            discardOutput(pdfOut, targetPath + exportName);
	            throw e;
	        }
	        
	        // initScale is 1.0 unless the source is not isURF and the zoom differs from 100%; for
	        // example, a zoomPercent of 150 gives 1.5.
	        viewer.scale = 1.0D;
	        double initScale = viewer.scale;
	        if (!viewer.viewer.isURF && (viewer.viewer.zoomPercent / 100.0) != 1) initScale = (viewer.viewer.zoomPercent / 100.0);
	        // pageCount is used only in progress messages.
	        int          pageCount = viewer.toPage - viewer.fromPage + 1;
	        int       pageExported = 0;

	        try {
	        document.open();
            int outlineIndex = 0;
            int groupColumnIndex = 1;
            int groupCompare = 0;
            PdfOutline root = null;
            String groupName = "";
            String groupNm = "";
	        // The loop starts at page 1, not fromPage. Earlier pages are still drawn into the
	        // non-isURF report with the draw flag false, so its per-page state advances, but no
	        // PDF page is made for them.
	        for (int page = 1; page <= viewer.toPage; page++) {
	        	if (!viewer.viewer.isURF) {
		        	// Each page gets a fresh styles table, and report.scale receives the page
		        	// number rather than a zoom factor.
		        	viewer.report.styles = new Hashtable();
		        	viewer.report.scale  = page;
		        }

	        	   if (page < viewer.fromPage) {
	        		   if (!viewer.viewer.isURF) {
	        			   viewer.report.getRepository().drawPage(viewer.report, PdfExportViewer.getGraphics(viewer), 0, false, viewer.scale, 0, 0);
	        		   }
	                   continue;
	               } else {
			           // Waits, polling every 10 ms, until outlineItems reports the page as
			           // loaded, so drawing never gets ahead of loading.
			           if (viewer.viewer.isSearchable) {
		            		while(!viewer.viewer.outlineItems.isPageLoaded(page)) Thread.sleep(10);
		            	}

			           if (viewer.viewer.isDebug) {
			        	   if ("".equals(viewer.viewer.logId)) {
			        		   System.out.println("Exporting  : Page "+page+" / "+pageCount);
			        	   } else {
			        		   if (viewer.viewer.isWatermarked) {
			        			   buffer.append(AppLog.format(viewer.viewer.logId, "UBIVIEWLIB")).append("[I]"+viewer.viewer.logPrefix+"[MAKE PDF] > PAGE : "+page+" / "+pageCount);
			        			   AppLog.log(buffer);
			        			   buffer.setLength(0);
			        		   }
			        	   }
			           }
			            
		            	 // For isURF sources the size and offsets are read per page and set before
		            	 // newPage(), so the new PDF page takes that page's size.
		            	 if (viewer.viewer.isURF) {
		            		   viewer.pageWidth  = viewer.viewer.document.getPageWidth(page);
		            		   viewer.pageHeight = viewer.viewer.document.getPageHeight(page);
		            		   viewer.offsetX    = viewer.viewer.document.getOffsetX(page);
		            		   viewer.offsetY    = viewer.viewer.document.getOffsetY(page);
			        	   	 document.setPageSize(new Rectangle((float)viewer.pageWidth, (float)viewer.pageHeight));
		            	 }
			        	  
			        	  try {
				        	   // A new page is started only for ranges longer than one page. A
				        	   // failure here is logged and not rethrown, so drawing continues on
				        	   // the current page.
				        	   if (viewer.fromPage != viewer.toPage) document.newPage();
				          } catch(Exception e) {
				        	  if ("".equals(viewer.viewer.logId)) {
				                  AppLog.error("ExportPDF : "+e.getMessage());
				              } else {
					        	  buffer.append(AppLog.format(viewer.viewer.logId, "UBIVIEWLIB")).append("[E]"+viewer.viewer.logPrefix+"[MAKE PDF] > EXCEPTION : "+e.getMessage());
					        	  AppLog.log(buffer);
					        	  buffer.setLength(0);
				              }
				          }

	                      int pgForm = 0;
	                      String lastColValue = "";
	                      int pageForm = 1;
	                      String tempName = "";

	                      // A new PdfGraphics is made for every page at that page's size with the
	                      // shared handler. It replaces the previous one on the viewer, and the
	                      // later calls read it back from there.
	                      PdfPage templatePage=writer.getDirectContent();
	                      PdfExportViewer.setGraphics(viewer, templatePage.createGraphics((float)viewer.pageWidth, (float)viewer.pageHeight, GlobalSettings.handler));
	    	            
	               		  if (viewer.viewer.isPdfOutline ) {
	               			boolean isOutPut = false;
	               			
	               		  	// outlineIndex counts exported pages and becomes the outline's target
	               		  	// page. For example, with fromPage 3, source page 3 links to PDF page
	               		  	// 1.
	               		  	outlineIndex++;
	               			
	               			// root outline entry, created once
	               			String tempTxt = "목 차";
	               			if (!tempTxt.equals("") && !tempTxt.equals(groupNm)) {
	               				PdfDestination destinationTmp = new PdfDestination(2);
	               				root = new PdfOutline(templatePage.getRootOutline(), PdfAction.gotoLocalPage(outlineIndex,destinationTmp,writer), tempTxt );
	               				groupNm = tempTxt;
	               			}

	               			// For non-isURF reports, an entry is made when the next page number
	               			// equals extraRows[groupColumnIndex]. For example, with extraRows [a,
	               			// 5, 9] and page 4, 4 + 1 == 5 matches. The title comes from
	               			// extraColumns[1], and the index then moves to 2.
	               			if(!viewer.viewer.isURF )
	                			groupCompare = viewer.report.extraRows.size();
	               			if (!viewer.viewer.isURF) {
	               				if (groupCompare > 1 && groupColumnIndex < groupCompare && (page+1) == Integer.parseInt(viewer.report.extraRows.get(groupColumnIndex).toString()) )
	               					isOutPut = true;
	               			} else {
	               				// For isURF sources, page 1 always gets an entry and later pages
	               				// get one only when the document reports an outline for them.
	               				if( page == 1 )
	               					isOutPut = true;
	               				else if (( page <= viewer.toPage ))
	               					isOutPut = viewer.viewer.document.hasOutline(page);
	               			}

	               			if (isOutPut) {
	               				String temp = "";
	               				if (viewer.viewer.isURF)
				  	   				temp = viewer.viewer.document.getOutlineTitle(page);
	               				else
	               					temp = viewer.report.getRepository().getValue(viewer.report, viewer.report.extraColumns.get(groupColumnIndex).toString());

	               					// An empty title adds no entry but still advances
	               					// groupColumnIndex, so the next group is checked against the
	               					// next extraRows value.
	               					if (!"".equals(temp)) {
	               						PdfDestination destination = new PdfDestination(2);
	               						// Entries go under the fixed-title root entry once it
	               						// exists; otherwise they go directly under the document's
	               						// outline root.
	               						if (root == null) {
	               							new PdfOutline(templatePage.getRootOutline(), PdfAction.gotoLocalPage(outlineIndex,destination,writer), temp );
	               						} else {
	               							new PdfOutline(root, PdfAction.gotoLocalPage(outlineIndex,destination,writer), temp );
	               						}
	               					}
	               					groupColumnIndex++;
	               			}
	               		}

	                    // The graphics scale is the viewer zoom for isURF sources not exported as
	                    // original images; otherwise it is initScale. The offset translation uses
	                    // viewer.scale, which is 1.0, so raw offsets are applied.
	                    viewer.scale = 1.0D;
	                    if(viewer.viewer.isURF && !viewer.viewer.exportAsOrgImage) ((PdfGraphics) PdfExportViewer.getGraphics(viewer)).setScale((viewer.viewer.zoomPercent / 100.0));
						else                                                            		   ((PdfGraphics) PdfExportViewer.getGraphics(viewer)).setScale(initScale);

	                    PdfExportViewer.getGraphics(viewer).setStroke(PdfExportViewer.getStroke(viewer));
	                    PdfExportViewer.getGraphics(viewer).translate(viewer.offsetX*viewer.scale, viewer.offsetY*viewer.scale);

	                    if (viewer.viewer.isURF) {
		                	   if (!viewer.viewer.exportAsOrgImage) {
		                		 ((PdfGraphics) PdfExportViewer.getGraphics(viewer)).setScale((viewer.viewer.zoomPercent / 100.0));
		                	   } else {
		                		 ((PdfGraphics) PdfExportViewer.getGraphics(viewer)).setScale(viewer.scale);
		                	   }

		                	  // isURF pages are drawn by the viewer's document, and only when that
		                	  // document is non-null.
		                	  if (viewer.viewer.document != null) viewer.viewer.document.drawPage(PdfExportViewer.getGraphics(viewer), viewer.scale, page);

	                    } else {
	                    	// The loader's content is drawn first, with its state reset and its
	                    	// page number and pageIndex synced to the report. Its "MP" band order
	                    	// is then set to 0, and the report is drawn on top.
	                    	if (viewer.viewer.currentLoader != null) {
	                    		viewer.viewer.currentLoader.getRepository().resetDrawing(viewer.viewer.currentLoader);
		                    	viewer.viewer.currentLoader.scale = page;
		                    	viewer.viewer.currentLoader.pageIndex	 = viewer.report.pageIndex;

		                        viewer.viewer.currentLoader.getRepository().drawPage(viewer.viewer.currentLoader, PdfExportViewer.getGraphics(viewer), 0, true, viewer.scale, 0, 0);
		                        viewer.viewer.currentLoader.getRepository().getBandByName("MP").setOrder(0);
	                    	}

	                        viewer.report.getRepository().drawPage(viewer.report, PdfExportViewer.getGraphics(viewer), 0, true, viewer.scale, 0, 0);
	                    }

	                    // pageExported counts only pages actually drawn; it feeds the socket
	                    // progress message below.
	                    pageExported++;
	                    // Each drawn page is announced to the viewer, and a 3 ms pause follows.
	                    if (viewer.viewer.isSearchable) {
	            	   		 viewer.viewer.notifyPageExported(page);
	            	   		 Thread.sleep(3);
	            	   	 }
	               }
	               // Sends the running count after every page from fromPage on. For example, with
	               // fromPage 3, finishing page 4 sends "^page#2" as UTF-8 bytes.
	               if (viewer.viewer.socketOutput != null && page >= viewer.fromPage) {
	            	   viewer.viewer.socketOutput.write(("^page#"+pageExported).getBytes("UTF-8"));
	            	   viewer.viewer.socketOutput.flush();
	               }
	      	 }
	         	
	        } catch (Exception e) {
	            // Any failure while opening the document or drawing pages removes the barcode
	            // files and the partial PDF, then is rethrown.
	            if (viewer.viewer.isRedbc) viewer.viewer.drmHandler.deleteFiles();
	            discardOutput(pdfOut, targetPath + exportName);
	            throw e;
	        }

	         // On success, barcode files are removed after the last page is drawn and before close.
	         if (viewer.viewer.isRedbc) viewer.viewer.drmHandler.deleteFiles();

            // Closing is serialized across exports by the shared LOCK. A close failure is only
            // logged, frame by frame, so the method still returns normally and the file is left in
            // place.
            try{ 
            	 synchronized(PdfExportViewer.LOCK) {
            		 document.close();
            	 }
            } catch(Exception ce) {

            	StackTraceElement[] stackTrace = ce.getStackTrace();
            	 if( stackTrace != null){  
					 for(int i = 0;i < stackTrace.length; i++){    
						 if ("".equals(viewer.viewer.logId)) {
							 System.out.println(stackTrace[i].toString());
			            } else {
			            	// With a logId set, the stack frames are written to AppLog only in
			            	// debug mode; without one, they always go to standard output.
			            	if (viewer.viewer.isDebug) {
			            		buffer.append(AppLog.format(viewer.viewer.logId, "UBIVIEWLIB")).append("[E]"+viewer.viewer.logPrefix+"[MAKE PDF] > ERROR : "+stackTrace[i].toString());
			                	AppLog.log(buffer);
			                	buffer.setLength(0);
			            	}
			            }
		             }
		         }
                 if ("".equals(viewer.viewer.logId)) {
                	 System.out.println("document.close() : "+ce.toString());
	             } else {
	        		 buffer.append(AppLog.format(viewer.viewer.logId, "UBIVIEWLIB")).append("[E]"+viewer.viewer.logPrefix+"[MAKE PDF] > DOCUMENT CLOSE EXCEPTION : "+ce.getMessage());
	        		 AppLog.log(buffer);
	        		 buffer.setLength(0);
	             }
            }
        }
        
	    // This runs after cancel or a refused overwrite as well; without a logId, only the
	    // finished message is printed and no time is measured.
	    if (viewer.viewer.isDebug) {
			if ("".equals(viewer.viewer.logId)) {
				System.out.println("PDF Exporting finished..");
			} else {
				end = System.currentTimeMillis();
				buffer.append(AppLog.format(viewer.viewer.logId, "UBIVIEWLIB")).append("[I]"+viewer.viewer.logPrefix+"[MAKE PDF] > TIME : "+(end - start)+" ms").append(lineSeparator);
				buffer.append(AppLog.format(viewer.viewer.logId, "UBIVIEWLIB")).append("[I]"+viewer.viewer.logPrefix+"[MAKE PDF] > END"); 
				AppLog.log(buffer);
				buffer.setLength(0);
			}
		}
    }

    
}
