package app.report.model;

/**
 * IntPair class for holding two integers together
 */
public class IntPair {
	/**
	 * Fixed once built. equals and hashCode are not overridden, so two pairs compare by identity.
	 */
	private int first, second;

	/**
	 * constructor
	 * @param first the first number
	 * @param second the second number
	 */
	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * return the first number
	 * @return the first number
	 */
	public final int getFirst() { return this.first; }

	/**
	 * return the second number
	 * @return the second number
	 */
	public final int getSecond() { return this.second; }

}
