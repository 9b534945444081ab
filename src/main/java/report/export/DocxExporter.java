/*
 * Writes report pages to a DOCX file for the DocxExportTask that owns it. The target comes from
 * the given file name or, when that is null, from a save dialog. A Canvas2 is then built for that
 * path and the paper settings, and its graphics are stored on the owner. Each page from 1 to
 * toPage is laid out, and pages from fromPage on are painted into that graphics as one band each.
 * The canvas is flushed under the task's shared lock, and progress goes to the console, AppLog or
 * the viewer's socket.
 */
package report.export;

import app.grid.BandedExportGraphics2D;
import app.grid.Canvas2;
import app.log.AppLog;
import filter.FileExtensionFilter;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JFileChooser;

class DocxExporter {
    final DocxExportTask  owner;
    /**
     * A null exportFileName makes writeDocx ask the user for a target; any other value is written
     * to without a dialog.
     */
    public DocxExporter(DocxExportTask  owner, String exportFileName) {
    	this.owner=owner;
        this.lineSeparator = System.getProperty("line.separator");
        this.exportFileName = null;
        this.exportFileName = exportFileName;
    }

    /**
     * Separates the two end-of-export log lines.
     */
    String lineSeparator;
    String exportFileName;

    public final void export() throws IOException, InterruptedException{
        writeDocx();
    }

