/*
 * An unchecked assertion exception whose message-less constructor prints the stack trace
 * immediately.
 */
package logging;

public class AssertFailure extends RuntimeException
{
	public AssertFailure() {
		printStackTrace();
	}

	public AssertFailure(String message) {
		super(message);
	}
}
