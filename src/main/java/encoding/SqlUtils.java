package encoding;

public class SqlUtils{
	private static final String [] CLAUSES = {" WHERE ", " ORDER BY "};

	/**
	 * Returns the text of the WHERE and ORDER BY clauses of the
	 * statement, null where a clause is absent
	 * @param sql
	 * @return
	 */
	public static final String[] extractClauses(String sql){
		int[] indexArray = null;
		String[]clauses = null;
		int index = -1;
		// Keywords are searched in an upper-cased copy, where quoted text keeps its case, so a
		// lower-case keyword inside a literal is not matched. The cut positions are applied to
		// sql, so clause text keeps its case.
		String upperSql = toUpperOutsideQuotes(sql);
		String token = "";
		indexArray = new int[CLAUSES.length];
		clauses = new String[CLAUSES.length];

		// get position of key clauses
		for(int x=0;x<CLAUSES.length;x++){
			// A keyword needs a space on both sides. A position of 0 or -1 counts as absent.
			indexArray[x] = upperSql.indexOf(CLAUSES[x]);
		}
		
		for(int y=0;y<indexArray.length;y++){
			if(indexArray[y] > 0){
				index = 0;
				// A clause runs up to the next clause found later in CLAUSES, else to the end.
				// Example: "SELECT a FROM t WHERE x=1 ORDER BY a" gives {"x=1", "a"}.
				for(int p = y + 1;p < indexArray.length;p++){
					if(indexArray[p] > 0){
						index = indexArray[p];
						break;
					}
				}

				if(index > 0){
					token = sql.substring(indexArray[y] + (CLAUSES[y].length()), index);
				}else{
					token = sql.substring(indexArray[y] + (CLAUSES[y].length()));
				}
				
				clauses[y] = token;
				token = "";
			}
		}

		return clauses;

	}

	/**
	 * Upper-cases the text outside single-quoted literals
	 * @param str
	 * @return
	 */
	public static final String toUpperOutsideQuotes(String str)
	{
		String temp = str;
		String token = "";
		String retval = "";
		int start = 0;
		int end = 0;
		boolean upper = false;
	
		// Each quote flips the flag. Text before an odd-numbered quote lies outside a literal and
		// is upper-cased; text before an even-numbered one is kept as is. Quotes are kept.
		// Example: "select 'a'" gives "SELECT 'a'".
		while((end = temp.indexOf("'", end + 1)) != -1 ){
			upper = !upper;				
			token = temp.substring(start, end);
			
			if(upper)
				retval += token.toUpperCase() + "'";
			else
				retval += token + "'";
	
			start = end + 1;		
		}
		
		try{
			// The tail after the last quote is always upper-cased.
			retval += temp.substring(start).toUpperCase();
		}catch(Exception e){}
		
		return retval;		
	}

	/**
	 * Overlay a string at a given position with a new string, and return
	 * the updated string
	 * @param sourceStr - source
	 * @param position - overlay start position
	 * @param replacementStr - new string
	 * @return
	 */
	public static final String replaceCharAt(String sourceStr, int position, String replacementStr){
		// Replaces the single character at position. Example: ("abc", 1, "XY") gives "aXYc". A
		// position equal to the length appends, and a position out of range gives "".
		try{
			String head = sourceStr.substring(0, position);
			String tail = "";
			if(sourceStr.length() > position + 1){
				tail = sourceStr.substring(position + 1);
			}
			return head + replacementStr + tail; 
		}catch(Exception e){
			return "";
		}
	}

	/**
	 * Return position of nth instance of substring within source
	 * @param source
	 * @param n
	 * @param substring
	 * @return position int
	 */
	public static final int nthIndexOf(String source, int n, String substring){
		// n is zero-based, so n = 0 gives the first occurrence. Example: ("a,b,c", 1, ",") gives
		// 3. Too few matches or a negative n give -1. Each search resumes past the whole match, so
		// overlapping matches are not seen.
		int index = 0;
		int cnt = -1;
		
		while(n != cnt && index != -1){
			if(cnt != -1)
				index = index + substring.length();
			index = source.indexOf(substring, index);
			cnt++;
		}

		return index;
	}

	/**
	 * Returns a count of oncurrances of substring in source string
	 * @param source
	 * @param substring
	 * @return occurrance int
	 */
	public static final int countOccurrences(String source, String substring){
		int index = 0;
		int cnt = 0;
		
		while((index = source.indexOf(substring, index)) != -1){
			index = index + substring.length();
			cnt++;
		}

		return cnt;
	}

