/*
 * Checked exception that carries only a message, handed to Exception.
 */
package app.error;

public class PdfException extends Exception {
		
		public PdfException (String message) {
			super(message);
		};
}
