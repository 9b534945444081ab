package R;

/**
 * Part 8 of 12 of the syllable table, in Unicode order; CharCodeTable holds part 12 (see HangulSyllables).
 */
public class CodeTable6
{
	public static final int[][] rows = HangulSyllables.syllableRows(7000, 1000);
}
