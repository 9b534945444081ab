package R;

/**
 * Part 5 of 6 of the MS949 code index, sorted by code (see HangulSyllables).
 */
public class CodeMapTable
{
	public static final int[][] codePairs = HangulSyllables.codeRows(7448, 1862);
}
