package stream;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterInputStream;

/**
 * The byte records the viewer exchanges with the form service: a record type byte, then its
 * payload. Numbers are 4-byte big-endian (as BigEndianBytes writes them); a string or a file is a
 * 4-byte length followed by that many bytes (strings in UTF-8).
 */
public class StreamUtil {

	/** Writes a request body: the string's UTF-8 bytes as they are. */
	public static final void writeString(OutputStream out, String s) throws IOException {
		out.write(s.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** The next byte (0 to 255), or -1 at the end of the stream. */
	public static final int read(InputStream in) throws IOException {
		return in.read();
	}

	public static final int readInt(InputStream in) throws IOException {
		byte[] b = readFully(in, 4);
		return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
	}

	/** A length-prefixed UTF-8 string. */
	public static final String readString(InputStream in) throws IOException {
		return new String(readFully(in, readInt(in)), StandardCharsets.UTF_8);
	}

	/** Writes a length-prefixed payload of the stream to the file at path. */
	public static final void saveToFile(InputStream in, String path) throws IOException {
		byte[] data = readFully(in, readInt(in));
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/** Inflates a zlib-compressed file into the file at path. */
	public static final void unpack(File packed, String path) throws IOException {
		InputStream in = new InflaterInputStream(new FileInputStream(packed));
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				in.transferTo(out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	private static byte[] readFully(InputStream in, int length) throws IOException {
		if (length < 0) {
			throw new IOException("negative record length " + length);
		}
		byte[] b = new byte[length];
		int off = 0;
		while (off < length) {
			int n = in.read(b, off, length - off);
			if (n < 0) {
				throw new EOFException("record cut short after " + off + " of " + length + " bytes");
			}
			off += n;
		}
		return b;
	}
}
