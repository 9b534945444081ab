package app.chart.expression;

/**
 * Signals invalid linked-list access such as empty or invalid node navigation.
 */
public class ListAccessException extends Exception {
	final LinkedObjectList owner;
	/**
	 * Holds errorEmpty or errorInvalid from LinkedObjectList. The shown code only ever passes
	 * errorEmpty.
	 */
	int errorCode;

	/**
	 * Creates a linked-list access exception.
	 * @param list the list where the invalid access happened
	 * @param reason the error code describing the access problem
	 */
	ListAccessException(LinkedObjectList list, int reason) {
		super();
		owner = list;
		errorCode = reason;
	}
}
