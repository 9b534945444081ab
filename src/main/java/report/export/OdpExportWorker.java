/*
 * Writes pages fromPage..toPage of an OdpExportTask into one OpenDocument Presentation file. The
 * path comes from the constructor or, when that is null, from a Swing save dialog that proposes
 * the report's base name with ".odp". A graphics.ReportPage is created for that path, and its
 * graphics are stored in task.graphics. The loop then visits every page from 1 to toPage: for
 * non-URF reports, pages before the range are drawn only onto a scratch image, while each page in
 * the range is flushed, drawn and rendered. Progress goes to stdout or AppLog in debug mode and to
 * the viewer's socket when one is set.
 */
package report.export;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JFileChooser;

import app.log.AppLog;

class OdpExportWorker
{
    /**
     * Joins the TIME and END lines into the single AppLog entry written at the end.
     */
    String lineSeparator = System.getProperty("line.separator");
    final OdpExportTask task;
    /**
     * Null makes exportOdp show a save dialog; otherwise the path is used as given, with ".odp" as
     * the expected extension.
     */
    String outputFile=null;


    public OdpExportWorker(OdpExportTask odpExportTask, String  outputFile)
    {
        this.task = odpExportTask;
        this.outputFile = outputFile;
    }

    public final void run() throws IOException, InterruptedException
    {
        exportOdp();
    }

    /**
     * odp 로 내보내기
     * @throws IOException
     */
    public final void exportOdp() throws IOException,InterruptedException {
        // begin and end are set only when debugging with a non-empty logId, which is the only case
        // in which the elapsed time is logged.
        long begin = 0,end = 0;
        // One buffer is reused for every log entry, so each AppLog.log call is followed by
        // setLength(0).
        StringBuffer msg = new StringBuffer();

        if(task.viewer.isDebug){
            if("".equals(task.viewer.logId))
                System.out.println("Odp Exporting Start..");
            else {
                msg.append(AppLog.format(task.viewer.logId, "UBIVIEWLIB")).append("[I]"+task.viewer.logPrefix+"[MAKE ODP] > START");
                AppLog.log(msg);
                msg.setLength(0);
                begin = System.currentTimeMillis();
            }

        }

        String fileName = task.viewer.getJrfFileName();

        // Cuts the name at its last dot to get the default base name, so "sales.v2.jrf" gives
        // "sales.v2"; a name without a dot is kept whole.
        if(fileName.indexOf(".") != -1 ){
            fileName = fileName.substring(0, fileName.lastIndexOf(".") ) ;
        }

        javax.swing.JFileChooser fileChooser = null;
        int resValue = 0;
        File file = null;
        String ext = "";

        // The dialog is built only when there is no output path, with the ".odp" filter offered
        // and preselected.
        if ( outputFile == null ) {

            fileChooser = new javax.swing.JFileChooser();
            fileChooser.resetChoosableFileFilters();

            filter.FileExtensionFilter odpFilter = new filter.FileExtensionFilter(".odp","OpenDocument Presentation Files(*.odp)");
            fileChooser.addChoosableFileFilter(odpFilter);
            fileChooser.setFileFilter(odpFilter);

            fileChooser.setDialogTitle("Save Result odp");
            fileChooser.setApproveButtonText("Save");
            fileChooser.setApproveButtonToolTipText("Save odp");
            fileChooser.setApproveButtonMnemonic('s');
            fileChooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_ONLY);
            fileChooser.rescanCurrentDirectory();

            ext = ((filter.FileExtensionFilter) fileChooser.getFileFilter()).getSuffix();
            // Proposes the base name plus the filter suffix in the chooser's current directory,
            // for example "sales.odp".
            fileChooser.setSelectedFile(new java.io.File(fileChooser.getCurrentDirectory(), fileName + ext));

            resValue = fileChooser.showSaveDialog( task.viewer.frame );
        }

