package hwpml;

import app.report.model.CellFormat;
import app.report.model.FormatSet;
import app.report.model.LineStyle;
import hwp.CellBorders;
import hwp.CellGridGraphics;
import hwp.CharRange;
import hwp.Document2;
import hwp.GridLayout2;
import hwp.HwpBody;
import hwp.ReportContext;
import hwp.TableCellData;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.util.Base64;
import java.util.List;
import java.util.Vector;

/**
 * The graphics that report items draw a page on for HwpmlWriter, on the hwp/ XML model. Text
 * boxes become table cells (a table per group of cells side by side, see CellGridGraphics);
 * images, and the lines, rectangles and circles that items send as text of the kind "LINE",
 * "RECTANGLE" or "CIRCLE", are placed on the page as they come. An item's band puts it in the
 * page header (0), the page footer (1) or the body (any other). Places are in points on the page;
 * tables are placed from the top left corner of their area.
 */
public class AlignedExportGraphics2D extends CellGridGraphics {

    /** paragraphAlignments row for the report's 0 left, 1 centre, 2 right, 3 justified, 4 distributed. */
    private static final int[] ALIGNS = { 1, 3, 2, 0, 4 };
    /** lineTypes row for the report's line styles 0 solid, 1 dotted, 2 dashed, 3 dash-dot. */
    private static final int[] LINES = { 1, 3, 2, 4 };

    private final Document2 document;
    private final HwpBody body;
    private final int left;
    private final int top;
    private final int headerHeight;
    private final int footerTop;
    private boolean hasHeader;
    private boolean hasFooter;

    /**
     * left and top are the page margins, headerHeight and footerHeight the heights of the page
     * header and footer areas, and footerTop where the footer area starts on the page.
     */
    public AlignedExportGraphics2D(Document2 document, int left, int top, int headerHeight,
            int footerTop) {
        this.document = document;
        this.body = document.getBody();
        this.left = left;
        this.top = top;
        this.headerHeight = headerHeight;
        this.footerTop = footerTop;
    }

    final void setJoinCells(boolean join) {
        this.joinCells = join;
    }

    /** Starts a page in the body; its header and footer are started by their first item. */
    final void beginPage() {
        this.body.createBodyItems();
        this.hasHeader = false;
        this.hasFooter = false;
    }

    /** Ends the page: its text boxes become tables. */
    public final void endPage() {
        flushCells();
    }

    /** The header type of HwpBody for a band, with its header or footer started. */
    private int target(int band) {
        if (band == 0) {
            if (!this.hasHeader)
                this.body.createHeaderItems();
            this.hasHeader = true;
            return 0;
        }
        if (band == 1) {
            if (!this.hasFooter)
                this.body.createFooterItems();
            this.hasFooter = true;
            return 1;
        }
        return -1;
    }

    private int originY(int band) {
        return band == 0 ? this.top : band == 1 ? this.footerTop : this.top + this.headerHeight;
    }

    // ---- text boxes and shapes

    public final void drawText(double x, double y, double w, double h, String text, String kind,
            int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin,
            int textDirection, boolean wrap, int hAlign, int vAlign, int band) {
        item(x, y, w, h, text, kind, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin,
                textDirection, wrap, hAlign, vAlign, null, band, -1);
    }

    public final void drawText(double x, double y, double w, double h, String text, String kind,
            int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin,
            int textDirection, boolean wrap, int hAlign, int vAlign, FormatSet style, int band) {
        item(x, y, w, h, text, kind, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin,
                textDirection, wrap, hAlign, vAlign, style, band, -1);
    }

    public final void drawTextBox(double x, double y, double w, double h, String text, String kind,
            int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin,
            int textDirection, boolean wrap, int hAlign, int vAlign, FormatSet style, int band) {
        item(x, y, w, h, text, kind, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin,
                textDirection, wrap, hAlign, vAlign, style, band, -1);
    }

    public final void addText(double x, double y, double w, double h, String text, String kind,
            int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin,
            int textDirection, boolean wrap, int hAlign, int vAlign, int band) {
        item(x, y, w, h, text, kind, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin,
                textDirection, wrap, hAlign, vAlign, null, band, -1);
    }

    public final void addText(double x, double y, double w, double h, String text, String kind,
            int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin,
            int textDirection, boolean wrap, int hAlign, int vAlign, FormatSet style, int band) {
        item(x, y, w, h, text, kind, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin,
                textDirection, wrap, hAlign, vAlign, style, band, -1);
    }

    public final void addTextBox(double x, double y, double w, double h, String text, String kind,
            int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin,
            int textDirection, boolean wrap, int hAlign, int vAlign, int band) {
        item(x, y, w, h, text, kind, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin,
                textDirection, wrap, hAlign, vAlign, null, band, -1);
    }

    /** A box in the current style, with the item's lines around it, in the body. */
    public final void drawBox(double x, double y, double w, double h, String text) {
        item(x, y, w, h, text, "", 0, 0, 0, 0, 0, 0, this.wordWrap, this.hAlign, this.vAlign, null, -1, -1);
    }

