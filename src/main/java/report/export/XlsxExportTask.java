/*
 * Writes a page range of the report held by an ExportFileTask context to an .xlsx workbook through
 * a PrintExporter. exportToFile takes the target from outputPath or from a save dialog. It then
 * picks a sheet mode and the first column edges, opens the first sheet, and walks pages 1 to
 * toPage. Pages before fromPage go to a scratch image; the rest are exported. After each exported
 * page it decides whether the next page needs a new sheet: per master page, per page, per document
 * sheet for URF sheet reports, or every pagesPerSheet pages. finish runs under
 * ExportFileTask.lock.
 */
package report.export;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JFileChooser;

import app.image.PrintExporter;
import app.log.AppLog;
import com.quadebex.common.util.SortedUniqueInts;
import filter.FileExtensionFilter;

class XlsxExportTask
{
  /**
   * Joins the TIME and END lines of the closing debug log.
   */
  String lineSeparator;
  /**
   * Null means the user picks the file in a save dialog; otherwise the export goes to this path
   * without asking.
   */
  String outputPath;
  /**
   * Supplies the viewer, report, page range, sizes, exportName, scale and the shared graphics
   * slot.
   */
  final ExportFileTask context;

  public XlsxExportTask(ExportFileTask task, String outputPath)
  {
    this.context = task;
    this.lineSeparator = System.getProperty("line.separator");
    this.outputPath = null;
    this.outputPath = outputPath;
  }

  public final void export()
    throws IOException, InterruptedException
  {
    // Only delegates, so both entry points behave the same.
    exportToFile();
  }

