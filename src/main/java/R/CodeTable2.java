package R;

/**
 * Part 10 of 12 of the syllable table, in Unicode order; CharCodeTable holds part 12 (see HangulSyllables).
 */
public class CodeTable2
{
	public static final int[][] rows = HangulSyllables.syllableRows(9000, 1000);
}
