package R;

/**
 * Part 6 of 6 of the MS949 code index, sorted by code (see HangulSyllables).
 */
public class CodeMapTable2
{
	public static final int[][] codePairs = HangulSyllables.codeRows(9310, 1862);
}
