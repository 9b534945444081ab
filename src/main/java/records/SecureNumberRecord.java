package records;

import app.biff.FormulaCell;
import workbook.NumberCell;

/**
 * Wrapped cell which holds a number
 */
class SecureNumberRecord
  extends SecureRecord
  implements NumberCell
{
  /**
   * Constructor
   *
   * @param cell the underlying number cell
   */
  public SecureNumberRecord(FormulaCell cell)
  {
    super(cell);
  }

  /**
   * Returns the value of the underlying number cell
   * 
   * @return the value
   */
  @Override
  public final double getValue()
  {
    // The source must be a NumberCell, otherwise the cast throws ClassCastException.
    return ((NumberCell) getSource()).getValue();
  }
}
