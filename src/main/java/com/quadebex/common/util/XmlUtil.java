package com.quadebex.common.util;

import org.jdom.Element;

/**
 * Attribute helpers for the form and document XML. Numbers and flags are written as their decimal
 * and "true"/"false" text; colours as "r.g.b" (the form the chart reader, app.draw.ElementAttributes,
 * parses). The "UnlessDefault" and "WithDefault" setters leave the attribute out when the value
 * equals the default, so a reader takes the same default for a missing attribute.
 */
public class XmlUtil {

	public static final void setAttribute(Element e, String name, String value) {
		e.setAttribute(name, value == null ? "" : value);
	}

	public static final void setAttribute(Element e, String name, int value) {
		e.setAttribute(name, String.valueOf(value));
	}

	public static final void setAttribute(Element e, String name, boolean value) {
		e.setAttribute(name, String.valueOf(value));
	}

	public static final void setAttribute(Element e, String name, double value) {
		e.setAttribute(name, String.valueOf(value));
	}

	public static final void setColorAttribute(Element e, String name, int[] rgb) {
		e.setAttribute(name, rgb[0] + "." + rgb[1] + "." + rgb[2]);
	}

	public static final void setAttributeUnlessDefault(Element e, String name, String value, String def) {
		if (value != null && !value.equals(def)) {
			setAttribute(e, name, value);
		}
	}

	public static final void setAttributeUnlessDefault(Element e, String name, int value, int def) {
		if (value != def) {
			setAttribute(e, name, value);
		}
	}

	public static final void setAttributeUnlessDefault(Element e, String name, boolean value, boolean def) {
		if (value != def) {
			setAttribute(e, name, value);
		}
	}

	public static final void setAttributeUnlessDefault(Element e, String name, double value, double def) {
		if (value != def) {
			setAttribute(e, name, value);
		}
	}

	public static final void setAttributeUnlessDefault(Element e, String name, int[] rgb, int[] def) {
		if (rgb != null && !java.util.Arrays.equals(rgb, def)) {
			setColorAttribute(e, name, rgb);
		}
	}

	public static final void setAttributeWithDefault(Element e, String name, int value, int def) {
		setAttributeUnlessDefault(e, name, value, def);
	}

	public static final void setAttributeWithDefault(Element e, String name, int[] rgb, int[] def) {
		setAttributeUnlessDefault(e, name, rgb, def);
	}

	public static final void setString(Element e, String name, String value) {
		setAttribute(e, name, value);
	}

	public static final void setInt(Element e, String name, int value) {
		setAttribute(e, name, value);
	}

	public static final void setBoolean(Element e, String name, boolean value) {
		setAttribute(e, name, value);
	}

	/** The attribute's text, or "" when it is missing. */
	public static final String getString(Element e, String name) {
		String v = e.getAttributeValue(name);
		return v == null ? "" : v;
	}

	/** The attribute as an int, or 0 when it is missing or empty. */
	public static final int getInt(Element e, String name) {
		String v = e.getAttributeValue(name);
		return v == null || v.trim().equals("") ? 0 : Integer.parseInt(v.trim());
	}

	/** True only for "true" (any case). */
	public static final boolean getBoolean(Element e, String name) {
		return Boolean.valueOf(e.getAttributeValue(name)).booleanValue();
	}
}
