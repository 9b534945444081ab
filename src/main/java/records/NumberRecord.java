/*
 * Gives a record of the given type exactly eight bytes of data, filled from one double by
 * LittleEndianDoubles starting at offset 0.
 */
package records;

import app.biff.LittleEndianDoubles;
import app.biff.RecordType;
import app.biff.WritableRecord;

/**
 * A record whose data is one IEEE double.
 */
class NumberRecord extends WritableRecord {
  private final double value;

  NumberRecord(RecordType type, double value) {
    super(type);
    this.value = value;
  }

  @Override
  protected byte[] toBytes() {
    byte[] data = new byte[8];
    LittleEndianDoubles.writeDouble(value, data, 0);
    return data;
  }
}
