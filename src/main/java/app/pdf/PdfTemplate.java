package app.pdf;

import app.text.DocumentException;

public class PdfTemplate extends PdfObjectBase {
	    public static final PdfNumber ZERO = new PdfNumber(0);
		public static final PdfNumber ONE = new PdfNumber(1);
		public static final PdfRawMatrix IDENTITY_MATRIX = new PdfRawMatrix("[1 0 0 1 0 0]");
	
		
		PdfTemplate(PdfElement element) {
				put(PdfName.TYPE, PdfName.XOBJECT);
	
				put(PdfName.SUBTYPE, PdfName.FORM);
				put(PdfName.RESOURCES, element.getResources());
				put(PdfName.BBOX, new PdfStream(element.getBoundingBox()));
				put(PdfName.FORMTYPE, ONE);
				// Uses the element's matrix, or the identity matrix when the element has none.
				ComponentList resources = element.getMatrix();
				if (resources == null) {
						put(PdfName.MATRIX, IDENTITY_MATRIX);
				} else
						put(PdfName.MATRIX, resources);
				// The content is rendered with a null writer.
				bytes = element.toPdf((PdfWriter) null);
				// Length is taken from the bytes before compress runs.
				put(PdfName.LENGTH, new PdfNumber(bytes.length));
				try {
						compress();
				} catch (Exception e) {
						// Any compression failure is rethrown as a DocumentException.
						throw new DocumentException(e);
				}
		}
		
}
