/*
 * Writes a report page range to a PPTX file, either at a given path or at one picked in a save
 * dialog. doExport works out the target name and builds a PptxDocument from the page setup and the
 * viewer's page, clip and offset values. It then walks pages from 1 to toPage through one graphics
 * object held on the PptxExportViewer, calling endGraphics before and finishPage after each page
 * drawn. document.finish() runs under the shared PptxExportViewer.LOCK. Progress goes to the debug
 * log, the searchable-page notifier and the socket output, and any failure inside the write block
 * is logged and rethrown.
 */
package report.export;

import com.quadebex.export.pptx.PptxDocument;
import com.quadebex.export.pptx.PptxGraphics;

import app.log.AppLog;
import filter.FileExtensionFilter;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JFileChooser;

class PptxExporter {

	final PptxExportViewer viewer;
    String lineSeparator;
    String outputPath;

    public PptxExporter(PptxExportViewer viewer, String outputPath) {
        this.viewer = viewer;
        this.lineSeparator = System.getProperty("line.separator");
        this.outputPath = null;
        this.outputPath = outputPath;
    }

    /**
     * Unlike the PDF export, no shared handler is prepared first.
     */
    public final void export() throws IOException, InterruptedException {
		this.doExport();
    }
    
    public final void doExport() throws IOException, InterruptedException {
    	long 			   start = 0;
		long 			   end   = 0;
		StringBuffer     buffer = new StringBuffer();
		
		if (viewer.viewer.isDebug) {
			if ("".equals(viewer.viewer.logId)) {
				System.out.println("PowerPoint Presentation Exporting Start..");
			} else {
				buffer.append(AppLog.format(viewer.viewer.logId, "UBIVIEWLIB")).append("[I]"+viewer.viewer.logPrefix+"[MAKE PPTX] > START");
				AppLog.log(buffer);
				buffer.setLength(0);
				start = System.currentTimeMillis();
			}
		}
        String   exportName = "";
		String   fullName   = viewer.viewer.getJrfFileName();
        // Drops only the last extension, so "q1.sales.jrf" proposes "q1.sales.pptx" in the dialog.
        if (fullName.indexOf(".") != -1) fullName = fullName.substring(0, fullName.lastIndexOf("."));
        
        JFileChooser 			  chooser = null;
        int 				   dialogState = 0;
        Object 				 pageObject = null;
        String              defaultExtent = "";
        
        if (this.outputPath == null) {
	        chooser = new JFileChooser();
	        chooser.resetChoosableFileFilters();

	        FileExtensionFilter defaultFilter = new FileExtensionFilter(".pptx","PowerPoint presentation Files(*.pptx)");

	        chooser.addChoosableFileFilter(defaultFilter);
	        chooser.setFileFilter(defaultFilter);


	        chooser.setDialogTitle("Save Result pptx");
	        chooser.setApproveButtonText("Save");
	        chooser.setApproveButtonToolTipText("Save pptx");
	        chooser.setApproveButtonMnemonic('s');
	        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

	        chooser.rescanCurrentDirectory();

	        defaultExtent   = ((FileExtensionFilter) chooser.getFileFilter()).getSuffix();

	        File savedFile = new File(chooser.getCurrentDirectory(), fullName + defaultExtent);

	        chooser.setSelectedFile(savedFile);
	        dialogState = chooser.showSaveDialog(viewer.viewer.frame);
        }
        
        if (this.outputPath != null || dialogState == JFileChooser.APPROVE_OPTION) {
        	File                  saveFile = null;
            if (this.outputPath == null) {
    	    	// A refused overwrite returns before any document is created.
    	    	if (!viewer.confirmOverwrite(chooser)) return;
                saveFile  = chooser.getSelectedFile();
                // A filter that is not a FileExtensionFilter falls back to ".pptx".
                exportName = (chooser.getFileFilter() instanceof FileExtensionFilter) ? ((FileExtensionFilter) chooser.getFileFilter()).getSuffix() : ".pptx";
            } else {
            	saveFile  = new File(this.outputPath);
            	exportName = ".pptx";
            }

            String targetPath = saveFile.getPath();
            // Strips a matching extension so it is not doubled: "/out/deck.pptx" becomes
            // "/out/deck" and is written as "/out/deck.pptx".
            if (targetPath.lastIndexOf(".") != -1 && (targetPath.substring(targetPath.lastIndexOf("."), targetPath.length()).equals(exportName)) ) {
            	targetPath = targetPath.substring(0, targetPath.lastIndexOf("."));
            } else if (targetPath.lastIndexOf(".") != -1 && (targetPath.substring(targetPath.lastIndexOf("."), targetPath.length()).equals(".pptx")) ) {
            	exportName = ".pptx";
            }
     
            try {
            	
            	// A 10x10 scratch image gives pages before fromPage a throwaway drawing target, so
            	// the report's per-page state advances without adding slides.
            	Image image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
            	Object pageImage = null;
            	
            	viewer.scale = 1.0D;

            	boolean useBuffer      = true;
        		boolean isLandscape    = false;
        		if (viewer.report.getPageSetup().getOrientation() == "Landscape")
        			isLandscape    = true;
        		
		        // The paper name comes from the viewer's document for isURF sources and from the
		        // report's page setup otherwise.
		        String strPaperSize = "";
		        if(viewer.viewer.isURF)
		        	strPaperSize = viewer.viewer.document.getPaperName();
		        else
		        	strPaperSize = viewer.report.getPageSetup().getPaperSize();
		        
        		// Sizes, clip and offsets are cast to int, so fractions are dropped; for example,
        		// a pageWidth of 595.3 is passed as 595.
        		PptxDocument document = new PptxDocument(targetPath + exportName, viewer.report.getPageSetup().getTitle(), isLandscape, strPaperSize  , (int)viewer.pageWidth, (int)viewer.pageHeight, (int)viewer.clipWidth, (int)viewer.clipHeight, (int)viewer.offsetX, (int)viewer.offsetY);
        		document.setUseBuffer(useBuffer);
            	// One graphics object is created for the whole document and reused for every page.
            	PptxExportViewer.setGraphics( viewer, document.createGraphics());

		        if(viewer.viewer.isURF){
		            // The isURF document is prepared before any of its pages are drawn.
		            viewer.viewer.document.prepare();
		        }

	            int          pageCount = viewer.toPage - viewer.fromPage + 1;
		        int       pageExported = 0;
	            
	            for (int page = 1; page <= viewer.toPage; page++) {
		             if(!viewer.viewer.isURF){
			        	   // Each page gets a fresh styles table, and report.scale receives the
			        	   // page number.
			        	   viewer.report.styles = new Hashtable();
			        	   viewer.report.scale  = page;
			            }

		        	   if (page < viewer.fromPage) {
		        		   if(!viewer.viewer.isURF){
		        			   viewer.report.getRepository().drawPage(viewer.report, (Graphics2D)image.getGraphics(), 0, false, viewer.scale, 0, 0);
		        		   }
		                   continue;
		               } else {
						   if (viewer.viewer.isSearchable) {
			            		while(!viewer.viewer.outlineItems.isPageLoaded(page)) Thread.sleep(10);
			            	}

				           if (viewer.viewer.isDebug) {
				        	   if ("".equals(viewer.viewer.logId)) {
				        		   System.out.println("Exporting  : Page "+page+" / "+pageCount);
				        	   } else {
				        		   if (viewer.viewer.isWatermarked) {
				        			   buffer.append(AppLog.format(viewer.viewer.logId, "UBIVIEWLIB")).append("[I]"+viewer.viewer.logPrefix+"[MAKE PPTX] > PAGE : "+page+" / "+pageCount);
				        			   AppLog.log(buffer);
				        			   buffer.setLength(0);
				        		   }
				        	   }
				           }

			           // Called with the shared graphics before each page in range is drawn;
			           // finishPage ends that page after drawing.
			           document.endGraphics((PptxGraphics)PptxExportViewer.getGraphics(viewer));
			           
		                if(viewer.viewer.isURF){
			                if(viewer.viewer.document != null)viewer.viewer.document.drawPage(PptxExportViewer.getGraphics(viewer),viewer.scale, page);
		                } else {
		                	// The loader's content is drawn first with its state reset and synced
		                	// to the report's page. Its "MP" band order is then set to 0, and the
		                	// report is drawn on top.
		                	if(viewer.viewer.currentLoader != null) {
		                		viewer.viewer.currentLoader.getRepository().resetDrawing(viewer.viewer.currentLoader);
		                		viewer.viewer.currentLoader.scale 		 = page;
		                		viewer.viewer.currentLoader.pageIndex	 = viewer.report.pageIndex;
		                		
			                	viewer.viewer.currentLoader.getRepository().drawPage(viewer.viewer.currentLoader, PptxExportViewer.getGraphics(viewer), 0, true, viewer.scale, 0, 0);
			                    viewer.viewer.currentLoader.getRepository().getBandByName("MP").setOrder(0);
		                	}

		                    viewer.report.getRepository().drawPage(viewer.report, PptxExportViewer.getGraphics(viewer), 0, true, viewer.scale, 0, 0);
		                }
		                
						((PptxGraphics)PptxExportViewer.getGraphics(viewer)).finishPage();
		 

			         // Counts only pages drawn; this is the number sent in the socket message.
			         pageExported++;
			         if (viewer.viewer.isSearchable) {
	            	   		 viewer.viewer.notifyPageExported(page);
	            	   		 Thread.sleep(3);
	            	   	 }
		        	   }
            			// For example, with fromPage 2, finishing page 4 sends "^page#3" as UTF-8
            			// bytes.
            			if (viewer.viewer.socketOutput != null && page >= viewer.fromPage) {
            				viewer.viewer.socketOutput.write(("^page#"+pageExported).getBytes("UTF-8"));
            				viewer.viewer.socketOutput.flush();
            			}
		        }
               // finish() runs once, after the last page, and is serialized across PPTX exports by
               // the shared LOCK.
               synchronized(PptxExportViewer.LOCK) {
            	   document.finish();
               }
            }catch (Exception e) {
            	// The error is logged with or without the logId prefix and then rethrown.
            	if ("".equals(viewer.viewer.logId)) {
                	AppLog.error("ExportPptx : "+e.getMessage());
                } else {
    	        	buffer.append(AppLog.format(viewer.viewer.logId, "UBIVIEWLIB")).append("[E]"+viewer.viewer.logPrefix+"[MAKE PPTX] > EXCEPTION : "+e.getMessage());
    	        	AppLog.log(buffer);
    	        	buffer.setLength(0);
                }
        		throw e;
    		}
        }
			
	    // This runs after cancel or a refused overwrite too; the time is measured only when a
	    // logId is set.
	    if (viewer.viewer.isDebug) {
			if ("".equals(viewer.viewer.logId)) {
				System.out.println("PowerPoint Presentation Exporting finished..");
			} else {
				end = System.currentTimeMillis();
				buffer.append(AppLog.format(viewer.viewer.logId, "UBIVIEWLIB")).append("[I]"+viewer.viewer.logPrefix+"[MAKE PPTX] > TIME : "+(end - start)+" ms").append(lineSeparator);
				buffer.append(AppLog.format(viewer.viewer.logId, "UBIVIEWLIB")).append("[I]"+viewer.viewer.logPrefix+"[MAKE PPTX] > END"); 
				AppLog.log(buffer);
				buffer.setLength(0);
			}
		}
    }
}