	/**
	 * If ORDER BY clause includes column or expression index instead of name, 
	 * convert it to the actual column name or function
	 * @param sql
	 * @return
	 */
	public static final String resolveOrderBy(String sql){
		String newSql = "";
		String token = "";
		String clause = "";

		// Takes the select list between SELECT and FROM; 7 skips "SELECT" and its space. The list
		// is upper-cased, so resolved names come back in upper case.
		String selectList = sql.toUpperCase().substring(sql.toUpperCase().indexOf("SELECT") + 7, sql.toUpperCase().indexOf("FROM")).trim();

		// get select columns as array
		if(sql.toUpperCase().indexOf("ORDER BY") > 0){
			newSql = sql.substring(0, sql.toUpperCase().indexOf("ORDER BY")).trim();
			DelimitedTokenizer selectTokenizer = new DelimitedTokenizer(selectList, ",");
			String[] selectColumns = new String[selectTokenizer.countTokens()];

			int x = 0;
			while(selectTokenizer.hasMore()){
				selectColumns[x++] = selectTokenizer.nextToken();
			}

			// 8 is the length of "ORDER BY". Everything after it is taken as the order list.
			String upperOrderList = sql.toUpperCase().substring(sql.toUpperCase().indexOf("ORDER BY") + 8, sql.length());
			String orderList = sql.substring(sql.toUpperCase().indexOf("ORDER BY") + 8, sql.length());

			// get order by columsn as array
			DelimitedTokenizer orderTokenizer = new DelimitedTokenizer(orderList, ",");
			String[] orderItems = new String[orderTokenizer.countTokens()];

			x = 0;
			while(orderTokenizer.hasMore()){
				token = orderTokenizer.nextToken().trim();
				orderItems[x++] = token;

			}

		    clause = buildOrderBy(selectColumns, orderItems);
		    	
		    newSql = newSql + " ORDER BY " + clause;	    	
			return newSql;
		}else{
			return sql;
		}
	}

	/**
	 * Order list of columns by order by clause
	 * @param String[] columns
	 * @param String[] orderByCols - either column index or column name 
	 * @return reorderd String[]
	 */
	public static final String buildOrderBy(String[] columns, String[] orderByCols){
		// Items that do not start with a digit, such as column names, pass through unchanged. Any
		// other item must start with a 1-based position in columns, and text after its first
		// space, such as a direction, is carried over. Example: columns {"A","B"} and items
		// {"2 DESC","1"} give "B DESC, A".
		String clause = "";
		
		// for each orderby col, add it to the new order by clause in the
		// order it was requested
	    for(int y=0;y<orderByCols.length;y++){
	    	if(orderByCols[y].trim().indexOf(" ") > 0){	    			
	    		if(!Character.isDigit(orderByCols[y].trim().charAt(0))){
	    			if(y < orderByCols.length - 1){
		    			clause += (orderByCols[y] + ",");
	    			}else{
	    				clause += orderByCols[y];			    			
	    			}
	    		}else{
	    			if(y < orderByCols.length - 1){
	    				clause += (columns[Integer.parseInt(orderByCols[y].substring(0, orderByCols[y].indexOf(" ")).trim()) - 1] + " " + orderByCols[y].substring(orderByCols[y].indexOf(" ") + 1, orderByCols[y].length()) + ", ");
	    			}else{
	    				clause += (columns[Integer.parseInt(orderByCols[y].substring(0, orderByCols[y].indexOf(" ")).trim()) - 1] + " " + orderByCols[y].substring(orderByCols[y].indexOf(" ") + 1, orderByCols[y].length()));
	    			}
	    		}
		   	}else{
	    		if(!Character.isDigit(orderByCols[y].trim().charAt(0))){
	    			if(y < orderByCols.length - 1){
		    			clause += (orderByCols[y] + ",");
	    			}else{
	    				clause += orderByCols[y];			    			
	    			}
	    		}else{
	    			if(y < orderByCols.length - 1){
	    				clause += (columns[Integer.parseInt(orderByCols[y].trim()) - 1] + ", ");
	    			}else{
	    				clause += columns[Integer.parseInt(orderByCols[y].trim()) - 1];			    				
	    			}
	    		}
	    	}
	    }

	    return clause;

	}

}
