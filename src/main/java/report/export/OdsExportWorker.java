/*
 * Writes pages fromPage..toPage of an OdsExportTask into an OpenDocument spreadsheet through a
 * report.render.PageRenderer. The path comes from the constructor or, when that is null, from a
 * save dialog that proposes the report's base name with ".ods". Before any page is drawn, break
 * positions are read from the URF document's pause list or collected from the report repository,
 * and the renderer builds its first graphics from them. Each in-range page is flushed, drawn and
 * passed to drawPage3. Afterwards, unless it is the last page, task.graphics may be swapped for
 * new graphics, chosen by the "Ods_no" export name or by excelSheetPerPageCount.
 */
package report.export;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JFileChooser;

import app.log.AppLog;
import com.quadebex.common.util.SortedUniqueInts;
import report.render.PageRenderer;

class OdsExportWorker
{
    /**
     * Joins the TIME and END lines into the single AppLog entry written at the end.
     */
    String lineSeparator = System.getProperty("line.separator");
    final OdsExportTask task;
    /**
     * Null makes exportOds show a save dialog; otherwise the path is used as given, with ".ods" as
     * the expected extension.
     */
    String outputFile=null;


    public OdsExportWorker(OdsExportTask odsExportTask, String  outputFile)
    {
        this.task = odsExportTask;
        this.outputFile = outputFile;
    }

    public final void run() throws IOException, InterruptedException
    {
        exportOds();
    }

    /**
     * ods 로 내보내기
     * @throws IOException
     */
    public final void exportOds() throws IOException,InterruptedException {
        // begin and end are set only when debugging with a non-empty logId, the only case in which
        // elapsed time is logged.
        long begin = 0,end = 0;
        // One buffer is reused for every log entry, so each AppLog.log call is followed by
        // setLength(0).
        StringBuffer msg = new StringBuffer();

        if(task.viewer.isDebug){
            if("".equals(task.viewer.logId))
                System.out.println("Ods Exporting Start..");
            else {
                msg.append(AppLog.format(task.viewer.logId, "UBIVIEWLIB")).append("[I]"+task.viewer.logPrefix+"[MAKE ODS] > START");
                AppLog.log(msg);
                msg.setLength(0);
                begin = System.currentTimeMillis();
            }

        }

        String fileName = task.viewer.getJrfFileName();

        // Cuts the name at its last dot, so "sales.v2.jrf" gives "sales.v2"; a name without a dot
        // is kept whole.
        if(fileName.indexOf(".") != -1 ){
            fileName = fileName.substring(0, fileName.lastIndexOf(".") ) ;
        }


        javax.swing.JFileChooser fileChooser = null;
        int resValue = 0;
        File file = null;
        String ext = "";

        // The dialog is built only when there is no output path; it preselects the ".ods" filter
        // and proposes the base name plus that suffix in the current directory.
        if ( outputFile == null ) {

            fileChooser = new javax.swing.JFileChooser();
            fileChooser.resetChoosableFileFilters();

            filter.FileExtensionFilter odsFilter = new filter.FileExtensionFilter(".ods","OpenDocument Text Files(*.ods)");
            fileChooser.addChoosableFileFilter(odsFilter);
            fileChooser.setFileFilter(odsFilter);

            fileChooser.setDialogTitle("Save Result ods");
            fileChooser.setApproveButtonText("Save");
            fileChooser.setApproveButtonToolTipText("Save ods");
            fileChooser.setApproveButtonMnemonic('s');
            fileChooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_ONLY);
            fileChooser.rescanCurrentDirectory();

            ext = ((filter.FileExtensionFilter) fileChooser.getFileFilter()).getSuffix();
            fileChooser.setSelectedFile(new java.io.File(fileChooser.getCurrentDirectory(), fileName + ext));

            resValue = fileChooser.showSaveDialog( task.viewer.frame );
        }

