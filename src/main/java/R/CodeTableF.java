package R;

/**
 * Part 4 of 6 of the MS949 code index, sorted by code (see HangulSyllables).
 */
public class CodeTableF
{
	public static final int[][] table = HangulSyllables.codeRows(5586, 1862);
}
