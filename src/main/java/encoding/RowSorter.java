package encoding;

/**
 * Sorts a table of string rows in place on one or more columns. Each row carries a tie-break rank
 * in idx that moves with it, so rows with equal keys keep the order they had before the current
 * pass.
 */
public class RowSorter{
	public String orderBy = "";
	public String[][] rows = null;
	public boolean descending = false;

	/**
	 * idx runs parallel to rows and is replaced for every sort field. forward and reversed are
	 * built once and cloned for each pass.
	 */
	public int[] idx = null;
	public int[] forward = null;
	public int[] reversed = null;
	private boolean numericCol = true;
	
	public RowSorter(String orderBy, String[][] rows, boolean descending){
		this.orderBy = orderBy;
		this.rows = rows;
		this.descending = descending;
		initIndexes(rows.length);
	}
	
	/**
	 * Sorts the rows by the columns of the order-by spec, applying the
	 * last sort field first
	 * @return the sorted rows
	 */
	public final String[][] getDatum(){
		// Fields are applied last to first. Each pass breaks ties by the row order the previous
		// pass left, so the first field ends up primary and later fields only break its ties.
		int n = 0;
		String[][] sortFields = parseSpec(orderBy);

		n = sortFields.length;

		int cutoff = 0;

		// With descending set, row 0 is left out of both sorts and stays first.
		if(descending)
			cutoff = 1;				

		for(int x = n-1;x >= 0;x--){
 		    
			// copy original order to all columns
			idx = copyIndex(sortFields[x][1]);
			numericCol = allNumeric(cutoff, rows.length-1, Integer.parseInt(sortFields[x][0]));
			// quickSort leaves ranges of five rows or fewer unsorted. insertionSort must run after
			// it over the same range to finish them.
			quickSort(cutoff, rows.length-1, Integer.parseInt(sortFields[x][0]), sortFields[x][1]);
			insertionSort(cutoff, rows.length-1, Integer.parseInt(sortFields[x][0]), sortFields[x][1]);

		}

		return rows;

	}

	/**
	 * Returns a copy of the tie-break index for the given sort direction
	 * @param sortDirection "1" for descending
	 * @return
	 */
	public final int[] copyIndex(String sortDirection){
		// Only "1" takes the descending ranks. For 3 rows, forward is {1,2,3} and reversed is
		// {3,2,1}. Descending comparisons put the larger rank first, so reversed ranks keep the
		// current order among equal keys, as forward ranks do for ascending.
		int[] copy = null;
		if(sortDirection.equals("1"))
			copy = reversed.clone();
		else
			copy = forward.clone();
		return copy;
	}
	
	/**
	 * Ranks are 1-based and distinct, so no two rows compare equal once the rank is counted.
	 */
	public final void initIndexes(int rowCount){
		reversed = new int[rowCount];
		forward = new int[rowCount];
		for(int i=0;i<rowCount;i++){
            reversed[i] = rowCount - i;
            forward[i] = i + 1;
        }
	}

	/**
	 * extract sort fields into a double matrix, where the first 
	 * element of the array is the column index (taken from colN) and
	 * the second is the direction flag ("1" for DESC, else "0")
	 * @param spec
	 * @return
	 */
	private final String[][] parseSpec(String spec){
		// Each comma-separated item is "colN", optionally followed by a direction. Example: "col2
		// DESC, col0" gives {{"2","1"},{"0","0"}}. N is used as a zero-based index into each row.
		int tokenCount = 0;
		DelimitedTokenizer tokenizer = new DelimitedTokenizer(spec, ",");
		String [][]fields = new String[tokenizer.countTokens()][2];

		String sortDescriptor = "";
		String token = "";
		String direction = "";

		while(tokenizer.hasMore()){
			token = tokenizer.nextToken().trim();
			direction = directionOf(token);
			
			// strip off asc/desc flags
			if(token.indexOf(" ") > 0)
				token = token.substring(0, token.indexOf(" ")).trim();

			// Drops the first three characters of the item, whatever they are, leaving the column
			// number.
			token = token.substring(3).trim();
			
			fields[tokenCount][0] = token;
			fields[tokenCount][1] = direction;
			tokenCount++;			
		}
		return fields;
	}
	
	/**
	 * Returns "1" if the sort field is marked DESC, else "0"
	 * @param item
	 * @return
	 */
	private final String directionOf(String item){
		// Only "DESC" after the first space, in any case, gives "1". "ASC", a missing direction or
		// any other word gives "0".
		String direction = "";
		if(item.indexOf(" ") > 0){
			direction = item.substring(item.indexOf(" "), item.length()).trim();
		}
		String retval = "0";
		if(direction.toUpperCase().equals("DESC")){
			retval = "1";			
		}
		return retval;
	}
	
