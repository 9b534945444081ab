package records;

import app.biff.FormulaCell;
import workbook.StringCell;

/**
 * Wrapped cell which holds a string
 */
class SecureStringRecord
  extends SecureRecord
  implements StringCell
{
  /**
   * Constructor
   *
   * @param cell the string cell
   */
  public SecureStringRecord(FormulaCell cell)
  {
    super(cell);
  }

  /**
   * Gets the string from this cell
   *
   * @return the string
   */
  @Override
  public final String getString()
  {
    // The source must be a StringCell, otherwise the cast throws ClassCastException.
    return ((StringCell) getSource()).getString();
  }
}
