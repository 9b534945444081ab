package R;

/**
 * Part 3 of 12 of the syllable table, in Unicode order; CharCodeTable holds part 12 (see HangulSyllables).
 */
public class CodeTable4
{
	public static final int[][] table = HangulSyllables.syllableRows(2000, 1000);
}
