/*
 * Runs a report print. printReport clones the form, runs its pre- and post-query scripts around
 * image loading and data binding, counts pages by drawing them off-screen, then picks a page
 * format and starts a PrintJobRunner. When the viewer's autoScale flag is set, the range, copies,
 * colour and print type come from a PrintDialog; otherwise all pages print once with the default
 * printer's chromaticity. setupPage turns the form's millimetre page setup into a PageFormat and
 * derives scale and offsets from the printer's imageable area. These fields are passed unchanged
 * to the runner.
 */
package print.preview;

import app.htmltext.PaperSize;
import app.log.GlobalSettings;
import app.log.MessageBundle;
import app.log.SqlFormatConstants;
import app.render.ReportForm;
import app.report.model.KeyValuePair;
import app.report.model.PageSetup;
import app.script.ScriptProgram;

import report.component.BlobImageLoader;

import com.quadebex.common.util.UnitConverter;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.util.Hashtable;
import java.util.Vector;

import javax.print.attribute.standard.Chromaticity;
import javax.swing.JFrame;

public class PrintPreviewController implements SqlFormatConstants {
    public ReportForm report;
    private JFrame frame;
    /**
     * Overwritten by setupPage with the page's printable width and height, the sizes a page is
     * scaled to fit.
     */
    private double paperScale = 10.0;
    private double verticalScale = 10.0;
    private int leftOffset;
    private int topOffset;
    private int pageCount;
    /**
     * Page range handed to the runner; it is 0 to pageIndex when printing without the dialog.
     */
    private int firstPage = 0;
    private int lastPage = 0;
    private int pageCounter;
    private int copies = 0;
    private String heightText = null;
    private double scale;
    private Graphics graphics;
    private Image image;
    private PrinterJob printerJob;
    private PageFormat pageFormat;
    private Paper paper;
    private Chromaticity chromaticity = Chromaticity.MONOCHROME;
    private UbiViewer viewer;
    private String printType = "All";

    public PrintPreviewController(UbiViewer viewer, JFrame frame) {
        this.viewer = viewer;
        this.frame = frame;
        this.scale = 1;
    }


    public final void printReport(ReportForm report, int startPage) {
        // Work on a clone so that data binding and paging state do not touch the caller's form.
        this.report = (ReportForm) report.clone();

        if (viewer.isDebug)
            System.out.println("Data Querying..");
        queryData();

        if (viewer.isDebug)
            System.out.println("Page Calculating..");

        countPages();

        if (viewer.isDebug) {
            System.out.println("Printer Searching..");
            System.out.println("Printing..");
        }

        // with the pages counted, totalpage() gives their count, not the paging marker ^totalpage^
        boolean paging = viewer.isPaging;
        viewer.isPaging = false;
        // finally restores the flag even if printing throws.
        try {
            preparePrinter(startPage, viewer.exportMode);
        } finally {
            viewer.isPaging = paging;
        }
    }

    private void preparePrinter(int startPage, String exportEngine) {
        printerJob = PrinterJob.getPrinterJob();
        // With no printer job or no print service there is nothing to print to, so a message is
        // printed and the method returns.
        if (printerJob == null || printerJob.getPrintService() == null) {
            System.out.println(MessageBundle.getMessage(-10001, "No printers are installed."));
            return;
        }
        pageFormat = printerJob.defaultPage();
        paper = pageFormat.getPaper();
        if (viewer.autoScale) {
            int[] pageRange = new int[2];
            // The dialog's corner is centred on screen and clamped to 0, so a dialog larger than
            // the screen still starts on it.
            PrintDialog prtDialog = new PrintDialog(viewer, frame, pageCount, startPage, exportEngine);
            Dimension dialogSize = prtDialog.getSize();
            Dimension scrSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
            int x = Math.max((scrSize.width - dialogSize.width) / 2, 0);
            int y = Math.max((scrSize.height - dialogSize.height) / 2, 0);
            prtDialog.setBounds(x, y, dialogSize.width, dialogSize.height);
            pageRange = prtDialog.getPageRange();
            copies = prtDialog.getCopies();
            chromaticity = prtDialog.getChromaticity();
            printType = prtDialog.getPrintType();
            if (prtDialog.isConfirmed()) {
                // Printing goes ahead only for a confirmed dialog whose range has 1 ≤ first ≤ last
                // ≤ pageCount and at least one copy; any other choice ends without printing. For
                // pageCount 5, the range 2–5 prints, while 0–3 and 4–2 do not.
                if (pageRange == null || (pageRange[0] < 1 || pageRange[1] > pageCount) || pageRange[0] > pageRange[1]) {
                    return;
                }
                if (copies < 1) {
                    return;
                }
                setupPage(exportEngine);
                firstPage = pageRange[0];
                lastPage = pageRange[1];
                runPrintJob();
            } else {
                return;
            }

        } else {
            chromaticity = PrinterLookup.getDefaultChromaticity();
            // Without the dialog, the form's own paper size key is used, so the page matches the
            // report setup.
            setupPage(this.report.getPageSetup().getPaperSize());
            firstPage = 0;
            lastPage = this.report.pageIndex;
            copies = 1;
            runPrintJob();
        }

    }

