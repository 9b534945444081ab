package records;

import app.biff.RecordType;
import app.biff.WritableRecord;

/**
 * A fixed six byte record
 */
class ProtectionRecord
  extends WritableRecord
{
  /**
   * Constructor
   */
  public ProtectionRecord()
  {
    super(RecordType.PROTECTION);
  }

  /**
   * Accessor for the contents of this record
   *
   * @return the contents of the record in bytes
   */
  @Override
  public final byte[] toBytes()
  {
    // The record is six bytes, all zero except byte 2, and a new array is made on each call.
    byte[] data = new byte[6];

    data[2] = 0x37;

    return data;
  }
}
