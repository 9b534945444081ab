package records;

import app.biff.RecordType;

/**
 * A record containing a floating point number
 */
class DoubleRecord
  extends NumberRecord
{
  /**
   * Constructor
   *
   * @param value the value
   */
  DoubleRecord(double value)
  {
    // This passes the DOUBLE record type together with the value.
    super(RecordType.DOUBLE, value);
  }
}
