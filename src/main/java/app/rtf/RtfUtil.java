/*
 * Static helpers that escape text for RTF and format numbers and bytes as hexadecimal.
 */
package app.rtf;

public class RtfUtil {
	public static final String escapeRtf(String str) {
		if ((str == null) || (str.equals(""))) {
			return "";
		}
		int length = str.length();
		String escaped = "";
		for (int i = 0; i < length; ++i) {
			switch (str.charAt(i)) {
			case '\t':
				escaped += "\\tab ";
				break;
			case '\n':
				escaped += "\\par ";
				break;
			case '\r':
				break;
			case '\\':
				escaped += "\\\\";
				break;
			case '{':
			case '}':
				escaped += "\\" + str.charAt(i);
				break;
			case ' ':
				escaped += " ";
				break;
			default:
				escaped += ((str.charAt(i) >= ' ') && (str.charAt(i) <= '~')) ? str.charAt(i) : "\\u" + (int) str.charAt(i) + "?";
				break;
			}
		}
		return escaped;
	}

	/**
	 * The body matches escapeRtf, so the output is the same.
	 */
	public static final String escapeRtfNoTerminator(String str) {
		if ((str == null) || (str.equals(""))) {
			return "";
		}
		int length = str.length();
		String escaped = "";
		for (int i = 0; i < length; ++i) {
			switch (str.charAt(i)) {
			case '\t':
				escaped += "\\tab ";
				break;
			case '\n':
				escaped += "\\par ";
				break;
			case '\r':
				break;
			case '\\':
				escaped += "\\\\";
				break;
			case '{':
			case '}':
				escaped += "\\" + str.charAt(i);
				break;
			case ' ':
				escaped += " ";
				break;
			default:
				escaped += ((str.charAt(i) >= ' ') && (str.charAt(i) <= '~')) ? str.charAt(i) : "\\u" + (int) str.charAt(i) + "?";
				break;
			}
		}
		return escaped;
	}

	/**
	 * Left-pads the hex string to 16 digits: 255 gives fourteen zeros then ff, and a negative
	 * value gives eight zeros before its eight hex digits.
	 */
	public static final String toHex16(int n) {
		String zero = "0000000000000000";
		String str = Integer.toHexString(n);
		return zero.substring(0, 16 - str.length()) + str;
	}

	/**
	 * Writes two lowercase ASCII hex chars per byte, after mapping negative bytes to 0..255. For
	 * example, -1 gives "ff" and 10 gives '0','a'. The output is twice the input length.
	 */
	public static final byte[] toHexBytes(byte[] data, int iByteWidth, int iOffset) {
		int length = data.length;
		byte[] output = new byte[length * 2];
		for (int i = 0; i < length; ++i) {
			String s = Integer.toHexString((data[i] < 0) ? 256 + data[i] : data[i]);
			if (s.length() == 2) {
				output[i * 2] = (byte) s.charAt(0);
				output[i * 2 + 1] = (byte) s.charAt(1);
			} else {
				// 48 is ASCII '0', the leading zero for a single hex digit.
				output[i * 2] = 48;
				output[i * 2 + 1] = (byte) s.charAt(0);
			}
		}
		return output;
	}
}
