package app.chart.expression;

/**
 * Signals stack access failures while evaluating or manipulating temporary expression values.
 */
public class StackAccessException extends Exception {
	final ObjectStack owner;
	/**
	 * Holds ObjectStack.codePeekFailed or codePopFailed, telling which stack operation failed.
	 */
	int errorCode;

	/**
	 * Creates a stack access exception.
	 * @param stack the stack where the invalid access happened
	 * @param reason the error code describing the stack problem
	 */
	StackAccessException(ObjectStack stack, int reason) {
		super();
		owner = stack;
		errorCode = reason;
	}
}
