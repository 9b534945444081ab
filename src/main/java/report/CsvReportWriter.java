/*
 * Opens or takes a file stream and hands out CsvPageGraphics objects that all write into it. A
 * caller adds cells through such a graphics, calls flushPage to write each page, and finally calls
 * closeStream. flushPage and startPage cast their argument, so they accept only graphics made by
 * createGraphics.
 */
package report;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class CsvReportWriter {

	FileOutputStream stream;

	Image image = null;

	String header = "";
	
	String format = "";

	public CsvReportWriter(String name, Image image, String header, String format) throws FileNotFoundException {

		// A FileOutputStream on the name creates or truncates that file.
		this(new FileOutputStream(name) , image, header, format);
		
	}

	public CsvReportWriter(FileOutputStream stream, Image image, String header, String format) {
		
		this.stream = stream;		
		this.image = image;
		this.header = header;
		this.format = format;
		
	}

	public final Graphics2D createGraphics() {

		return new CsvPageGraphics(stream, image, format);

	}

	public final void flushPage(Graphics2D imageOutPut) {

		((CsvPageGraphics) imageOutPut).drawPage();

	}

	public final void startPage(Graphics2D imageOutPut) {

		((CsvPageGraphics) imageOutPut).startPage(0);

	}

	/**
	 * Closes the shared stream whatever graphics is passed; a close failure is printed and
	 * rethrown unchecked.
	 */
	public final void closeStream(Graphics imageWriter) {

		try {

			stream.close();

		} catch (Exception e) {

			e.printStackTrace();
			throw new RuntimeException(e);

		}

	}

	
}
