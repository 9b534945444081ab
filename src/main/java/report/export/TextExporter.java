/*
 * Exports a report to an .xls, .txt or .csv file through CsvReportWriter, either as raw data
 * tables or as drawn pages. The target is the constructor's path or one picked in a Save dialog,
 * and the suffix, which also chooses the output format, comes from the dialog's filter or the
 * path's extension. With exportName "TEXT_DATA" each data name gets one page holding the name, a
 * header row of column values and its cached result table. Any other export name draws pages 1 to
 * toPage through the report repository, writing only fromPage onward to the writer's
 * CsvPageGraphics. On any failure the exception is logged, the writer's stream is closed and the
 * exception is rethrown.
 */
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
 * Report, viewer, page range, export name and scale all come from context; the exporter keeps only
 * the target path and the line separator.
 */
class TextExporter {
    String lineSeparator;
    String filePath;
    /**
     * Also holds the current graphics, set through FileExportTask.setGraphics and read back by
     * every drawing and writer call.
     */
    final FileExportTask context;

    public TextExporter(FileExportTask task, String path)
    {
        this.context = task;
        lineSeparator = System.getProperty("line.separator");
        filePath = null;
        // A null path makes exportText show a Save dialog; otherwise this path is used and its
        // extension picks the format.
        filePath = path;
    }

    /**
     * Single entry point; FileNotFoundException and unchecked exceptions from the export pass
     * through.
     */
    public final void export()
        throws FileNotFoundException
    {
        exportText();
    }

