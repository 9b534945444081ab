/*
 * Static string helpers: null and blank defaults, charset conversion including a hangul code
 * remapping, XML escaping, padding and numeric checks. The encoding methods deflate text at best
 * compression and then wrap the bytes as lowercase hex of Base64 text, as Base64 text, or through
 * UnicodeFormatter. decodeAndInflate and unicodeDecodeAndInflate unwind the hex and
 * UnicodeFormatter forms, and inflateToString is the last step of each. Most encode and decode
 * methods catch every exception, print the stack trace and return an empty string, so a failure
 * looks like empty input. No state is shared, and the private constructor stops instantiation.
 */
package com.quadebex.common.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class StrUtil {

	private StrUtil() {
	}
	
	/**
	 * True for null or for text that is empty after trimming, so "  " counts as null.
	 */
	public static final boolean isNull(String s) {
		return s == null || s.trim().equals("");
	}

	public static final String nullToStr(String rawStr, String nullValue) {
		return rawStr == null ? nullValue : rawStr;
	}
	
	public static final String nvl(Object obj, String nullValue) {
		return obj == null ? nullValue : obj.toString();
	}
	
	/**
	 * A null or empty string, an empty charset (none, as a dburl's data has) or same-named charsets
	 * short-circuit before the US7ASCII alias is applied, so "US7ASCII" to "8859_1" still goes
	 * through the byte path.
	 */
	public static final String convertCharSet(String s, String srcCharSet, String destCharSet) throws UnsupportedEncodingException {
		if(s == null) {
			return null;
		}else if(s.equals("")) {
			return "";
		}else if(srcCharSet.equals("") || destCharSet.equals("") || srcCharSet.equalsIgnoreCase(destCharSet)){
			return s;
		}
		
		String decodeStr = null;
		if(srcCharSet.equalsIgnoreCase("US7ASCII"))
			srcCharSet = "8859_1";
		
		if(destCharSet.equalsIgnoreCase("US7ASCII"))
			destCharSet = "8859_1";
		
		// UNICODE-P on either side selects the hangul remapping, and a UNIUTF-8 side leaves the
		// text as it is.
		if(destCharSet.equalsIgnoreCase("UNICODE-P")) {
			decodeStr = toKscCodes(s, srcCharSet);
		}else if(srcCharSet.equalsIgnoreCase("UNICODE-P")) {
			decodeStr = fromKscCodes(s, destCharSet);
		}else if(destCharSet.equalsIgnoreCase("UNIUTF-8") || srcCharSet.equalsIgnoreCase("UNIUTF-8")){
			decodeStr = s;
		}else {
			// Otherwise the text is encoded with srcCharSet and those bytes are read as
			// destCharSet; an unknown name throws UnsupportedEncodingException.
			decodeStr = new String(new String(s.getBytes(srcCharSet), destCharSet));
		}
		return decodeStr;
	}

	// Maps Unicode 2.0 hangul syllables into the Unicode 1.2 hangul block via their two-byte codes.
	public static final String toKscCodes(String s, String srcCharSet) {
		if(s == null) {
			return "";
		}else if(srcCharSet == null || srcCharSet.equals("")) {
			srcCharSet = "KSC5601";
		}
		int len = s.length();
		char chars[] = new char[len];
		for (int j = 0; j < len; j++) {
			char c = s.charAt(j);
			// Only U+AC00..U+D7A3 is remapped; every other character is copied as is.
			if ((c >= 0xac00) && (0xd7a3 >= c)) {
				try {
					String sc = String.valueOf(c);
					byte ksc5601[] = sc.getBytes(srcCharSet);
					// A syllable the charset does not encode in exactly two bytes becomes U+FFFD,
					// and a warning is printed.
					if (ksc5601.length != 2) {
						chars[j] = (char) 0xfffd;
						System.err.println("Warning: Some of Unicode 2.0 hangul character was ignored.");
					} else {
						// Code = 13312 + (first-176)*94 + (second-161), so bytes 176,161 give
						// 13312 and bytes 177,162 give 13312+94+1 = 13407.
						chars[j] = (char) (13312 + ((ksc5601[0] & 0xff) - 176) * 94
								+ (ksc5601[1] & 0xff) - 161);
					}

				} catch (UnsupportedEncodingException e) {
					// Any unsupported charset name, not only KSC5601, ends in this InternalError.
					throw new InternalError(
							"Fatal Error: KSC5601 encoding is not supported.");
				}
			} else {
				chars[j] = c;
			}
		}
		return new String(chars);
	}

	// Maps characters of the Unicode 1.2 hangul block back through their two-byte codes.
	public static final String fromKscCodes(String s, String destCharSet) {
		if(s == null) {
			return "";
		}else if(destCharSet == null || destCharSet.equals("")) {
			destCharSet = "KSC5601";
		}
		int len = s.length();
		char chars[] = new char[len];
		// The two-byte buffer is reused for every character; each decode reads only its first
		// char.
		byte ksc5601[] = new byte[2];

		for (int j = 0; j < len; j++) {
			char c = s.charAt(j);
			// Characters 13312..19967 are treated as remapped codes; those from 15662 on (2350 =
			// 25*94 codes past 13312) are not converted and become U+FFFD.
			if ((c >= 13312) && (c <= 19967)) {
				if (c >= 15662) {
					chars[j] = (char) 0xfffd;
					System.err.println("Warning: Some of Unicode 1.2 hangul character was ignored.");
				} else {
					try {
						// Inverse of toKscCodes: 13407 gives 95/94+176 = 177 and 95%94+161 = 162.
						ksc5601[0] = (byte) ((c - 13312) / 94 + 176);
						ksc5601[1] = (byte) ((c - 13312) % 94 + 161);
						chars[j] = new String(ksc5601, destCharSet).charAt(0);
					} catch (UnsupportedEncodingException e) {
						throw new InternalError("Fatal Error: KSC5601 encoding is not supported.");
					}
				}
			} else {
				chars[j] = c;
			}
		}
		return new String(chars);
	}
	
	public static final String inflateToString(byte[] base) throws IOException {
		// base must not be null; an empty array returns "" without inflating.
		if(base.length == 0) {
			return "";
		}
		StringBuffer decodeStr = new StringBuffer();
		ByteArrayInputStream bais = new ByteArrayInputStream(base);
		Inflater inflater = new Inflater();
		// The reader decodes the inflated bytes with the platform default charset, the same one
		// deflateToBytes encodes with.
		BufferedReader in = new BufferedReader(new InputStreamReader(new InflaterInputStream(bais, inflater)));
		
		int readSize = 0;
		int size = 8192;
		char[] chars;
		try {
			// Reads in chunks of up to 8192 chars, allocating a fresh buffer on each pass.
			while((readSize = in.read(chars = new char[size], 0, size)) != -1) {
				decodeStr.append(new String(chars, 0, readSize));
			}
		} finally {
			// Closing the reader closes the streams, but an Inflater passed in by the caller is
			// not ended by that, so end() frees its native memory.
			in.close();
			inflater.end();
		}
		
		return decodeStr.toString();
	}
	
	public static final byte[] deflateToBytes(String decodeStr) throws IOException {
		// Empty text gives an empty array rather than a deflate stream, and inflateToString maps
		// that back to "".
		if(decodeStr.equals("")) {
			return new byte[0];
		}
		// Uses the platform default charset.
		byte[] decode = decodeStr.getBytes();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		BufferedOutputStream out = new BufferedOutputStream( new DeflaterOutputStream(baos, deflater));
		out.write(decode, 0, decode.length);
		// Closing finishes the deflate stream and writes its last block into baos, so toByteArray
		// must come after it; the supplied Deflater still needs end().
		out.close();
		deflater.end();
		baos.close();
		return baos.toByteArray();
	}
	
	/**
	 * Same steps as deflateToBytes for bytes already encoded, such as those from toCharsetBytes.
	 */
	public static final byte[] deflateBytes(byte[] decode) throws IOException {
		if(decode.equals("")) {
			return new byte[0];
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		BufferedOutputStream out = new BufferedOutputStream( new DeflaterOutputStream(baos, deflater));
		out.write(decode, 0, decode.length);
		out.close();
		deflater.end();
		baos.close();
		return baos.toByteArray();
	}
	
	public static final String encrypt64(String decode) {
		if(decode.equals("")) {
			return "";
		}
		String encrypt = "";
		try {
			byte[] deflate = deflateToBytes(decode);
			// The Base64 text of the deflated bytes is turned back into default-charset bytes and
			// written as two lowercase hex digits per byte; decodeAndInflate reverses these steps.
			encrypt = toHex((new codec.Base64Encoder()).encode(deflate).getBytes());
		}catch(Exception e) {
			e.printStackTrace();
		}
		return encrypt;
	}
	
	public static final String encrypt64(String decode, String srcCharSet) {
		if(decode.equals("")) {
			return "";
		}else if(srcCharSet == null || srcCharSet.equals("")) {
			return encrypt64(decode);
		}
		String encrypt = "";
		try {
			byte[] deflate = deflateBytes(toCharsetBytes(decode, srcCharSet));
			encrypt = toHex((new codec.Base64Encoder()).encode(deflate).getBytes());
		}catch(Exception e) {
			e.printStackTrace();
		}
		return encrypt;
	}
	
	public static final String decodeAndInflate(String base64Hex) {
		String decodeStr = "";
		try {
			if(base64Hex.equals("")) {
				return decodeStr;
			}
			// Hex pairs become bytes and each byte becomes one char, giving back the Base64 text.
			// Odd length throws IllegalArgumentException and a non-hex pair throws
			// NumberFormatException, and both end in "".
			base64Hex = bytesToString(fromHex(base64Hex));
			
			try {
				codec.Base64Decoder base64Decode = new codec.Base64Decoder();
				decodeStr = inflateToString(base64Decode.decode(base64Hex));

			} catch (Exception e) {
				e.printStackTrace();
				decodeStr = "";
			}
		}catch(Exception e) {
			e.printStackTrace();
			decodeStr = "";
		}
		return decodeStr;
	}
	
    /**
     * Each byte becomes two lowercase hex digits, high nibble first: -1 gives "ff" and 10 gives
     * "0a". Null gives null.
     */
    private static String toHex(byte[] arr) {
        if (arr == null)
            return null;
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < arr.length; i++) {
            buf.append(Integer.toString((arr[i] & 0xF0) >> 4,16)).append(Integer.toString((arr[i] & 0x0F),16));
        }
        return buf.toString();
    }
    
    /**
     * Reads two hex digits per byte; "ff" parses as 255 and narrows to byte -1.
     */
    private static byte[] fromHex(String s) {
        if (s == null)
            return null;
        int length = s.length();
        if ((length % 2) == 1)
            throw new IllegalArgumentException("For input string: \"" + s + "\"");
        byte []result = new byte[length/2];
        byte value;
        for (int i = 0; i < (length/2); i++) {
            value = (byte) (Short.parseShort(s.substring(i*2,(i*2)+2),16));
            result[i] = value;
        }
        return result ;
    }

    /**
     * Each signed byte is cast straight to char, so only bytes 0..127 keep their value; -128
     * becomes char 0xFF80.
     */
    private static String bytesToString(byte[] arr) {
    	String returnStr = "";
        for (int i = 0; i < arr.length; i++) {
        	returnStr += (char)arr[i];
        }
        return returnStr;
    }
    
    public static final String encryptScript(String decodeStr) {
		if(decodeStr.equals("")) {
			return "";
		}
		String encrypt = "";
		try {
			byte[] deflate = deflateToBytes(decodeStr);
			// The deflated bytes go through UnicodeFormatter with true as the second argument,
			// then each single backslash in its output becomes two.
			encrypt = UnicodeFormatter.encode(deflate, true);
			encrypt = StringUtil.replace(encrypt, "\\", "\\\\");
		}catch(Exception e) {
			e.printStackTrace();
		}
		return encrypt;
    }
    
    public static final String encryptScript(String decodeStr, String srcCharSet) {
		if(decodeStr.equals("")) {
			return "";
		}else if(srcCharSet == null || srcCharSet.equals("")) {
			// Without a charset, the default-charset overload is used.
			return encryptScript(decodeStr);
		}
		String encrypt = "";
		try {
			byte[] deflate = deflateBytes(toCharsetBytes(decodeStr, srcCharSet));
			encrypt = UnicodeFormatter.encode(deflate, true);
			encrypt = StringUtil.replace(encrypt, "\\", "\\\\");
		}catch(Exception e) {
			e.printStackTrace();
		}
		return encrypt;
    }
    
    public static final String encrypt(String decodeStr) {
		return encrypt(decodeStr, false);
    }
    
    public static final String encrypt(String decodeStr, boolean addSeperateLine) {
		if(decodeStr.equals("")) {
			return "";
		}
		String encrypt = "";
		try {
			byte[] deflate = deflateToBytes(decodeStr);
			encrypt = UnicodeFormatter.encode(deflate, addSeperateLine);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return encrypt;
    }

    public static final String encrypt2(String decodeStr) {
		if(decodeStr.equals("")) {
			return "";
		}
		String encrypt = "";
		try {
			byte[] deflate = deflateToBytes(decodeStr);
			// Plain Base64 text of the deflated bytes; any failure is swallowed without output and
			// gives "".
			encrypt = (new codec.Base64Encoder()).encode(deflate);
		}catch(Exception e) {
		}
		return encrypt;
    }    

    public static final String unicodeDecodeAndInflate(String encryptStr) {
		if(encryptStr.equals("")) {
			return "";
		}
		String decodeStr = "";
		try {
			// UnicodeFormatter's decoded text is mapped back to bytes with ISO-8859-1, one byte
			// per char for chars up to 0xFF, and those bytes are then inflated.
			decodeStr = inflateToString(UnicodeFormatter.decode(encryptStr).getBytes("ISO-8859-1"));
		}catch(Exception e) {
			e.printStackTrace();
		}
		return decodeStr;
    }    

    public static final String inflateQuietly(byte[] b) {
		if(b.equals("")) {
			return "";
		}
		String decodeStr = "";
		try {
			// Turns any inflate failure into "" after printing it.
			decodeStr = inflateToString(b);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return decodeStr;
    }

	public static final String toString(String value) {
		return toString(value, "");
	}

	/**
	 * Only null or "" gives nullValue; whitespace-only text is returned unchanged, unlike
	 * toTrimString.
	 */
	public static final String toString(String value, String nullValue) {
		if(value != null && !value.equals("")) {
			return value;
		}
		return nullValue;
	}

	public static final String toTrimString(String value) {
		return toTrimString(value, "");
	}

	/**
	 * Returns value trimmed; null or blank gives nullValue trimmed, so nullValue must not be null.
	 */
	public static final String toTrimString(String value, String nullValue) {
		if(value != null && !value.trim().equals("")) {
			return value.trim();
		}
		return nullValue.trim();
	}

	public static final String base64Encript(String s) {
		codec.Base64Encoder encoder = null;
		String encoded = null;
		try {
			encoder = new codec.Base64Encoder();
			// Encodes with the platform default charset; on any failure the result is null rather
			// than "".
			encoded = encoder.encode(s.getBytes());
		} catch (Exception e) {
		}
		return encoded;
	}

	public static final String base64Decript(String s) {
		codec.Base64Decoder decoder = null;
		String decoded = null;
		try {
			decoder = new codec.Base64Decoder();
			// Decoded bytes are read with the platform default charset; on any failure the result
			// is null.
			decoded = new String(decoder.decode(s));
		} catch (Exception e) {
		}
		return decoded;
	}
	
	public static final String sanitizeXml(String s) {
		// Null and "" both give "".
		if(s == null || s.equals("")) {
			return "";
		}
		// Control characters 0x01..0x1F other than tab, line feed and carriage return become
		// spaces. Then & is escaped first, so the & of later entities is not escaped again:
		// "a<b&c" gives "a&lt;b&amp;c".
		return s.replace((char)0x01, ' ')
		.replace((char)0x02, ' ')
		.replace((char)0x03, ' ')
		.replace((char)0x04, ' ')
		.replace((char)0x05, ' ')
		.replace((char)0x06, ' ')
		.replace((char)0x07, ' ')
		.replace((char)0x08, ' ')
		.replace((char)0x0B, ' ')
		.replace((char)0x0C, ' ')
		.replace((char)0x0E, ' ')
		.replace((char)0x0F, ' ')
		.replace((char)0x10, ' ')
		.replace((char)0x11, ' ')
		.replace((char)0x12, ' ')
		.replace((char)0x13, ' ')
		.replace((char)0x14, ' ')
		.replace((char)0x15, ' ')
		.replace((char)0x16, ' ')
		.replace((char)0x17, ' ')
		.replace((char)0x18, ' ')
		.replace((char)0x19, ' ')
		.replace((char)0x1A, ' ')
		.replace((char)0x1B, ' ')
		.replace((char)0x1C, ' ')
		.replace((char)0x1D, ' ')
		.replace((char)0x1E, ' ')
		.replace((char)0x1F, ' ')
		.replaceAll("&", "&amp;")
		.replaceAll("<", "&lt;")
		.replaceAll(">", "&gt;")
		.replaceAll("\"", "&quot;")
		;
	}

	public static final String rpad(String s, int width) {
		String str = "";
		if (s == null) {
			s = "";
		}

		int strLen = s.length();
		// Pads only and never truncates; a negative or smaller width returns s unchanged, and null
		// becomes spaces.
		if (strLen < width) {
			StringBuffer sb = new StringBuffer();
			sb.append(s);
			// Example: rpad("ab", 4) appends two spaces, giving "ab  ".
			for (int i = 0; i < width - strLen; i++) {
				sb.append(" ");
			}
			str = sb.toString();
		} else {
			str = s;
		}

		return str;
	}
	
	/**
	 * Encodes in srcCharSet, decodes those bytes back and encodes again, so the result is the text
	 * as that charset reads it; an unknown name throws UnsupportedEncodingException.
	 */
	public static final byte[] toCharsetBytes(String value, String srcCharSet) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(value.getBytes(srcCharSet));
		value = baos.toString(srcCharSet);
		return value.getBytes(srcCharSet);
	}
	
	public static final boolean isNumeric(String inputData) {
		if(inputData == null || inputData.length() == 0)
			return false;
		
		// Removes U+25B3, commas, dots, newlines, spaces and percent signs, so "1,234.5%" becomes
		// "12345" and passes, while a sign as in "-5" fails.
		String stripped = inputData.replace('\u25B3', ' ').replaceAll(",", "").replaceAll("\\.", "").replaceAll("\n", "").replaceAll(" ", "").replaceAll("\\%", "").replaceAll("\u25B3", "");
		int len = stripped.length();

	    boolean isMath = true;
		
	    // Text made only of removed characters, such as ",", strips to "" and still returns true;
	    // Character.isDigit also accepts non-ASCII digits.
	    for(int idx = 0; idx < len; idx++) {
	        if(!Character.isDigit(stripped.codePointAt(idx))) {
	            return false;
	        }
	    }
	    
	    return isMath;
	}
}
