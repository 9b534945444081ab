package filter;

/** A form text that ReportFormParser cannot read: not XML, not a report form, or damaged. */
public class ReportFormException extends Exception {

	public ReportFormException(String message) {
		super(message);
	}

	public ReportFormException(String message, Throwable cause) {
		super(message, cause);
	}
}
