/*
 * An inclusive rectangle of cells on a sheet, given by its corner columns and rows. It resolves
 * its corners through the sheet, tests overlap, shifts for inserted rows, and prints as two cell
 * references joined by a dash.
 */
package app.biff;

import jxl.Cell;
import jxl.Sheet;
import jxl.biff.CellReferenceHelper;
import cells.Range;

/**
 * Bounds are inclusive: columns column1 to column2, rows row1 to row2.
 */
public class CellRange
  implements Range
{
  private Sheet resolver;
  private int column1;
  private int row1;
  private int column2;
  private int row2;

  public CellRange(Sheet resolver, int column1, int row1, int column2, int row2)
  {
    this.resolver = resolver;
    this.row1 = row1;
    this.row2 = row2;
    this.column1 = column1;
    this.column2 = column2;
  }

  /**
   * Copies the bounds but binds the copy to another sheet.
   */
  public CellRange(CellRange range, Sheet resolver) {
    this.resolver = resolver;
    this.row1 = range.row1;
    this.row2 = range.row2;

    this.column1 = range.column1;
    this.column2 = range.column2;
  }

  @Override
  public final Cell getFirstCell() {
    return this.resolver.getCell(this.column1, this.row1);
  }

  @Override
  public final Cell getLastCell() {
    return this.resolver.getCell(this.column2, this.row2);
  }

  public final boolean intersects(CellRange range) {
    if (range == this) return true;

    // Ranges are disjoint only when one lies wholly above, below, left or right of the other;
    // sharing a single cell counts as intersecting.
    if ((this.row2 < range.row1) || (this.row1 > range.row2) || (this.column2 < range.column1) || (this.column1 > range.column2)) {
      return false;
    }

    return true;
  }

  @Override
  public final String toString() {
    StringBuffer buffer = new StringBuffer();
    CellReferenceHelper.getCellReference(this.column1, this.row1, buffer);
    buffer.append('-');
    CellReferenceHelper.getCellReference(this.column2, this.row2, buffer);
    return buffer.toString();
  }

  /**
   * A row after the range changes nothing, a row at or before row1 moves both bounds down, and a
   * row inside grows the range. For bounds 2 to 5, inserting row 3 gives 2 to 6, and inserting row
   * 1 gives 3 to 6.
   */
  public final void insertRow(int row) {
    if (row > this.row2) {
      return;
    }
    if (row <= this.row1)
      this.row1 += 1;

    if (row <= this.row2)
      this.row2 += 1;
  }

  @Override
  public final int hashCode()
  {
    return 65535 ^ this.row1 ^ this.row2 ^ this.column1 ^ this.column2;
  }

  @Override
  public final boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof CellRange))
    {
      return false;
    }

    CellRange range = (CellRange)other;

    return (this.column1 == range.column1) && (this.column2 == range.column2) && (this.row1 == range.row1) && (this.row2 == range.row2);
  }
}
