/*
 * Writes RTF text and raw bytes to a file stream opened in the constructor. IOExceptions from
 * opening and writing are rethrown as UncheckedIOException, while close rethrows them as checked
 * exceptions.
 */
package app.rtf;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class RtfOutput
{
    private FileOutputStream stream = null;
    /**
     * Set through setPath and read only through getPath; the stream is opened from the constructor
     * argument instead.
     */
    private String path;
    
    /**
     * Counts only bytes written through writeBytes, not through writeText.
     */
    private int bytesWritten;
    
    public RtfOutput(String path)
    {
        try {
            this.stream = new FileOutputStream(path);
        } catch (IOException e) {
            this.stream = null;
            throw new UncheckedIOException(e);
        }
    }
    
	public final String getPath()
	{
		return this.path;
	}
	
	public final void setPath(String path)
	{
		this.path = path;
	}
	
	public final void close() throws IOException
    {
        try {
            stream.flush();
            stream.close();
        } catch (Exception e) {
            throw e;
        }
    }
    
    public final void writeBytes(byte[] bytes, int length)
    {
        try { 
            stream.write(bytes, 0, length); 
            bytesWritten += length;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
    public final void writeText(String text)
    {
        try { 
            // getBytes() encodes with the platform default charset.
            stream.write(text.getBytes(), 0, text.getBytes().length); 
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public final void writeInt(int value)
    {
        writeText(""+value);
    }
        
    public final void writeScaled(int value)
    {
        // Multiplies by 20 and truncates, so 36 writes 720.
        writeText(""+((int)(value *20.0))); //value*20
    }
}
