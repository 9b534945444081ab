package hwpml;

import hwp.Document2;

import java.awt.Graphics2D;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes report pages to one HWP XML (HWPML) file through the hwp/ model. Sizes are in points:
 * the page, its margins and the heights of the page header and footer areas. Pages are drawn on
 * getGraphics: beginPage starts each one, AlignedExportGraphics2D.endPage ends it, and finish
 * writes the file.
 */
public class HwpmlWriter {
    private final String path;
    private final Document2 document;
    private final AlignedExportGraphics2D graphics;
    private final double pageWidth;
    private final double pageHeight;
    private final int top;
    private final int left;
    private final int bottom;
    private final int right;
    private final int headerHeight;
    private final int footerHeight;
    private int orientation = 0;

    public HwpmlWriter(String path, double pageWidth, double pageHeight, int top, int left,
            int bottom, int right, int headerHeight, int footerHeight) {
        this.path = path;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.headerHeight = headerHeight;
        this.footerHeight = footerHeight;
        this.document = new Document2("2.8");
        this.graphics = new AlignedExportGraphics2D(this.document, left, top, headerHeight,
                (int) pageHeight - bottom - footerHeight);
    }

    /** With page tables (the default), text boxes side by side on a page share a table. */
    public final void setPageTable(boolean pageTable) {
        this.graphics.setJoinCells(pageTable);
    }

    public final void setTableProtect(boolean protect) {
        this.document.setTableProtect(protect);
    }

    /** The text wrap of the tables, as HWPML names it ("InFrontOfText", "TopAndBottom", ...). */
    public final void setOptions(String textWrap) {
        if (textWrap != null && textWrap.length() > 0)
            this.document.setTextWrap(textWrap);
    }

    /** 1 turns the page to landscape. */
    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public final Graphics2D getGraphics() {
        return this.graphics;
    }

    public final void beginPage() {
        this.graphics.beginPage();
    }

    public final void finish() throws IOException {
        this.document.getBody().setPageLayout(this.pageWidth, this.pageHeight, this.left,
                this.right, this.top, this.bottom, this.headerHeight, this.footerHeight,
                this.orientation);
        OutputStream out = new FileOutputStream(this.path);
        try {
            this.document.write(out);
        } finally {
            out.close();
        }
    }
}
