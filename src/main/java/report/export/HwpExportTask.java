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

/**
 * Exports the pages fromPage..toPage of the current report to one .hwp file through HwpWriter.
 */
class HwpExportTask
{
  String lineSeparator;
  String outputPath;
  final ExportGraphicsTask context;

  /**
   * A null path makes exportToFile show a save dialog; any other value is written to directly,
   * with no overwrite prompt.
   */
  public HwpExportTask(ExportGraphicsTask paramExportGraphicsTask, String paramString)
  {
    this.context = paramExportGraphicsTask;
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
        System.out.println("HWP Exporting Start..");
      else
      {
        localStringBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[I]" + this.context.viewer.logPrefix + "[MAKE HWP] > START");
        AppLog.log(localStringBuffer);
        localStringBuffer.setLength(0);

        l1 = System.currentTimeMillis();
      }
    }
    String str1 = this.context.viewer.getJrfFileName();

    if (str1.indexOf(".") != -1) {
      str1 = str1.substring(0, str1.lastIndexOf("."));
    }
    Object localObject = null;
    JFileChooser localJFileChooser = null;
    String str2 = "";
    int i = 0;

    if (this.outputPath == null)
    {
      localJFileChooser = new JFileChooser();
      localJFileChooser.resetChoosableFileFilters();

      FileExtensionFilter localFileExtensionFilter = new FileExtensionFilter(".hwp", "Hwp Files(*.hwp)");

      localJFileChooser.addChoosableFileFilter(localFileExtensionFilter);
      localJFileChooser.setFileFilter(localFileExtensionFilter);
      localJFileChooser.setDialogTitle("Save Result HWP");
      localJFileChooser.setApproveButtonText("Save");
      localJFileChooser.setApproveButtonToolTipText("Save HWP");
      localJFileChooser.setApproveButtonMnemonic('s');
      localJFileChooser.setFileSelectionMode(0);
      localJFileChooser.rescanCurrentDirectory();

      str2 = ((FileExtensionFilter)localJFileChooser.getFileFilter()).getSuffix();
      localJFileChooser.setSelectedFile(new File(localJFileChooser.getCurrentDirectory(), str1 + str2));

      i = localJFileChooser.showSaveDialog(this.context.viewer.frame);
    }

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

