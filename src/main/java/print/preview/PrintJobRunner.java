/*
 * Prints a range of report pages through a PrinterJob, with itself as the Printable. startPrinting
 * stores the range, scale and offsets in fields, lays out the skipped pages off-screen, then hands
 * control to PrinterJob.print, which calls back into print. print draws the page held in
 * currentPage and then advances it. The shared ReportForm carries drawing state from one call to
 * the next, so pages must be drawn in order. Copies are either handed to the printer or made by
 * running the whole job again.
 */
package print.preview;

import app.log.GlobalSettings;
import app.log.SqlFormatConstants;
import app.render.ReportForm;

import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Hashtable;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;

public class PrintJobRunner implements SqlFormatConstants, Printable {

    private int currentPage = 0;
    private int leftOffset;
    private int topOffset;
    private int firstPage;
    private int lastPage;
    private double scale;
    private ReportForm report;
    /**
     * Toggled by print; true means the next call draws the current page.
     */
    boolean drawing = false;
    private PrinterJob printerJob;
    /**
     * A dash of 10 with a gap of 0 leaves no gaps, so the stroke draws continuous 0.5-wide lines.
     */
    private final float dashPattern[] = {10.0f, 0.0f};
    private final BasicStroke dashStroke = new BasicStroke(0.5f,
            BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND,
            10.0f, dashPattern, 0.0f);
    private UbiViewer viewer;

    public PrintJobRunner(UbiViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final int print(Graphics graphics, PageFormat pageFormat,
                           int pageIndex) throws PrinterException {
        // pageIndex is ignored. The page drawn comes from currentPage, which advances only after a
        // page is drawn, and printing ends once it passes lastPage.
        if (currentPage <= lastPage) {
            int pageCount = lastPage - firstPage + 1;
            if (viewer.isDebug) System.out.println("Printing  : Page " + currentPage +
                    " / " + pageCount);
            // the page is drawn only on every second call
            if (drawing) {
                Graphics2D g2d = (Graphics2D) graphics;
                g2d.setStroke(dashStroke);
                // Shift the drawing origin by the margins the controller computed.
                g2d.translate(leftOffset, topOffset);
                // report.scale receives the number of the page being drawn, as it does in the
                // controller's page count.
                report.scale = currentPage;
                report.styles = new Hashtable();
                try {
                    report.getRepository().drawPage(report, g2d, 0, true, scale, 0, 0);
                } catch (Exception e) {
                    // Any drawing failure is rethrown as a PrinterException, so the job's print
                    // call fails.
                    throw new PrinterException(e.toString());
                }
                currentPage++;
                drawing = false;
            } else {
                drawing = true;
            }
            return PAGE_EXISTS;
        } else {
            return NO_SUCH_PAGE;
        }
    }

    public final void startPrinting(ReportForm report, int firstPage,
                                    int lastPage, double scale, int leftOffset,
                                    int topOffset, int copies, PrinterJob printerJob,
                                    PageFormat pageFormat, Chromaticity chromaticity, String status) {
        if (viewer.isDebug) System.out.println("Printing Start..");
        this.report = report;
        this.printerJob = printerJob;
        this.firstPage = firstPage;
        this.lastPage = lastPage;
        this.scale = scale;
        this.leftOffset = leftOffset;
        this.topOffset = topOffset;
        // status holds for the length of the job and is set back to "All" at the end or on
        // failure.
        GlobalSettings.status = status;
        printerJob.setPrintable(this, pageFormat);
        printerJob.setJobName(viewer.getJrfFileName());
        // From here on, copies is the number of times the job is run, not the printer's copy
        // count.
        copies = this.applyCopies(printerJob, copies);
        // A small throwaway image supplies a Graphics2D for the off-screen layout of skipped
        // pages.
        Graphics g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics();
        Graphics2D g2d = (Graphics2D) g;
        for (int i = 0; i < copies; i++) {
            // Each copy restarts the report's drawing state, so every pass lays out the pages from
            // the start.
            report.getRepository().resetDrawing(report);
            currentPage = 1;
            int page = 1;
            // lay out the pages before the first printed one off-screen
            while (page < firstPage) {
                report.styles = new Hashtable();
                report.getRepository().drawPage(report, g2d, 0, false, scale, 0, 0);
                // After the loop currentPage equals firstPage. For firstPage 3, pages 1 and 2 are
                // drawn off-screen and printing starts at 3. A firstPage of 0 or 1 skips the loop
                // and starts at 1.
                currentPage = ++page;
            }
            try {
                HashPrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
                attributes.add(chromaticity);
                printerJob.print(attributes);
            } catch (PrinterException ex) {
                GlobalSettings.status = "All";
                throw new IllegalStateException("Printing failed: " + ex.getMessage(), ex);
            }
        }
        if (viewer.isDebug) System.out.println("Printing finished..");
        GlobalSettings.status = "All";
    }


    /**
     * Decides how copies are made. It looks for the Copies category among the service's supported
     * categories. If the category is found and its supported-value text is anything but "1", the
     * printer is given the count and 1 is returned, so the job runs once. For 3 copies on such a
     * printer, setCopies(3) is called and 1 is returned; without the category it returns 3 and the
     * job runs three times.
     */
    public final int applyCopies(PrinterJob printerJob, int copies) {
        PrintService service = printerJob.getPrintService();
        Class[] categories = service.getSupportedAttributeCategories();
        int index = 0;
        while (index < categories.length) {
            if (categories[index].getName().equals("javax.print.attribute.standard.Copies")) {
                Object supported = service.getSupportedAttributeValues(categories[index], null, null);
                if (!supported.toString().equals("1")) {
                    printerJob.setCopies(copies);
                    copies = 1;
                }
                // Stop at the Copies category whether or not it was used.
                break;
            }
            index++;
        }
        return copies;
    }

}