        // With an output path the dialog is skipped; without one, only an approved dialog
        // continues, and a cancelled one falls through to the final debug logging.
        if ((outputFile != null) || (resValue == JFileChooser.APPROVE_OPTION)) {

            if ( outputFile == null ) {
                // If overwriting is declined, the method returns at once, without writing or
                // logging END.
                if ( !task.confirmOverwrite(fileChooser) )
                    return;

                file = fileChooser.getSelectedFile();
                // Falls back to ".ods" when the chosen filter is not a FileExtensionFilter.
                ext = (fileChooser.getFileFilter() instanceof filter.FileExtensionFilter) ? ((filter.FileExtensionFilter) fileChooser.getFileFilter()).getSuffix() : ".ods";
            }
            else {
                file = new File(outputFile);
                ext = ".ods";
            }

            String fName = file.getPath();

            // Strips a trailing extension equal to ext so it is not doubled: "/out/q1.ods" becomes
            // "/out/q1" and is rebuilt as "/out/q1.ods". A dot elsewhere in the path, as in
            // "/out/v1.2/q1", leaves the path unchanged.
            if (fName.lastIndexOf(".") != -1 && fName.substring(fName.lastIndexOf(".") , fName.length()).equals(ext) ) {
                fName = fName.substring(0 , fName.lastIndexOf("."));
            }
            else if(fName.lastIndexOf(".") != -1 && fName.substring(fName.lastIndexOf(".") , fName.length()).equals(".ods") ){
                ext = ".ods";
            }
    try {

                // Pages are drawn at scale 1.0, replacing the scale given to the task, and
                // task.scale keeps that value afterwards.
                task.scale = 1.0;

                // Scratch target for pages before fromPage; what is drawn on it is thrown away.
                BufferedImage panelImg = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);

                // Orientation, rotation, resolutions and zoom are read from the object returned by
                // report.getToString() and passed unchanged to the PageRenderer.
                String 	renderTypeOrientation	= task.report.getToString().getOrientation();
 				String 	renderTypeRotate 		= task.report.getToString().getRotate();
 				int 	renderTypeHorizonRes	= task.report.getToString().getHorizontalResolution();
 				int 	renderTypeVerticalRes	= task.report.getToString().getVerticalResolution();
 				int 	renderTypeZoomX 		= task.report.getToString().getZoomX();
 				int 	renderTypeZoomY 		= task.report.getToString().getZoomY();
 				
 				// excelSheetPerPageCount decides when graphics are swapped after a page for export
 				// names other than "Ods_no", and excelSheetPerReport selects how URF break
 				// positions are read.
 				int excelSheetPerPageCount =  task.viewer.excelSheetPerPageCount;                                           
 				boolean excelSheetPerReport =  task.viewer.excelSheetPerReport;                                             
 				boolean excelSheetPerMasterPage =  task.viewer.excelSheetPerMasterPage;                                            
 				boolean excelSheetPerPage =  task.viewer.excelSheetPerPage;                                                   
 				
 				
 				int rowpage = 0; 
                // Counts in-range pages whose sheet check finished; it is increased after that
                // check, the last page included.
                int sheetIndex = 0 ;
                
 				
		
 				// For the export name "Ods_no", in any letter case, the clip height passed is 0;
 				// otherwise task.clipHeight is passed, truncated to int like clipWidth.
 				PageRenderer aPageDrawRenderer = new PageRenderer(fName + ext,  task.viewer.sheetName,renderTypeOrientation, renderTypeRotate, 
 																		  (int)task.clipWidth ,  
 																		  task.exportName.equalsIgnoreCase("Ods_no") ? 0 : (int)task.clipHeight ,
 																		  renderTypeHorizonRes, renderTypeVerticalRes, 
 																		  renderTypeZoomX, 
 																		  renderTypeZoomY, 
 																		  task.exportName );  
 				
 				
				app.render.ReportForm aForm = task.report;
                
				String defaultSheet = "";
				int sheetmaxcount = 0;
				
				
				// pageBreaks holds the raw positions, and pageBreakList is the list given to the
				// renderer.
				int[] pageBreaks ;
				ArrayList pageBreakList = null;
				
				
			
				// Empty starting array for the first collectXPositions call.
				int[] emptyPositions = new int[]{};
													 
				
				 // URF documents with sheets and one sheet per report read the pause list with 0
				 // and leave pageBreakList null, so createGraphics receives null.
				 if (task.viewer.isURF && excelSheetPerReport && task.viewer.document.hasSheets()){          // Report 마다 Sheet 생성
		                   sheetmaxcount = 0;
		                    
		                   pageBreaks = task.viewer.document.getPauseList(sheetmaxcount);
		                   task.viewer.document.prepare();
		                   
		                   defaultSheet = task.viewer.document.getSheetName();
		                    
		                     // A missing or empty document sheet name falls back to
		                     // viewer.sheetName, which may itself be empty.
		                     if(defaultSheet == null || defaultSheet.equals("")) { 

		                       if(task.viewer.sheetName.equals("")){

		                            defaultSheet = "";

		                       }else {

		                         defaultSheet = task.viewer.sheetName;

		                        }
		                    }
		 
				  } else {
					  
					  if ( task.viewer.isURF) {
						  
				            // Other URF cases read the pause list with -1.
				            sheetmaxcount = -1;
			                pageBreaks = task.viewer.document.getPauseList(sheetmaxcount);
			                task.viewer.document.prepare(); 
			                defaultSheet = task.viewer.document.getSheetName();
				          	  
				    
					  }else{
			          	 // For non-URF reports, "Ods_no" asks for breaks starting at page 1 and
			          	 // other names pass -1, both starting from the empty array emptyPositions.
			          	 if (task.exportName.equalsIgnoreCase("Ods_no"))
			          		pageBreaks = task.report.getRepository().collectXPositions(task.report,1,0,emptyPositions);
			          	 else
			          		pageBreaks = task.report.getRepository().collectXPositions(task.report,-1,0,emptyPositions);
			          	
					  }
		                
		                // Reached by the other URF cases and by non-URF reports; its result is the
		                // list passed to createGraphics.
		                pageBreakList = com.quadebex.common.util.SortedUniqueInts.uniqueSorted(pageBreaks);
					    
				}
 				
				
    			// First graphics; for "Ods_no" and for page-count splitting it is replaced after
    			// pages as described below.
    			task.graphics = aPageDrawRenderer.createGraphics(pageBreakList);

                int count = 0;
                int m = 1 ;
                // Used only for progress text: fromPage 3 and toPage 5 give 3, so page 4 shows as
                // "Page 2 / 3".
                int totalPage = task.toPage - task.fromPage + 1;
                // Starts at page 1, not fromPage, so pages before the range are still visited.
                for (int i = 1; i <= task.toPage; i++) {

                    // For non-URF reports, each page gets a fresh styles table and aForm.scale set
                    // to the page number i.
                    if ( !task.viewer.isURF) {
                        aForm.styles = new Hashtable<>();
                        aForm.scale = i;
                    }


                    // Out-of-range non-URF pages are drawn onto the scratch image with the fourth
                    // argument false; URF pages before fromPage are skipped.
                    if(i < task.fromPage) {
                        if ( !task.viewer.isURF)
                            task.report.getRepository().drawPage( aForm , (Graphics2D)panelImg.getGraphics(), 0,
                                                                        false,task.scale,0,0);
                    } else   {

                        if (task.viewer.isSearchable) {
                            // Polls every 10 ms, with no timeout, until page i is ready; an
                            // interrupt is logged and rethrown by the outer catch.
                            while(!task.viewer.outlineItems.isPageReady(i)) {
                                Thread.sleep(10);
                            }
                        }
                        if(task.viewer.isDebug){
                            if("".equals(task.viewer.logId))
                                System.out.println("Exporting  : Page " + (i - task.fromPage + 1) + " / " + totalPage);
                            else{
                                // When a logId is set, per-page progress is logged only for
                                // watermarked viewers.
                                if(task.viewer.isWatermarked){
                                    msg.append(AppLog.format(task.viewer.logId, "UBIVIEWLIB")).append("[I]"+task.viewer.logPrefix+"[MAKE ODS] > PAGE : " + (i - task.fromPage + 1) + " / " + totalPage);
                                    AppLog.log(msg);
                                    msg.setLength(0);
                                }
                            }
                        }

                        // The order for each page is: flushPage on the current graphics, draw the
                        // page, then drawPage3 on the same graphics.
                        aPageDrawRenderer.flushPage(task.graphics);
                        if ( task.viewer.isURF) {

                            if(task.viewer.document != null) {
                                task.viewer.document.drawPage(task.graphics, task.scale, i);
                            }
                        } else {
                        	 // A current loader, when present, is reset, set to page i with the
                        	 // report's pageIndex and drawn first, and its "MP" band is set back
                        	 // to order 0. The report is then drawn over the same graphics.
                        	 if(task.viewer.currentLoader != null) {
 				                task.viewer.currentLoader.getRepository().resetDrawing( task.viewer.currentLoader);
 				                task.viewer.currentLoader.scale = i;
 				                task.viewer.currentLoader.pageIndex        = task.report.pageIndex;
 				                 
 				                
 				                task.viewer.currentLoader.getRepository().drawPage( task.viewer.currentLoader, task.graphics, 0,true,task.scale,0,0);
 				                task.viewer.currentLoader.getRepository().getBandByName("MP").setOrder(0);
 				            }
                            task.report.getRepository().drawPage(task.report,task.graphics, 0,true,task.scale,0,0);
                        }
                        aPageDrawRenderer.drawPage3(task.graphics);
                       
                    
                        try{
                                    		                        	 
                        	 // No new graphics are made when a single page is exported or after
                        	 // the last page.
                        	 if(task.fromPage==task.toPage) {
                        			
                        		 
                        	 }else if(i==task.toPage) {
                        		 
                        	 }else { 
                        			  
                        		 if ( task.exportName.equalsIgnoreCase("Ods_no") ) {
                     	   				
                             			// After page i, break positions for page i+1 are collected
                             			// on top of the current pageBreaks, and graphics with
                             			// index i are created for the next page; for example,
                             			// after page 2 the graphics for page 3 have index 2.
                             			pageBreaks = task.report.getRepository().collectXPositions(task.report,i+1,0,pageBreaks);
                                        pageBreakList =  SortedUniqueInts.uniqueSorted(pageBreaks);
                                        task.graphics = aPageDrawRenderer.createPageGraphics(i,pageBreakList);
                     			
                     	            }else{
                     	            	 
                     	            	// sheetIndex counts exported pages before this one. With
                     	            	// excelSheetPerPageCount 3, this runs at sheetIndex 2 and
                     	            	// 5 and requests graphics 1 and 2. A count of 0 throws
                     	            	// ArithmeticException.
                     	            	if((sheetIndex + 1) % excelSheetPerPageCount == 0 ){
                        	            	
								    		 task.graphics =  
                                            aPageDrawRenderer.createPageGraphics((sheetIndex + 1)/excelSheetPerPageCount ,pageBreakList);
                            	         }
                     	            	
                     	            }
                            }
                            // Not reached when the sheet check throws, so sheetIndex stays the
                            // same and the next page repeats the same check.
                            sheetIndex++;            
                        } catch (Exception e) {
							// Failures while swapping graphics are logged, and the export
							// continues with the current graphics; the page is still counted.
							e.printStackTrace();
							if("".equals(task.viewer.logId))
                                AppLog.error("ExportOds : "+e.getMessage());
                            else{
                                msg.append(AppLog.format(task.viewer.logId, "UBIVIEWLIB")).append("[E]"+task.viewer.logPrefix+"[MAKE ODS] > EXCEPTION : " + e.getMessage());
                                AppLog.log(msg);
                                msg.setLength(0);
                            }
                        }
                        
                        
                        
                        count++;
                        
                        if(task.viewer.isSearchable) {
                            task.viewer.deleteHtmlDocumentPage(i);
                            Thread.sleep(3);
                        }
                    }


                    if(task.viewer.socketOutput != null && i >= task.fromPage){
                        // Sends "^page#" plus the count of pages drawn so far, UTF-8 encoded, for
                        // each in-range page; with fromPage 3, page 3 sends "^page#1".
                        task.viewer.socketOutput.write(("^page#" + count).getBytes("UTF-8"));
                        task.viewer.socketOutput.flush();
                    }

                }



                // Serialises the release of the last graphics across concurrent workers; the
                // drawing above runs outside the lock.
                synchronized(OdsExportTask.lock){

                	 aPageDrawRenderer.release(task.graphics);

                }
            } catch (Exception e) {
                // The failure is logged and rethrown, and release() is not reached.
                if("".equals(task.viewer.logId))
                    AppLog.error("ExportOds : "+e.getMessage());
                else{
                    msg.append(AppLog.format(task.viewer.logId, "UBIVIEWLIB")).append("[E]"+task.viewer.logPrefix+"[MAKE ODS]] > EXCEPTION : " + e.getMessage());
                    AppLog.log(msg);
                    msg.setLength(0);
                }
                throw e;
            }
        }

        // Also reached after a cancelled dialog, so timing and END are logged even when nothing
        // was exported.
        if(task.viewer.isDebug){
            if("".equals(task.viewer.logId))
                System.out.println("ODS Exporting finished..");
            else{
                end = System.currentTimeMillis();
                msg.append(AppLog.format(task.viewer.logId, "UBIVIEWLIB")).append("[I]"+task.viewer.logPrefix+"[MAKE ODS] > TIME : " + (end - begin) + " ms");
                msg.append(lineSeparator);
                msg.append(AppLog.format(task.viewer.logId, "UBIVIEWLIB")).append("[I]"+task.viewer.logPrefix+"[MAKE ODS] > END");
                AppLog.log(msg);
                msg.setLength(0);
            }
        }
    }
}