    public final void setupPage(String paperSize) {
        try {
            // The default service from PrinterLookup replaces the job's service; if setting it
            // fails, the error is ignored and the job keeps its current service.
            printerJob.setPrintService(PrinterLookup.getDefaultService());
        } catch (Exception e) {
        }
        pageFormat = printerJob.defaultPage();

        scale = 1.0;

        //get paper size: the form's page setup is in millimetres, the page format in points
        PageSetup mmSetup = report.getPageSetup();
        // Every length in page is now in points; orientation and the paper size key are copied as
        // they are.
        PageSetup page = new PageSetup(mmSetup.getOrientation(), UnitConverter.mmToPoints(mmSetup.getWidthMm()), UnitConverter.mmToPoints(mmSetup.getHeightMm()),
                UnitConverter.mmToPoints(mmSetup.getTopMarginMm()), UnitConverter.mmToPoints(mmSetup.getBottomMarginMm()),
                UnitConverter.mmToPoints(mmSetup.getLeftMarginMm()), UnitConverter.mmToPoints(mmSetup.getRightMarginMm()), mmSetup.getPaperSize());
        String orientation = page.getOrientation();
        String reportPaperSize = page.getPaperSize();
        // A missing or empty key becomes "D", meaning the form's own size.
        if (reportPaperSize == null || reportPaperSize.equals("")) reportPaperSize = "D";
        if (paperSize == null || paperSize.equals("")) paperSize = "D";

        double w = 1, h = 1;

        if (orientation.equals("Portrait")) {
            pageFormat.setOrientation(PageFormat.PORTRAIT);
        } else {
            // Any orientation other than "Portrait" is printed as reverse landscape.
            pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
        }

        paperScale = page.getPrintableWidth();
        verticalScale = page.getPrintableHeight();


        // "D" or "default" takes the form's size; any other key must map to a PaperSize in
        // GlobalSettings.table.
        if (paperSize.equals("D") || paperSize.equalsIgnoreCase("default")) {
            w = page.getWidth();
            h = page.getHeight();
        } else {
            PaperSize ps = (PaperSize) GlobalSettings.table.get(paperSize);
            w = ps.getPixelWidth();
            h = ps.getPixelHeight();
        }

        paper = pageFormat.getPaper();        //initialize paper
        paper.setSize(w, h);
        // The whole sheet is offered as imageable, and validatePage then shrinks it to the area
        // the printer can reach.
        paper.setImageableArea(0, 0, w, h);
        pageFormat.setPaper(paper);

        pageFormat = printerJob.validatePage(pageFormat);

        //getting printable area and margins from printer
        double imageableWidth = pageFormat.getImageableWidth();
        double imageableHeight = pageFormat.getImageableHeight();
        double imageableX = pageFormat.getImageableX();
        double imageableY = pageFormat.getImageableY();
        double right = 0;
        double bottom = 0;
        double defaultRight = 0;
        double defaultBottom = 0;
        // right and bottom are the printer's unprintable edges. In landscape the imageable values
        // are rotated, so width and height swap. A portrait 595×842 sheet with imageable X and Y
        // of 18 and a size of 559×806 gives right 18 and bottom 18.
        if (orientation.equals("Portrait")) {
            right = w - imageableX - imageableWidth;
            bottom = h - imageableY - imageableHeight;
        } else {
            right = h - imageableX - imageableWidth;
            bottom = w - imageableY - imageableHeight;
        }
        //check paper and user setting
        if (!paperSize.equals(reportPaperSize) || !(imageableX <= page.getLeftMargin() && imageableY <= page.getTopMargin() && right <= page.getRightMargin() && bottom <= page.getBottomMargin())) {
            //caculate defaultRight and defaultBottom
            if (orientation.equals("Portrait")) {
                // When the keys match, any amount by which the form page is larger than the sheet
                // is added to the printer edges, floored at 0 and rounded up.
                if (paperSize.equals(reportPaperSize)) {
                    defaultRight = page.getWidth() - w;
                    defaultBottom = page.getHeight() - h;
                }
                if (defaultRight < 0) defaultRight = 0;
                if (defaultBottom < 0) defaultBottom = 0;
                right = Math.ceil(right + defaultRight);
                bottom = Math.ceil(bottom + defaultBottom);
            } else {
                if (paperSize.equals(reportPaperSize)) {
                    defaultRight = page.getHeight() - h;
                    defaultBottom = page.getWidth() - w;
                }
                if (defaultRight < 0) defaultRight = 0;
                if (defaultBottom < 0) defaultBottom = 0;
                // In landscape the two extras are swapped as they are added.
                right = Math.ceil(right + defaultBottom);
                bottom = Math.ceil(bottom + defaultRight);
            }
            if (orientation.equals("Portrait")) {
                double dbx = Math.ceil(imageableX);
                double dby = Math.ceil(imageableY);
                // The usable width and height remain after subtracting, on each side, the larger
                // of the form margin and the printer edge.
                double nW = w - Math.max(page.getLeftMargin(), dbx) - Math.max(page.getRightMargin(), right);
                double nH = h - Math.max(page.getTopMargin(), dby) - Math.max(page.getBottomMargin(), bottom);
                if (!paperSize.equals("D") && !paperSize.equalsIgnoreCase("default")) {
                    // Only a named paper size is scaled, by the smaller ratio so the page fits
                    // both ways. For example, nW 539 over a printable width of 600 gives 0.898 and
                    // nH 786 over 800 gives 0.9825, so scale is 0.898.
                    scale = Math.min(Math.floor(nW) / paperScale, Math.floor(nH) / verticalScale);
                } else {
                    scale = 1;
                }
                // Each offset is the scaled form margin but never less than the printer's
                // imageable origin; a left margin of 10 with imageable X 18 gives 18.
                leftOffset = (int) Math.ceil(Math.max((page.getLeftMargin() * scale), dbx));
                topOffset = (int) Math.ceil(Math.max((page.getTopMargin() * scale), dby));
            } else {
                double dbx = Math.ceil(imageableX);
                double dby = Math.ceil(imageableY);
                // Landscape takes the sheet height as the usable width.
                double nW = h - Math.max(page.getLeftMargin(), dbx) - Math.max(page.getRightMargin(), right);
                double nH = w - Math.max(page.getTopMargin(), dby) - Math.max(page.getBottomMargin(), bottom);
                if (!paperSize.equals("D") && !paperSize.equalsIgnoreCase("default")) {
                    scale = Math.min(Math.floor(nW) / paperScale, Math.floor(nH) / verticalScale);
                } else {
                    scale = 1;
                }
                leftOffset = (int) Math.ceil(Math.max((page.getLeftMargin() * scale), dbx));
                topOffset = (int) Math.ceil(Math.max((page.getTopMargin() * scale), dby));
            }
        } else {
            this.leftOffset = page.getLeftMargin();
            this.topOffset = page.getTopMargin();
            this.scale = 1;
        }
    }


