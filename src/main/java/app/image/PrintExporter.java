/*
 * Sets up a PrintJob with orientation, paper size and margins, then hands out HtmlGraphics objects
 * that draw pages into it. Each startPage creates a graphics over the shared buffer image and job,
 * closePage draws it and records its page number, and applyPageNumber pushes that number into a
 * graphics; finish ends the job.
 */
package app.image;

import report.xlsx.ExcelUtil;
import report.xlsx.PageSetup;
import report.xlsx.PrintJob;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class PrintExporter {
   /**
    * Small 10x10 image shared by every HtmlGraphics this exporter creates.
    */
   Image bufferImage;

   private int pageNumber;

   private PrintJob printJob;

   private int version = 2007;

   private int pageWidth;
   private int pageHeight;

   public PrintExporter(String jsonFilePath, String outputDir, String orientation, String paperSize, int pageWidth, int pageHeight, double logicalPageWidth, double logicalPageHeight, double scaleX, double scaleY, String objectType, boolean objCheck)
   {
      bufferImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
      this.pageNumber = 0;
      this.pageWidth = pageWidth;
      this.pageHeight = pageHeight;

      PageSetup setup = new PageSetup();

      // Any orientation other than exactly "Portrait" becomes landscape; paper names not listed
      // below keep the PageSetup default.
      if(!orientation.equals("Portrait")) setup.setOrientation("landscape");

      if(paperSize.equals("A5")) setup.setPaperSize(11);
      else if(paperSize.equals("A3")) setup.setPaperSize(8);
      else if(paperSize.equals("Letter")) setup.setPaperSize(1);
      else if(paperSize.equals("Legal")) setup.setPaperSize(5);

      if(objectType.equalsIgnoreCase("Excel_xml_no")	|| objectType.equalsIgnoreCase("Excel_xml_no_omit"))
      {
         // For these two object types every page graphics is created with height 0.
         this.pageHeight = 0;
      }

      // The last four doubles are the report's left, top, right and bottom margins, in points.
      setup.setBottomMargin(ExcelUtil.pointsToInches(scaleY));
      setup.setRightMargin(ExcelUtil.pointsToInches(scaleX));

      setup.setTopMargin(ExcelUtil.pointsToInches(logicalPageHeight));
      setup.setLeftMargin(ExcelUtil.pointsToInches(logicalPageWidth));

      printJob = new PrintJob(version, jsonFilePath, outputDir);
      printJob.setPageSetup(setup);

      printJob.setObjCheck(objCheck);
   }

   public final Graphics2D startPage(String orientation, ArrayList chartConfigs) {
      // Every startPage resets the stored number to 0, so applyPageNumber passes on a page number
      // only when called after closePage and before the next startPage.
      pageNumber = 0;

      if(!"".equals(orientation))
         printJob.getPageSetup().setOrientation(orientation);

      return new HtmlGraphics(printJob, bufferImage, pageWidth, pageHeight, chartConfigs);
   }

   /**
    * Adds a sheet for the report index before creating the graphics; the orientation variant above
    * adds no sheet.
    */
   public final Graphics2D startPage(int reportIndex, ArrayList chartConfigs) {
      pageNumber = 0;
      printJob.addSheet(reportIndex);
      return new HtmlGraphics(printJob, bufferImage, pageWidth, pageHeight, chartConfigs);
   }

   public final Graphics2D startPage(int reportIndex, String reportName, ArrayList chartConfigs) {
      pageNumber = 0;
      printJob.addSheet(reportIndex, reportName);
      return new HtmlGraphics(printJob, bufferImage, pageWidth, pageHeight, chartConfigs);
   }

   /**
    * Accepts only a graphics from startPage; any other Graphics2D fails the cast.
    */
   public final void closePage(Graphics2D g) {
      ((HtmlGraphics) g).drawPage();
      pageNumber = ((HtmlGraphics) g).getPageNumber();
   }

   public final void applyPageNumber(Graphics2D g) {
      ((HtmlGraphics) g).setPageNumber(pageNumber);
   }

   /**
    * The argument is not used; only the job is finished.
    */
   public final void finish(Graphics2D Graphics) {
      printJob.finish();
   }
}
