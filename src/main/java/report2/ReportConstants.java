package report2;

public interface ReportConstants {

	/**
	 * Platform line separator, read once when the interface is initialised.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
}
