package R;

/**
 * Part 9 of 12 of the syllable table, in Unicode order; CharCodeTable holds part 12 (see HangulSyllables).
 */
public class CodeRangeTable
{
	public static final int[][] rows = HangulSyllables.syllableRows(8000, 1000);
}
