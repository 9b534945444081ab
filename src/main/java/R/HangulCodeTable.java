/*
 * Builds two shared lookup tables by concatenating row arrays held in other classes. codeToIndex
 * has two ints per row and syllableTable has eight. HwpTextEncoder searches column 0 of
 * codeToIndex for a code and uses column 1 as a row number into syllableTable. initTables must run
 * before any such lookup, and HwpDocument's constructor calls it.
 */
package R;

public class HangulCodeTable
{
  /**
   * findIndex binary-searches column 0 over all 11172 rows, so the concatenated rows must leave
   * that column ascending.
   */
  public static  int[][] codeToIndex = new int[11172][2];

  public static  int[][] syllableTable = new int[11172][8];

  public static final void initTables()
  {
	  // A zero in the first cell means the table has not been filled yet, so repeat calls leave a
	  // filled table alone.
	  if (codeToIndex[0][0] == 0) {
	      int i = 0;

	      // arraycopy on an int[][] copies row references, so each filled row is the same array
	      // held by the source class. i is the next free row, and the summed source lengths must
	      // not exceed 11172 or arraycopy throws.
	      System.arraycopy(CodeTableC.table, 0, codeToIndex, i, CodeTableC.table.length);
	      i += CodeTableC.table.length;

	      System.arraycopy(CodeTable.codeMappings, 0, codeToIndex, i, CodeTable.codeMappings.length);
	      i += CodeTable.codeMappings.length;

	      System.arraycopy(CodePairTable.pairs, 0, codeToIndex, i, CodePairTable.pairs.length);
	      i += CodePairTable.pairs.length;

	      System.arraycopy(CodeTableF.table, 0, codeToIndex, i, CodeTableF.table.length);
	      i += CodeTableF.table.length;

	      System.arraycopy(CodeMapTable.codePairs, 0, codeToIndex, i, CodeMapTable.codePairs.length);
	      i += CodeMapTable.codePairs.length;

	      System.arraycopy(CodeMapTable2.codePairs, 0, codeToIndex, i, CodeMapTable2.codePairs.length);
	      i += CodeMapTable2.codePairs.length;
	    }

	    if (syllableTable[0][0] == 0)
	    {
	      int i = 0;

	      System.arraycopy(CodeTableA.table, 0, syllableTable, i, CodeTableA.table.length);
	      i += CodeTableA.table.length;

	      System.arraycopy(HangulJamoTable.jamoDecomposition, 0, syllableTable, i, HangulJamoTable.jamoDecomposition.length);
	      i += HangulJamoTable.jamoDecomposition.length;

	      System.arraycopy(CodeTable4.table, 0, syllableTable, i, CodeTable4.table.length);
	      i += CodeTable4.table.length;

	      System.arraycopy(CharTable.rows, 0, syllableTable, i, CharTable.rows.length);
	      i += CharTable.rows.length;

	      System.arraycopy(IdTable.rows, 0, syllableTable, i, IdTable.rows.length);
	      i += IdTable.rows.length;

	      System.arraycopy(LookupTable.rows, 0, syllableTable, i, LookupTable.rows.length);
	      i += LookupTable.rows.length;

	      System.arraycopy(CodeTable5.entries, 0, syllableTable, i, CodeTable5.entries.length);
	      i += CodeTable5.entries.length;

	      System.arraycopy(CodeTable6.rows, 0, syllableTable, i, CodeTable6.rows.length);
	      i += CodeTable6.rows.length;

	      System.arraycopy(CodeRangeTable.rows, 0, syllableTable, i, CodeRangeTable.rows.length);
	      i += CodeRangeTable.rows.length;

	      System.arraycopy(CodeTable2.rows, 0, syllableTable, i, CodeTable2.rows.length);
	      i += CodeTable2.rows.length;

	      System.arraycopy(CodeTable3.entries, 0, syllableTable, i, CodeTable3.entries.length);
	      i += CodeTable3.entries.length;

	      System.arraycopy(CharCodeTable.codeTable, 0, syllableTable, i, CharCodeTable.codeTable.length);
	      i += CharCodeTable.codeTable.length;
	    }
  }
}
