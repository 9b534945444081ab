package app.biff;

import jxl.Cell;
import jxl.Sheet;
import jxl.biff.CellReferenceHelper;
import cells.Range;

/**
 * Bounds are inclusive: rows r1 to r2, columns c1 to c2.
 */
public class CellRange
  implements Range
{
  private Sheet resolver;
  private int r1;
  private int c1;
  private int r2;
  private int c2;

  public CellRange(Sheet resolver, int column1, int row1, int column2, int row2)
  {
    this.resolver = resolver;
    this.c1 = row1;
    this.c2 = row2;
    this.r1 = column1;
    this.r2 = column2;
  }

  /**
   * Same bounds, resolved against another sheet.
   */
  public CellRange(CellRange range, Sheet resolver) {
    this.resolver = resolver;
    this.c1 = range.c1;
    this.c2 = range.c2;

    this.r1 = range.r1;
    this.r2 = range.r2;
  }

  @Override
  public final Cell getFirstCell() {
    return this.resolver.getCell(this.r1, this.c1);
  }

  @Override
  public final Cell getLastCell() {
    return this.resolver.getCell(this.r2, this.c2);
  }

  public final boolean intersects(CellRange range) {
    if (range == this) return true;

    // Ranges are disjoint only when separated on one axis; sharing an edge row or column counts as
    // intersecting.
    if ((this.c2 < range.c1) || (this.c1 > range.c2) || (this.r2 < range.r1) || (this.r1 > range.r2)) {
      return false;
    }

    return true;
  }

  @Override
  public final String toString() {
    StringBuffer buffer = new StringBuffer();
    // Printed as the first cell reference, a hyphen, then the last cell reference.
    CellReferenceHelper.getCellReference(this.r1, this.c1, buffer);
    buffer.append('-');
    CellReferenceHelper.getCellReference(this.r2, this.c2, buffer);
    return buffer.toString();
  }

  public final void insertRow(int row) {
    if (row > this.c2) {
      return;
    }
    if (row <= this.c1)
      this.c1 += 1;

    if (row <= this.c2)
      this.c2 += 1;
  }

  @Override
  public final int hashCode()
  {
    // Built from the same four bounds that equals compares, so equal ranges hash equally.
    return 65535 ^ this.c1 ^ this.c2 ^ this.r1 ^ this.r2;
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

    return (this.r1 == range.r1) && (this.r2 == range.r2) && (this.c1 == range.c1) && (this.c2 == range.c2);
  }
}