    private void runScript(String eventProcedure) {
        // The script is the value of the report field keyed by the event name. A missing field
        // does nothing, and a compile or run error is only printed, so querying carries on.
        KeyValuePair pair = (KeyValuePair) report.getFields().get(eventProcedure);
        if (pair != null) {
            ScriptProgram script = new ScriptProgram(report, pair.getValue());
            try {
                script.CompilationUnit();
                script.execute();
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
            }
        }
    }

    private void queryData() {
        // sqlPre runs before image names are collected and images loaded, sqlPost runs after, and
        // data is bound last.
        runScript("sqlPre");
        Vector names = new Vector();
        report.getRepository().collectNames(names);
        new BlobImageLoader().loadImages(report, names);
        runScript("sqlPost");
        report.getRepository().bindData(report);
    }

    private void countPages() {
        pageCounter = 0;
        // Paging state is reset and drawing restarted so the count begins from the first page.
        report.pageNo = 9999;
        report.scale = 0;
        report.pageIndex = 0;
        report.rowIndex = 0;
        report.getRepository().resetDrawing(report);
        report.dirty = false;
        // An off-screen image the size of the form page serves as the layout target.
        image = new BufferedImage(
                report.getPageSetup().getPaperWidth(),
                report.getPageSetup().getPageHeight(),
                BufferedImage.TYPE_INT_RGB);
        graphics = image.getGraphics();
        Graphics2D g = (Graphics2D) graphics;
        // Each pass lays out one page. The loop ends only once drawPage sets report.dirty, and the
        // page that sets it is counted too.
        while (report.dirty == false) {
            pageCounter++;
            report.scale = pageCounter;
            report.styles = new Hashtable();
            report.getRepository().drawPage(report, g, 0, false, scale, 0, 0);
        }
        // The count is stored as pageIndex, rowIndex and pageCount; pageIndex is used as the last
        // page in the path without the dialog.
        report.pageIndex = report.rowIndex = pageCounter;
        pageCount = pageCounter;
    }


    private void runPrintJob() {
        // A fresh runner is made for each print and given this controller's page format, scale and
        // offsets.
        PrintJobRunner runner = new PrintJobRunner(viewer);
        runner.startPrinting(report, firstPage, lastPage, scale, leftOffset, topOffset, copies, printerJob, pageFormat, chromaticity, printType);
    }

}
