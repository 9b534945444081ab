package app.pdf;

import com.lowagie.text.pdf.PdfObject;

class PdfBoolean extends PdfObject {
/** A PdfBoolean with the value true */
		public static final PdfBoolean TRUE = new PdfBoolean(true);
		
		/** A PdfBoolean with the value false */
		public static final PdfBoolean FALSE = new PdfBoolean(false);
		
		/** The value of this object. */
		private boolean value;
		
		/**
		 * Constructs a PdfBoolean-object.
		 * 
		 * @param value
		 *          the value of the new PdfBoolean object
		 */
		
		public PdfBoolean(boolean value) {
				// The text form is kept next to the boolean value.
				super(1);
				if (value)
						setContent("true");
				else
						setContent("false");
				this.value = value;
		}
		
		/**
		 * Constructs a PdfBoolean-object.
		 * 
		 * @param content
		 *          the value of the new PdfBoolean object, represented as a String
		 * @throws DefaultPageLayout if the content is neither 'true' nor 'false'
		 */
		
		public PdfBoolean(String content) throws DefaultPageLayout {
				super(1, content);
				// The match is exact and case-sensitive; anything else, "TRUE" included, throws
				// DefaultPageLayout.
				if (content.equals("true"))
						value = true;
				else if (content.equals("false"))
						value = false;
				else
						throw new DefaultPageLayout("The value has to be 'true' of 'false', instead of '" + content + "'.");
		}
		
}
