/*
 * Collects the cells covering a rectangular block of a grid and computes the block's pixel bounds.
 * Each covered column and row goes through setBounds first. layoutCells then sets x, y, width and
 * height from edge-position arrays and adds each non-null cell once, with its offset from the
 * block's corner. The dirty flag is only stored and read back here.
 */
package app.grid;

import java.util.Vector;

public class CellGroup {
  private boolean dirty;
  private int startCol;
  private int startRow;
  private int endCol;
  private int endRow;
  private int x;
  private int y;
  private int width;
  private int height;
  private Vector cells;

  public CellGroup() {
    this.x = 0;
    this.y = 0;

    this.width = 0;
    this.height = 0;

    this.startCol = -1;
    this.startRow = -1;

    this.endCol = -1;
    this.endRow = -1;

    this.dirty = false;
    this.cells = new Vector();
  }

  /**
   * Start indices are taken only on the first call (-1 means unset), so the first call must give
   * the top-left slot; end indices follow the latest call.
   */
  public final void setBounds(int col, int row) {
    if (this.startCol == -1) {
      this.startCol = col;
    }

    if (this.startRow == -1) {
      this.startRow = row;
    }

    this.endCol = col;
    this.endRow = row;
  }

  // The grid is stored column by column: index = column * rowCount + row.
  public final void layoutCells(Cell[] grid, int columnCount, int rowCount, int[] columnPositions, int[] rowPositions) {
    if (columnPositions == null || rowPositions == null) {
      return;
    }

    this.x = columnPositions[this.startCol];
    this.y = rowPositions[this.startRow];

    // Position arrays hold edges: columns 2 to 3 with columnPositions {0,10,25,40,60} give x=25
    // and width=60-25=35, so each array needs an entry past the last index.
    this.width = columnPositions[this.endCol + 1] - columnPositions[this.startCol];
    this.height = rowPositions[this.endRow + 1] - rowPositions[this.startRow];

    int columnOffset = 0;
    int rowOffset = 0;

    for (int row = this.startRow; row <= this.endRow && row < rowCount; row++) {
      if (row > this.startRow) {
        // Accumulating neighbour differences makes rowOffset equal rowPositions[row] minus
        // rowPositions[startRow]; columnOffset works the same way.
        rowOffset += rowPositions[row] - rowPositions[row - 1];
      }

      columnOffset = 0;
      for (int col = this.startCol; col <= this.endCol && col < columnCount; col++) {
        if (col > this.startCol) {
          columnOffset += columnPositions[col] - columnPositions[col - 1];
        }

        Cell cell;
        if ((cell = grid[col * rowCount + row]) != null) {
          this.addCell(cell, columnOffset, rowOffset);
        }
      }
    }

  }

  /**
   * Duplicates are found by identity, so a cell filling several grid slots is kept once, with the
   * offsets of the first slot visited.
   */
  public final void addCell(Cell cell, int offsetX, int offsetY) {
    for (int index = 0; index < this.cells.size(); index++) {
      if (this.cells.get(index) == cell) {
        return;
      }
    }

    cell.setColumnOffset(offsetX);
    cell.setOrder(offsetY);
    this.cells.add(cell);
  }

  public final Vector getCells() {
    return this.cells;
  }

  public final int getX() {
    return this.x;
  }

  public final int getY() {
    return this.y;
  }

  public final int getStartCol() {
    return this.startCol;
  }

  public final void setStartCol(int value) {
    this.startCol = value;
  }

  public final int getEndCol() {
    return this.endCol;
  }

  public final void setEndCol(int value) {
    this.endCol = value;
  }

  public final int getStartRow() {
    return this.startRow;
  }

  public final void setStartRow(int value) {
    this.startRow = value;
  }

  public final int getEndRow() {
    return this.endRow;
  }

  public final void setEndRow(int value) {
    this.endRow = value;
  }

  public final void setDirty(boolean value) {
    this.dirty = value;
  }

  public final boolean isDirty() {
    return this.dirty;
  }

  public final int getWidth() {
    return this.width;
  }

  public final int getHeight() {
    return this.height;
  }
}
