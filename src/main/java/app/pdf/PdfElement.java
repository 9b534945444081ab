package app.pdf;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfObject;

/**
 * Content that becomes a form XObject or a form field's appearance.
 */
interface PdfElement {

	PdfObject getResources();

	Rectangle getBoundingBox();

	/** The transformation matrix, or null for the identity. */
	PdfArray getMatrix();

	byte[] toPdf(PdfWriter writer);
}
