package hwp;

import java.util.ArrayList;

/**
 * A GridLayout arranges the cells as a grid, using their assigned row and
 * column.
 */
public class GridLayout2 {
    private ArrayList cells;

    private int left = 0;
    private int top = 0;
    private int width = 0;
    private int height = 0;
    private int startRow;
    private int endRow;
    private int startCol;
    private int endCol;
    private boolean wrapped = false;

    public GridLayout2() {
        // -1 marks an unset range. extendTo fills the start values only while they are still -1.
        this.endCol = -1;
        this.startCol = -1;
        this.endRow = -1;
        this.startRow = -1;
        this.cells = new ArrayList();
    }


    public final int getLeft() {
        return this.left;
    }

    public final int getTop() {
        return this.top;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    /**
     * Extends the range to the given row and column. The start row and column
     * are only set the first time.
     */
    public final void extendTo(int row, int col) {
        // The end always takes the latest call's values. Calls must come in ascending order, or
        // the range ends before it starts.
        if (startRow == -1) {
            startRow = row;
        }
        if (startCol == -1) {
            startCol = col;
        }
        endRow = row;
        endCol = col;
    }

    public final int getStartRow() {
        return startRow;
    }

    public final void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    public final int getEndRow() {
        return endRow;
    }

    public final void setEndRow(int endRow) {
        this.endRow = endRow;
    }

    public final int getStartCol() {
        return startCol;
    }

    public final void setStartCol(int startCol) {
        this.startCol = startCol;
    }

    public final int getEndCol() {
        return endCol;
    }

    public final void setEndCol(int endCol) {
        this.endCol = endCol;
    }

    public final void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    public final boolean isWrapped() {
        return wrapped;
    }

    /**
     * Compute numbers of empty rows and cols
     */
    public final void computeLayout(TableCellData[] cells, int rows, int cols, int[] xEdges, int[] yEdges) {
        int borderStyle = 0;
        int borderWidth = 0;
        // extendTo must have run first, because -1 bounds index out of range. xEdges is indexed
        // by row bounds and yEdges by column bounds, and each needs an entry at end + 1. With
        // xEdges {0, 50, 120, 200}, rows 1..2 give left 50 and width 150.
        this.left = xEdges[this.startRow];
        this.top = yEdges[this.startCol];
        this.width = xEdges[this.endRow + 1] -
                     xEdges[this.startRow];
        this.height = yEdges[this.endCol + 1] -
                      yEdges[this.startCol];

        // The cells array is row-major with rows * cols slots, indexed as i * cols + j.
        TableCellData[] fits = new TableCellData[cols * rows];
        TableCellData cell;
        int emptyCols = 0;
        int emptyRows = 0;

        for (int i = this.startRow; i <= this.endRow; i++) {
            for (int j = this.startCol; j <= this.endCol; j++) {
                cell = cells[i * cols + j];

                if (cell != null) {
                    // addIfAbsent rejects a cell object it already holds. A cell that fills several
                    // slots is therefore counted only in its first slot.
                    if (this.addIfAbsent(cell)) {
                        fits[i * cols + j] = cell;
                    }
                }
            }
        }

        // Sized to the absolute end index. Entries before the start stay 0 and are never read.
        int[] rowAddrs = new int[this.endRow
                                 + 1];
        int[] colAddrs = new int[this.endCol
                                 + 1];
        int h = 0;

        // Each entry holds the number of wholly empty columns up to and including this one.
        // Columns 0..3 with 1 and 3 empty give {0, 1, 1, 2}.
        for (int j = this.startCol; j <= this.endCol; j++) {
            emptyRows = 0;
            colAddrs[j] = h;

            for (int i = this.startRow; i <= this.endRow; i++) {
                cell = fits[i * cols + j];

                if (cell == null) {
                    emptyRows++;
                }
            }

            if (emptyRows == this.endRow
                             - this.startRow
                             + 1) {
                // the whole column is empty
                h++;
                colAddrs[j] = h;
            }
        }

        h = 0;

        for (int i = this.startRow; i <= this.endRow; i++) {
            emptyCols = 0;
            rowAddrs[i] = h;

            for (int j = this.startCol; j <= this.endCol; j++) {
                cell = fits[i * cols + j];

                if (cell == null) {
                    emptyCols++;
                }
            }

            if (emptyCols == this.endCol
                             - this.startCol
                             + 1) {
                // the whole row is empty
                h++;
                rowAddrs[i] = h;
            }
        }

        // The first pass filled this list through addIfAbsent. Without clearing it, assignSlot would
        // reject every cell as already present.
        this.cells.clear();

        // This pass walks column by column, so the list ends up ordered by column, then row.
        for (int i = this.startCol; i <= this.endCol; i++) {
            for (int j = this.startRow; j <= this.endRow; j++) {
                cell = cells[j * cols + i];

                if (cell != null) {
                    this.assignSlot(cell, colAddrs[i], rowAddrs[j]);
                }
            }
        }
    }

    /**
     * Places the specified cell into this group, at the specified position.
     *
     * @return true if the cell is actually added.
     */
    public final boolean placeCell(TableCellData cell, int x, int y) {
        TableCellData existing;

        // Cells are matched by identity (==), not by equals.
        for (int i = 0; i < this.cells.size(); i++) {
            existing = (TableCellData) this.cells.get(i);

            if (existing == cell) {
                // item is in the table already
                return false;
            }
        }

        cell.setBorderStyle(x);
        cell.setBorderWidth(y);
        this.cells.add(cell);

        return true;
    }

    /**
     * Adds the specified cell to this group without changing it.
     *
     * @return true if the cell is actually added.
     */
    private boolean addIfAbsent(TableCellData cell) {
        for (int i = 0; i < this.cells.size(); i++) {
            if (this.cells.get(i) == cell) {
                return false;
            }
        }

        this.cells.add(cell);

        return true;
    }

    /**
     * Places the specified cell into this group, at the specified position.
     *
     * @return true if the cell is actually added.
     */
    public final boolean assignSlot(TableCellData cell, int x, int y) {
        TableCellData existing;

        for (int i = 0; i < this.cells.size(); i++) {
            existing = (TableCellData) this.cells.get(i);

            if (existing == cell) {
                // item is in the table already
                return false;
            }
        }

        cell.setRight(x);
        cell.setTop(y);
        this.cells.add(cell);

        return true;
    }

    /**
     * Gets the cells in this layout.
     *
     * @return an ArrayList containing the cells.
     */
    public final ArrayList getCells() {
        // This returns the live list, not a copy.
        return this.cells;
    }
}