    /**
     * Returns without writing if the dialog is cancelled or overwrite is refused; any exception
     * while drawing is logged and rethrown.
     */
    public final void writeDocx() throws IOException, InterruptedException {
        String jrfName = "";
        String filterName = "";

        long stime = 0L;
        long etime = 0L;

        StringBuffer logText = new StringBuffer();

        // The start time is taken only when logging through AppLog, so the TIME figure at the end
        // is meaningful only in that mode.
        if (owner.viewer.isDebug) {
            if ("".equals(owner.viewer.logId)) {
                System.out.println("Word Exporting Start..");
            } else {
                logText.append(AppLog.format(owner.viewer.logId, "UBIVIEWLIB"));
                logText.append("[I]" + owner.viewer.logPrefix + "[MAKE DOCX] > START");
                AppLog.log(logText);
                logText.setLength(0);

                stime = System.currentTimeMillis();
            }
        }

        // Drops the last extension to build the dialog's default name, e.g. sales.v2.jrf becomes
        // sales.v2 and is offered as sales.v2.docx.
        jrfName = owner.viewer.getJrfFileName();
        if (jrfName.indexOf(".") != -1) {
            jrfName = jrfName.substring(0, jrfName.lastIndexOf("."));
        }

        //Save File
        JFileChooser chooser = null;
        int returnVal = 0;
        final Object oldFilter = null;

        String savePath = "";

        // The dialog is shown only when no file name was given; filterName is the suffix of the
        // DOCX filter set just below.
        if (this.exportFileName == null) {
            chooser = new JFileChooser();
            chooser.resetChoosableFileFilters();

            FileExtensionFilter urfFilter = new FileExtensionFilter(".docx", "Microsoft Word Files(*.docx)");
            chooser.addChoosableFileFilter(urfFilter);
            chooser.setFileFilter(urfFilter);
            chooser.setDialogTitle("Save Result docx");
            chooser.setApproveButtonText("Save");
            chooser.setApproveButtonToolTipText("Save docx");
            chooser.setApproveButtonMnemonic('s');
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.rescanCurrentDirectory();
            FileExtensionFilter currentFilter = (FileExtensionFilter) chooser.getFileFilter();
            filterName = currentFilter.getSuffix();
            File selectedFile = new File(chooser.getCurrentDirectory(), jrfName + filterName);
            chooser.setSelectedFile(selectedFile);
            returnVal = chooser.showSaveDialog(owner.viewer.frame);
        }

        //Checking Return Value
        if ((this.exportFileName != null) || (returnVal == JFileChooser.APPROVE_OPTION)) {
            // Reached with a given name or an approved dialog; a cancelled dialog skips straight
            // to the end-of-export logging.
            File writeFile = null;
            if (this.exportFileName == null) {
                // Stops the export when the owner declines to overwrite the chosen file.
                if (!(this.owner.confirmOverwrite(chooser))) {
                    return;
                }
                writeFile = chooser.getSelectedFile();
                filterName = (chooser.getFileFilter() instanceof FileExtensionFilter) ? ((FileExtensionFilter) chooser.getFileFilter()).getSuffix() : ".docx";
            } else {
                writeFile = new File(this.exportFileName);
                filterName = ".docx";
            }
            savePath = writeFile.getPath();

            // Canvas2 receives savePath + filterName, so a trailing suffix equal to filterName is
            // cut to avoid doubling it: out.docx gives savePath out and target out.docx, while
            // out.txt keeps its name and becomes out.txt.docx.
            if (savePath.lastIndexOf(".") != -1 && savePath.substring(savePath.lastIndexOf("."), savePath.length()).equals(filterName)) {
                savePath = savePath.substring(0, savePath.lastIndexOf("."));
            } else if (savePath.lastIndexOf(".") != -1
                    && savePath.substring(savePath.lastIndexOf("."), savePath.length()).equals(".docx")) {
                filterName = ".docx";
            }

            try {
            	// Pages are drawn at scale 1 whatever scale the task was built with.
            	owner.scale = 1.0D;
                // Pages before fromPage are drawn into this throwaway image, so their output never
                // reaches the document.
                Image scratchImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
                boolean isLandscape = false;
                if (owner.report.getPageSetup().getOrientation().equals("Landscape")) isLandscape = true;
                int type = 2007;
                int paperId = 0;
                int customWidth = 0;

                int paperHeight = 0;
                int paperWidth = 0;
                // URF or searchable viewers take the paper size from the loaded document;
                // otherwise it comes from the report's page setup.
                if(owner.viewer.isURF || owner.viewer.isSearchable){
                	paperHeight=owner.viewer.document.getPageHeight();
                	paperWidth=owner.viewer.document.getPageWidth();
                }else{
                	 paperHeight = owner.report.getPageSetup().getPageHeight();
                     paperWidth = owner.report.getPageSetup().getPaperWidth();
                }
               String paperName =owner.viewer.isURF? owner.viewer.document.getPaperName(): owner.report.getPageSetup().getPaperSize();
                final Canvas2 canvas = new Canvas2(type, savePath + filterName,owner.report.getPageSetup().getPaperSize(), isLandscape, paperName,
                    (int)owner.pageWidth,(int)owner.pageHeight,(int)owner.clipWidth, (int)owner.clipHeight, (int)owner.offsetX, (int)owner.offsetY, paperHeight, paperWidth,DocxExportTask.getEnabled(owner));
                // One graphics is created for the whole export and fetched back from the owner for
                // each page.
                DocxExportTask.setGraphics(owner, canvas.createGraphics());
                if(owner.viewer.isURF){
               	 	owner.viewer.document.prepare();
                }

                int count=0;
                // Used only for progress text, e.g. fromPage 3 and toPage 5 give 3.
                int pages = owner.toPage - owner.fromPage + 1;
                // Starts at page 1 rather than fromPage; for non-URF viewers each earlier page is
                // still drawn, into the scratch image.
                for (int i = 1; i <= owner.toPage; i++) {
                    
	                if((!owner.viewer.isURF)){
	                    // Each non-URF page starts with an empty style table and has its page
	                    // number stored in the report's scale field.
	                    owner.report.styles = new Hashtable();
	                    owner.report.scale = i;
	                }
                    if (i < owner.fromPage) {
                        if(!owner.viewer.isURF) owner.report.getRepository().drawPage(owner.report, (Graphics2D) scratchImage.getGraphics(), 0, false, owner.scale, 0, 0);
                    } else {
                    	// For searchable viewers, waits in 10 ms steps until the outline reports
                    	// the page ready, with no time limit.
                    	if(owner.viewer.isSearchable)
                			while(owner.viewer.outlineItems.isPageReady(i)==false){
                				Thread.sleep(10);
                			}
                    	
                    	if (owner.viewer.isDebug) {
                            if ("".equals(owner.viewer.logId)) {
                                System.out.println("Exporting  : Page " + i + " / " + pages);
                            } else {
                            	if(owner.viewer.isWatermarked){
	                                logText.append(AppLog.format(owner.viewer.logId, "UBIVIEWLIB")).append("[I]" + owner.viewer.logPrefix + "[MAKE DOCX] > PAGE : " + i + " / " + pages);
	                                AppLog.log(logText);
	                                logText.setLength(0);
                            	}
                            }
                        }

                        // The canvas paints into the band graphics before the page content is
                        // drawn into it.
                        canvas.paint((BandedExportGraphics2D)DocxExportTask.getGraphics(owner));
                       if (owner.viewer.isURF) {
	                    	  if(owner.viewer.document!=null){
	                    			  owner.viewer.document.drawPage(DocxExportTask.getGraphics(owner), owner.scale,i);
	                    	  }
	                        } else {
	                        	// The loader's page is drawn first and the report on top of it;
	                        	// afterwards the loader's MP band is reset to order 0.
	                        	if(owner.viewer.currentLoader!=null){
		        					owner.viewer.currentLoader.getRepository().resetDrawing(owner.viewer.currentLoader); 
		        					owner.viewer.currentLoader.scale = i;
		        					owner.viewer.currentLoader.pageIndex = owner.report.pageIndex;
		        					owner.viewer.currentLoader.getRepository().drawPage(owner.viewer.currentLoader, DocxExportTask.getGraphics(owner), 0,true, owner.scale, 0, 0);
		        					owner.viewer.currentLoader.getRepository().getBandByName("MP").setOrder(0);
		        				}
		                    	owner.report.getRepository().drawPage(owner.report, DocxExportTask.getGraphics(owner), 0,true, owner.scale, 0, 0);
	                        
	                        }
                       ((BandedExportGraphics2D)DocxExportTask.getGraphics(owner)).endBand();

                      // Closing the band just above ends the page; count holds the number of
                      // exported pages for the progress marker.
                      count++;
                     if (owner.viewer.isSearchable) {
                    	 // Once exported, the page is deleted from the viewer's HTML document,
                    	 // then the thread pauses 3 ms.
                    	 owner.viewer.deleteHtmlDocumentPage(i);   
                    		 Thread.sleep(3);
                        }
                    }
                    // Sends a progress marker counting exported pages as UTF-8 bytes, flushed at
                    // once; e.g. with fromPage 3 the first exported page sends ^page#1.
                    if(owner.viewer.socketOutput!=null){
                    	if(i>=owner.fromPage ){
                    		owner.viewer.socketOutput.write(("^page#" + (count)).getBytes("UTF-8"));
                    		owner.viewer.socketOutput.flush();
                    	}
                    }
                }
                // Flushes in this method run one at a time across all DOCX tasks.
                synchronized (DocxExportTask.lock) {
                    canvas.flush(); }
            } catch (Exception ex) {
                if ("".equals(owner.viewer.logId)) {
                	AppLog.error("ExportDocx : " + ex.getMessage());
                } else {
                    logText.append(AppLog.format(owner.viewer.logId, "UBIVIEWLIB"))
                    .append("[E]" + owner.viewer.logPrefix + "[MAKE DOCX]] > EXCEPTION : " + ex.getMessage());
                    AppLog.log(logText);
                    logText.setLength(0);
                }
                throw ex;
            }

        }

        if (owner.viewer.isDebug) {
            if ("".equals(owner.viewer.logId)) {
                System.out.println("Word Exporting finished..");
            } else {
                etime = System.currentTimeMillis();

                logText.append(AppLog.format(owner.viewer.logId, "UBIVIEWLIB"));
                logText.append("[I]" + owner.viewer.logPrefix + "[MAKE DOCX] > TIME : " + (etime - stime) + " ms");
                logText.append(lineSeparator);
                logText.append(AppLog.format(owner.viewer.logId, "UBIVIEWLIB"));
                logText.append("[I]" + owner.viewer.logPrefix + "[MAKE DOCX] > END");
                AppLog.log(logText);
                logText.setLength(0);
            }
        }

    }

}
