package R;

/**
 * Part 5 of 12 of the syllable table, in Unicode order; CharCodeTable holds part 12 (see HangulSyllables).
 */
public class IdTable
{
	public static final int[][] rows = HangulSyllables.syllableRows(4000, 1000);
}
