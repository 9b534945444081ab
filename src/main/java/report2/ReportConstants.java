package report2;

public interface ReportConstants {

	/**
	 * Platform line separator, read once when the interface is initialised.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Ends a request sent to the socket service, after its name and value pairs (ESC [ GS name
	 * ESC ] GS value).
	 */
	public static final String REQUEST_END = "\u001b;\u001d";
}
