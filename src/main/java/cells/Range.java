package cells;

import jxl.Cell;

/**
 * A block of cells from its first (top left) to its last (bottom right) cell.
 */
public interface Range {
  Cell getFirstCell();

  Cell getLastCell();
}