	/**
	 * Median-of-three quicksort of rows[lower..upper] on column col;
	 * short ranges are left to insertionSort
	 * @param lower
	 * @param upper
	 * @param col
	 * @param direction
	 */
	private void quickSort(int lower, int upper, int col, String direction){
		// Comparisons read the cells as numbers when every non-blank cell of the column parses, and
		// use String.compareTo otherwise, so a column is ordered the same way in every range.
		String pivot;
		int pivotIdx;

        // Ranges of five rows or fewer return at once.
        if ( upper - lower > 4 ){

			int left = (upper + lower) / 2;
			int right = 0;

			// pick median node
            if(direction.equals("1")){   // numeric descending 
	            try{
		            if(!numericCol)
		                throw new NumberFormatException();
		            // Orders the lower, middle and upper rows so that lower and upper bound the
		            // pivot. They then stop the inner scans without index checks.
		            if ((num(rows[lower][col]) < num(rows[left][col])) 
                            || ((num(rows[lower][col]) == num(rows[left][col])) && (idx[lower] < idx[left])))
		                swap(lower, left);
		            if ((num(rows[lower][col]) < num(rows[upper][col])) 
                            || ((num(rows[lower][col]) == num(rows[upper][col])) && (idx[lower] < idx[upper])))
		                swap(lower, upper);
		            if ((num(rows[left][col]) < num(rows[upper][col])) 
                            || ((num(rows[left][col]) == num(rows[upper][col])) && (idx[left] < idx[upper])))
		                swap(left, upper);
		            // The pivot is parked at upper - 1, so partitioning only covers
		            // lower+1..upper-2.
		            right = upper - 1;
		            swap(left, right);
		            left = lower;
		            pivot = rows[right][col];
		            pivotIdx = idx[right];

		            while (true){
			            // Equal values are split by rank, so the scans behave as if all keys were
			            // distinct.
			            while (num(rows[++left][col]) > num(pivot) 
                                || ((num(rows[left][col]) == num(pivot)) && (idx[left] > pivotIdx)));
                        while (num(rows[--right][col]) < num(pivot) 
                                || ((num(rows[right][col]) == num(pivot)) && (idx[right] < pivotIdx)));
			            if (right < left)
				            break;
			            else
				            swap(left, right);
                    }
                } catch (Exception e){   // lexographic descending
                    // String order compares characters, so "10" sorts before "9" here, unlike in
                    // the numeric branch.
                    if (rows[lower][col].compareTo(rows[left][col]) < 0 
                            || ((rows[lower][col].compareTo(rows[left][col]) == 0) && (idx[lower] < idx[left])))
		                swap(lower, left);
		            if (rows[lower][col].compareTo(rows[upper][col]) < 0 
                            || ((rows[lower][col].compareTo(rows[upper][col]) == 0) && (idx[lower] < idx[upper])))
				        swap(lower, upper);
		            if (rows[left][col].compareTo(rows[upper][col]) < 0 
                            || ((rows[left][col].compareTo(rows[upper][col]) == 0) && (idx[left] < idx[upper])))
		                swap(left, upper);
                    right = upper - 1;
                    swap(left, right);
                    left = lower;
                    pivot = rows[right][col];
                    pivotIdx = idx[right];

                    while (true){
                        while (rows[++left][col].compareTo(pivot) > 0
                                || ((rows[left][col].compareTo(pivot) == 0) && (idx[left] > pivotIdx)));
                        while (rows[--right][col].compareTo(pivot) < 0
                                || ((rows[right][col].compareTo(pivot) == 0) && (idx[right] < pivotIdx)));
                        if (right < left)
                            break;
                        else
                            swap(left, right);
                    }
                }
            } else {
	            try{            // numeric ascending
		            if(!numericCol)
		                throw new NumberFormatException();
		            if ((num(rows[lower][col]) > num(rows[left][col])) 
                            || ((num(rows[lower][col]) == num(rows[left][col])) && (idx[lower] > idx[left])))
		                swap(lower, left);
		            if ((num(rows[lower][col]) > num(rows[upper][col])) 
                            || ((num(rows[lower][col]) == num(rows[upper][col])) && (idx[lower] > idx[upper])))
		                swap(lower, upper);
		            if ((num(rows[left][col]) > num(rows[upper][col])) 
                            || ((num(rows[left][col]) == num(rows[upper][col])) && (idx[left] > idx[upper])))
		                swap(left, upper);
		            right = upper - 1;
		            swap(left, right);
		            left = lower;
		            pivot = rows[right][col];
		            pivotIdx = idx[right];

		            while (true){
                        while (num(rows[++left][col]) < num(pivot) 
                                || ((num(rows[left][col]) == num(pivot)) && (idx[left] < pivotIdx)));
                        while (num(rows[--right][col]) > num(pivot)
                                || ((num(rows[right][col]) == num(pivot)) && (idx[right] > pivotIdx)));
			            if (right < left)
				            break;
			            else
				            swap(left, right);
                    }
                } catch (Exception e){  // lexographic ascending
                    if (rows[lower][col].compareTo(rows[left][col]) > 0
                            || ((rows[lower][col].compareTo(rows[left][col]) == 0) && (idx[lower] > idx[left])))
                        swap(lower, left);
                    if (rows[lower][col].compareTo(rows[upper][col]) > 0
                            || ((rows[lower][col].compareTo(rows[upper][col]) == 0) && (idx[lower] > idx[upper])))
                        swap(lower, upper);
                    if (rows[left][col].compareTo(rows[upper][col]) > 0 
                            || ((rows[left][col].compareTo(rows[upper][col]) == 0) && (idx[left] > idx[upper])))
                        swap(left, upper);
                    right = upper - 1;
                    swap(left, right);
                    left = lower;
                    pivot = rows[right][col];
                    pivotIdx = idx[right];

                    while (true){
                        while (rows[++left][col].compareTo(pivot) < 0
                                || ((rows[left][col].compareTo(pivot) == 0) && (idx[left] < pivotIdx)));
                        while (rows[--right][col].compareTo(pivot) > 0
                                || ((rows[right][col].compareTo(pivot) == 0) && (idx[right] > pivotIdx)));
                        if (right < left)
                            break;
                        else
                            swap(left, right);
                    }
                }
            }
			// Moves the pivot from upper - 1 into its final slot at left. The two sides are then
			// sorted separately.
			swap(left, upper - 1);
			quickSort(lower, right, col, direction);
            quickSort(left + 1, upper, col, direction);
		}
	}