    private void exportText()
        throws FileNotFoundException
    {
        // startTime is set only when debug logging goes to AppLog with a log id, the only case
        // that prints an elapsed time.
        long startTime = 0L;
        long l1 = 0L;
        StringBuffer logBuffer = new StringBuffer();
        if (context.viewer.isDebug)
            if ("".equals(context.viewer.logId))
            {
                System.out.println("Text Exporting Start..");
            } else
            {
                logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append((new StringBuilder("[I]")).append(context.viewer.logPrefix).append("[MAKE TEXT] > START").toString());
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
            // The .xls filter is the default, so the pre-selected name is baseName plus ".xls";
            // .txt and .csv are also offered.
            FileExtensionFilter xlsFilter = new FileExtensionFilter(".xls", "xls files (*.xls)");
            chooser.addChoosableFileFilter(xlsFilter);
            chooser.addChoosableFileFilter(new FileExtensionFilter(".txt", "txt files (*.txt)"));
            chooser.addChoosableFileFilter(new FileExtensionFilter(".csv", "csv files (*.csv)"));
            chooser.setFileFilter(xlsFilter);
            chooser.setDialogTitle("Save Result Text");
            chooser.setApproveButtonText("Save");
            chooser.setApproveButtonToolTipText("Save Text");
            chooser.setApproveButtonMnemonic('s');
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.rescanCurrentDirectory();
            String defaultSuffix = ((FileExtensionFilter)chooser.getFileFilter()).getSuffix();
            chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), (new StringBuilder(String.valueOf(baseName))).append(defaultSuffix).toString()));
            option = chooser.showSaveDialog(context.viewer.frame);
        }
        // On cancel nothing is written, yet the closing debug
        // log still runs.
        if (filePath != null || option == JFileChooser.APPROVE_OPTION)
        {
            String suffix = ".xls";
            if (filePath == null)
            {
                // A declined overwrite returns at once, skipping the closing debug log as well.
                if (!context.confirmOverwrite(chooser))
                    return;
                file = chooser.getSelectedFile();
                // The chosen filter's suffix is used when it is a FileExtensionFilter; any other
                // filter falls back to ".xls".
                suffix = (chooser.getFileFilter() instanceof FileExtensionFilter) ? ((FileExtensionFilter)chooser.getFileFilter()).getSuffix() : ".xls";
            } else
            {
                file = new File(filePath);
                // The suffix runs from the last dot to the end, lowercased: "out/Data.TXT" gives
                // ".txt". A given path therefore needs an extension, since lastIndexOf returns -1
                // without one and substring(-1) throws.
                suffix = filePath.substring(filePath.lastIndexOf(".")).toLowerCase();
            }
            path = ((File) (file)).getPath();
            String fileName = ((File) (file)).getName();
            if (fileName.indexOf(".") != -1)
                fileName.substring(0, fileName.indexOf("."));
            // A path that already ends in suffix loses it, because suffix is appended again when the
            // writer is created: "out.xls" with ".xls" gives "out" and then "out.xls". Otherwise a
            // path ending in ".txt", ".csv" or ".xls" switches the format to that suffix and loses it too.
            if (path.lastIndexOf(".") != -1 && path.substring(path.lastIndexOf("."), path.length()).equals(suffix))
                path = path.substring(0, path.lastIndexOf("."));
            else
            if (path.lastIndexOf(".") != -1 && path.substring(path.lastIndexOf("."), path.length()).equals(".txt"))
            {
                suffix = ".txt";
                path = path.substring(0, path.lastIndexOf("."));
            }
            else
            if (path.lastIndexOf(".") != -1 && path.substring(path.lastIndexOf("."), path.length()).equals(".csv"))
            {
                suffix = ".csv";
                path = path.substring(0, path.lastIndexOf("."));
            }
            else
            if (path.lastIndexOf(".") != -1 && path.substring(path.lastIndexOf("."), path.length()).equals(".xls"))
            {
                suffix = ".xls";
                path = path.substring(0, path.lastIndexOf("."));
            }
            // Kept outside the try so the catch block can close whichever writer was already
            // opened.
            CsvReportWriter openWriter = null;
            try
            {
                // "TEXT_DATA" exports the data tables behind the report instead of its drawn
                // pages.
                if (context.exportName.equals("TEXT_DATA"))
                {
                    Object image = null;
                    // This writer is created with a null image, unlike the page branch, which
                    // passes its scratch image.
                    CsvReportWriter writer = new CsvReportWriter((new StringBuilder(String.valueOf(path))).append(suffix).toString(), ((Image) (image)), context.exportName, suffix);
                    openWriter = writer;
                    Vector dataNames = new Vector();
                    // collectNames fills dataNames; each name becomes one page of the output.
                    context.report.getRepository().collectNames(dataNames);
                    FileExportTask.setGraphics(context, writer.createGraphics());
                    for (int nameIndex = 0; nameIndex < dataNames.size(); nameIndex++)
                    {
                        // Row 0 holds the data name cell at column 0, so the header or the data
                        // begin at row 1.
                        int row = 1;
                        writer.startPage(FileExportTask.getGraphics(context));
                        String dataName = dataNames.elementAt(nameIndex).toString();
                        ((CsvPageGraphics) FileExportTask.getGraphics(context)).addCell(0.0D, 0.0D, 1.0D, 1.0D, dataName);
                        Object obj4 = null;
                        Object obj5 = null;
                        // The query is looked up among the sections first and then among the
                        // objects; with neither, no header row is written.
                        SqlQuery query = (SqlQuery)context.report.getSections().get(dataName);
                        if (query == null)
                            query = (SqlQuery)context.report.getObjects().get(dataName);
                        if (query != null)
                        {
                            // header row with the column names
                            Vector columns = query.getColumns();
                            // Each column's getUser value goes in row 1, one cell per column, and
                            // row then becomes 2 so data starts below it.
                            for (int col = 0; col < columns.size(); col++)
                            {
                                ConnectionInfo conninfo = (ConnectionInfo)columns.elementAt(col);
                                ((CsvPageGraphics) FileExportTask.getGraphics(context)).addCell(col, row, 1.0D, 1.0D, conninfo.getUser());
                            }

                            row++;
                        }
                        // The result table is placed from row onward: with a header, table row 0
                        // lands at row 2, without one at row 1. The column count is taken from the
                        // first row, and a null or empty table leaves only the name and header.
                        String table[][] = (String[][])context.report.dataSource.resultTables.get(dataName);
                        if (table != null && table.length > 0)
                        {
                            int rowCount = table.length;
                            int columnCount = table[0].length;
                            for (int tableRow = 0; tableRow < rowCount; tableRow++)
                            {
                                for (int col = 0; col < columnCount; col++)
                                    ((CsvPageGraphics) FileExportTask.getGraphics(context)).addCell(col, tableRow + row, 1.0D, 1.0D, table[tableRow][col]);

                            }

                        }
                        // flushPage writes the page built since startPage; closeStream after the
                        // loop ends the file.
                        writer.flushPage(FileExportTask.getGraphics(context));
                    }

                    writer.closeStream((Graphics) FileExportTask.getGraphics(context));
                } else
                {
                    // Pages are drawn at scale 1.0; the scratch image takes the pages before
                    // fromPage and is also handed to the writer.
                    context.scale = 1.0D;
                    Image scratchImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
                    Object obj3 = null;
                    CsvReportWriter writer = new CsvReportWriter((new StringBuilder(String.valueOf(path))).append(suffix).toString(), scratchImage, context.exportName, suffix);
                    openWriter = writer;
                    FileExportTask.setGraphics(context, writer.createGraphics());
                    int writtenPages = 0;
                    // The loop starts at page 1, so every page before the range is also drawn,
                    // only into the scratch image.
                    for (int page = 1; page <= context.toPage; page++)
                    {
                        // Each page gets a fresh style table, and report.scale is set to the page
                        // number.
                        context.report.styles = new Hashtable<>();
                        context.report.scale = page;
                        // Pages before fromPage are drawn with the flag false into the scratch
                        // image and write nothing to the file.
                        if (page < context.fromPage)
                        {
                            context.report.getRepository().drawPage(context.report, (Graphics2D)scratchImage.getGraphics(), 0, false, context.scale, 0, 0);
                        } else
                        {
                            // totalPages is the size of the range, e.g. pages 3 to 5 give 3. It serves
                            // only as the total in the progress log, while page stays the absolute
                            // page number.
                            int totalPages = context.toPage - context.fromPage + 1;
                            if (context.viewer.isDebug)
                                if ("".equals(context.viewer.logId)) {
                                    System.out.println((new StringBuilder("Exporting  : Page ")).append(page).append(" / ").append(totalPages).toString());
                                } else
                                {
                                    logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append((new StringBuilder("[I]")).append(context.viewer.logPrefix).append("[MAKE TEXT] > PAGE : ").append(page).append(" / ").append(totalPages).toString());
                                    AppLog.log(logBuffer);
                                    logBuffer.setLength(0);
                                }
                            // Each page in range is opened, drawn through the repository onto the
                            // writer's graphics, then flushed to the file.
                            writer.startPage(FileExportTask.getGraphics(context));
                            context.report.getRepository().drawPage(context.report, FileExportTask.getGraphics(context), 0, true, context.scale, 0, 0);
                            writer.flushPage(FileExportTask.getGraphics(context));
                            try
                            {
                                if(context.fromPage != context.toPage && page != context.toPage)
                                    ;
                                writtenPages++;
                            }
                            catch(Exception e)
                            {
                                if ("".equals(context.viewer.logId))
                                {
                                    AppLog.error((new StringBuilder("ExportText : ")).append(e.getMessage()).toString());
                                } else
                                {
                                    logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append((new StringBuilder("[E]")).append(context.viewer.logPrefix).append("[MAKE TEXT] > EXCEPTION : ").append(e.getMessage()).toString());
                                    AppLog.log(logBuffer);
                                    logBuffer.setLength(0);
                                }
                            }
                        }
                    }

                    // The stream is closed only after the last page, once the loop reaches toPage.
                    writer.closeStream((Graphics) FileExportTask.getGraphics(context));
                }
            }
            catch(Exception e)
            {
                // Logs the failure to stdout or AppLog depending on the log id, closes the
                // writer's stream if one was opened, ignoring any error from that close, then
                // rethrows.
                if ("".equals(context.viewer.logId))
                {
                    AppLog.error((new StringBuilder("ExportText : ")).append(e.getMessage()).toString());
                } else
                {
                    logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append((new StringBuilder("[E]")).append(context.viewer.logPrefix).append("[MAKE TEXT] > EXCEPTION : ").append(e.getMessage()).toString());
                    AppLog.log(logBuffer);
                    logBuffer.setLength(0);
                }
                if (openWriter != null)
                {
                    try
                    {
                        openWriter.closeStream((Graphics) FileExportTask.getGraphics(context));
                    }
                    catch(Exception ignored)
                    {
                    }
                }
                // This compiles under throws FileNotFoundException because e is never reassigned,
                // so Java lets through only what the try block can throw: that checked exception
                // or unchecked ones.
                throw e;
            }
        }
        // Reached after a finished export and after a cancelled dialog, but not after a declined
        // overwrite or an exception.
        if (context.viewer.isDebug)
            if ("".equals(context.viewer.logId))
            {
                System.out.println("Text Exporting finished..");
            } else
            {
                // startTime was set under the same condition, so the difference is the export time
                // in milliseconds.
                long endTime = System.currentTimeMillis();
                logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append((new StringBuilder("[I]")).append(context.viewer.logPrefix).append("[MAKE TEXT] > TIME : ").append(endTime - startTime).append(" ms").toString()).append(lineSeparator);
                logBuffer.append(AppLog.format(context.viewer.logId, "UBIVIEWLIB")).append((new StringBuilder("[I]")).append(context.viewer.logPrefix).append("[MAKE TEXT] > END").toString());
                AppLog.log(logBuffer);
                logBuffer.setLength(0);
            }
    }
}
