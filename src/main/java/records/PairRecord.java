package records;

import app.biff.IntegerWriter;
import app.biff.RecordType;
import app.biff.WritableRecord;

/**
 * A record which holds a pair of integer values
 */
class PairRecord
  extends WritableRecord
{
  /**
   * The values
   */
  private int first, second;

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
  public PairRecord(int f, int s)
  {
    super(RecordType.PAIR);
    
    first = f;
    second = s;

    // The record is 14 bytes: first as an int at offset 4 and second as a short at offset 10, with
    // the rest zero. The same array is returned on every call.
    bytes = new byte[14];
    IntegerWriter.writeInt(first, bytes, 4);
    IntegerWriter.writeShort(second, bytes, 10);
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
