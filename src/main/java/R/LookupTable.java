package R;

/**
 * Part 6 of 12 of the syllable table, in Unicode order; CharCodeTable holds part 12 (see HangulSyllables).
 */
public class LookupTable
{
	public static final int[][] rows = HangulSyllables.syllableRows(5000, 1000);
}