        str3 = (localJFileChooser.getFileFilter() instanceof FileExtensionFilter) ? ((FileExtensionFilter)localJFileChooser.getFileFilter()).getSuffix() : ".hwp";
      }
      else {
        localFile = new File(this.outputPath);
        str3 = ".hwp";
      }
      str4 = localFile.getPath();

      // If the path already ends in the suffix, it is cut so that str4 + str3 carries it once:
      // "out.hwp" gives "out" + ".hwp".
      if ((str4.lastIndexOf(".") != -1) && (str4.substring(str4.lastIndexOf("."), str4.length()).equals(str3)))
      {
        str4 = str4.substring(0, str4.lastIndexOf("."));
      }
      else if ((str4.lastIndexOf(".") != -1) && (str4.substring(str4.lastIndexOf("."), str4.length()).equals(".hwp")))
      {
        str3 = ".hwp";
      }

      try
      {
        this.context.scale = 1.0D;

        // 1 is BufferedImage.TYPE_INT_RGB. Pages before fromPage are drawn here, not into the
        // writer.
        Object localObject1 = new BufferedImage(10, 10, 1);
        Object localObject2 = null;

        boolean bool = true;

        // Page size, clip and offset are cut to int, so fractional values are dropped.
        HwpWriter localHwpWriter = new HwpWriter(str4 + str3, (int)this.context.pageWidth, (int)this.context.pageHeight, (int)this.context.clipWidth, (int)this.context.clipHeight, (int)this.context.offsetX, (int)this.context.offsetY);

        // Font embedding is always on.
        localHwpWriter.setEmbedFonts(bool);

        // One graphics object from the writer is used for every page, and addPage starts each new
        // page on it.
        ExportGraphicsTask.setGraphics(this.context, localHwpWriter.getGraphics());

        if (this.context.viewer.isURF)
        {
          // For URF, the document is prepared once, before any page is drawn.
          this.context.viewer.document.prepare();
        }

        int j = 0;
        int k = this.context.toPage - this.context.fromPage + 1;

        // Counting starts at 1, not fromPage, so every earlier page is still drawn.
        for (int m = 1; m <= this.context.toPage; m++)
        {
          if (!this.context.viewer.isURF)
          {
            this.context.report.styles = new Hashtable();
            this.context.report.scale = m;
          }
          if (m < this.context.fromPage)
          {
            if (!this.context.viewer.isURF)
              this.context.report.getRepository().drawPage(this.context.report, (Graphics2D)((Image)localObject1).getGraphics(), 0, false, this.context.scale, 0, 0);
          }
          else
          {
            if (this.context.viewer.isSearchable) {
              // Blocks, polling every 10 ms, until the viewer reports the page ready.
              while (!this.context.viewer.outlineItems.isPageReady(m)) {
                Thread.sleep(10L);
              }
            }
            if (this.context.viewer.isDebug) {
              if ("".equals(this.context.viewer.logId))
                System.out.println("Exporting  : Page " + m + " / " + k);
              else if (this.context.viewer.isWatermarked)
              {
                localStringBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[I]" + this.context.viewer.logPrefix + "[MAKE HWP] > PAGE : " + m + " / " + k);
                AppLog.log(localStringBuffer);
                localStringBuffer.setLength(0);
              }

            }

            // The page is added before drawing, so the drawing lands on it.
            localHwpWriter.addPage();

            if (this.context.viewer.isURF)
            {
              if (this.context.viewer.document != null)
                this.context.viewer.document.drawPage(ExportGraphicsTask.getGraphics(this.context), this.context.scale, m);
            }
            else {
              if (this.context.viewer.currentLoader != null) {
                this.context.viewer.currentLoader.getRepository().resetDrawing(this.context.viewer.currentLoader);
                this.context.viewer.currentLoader.scale = m;
                this.context.viewer.currentLoader.pageIndex = this.context.report.pageIndex;
                this.context.viewer.currentLoader.getRepository().drawPage(this.context.viewer.currentLoader, ExportGraphicsTask.getGraphics(this.context), 0, true, this.context.scale, 0, 0);

                this.context.viewer.currentLoader.getRepository().getBandByName("MP").setOrder(0);
              }
              // The writer's graphics is cast to BorderedGraphics next to finish the page, so it
              // has to be one.
              this.context.report.getRepository().drawPage(this.context.report, ExportGraphicsTask.getGraphics(this.context), 0, true, this.context.scale, 0, 0);
            }

            ((BorderedGraphics)ExportGraphicsTask.getGraphics(this.context)).finishPage();

            // j counts exported pages and is sent as progress below.
            j++;

            if (this.context.viewer.isSearchable) {
              this.context.viewer.deleteHtmlDocumentPage(m);
              Thread.sleep(3L);
            }

          }

          // Progress goes out only for pages in range, as "^page#" plus the running count.
          if (this.context.viewer.socketOutput != null)
          {
            if (m >= this.context.fromPage)
            {
              this.context.viewer.socketOutput.write(("^page#" + j).getBytes("UTF-8"));
              this.context.viewer.socketOutput.flush();
            }
          }
        }

        // The writer is closed under the lock shared through ExportGraphicsTask.
        synchronized (ExportGraphicsTask.lock)
        {
          localHwpWriter.close();
        }
      } catch (Exception localException) {
        if ("".equals(this.context.viewer.logId)) {
          AppLog.error("ExportHwp : " + localException.getMessage());
        } else {
          localStringBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[E]" + this.context.viewer.logPrefix + "[MAKE HWP] > EXCEPTION : " + localException.getMessage());
          AppLog.log(localStringBuffer);
          localStringBuffer.setLength(0);
        }
        // The error is logged, then rethrown to the caller.
        throw localException;
      }
    }
    if (this.context.viewer.isDebug)
      if ("".equals(this.context.viewer.logId)) {
        System.out.println("HWP Exporting finished..");
      } else {
        long l3 = System.currentTimeMillis();
        localStringBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[I]" + this.context.viewer.logPrefix + "[MAKE HWP] > TIME : " + (l3 - l1) + " ms").append(this.lineSeparator);
        localStringBuffer.append(AppLog.format(this.context.viewer.logId, "UBIVIEWLIB")).append("[I]" + this.context.viewer.logPrefix + "[MAKE HWP] > END");
        AppLog.log(localStringBuffer);
        localStringBuffer.setLength(0);
      }
  }
}
