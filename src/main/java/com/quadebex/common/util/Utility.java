package com.quadebex.common.util;

import codec.Base64Decoder;
import codec.Base64Encoder;

/**
 * Null and blank handling of request and setting values, Base64 request values, setting paths and
 * service keys, shared by the servlets and the socket service.
 */
public class Utility {

	private Utility() {
	}

	public static final boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static final boolean isEmptyString(String s) {
		return isEmpty(s);
	}

	/** s, or def when s is null. */
	public static final String nvl(String s, String def) {
		return s == null ? def : s;
	}

	/** s, or "" when s is null. */
	public static final String nullToEmpty(String s) {
		return nvl(s, "");
	}

	public static final String checkNull(String s) {
		return nvl(s, "");
	}

	public static final String normalize(String s) {
		return nvl(s, "");
	}

	public static final String normalizeText(String s) {
		return nvl(s, "");
	}

	/** s without surrounding blanks, or "" when s is null. */
	public static final String trim(String s) {
		return s == null ? "" : s.trim();
	}

	/** s, or def when s is null or empty. */
	public static final String defaultIfEmpty(String s, String def) {
		return isEmpty(s) ? def : s;
	}

	public static final String valueOrDefault(String s, String def) {
		return defaultIfEmpty(s, def);
	}

	/** The text of a Base64 request value; "" for none. */
	public static final String decode(String s) {
		if (isEmpty(s)) {
			return "";
		}
		return new String(new Base64Decoder().decode(s));
	}

	/**
	 * A setting path with '/' separators and no trailing separator, e.g. "C:\\logs\\" gives
	 * "C:/logs".
	 */
	public static final String getUbiPath(String path) {
		String result = nvl(path, "").trim().replace('\\', '/');
		while (result.length() > 1 && result.endsWith("/")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/** The value bound to the query parameter of that name. */
	public static final Object getValue(String name, String value) {
		return value;
	}

	/** The key under which a service (its id, or ip and port) is found: the Base64 of its name. */
	public static final String toKey(String name) {
		return new Base64Encoder().encode(nvl(name, "").getBytes());
	}
}
