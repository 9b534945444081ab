package codec;

import java.util.Base64;

/**
 * Bytes of a Base64 text; line breaks and other characters outside the alphabet are skipped.
 */
public class Base64Decoder {

	public byte[] decode(String text) {
		return Base64.getMimeDecoder().decode(text);
	}
}
