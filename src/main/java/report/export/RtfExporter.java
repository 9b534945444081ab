/*
 * Writes a page range of a report to an RTF file through an RtfWriter, whose graphics object the
 * report's own drawing code paints into. The target is either the path given to the constructor or
 * one picked in a Save dialog, and the path is trimmed so the suffix is appended once. Every page
 * from 1 to toPage is visited: pages before fromPage are drawn into a throwaway image (non-URF
 * only), and pages in range are drawn onto the writer's canvas between newPage and endPage.
 * Progress goes to stdout or AppLog depending on the viewer's debug flag and log id, socket output
 * gets a running page counter, and the writer is closed while holding the job's shared export
 * lock.
 */
package report.export;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JFileChooser;

import app.log.AppLog;
import filter.FileExtensionFilter;
import report.EmfCanvas;
import report.RtfWriter;

/**
 * Report, viewer, page range, scale and page geometry all come from context; the exporter itself
 * keeps only the target path and the platform line separator.
 */
class RtfExporter {
    String lineSeparator;
    /**
     * A null path makes exportRtf show a Save dialog; any other value is used as the output file
     * without asking.
     */
    String filePath;
    final LockedExportJob context;

    public RtfExporter(LockedExportJob task, String path)
    {
        this.context = task;
        // Used only to join the TIME and END entries of the closing debug log into one AppLog
        // call.
        lineSeparator = System.getProperty("line.separator");
        filePath = null;
        filePath = path;
    }

    /**
     * Single entry point; IOException and InterruptedException from the export pass straight
     * through to the caller.
     */
    public final void export()
        throws IOException, InterruptedException
    {
        exportRtf();
    }

