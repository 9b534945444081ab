package app.pdf;

import com.lowagie.text.pdf.PdfObject;

/**
 * A dictionary entry: its key and its value.
 */
interface KeyValue {

	FlagKey key();

	PdfObject value();
}
