package app.chart.expression;

/**
 * Stack implementation used internally by the expression parser.
 */
public class ObjectStack {

	public static int codeNone = 0;
	public static int codePopFailed = 1;
	public static int codePeekFailed = 2;

	/**
	 * The top of the stack is the list's first element, so push, peek and pop take constant time.
	 */
	private LinkedObjectList list = new LinkedObjectList();

	/**
	 * Creates an empty expression stack.
	 */
	public ObjectStack() {
	}

	/**
	 * Returns the current element count.
	 * @return the number of stored elements
	 */
	public final long size() {
		return list.size();
	}

	/**
	 * Returns the top value without removing it.
	 * @return the top stack value
	 * @throws StackAccessException when the stack is empty
	 */
	public final Object peek() throws StackAccessException {
		Object topValue = null;

		try {
			// getFirst throws ListAccessException on an empty list, reported here as
			// codePeekFailed.
			topValue = list.getFirst();
		} catch (Exception e) {
			throw new StackAccessException(this, codePeekFailed);
		}

		return topValue;
	}

	/**
	 * Pushes a value on top of the stack.
	 * @param newValue value to push
	 */
	public final void push(Object newValue) {
		list.addFirst(newValue);
	}

	/**
	 * Removes and returns the top stack value.
	 * @return the removed top value
	 * @throws StackAccessException when the stack is empty
	 */
	public final Object pop() throws StackAccessException {
		Object topValue = null;

		// On an empty stack removeFirst throws NullPointerException, reported here as
		// codePopFailed.
		try {
			topValue = list.removeFirst();
		} catch (Exception e) {
			throw new StackAccessException(this, codePopFailed);
		}

		return topValue;
	}
}
