/*
 * Writes a binary file field by field through one FileOutputStream and keeps a running count of
 * the bytes it has written. Numbers go out as 1, 2 or 4 bytes taken from arrays built by ByteUtil.
 * Text goes out through one of several ByteUtil encoders, written at the full field width or, in
 * writeTrimmedString, at the encoded length. Each write catches and drops its own exceptions, so
 * getWrittenCount reflects only writes that returned normally. finish must come last, since it
 * flushes and closes the stream.
 */
package R;

import java.io.FileOutputStream;
import java.io.IOException;

public class ByteFileWriter {

	/**
	 * Advanced only after stream.write returns, by the number of bytes that call wrote.
	 */
	private int writtenCount = 0;
	private FileOutputStream stream= null;

	private String fileName;


	/**
	 * FileOutputStream creates the file or truncates an existing one. fileName is set before the
	 * open, so getFileName still returns it when opening fails and stream is left null.
	 */
	public ByteFileWriter(String fileName)
	{
	    try
	    {
	        this.fileName = fileName;
	        this.stream = new FileOutputStream(fileName);
	    }
	    catch (Exception e) {
	    	this.stream = null;
	    }

	}

	public final String getFileName() {
		return this.fileName;
	}

	public final void finish() throws IOException
	{
	    try
	    {
	        // Exceptions from flush or close are passed on to the caller, unlike those of the
	        // write methods.
	        this.stream.flush();
	        this.stream.close();
	    }
	    catch (Exception e)
	    {
	        throw e;
	    }
	}

	public final void write(byte value)
	{
	    // Only the first byte of the array from ByteUtil.toBytes is written.
	    byte[] bytes = ByteUtil.toBytes(value);

	    try
	    {
	        this.stream.write(bytes, 0, 1);
	        this.writtenCount = (this.writtenCount + 1);
	    }
	    catch (Exception e)
	    {
	    }
	}

	public final void write(short value)
	{
	    // The first two bytes of the array are written, in whatever order ByteUtil.toBytes
	    // produced them.
	    byte[] bytes = ByteUtil.toBytes(value);

	    try
	    {
	        this.stream.write(bytes, 0, 2);
	        this.writtenCount = (this.writtenCount + 2);
	    }
	    catch (Exception e)
	    {
	    }
	}

	public final void write(int value)
	{
	    byte[] bytes = ByteUtil.toBytes(value);

	    try
	    {
	        this.stream.write(bytes, 0, 4);
	        this.writtenCount = (this.writtenCount + 4);
	    }
	    catch (Exception e)
	    {
	    }
	}

	/**
	 * width is the field width. The encoded array must hold at least width bytes.
	 */
	public final void write(String text, int width)
	{
		byte[] bytes = ByteUtil.encodeTextPrimary(text, width);

	    try
	    {
	        this.stream.write(bytes, 0, width);
	        this.writtenCount = (this.writtenCount + width);
	    }
	    catch (Exception e)
	    {
	    }
	}

	public final void writeSpacePaddedString(String text, int width)
	{
	    byte[] bytes = ByteUtil.encodeMs949(text, width);

	    // The last byte of the field is always a space, replacing whatever the encoding put there.
	    // width must be at least 1.
	    bytes[(width - 1)] = 32;
	    try
	    {
	        this.stream.write(bytes, 0, width);
	        this.writtenCount = (this.writtenCount + width);
	    }
	    catch (Exception e)
	    {
	    }
	}

	public final void writeString(String text, int width)
	{
	    byte[] bytes = ByteUtil.encodeMs949(text, width);
	    try
	    {
	    	this.stream.write(bytes, 0, width);
	    	this.writtenCount = (this.writtenCount + width);
	    }
	    catch (Exception e)
	    {
	    }
	}

	public final void write(byte value, int count)
	{
	    // ByteUtil.repeat supplies the fill; with value 0 and count 2 this writes two zero bytes
	    // and adds 2 to writtenCount.
	    byte[] bytes = ByteUtil.repeat(value, count);
	    try
	    {
	        this.stream.write(bytes, 0, count);
	        this.writtenCount = (this.writtenCount + count);
	    }
	    catch (Exception e)
	    {
	    }
	}

	public final void writeBytes(byte[] data, int length)
	{
	    try
	    {
	        // Only the first length bytes of data are written, so length must not exceed
	        // data.length.
	        this.stream.write(data, 0, length);
	        this.writtenCount = (this.writtenCount + length);
	    }
	    catch (Exception e)
	    {
	    }
	}

	public final void writeEncodedString(String text, int width)
	{
	    byte[] bytes = ByteUtil.encodeTextSecondary(text, width);
	    try
	    {
	        this.stream.write(bytes, 0, width);
	        this.writtenCount = (this.writtenCount + width);
	    }
	    catch (Exception e)
	    {
	    }
	}

	public final void writeTrimmedString(String text, int width)
	{
	    byte[] bytes = ByteUtil.encodeTextTertiary(text, width);
	    // The length comes from the encoded array, not width, so the written width follows the
	    // text.
	    width = bytes.length;
	    try
	    {
	        this.stream.write(bytes, 0, width);
	        this.writtenCount = (this.writtenCount + width);
	    }
	    catch (Exception e)
	    {
	    }
	}

	// drops zero bytes, leaving the rest of the fixed-size field zeroed
	public final void writeCompactString(String text, int width)
	{
	    try
	    {
	        byte[] encoded = ByteUtil.encodeTextPrimary(text, width);
	        byte[] compacted = new byte[width];
	        int size = 0;
	        for (int j = 0; j < width; ++j)
	        {
	            byte b = encoded[j];
	            if (b != 0)
	            {
	                compacted[size] = b;
	                ++size;
	            }
	       }
	       // The full width bytes are always written. With width 4, [0x41,0,0x42,0] becomes
	       // [0x41,0x42,0,0].
	       this.stream.write(compacted, 0, width);
	        this.writtenCount = (this.writtenCount + width);
	    }
	    catch (Exception e)
	    {
	    }
	}

	public final int getWrittenCount()
	{
	    return this.writtenCount;
	}
}
