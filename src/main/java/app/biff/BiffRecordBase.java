/*
 * Base for records that carry a record code, taken either from a RecordType or from a raw record;
 * only the latter keeps a source.
 */
package app.biff;

import records.RawRecord;

public abstract class BiffRecordBase
{
  private RawRecord source;
  private int index;

  protected BiffRecordBase(RecordType context)
  {
    this.index = context.value;
  }

  protected BiffRecordBase(RawRecord source) {
    this.source = source;
    this.index = source.getCode();
  }

  protected RawRecord getSource() {
    return this.source;
  }

  protected final int getIndex() {
    return this.index;
  }
}
