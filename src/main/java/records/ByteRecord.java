package records;

import app.biff.RecordType;
import app.biff.WritableRecord;

/**
 * A record which holds a pair of bytes
 */
class ByteRecord
  extends WritableRecord
{
  /**
   * The values
   */
  private byte first, second;

  /**
   * The byte data
   */
  private byte[] bytes;

  /**
   * Constructor
   *
   * @param f the first value
   * @param s the second value
   */
  public ByteRecord(int f, int s)
  {
    super(RecordType.BYTE_PAIR);
    
    // Only the low eight bits of each value are kept, so 300 becomes 44.
    first = (byte) f;
    second = (byte) s;

    bytes = new byte[2];
    bytes[0] = first;
    bytes[1] = second;
  }

  /**
   * Accessor for the contents of this record
   *
   * @return the contents of this record in a byte array
   */
  @Override
  public final byte[] toBytes()
  {
    // The same array is returned on every call, so callers must not change it.
    return bytes;
  }
}
