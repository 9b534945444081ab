/*
 * Turns backslash escape sequences in text into the characters they denote. unescapeUnicode
 * handles backslash-u plus four hex digits as well as the t, r, n and f escapes, and it throws on
 * bad hex. decode handles only the backslash-u form and copies any sequence it cannot parse
 * through unchanged.
 */
package app.draw;

public class StringEscapes {
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	final public static String unescapeUnicode(String src) {
		if (src == null) {
			return null;
		}
		int i = 0;
		int len = src.length();

		// Each pass consumes at least one input char and writes exactly one, so a buffer of the
		// input length always suffices.
		char[] tmp = new char[len];
		int j = 0;
		while (i < len)
			if (src.charAt(i) == '\\') {
				// A backslash at the very end reads as an escaped backslash, so it is copied out
				// as one backslash.
				char c = i + 1 < len ? src.charAt(i + 1) : '\\';
				if (c == 'u') {
					int value = 0;

					for (int k = 0; k < 4; k++) {
						// Digits past the end read as char 0, which reaches the default case, so a
						// truncated sequence throws as well.
						c = i + k + 2 < len ? src.charAt(i + k + 2) : (char) 0;
						switch (c) {
						case 97: // 'a'
						case 98: // 'b'
						case 99: // 'c'
						case 100: // 'd'
						case 101: // 'e'
						case 102: // 'f'
							// Each digit shifts the value by 16 and adds the digit, so digits 0041
							// build 0x41, the char A.
							value = value << 4;
							value = value + 10 + c - 97;
							break;

						case 65: // 'A'
						case 66: // 'B'
						case 67: // 'C'
						case 68: // 'D'
						case 69: // 'E'
						case 70: // 'F'
							value = value << 4;
							value = value + 10 + c - 65;
							break;

						case 48: // '0'
						case 49: // '1'
						case 50: // '2'
						case 51: // '3'
						case 52: // '4'
						case 53: // '5'
						case 54: // '6'
						case 55: // '7'
						case 56: // '8'
						case 57: // '9'
							value = value << 4;
							value = value + c - 48;
							break;

						default:
							throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
						}

					}

					tmp[j] = (char) value;
					i += 6;
					j++;
				} else {
					if (c == 't')
						c = '\t';
					else if (c == 'r')
						c = '\r';
					else if (c == 'n')
						c = '\n';
					else if (c == 'f')
						c = '\f';
					// Any other escaped char, including a backslash or a quote, is emitted as
					// itself without its backslash.
					tmp[j] = c;
					i += 2;
					j++;
				}
			} else {
				tmp[j] = src.charAt(i);
				i++;
				j++;
			}
		return new String(tmp, 0, j);
	}

	final public static String decode(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		int n = s.indexOf("\\u");

		for (; n > -1; n = s.indexOf("\\u")) {
			sb.append(s.substring(0, n));
			try {
				// A tail shorter than four chars makes substring throw; that case and non-hex text
				// are both caught below.
				sb.append(String.valueOf((char) Integer.parseInt(s.substring(n + 2, n + 6), 16)));
			} catch (Exception e) {
				sb.append(s.substring(n, Math.min(n + 6, s.length())));
			}
			// Cuts s past the consumed sequence so the next indexOf sees only the remainder; a
			// failed sequence is skipped whole and not rescanned.
			s = s.substring(Math.min(n + 6, s.length()));
		}

		sb.append(s);
		return sb.toString();
	}

	public StringEscapes() {
	}
}
