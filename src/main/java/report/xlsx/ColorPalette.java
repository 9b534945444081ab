package report.xlsx;

/**
 * Entries are ARGB hex with alpha FF; index 0 is black.
 */
public interface ColorPalette {
	/**
	 * 10가지 기본 색상 목록 - HEX
	 */
	public static final String[] COLORS = {
		"FF000000",
		"FFC00000",
		"FFFF0000",
		"FFFFC000",
		"FFFFFF00",
		"FF00B050",
		"FF0070C0",
		"FF00B0F0",
		"FF7030A0",
		"FF002060"
	};

}
