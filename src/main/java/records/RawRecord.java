package records;

/**
 * A record as read from a file: its code and its data.
 */
public class RawRecord {
  private final int code;
  private final byte[] data;

  public RawRecord(int code, byte[] data) {
    this.code = code;
    this.data = data;
  }

  public int getCode() {
    return code;
  }

  public byte[] getData() {
    return data;
  }
}
