/*
 * Throws the unchecked AssertFailure when the given condition is false, optionally carrying a
 * message.
 */
package logging;

public final class Assert
{
	public static final void assertTrue(boolean success) {
		if (success == false) {
			throw new AssertFailure();
		}
	}
	public static final void assertTrue(boolean success, String message) {
		if (success == false) {
			throw new AssertFailure(message);
		}
	}
}
