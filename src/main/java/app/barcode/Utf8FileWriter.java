/*
 * A file output stream that also acts as a TextSink, writing each string to the file as UTF-8
 * bytes.
 */
package app.barcode;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utf8FileWriter extends FileOutputStream implements TextSink {
	
	public Utf8FileWriter(String strPath)  throws FileNotFoundException {
		super(strPath);
	}
	
	@Override
	final public void writeUtf8(String s) throws IOException {
		byte buf[] =  s.getBytes("UTF-8");		
		write(buf);			
	}

}
