package R;

/**
 * Part 2 of 6 of the MS949 code index, sorted by code (see HangulSyllables).
 */
public class CodeTable
{
	public static final int[][] codeMappings = HangulSyllables.codeRows(1862, 1862);
}
