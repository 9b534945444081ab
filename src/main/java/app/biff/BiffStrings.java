/*
 * Static helpers that turn strings into bytes and back, using platform-default bytes,
 * little-endian two-byte Unicode, or the workbook's configured encoding. Some helpers copy into or
 * out of caller arrays at an offset.
 */
package app.biff;

import jxl.WorkbookSettings;
import java.io.UnsupportedEncodingException;
import logging.Logger2;

public final class BiffStrings
{
  private static Logger2 logger = Logger2.getLogger(BiffStrings.class);

  private BiffStrings()
  {
  }

  public static final byte[] getDefaultBytes(String s)
  {
    return s.getBytes();
  }

  public static final byte[] getBytes(String text)
  {
    try
    {
      // For "ab", Java's UnicodeLittle gives six bytes, a two-byte mark then two bytes per
      // character, so the check below trims the result to four.
      byte[] bytes = text.getBytes("UnicodeLittle");
      // drop the byte order mark
      if (bytes.length == text.length() * 2 + 2)
      {
        byte[] withoutMark = new byte[bytes.length - 2];
        System.arraycopy(bytes, 2, withoutMark, 0, withoutMark.length);
        bytes = withoutMark;
      }

      return bytes;
    }
    catch (UnsupportedEncodingException e)
    {
    }
    // Null is returned only when the encoding is unavailable.
    return null;
  }

  public static final void writeDefaultBytes(String text, byte[] bytes, int offset)
  {
    byte[] textBytes = getDefaultBytes(text);
    // The target array must have room for the whole encoded string past offset, or arraycopy
    // throws.
    System.arraycopy(textBytes, 0, bytes, offset, textBytes.length);
  }

  public static final void writeUnicodeBytes(String text, byte[] bytes, int offset)
  {
    byte[] textBytes = getBytes(text);
    System.arraycopy(textBytes, 0, bytes, offset, textBytes.length);
  }

  public static final String getString(byte[] bytes, int length, int offset, WorkbookSettings settings)
  {
    String str = "";
    try
    {
      byte[] textBytes = new byte[length];
      System.arraycopy(bytes, offset, textBytes, 0, length);
      str = new String(textBytes, settings.getEncoding());
    }
    catch (UnsupportedEncodingException e) {
      logger.warn(e.toString());
    }
    return str;
  }

  public static final String readUnicodeString(byte[] bytes, int size, int offset)
  {
    String str = "";
    try
    {
      // size counts characters, so twice as many bytes are read from offset.
      byte[] textBytes = new byte[size * 2];
      System.arraycopy(bytes, offset, textBytes, 0, size * 2);
      str = new String(textBytes, "UnicodeLittle");
    }
    catch (UnsupportedEncodingException e) {
    }
    return str;
  }
}
