package records;

import app.biff.IntegerWriter;
import app.biff.RecordType;
import app.biff.WritableRecord;

/**
 * A record which holds a single integer value
 */
class IntegerRecord
  extends WritableRecord
{
  /**
   * The value
   */
  private int value;

  /**
   * The byte data
   */
  private byte[] bytes;

  /**
   * Constructor
   *
   * @param val the value
   */
  public IntegerRecord(int val)
  {
    super(RecordType.INTEGER);
    
    value = val;

    bytes = new byte[2];
    // The two bytes are built once here. toBytes returns this same array on every call, so callers
    // must not change it.
    IntegerWriter.writeShort(value, bytes, 0);
  }

  /**
   * Accessor for the contents of this record
   *
   * @return the contents of this record in a byte array
   */
  @Override
  protected final byte[] toBytes()
  {
    return bytes;
  }
}
