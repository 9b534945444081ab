package R;

/**
 * Part 2 of 12 of the syllable table, in Unicode order; CharCodeTable holds part 12 (see HangulSyllables).
 */
public class HangulJamoTable
{
	public static final int[][] jamoDecomposition = HangulSyllables.syllableRows(1000, 1000);
}
