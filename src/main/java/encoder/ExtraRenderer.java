package encoder;

/**
 * Appends a string to a QR code input, the way ChartDefaults.appendData appends bytes.
 */
public class ExtraRenderer {

	public int encodeString(byte[] data, GroupKey key, int mode, int caseSensitive) {
		return new ChartDefaults().appendData(key, mode, data == null ? 0 : data.length, data);
	}
}
