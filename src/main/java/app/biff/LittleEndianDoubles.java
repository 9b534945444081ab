/*
 * Reads and writes IEEE doubles as eight little-endian bytes at a given offset, low byte first.
 */
package app.biff;

import jxl.biff.IntegerHelper;

public class LittleEndianDoubles
{
  private LittleEndianDoubles()
  {
  }

  public static final double readDouble(byte[] bytes, int offset)
  {
    int low = IntegerHelper.getInt(bytes[offset], bytes[offset + 1], bytes[offset + 2], bytes[offset + 3]);
    int high = IntegerHelper.getInt(bytes[offset + 4], bytes[offset + 5], bytes[offset + 6], bytes[offset + 7]);
    // The sign bit is cleared before the bits are rebuilt and applied afterwards by negation.
    int sign = (high & 0x80000000) != 0 ? 1 : 0;
    // the low word is taken as unsigned
    long lowUnsigned = low < 0 ? 4294967296L + low : low;
    // For 1.0 the bytes are 00 00 00 00 00 00 F0 3F, so high is 0x3FF00000, low is zero, and the
    // combined bits are 0x3FF0000000000000.
    double value = Double.longBitsToDouble((high & 0x7FFFFFFF) * 4294967296L + lowUnsigned);
    if (sign != 0)
      value = -value;
    return value;
  }

  public static final void writeDouble(double d, byte[] bytes, int offset)
  {
    long bits = Double.doubleToLongBits(d);
    // Each byte is masked and shifted down, then the cast keeps only its low eight bits.
    bytes[offset] = ((byte)(int)(bits & 0xFFL));
    bytes[(offset + 1)] = ((byte)(int)((bits & 0xFF00L) >> 8));
    bytes[(offset + 2)] = ((byte)(int)((bits & 0xFF0000L) >> 16));
    bytes[(offset + 3)] = ((byte)(int)((bits & 0xFFFFFFFFFF000000L) >> 24));
    bytes[(offset + 4)] = ((byte)(int)((bits & 0xFF00000000L) >> 32));
    bytes[(offset + 5)] = ((byte)(int)((bits & 0xFF0000000000L) >> 40));
    bytes[(offset + 6)] = ((byte)(int)((bits & 0xFF000000000000L) >> 48));
    bytes[(offset + 7)] = ((byte)(int)((bits & 0xFF00000000000000L) >> 56));
  }
}