    private void item(double x, double y, double w, double h, String text, String kind,
            int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin,
            int textDirection, boolean wrap, int hAlign, int vAlign, FormatSet style, int band,
            int pictureId) {
        Color fill = takeBackground();
        if ("LINE".equals(kind)) {
            Color color = this.lineType < 0 ? null : this.color;
            if (color != null)
                this.body.addShape(1, (int) x, (int) y, (int) w, (int) h, "", 0, 0, 0, 0, 0, 0,
                        new CellBorders(), 0, null, color, false, this.lineDirection, 0, 0, 0, 0,
                        null, 0, Math.max(this.thickness, 1) - 1, 0, false, this.arrowStart,
                        this.arrowEnd, target(band), text);
        } else if ("RECTANGLE".equals(kind) || "CIRCLE".equals(kind)) {
            Color line = this.lineType < 0 ? null : this.foreground;
            if (w >= 1 && h >= 1) {
                if ("RECTANGLE".equals(kind))
                    this.body.addShape(3, (int) x, (int) y, (int) w, (int) h, "", 0, 0, 0, 0, 0, 0,
                            new CellBorders(), 0, line, fill, false, 0, 0, 0, 0, 0, null,
                            this.edgeWidth, Math.max(this.thickness, 1) - 1, 0, false, 0, 0,
                            target(band), text);
                else
                    this.body.addShape(2, (int) x, (int) y, (int) w, (int) h, "", 0, 0, 0, 0, 0, 0,
                            new CellBorders(0, Math.max(this.thickness, 1), line), 0, line, fill,
                            false, 0, 0, 0, 0, 0, null, 0, 0, 0, false, 0, 0, target(band), text);
            }
        } else {
            textCell(x, y, w, h, text == null ? "" : text, lineSpace, leftMargin, rightMargin,
                    topMargin, bottomMargin, textDirection, wrap, hAlign, vAlign, style, band,
                    pictureId, fill);
        }
    }

    private int lineType(LineStyle line) {
        return line == null ? 0 : LINES[Math.min(line.getType(), 3)];
    }

    private static double lineWidth(LineStyle line) {
        return line == null ? 0 : line.getThickness();
    }

    private static Color lineColor(LineStyle line) {
        return line == null ? null : line.getColor();
    }

    /** The id of the character shape for a run in this font and these colours and marks. */
    private int charShape(String face, int style, int size, Color color, boolean underline,
            boolean strike) {
        return this.document.findCharShape(face, this.superscript ? 1 : this.subscript ? 2 : 0,
                size, color, this.highlightColor, style > 0 && (style & Font.BOLD) != 0,
                this.strikeColor, style > 0 && (style & Font.ITALIC) != 0, this.underlineColor,
                this.textWidth > 0 ? this.textWidth : 100, underline, strike);
    }

    /** The runs that the text style sets apart, in order, as CharRange with their shapes. */
    private Vector ranges(FormatSet style, int length) {
        Vector ranges = new Vector();
        if (style == null)
            return ranges;
        Vector formats = new Vector(style.getFormats());
        formats.sort((a, b) -> Integer.compare(((CellFormat) a).row, ((CellFormat) b).row));
        int next = 0;
        for (int i = 0; i < formats.size(); i++) {
            CellFormat f = (CellFormat) formats.get(i);
            if (f.row < next || f.column < f.row || f.column >= length)
                continue;
            int shape = charShape(f.fontName != null && f.fontName.length() > 0 ? f.fontName : this.fontName,
                    f.fontStyle != -1 ? f.fontStyle : this.fontStyle,
                    f.fontSize > 0 ? f.fontSize : pointSize(),
                    f.foreground != null ? f.foreground : this.foreground,
                    f.underlineState() == -1 ? this.underline : f.underlineState() == 1,
                    f.strikeState() == -1 ? this.strike : f.strikeState() == 1);
            ranges.add(new CharRange(0, shape, f.row, f.column, 0, 0, null, f.foreground));
            next = f.column + 1;
        }
        return ranges;
    }