	/**
	 * Swaps two rows together with their tie-break indexes
	 * @param i
	 * @param j
	 */
	private void swap(int i, int j){
		String[] tempRecord;
		int tempIdx;

		tempRecord = rows[i];
		rows[i] = rows[j];
		rows[j] = tempRecord;
		tempIdx = idx[i];
		idx[i] = idx[j];
		idx[j] = tempIdx;
	}

	/**
	 * Returns true if every cell of column col in rows[lower..upper] reads as a number
	 */
	private boolean allNumeric(int lower, int upper, int col){
		try{
			for(int i = lower; i <= upper; i++)
				num(rows[i][col]);
			return true;
		} catch (Exception e){
			return false;
		}
	}

	/**
	 * Reads a cell as a number; a blank cell reads as the lowest number, as it is the lowest string
	 */
	private static double num(String cell){
		return cell.trim().length() == 0 ? Double.NEGATIVE_INFINITY : Double.parseDouble(cell);
	}
	
	/**
	 * Insertion sort of rows[lower..upper] on column col
	 * @param lower
	 * @param upper
	 * @param col
	 * @param direction
	 */
	private void insertionSort(int lower, int upper, int col, String direction){
		// Uses the same rules as quickSort: numeric comparison with a fallback to string order,
		// and ties split by rank.
		String temp;
		String[] tempRecord;
		int tempIdx;
		int j;

		for (int p = lower + 1; p <= upper; p++){

			temp = rows[p][col];
			tempIdx = idx[p];
			tempRecord = rows[p];
            // original idx
            int tempOrig = idx[p];
			j = p;

			// including original idx for columns w that have dupes
            if(direction.equals("1")){
	            try{    // numeric descending
		            // The mode is chosen before any shift, so the string loop starts from the
		            // same hole.
		            if(!numericCol)
		                throw new NumberFormatException();
		            while (j > lower && ((num(rows[j - 1][col]) < num(temp)) 
                            || ((num(rows[j - 1][col]) == num(temp)) && (idx[j - 1] < tempOrig)))) {
			            rows[j] = rows[j - 1];
			            idx[j] = idx[j - 1];
			            j--;			
                    }
                }
                catch (Exception e)
                {   // lexographic  descending
                    while (j > lower && ((rows[j - 1][col].compareTo(temp) < 0)
                            || ((rows[j - 1][col].compareTo(temp) == 0) && (idx[j - 1] < tempOrig)))) {
                        rows[j] = rows[j - 1];
                        idx[j] = idx[j - 1];
                        j--;
                    }
                }
            }
            else
            {
	            try{    // numeric ascending
		            if(!numericCol)
		                throw new NumberFormatException();
		            while (j > lower && ((num(rows[j - 1][col]) > num(temp))
                            || ((num(rows[j - 1][col]) == num(temp)) && (idx[j - 1] > tempOrig)))) {
			            rows[j] = rows[j - 1];
			            idx[j] = idx[j - 1];
			            j--;
                    }
                }
                catch (Exception e)
                {   // lexographic ascending
                    while (j > lower && ((rows[j - 1][col].compareTo(temp) > 0)
                            || ((rows[j - 1][col].compareTo(temp) == 0) && (idx[j - 1] > tempOrig)))) {
                        rows[j] = rows[j - 1];
                        idx[j] = idx[j - 1];
                        j--;
                    }
                }
            }

			// The saved row and its rank fill the hole left by the shifts.
			rows[j] = tempRecord;
			idx[j] = tempIdx;
		}
	}		
	
}
