/*
 * Fixed set of BIFF record codes, each constant wrapping the integer written in a record header;
 * since the class is final and its constructor private, only these constants exist.
 */
package app.biff;

/**
 * The code of a BIFF record, as written in the record header.
 */
public final class RecordType {
  public static final RecordType FORMULA = new RecordType(0x06);
  public static final RecordType FLAG = new RecordType(0x0F);
  public static final RecordType DOUBLE = new RecordType(0x10);
  public static final RecordType PROTECTION = new RecordType(0x12);
  public static final RecordType FONT = new RecordType(0x31);
  public static final RecordType INTEGER = new RecordType(0x42);
  public static final RecordType BYTE_PAIR = new RecordType(0x81);
  public static final RecordType PALETTE = new RecordType(0x92);
  public static final RecordType LABEL = new RecordType(0xFD);
  public static final RecordType PAIR = new RecordType(0x200);
  public static final RecordType DATE = new RecordType(0x203);
  public static final RecordType INDEX = new RecordType(0x225);
  public static final RecordType WINDOW_OPTIONS = new RecordType(0x23E);

  /**
   * The raw header code, such as 0x31 for FONT, which BaseFormatRecord's constructor passes up
   * through WritableRecord.
   */
  public final int value;

  private RecordType(int value) {
    this.value = value;
  }
}
