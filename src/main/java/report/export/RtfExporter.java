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
 * Writes pages fromPage..toPage of the viewer's report, or of its URF document, to one RTF file.
 * With a null path the user picks the file in a save dialog.
 */
class RtfExporter {
    String lineSeparator;
    String filePath;
    final LockedExportJob context;

    public RtfExporter(LockedExportJob exportjob_, String s)
    {
        this.context = exportjob_;
        lineSeparator = System.getProperty("line.separator");
        filePath = null;
        filePath = s;
    }

    public final void export()
        throws IOException, InterruptedException
    {
        exportRtf();
    }

    public final void exportRtf()
        throws IOException, InterruptedException
    {
        long l = 0L;
        long l1 = 0L;
        StringBuffer stringbuffer = new StringBuffer();
        if (context.viewer.isDebug)
            if ("".equals(context.viewer.logId))
            {
                System.out.println("RTF Exporting Start..");
            } else
            {
                stringbuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append(new StringBuilder("[I]").append(context.viewer.logPrefix).append("[MAKE RTF] > START").toString());
                AppLog.log(stringbuffer);
                stringbuffer.setLength(0);
                l = System.currentTimeMillis();
            }
        String s = context.viewer.getJrfFileName();
        // Only the part after the last dot is dropped: "a.b.xml" gives "a.b".
        if (s.indexOf(".") != -1)
            s = s.substring(0, s.lastIndexOf("."));
        JFileChooser jfilechooser = null;
        int i = 0;
        Object obj = null;
        String s1 = "";
        if (filePath == null)
        {
            jfilechooser = new JFileChooser();
            jfilechooser.resetChoosableFileFilters();
            FileExtensionFilter fileextensionfilter = new FileExtensionFilter(".rtf", "Rtf Files(*.rtf)");
            jfilechooser.addChoosableFileFilter(fileextensionfilter);
            jfilechooser.setFileFilter(fileextensionfilter);
            jfilechooser.setDialogTitle("Save Result RTF");
            jfilechooser.setApproveButtonText("Save");
            jfilechooser.setApproveButtonToolTipText("Save RTF");
            jfilechooser.setApproveButtonMnemonic('s');
            jfilechooser.setFileSelectionMode(0);
            jfilechooser.rescanCurrentDirectory();
            String s2 = ((FileExtensionFilter)jfilechooser.getFileFilter()).getSuffix();
            jfilechooser.setSelectedFile(new File(jfilechooser.getCurrentDirectory(), (new StringBuilder(String.valueOf(s))).append(s2).toString()));
            i = jfilechooser.showSaveDialog(context.viewer.frame);
        }
        // 0 is JFileChooser.APPROVE_OPTION. On cancel nothing is written, yet the closing debug
        // log still runs.
        if (filePath != null || i == 0)
        {
            String s4 = ".rtf";
            if (filePath == null)
            {
                // Declining the overwrite returns at once and skips the closing debug log.
                if (!context.confirmOverwrite(jfilechooser))
                    return;
                obj = jfilechooser.getSelectedFile();
                s4 = (jfilechooser.getFileFilter() instanceof FileExtensionFilter) ? ((FileExtensionFilter)jfilechooser.getFileFilter()).getSuffix() : ".rtf";
            } else
            {
                obj = new File(filePath);
            }
            s1 = ((File) (obj)).getPath();
            // A path that already ends in the suffix has it removed, because the suffix is
            // appended again when the writer is created: "out.rtf" becomes "out" and then
            // "out.rtf". Any other path is kept whole and gets the suffix appended, e.g. "out.doc"
            // becomes "out.doc.rtf".
            if (s1.lastIndexOf(".") != -1 && s1.substring(s1.lastIndexOf("."), s1.length()).equals(s4))
                s1 = s1.substring(0, s1.lastIndexOf("."));
            else
            if (s1.lastIndexOf(".") != -1 && s1.substring(s1.lastIndexOf("."), s1.length()).equals(".rtf"))
                s4 = ".rtf";
            try
            {
                context.scale = 1.0D;
                Image avaliableimage = new BufferedImage(10, 10, 1);
                Object obj2 = null;
                boolean flag = false;
                if (context.report.getPageSetup().getOrientation() == "Landscape")
                    flag = true;
                String s5;
                if (context.viewer.isURF)
                    s5 = context.viewer.document.getPaperType();
                else
                    s5 = context.report.getPageSetup().getPaperSize();
                // Fractional sizes and offsets are truncated by the int casts.
                RtfWriter rtfwriter = new RtfWriter((new StringBuilder(String.valueOf(s1))).append(s4).toString(), flag, s5, (int)context.pageWidth, (int)context.pageHeight, (int)context.clipWidth, (int)context.clipHeight, (int)context.offsetX, (int)context.offsetY);
                // The value stored here is the writer's graphics. Every page below draws on it,
                // and each written page is ended by casting it to EmfCanvas.
                LockedExportJob.setExportFileName(context, rtfwriter.getGraphics());
                if (context.viewer.isURF)
                    context.viewer.document.prepare();
                // j is the size of the range, e.g. pages 3 to 5 give 3. It serves only as the
                // total in the progress log, while l2 stays the absolute page number.
                int j = context.toPage - context.fromPage + 1;
                int k = 0;
                // Pages are walked from 1, not from fromPage. Outside URF mode, pages before
                // fromPage are still drawn onto a 10x10 scratch image with output off, so the
                // renderer's running state reaches fromPage as it would on screen. Only pages from
                // fromPage onward reach the RTF file.
                for (int l2 = 1; l2 <= context.toPage; l2++)
                {
                    if (!context.viewer.isURF)
                    {
                        // Outside URF mode, each page starts from an empty page cache with
                        // currentPage set to it, whether or not it is written.
                        context.report.styles = new Hashtable<>();
                        context.report.scale = l2;
                    }
                    if (l2 < context.fromPage)
                    {
                        if (!context.viewer.isURF)
                            context.report.getRepository().drawPage(context.report, (Graphics2D)avaliableimage.getGraphics(), 0, false, context.scale, 0, 0);
                    } else
                    {
                        // wait until the page is available
                        if (context.viewer.isSearchable)
                            while (!context.viewer.outlineItems.isPageLoaded(l2)) 
                                Thread.sleep(10L);
                        if (context.viewer.isDebug)
                            if ("".equals(context.viewer.logId)) {
                                System.out.println((new StringBuilder("Exporting  : Page ")).append(l2).append(" / ").append(j).toString());
                            } else
                            if (context.viewer.isWatermarked)
                            {
                                stringbuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append((new StringBuilder("[I]")).append(context.viewer.logPrefix).append("[MAKE RTF] > PAGE : ").append(l2).append(" / ").append(j).toString());
                                AppLog.log(stringbuffer);
                                stringbuffer.setLength(0);
                            }
                        rtfwriter.newPage();
                        if (context.viewer.isURF)
                        {
                            if (context.viewer.document != null)
                                context.viewer.document.drawPage(LockedExportJob.getExportFileName(context), context.scale, l2);
                        } else
                        {
                            // The overlay report is drawn first onto the same page graphics, so
                            // the main report drawn after it paints over it. It is moved to the
                            // same page number and shares the main report's sharedData.
                            if(context.viewer.currentLoader != null) {
                                context.viewer.currentLoader.getRepository().resetDrawing(context.viewer.currentLoader);
                                context.viewer.currentLoader.scale = l2;
                                context.viewer.currentLoader.styles = context.report.styles;
                                context.viewer.currentLoader.getRepository().drawPage(context.viewer.currentLoader, LockedExportJob.getExportFileName(context), 0, true, context.scale, 0, 0);
                                context.viewer.currentLoader.getRepository().getBandByName("MP").setOrder(0);
                            }
                            context.report.getRepository().drawPage(context.report, LockedExportJob.getExportFileName(context), 0, true, context.scale, 0, 0);
                        }
                        ((EmfCanvas) LockedExportJob.getExportFileName(context)).endPage();
                        k++;
                        if (context.viewer.isSearchable)
                        {
                            context.viewer.notifyPageExported(l2);
                            Thread.sleep(3L);
                        }
                    }
                    if (context.viewer.socketOutput != null && l2 >= context.fromPage)
                    {
                        // k counts the pages written so far, so it is 1-based within the range:
                        // with fromPage 3, page 3 sends "^page#1". Nothing is sent for skipped
                        // pages.
                        context.viewer.socketOutput.write((new StringBuilder("^page#")).append(k).toString().getBytes("UTF-8"));
                        context.viewer.socketOutput.flush();
                    }
                }

                // Closing holds the shared LockedExportJob.exportLock, so it never runs alongside
                // other code holding that lock.
                synchronized ( LockedExportJob.exportLock )
                {
                    rtfwriter.close();
                }
            }
            catch(Exception e)
            {
                if ("".equals(context.viewer.logId))
                {
                    AppLog.error((new StringBuilder("ExportRtf : ")).append(e.getMessage()).toString());
                } else
                {
                    stringbuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append((new StringBuilder("[E]")).append(context.viewer.logPrefix).append("[MAKE RTF] > EXCEPTION : ").append(e.getMessage()).toString());
                    AppLog.log(stringbuffer);
                    stringbuffer.setLength(0);
                }
                // The compiler accepts this rethrow because every checked exception the try can
                // raise is declared on the method. A call that adds another checked type needs the
                // throws clause widened.
                throw e;
            }
        }
        if (context.viewer.isDebug)
            if ("".equals(context.viewer.logId))
            {
                System.out.println("RTF Exporting finished..");
            } else
            {
                long l3 = System.currentTimeMillis();
                stringbuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append((new StringBuilder("[I]")).append(context.viewer.logPrefix).append("[MAKE RTF] > TIME : ").append(l3 - l).append(" ms").toString()).append(lineSeparator);
                stringbuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append((new StringBuilder("[I]")).append(context.viewer.logPrefix).append("[MAKE RTF] > END").toString());
                AppLog.log(stringbuffer);
                stringbuffer.setLength(0);
            }
    }
}
