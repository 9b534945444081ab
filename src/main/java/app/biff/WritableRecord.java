package app.biff;

import records.RawRecord;

/**
 * A record that can be written; toBytes gives its data without the header.
 */
public abstract class WritableRecord extends BiffRecordBase {
  protected WritableRecord(RecordType type) {
    super(type);
  }

  protected WritableRecord(RawRecord source) {
    super(source);
  }

  protected abstract byte[] toBytes();
}
