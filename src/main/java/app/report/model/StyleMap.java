package app.report.model;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * StyleMap contains the style attributes of the line of an object
 */
public class StyleMap {
	/**
	 * style
	 */
	private Hashtable styles = null;

	/**
	 * constructor
	 * @param styles the line styles
	 */
	public StyleMap(Hashtable styles) {
		// The caller's table is kept, not copied, and loses its "V" and "H" entries. Values must
		// be LineStyle objects.
		this.styles = styles;
		// exclude V, H style items
		this.styles.remove("V");
		this.styles.remove("H");
	}

	/**
	 * returns a copy of the line styles
	 * @return a copy of the line styles
	 */
	public final Hashtable copyStyles() {
		Hashtable dest = new Hashtable();
		Enumeration keys = this.styles.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement().toString();
			dest.put(key, ((LineStyle) this.styles.get(key)).clone());
		}
		return dest;
	}

	/**
	 * returns whether the input object is same with the self object
	 * @param other the object to be checked
	 * @return true if the input and self object is the same
	 */
	public final boolean equals(StyleMap other) {
		String key = "";
		LineStyle styleSelf = null;
		LineStyle styleOther = null;

		Enumeration keys = this.styles.keys();
		// Only this map's keys are checked, so keys present only in other do not affect the
		// result.
		while (keys.hasMoreElements()) {
			key = keys.nextElement().toString();
			styleSelf = (LineStyle) this.styles.get(key);
			styleOther = (LineStyle) other.styles.get(key);
			if (styleSelf.equals(styleOther) == false)
				return false;
		}
		return true;
	}
}
