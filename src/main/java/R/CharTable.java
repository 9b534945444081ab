package R;

/**
 * Part 4 of 12 of the syllable table, in Unicode order; CharCodeTable holds part 12 (see HangulSyllables).
 */
public class CharTable
{
	public static final int[][] rows = HangulSyllables.syllableRows(3000, 1000);
}
