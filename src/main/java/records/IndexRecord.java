package records;

import app.biff.IntegerWriter;
import app.biff.RecordType;
import app.biff.WritableRecord;

/**
 * Record holding a single index
 */
class IndexRecord
  extends WritableRecord
{
  /**
   * The record data
   */
  private byte[] bytes;

  /**
   * The index
   */
  private int index;

  /**
   * Constructor
   * 
   * @param f the index
   */
  public IndexRecord(int f)
  {
    super(RecordType.INDEX);

    bytes = new byte[4];
    index = f;
  }

  /**
   * Accessor for the contents of this record
   *
   * @return the contents of this record in a byte array
   */
  @Override
  public final byte[] toBytes()
  {
    // The index is written as a short at offset 2 on each call, and bytes 0 and 1 stay zero. The
    // same array is returned each time.
    IntegerWriter.writeShort(index, bytes, 2);

    return bytes;
  }
}
