/*
 * Writes a page range of the report held by the ExportGraphicsTask context to an .hwp file through
 * an HwpWriter. exportToFile takes the target from outputPath or, when that is null, from a save
 * dialog. It then installs the writer's graphics on the context and walks pages 1 to toPage. Pages
 * before fromPage go to a scratch image; the rest go to writer pages. After each page it can send
 * progress over the viewer's socket. The writer is closed under ExportGraphicsTask.lock, and any
 * failure is logged and rethrown.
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
import hwp.BorderedGraphics;
import hwp.HwpWriter;

class HwpExportTask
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
   * Supplies the viewer, report, page range, page and clip sizes, offsets, scale and the shared
   * graphics slot used while drawing.
   */
  final ExportGraphicsTask context;

  public HwpExportTask(ExportGraphicsTask task, String outputPath)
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
    // Set only in debug runs with a non-empty logId, which is the same case in which the elapsed
    // TIME is logged at the end.
    long startTime = 0L;
    long l2 = 0L;
    // Reused for every log message and emptied with setLength(0) after each AppLog.log call.
    StringBuffer logBuffer = new StringBuffer();

    if (this.context.viewer.isDebug)
    {
      if ("".equals(this.context.viewer.logId))
        System.out.println("HWP Exporting Start..");
      else
      {
        logBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[I]" + this.context.viewer.logPrefix + "[MAKE HWP] > START");
        AppLog.log(logBuffer);
        logBuffer.setLength(0);

        startTime = System.currentTimeMillis();
      }
    }
    String baseName = this.context.viewer.getJrfFileName();

    // The cut is at the last dot, so "sales.v2.jrf" gives "sales.v2" as the default file name.
    if (baseName.indexOf(".") != -1) {
      baseName = baseName.substring(0, baseName.lastIndexOf("."));
    }
    Object localObject = null;
    JFileChooser chooser = null;
    String defaultSuffix = "";
    int option = 0;

    // The dialog is shown only when no output path was supplied.
    if (this.outputPath == null)
    {
      chooser = new JFileChooser();
      chooser.resetChoosableFileFilters();

      FileExtensionFilter hwpFilter = new FileExtensionFilter(".hwp", "Hwp Files(*.hwp)");

      chooser.addChoosableFileFilter(hwpFilter);
      chooser.setFileFilter(hwpFilter);
      chooser.setDialogTitle("Save Result HWP");
      chooser.setApproveButtonText("Save");
      chooser.setApproveButtonToolTipText("Save HWP");
      chooser.setApproveButtonMnemonic('s');
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      chooser.rescanCurrentDirectory();

      // The filter set just above supplies ".hwp", so the preselected file is, for example,
      // "sales.hwp" in the chooser's current directory.
      defaultSuffix = ((FileExtensionFilter)chooser.getFileFilter()).getSuffix();
      chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), baseName + defaultSuffix));

      // Blocks until the dialog closes; option equals APPROVE_OPTION only when the user confirmed
      // the save.
      option = chooser.showSaveDialog(this.context.viewer.frame);
    }

    // On cancel nothing is written, but the closing debug log below still runs.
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

        // Uses the suffix of the filter active when the dialog closed, and falls back to ".hwp"
        // for any other filter.
        suffix = (chooser.getFileFilter() instanceof FileExtensionFilter) ? ((FileExtensionFilter)chooser.getFileFilter()).getSuffix() : ".hwp";
      }
      else {
        file = new File(this.outputPath);
        suffix = ".hwp";
      }
      // Any other extension stays in the name: "out.txt" with ".hwp" becomes "out.txt.hwp".
      path = file.getPath();

      // If the path already ends in the suffix, it is cut so that path + suffix carries it once:
      // "out.hwp" gives "out" + ".hwp".
      if ((path.lastIndexOf(".") != -1) && (path.substring(path.lastIndexOf("."), path.length()).equals(suffix)))
      {
        path = path.substring(0, path.lastIndexOf("."));
      }
      else if ((path.lastIndexOf(".") != -1) && (path.substring(path.lastIndexOf("."), path.length()).equals(".hwp")))
      {
        suffix = ".hwp";
      }

      try
      {
        // Pages are drawn at scale 1.0, whatever scale the context was built with.
        this.context.scale = 1.0D;

        // Pages before fromPage are drawn here, not into the
        // writer.
        Object scratchImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        Object localObject2 = null;

        // Font embedding is always switched on for this writer.
        boolean embedFonts = true;

        // The double sizes and offsets are cast to int, so fractional parts are dropped (for
        // example, 595.9 becomes 595).
        HwpWriter writer = new HwpWriter(path + suffix, (int)this.context.pageWidth, (int)this.context.pageHeight, (int)this.context.clipWidth, (int)this.context.clipHeight, (int)this.context.offsetX, (int)this.context.offsetY);

        writer.setEmbedFonts(embedFonts);

        // From here on, getGraphics on the context returns the writer's graphics, so every
        // drawPage call below draws into the file.
        ExportGraphicsTask.setGraphics(this.context, writer.getGraphics());

        // URF documents are prepared once, before any page is drawn.
        if (this.context.viewer.isURF)
        {
          this.context.viewer.document.prepare();
        }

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
            // Drawn with the false flag into the scratch image's graphics, so nothing reaches the
            // file; URF pages before fromPage are not drawn at all.
            if (!this.context.viewer.isURF)
              this.context.report.getRepository().drawPage(this.context.report, (Graphics2D)((Image)scratchImage).getGraphics(), 0, false, this.context.scale, 0, 0);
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
            if (this.context.viewer.isDebug) {
              // Without a logId, every page is printed; with one, a page line is logged only when
              // isWatermarked is set.
              if ("".equals(this.context.viewer.logId))
                System.out.println("Exporting  : Page " + page + " / " + totalPages);
              else if (this.context.viewer.isWatermarked)
              {
                logBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[I]" + this.context.viewer.logPrefix + "[MAKE HWP] > PAGE : " + page + " / " + totalPages);
                AppLog.log(logBuffer);
                logBuffer.setLength(0);
              }

            }

            // Opens a new page in the writer before anything is drawn for it; finishPage below
            // ends it.
            writer.addPage();

            if (this.context.viewer.isURF)
            {
              // A null document leaves the page empty, but the page is still finished, counted and
              // reported.
              if (this.context.viewer.document != null)
                this.context.viewer.document.drawPage(ExportGraphicsTask.getGraphics(this.context), this.context.scale, page);
            }
            else {
              // A current loader is drawn first onto the same graphics, using the report's page
              // number and pageIndex, and its "MP" band order is reset to 0. The report is then
              // drawn after it.
              if (this.context.viewer.currentLoader != null) {
                this.context.viewer.currentLoader.getRepository().resetDrawing(this.context.viewer.currentLoader);
                this.context.viewer.currentLoader.scale = page;
                this.context.viewer.currentLoader.pageIndex = this.context.report.pageIndex;
                this.context.viewer.currentLoader.getRepository().drawPage(this.context.viewer.currentLoader, ExportGraphicsTask.getGraphics(this.context), 0, true, this.context.scale, 0, 0);

                this.context.viewer.currentLoader.getRepository().getBandByName("MP").setOrder(0);
              }
              this.context.report.getRepository().drawPage(this.context.report, ExportGraphicsTask.getGraphics(this.context), 0, true, this.context.scale, 0, 0);
            }

            ((BorderedGraphics)ExportGraphicsTask.getGraphics(this.context)).finishPage();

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

        // Closing happens under the static lock that ExportGraphicsTask shares, so it never
        // overlaps other code holding that lock.
        synchronized (ExportGraphicsTask.lock)
        {
          writer.close();
        }
      } catch (Exception e) {
        // An empty logId sends the message to AppLog.error; otherwise it goes out as a tagged [E]
        // line.
        if ("".equals(this.context.viewer.logId)) {
          AppLog.error("ExportHwp : " + e.getMessage());
        } else {
          logBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[E]" + this.context.viewer.logPrefix + "[MAKE HWP] > EXCEPTION : " + e.getMessage());
          AppLog.log(logBuffer);
          logBuffer.setLength(0);
        }
        // The rethrow skips the closing debug log.
        throw e;
      }
    }
    // Reached after a finished export and after a cancelled dialog.
    if (this.context.viewer.isDebug)
      if ("".equals(this.context.viewer.logId)) {
        System.out.println("HWP Exporting finished..");
      } else {
        // The elapsed time runs from the START log to this point, so it includes the time the
        // dialog was open.
        long endTime = System.currentTimeMillis();
        logBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[I]" + this.context.viewer.logPrefix + "[MAKE HWP] > TIME : " + (endTime - startTime) + " ms").append(this.lineSeparator);
        logBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[I]" + this.context.viewer.logPrefix + "[MAKE HWP] > END");
        AppLog.log(logBuffer);
        logBuffer.setLength(0);
      }
  }
}
