package R;

/**
 * Part 1 of 12 of the syllable table, in Unicode order; CharCodeTable holds part 12 (see HangulSyllables).
 */
public class CodeTableA
{
	public static final int[][] table = HangulSyllables.syllableRows(0, 1000);
}
