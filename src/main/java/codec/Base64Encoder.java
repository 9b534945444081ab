package codec;

import java.util.Base64;

/**
 * Base64 text of a byte array (RFC 4648 alphabet, padded, no line breaks).
 */
public class Base64Encoder {

	public String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