    public final void exportRtf()
        throws IOException, InterruptedException
    {
        // startTime is set only when debug logging goes to AppLog with a log id, which is also the
        // only case where the elapsed time is printed.
        long startTime = 0L;
        long l1 = 0L;
        StringBuffer logBuffer = new StringBuffer();
        if (context.viewer.isDebug)
            if ("".equals(context.viewer.logId))
            {
                System.out.println("RTF Exporting Start..");
            } else
            {
                logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append(new StringBuilder("[I]").append(context.viewer.logPrefix).append("[MAKE RTF] > START").toString());
                AppLog.log(logBuffer);
                logBuffer.setLength(0);
                startTime = System.currentTimeMillis();
            }
        // The default file name is the viewer's jrf name without its last extension, e.g.
        // "sales.v2.jrf" gives "sales.v2".
        String baseName = context.viewer.getJrfFileName();
        if (baseName.indexOf(".") != -1)
            baseName = baseName.substring(0, baseName.lastIndexOf("."));
        JFileChooser chooser = null;
        int option = 0;
        Object file = null;
        String path = "";
        if (filePath == null)
        {
            chooser = new JFileChooser();
            chooser.resetChoosableFileFilters();
            FileExtensionFilter rtfFilter = new FileExtensionFilter(".rtf", "Rtf Files(*.rtf)");
            chooser.addChoosableFileFilter(rtfFilter);
            chooser.setFileFilter(rtfFilter);
            chooser.setDialogTitle("Save Result RTF");
            chooser.setApproveButtonText("Save");
            chooser.setApproveButtonToolTipText("Save RTF");
            chooser.setApproveButtonMnemonic('s');
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.rescanCurrentDirectory();
            // The filter was just set to the RTF one, so the pre-selected file is baseName plus
            // ".rtf" in the dialog's current directory.
            String defaultSuffix = ((FileExtensionFilter)chooser.getFileFilter()).getSuffix();
            chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), (new StringBuilder(String.valueOf(baseName))).append(defaultSuffix).toString()));
            option = chooser.showSaveDialog(context.viewer.frame);
        }
        // On cancel nothing is written, yet the closing debug
        // log still runs.
        if (filePath != null || option == JFileChooser.APPROVE_OPTION)
        {
            String suffix = ".rtf";
            if (filePath == null)
            {
                // If the user declines to overwrite, the method returns at once, skipping the
                // closing debug log as well.
                if (!context.confirmOverwrite(chooser))
                    return;
                file = chooser.getSelectedFile();
                // The chosen filter's suffix is used when it is a FileExtensionFilter; any other
                // filter falls back to ".rtf".
                suffix = (chooser.getFileFilter() instanceof FileExtensionFilter) ? ((FileExtensionFilter)chooser.getFileFilter()).getSuffix() : ".rtf";
            } else
            {
                file = new File(filePath);
            }
            path = ((File) (file)).getPath();
            // The writer appends suffix itself, so a path already ending in it loses it first:
            // "out.rtf" becomes "out" and is written as "out.rtf".
            if (path.lastIndexOf(".") != -1 && path.substring(path.lastIndexOf("."), path.length()).equals(suffix))
                path = path.substring(0, path.lastIndexOf("."));
            else
            if (path.lastIndexOf(".") != -1 && path.substring(path.lastIndexOf("."), path.length()).equals(".rtf"))
                suffix = ".rtf";
            try
            {
                // Pages are drawn at scale 1.0, both for the skipped pages and for the pages
                // written.
                context.scale = 1.0D;
                // Pages before fromPage are drawn into this 10 by 10 image; what they paint is
                // discarded.
                Image scratchImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
                Object obj2 = null;
                boolean landscape = false;
                if (context.report.getPageSetup().getOrientation() == "Landscape")
                    landscape = true;
                String paperSize;
                // A URF document supplies its own paper type; otherwise the report's page setup
                // does.
                if (context.viewer.isURF)
                    paperSize = context.viewer.document.getPaperType();
                else
                    paperSize = context.report.getPageSetup().getPaperSize();
                // The writer gets the full file name, orientation, paper size and the job's page,
                // clip and offset sizes, each truncated to int.
                RtfWriter writer = new RtfWriter((new StringBuilder(String.valueOf(path))).append(suffix).toString(), landscape, paperSize, (int)context.pageWidth, (int)context.pageHeight, (int)context.clipWidth, (int)context.clipHeight, (int)context.offsetX, (int)context.offsetY);
                // The writer's graphics become the job's current graphics; later drawing reads
                // them back through getGraphics and casts them to EmfCanvas to end each page.
                LockedExportJob.setGraphics(context, writer.getGraphics());
                // A URF document is prepared once, before any page is drawn.
                if (context.viewer.isURF)
                    context.viewer.document.prepare();
                // totalPages is the size of the range, e.g. pages 3 to 5 give 3. It serves only as the
                // total in the progress log, while page stays the absolute page number.
                int totalPages = context.toPage - context.fromPage + 1;
                int writtenPages = 0;
                // The loop starts at page 1 rather than fromPage, so every earlier page is visited
                // too.
                for (int page = 1; page <= context.toPage; page++)
                {
                    // For non-URF reports each page gets a fresh style table, and report.scale is
                    // set to the page number.
                    if (!context.viewer.isURF)
                    {
                        context.report.styles = new Hashtable<>();
                        context.report.scale = page;
                    }
                    // Pages before the range: a non-URF report draws them with its flag false into
                    // the scratch image, while URF documents skip them.
                    if (page < context.fromPage)
                    {
                        if (!context.viewer.isURF)
                            context.report.getRepository().drawPage(context.report, (Graphics2D)scratchImage.getGraphics(), 0, false, context.scale, 0, 0);
                    } else
                    {
                        // wait until the page is available
                        if (context.viewer.isSearchable)
                            while (!context.viewer.outlineItems.isPageLoaded(page)) 
                                Thread.sleep(10L);
                        // With an empty log id progress goes to stdout; with a log id a page line
                        // is logged only when the viewer is watermarked.
                        if (context.viewer.isDebug)
                            if ("".equals(context.viewer.logId)) {
                                System.out.println((new StringBuilder("Exporting  : Page ")).append(page).append(" / ").append(totalPages).toString());
                            } else
                            if (context.viewer.isWatermarked)
                            {
                                logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append((new StringBuilder("[I]")).append(context.viewer.logPrefix).append("[MAKE RTF] > PAGE : ").append(page).append(" / ").append(totalPages).toString());
                                AppLog.log(logBuffer);
                                logBuffer.setLength(0);
                            }
                        // newPage opens the page on the writer before anything is drawn onto its
                        // graphics.
                        writer.newPage();
                        if (context.viewer.isURF)
                        {
                            if (context.viewer.document != null)
                                context.viewer.document.drawPage(LockedExportJob.getGraphics(context), context.scale, page);
                        } else
                        {
                            // When a loader is present it is reset and drawn first onto the same
                            // graphics, sharing the report's page number and style table, then its
                            // "MP" band order is set to 0; the report itself is drawn after it.
                            if(context.viewer.currentLoader != null) {
                                context.viewer.currentLoader.getRepository().resetDrawing(context.viewer.currentLoader);
                                context.viewer.currentLoader.scale = page;
                                context.viewer.currentLoader.styles = context.report.styles;
                                context.viewer.currentLoader.getRepository().drawPage(context.viewer.currentLoader, LockedExportJob.getGraphics(context), 0, true, context.scale, 0, 0);
                                context.viewer.currentLoader.getRepository().getBandByName("MP").setOrder(0);
                            }
                            context.report.getRepository().drawPage(context.report, LockedExportJob.getGraphics(context), 0, true, context.scale, 0, 0);
                        }
                        ((EmfCanvas) LockedExportJob.getGraphics(context)).endPage();
                        // Counts pages written inside the range, which is what the socket counter
                        // sends.
                        writtenPages++;
                        // A searchable viewer is told of each exported page, followed by a 3 ms
                        // pause.
                        if (context.viewer.isSearchable)
                        {
                            context.viewer.notifyPageExported(page);
                            Thread.sleep(3L);
                        }
                    }
                    if (context.viewer.socketOutput != null && page >= context.fromPage)
                    {
                        // writtenPages counts the pages written so far, so it is 1-based within the range:
                        // with fromPage 3, page 3 sends "^page#1". Nothing is sent for skipped
                        // pages.
                        context.viewer.socketOutput.write((new StringBuilder("^page#")).append(writtenPages).toString().getBytes("UTF-8"));
                        context.viewer.socketOutput.flush();
                    }
                }

                // exportLock is a static member of LockedExportJob, so writers of different
                // exports close one at a time.
                synchronized ( LockedExportJob.exportLock )
                {
                    writer.close();
                }
            }
            catch(Exception e)
            {
                // Failures are logged to AppLog, then rethrown unchanged to the caller.
                if ("".equals(context.viewer.logId))
                {
                    AppLog.error((new StringBuilder("ExportRtf : ")).append(e.getMessage()).toString());
                } else
                {
                    logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append((new StringBuilder("[E]")).append(context.viewer.logPrefix).append("[MAKE RTF] > EXCEPTION : ").append(e.getMessage()).toString());
                    AppLog.log(logBuffer);
                    logBuffer.setLength(0);
                }
                throw e;
            }
        }
        // Reached after a finished export and after a cancelled dialog, but not after a declined
        // overwrite or an exception.
        if (context.viewer.isDebug)
            if ("".equals(context.viewer.logId))
            {
                System.out.println("RTF Exporting finished..");
            } else
            {
                // startTime was set under the same debug and log id condition, so the difference
                // is the full export time in milliseconds.
                long endTime = System.currentTimeMillis();
                logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append((new StringBuilder("[I]")).append(context.viewer.logPrefix).append("[MAKE RTF] > TIME : ").append(endTime - startTime).append(" ms").toString()).append(lineSeparator);
                logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append((new StringBuilder("[I]")).append(context.viewer.logPrefix).append("[MAKE RTF] > END").toString());
                AppLog.log(logBuffer);
                logBuffer.setLength(0);
            }
    }
}