  public final void exportToFile()
    throws IOException, InterruptedException
  {
    long startTime = 0L;
    long l2 = 0L;
    // Reused for every log message and emptied with setLength(0) after each AppLog.log call.
    StringBuffer logBuffer = new StringBuffer();

    if (this.context.viewer.isDebug)
    {
      if ("".equals(this.context.viewer.logId))
        System.out.println("Excel Exporting Start..");
      else
      {
        logBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[I]" + this.context.viewer.logPrefix + "[MAKE XLSX] > START");
        AppLog.log(logBuffer);
        logBuffer.setLength(0);

        startTime = System.currentTimeMillis();
      }
    }
    String baseName = this.context.viewer.getJrfFileName();

    // The cut is at the last dot: "sales.jrf" gives "sales", and "sales.v2.jrf" gives "sales.v2".
    if (baseName.indexOf(".") != -1)
      baseName = baseName.substring(0, baseName.lastIndexOf("."));

    Object localObject = null;
    JFileChooser chooser = null;
    String defaultSuffix = "";
    int option = 0;

    // The dialog is shown only when no output path was supplied.
    if (this.outputPath == null)
    {
      chooser = new JFileChooser();
      chooser.resetChoosableFileFilters();

      FileExtensionFilter xlsxFilter = new FileExtensionFilter(".xlsx", "Microsoft Excel Files(*.xlsx)");
      chooser.addChoosableFileFilter(xlsxFilter);
      chooser.setFileFilter(xlsxFilter);
      chooser.setDialogTitle("Save Result xlsx");
      chooser.setApproveButtonText("Save");
      chooser.setApproveButtonToolTipText("Save xlsx");
      chooser.setApproveButtonMnemonic('s');

      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      chooser.rescanCurrentDirectory();

      defaultSuffix = ((FileExtensionFilter)chooser.getFileFilter()).getSuffix();
      // The preselected file is the base name plus ".xlsx" in the chooser's current directory, for
      // example "sales.xlsx".
      chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), baseName + defaultSuffix));
      // Blocks until the dialog closes; option equals APPROVE_OPTION only when the user confirmed
      // the save.
      option = chooser.showSaveDialog(this.context.viewer.frame);
    }

    // On cancel nothing is written, but the closing debug log
    // still runs.
    if ((this.outputPath != null) || (option == JFileChooser.APPROVE_OPTION))
    {
      String suffix;
      File file;
      String path;
      if (this.outputPath == null)
      {
        // A refused overwrite returns at once, which also skips the closing debug log.
        if (!this.context.confirmOverwrite(chooser)) {
          return;
        }
        file = chooser.getSelectedFile();

        // Uses the suffix of the filter active when the dialog closed, and falls back to ".xlsx"
        // otherwise.
        suffix = (chooser.getFileFilter() instanceof FileExtensionFilter) ? ((FileExtensionFilter)chooser.getFileFilter()).getSuffix() : ".xlsx";
      }
      else {
        file = new File(this.outputPath);
        suffix = ".xlsx";
      }
      // Any other extension stays in the name: "out.csv" becomes "out.csv.xlsx".
      path = file.getPath();

      // If the path already ends in the suffix, it is cut so that path + suffix carries it once:
      // "out.xlsx" gives "out" + ".xlsx", and "out" gives "out.xlsx".
      if ((path.lastIndexOf(".") != -1) && (path.substring(path.lastIndexOf("."), path.length()).equals(suffix)))
      {
        path = path.substring(0, path.lastIndexOf("."));
      }
      else if ((path.lastIndexOf(".") != -1) && (path.substring(path.lastIndexOf("."), path.length()).equals(".xlsx")))
        suffix = ".xlsx";
      try
      {
        // Pages are drawn at scale 1.0, whatever scale the context was built with.
        this.context.scale = 1.0D;

        // Pages before fromPage are drawn into this scratch image
        // rather than the exporter, so the report is still walked from page 1.
        Image scratchImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);

        ArrayList columnEdges = null;

        String orientation = this.context.report.getPageSetup().getOrientation();
        String paperSize = this.context.report.getPageSetup().getPaperSize();
        // The exporter gets the target file, the viewer's sheet name, orientation and paper size
        // from the page setup, the clip width and margins, exportName and the context's
        // getObjCheck value. The clip height is passed as 0 when exportName is "Excel_xml_no" in
        // any letter case.
        PrintExporter exporter = new PrintExporter(path + suffix, this.context.viewer.sheetName, orientation, paperSize, (int)this.context.clipWidth, this.context.exportName.equalsIgnoreCase("Excel_xml_no") ? 0 : (int)this.context.clipHeight, this.context.report.getToString().getMarginLeft(), this.context.report.getToString().getMarginTop(), this.context.report.getToString().getMarginRight(), this.context.report.getToString().getMarginBottom(), this.context.exportName, ExportFileTask.getObjCheck(this.context));

        String sheetName = "";
        String nextSheetName = "";
        // Starts at 1 because the sheet for the first master page is opened before the loop.
        int k = 1;
        int masterPageCount = 0;
        // Receives x positions from the pause lists or from collectXPositions, and these are
        // turned into columnEdges through SortedUniqueInts.uniqueSorted.
        int[] xPositions = new int[0];

        // Used only in the default mode, to decide after how many pages a new sheet opens.
        int pagesPerSheet = this.context.viewer.excelSheetPerPageCount;
        boolean sheetPerReport = this.context.viewer.excelSheetPerReport;
        boolean sheetPerMasterPage = this.context.viewer.excelSheetPerMasterPage;
        boolean sheetPerPage = this.context.viewer.excelSheetPerPage;

        // A broader sheet mode switches off the narrower ones
        if (sheetPerMasterPage)
          sheetPerPage = false;
        // With all three flags set, only sheetPerReport stays on.
        if (sheetPerReport) {
          sheetPerPage = false; sheetPerMasterPage = false;
        }
        Object localObject2 = null;

        // Without URF, extraRows holds one entry per master page, and masterPageCount is their count.
        if ((sheetPerMasterPage) && (!this.context.viewer.isURF))
        {
          masterPageCount = this.context.report.extraRows.size();
        }
        // Per-page and per-master-page sheets start with an empty column edge list.
        if ((sheetPerPage) || (sheetPerMasterPage))
        {
          columnEdges = new ArrayList();

          if (this.context.viewer.isURF) {
            this.context.viewer.document.prepare();
          }
          if (this.context.viewer.isURF)
          {
            sheetName = this.context.viewer.document.getSheetName();
          }
          else
          {
            // Non-URF reports name the sheet by the value the repository returns for
            // report.getSize().getText().
            sheetName = this.context.report.getRepository().getValue(this.context.report, this.context.report.getSize().getText());
          }
          // The first master page's name, taken from document sheet 1 or from extraColumns entry
          // 0, replaces the sheet name unless it is empty.
          if (sheetPerMasterPage)
          {
            String masterPageName = "";

            if (this.context.viewer.isURF)
              masterPageName = this.context.viewer.document.getSheetNameAt(1);
            else {
              masterPageName = this.context.report.getRepository().getValue(this.context.report, this.context.report.extraColumns.get(0).toString());
            }
            if (!masterPageName.equals(""))
              sheetName = masterPageName;

          }

        }
        else if ((this.context.viewer.isURF) && (sheetPerReport) && (this.context.viewer.document.hasSheets()))
        {
          // URF sheet-per-report mode takes the first sheet's columns from pause list 0 and falls
          // back to the viewer's sheetName when the document gives no name.
          xPositions = this.context.viewer.document.getPauseList(0);
          this.context.viewer.document.prepare();
          sheetName = this.context.viewer.document.getSheetName();

          if ((sheetName == null) || (sheetName.equals("")))
          {
            sheetName = this.context.viewer.sheetName.equals("") ? "" : this.context.viewer.sheetName;
          }
          columnEdges = SortedUniqueInts.uniqueSorted(xPositions);
        }
        else
        {
          // Default mode: URF documents use pause list -1. Non-URF reports collect x positions
          // starting at page 1 for the two "Excel_xml_no" names, and with -1 otherwise.
          if (this.context.viewer.isURF)
          {
            xPositions = this.context.viewer.document.getPauseList(-1);
            this.context.viewer.document.prepare();
            sheetName = this.context.viewer.document.getSheetName();
          }
          else if ((this.context.exportName.equalsIgnoreCase("Excel_xml_no")) || (this.context.exportName.equalsIgnoreCase("Excel_xml_no_omit")))
          {
            xPositions = this.context.report.getRepository().collectXPositions(this.context.report, 1, 0, xPositions);
          } else {
            xPositions = this.context.report.getRepository().collectXPositions(this.context.report, -1, 0, xPositions);
          }
          columnEdges = SortedUniqueInts.uniqueSorted(xPositions);
        }

        // Opens the first sheet before the loop. Each startPage call returns the graphics to draw
        // into, and every later call replaces the context's graphics in the same way.
        ExportFileTask.setGraphics(this.context, exporter.startPage(sheetName, columnEdges));

        int pageCount = 0;
        // Index of the current document sheet, used only in the URF sheet modes.
        int sheetIndex = 0;
        // Number appended to sheet names in per-page mode; it restarts at 1 at each new document
        // sheet.
        int sheetCounter = 1;
        int exportedPages = 0;
        // Counts only the exported pages: fromPage 3 to toPage 7 gives 5.
        int totalPages = this.context.toPage - this.context.fromPage + 1;
        // Always starts at page 1, even when fromPage is later.
        for (int page = 1; page <= this.context.toPage; page++)
        {
          if (!this.context.viewer.isURF)
          {
            // Each non-URF page gets a fresh style table, and report.scale receives the page
            // number, not a zoom factor.
            this.context.report.styles = new Hashtable();
            this.context.report.scale = page;
          }
          if (page < this.context.fromPage)
          {
            // URF pages before fromPage are not drawn at all.
            if (!this.context.viewer.isURF)
              this.context.report.getRepository().drawPage(this.context.report, (Graphics2D)scratchImage.getGraphics(), 0, false, this.context.scale, 0, 0);
          }
          else
          {
            // Waits in 10 ms steps, without any limit, until the outline reports the page as
            // ready.
            if (this.context.viewer.isSearchable) {
              while (!this.context.viewer.outlineItems.isPageReady(page)) {
                Thread.sleep(10L);
              }
            }
            // Without a logId, every page is printed; with one, a page line is logged only when
            // isWatermarked is set.
            if (this.context.viewer.isDebug) {
              if ("".equals(this.context.viewer.logId))
                System.out.println("Exporting  : Page " + page + " / " + totalPages);
              else if (this.context.viewer.isWatermarked)
              {
                logBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[I]" + this.context.viewer.logPrefix + "[MAKE XLSX] > PAGE : " + page + " / " + totalPages);
                AppLog.log(logBuffer);
                logBuffer.setLength(0);
              }

            }

            // Applied to the current sheet's graphics before the page is drawn.
            exporter.applyPageNumber(ExportFileTask.getGraphics(this.context));

            if (this.context.viewer.isURF)
            {
              // A null document leaves the page empty, but it is still closed, counted and
              // reported.
              if (this.context.viewer.document != null)
                this.context.viewer.document.drawPage(ExportFileTask.getGraphics(this.context), this.context.scale, page);
            }
            else {
              // A current loader is drawn first onto the same graphics, using the report's page
              // number and pageIndex, and its "MP" band order is reset to 0. The report is drawn
              // after it.
              if (this.context.viewer.currentLoader != null) {
                this.context.viewer.currentLoader.getRepository().resetDrawing(this.context.viewer.currentLoader);
                this.context.viewer.currentLoader.scale = page;
                this.context.viewer.currentLoader.pageIndex = this.context.report.pageIndex;
                this.context.viewer.currentLoader.getRepository().drawPage(this.context.viewer.currentLoader, ExportFileTask.getGraphics(this.context), 0, true, this.context.scale, 0, 0);

                this.context.viewer.currentLoader.getRepository().getBandByName("MP").setOrder(0);
              }

              this.context.report.getRepository().drawPage(this.context.report, ExportFileTask.getGraphics(this.context), 0, true, this.context.scale, 0, 0);
            }

            // The page is closed before the sheet decision below, so any new sheet receives only
            // the pages that follow.
            exporter.closePage(ExportFileTask.getGraphics(this.context));
            // Any failure in the sheet switching is caught per page, so the export goes on with
            // the next page.
            try
            {
              // Master page mode. k indexes the next master page, and pageCount counts pages written.
              if (sheetPerMasterPage) {
                boolean startsNewSheet = false;
                pageCount++;
                if (!this.context.viewer.isURF) {
                  // Non-URF: extraRows entry k holds the first page of the next master page. With
                  // entries "1" and "4", finishing page 3 opens a sheet and moves k from 1 to 2. A
                  // non-numeric entry throws NumberFormatException, which the catch below logs.
                  if ((masterPageCount > 1) && (k < masterPageCount)) {
                    int nextMasterFirstPage = Integer.parseInt(this.context.report.extraRows.get(k).toString());

                    if (page + 1 == nextMasterFirstPage)
                      startsNewSheet = true;
                  }
                }
                else {
                  // URF: the document says whether page + 1 starts a new sheet; this is not
                  // checked after toPage.
                  if (page < this.context.toPage)
                    startsNewSheet = this.context.viewer.document.isSheetBreak(page + 1);
                }

                // A new master page starts on the next page: open a new sheet
                if (startsNewSheet)
                {
                  // Each master page sheet starts with an empty column edge list.
                  columnEdges = new ArrayList();

                  if (this.context.viewer.isURF)
                    sheetName = this.context.viewer.document.getSheetNameAt(page + 1);
                  else {
                    sheetName = this.context.report.getRepository().getValue(this.context.report, this.context.report.extraColumns.get(k).toString());
                  }

                  ExportFileTask.setGraphics(this.context, exporter.startPage(k, sheetName, columnEdges));

                  k++;
                }
              }
              else if (sheetPerPage) {
                // Per-page mode opens the sheet for the next page right after this one. Nothing is
                // opened after the last page or when the range has a single page.
                if ((this.context.fromPage != this.context.toPage) && (page != this.context.toPage))
                {
                  if ((this.context.viewer.isURF) && (this.context.viewer.document.hasSheets()))
                  {
                    // The next page lies past the current document sheet: with start 1 and size 3,
                    // page 4 moves to sheet sheetIndex + 1 and restarts the counter.
                    if (page + 1 >= this.context.viewer.document.getSheetStart(sheetIndex) + this.context.viewer.document.getSheetSize(sheetIndex))
                    {
                      sheetIndex++;
                      sheetName = this.context.viewer.document.getSheetNameAt(sheetIndex);

                      sheetCounter = 1;
                    }
                    else
                    {
                      sheetCounter++;
                    }
                  }
                  else {
                    // Without document sheets, the counter simply grows by one per page.
                    sheetCounter++;
                  }

                  columnEdges = new ArrayList();

                  if (!sheetName.equals("")) {
                    // A base name of "Sales" with counter 2 gives "Sales2"; an empty base name
                    // leaves the name empty.
                    nextSheetName = sheetName + "" + sheetCounter;
                  }
                  ExportFileTask.setGraphics(this.context, exporter.startPage(page, nextSheetName, columnEdges));

                  // Cleared so that a later empty base name does not reuse this sheet's name.
                  nextSheetName = "";

                  // In this mode pageCount grows once for each sheet opened after the first one.
                  pageCount++;
                }
              }
              else if ((this.context.viewer.isURF) && (sheetPerReport) && (this.context.viewer.document.hasSheets()))
              {
                // A new sheet opens only when the next page passes the end of the current document
                // sheet; otherwise the page stays on the same sheet.
                if ((this.context.fromPage != this.context.toPage) && (page != this.context.toPage))
                {
                  if (page + 1 >= this.context.viewer.document.getSheetStart(sheetIndex) + this.context.viewer.document.getSheetSize(sheetIndex))
                  {
                    sheetIndex++;
                    nextSheetName = this.context.viewer.document.getSheetNameAt(sheetIndex);

                    // A missing or empty name keeps the previous base name in sheetName.
                    if ((nextSheetName != null) && (!nextSheetName.equals("")))
                      sheetName = nextSheetName;
                    sheetCounter = 1;
                    // The new sheet's columns come from its own pause list.
                    xPositions = this.context.viewer.document.getPauseList(sheetIndex);
                    columnEdges = SortedUniqueInts.uniqueSorted(xPositions);

                    ExportFileTask.setGraphics(this.context, exporter.startPage(page, nextSheetName, columnEdges));

                    pageCount++;
                  }
                  else
                  {
                    sheetCounter++;
                  }
                }
              } else {
                // In the default mode, pageCount counts every exported page.
                pageCount++;
                // Nothing is opened after the last page or when the range has a single page.
                if ((this.context.fromPage != this.context.toPage) && (page != this.context.toPage))
                {
                  if ((this.context.exportName.equalsIgnoreCase("Excel_xml_no")) || (this.context.exportName.equalsIgnoreCase("Excel_xml_no_omit")))
                  {
                    // The "Excel_xml_no" modes give every following page its own sheet, with
                    // column edges collected for page + 1 and the previous positions passed in.
                    xPositions = this.context.report.getRepository().collectXPositions(this.context.report, page + 1, 0, xPositions);
                    columnEdges = SortedUniqueInts.uniqueSorted(xPositions);

                    ExportFileTask.setGraphics(this.context, exporter.startPage(page, columnEdges));
                  }
                  else
                  {
                    // Otherwise a sheet opens after every pagesPerSheet pages: with 5, after pages 5 and 10,
                    // as sheets 1 and 2. A count of 0 makes the modulo throw ArithmeticException,
                    // which the catch below logs.
                    if ((pageCount > 0) && (pageCount % pagesPerSheet == 0))
                      ExportFileTask.setGraphics(this.context, exporter.startPage(pageCount / pagesPerSheet, columnEdges));
                  }
                }
              }

            }
            catch (Exception e)
            {
              // The error is printed and logged, and the loop continues with the next page, which
              // is still counted as exported below.
              e.printStackTrace();

              if ("".equals(this.context.viewer.logId))
              {
                AppLog.error("ExportXlsx : " + e.getMessage());
              }
              else
              {
                logBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[E]" + this.context.viewer.logPrefix + "[MAKE XLSX] > EXCEPTION : " + e.getMessage());
                AppLog.log(logBuffer);
                logBuffer.setLength(0);
              }

            }

            // exportedPages counts exported pages and is sent as progress below.
            exportedPages++;

            // Searchable viewers drop the page's HTML document after export and pause 3 ms.
            if (this.context.viewer.isSearchable) {
              this.context.viewer.deleteHtmlDocumentPage(page);
              Thread.sleep(3L);
            }
          }

          // Progress is sent only for pages from fromPage on, as "^page#" plus the running count
          // in UTF-8, and is flushed after each page.
          if (this.context.viewer.socketOutput != null)
          {
            if (page >= this.context.fromPage)
            {
              this.context.viewer.socketOutput.write(("^page#" + exportedPages).getBytes("UTF-8"));
              this.context.viewer.socketOutput.flush();
            }
          }
        }

        // finish runs under ExportFileTask's static lock, with the graphics of the last opened
        // sheet.
        synchronized (ExportFileTask.lock)
        {
          exporter.finish(ExportFileTask.getGraphics(this.context));
        }
      } catch (Exception e) {
        // Failures outside the per-page catch end the export: they are printed, logged and
        // rethrown, which skips the closing debug log.
        e.printStackTrace();
        if ("".equals(this.context.viewer.logId)) {
          AppLog.error("ExportXlsx : " + e.getMessage());
        } else {
          logBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[E]" + this.context.viewer.logPrefix + "[MAKE XLSX] > EXCEPTION : " + e.getMessage());
          AppLog.log(logBuffer);
          logBuffer.setLength(0);
        }
        throw e;
      }
    }
    // Reached after a finished export and after a cancelled dialog.
    if (this.context.viewer.isDebug) {
      if ("".equals(this.context.viewer.logId)) {
        System.out.println("Excel Exporting finished..");
      } else {
        // startTime is set only when logId is non-empty, the same condition as this branch.
        long endTime = System.currentTimeMillis();
        logBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[I]" + this.context.viewer.logPrefix + "[MAKE XLSX] > TIME : " + (endTime - startTime) + " ms").append(this.lineSeparator);
        logBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[I]" + this.context.viewer.logPrefix + "[MAKE XLSX] > END");
        AppLog.log(logBuffer);
        logBuffer.setLength(0);
      }
    }
  }
}
