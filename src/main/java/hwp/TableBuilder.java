/*
 * Collects table cells and writes them as a TABLE element. computeEdges gathers each cell's start
 * and end along both axes into colEdges and rowEdges. writeXml runs it, gives each cell a row and
 * column span from the edges that fall inside the cell, and shifts every cell's addresses relative
 * to the first cell. It then emits the table attributes, a wrapped shape element, the inside
 * margins and one ROW per run of cells with equal row address. Each cell's addresses are restored
 * once the cell is written, so the cells end with the addresses they had before.
 */
package hwp;

import org.jdom.Element;

import java.util.ArrayList;

public class TableBuilder extends BaseShape {
    private Document2 document;
    public static int counter = 0;
    private short contentStyle;
    private short fillStyle;
    /**
     * Written as the TABLE element's borderFill attribute.
     */
    private int borderFillId;

    private ArrayList cells;
    /**
     * Grid-line coordinates built by computeEdges. They are null before it runs and after it runs
     * on an empty cell list.
     */
    private int[] colEdges = null;
    private int[] rowEdges = null;

    public TableBuilder(Document2 document) {
        super((short) 10);
        this.document = document;

        setLeftInset((short) 283);
        setRightInset((short) 283);
        setTopInset((short) 283);
        setBottomInset((short) 283);
        // writeXml reads these four values back as the INSIDEMARGIN Left, Right, Top and Bottom
        // attributes.
        setAngle((short) 141);
        setZOrder((short) 141);
        setGroupId((short) 141);
        setRowIndex((short) 141);

        this.contentStyle = 0;
        this.fillStyle = 0;
        this.cells = new ArrayList();
        this.borderFillId = 0;
    }

    public final void setContentStyle(short contentStyle) {
        this.contentStyle = contentStyle;
    }

    public final void addCell(TableCell cell) {
        this.cells.add(cell);
    }

    /**
     * Compute the unique grid-lines from the coordinates and sizes of the cells.
     */
    public final void computeEdges() {
        // writeXml returns before calling computeEdges when there are no cells, so it never reads
        // these arrays as null.
        if (cells.size() < 1) {
            colEdges = null;
            rowEdges = null;
            return;
        }

        TableCell cell;
        int[] xEdges = null;
        int xCount = 0;
        int xCount2;
        int[] grownX;
        int[] yEdges = null;
        int yCount = 0;
        int yCount2;
        int[] grownY;

        Object[] xUnique;
        Object[] yUnique;
        for (int i = 0; i < this.cells.size(); i++) {
            cell = (TableCell) this.cells.get(i);

            // Each cell adds two entries per axis, its start and its end, so n cells give 2n
            // values, duplicates included. For example, cells at x 0 width 100 and x 100 width 50
            // give {0, 100, 100, 150}. Both arrays are regrown by copying once per cell.
            xCount2 = xCount + 2;   // for start and end
            grownX = new int[xCount2];
            yCount2 = yCount + 2;   // for start and end
            grownY = new int[yCount2];

            if (xEdges != null) {
                System.arraycopy(xEdges, 0, grownX, 0, xEdges.length);
            }
            grownX[xCount] = cell.getGridX();
            grownX[xCount + 1] = cell.getGridX()
                                + cell.getWidth();

            xEdges = grownX;
            xCount = xCount2;

            if (yEdges != null) {
                System.arraycopy(yEdges, 0, grownY, 0, yEdges.length);
            }
            grownY[yCount] = cell.getGridY();
            grownY[yCount + 1] = cell.getGridY()
                                + cell.getHeight();

            yEdges = grownY;
            yCount = yCount2;
        }

        xUnique = com.quadebex.common.util.SortedUniqueInts.uniqueSorted(xEdges).toArray();

        yUnique = com.quadebex.common.util.SortedUniqueInts.uniqueSorted(yEdges).toArray();

        this.colEdges = new int[xUnique.length];

        for (int i = 0; i < xUnique.length; i++) {
            // Each element is parsed back from its string form, so every value uniqueSorted
            // returns must print as a plain integer.
            colEdges[i] = (new Integer(xUnique[i].toString()))
                              .intValue();
        }

        this.rowEdges = new int[yUnique.length];

        for (int i = 0; i < yUnique.length; i++) {
            rowEdges[i] = (new Integer(yUnique[i].toString()))
                              .intValue();
        }
    }

