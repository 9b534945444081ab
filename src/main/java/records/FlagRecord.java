package records;

import app.biff.RecordType;
import app.biff.WritableRecord;

/**
 * A two byte record whose first byte is set
 */
class FlagRecord
  extends WritableRecord
{
  /**
   * Constructor
   */
  public FlagRecord()
  {
    super(RecordType.FLAG);
  }

  /**
   * Accessor for the contents of this record
   *
   * @return the contents of the record in bytes
   */
  @Override
  public final byte[] toBytes()
  {
    // The record is two bytes, with only the first set to 1, and a new array is made on each call.
    byte[] data = new byte[2];

    data[0] = (byte) (1);

    return data;
  }
}
