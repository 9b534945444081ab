package R;

/**
 * Part 11 of 12 of the syllable table, in Unicode order; CharCodeTable holds part 12 (see HangulSyllables).
 */
public class CodeTable3
{
	public static final int[][] entries = HangulSyllables.syllableRows(10000, 1000);
}
