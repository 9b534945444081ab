/*
 * Builds a form XObject stream from a PdfElement, copying its resources, bounding box and matrix
 * into the stream dictionary and storing its rendered content flate-compressed. All work happens
 * in the constructor.
 */
package app.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfLiteral;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfRectangle;
import com.lowagie.text.pdf.PdfStream;

public class PdfTemplate extends PdfStream {
	    public static final PdfNumber ZERO = new PdfNumber(0);
		public static final PdfNumber ONE = new PdfNumber(1);
		public static final PdfLiteral IDENTITY_MATRIX = new PdfLiteral("[1 0 0 1 0 0]");
	
		
		PdfTemplate(PdfElement element) {
				put(PdfName.TYPE, PdfName.XOBJECT);
	
				put(PdfName.SUBTYPE, PdfName.FORM);
				put(PdfName.RESOURCES, element.getResources());
				put(PdfName.BBOX, new PdfRectangle(element.getBoundingBox()));
				put(PdfName.FORMTYPE, ONE);
				PdfArray resources = element.getMatrix();
				// An element without a matrix gets the identity matrix.
				if (resources == null) {
						put(PdfName.MATRIX, IDENTITY_MATRIX);
				} else
						put(PdfName.MATRIX, resources);
				// No writer is passed, so toPdf receives null.
				bytes = element.toPdf((PdfWriter) null);
				// Length comes from the content as rendered, before flateCompress runs.
				put(PdfName.LENGTH, new PdfNumber(bytes.length));
				try {
						flateCompress();
				} catch (Exception e) {
						// Any compression failure is rethrown as an unchecked ExceptionConverter.
						throw new ExceptionConverter(e);
				}
		}
		
}
