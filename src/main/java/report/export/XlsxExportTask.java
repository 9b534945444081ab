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

/**
 * Exports the pages fromPage..toPage of the current report to one .xlsx file through
 * PrintExporter, splitting sheets by report, master page, page, or a fixed page count.
 */
class XlsxExportTask
{
  String lineSeparator;
  String outputPath;
  final ExportFileTask context;

  /**
   * A null path makes exportToFile show a save dialog; any other value is written to directly,
   * with no dialog and no overwrite prompt.
   */
  public XlsxExportTask(ExportFileTask paramExportFileTask, String paramString)
  {
    this.context = paramExportFileTask;
    this.lineSeparator = System.getProperty("line.separator");
    this.outputPath = null;
    this.outputPath = paramString;
  }

  public final void export()
    throws IOException, InterruptedException
  {
    exportToFile();
  }

  public final void exportToFile()
    throws IOException, InterruptedException
  {
    long l1 = 0L;
    long l2 = 0L;
    StringBuffer localStringBuffer = new StringBuffer();

    if (this.context.viewer.isDebug)
    {
      if ("".equals(this.context.viewer.logId))
        System.out.println("Excel Exporting Start..");
      else
      {
        localStringBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[I]" + this.context.viewer.logPrefix + "[MAKE XLSX] > START");
        AppLog.log(localStringBuffer);
        localStringBuffer.setLength(0);

        l1 = System.currentTimeMillis();
      }
    }
    String str1 = this.context.viewer.getJrfFileName();

    // Only the last extension is cut for the default file name, so "a.b.jrf" becomes "a.b".
    if (str1.indexOf(".") != -1)
      str1 = str1.substring(0, str1.lastIndexOf("."));

    Object localObject = null;
    JFileChooser localJFileChooser = null;
    String str2 = "";
    int i = 0;

    if (this.outputPath == null)
    {
      localJFileChooser = new JFileChooser();
      localJFileChooser.resetChoosableFileFilters();

      FileExtensionFilter localFileExtensionFilter = new FileExtensionFilter(".xlsx", "Microsoft Excel Files(*.xlsx)");
      localJFileChooser.addChoosableFileFilter(localFileExtensionFilter);
      localJFileChooser.setFileFilter(localFileExtensionFilter);
      localJFileChooser.setDialogTitle("Save Result xlsx");
      localJFileChooser.setApproveButtonText("Save");
      localJFileChooser.setApproveButtonToolTipText("Save xlsx");
      localJFileChooser.setApproveButtonMnemonic('s');
      // 0 is JFileChooser.FILES_ONLY.
      localJFileChooser.setFileSelectionMode(0);
      localJFileChooser.rescanCurrentDirectory();

      str2 = ((FileExtensionFilter)localJFileChooser.getFileFilter()).getSuffix();
      localJFileChooser.setSelectedFile(new File(localJFileChooser.getCurrentDirectory(), str1 + str2));
      i = localJFileChooser.showSaveDialog(this.context.viewer.frame);
    }

    // 0 is JFileChooser.APPROVE_OPTION. On cancel nothing is written, but the closing debug log
    // still runs.
    if ((this.outputPath != null) || (i == 0))
    {
      String str3;
      File localFile;
      String str4;
      if (this.outputPath == null)
      {
        // A refused overwrite returns at once, so the closing debug log is skipped too.
        if (!this.context.confirmOverwrite(localJFileChooser)) {
          return;
        }
        localFile = localJFileChooser.getSelectedFile();

        str3 = (localJFileChooser.getFileFilter() instanceof FileExtensionFilter) ? ((FileExtensionFilter)localJFileChooser.getFileFilter()).getSuffix() : ".xlsx";
      }
      else {
        localFile = new File(this.outputPath);
        str3 = ".xlsx";
      }
      str4 = localFile.getPath();

      // If the path already ends in the suffix, it is cut so that str4 + str3 carries it once:
      // "out.xlsx" gives "out" + ".xlsx", and "out" gives "out.xlsx".
      if ((str4.lastIndexOf(".") != -1) && (str4.substring(str4.lastIndexOf("."), str4.length()).equals(str3)))
      {
        str4 = str4.substring(0, str4.lastIndexOf("."));
      }
      else if ((str4.lastIndexOf(".") != -1) && (str4.substring(str4.lastIndexOf("."), str4.length()).equals(".xlsx")))
        str3 = ".xlsx";
      try
      {
        // Pages are drawn at scale 1.0 whatever scale the job was built with.
        this.context.scale = 1.0D;

        // 1 is BufferedImage.TYPE_INT_RGB. Pages before fromPage are drawn into this scratch image
        // rather than the exporter, so the report is still walked from page 1.
        Image localImage = new BufferedImage(10, 10, 1);

        ArrayList localArrayList1 = null;

        String str5 = this.context.report.getPageSetup().getOrientation();
        String str6 = this.context.report.getPageSetup().getPaperSize();
        // For "Excel_xml_no" the clip height passed is 0.
        PrintExporter localPrintExporter = new PrintExporter(str4 + str3, this.context.viewer.sheetName, str5, str6, (int)this.context.clipWidth, this.context.exportName.equalsIgnoreCase("Excel_xml_no") ? 0 : (int)this.context.clipHeight, this.context.report.getToString().getMarginLeft(), this.context.report.getToString().getMarginTop(), this.context.report.getToString().getMarginRight(), this.context.report.getToString().getMarginBottom(), this.context.exportName, ExportFileTask.getExportFileName(this.context));

        String str7 = "";
        String str8 = "";
        int k = 1;
        int m = 0;
        int[] arrayOfInt = new int[0];

        int i1 = this.context.viewer.excelSheetPerPageCount;
        boolean bool1 = this.context.viewer.excelSheetPerReport;
        boolean bool2 = this.context.viewer.excelSheetPerMasterPage;
        boolean bool3 = this.context.viewer.excelSheetPerPage;

        // A broader sheet mode switches off the narrower ones
        if (bool2)
          bool3 = false;
        if (bool1) {
          bool3 = false; bool2 = false;
        }
        Object localObject2 = null;

        // Without URF, extraRows holds one entry per master page, and m is their count.
        if ((bool2) && (!this.context.viewer.isURF))
        {
          m = this.context.report.extraRows.size();
        }
        if ((bool3) || (bool2))
        {
          localArrayList1 = new ArrayList();

          if (this.context.viewer.isURF) {
            this.context.viewer.document.prepare();
          }
          if (this.context.viewer.isURF)
          {
            str7 = this.context.viewer.document.getSheetName();
          }
          else
          {
            str7 = this.context.report.getRepository().getValue(this.context.report, this.context.report.getSize().getText());
          }
          if (bool2)
          {
            String str10 = "";

            if (this.context.viewer.isURF)
              str10 = this.context.viewer.document.getSheetNameAt(1);
            else {
              // The title of the first master page replaces the sheet name unless it is empty.
              str10 = this.context.report.getRepository().getValue(this.context.report, this.context.report.extraColumns.get(0).toString());
            }
            if (!str10.equals(""))
              str7 = str10;

          }

        }
        else if ((this.context.viewer.isURF) && (bool1) && (this.context.viewer.document.hasSheets()))
        {
          arrayOfInt = this.context.viewer.document.getPauseList(0);
          this.context.viewer.document.prepare();
          str7 = this.context.viewer.document.getSheetName();

          if ((str7 == null) || (str7.equals("")))
          {
            str7 = this.context.viewer.sheetName.equals("") ? "" : this.context.viewer.sheetName;
          }
          // The row numbers are deduplicated and sorted before they reach the exporter.
          localArrayList1 = SortedUniqueInts.uniqueSorted(arrayOfInt);
        }
        else
        {
          if (this.context.viewer.isURF)
          {
            arrayOfInt = this.context.viewer.document.getPauseList(-1);
            this.context.viewer.document.prepare();
            str7 = this.context.viewer.document.getSheetName();
          }
          else if ((this.context.exportName.equalsIgnoreCase("Excel_xml_no")) || (this.context.exportName.equalsIgnoreCase("Excel_xml_no_omit")))
          {
            arrayOfInt = this.context.report.getRepository().collectXPositions(this.context.report, 1, 0, arrayOfInt);
          } else {
            arrayOfInt = this.context.report.getRepository().collectXPositions(this.context.report, -1, 0, arrayOfInt);
          }
          localArrayList1 = SortedUniqueInts.uniqueSorted(arrayOfInt);
        }

        // The first sheet is opened before the loop. Each later startPage opens the next sheet
        // after the current page has ended.
        ExportFileTask.setGraphics(this.context, localPrintExporter.startPage(str7, localArrayList1));

        int n = 0;
        int i2 = 0;
        int i3 = 1;
        int i6 = 0;
        // Number of exported pages, used only in progress logs: fromPage 3 and toPage 7 give 5.
        int i7 = this.context.toPage - this.context.fromPage + 1;
        // Counting starts at 1, not fromPage, so every earlier page is still drawn (into the
        // scratch image).
        for (int i8 = 1; i8 <= this.context.toPage; i8++)
        {
          if (!this.context.viewer.isURF)
          {
            // Styles are cleared on every page, for skipped pages as well.
            this.context.report.styles = new Hashtable();
            this.context.report.scale = i8;
          }
          if (i8 < this.context.fromPage)
          {
            if (!this.context.viewer.isURF)
              this.context.report.getRepository().drawPage(this.context.report, (Graphics2D)localImage.getGraphics(), 0, false, this.context.scale, 0, 0);
          }
          else
          {
            // Blocks, polling every 10 ms, until the viewer reports the page ready.
            if (this.context.viewer.isSearchable) {
              while (!this.context.viewer.outlineItems.isPageReady(i8)) {
                Thread.sleep(10L);
              }
            }
            if (this.context.viewer.isDebug) {
              if ("".equals(this.context.viewer.logId))
                System.out.println("Exporting  : Page " + i8 + " / " + i7);
              else if (this.context.viewer.isWatermarked)
              {
                localStringBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[I]" + this.context.viewer.logPrefix + "[MAKE XLSX] > PAGE : " + i8 + " / " + i7);
                AppLog.log(localStringBuffer);
                localStringBuffer.setLength(0);
              }

            }

            // The page number is applied before anything is drawn on the page.
            localPrintExporter.applyPageNumber(ExportFileTask.getGraphics(this.context));

            if (this.context.viewer.isURF)
            {
              if (this.context.viewer.document != null)
                this.context.viewer.document.drawPage(ExportFileTask.getGraphics(this.context), this.context.scale, i8);
            }
            else {
              if (this.context.viewer.currentLoader != null) {
                this.context.viewer.currentLoader.getRepository().resetDrawing(this.context.viewer.currentLoader);
                this.context.viewer.currentLoader.scale = i8;
                this.context.viewer.currentLoader.pageIndex = this.context.report.pageIndex;
                this.context.viewer.currentLoader.getRepository().drawPage(this.context.viewer.currentLoader, ExportFileTask.getGraphics(this.context), 0, true, this.context.scale, 0, 0);

                // The "MP" indent is reset after the loader is drawn.
                this.context.viewer.currentLoader.getRepository().getBandByName("MP").setOrder(0);
              }

              // The report is drawn after the loader, on the same graphics.
              this.context.report.getRepository().drawPage(this.context.report, ExportFileTask.getGraphics(this.context), 0, true, this.context.scale, 0, 0);
            }

            // The page is ended before any new sheet is opened, so each page lands in the sheet
            // that was current while it was drawn.
            localPrintExporter.closePage(ExportFileTask.getGraphics(this.context));
            // A failure while opening the next sheet is logged, and the loop goes on with the next
            // page.
            try
            {
              // Master page mode. k indexes the next master page, and n counts pages written.
              if (bool2) {
                boolean bool4 = false;
                n++;
                if (!this.context.viewer.isURF) {
                  // extraRows entry k is parsed as the first page of master page k. With entries
                  // 1, 4, 9, a new sheet opens after page 3 and after page 8.
                  if ((m > 1) && (k < m)) {
                    int i9 = Integer.parseInt(this.context.report.extraRows.get(k).toString());

                    if (i8 + 1 == i9)
                      bool4 = true;
                  }
                }
                else {
                  // On the last page there is no next page to test, so no sheet opens.
                  if (i8 < this.context.toPage)
                    bool4 = this.context.viewer.document.isSheetBreak(i8 + 1);
                }

                // A new master page starts on the next page: open a new sheet
                if (bool4)
                {
                  localArrayList1 = new ArrayList();

                  if (this.context.viewer.isURF)
                    str7 = this.context.viewer.document.getSheetNameAt(i8 + 1);
                  else {
                    str7 = this.context.report.getRepository().getValue(this.context.report, this.context.report.extraColumns.get(k).toString());
                  }

                  // k advances only when a sheet opens, so it stays in step with extraRows and
                  // extraColumns.
                  ExportFileTask.setGraphics(this.context, localPrintExporter.startPage(k, str7, localArrayList1));

                  k++;
                }
              }
              else if (bool3) {
                // Per-page mode opens a sheet after every page except the last, and none when the
                // range is one page.
                if ((this.context.fromPage != this.context.toPage) && (i8 != this.context.toPage))
                {
                  if ((this.context.viewer.isURF) && (this.context.viewer.document.hasSheets()))
                  {
                    // The next page lies past the current document sheet: with start 1 and size 3,
                    // page 4 moves to sheet i2 + 1 and restarts the counter.
                    if (i8 + 1 >= this.context.viewer.document.getSheetStart(i2) + this.context.viewer.document.getSheetSize(i2))
                    {
                      i2++;
                      str7 = this.context.viewer.document.getSheetNameAt(i2);

                      i3 = 1;
                    }
                    else
                    {
                      i3++;
                    }
                  }
                  else {
                    i3++;
                  }

                  localArrayList1 = new ArrayList();

                  if (!str7.equals("")) {
                    // The sheet is named base name plus counter: "Sales" and 2 give "Sales2". An
                    // empty base name gives "".
                    str8 = str7 + "" + i3;
                  }
                  ExportFileTask.setGraphics(this.context, localPrintExporter.startPage(i8, str8, localArrayList1));

                  // Cleared so that an empty base name on a later page does not reuse this name.
                  str8 = "";

                  n++;
                }
              }
              else if ((this.context.viewer.isURF) && (bool1) && (this.context.viewer.document.hasSheets()))
              {
                // Per-report mode with document sheets opens a new sheet only at a sheet boundary,
                // with that sheet's own rows.
                if ((this.context.fromPage != this.context.toPage) && (i8 != this.context.toPage))
                {
                  if (i8 + 1 >= this.context.viewer.document.getSheetStart(i2) + this.context.viewer.document.getSheetSize(i2))
                  {
                    i2++;
                    str8 = this.context.viewer.document.getSheetNameAt(i2);

                    // A missing or empty name keeps the previous base name in str7.
                    if ((str8 != null) && (!str8.equals("")))
                      str7 = str8;
                    i3 = 1;
                    arrayOfInt = this.context.viewer.document.getPauseList(i2);
                    localArrayList1 = SortedUniqueInts.uniqueSorted(arrayOfInt);

                    ExportFileTask.setGraphics(this.context, localPrintExporter.startPage(i8, str8, localArrayList1));

                    n++;
                  }
                  else
                  {
                    i3++;
                  }
                }
              } else {
                // In the default mode, n counts every exported page.
                n++;
                if ((this.context.fromPage != this.context.toPage) && (i8 != this.context.toPage))
                {
                  if ((this.context.exportName.equalsIgnoreCase("Excel_xml_no")) || (this.context.exportName.equalsIgnoreCase("Excel_xml_no_omit")))
                  {
                    // These formats open a sheet for every following page, with that page's number
                    // list.
                    arrayOfInt = this.context.report.getRepository().collectXPositions(this.context.report, i8 + 1, 0, arrayOfInt);
                    localArrayList1 = SortedUniqueInts.uniqueSorted(arrayOfInt);

                    ExportFileTask.setGraphics(this.context, localPrintExporter.startPage(i8, localArrayList1));
                  }
                  else
                  {
                    // Otherwise a sheet opens after every i1 pages: with 5, after pages 5 and 10,
                    // as sheets 1 and 2. A count of 0 makes the modulo throw ArithmeticException,
                    // which the catch below logs.
                    if ((n > 0) && (n % i1 == 0))
                      ExportFileTask.setGraphics(this.context, localPrintExporter.startPage(n / i1, localArrayList1));
                  }
                }
              }

            }
            catch (Exception localException2)
            {
              localException2.printStackTrace();

              if ("".equals(this.context.viewer.logId))
              {
                AppLog.error("ExportXlsx : " + localException2.getMessage());
              }
              else
              {
                localStringBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[E]" + this.context.viewer.logPrefix + "[MAKE XLSX] > EXCEPTION : " + localException2.getMessage());
                AppLog.log(localStringBuffer);
                localStringBuffer.setLength(0);
              }

            }

            // i6 counts exported pages and is sent as progress below.
            i6++;

            if (this.context.viewer.isSearchable) {
              // Once a searchable page is exported, the viewer drops its page by number.
              this.context.viewer.deleteHtmlDocumentPage(i8);
              Thread.sleep(3L);
            }
          }

          // Progress goes out only for pages in range, as "^page#" plus the running count: the
          // third exported page sends "^page#3".
          if (this.context.viewer.socketOutput != null)
          {
            if (i8 >= this.context.fromPage)
            {
              this.context.viewer.socketOutput.write(("^page#" + i6).getBytes("UTF-8"));
              this.context.viewer.socketOutput.flush();
            }
          }
        }

        // finish runs under the lock shared through ExportFileTask.
        synchronized (ExportFileTask.lock)
        {
          localPrintExporter.finish(ExportFileTask.getGraphics(this.context));
        }
      } catch (Exception exception1) {
        exception1.printStackTrace();
        if ("".equals(this.context.viewer.logId)) {
          AppLog.error("ExportXlsx : " + exception1.getMessage());
        } else {
          localStringBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[E]" + this.context.viewer.logPrefix + "[MAKE XLSX] > EXCEPTION : " + exception1.getMessage());
          AppLog.log(localStringBuffer);
          localStringBuffer.setLength(0);
        }
        // The error is logged, then rethrown to the caller.
        throw exception1;
      }
    }
    if (this.context.viewer.isDebug) {
      if ("".equals(this.context.viewer.logId)) {
        System.out.println("Excel Exporting finished..");
      } else {
        // l1 is set only when logId is non-empty, the same condition as this branch.
        long l3 = System.currentTimeMillis();
        localStringBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[I]" + this.context.viewer.logPrefix + "[MAKE XLSX] > TIME : " + (l3 - l1) + " ms").append(this.lineSeparator);
        localStringBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[I]" + this.context.viewer.logPrefix + "[MAKE XLSX] > END");
        AppLog.log(localStringBuffer);
        localStringBuffer.setLength(0);
      }
    }
  }
}
