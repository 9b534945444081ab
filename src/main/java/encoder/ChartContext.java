package encoder;

/**
 * An encoded QR code: its version, its width in modules and its modules row by row, one char each,
 * with bit 0 set for a dark module.
 */
public class ChartContext {
	private final int version;
	private final int width;
	private final char[] data;

	ChartContext(int version, int width, char[] data) {
		this.version = version;
		this.width = width;
		this.data = data;
	}

	public int getVersion() { return version; }
	public int getWidth() { return width; }
	public char[] getData() { return data; }
}
