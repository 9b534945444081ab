/*
 * Reads typed values from the attributes of a JDOM element, and each getter can take a fallback.
 * Every getter returns the fallback for a missing attribute and for an empty string alike.
 * Otherwise it converts the text, so malformed text throws the parser's exception instead of
 * yielding the fallback.
 */
package app.draw;

import org.jdom.Element;

import java.awt.Color;

public class ElementAttributes {
	public static final String getString(Element element, String name) {
		return getString(element, name, "");
	}
	
	public static final String getString(Element element, String name, String defaultValue) {
		String value = null;
		value = element.getAttributeValue(name);
		if(value == null || value.equals(""))
			return defaultValue;
		return value;
	}
	
	public static final int getInt(Element element, String name) {
		// The two-argument form falls back to -1, so a stored -1 cannot be told apart from an
		// absent attribute.
		return getInt(element, name, -1);
	}
	
	public static final int getInt(Element element, String name, int defaultValue) {
		String value = null;
		value = element.getAttributeValue(name);
		if(value == null || value.equals(""))
			return defaultValue;
		// Non-integer text such as "1.5" throws NumberFormatException.
		return Integer.parseInt(value);
	}
	
	public static final Color getColor(Element element, String name) {
		return getColor(element, name, null);
	}
	
	public static final Color getColor(Element element, String name, Color defaultValue) {
		String value = null;
		value = element.getAttributeValue(name);
		if(value == null || value.equals(""))
			return defaultValue;
		return parseColor(value);
	}
	
	public static final boolean getBoolean(Element element, String name) {
		return getBoolean(element, name, false);
	}
	
	public static final boolean getBoolean(Element element, String name, boolean defaultValue) {
		String value = null;
		value = element.getAttributeValue(name);
		if(value == null || value.equals(""))
			return defaultValue;
		// Only "true", in any letter case, gives true; any other non-empty text gives false.
		return new Boolean(value).booleanValue();
	}
	
	// Parses a color written as "r.g.b"
	public static final Color parseColor(String value) {
		String values[] = new String[3];
		for(int i = 0; i < 3; i ++) {
			if(i == 2)
				values[i] = value.substring(0, value.length()).trim();
			else {
				// A value with fewer than two dots makes indexOf return -1, and substring then
				// throws.
				values[i] = value.substring(0, value.indexOf(".")).trim();
				value = value.substring(value.indexOf(".") + 1, value.length());
			}
			if(values[i].indexOf(".") != -1)
				values[i] = values[i].substring(0, values[i].indexOf("."));
		}

		// Components outside 0 to 255 make the Color constructor throw IllegalArgumentException.
		return new Color(Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2]));
	}
}
