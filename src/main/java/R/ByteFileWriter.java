package R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bytes in sequence and counts them. Write methods swallow errors, and the count advances
 * only after a write returns.
 */
public class ByteFileWriter {

	private int writtenCount = 0;
	private FileOutputStream stream= null;

	private String fileName;


	public ByteFileWriter(String paramString)
	{
	    try
	    {
	        this.fileName = paramString;
	        // If opening fails, the stream stays null. Every later write is then dropped
	        // uncounted, and finish throws.
	        this.stream = new FileOutputStream(paramString);
	    }
	    catch (Exception localException) {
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
	        this.stream.flush();
	        this.stream.close();
	    }
	    catch (Exception localException)
	    {
	        // Rethrowing the caught exception keeps its real type, so only IOException or
	        // unchecked exceptions reach the caller.
	        throw localException;
	    }
	}

	public final void write(byte paramByte)
	{
	    byte[] arrayOfByte = ByteUtil.toBytes(paramByte);

	    try
	    {
	        this.stream.write(arrayOfByte, 0, 1);
	        int i = this.writtenCount;
	        this.writtenCount = (i + 1);
	    }
	    catch (Exception localException)
	    {
	    }
	}

	public final void write(short paramShort)
	{
	    byte[] arrayOfByte = ByteUtil.toBytes(paramShort);

	    try
	    {
	        this.stream.write(arrayOfByte, 0, 2);
	        int i = this.writtenCount;
	        this.writtenCount = (i + 2);
	    }
	    catch (Exception localException)
	    {
	    }
	}

	public final void write(int paramInt)
	{
	    byte[] arrayOfByte = ByteUtil.toBytes(paramInt);

	    try
	    {
	        this.stream.write(arrayOfByte, 0, 4);
	        int i = this.writtenCount;
	        this.writtenCount = (i + 4);
	    }
	    catch (Exception localException)
	    {
	    }
	}

	/**
	 * paramInt is the field width. The encoded array must hold at least paramInt bytes.
	 */
	public final void write(String paramString, int paramInt)
	{
		byte[] arrayOfByte = ByteUtil.encodeTextPrimary(paramString, paramInt);

	    try
	    {
	        this.stream.write(arrayOfByte, 0, paramInt);
	        int i = this.writtenCount;
	        this.writtenCount = (i + paramInt);
	    }
	    catch (Exception localException)
	    {
	    }
	}

	public final void writeSpacePaddedString(String paramString, int paramInt)
	{
	    byte[] arrayOfByte = ByteUtil.encodeMs949(paramString, paramInt);

	    // The last byte of the field is always a space, replacing whatever the encoding put there.
	    // paramInt must be at least 1.
	    arrayOfByte[(paramInt - 1)] = 32;
	    try
	    {
	        this.stream.write(arrayOfByte, 0, paramInt);
	        int i = this.writtenCount;
	        this.writtenCount = (i + paramInt);
	    }
	    catch (Exception localException)
	    {
	    }
	}

	public final void writeString(String paramString, int paramInt)
	{
	    byte[] arrayOfByte = ByteUtil.encodeMs949(paramString, paramInt);
	    try
	    {
	    	this.stream.write(arrayOfByte, 0, paramInt);
	    	int i = this.writtenCount;
	    	this.writtenCount = (i + paramInt);
	    }
	    catch (Exception localException)
	    {
	    }
	}

	public final void write(byte paramByte, int paramInt)
	{
	    byte[] arrayOfByte = ByteUtil.repeat(paramByte, paramInt);
	    try
	    {
	        this.stream.write(arrayOfByte, 0, paramInt);
	        int i = this.writtenCount;
	        this.writtenCount = (i + paramInt);
	    }
	    catch (Exception localException)
	    {
	    }
	}

	public final void writeBytes(byte[] paramArrayOfByte, int paramInt)
	{
	    try
	    {
	        this.stream.write(paramArrayOfByte, 0, paramInt);
	        int i = this.writtenCount;
	        this.writtenCount = (i + paramInt);
	    }
	    catch (Exception localException)
	    {
	    }
	}

	public final void writeEncodedString(String paramString, int paramInt)
	{
	    byte[] arrayOfByte = ByteUtil.encodeTextSecondary(paramString, paramInt);
	    try
	    {
	        this.stream.write(arrayOfByte, 0, paramInt);
	        int i = this.writtenCount;
	        this.writtenCount = (i + paramInt);
	    }
	    catch (Exception localException)
	    {
	    }
	}

	public final void writeTrimmedString(String paramString, int paramInt)
	{
	    byte[] arrayOfByte = ByteUtil.encodeTextTertiary(paramString, paramInt);
	    // The length comes from the encoded array, not paramInt, so the written width follows the
	    // text.
	    paramInt = arrayOfByte.length;
	    try
	    {
	        this.stream.write(arrayOfByte, 0, paramInt);
	        int i = this.writtenCount;
	        this.writtenCount = (i + paramInt);
	    }
	    catch (Exception localException)
	    {
	    }
	}

	// drops zero bytes, leaving the rest of the fixed-size field zeroed
	public final void writeCompactString(String paramString, int paramInt)
	{
	    try
	    {
	        byte[] arrayOfByte1 = ByteUtil.encodeTextPrimary(paramString, paramInt);
	        byte[] arrayOfByte2 = new byte[paramInt];
	        int b2 = 0;
	        for (int j = 0; j < paramInt; ++j)
	        {
	            byte b1 = arrayOfByte1[j];
	            if (b1 != 0)
	            {
	                arrayOfByte2[b2] = b1;
	                ++b2;
	            }
	       }
	       // The full paramInt bytes are always written. With width 4, [0x41,0,0x42,0] becomes
	       // [0x41,0x42,0,0].
	       this.stream.write(arrayOfByte2, 0, paramInt);
	        int i = this.writtenCount;
	        this.writtenCount = (i + paramInt);
	    }
	    catch (Exception localException)
	    {
	    }
	}

	public final int getWrittenCount()
	{
	    return this.writtenCount;
	}
}
