package encoder;

import java.io.ByteArrayOutputStream;

/**
 * The input of one QR code: the version asked for (0 or 1: the smallest that holds the data), the
 * error correction level (0 L, 1 M, 2 Q, 3 H) and the data bytes appended so far.
 */
public class GroupKey {
	int version;
	int level;
	final ByteArrayOutputStream data = new ByteArrayOutputStream();

	GroupKey(int version, int level) {
		this.version = version;
		this.level = level;
	}
}
