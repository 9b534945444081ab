package R;

/**
 * Part 1 of 6 of the MS949 code index, sorted by code (see HangulSyllables).
 */
public class CodeTableC
{
	public static final int[][] table = HangulSyllables.codeRows(0, 1862);
}
