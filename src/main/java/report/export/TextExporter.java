package report.export;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFileChooser;

import app.log.AppLog;
import app.report.model.ConnectionInfo;
import app.report.model.SqlQuery;
import filter.FileExtensionFilter;
import report.CsvPageGraphics;
import report.CsvReportWriter;

/**
 * Writes the viewer's report to one file ending in .xls, .txt or .csv. The content is either its
 * data tables (exportName "TEXT_DATA") or its rendered pages fromPage..toPage. With a null path
 * the user picks the file in a save dialog.
 */
class TextExporter {
    String lineSeparator;
    String filePath;
    final FileExportTask context;

    public TextExporter(FileExportTask textexportjob_, String s)
    {
        this.context = textexportjob_;
        lineSeparator = System.getProperty("line.separator");
        filePath = null;
        filePath = s;
    }

    public final void export()
        throws FileNotFoundException
    {
        exportText();
    }

    private void exportText()
        throws FileNotFoundException
    {
        long l = 0L;
        long l1 = 0L;
        StringBuffer stringbuffer = new StringBuffer();
        if (context.viewer.isDebug)
            if ("".equals(context.viewer.logId))
            {
                System.out.println("Text Exporting Start..");
            } else
            {
                stringbuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append((new StringBuilder("[I]")).append(context.viewer.logPrefix).append("[MAKE TEXT] > START").toString());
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
            // ".xls" is the preselected filter. Its suffix names the suggested file and, once
            // approved, sets the output format.
            FileExtensionFilter fileextensionfilter = new FileExtensionFilter(".xls", "xls files (*.xls)");
            jfilechooser.addChoosableFileFilter(fileextensionfilter);
            jfilechooser.addChoosableFileFilter(new FileExtensionFilter(".txt", "txt files (*.txt)"));
            jfilechooser.addChoosableFileFilter(new FileExtensionFilter(".csv", "csv files (*.csv)"));
            jfilechooser.setFileFilter(fileextensionfilter);
            jfilechooser.setDialogTitle("Save Result Text");
            jfilechooser.setApproveButtonText("Save");
            jfilechooser.setApproveButtonToolTipText("Save Text");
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
            String s3 = ".xls";
            if (filePath == null)
            {
                // Declining the overwrite returns at once and skips the closing debug log.
                if (!context.confirmOverwrite(jfilechooser))
                    return;
                obj = jfilechooser.getSelectedFile();
                s3 = (jfilechooser.getFileFilter() instanceof FileExtensionFilter) ? ((FileExtensionFilter)jfilechooser.getFileFilter()).getSuffix() : ".xls";
            } else
            {
                obj = new File(filePath);
                // The suffix is the text after the last dot, lowercased. A path with no dot makes
                // substring(-1) throw StringIndexOutOfBoundsException here, before the try, so
                // that failure is not logged.
                s3 = filePath.substring(filePath.lastIndexOf(".")).toLowerCase();
            }
            s1 = ((File) (obj)).getPath();
            String s4 = ((File) (obj)).getName();
            if (s4.indexOf(".") != -1)
                s4.substring(0, s4.indexOf("."));
            // A path that already ends in s3 loses it, because s3 is appended again when the
            // writer is created: "out.xls" with ".xls" gives "out" and then "out.xls". Otherwise a
            // path ending in ".txt", ".csv" or ".xls" switches the format to that suffix and loses it too.
            if (s1.lastIndexOf(".") != -1 && s1.substring(s1.lastIndexOf("."), s1.length()).equals(s3))
                s1 = s1.substring(0, s1.lastIndexOf("."));
            else
            if (s1.lastIndexOf(".") != -1 && s1.substring(s1.lastIndexOf("."), s1.length()).equals(".txt"))
            {
                s3 = ".txt";
                s1 = s1.substring(0, s1.lastIndexOf("."));
            }
            else
            if (s1.lastIndexOf(".") != -1 && s1.substring(s1.lastIndexOf("."), s1.length()).equals(".csv"))
            {
                s3 = ".csv";
                s1 = s1.substring(0, s1.lastIndexOf("."));
            }
            else
            if (s1.lastIndexOf(".") != -1 && s1.substring(s1.lastIndexOf("."), s1.length()).equals(".xls"))
            {
                s3 = ".xls";
                s1 = s1.substring(0, s1.lastIndexOf("."));
            }
            CsvReportWriter csvreportwriter2 = null;
            try
            {
                // In TEXT_DATA mode no page is rendered. Each data name becomes its own page: cell
                // (0,0) holds the name, and row 1 holds the column headers when a query of that
                // name is found. Data rows follow, so table row 0 lands on row 2 with a query and
                // on row 1 without one.
                if (context.exportName.equals("TEXT_DATA"))
                {
                    Object obj2 = null;
                    // Data mode passes no image to the writer, while page mode passes the 10x10
                    // scratch image.
                    CsvReportWriter csvreportwriter = new CsvReportWriter((new StringBuilder(String.valueOf(s1))).append(s3).toString(), ((Image) (obj2)), context.exportName, s3);
                    csvreportwriter2 = csvreportwriter;
                    Vector vector = new Vector();
                    context.report.getRepository().collectNames(vector);
                    // The value stored here is the writer's graphics. Every cell and page below
                    // goes through it, cast to CsvPageGraphics for addCell.
                    FileExportTask.setExportFileName(context, csvreportwriter.createGraphics());
                    for (int i1 = 0; i1 < vector.size(); i1++)
                    {
                        int j1 = 1;
                        csvreportwriter.startPage(FileExportTask.getExportFileName(context));
                        String s5 = vector.elementAt(i1).toString();
                        ((CsvPageGraphics) FileExportTask.getExportFileName(context)).addCell(0.0D, 0.0D, 1.0D, 1.0D, s5);
                        Object obj4 = null;
                        Object obj5 = null;
                        // Main queries are searched first. A sub-query of the same name is used
                        // only when no main query matches.
                        SqlQuery sqlquery = (SqlQuery)context.report.getSections().get(s5);
                        if (sqlquery == null)
                            sqlquery = (SqlQuery)context.report.getObjects().get(s5);
                        if (sqlquery != null)
                        {
                            // header row with the column names
                            Vector vector1 = sqlquery.getColumns();
                            for (int j2 = 0; j2 < vector1.size(); j2++)
                            {
                                ConnectionInfo conninfo = (ConnectionInfo)vector1.elementAt(j2);
                                ((CsvPageGraphics) FileExportTask.getExportFileName(context)).addCell(j2, j1, 1.0D, 1.0D, conninfo.getUser());
                            }

                            j1++;
                        }
                        String as[][] = (String[][])context.report.dataSource.resultTables.get(s5);
                        // A missing or empty result table leaves the page with only its name and,
                        // if a query was found, the header row.
                        if (as != null && as.length > 0)
                        {
                            int l2 = as.length;
                            // The column count is read from row 0, and every row is read to that
                            // width.
                            int k3 = as[0].length;
                            for (int k2 = 0; k2 < l2; k2++)
                            {
                                for (int l3 = 0; l3 < k3; l3++)
                                    ((CsvPageGraphics) FileExportTask.getExportFileName(context)).addCell(l3, k2 + j1, 1.0D, 1.0D, as[k2][l3]);

                            }

                        }
                        csvreportwriter.flushPage(FileExportTask.getExportFileName(context));
                    }

                    // The stream is closed once, after the last data page. With no data names, the
                    // loop writes no page before closing.
                    csvreportwriter.closeStream((Graphics) FileExportTask.getExportFileName(context));
                } else
                {
                    context.scale = 1.0D;
                    Image avaliableimage = new BufferedImage(10, 10, 1);
                    Object obj3 = null;
                    CsvReportWriter csvreportwriter1 = new CsvReportWriter((new StringBuilder(String.valueOf(s1))).append(s3).toString(), avaliableimage, context.exportName, s3);
                    csvreportwriter2 = csvreportwriter1;
                    FileExportTask.setExportFileName(context, csvreportwriter1.createGraphics());
                    int k1 = 0;
                    // Pages are walked from 1. Pages before fromPage are drawn onto a 10x10
                    // scratch image with output off, so the renderer's state reaches fromPage as
                    // it would on screen. Only pages from fromPage onward are written.
                    for (int i2 = 1; i2 <= context.toPage; i2++)
                    {
                        // Each page starts from an empty page cache with currentPage set to it,
                        // whether or not it is written.
                        context.report.styles = new Hashtable<>();
                        context.report.scale = i2;
                        if (i2 < context.fromPage)
                        {
                            context.report.getRepository().drawPage(context.report, (Graphics2D)avaliableimage.getGraphics(), 0, false, context.scale, 0, 0);
                        } else
                        {
                            // i3 is the size of the range, e.g. pages 3 to 5 give 3. It serves
                            // only as the total in the progress log, while i2 stays the absolute
                            // page number.
                            int i3 = context.toPage - context.fromPage + 1;
                            if (context.viewer.isDebug)
                                if ("".equals(context.viewer.logId)) {
                                    System.out.println((new StringBuilder("Exporting  : Page ")).append(i2).append(" / ").append(i3).toString());
                                } else
                                {
                                    stringbuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append((new StringBuilder("[I]")).append(context.viewer.logPrefix).append("[MAKE TEXT] > PAGE : ").append(i2).append(" / ").append(i3).toString());
                                    AppLog.log(stringbuffer);
                                    stringbuffer.setLength(0);
                                }
                            csvreportwriter1.startPage(FileExportTask.getExportFileName(context));
                            context.report.getRepository().drawPage(context.report, FileExportTask.getExportFileName(context), 0, true, context.scale, 0, 0);
                            csvreportwriter1.flushPage(FileExportTask.getExportFileName(context));
                            try
                            {
                                if(context.fromPage != context.toPage && i2 != context.toPage)
                                    ;
                                k1++;
                            }
                            catch(Exception e)
                            {
                                if ("".equals(context.viewer.logId))
                                {
                                    AppLog.error((new StringBuilder("ExportText : ")).append(e.getMessage()).toString());
                                } else
                                {
                                    stringbuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append((new StringBuilder("[E]")).append(context.viewer.logPrefix).append("[MAKE TEXT] > EXCEPTION : ").append(e.getMessage()).toString());
                                    AppLog.log(stringbuffer);
                                    stringbuffer.setLength(0);
                                }
                            }
                        }
                    }

                    csvreportwriter1.closeStream((Graphics) FileExportTask.getExportFileName(context));
                }
            }
            catch(Exception e)
            {
                // The compiler accepts this rethrow because the only checked exception the try can
                // raise is FileNotFoundException, which the method declares. A call that adds
                // another checked type needs the throws clause widened.
                if ("".equals(context.viewer.logId))
                {
                    AppLog.error((new StringBuilder("ExportText : ")).append(e.getMessage()).toString());
                } else
                {
                    stringbuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append((new StringBuilder("[E]")).append(context.viewer.logPrefix).append("[MAKE TEXT] > EXCEPTION : ").append(e.getMessage()).toString());
                    AppLog.log(stringbuffer);
                    stringbuffer.setLength(0);
                }
                if (csvreportwriter2 != null)
                {
                    try
                    {
                        csvreportwriter2.closeStream((Graphics) FileExportTask.getExportFileName(context));
                    }
                    catch(Exception e1)
                    {
                    }
                }
                throw e;
            }
        }
        if (context.viewer.isDebug)
            if ("".equals(context.viewer.logId))
            {
                System.out.println("Text Exporting finished..");
            } else
            {
                long l2 = System.currentTimeMillis();
                stringbuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append((new StringBuilder("[I]")).append(context.viewer.logPrefix).append("[MAKE TEXT] > TIME : ").append(l2 - l).append(" ms").toString()).append(lineSeparator);
                stringbuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append((new StringBuilder("[I]")).append(context.viewer.logPrefix).append("[MAKE TEXT] > END").toString());
                AppLog.log(stringbuffer);
                stringbuffer.setLength(0);
            }
    }
}
