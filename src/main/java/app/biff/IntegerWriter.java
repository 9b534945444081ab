package app.biff;

import jxl.biff.IntegerHelper;

/**
 * Writes integers into record data, lowest byte first.
 */
public final class IntegerWriter {
  private IntegerWriter() {
  }

  public static void writeShort(int value, byte[] bytes, int offset) {
    IntegerHelper.getTwoBytes(value, bytes, offset);
  }

  public static void writeInt(int value, byte[] bytes, int offset) {
    IntegerHelper.getFourBytes(value, bytes, offset);
  }
}