    /**
     * One text box: a cell holding the text in the current font, colours and marks, aligned, with
     * the item's margins, lines and fill. A box without text, picture, line or fill is left out.
     */
    private void textCell(double x, double y, double w, double h, String text, int lineSpace,
            int leftMargin, int rightMargin, int topMargin, int bottomMargin, int textDirection,
            boolean wrap, int hAlign, int vAlign, FormatSet style, int band, int pictureId,
            Color fill) {
        LineStyle t = side("T"), r = side("R"), b = side("B"), l = side("L");
        LineStyle dd = side("DD"), du = side("DU");
        if (text.length() == 0 && pictureId < 0 && fill == null && t == null && r == null
                && b == null && l == null && dd == null && du == null)
            return;
        int size = pointSize();
        int paraShape = this.document.findParaShape(ALIGNS[Math.max(0, Math.min(hAlign, 4))],
                100 * (size + lineSpace) / size, 0, 0, 0, wrap);
        double diagonalWidth = Math.max(lineWidth(dd), lineWidth(du));
        Color diagonalColor = dd != null ? lineColor(dd) : lineColor(du);
        int borderFill = this.document.findBorderFill(0, lineType(t), lineType(r), lineType(b),
                lineType(l), lineType(dd), lineType(du), 0, lineWidth(t), lineWidth(r),
                lineWidth(b), lineWidth(l), diagonalWidth, fill, lineColor(t), lineColor(r),
                lineColor(b), lineColor(l), diagonalColor, this.color, false);
        if (borderFill == -1)
            borderFill = this.document.addBorderFill(0, lineType(t), lineType(r),
                    lineType(b), lineType(l), lineType(dd), lineType(du), 0, lineWidth(t),
                    lineWidth(r), lineWidth(b), lineWidth(l), diagonalWidth, fill, lineColor(t),
                    lineColor(r), lineColor(b), lineColor(l), diagonalColor, this.color, false);

        ReportContext run = new ReportContext();
        run.setName(this.fontName);
        run.setOffset(this.superscript ? 1 : this.subscript ? 2 : 0);
        run.setSize(size);
        run.setColor(this.foreground);
        run.setHighlightColor(this.highlightColor);
        run.setBold(isBold());
        run.setStrikeColor(this.strikeColor);
        run.setItalic(isItalic());
        run.setUnderlineColor(this.underlineColor);
        run.setRatio(this.textWidth > 0 ? this.textWidth : 100);
        run.setUnderline(this.underline);
        run.setStrike(this.strike);
        run.setRangeStart(0);
        run.setRangeEnd(text.length());
        Vector runs = new Vector();
        runs.add(run);

        int[] box = bounds(x - this.left, y - originY(band), w, h);
        TableCellData cell = new TableCellData(0, 0, box[0], box[1], box[2], box[3], text, 0, runs,
                paraShape, new CellBorders(), 0, borderFill, null, null, true, 0, 0,
                textDirection, 0, Math.max(0, Math.min(vAlign, 2)) + 1,
                new Insets(topMargin, leftMargin, bottomMargin, rightMargin), 1, 1, 0, true);
        cell.setSequence(pictureId);
        Vector ranges = ranges(style, text.length());
        if (ranges.size() > 0)
            cell.setExtras(ranges);
        addCell(box, band == 0 || band == 1 ? band : -1, cell);
    }

    @Override
    protected final void addTable(int band, List cells, int[] xEdges, int[] yEdges,
            int firstColumn, int lastColumn, int firstRow, int lastRow) {
        int rows = yEdges.length - 1;
        TableCellData[] grid = new TableCellData[(xEdges.length - 1) * rows];
        fillGrid(grid, cells, rows);
        for (int i = 0; i < cells.size(); i++) {
            GridCell cell = (GridCell) cells.get(i);
            ((TableCellData) cell.data).setR(cell.getColumn());
            ((TableCellData) cell.data).setC(cell.getRow());
        }
        GridLayout2 layout = new GridLayout2();
        layout.setStartRow(firstColumn);
        layout.setEndRow(lastColumn);
        layout.setStartCol(firstRow);
        layout.setEndCol(lastRow);
        layout.computeLayout(grid, xEdges.length - 1, rows, xEdges, yEdges);
        this.body.addTable(layout, target(band));
    }

    // ---- images

    /**
     * Embeds the image and returns its picture id, or -1 when there is no image. An image in a
     * cell is written only where a cell names its id (addImageCell); any other image is placed on
     * the page.
     */
    public final int addImage(double x, double y, double w, double h, Image image, boolean inCell,
            int band) {
        takeBackground();
        byte[] data = image == null ? null : imageBytes(image, "png");
        if (data == null || w < 1 || h < 1)
            return -1;
        return this.body.addImage((int) x, (int) y, (int) w, (int) h,
                Base64.getEncoder().encodeToString(data), "png", data.length,
                new CellBorders(0, 0, null), ALIGNS[Math.max(0, Math.min(this.hAlign, 4))], inCell,
                target(band), this.document.getFormatVersion());
    }

    public final int addImageFlagged(double x, double y, double w, double h, Image image,
            boolean inCell, int band) {
        return addImage(x, y, w, h, image, inCell, band);
    }

    public final void placeImage(double x, double y, double w, double h, Image image, int align) {
        addImage(x, y, w, h, image, false, -1);
    }

    /** A cell in the current style that holds the picture addImage gave the id of. */
    public final void addImageCell(double x, double y, double w, double h, int pictureId,
            String text, int band) {
        item(x, y, w, h, text, "", 0, 0, 0, 0, 0, 0, this.wordWrap, this.hAlign, this.vAlign, null,
                band, pictureId);
    }

    public final void drawImageBox(double x, double y, double w, double h, int pictureId,
            String text, int band) {
        addImageCell(x, y, w, h, pictureId, text, band);
    }

    /** The image in a cell of its own size, in the body. */
    public final void addImageCell(double x, double y, double w, double h, Image image, int align) {
        int id = addImage(x, y, w, h, image, true, -1);
        if (id >= 0)
            addImageCell(x, y, w, h, id, "", -1);
    }
}
