package R;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * The rows of the Hangul code tables that HangulCodeTable copies together, taken from the JDK's
 * MS949 and Johab character sets instead of being stored: all 11172 syllables, in Unicode order.
 */
final class HangulSyllables
{
	static final int COUNT = 11172;

	private static final Charset MS949 = Charset.forName("MS949");
	private static final Charset JOHAB = Charset.forName("x-Johab");

	/** The MS949 codes of all syllables in ascending order, each with its syllable index. */
	private static final int[][] BY_CODE = new int[COUNT][];

	static {
		for (int i = 0; i < COUNT; i++)
			BY_CODE[i] = new int[] { code(i, MS949), i };
		Arrays.sort(BY_CODE, (a, b) -> Integer.compare(a[0], b[0]));
	}

	private HangulSyllables()
	{
	}

	private static int code(int index, Charset charset)
	{
		byte[] b = String.valueOf((char) (0xAC00 + index)).getBytes(charset);
		return ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
	}

	/**
	 * Rows from..from+count-1 of the syllable table, laid out as CharCodeTable's: MS949 code, Johab
	 * code, Unicode code, the code of column 3 (runs of 28 codes, 99 apart, as in CharCodeTable),
	 * initial, medial and final jamo (0x1160 without a final) and the jamo count.
	 */
	static int[][] syllableRows(int from, int count)
	{
		int[][] rows = new int[count][];
		for (int i = 0; i < count; i++) {
			int index = from + i;
			int tail = index % 28;
			rows[i] = new int[] { code(index, MS949), code(index, JOHAB), 0xAC00 + index,
					72 + 99 * Math.floorDiv(index - 1, 28) + Math.floorMod(index - 1, 28),
					0x1100 + index / 588, 0x1161 + index % 588 / 28, tail == 0 ? 0x1160 : 0x11A7 + tail,
					tail == 0 ? 2 : 3 };
		}
		return rows;
	}

	/**
	 * Entries from..from+count-1 of the MS949 codes in ascending order, each paired with the row of
	 * its syllable in the syllable table.
	 */
	static int[][] codeRows(int from, int count)
	{
		return Arrays.copyOfRange(BY_CODE, from, from + count);
	}
}
