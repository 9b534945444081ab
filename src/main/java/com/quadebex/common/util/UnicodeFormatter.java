package com.quadebex.common.util;

import java.nio.charset.StandardCharsets;

/**
 * Escapes text into printable ASCII in the manner of a properties file (\\uXXXX for characters
 * outside ASCII, \\t \\n \\r \\f, and a backslash before \\ = : # !) and reads it back.
 */
public class UnicodeFormatter {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/** Characters per line when encode is asked for separate lines. */
	private static final int LINE_LENGTH = 76;

	private UnicodeFormatter() {
	}

	/**
	 * The escaped form of s; with escapeSpace every blank is escaped, else only a leading one.
	 */
	public static final String saveConvert(String s, boolean escapeSpace) {
		if (s == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(s.length() * 2);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case ' ':
				if (i == 0 || escapeSpace) {
					out.append('\\');
				}
				out.append(' ');
				break;
			case '\t': out.append("\\t"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\f': out.append("\\f"); break;
			case '\\': case '=': case ':': case '#': case '!':
				out.append('\\').append(c);
				break;
			default:
				if (c < 0x20 || c > 0x7e) {
					out.append("\\u").append(HEX[(c >> 12) & 0xF]).append(HEX[(c >> 8) & 0xF])
						.append(HEX[(c >> 4) & 0xF]).append(HEX[c & 0xF]);
				} else {
					out.append(c);
				}
			}
		}
		return out.toString();
	}

	public static final String encode(String s) {
		return saveConvert(s, false);
	}

	/**
	 * The escaped form of bytes taken one character each; with addSeparateLine the text is
	 * broken into lines of about 76 characters (never inside an escape).
	 */
	public static final String encode(byte[] data, boolean addSeparateLine) {
		String escaped = saveConvert(new String(data, StandardCharsets.ISO_8859_1), false);
		if (!addSeparateLine) {
			return escaped;
		}
		StringBuilder out = new StringBuilder(escaped.length() + escaped.length() / LINE_LENGTH + 1);
		int column = 0;
		for (int i = 0; i < escaped.length(); i++) {
			char c = escaped.charAt(i);
			int width = 1;
			if (c == '\\') {
				width = escaped.charAt(i + 1) == 'u' ? 6 : 2;
			}
			if (column > 0 && column + width > LINE_LENGTH) {
				out.append('\n');
				column = 0;
			}
			out.append(escaped, i, i + width);
			column += width;
			i += width - 1;
		}
		return out.toString();
	}

	/** The text that saveConvert or encode escaped; raw line breaks between escapes are skipped. */
	public static final String toUnicode(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\n' || c == '\r') {
				continue;
			}
			if (c != '\\' || i + 1 == s.length()) {
				out.append(c);
				continue;
			}
			c = s.charAt(++i);
			switch (c) {
			case 't': out.append('\t'); break;
			case 'n': out.append('\n'); break;
			case 'r': out.append('\r'); break;
			case 'f': out.append('\f'); break;
			case 'u':
				out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
				i += 4;
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	public static final String decode(String s) {
		return toUnicode(s);
	}
}