        // With an output path the dialog is skipped; without one, only an approved dialog
        // continues, and a cancelled one falls through to the final debug logging.
        if ((outputFile != null) || (resValue == JFileChooser.APPROVE_OPTION)) {

            if ( outputFile == null ) {
                // If overwriting is declined, the method returns at once, so nothing is written
                // and no END entry is logged.
                if ( !task.confirmOverwrite(fileChooser) )
                    return;

                file = fileChooser.getSelectedFile();
                ext = (fileChooser.getFileFilter() instanceof filter.FileExtensionFilter) ? ((filter.FileExtensionFilter) fileChooser.getFileFilter()).getSuffix() : ".odp";
            }
            else {
                file = new File(outputFile);
                ext = ".odp";
            }

            String fName = file.getPath();

            // Strips a trailing extension equal to ext so that it is not doubled: "/out/q1.odp"
            // becomes "/out/q1" and is rebuilt as "/out/q1.odp". The dot search covers the whole
            // path, so "/out/v1.2/q1" is left as is and becomes "/out/v1.2/q1.odp".
            if (fName.lastIndexOf(".") != -1 && fName.substring(fName.lastIndexOf(".") , fName.length()).equals(ext) ) {
                fName = fName.substring(0 , fName.lastIndexOf("."));
            }
            else if(fName.lastIndexOf(".") != -1 && fName.substring(fName.lastIndexOf(".") , fName.length()).equals(".odp") ){
                ext = ".odp";
            }

    try {

                // Pages are drawn at scale 1.0, replacing the scale given to the task, and
                // task.scale keeps that value afterwards.
                task.scale = 1.0;

                // Scratch target for pages before fromPage; what is drawn on it is thrown away.
                BufferedImage panelImg = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);

                boolean isLandscape = false;
                // Only the exact string "Landscape" selects landscape; any other value, null
                // included, gives portrait.
                if ("Landscape".equals(task.report.getPageSetup().getOrientation()))   isLandscape = true;

                app.render.ReportForm aForm = task.report;
                graphics.ReportPage aPage =  new graphics.ReportPage(fName + ext, isLandscape, (int) task.pageWidth, (int) task.pageHeight,  (int) task.offsetX, (int) task.offsetY);

                // task.graphics must be a graphics.RecordingGraphics, because each page casts it
                // to that type to flush and render.
                task.graphics = aPage.getGraphics();

                // For URF viewers the document is prepared once, before any page is drawn.
                if ( task.viewer.isURF ) task.viewer.document.prepare();
                int count = 0;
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
                            // interrupt leaves through the catch below, which logs it and rethrows
                            // it.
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
                                    msg.append(AppLog.format(task.viewer.logId, "UBIVIEWLIB")).append("[I]"+task.viewer.logPrefix+"[MAKE ODP] > PAGE : " + (i - task.fromPage + 1) + " / " + totalPage);
                                    AppLog.log(msg);
                                    msg.setLength(0);
                                }
                            }
                        }

                        // The order for each page is: flush the recording graphics into aPage,
                        // draw the page, then render().
                        aPage.flush((graphics.RecordingGraphics)task.graphics);

                        if ( task.viewer.isURF) {

                            if(task.viewer.document != null) {
                                task.viewer.document.drawPage(task.graphics, task.scale, i);
                            }

                        } else {
                            // A current loader, when present, is reset, set to page i with the
                            // report's pageIndex and drawn first, and its "MP" band is set back to
                            // order 0. The report is then drawn over the same graphics.
                            if(task.viewer.currentLoader != null) {
                                task.viewer.currentLoader.getRepository().resetDrawing( task.viewer.currentLoader);
                                task.viewer.currentLoader.scale = i;
                                task.viewer.currentLoader.pageIndex        = task.report.pageIndex;

                                task.viewer.currentLoader.getRepository().drawPage( task.viewer.currentLoader, task.graphics, 0,true,task.scale,0,0);
                                task.viewer.currentLoader.getRepository().getBandByName("MP").setOrder(0);
                            }
                            task.report.getRepository().drawPage(task.report,task.graphics, 0,true,task.scale,0,0);
                        }

                        ((graphics.RecordingGraphics)task.graphics).render();

                        count++;

                        // After a page is rendered, the viewer's HTML page i is deleted, followed
                        // by a 3 ms pause.
                        if(task.viewer.isSearchable) {
                            task.viewer.deleteHtmlDocumentPage(i);
                            Thread.sleep(3);
                        }
                    }


                    // Sends "^page#" plus the count of pages rendered so far, UTF-8 encoded, for
                    // each in-range page; with fromPage 3, page 3 sends "^page#1".
                    if(task.viewer.socketOutput != null && i >= task.fromPage){
                        task.viewer.socketOutput.write(("^page#" + count).getBytes("UTF-8"));
                        task.viewer.socketOutput.flush();
                    }

                }



                // Serialises clear() across concurrent workers; the drawing above runs outside the
                // lock.
                synchronized(OdpExportTask.lock){

                   aPage.clear();

                }
            } catch (Exception e) {
                // The failure is logged in the viewer's log format and rethrown, and aPage.clear()
                // is not reached.
                if("".equals(task.viewer.logId))
                    AppLog.error("ExportOdp : "+e.getMessage());
                else{
                    msg.append(AppLog.format(task.viewer.logId, "UBIVIEWLIB")).append("[E]"+task.viewer.logPrefix+"[MAKE ODP]] > EXCEPTION : " + e.getMessage());
                    AppLog.log(msg);
                    msg.setLength(0);
                }
                throw e;
            }
        }

        // Also reached after a cancelled dialog, so START, TIME and END are logged even when
        // nothing was exported.
        if(task.viewer.isDebug){
            if("".equals(task.viewer.logId))
                System.out.println("ODP Exporting finished..");
            else{
                end = System.currentTimeMillis();
                msg.append(AppLog.format(task.viewer.logId, "UBIVIEWLIB")).append("[I]"+task.viewer.logPrefix+"[MAKE ODP] > TIME : " + (end - begin) + " ms");
                msg.append(lineSeparator);
                msg.append(AppLog.format(task.viewer.logId, "UBIVIEWLIB")).append("[I]"+task.viewer.logPrefix+"[MAKE ODP] > END");
                AppLog.log(msg);
                msg.setLength(0);
            }
        }
    }
}
