/*
 * Receives strings to be written out as UTF-8.
 */
package app.barcode;

import java.io.IOException;

public interface TextSink {
	void writeUtf8(String s) throws IOException ;
}