    /**
     * Write the contents of the class/object in Xml format.
     *
     * @param Element Element to write to.
     * */
    @Override
    public final void writeXml(Element Element) {
        TableCell cell;
        int firstRowAddr = 0;
        int firstColAddr = 0;
        int count = this.cells.size();

        if (count == 0) {
            return;
        }

        Element cellElement = null;
        int lastRowAddr = 0;
        int rows = 0;
        int cols = 0;
        int x, y, rowSpan, colSpan;

        // Edges are recomputed on every write, so cells added since an earlier write are counted.
        this.computeEdges();

        // These are edge counts, one more than the row and column counts written below.
        rows = this.rowEdges.length;
        cols = this.colEdges.length;

        // Obtain the offset
        cell = (TableCell) this.cells.get(0);

        // The first cell's addresses become the origin that every cell is shifted by.
        if (cell != null) {
            firstRowAddr = cell.getRowAddr();
            firstColAddr = cell.getColAddr();
        }

        // Sets the size
        for (int i = 0; i < count; i++) {
            x = 0;
            y = 0;
            rowSpan = 0;
            colSpan = 0;
            cell = (TableCell) this.cells.get(i);
            y = cell.getGridY()
                + cell.getHeight();
            x = cell.getGridX()
                + cell.getWidth();

            // A span counts the edges from the cell's start up to its end, not including the end.
            // With rowEdges {0, 20, 50, 80} and a cell at gridY 20 with height 60, y is 80, so
            // edges 20 and 50 qualify and rowSpan is 2.
            for (int j = 0; j < rows; j++) {
                if ((y > this.rowEdges[j])
                        && (this.rowEdges[j] >= cell.getGridY())) {
                    rowSpan++;
                }
            }

            for (int j = 0; j < cols; j++) {
                if ((x > this.colEdges[j])
                        && (this.colEdges[j] >= cell.getGridX())) {
                    colSpan++;
                }
            }

            cell.setRowSpan(rowSpan);
            cell.setColSpan(colSpan);

            // The cells are changed in place here and their addresses are restored after each cell
            // is written.
            cell.setRowAddr(cell.getRowAddr()
                            - firstRowAddr
                            - cell.getColumn());
            // The row shift includes getColumn and the column shift includes getLineSpacing. A
            // change to either subtraction needs the same change in the restore after writeCell.
            cell.setColAddr(cell.getColAddr()
                            - firstColAddr
                            - cell.getLineSpacing());
        }

        Element tableElement = new Element("TABLE");

        // n edges bound n - 1 bands, so each count is the edge count less one.
        tableElement.setAttribute("RowCount",
                                  Integer.toString(this.rowEdges.length
                                                   - 1));
        tableElement.setAttribute("ColCount",
                                  Integer.toString(this.colEdges.length
                                                   - 1));
        tableElement.setAttribute("PageBreak", "Cell");
        tableElement.setAttribute("RepeatHeader", "true");
        tableElement.setAttribute("CellSpacing", "0");
        tableElement.setAttribute("borderFill",
                                  Integer.toString(this.borderFillId));
        // for ShapeComponent

        ShapeElementBuilder shape = new ShapeElementBuilder(1);
        // The wrapped element carries the table's position from getLeft, getTop, getXPos and
        // getYPos, along with the document's text-wrap and table-protect settings.
        Element wrappedElement = shape.buildWrappedElement((short) 2,
            this.contentStyle, this.getLeft(), this.getTop(),
            this.getXPos(), this.getYPos(),
            document.getTextWrap(), 0, document.isTableProtect());

        tableElement.addContent(wrappedElement);

        Element insideMargin = new Element("INSIDEMARGIN");

        insideMargin.setAttribute("Left",
                                  Integer.toString(this.getAngle()));
        insideMargin.setAttribute("Right",
                                  Integer.toString(this.getZOrder()));
        insideMargin.setAttribute("Top",
                                  Integer.toString(this.getGroupId()));
        insideMargin.setAttribute("Bottom",
                                  Integer.toString(this.getRowIndex()));
        tableElement.addContent(insideMargin);

        for (int i = 0; i < count; i++) {
            cell = (TableCell) this.cells.get(i);

            // A new ROW starts whenever a cell's row address differs from the previous cell's.
            // Cells must therefore be added grouped by row, or one row is split across several ROW
            // elements.
            if ((i == 0) || (lastRowAddr != cell.getRowAddr())) {
                cellElement = new Element("ROW");
                tableElement.addContent(cellElement);
                // The address is read before the restore below, so every comparison uses shifted
                // addresses.
                lastRowAddr = cell.getRowAddr();
            }

            // writeCell sees the spans and shifted addresses set in the first loop.
            cell.writeCell(cellElement);
            cell.setRowAddr(cell.getRowAddr()
                            + firstRowAddr
                            + cell.getColumn());
            cell.setColAddr(cell.getColAddr()
                            + firstColAddr
                            + cell.getLineSpacing());
        }

        // The table is attached only after every row is built. With no cells, nothing is attached.
        Element.addContent(tableElement);
    }

    /**
     * Clones the object. A new list holding clones of the cells is created.
     */
    @Override
    public final Object clone() {
        TableBuilder clone = null;

        try {
            clone = (TableBuilder) super.clone();
            // A new list replaces the inherited reference, so adding cells to the clone leaves the
            // original's list unchanged.
            clone.cells = new ArrayList();

            for (int i = 0; i < this.cells.size(); i++) {
                clone.cells.add(((TableCell) this.cells.get(i)).clone());
            }
        } catch (Exception e) {}

        return clone;
    }
}
