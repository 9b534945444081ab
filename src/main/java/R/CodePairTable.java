package R;

/**
 * Part 3 of 6 of the MS949 code index, sorted by code (see HangulSyllables).
 */
public class CodePairTable
{
	public static final int[][] pairs = HangulSyllables.codeRows(3724, 1862);
}
