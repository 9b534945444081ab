/*
 * Holds one cross-reference entry and writes it as a 20-byte line: ten-digit offset, space,
 * five-digit generation, then f for generation 65535 and n otherwise.
 */
package app.pdf;

import com.lowagie.text.DocWriter;
import com.lowagie.text.pdf.PdfDocument;

class XrefEntry {
		private int offset; //offset
		private int generation; //generation
		
		final PdfDocument document;
		XrefEntry (PdfDocument document, int offset, int generation) {//constructor with offset and generation
				this.document = document;
				this.offset = offset;
				this.generation = generation;
		};
		
		XrefEntry (PdfDocument document, int offset) { // constructor with offset
				this(document, offset, 0);
		};
		
		final byte[] toBytes(PdfWriter writer) { // turn the entries in a entry in bytes
				// Zero-pads by prepending zeros and keeping the last ten characters, so offset
				// 1234 gives 0000001234; a longer number keeps only its rightmost ten digits.
				String s = "0000000000" + offset;
				StringBuffer sbuf = new StringBuffer(s.substring(s.length() - 10));
				s = "00000" + generation;
				StringBuffer tbuf = new StringBuffer(s.substring(s.length() - 5));
				if (generation == 65535) {
						return DocWriter.getISOBytes(sbuf.append(' ').append(tbuf).append(" f \n").toString());
				}
				return DocWriter.getISOBytes(sbuf.append(' ').append(tbuf).append(" n \n").toString());
		}
		
}
