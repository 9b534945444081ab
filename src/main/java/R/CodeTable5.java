package R;

/**
 * Part 7 of 12 of the syllable table, in Unicode order; CharCodeTable holds part 12 (see HangulSyllables).
 */
public class CodeTable5
{
	public static final int[][] entries = HangulSyllables.syllableRows(6000, 1000);
}
