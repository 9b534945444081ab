package hwp;

import R.HwpDocument;
import R.HwpImageInfo;
import R.Table;
import app.report.model.LineStyle;

import java.awt.Color;
import java.awt.Image;
import java.util.List;

/**
 * The graphics that report items draw a page on for HwpWriter: text boxes become the cells of
 * tables, images and lines are added to the binary HWP document as they come. finishPage turns
 * the page's cells into tables. Places are in points; the writer's origin (the top left corner of
 * the printable area) is taken off them.
 */
public class BorderedGraphics extends CellGridGraphics {

    /** HWP 3.0 paragraph alignment for the report's 0 left, 1 centre, 2 right, 3 justified, 4 distributed. */
    private static final byte[] ALIGNS = { 1, 3, 2, 0, 4 };
    /** HWP 3.0 cell line for the report's 0 solid, 1 dotted, 2 dashed, 3 dash-dot. */
    private static final byte[] LINES = { 1, 3, 2, 2 };
    /** The eight text colours of HWP 3.0, by colour index. */
    private static final Color[] COLORS = { Color.black, Color.blue, Color.green, Color.cyan,
            Color.red, Color.magenta, Color.yellow, Color.white };

    private final HwpDocument document;
    private final int originX;
    private final int originY;
    private boolean embedFonts = true;

    public BorderedGraphics(HwpDocument document, int originX, int originY) {
        this.document = document;
        this.originX = originX;
        this.originY = originY;
    }

    /** Without embedded fonts, text is set in the document's first face instead of the item's. */
    final void setEmbedFonts(boolean embedFonts) {
        this.embedFonts = embedFonts;
    }

    /** Ends the page: its text boxes become tables. */
    public final void finishPage() {
        flushCells();
    }

    // ---- text boxes

    public final void drawText(double x, double y, double w, double h, String text) {
        textCell(x, y, w, h, text, 0, 0, 0, 0, 0);
    }

    public final void drawText(double x, double y, double w, double h, String text, String kind,
            int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
        textCell(x, y, w, h, text, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin);
    }

    public final void drawTextBox(double x, double y, double w, double h, String text, String kind,
            int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
        textCell(x, y, w, h, text, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin);
    }

    public final void addText(double x, double y, double w, double h, String text) {
        textCell(x, y, w, h, text, 0, 0, 0, 0, 0);
    }

    public final void addText(double x, double y, double w, double h, String text, String kind,
            int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
        textCell(x, y, w, h, text, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin);
    }

    public final void addTextCell(double x, double y, double w, double h, String text) {
        textCell(x, y, w, h, text, 0, 0, 0, 0, 0);
    }

    public final void addPlainText(double x, double y, double w, double h, String text) {
        textCell(x, y, w, h, text, 0, 0, 0, 0, 0);
    }

    public final void drawBox(double x, double y, double w, double h, String text) {
        textCell(x, y, w, h, text, 0, 0, 0, 0, 0);
    }

    private static int colorIndex(Color color) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < COLORS.length; i++) {
            long dr = color.getRed() - COLORS[i].getRed();
            long dg = color.getGreen() - COLORS[i].getGreen();
            long db = color.getBlue() - COLORS[i].getBlue();
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    private byte line(String side) {
        LineStyle line = side(side);
        return line == null ? 0 : LINES[Math.min(line.getType(), 3)];
    }

    /**
     * One text box with the current style: a cell holding the text in the item's font, size,
     * weight and colour, aligned and with the item's lines around it. A box with no text and no
     * line is left out.
     */
    private void textCell(double x, double y, double w, double h, String text, int lineSpace,
            int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
        takeBackground();
        byte[] lines = { line("L"), line("T"), line("R"), line("B") };
        if ((text == null || text.length() == 0) && lines[0] + lines[1] + lines[2] + lines[3] == 0)
            return;
        int attributes = (isItalic() ? 1 : 0) | (isBold() ? 2 : 0) | (this.underline ? 4 : 0);
        String face = this.embedFonts && this.fontName.length() > 0 ? this.fontName : HwpDocument.fontNames.get(0).toString();
        int[] box = bounds(x - this.originX, y - this.originY, w, h);
        HwpImageInfo cell = new HwpImageInfo(box[0], box[1], box[2], box[3],
                text == null ? "" : text, ALIGNS[Math.max(0, Math.min(this.hAlign, 4))], this.vAlign,
                lines, (byte) 0, face, attributes, pointSize(), 100, lineSpace, "", leftMargin,
                rightMargin, 0, 0, (byte) colorIndex(this.foreground), (byte) 7);
        addCell(box, 0, cell);
    }

    @Override
    protected final void addTable(int band, List cells, int[] xEdges, int[] yEdges,
            int firstColumn, int lastColumn, int firstRow, int lastRow) {
        int rows = yEdges.length - 1;
        HwpImageInfo[] grid = new HwpImageInfo[(xEdges.length - 1) * rows];
        fillGrid(grid, cells, rows);
        Table table = new Table();
        table.setFirstRow(firstColumn);
        table.setLastRow(lastColumn);
        table.setFirstCol(firstRow);
        table.setLastCol(lastRow);
        table.layoutCells(grid, rows, xEdges, yEdges);
        this.document.addFontGroup(0, table);
    }

    // ---- images and lines

    public final void addImage(double x, double y, double w, double h, Image image, int align) {
        image(x, y, w, h, image);
    }

    public final void addImageCell(double x, double y, double w, double h, Image image, int align) {
        image(x, y, w, h, image);
    }

    public final void placeImage(double x, double y, double w, double h, Image image, int align) {
        image(x, y, w, h, image);
    }

    /** Embeds the image as a BMP picture; a missing image or one without size adds nothing. */
    private void image(double x, double y, double w, double h, Image image) {
        takeBackground();
        byte[] data = image == null ? null : imageBytes(image, "bmp");
        if (data != null && w > 0 && h > 0)
            this.document.addParaShape(0, (int) x - this.originX, (int) y - this.originY, (int) w, (int) h, "bmp", data, 0);
    }

    /**
     * A line across the box: from the top left to the bottom right corner, or, with reverse, from
     * the top right to the bottom left. A box without width or height gives a straight line.
     */
    public final void drawBorder(double x, double y, double w, double h, boolean reverse, int type,
            int thickness) {
        takeBackground();
        if (type >= 0)
            this.document.addSection(0, (int) x - this.originX, (int) y - this.originY, (int) w, (int) h, reverse, type, thickness);
    }
}
