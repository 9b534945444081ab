package app.report.model;

/**
 * TextHolder class for holding a text string as an object
 */
public class TextHolder implements Cloneable {
	private String text = "";

	/**
	 * default constructor
	 */
	public TextHolder()
	{
	}

	/**
	 * the parameterized constructor
	 * @param text the text of the object
	 */
	public TextHolder(String text) { this.text = text; }

	/**
	 * get the text
	 * @return the text of the object
	 */
	public final String getText() { return this.text; }

	/**
	 * clone the object
	 * @return the copied object
	 */
	public final Object clone() {
		TextHolder copy = null;
		try
		{
			// Shallow copy; the String is shared but cannot be changed.
			copy = (TextHolder) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return copy;
	}

	/**
	 * check whether the object is equal to the input object
	 * @param other the object to be compared
	 * @return true if the objects are equal
	 */
	public final boolean equals(TextHolder other) {
		// A null text equals only another null text; other itself must be non-null. This
		// overloads, not overrides, equals(Object).
		if (this.text == null && other.text != null)
			return false;
		if (this.text != null && this.text.equals(other.text) == false)
			return false;
		return true;
	}
}
