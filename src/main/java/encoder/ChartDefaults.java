package encoder;

/**
 * Builds the input of a QR code (see GroupKey): its version, level and data.
 */
public class ChartDefaults {

	/** Returns null for a version outside 0..40 or a level outside 0..3. */
	public GroupKey createSpec(int version, int level) {
		if (version < 0 || version > 40 || level < 0 || level > 3) return null;
		return new GroupKey(version, level);
	}

	/** Appends the first length bytes of data; mode 2 is 8-bit data. Returns 0, or -1 on bad input. */
	public int appendData(GroupKey key, int mode, int length, byte[] data) {
		if (key == null || data == null || length < 0 || length > data.length) return -1;
		key.data.write(data, 0, length);
		return 0;
	}

	/** Returns the version now asked for. */
	public int applyVersion(GroupKey key, int version) {
		if (version >= 0 && version <= 40) key.version = version;
		return key.version;
	}

	/** Returns the level now asked for. */
	public int applyErrorCorrectLevel(GroupKey key, int level) {
		if (level >= 0 && level <= 3) key.level = level;
		return key.level;
	}
}
