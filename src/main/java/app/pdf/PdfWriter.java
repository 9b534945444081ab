package app.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfDocument;
import com.lowagie.text.pdf.PdfPageEventHelper;

import java.io.OutputStream;

/**
 * The PDF library's writer whose direct content is a PdfPage, so that the graphics it creates
 * are PdfGraphics.
 */
public class PdfWriter extends com.lowagie.text.pdf.PdfWriter {

	protected PdfWriter(PdfDocument document, OutputStream os) {
		super(document, os);
		directContent = new PdfPage(this);
		setPageEvent(new PdfPageEventHelper() {
			@Override
			public void onEndPage(com.lowagie.text.pdf.PdfWriter writer, Document document) {
				getDirectContent().endPage();
			}
		});
	}

	public static PdfWriter getInstance(Document document, OutputStream os) {
		PdfDocument pdf = new PdfDocument();
		document.addDocListener(pdf);
		PdfWriter writer = new PdfWriter(pdf, os);
		pdf.addWriter(writer);
		return writer;
	}

	/**
	 * Encrypts with the standard handler: 128-bit keys when strength is set, else 40-bit.
	 */
	public final void setEncryption(boolean strength, String userPassword, String ownerPassword, int permissions) {
		setEncryption(getISOBytes(userPassword), getISOBytes(ownerPassword), permissions,
				strength ? STANDARD_ENCRYPTION_128 : STANDARD_ENCRYPTION_40);
	}

	/**
	 * Fonts that a form's default resources name are embedded whole, since its fields may show
	 * any of their characters.
	 */
	final void registerFonts(PdfDictionary fonts) {
		if (fonts == null || fonts.size() == 0) return;
		for (BaseFont font : documentFonts.keySet()) font.setSubset(false);
	}

	@Override
	public PdfPage getDirectContent() {
		return (PdfPage) super.getDirectContent();
	}
}
