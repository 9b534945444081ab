package app.chart.expression;

/**
 * Registers chart formula functions and locates operators in expression text.
 */
public class FunctionRegistry {

	/**
	 * Each prefix keeps its opening parenthesis. The constructor sizes its arrays from the lengths
	 * of contextFunctions and linkFunctions. Those lengths must therefore match the number of
	 * addContextFunction and addLinkFunction calls.
	 */
	public static String[] aggregateFunctions =
		{
			"count(", "sum(", "avg(", "max(", "min(", "firstValue(", "lastValue(" };

	public static String[] contextFunctions =
		{
			"thisCategory(", "thisSeries(", "thisValue(", "sumCategory(", "sumSeries(" };

	public static String[] linkFunctions =
		{
			"linkCategory(", "linkSeries(", "linkValue(" };

	private FunctionEntry[] functionEntries;
	private String[] names;
	private String[] seriesNames;

	private String[] linkNames;
	private String[] reservedNames;

	private int entryCount = 0;
	private int nameCount = 0;
	private int seriesCount = 0;
	private int linkCount = 0;

	/**
	 * These are filled by the constructor. The static instance below runs it during class
	 * initialization, so the static helpers can use them without creating a registry.
	 */
	public static char[] operators;

	public static String[] comparisonOperators;

	/**
	 * Must stay declared after contextFunctions and linkFunctions. Static fields initialize in
	 * textual order, and the constructor reads their lengths.
	 */
	public static FunctionRegistry instance = new FunctionRegistry();

	/**
	 * Populates the registry with every supported expression function.
	 */
	public FunctionRegistry() {
		// Must equal the number of add calls below: 59 general, 5 context and 3 link, 67 in all.
		// Registering another function without raising this overflows functionEntries.
		int functionCount = 67;
		// This counts general functions only: 67 - 5 - 3 = 59. The series list holds general plus
		// context (64), and the link list holds general plus link (62).
		int nameCapacity = functionCount - contextFunctions.length - linkFunctions.length;
		int seriesNameCapacity = nameCapacity + contextFunctions.length;
		int linkNameCapacity = nameCapacity + linkFunctions.length;
		// Matches the 16 reserved entries assigned at the end of the constructor.
		int reservedNameCapacity = 16;

		functionEntries = new FunctionEntry[functionCount];
		names = new String[nameCapacity];
		seriesNames = new String[seriesNameCapacity];
		linkNames = new String[linkNameCapacity];
		reservedNames = new String[reservedNameCapacity];

		operators = new char[4];

		operators[0] = '+';
		operators[1] = '-';
		operators[2] = '*';
		operators[3] = '/';

		comparisonOperators = new String[6];

		// Each two-character operator comes before the one-character operator it starts with. Keep
		// that order when adding entries.
		comparisonOperators[0] = "<>";
		comparisonOperators[1] = "<=";
		comparisonOperators[2] = ">=";
		comparisonOperators[3] = "<";
		comparisonOperators[4] = "=";
		comparisonOperators[5] = ">";

		// Registration order sets the order of every name list.
		addFunction("abs(N)", "abs", 1);
		addFunction("accumsum(C)", "accumsum", 1);
		addFunction("avg(C)", "avg", 1);
		addFunction("ceil(N,I)", "ceil", 2);
		addFunction("concat(S,S)", "concat", 2);
		addFunction("contain(S,S)", "contain", 2);
		addFunction("count(C)", "count", 1);
		addFunction("decode(S,S1,R1,S2,R2,D)", "decode", -1);
		addFunction("double(S)", "double", 1);
		addFunction("firstValue(C)", "first", 1);
		addFunction("floor(N,I)", "floor", 2);
		addFunction("format(S,S,S)", "format", 3);
		addFunction("formatnls(S,S<,S>)", "formatnls", -1);
		addFunction("getMetaValue(S<, I or S>)", "getMetaValue", -1);
		addFunction("getValue(I, I)", "getValue", 2);
		addFunction("groupaccumsum(S,C)", "groupaccumsum", 2);
		addFunction("groupcount(S)", "groupcount", 1);
		addFunction("groupcount2(S)", "groupcount2", 1);
		addFunction("grouppage(S)", "grouppage", 1);
		addFunction("grouptotalcount(S)", "grouptotalcount", 1);
		addFunction("grouptotalcount2(S)", "grouptotalcount2", 1);
		addFunction("grouptotalpage(S)", "grouptotalpage", 1);
		addFunction("index(S,S)", "index", 2);
		addFunction("if(B,T,F)", "if", 3);
		addFunction("initcap(S)", "initcap", 1);
		addFunction("int(V)", "int", 1);
		addFunction("lastValue(C)", "last", 1);
		addFunction("lastday('YYYY-MM')", "lastday", 1);

		addFunction("length(S)", "length", 1);
		addLinkFunction("linkCategory()", "linkCategory");
		addLinkFunction("linkSeries()", "linkSeries");
		addLinkFunction("linkValue()", "linkValue");
		addFunction("lowercase(S)", "lowercase", 1);
		addFunction("lpad(S,I,C)", "lpad", 3);
		addFunction("ltrim(S)", "ltrim", 1);
		addFunction("max(C)", "max", 1);
		addFunction("mask(S,S)", "mask", 2);
		addFunction("min(C)", "min", 1);
		addFunction("page()", "page", 0);
		addFunction("pagerow()", "pagerow", 0);
		addFunction("pagesum(C)", "pagesum", 1);
		addFunction("remainder(I,I)", "remainder", 2);
		addFunction("replace(S,S,S)", "replace", 3);
		addFunction("round(N,I)", "round", 2);
		addFunction("rpad(S,I,C)", "rpad", 3);
		addFunction("rtrim(S)", "rtrim", 1);

		addFunction("seq(I)", "seq", 1);
		addFunction("seqr(I)", "seqr", 1);
		addFunction("sqrt(N)", "sqrt", 1);

		addFunction("str(V)", "str", 1);
		addFunction("substr(S,I,I)", "substr", 3);
		addFunction("sum(C)", "sum", 1);
		addContextFunction("sumCategory()", "sumCategory");
		addContextFunction("sumSeries()", "sumSeries");
		addFunction("this()", "this", 0);
		addContextFunction("thisCategory()", "thisCategory");
		addContextFunction("thisSeries()", "thisSeries");
		addContextFunction("thisValue()", "thisValue");

		addFunction("today()", "today", 0);
		addFunction("totalcount()", "totalcount", 0);
		addFunction("totalpage()", "totalpage", 0);
		addFunction("trim(S)", "trim", 1);
		addFunction("trunc(N,I)", "trunc", 2);
		addFunction("uppercase(S)", "uppercase", 1);
		addFunction("urlencode(S)", "urlencode", 1);
		addFunction("utf8encode(S)", "utf8encode", 1);

		addFunction("reporttotalpage()", "reporttotalpage", 0);

		int reservedIndex = 0;

		reservedNames[reservedIndex++] = "concat(S,S)";
		reservedNames[reservedIndex++] = "contain(S,S)";
		reservedNames[reservedIndex++] = "decode(S,S1,R1,S2,R2,D)";
		reservedNames[reservedIndex++] = "if(B,T,F)";
		reservedNames[reservedIndex++] = "initcap(S)";
		reservedNames[reservedIndex++] = "length(S)";
		reservedNames[reservedIndex++] = "ltrim(S)";
		reservedNames[reservedIndex++] = "replace(S,S,S)";
		reservedNames[reservedIndex++] = "rowercase(S)";
		reservedNames[reservedIndex++] = "rtrim(S)";
		reservedNames[reservedIndex++] = "substr(S,I,I)";
		reservedNames[reservedIndex++] = "this()";
		reservedNames[reservedIndex++] = "trim(S)";
		reservedNames[reservedIndex++] = "uppercase(S)";
		reservedNames[reservedIndex++] = "urlencode(S)";
		reservedNames[reservedIndex++] = "utf8encode(S)";
	}

	/**
	 * Registers a general function signature in every name list.
	 * @param functionSignature the formatted function signature shown to the user
	 * @param functionName the internal function name used by the evaluator
	 * @param argumentCount the number of accepted arguments, or {@code -1} for variable arguments
	 */
	private void addFunction(String functionSignature, String functionName, int argumentCount) {
		// A general function goes into all three name lists. Context functions appear only in the
		// series list, and link functions only in the link list.
		functionEntries[entryCount++] = new FunctionEntry(this, functionSignature, functionName, argumentCount);
		String[] allFunctionNames = names;
		int allFunctionNameIndex = nameCount++;
		String[] seriesFunctionNames = seriesNames;
		int seriesFunctionNameIndex = seriesCount++;
		String[] linkFunctionNames = linkNames;
		int linkFunctionNameIndex = linkCount++;
		linkFunctionNames[linkFunctionNameIndex] = functionSignature;

		seriesFunctionNames[seriesFunctionNameIndex] = functionSignature;
		allFunctionNames[allFunctionNameIndex] = functionSignature;
	}

	/**
	 * Registers chart-context function definitions.
	 * @param functionSignature the context function signature shown to the user
	 * @param functionName the internal function name used by the evaluator
	 */
	private void addContextFunction(String functionSignature, String functionName) {
		functionEntries[entryCount++] = new FunctionEntry(this, functionSignature, functionName, 0);
		seriesNames[seriesCount++] = functionSignature;
	}

	/**
	 * Registers link-expression functions.
	 * @param functionSignature the link function signature shown to the user
	 * @param functionName the internal function name used by the evaluator
	 */
	private void addLinkFunction(String functionSignature, String functionName) {
		functionEntries[entryCount++] = new FunctionEntry(this, functionSignature, functionName, 0);
		linkNames[linkCount++] = functionSignature;
	}

	/**
	 * Returns the last affix or top-level operator position.
	 * @param expressionText expression text to inspect
	 * @return the index of the last top-level operator or parenthesis, or {@code -1} when none exists
	 */
	public static final int lastSeparatorIndex(String expressionText) {
		// Example: "sum(x)+1" returns 6, the '+'. For "a||b" it returns 1, the first '|' of the
		// pair.
		int separatorIndex = -1;
		boolean topLevel = true;
		boolean inQuote = false;
		int quoteStart = -1;

		if (expressionText != null) {
			for (int index = 0; index < expressionText.length(); index++) {
				char currentChar = expressionText.charAt(index);

				// The quote flag toggles before the check, so quotes and everything between them
				// are skipped. An unclosed quote hides the rest of the text.
				if (currentChar == '\'') {
					inQuote = inQuote ? false : true;
				}

				if (!inQuote) {
					// A lone '|' opens or closes a section that is not top level. "||" is the
					// logical operator and does not toggle.
					if (isSinglePipeAt(expressionText, index)) {
						topLevel = topLevel ? false : true;
					} else {
						// A ":[M:" tag is skipped through its closing ']', and the loop increment
						// then steps past it. Without a ']' the tag is scanned as ordinary text.
						int metaEnd = skipMetaTag(expressionText, index);
						if (metaEnd != -1) {
							index = metaEnd;

							continue;
						}
					}

					if (topLevel && (isOperatorChar(currentChar) || isLogicalOperatorAt(expressionText, index) || (currentChar == '(') || (currentChar == ')') || (currentChar == ','))) {
						separatorIndex = index;
					}
				}
			}
		}

		return separatorIndex;
	}

	/**
	 * Returns the first top-level occurrence of a specific character.
	 * </p>
	 * Ignores content inside quotes, meta blocks, and pipe-delimited sections.
	 * </p>
	 * @param expressionText expression text to inspect
	 * @param searchedChar character to search for
	 * @return the zero-based index of the top-level occurrence, or {@code -1} when it is not found
	 */
	public static final int firstTopLevelIndexOf(String expressionText, char searchedChar) {
		int resultIndex = -1;
		boolean topLevel = true;
		boolean inQuote = false;
		int quoteStart = -1;

		// Same quote, pipe and meta-tag rules as lastSeparatorIndex, but it stops at the first
		// match. Example: "'a,b',c" with ',' returns 5.
		if (expressionText != null) {
			for (int index = 0; index < expressionText.length(); index++) {
				char currentChar = expressionText.charAt(index);

				if (currentChar == '\'') {
					inQuote = inQuote ? false : true;
				}

				if (!inQuote) {
					if (isSinglePipeAt(expressionText, index)) {
						topLevel = topLevel ? false : true;
					} else {
						int metaEnd = skipMetaTag(expressionText, index);
						if (metaEnd != -1) {
							index = metaEnd;

							continue;
						}
					}

					if (topLevel && (currentChar == searchedChar)) {
						resultIndex = index;

						return resultIndex;
					}
				}
			}
		}

		return resultIndex;
	}

	/**
	 * Returns the last top-level occurrence of a specific character.
	 * @param expressionText expression text to inspect
	 * @param searchedChar character to search for
	 * @return the zero-based index of the top-level occurrence, or {@code -1} when it is not found
	 */
	public static final int lastTopLevelIndexOf(String expressionText, char searchedChar) {
		int resultIndex = -1;
		boolean topLevel = true;
		boolean inQuote = false;
		int quoteStart = -1;

		// Same scan as firstTopLevelIndexOf, but it keeps the last match, so the whole text is
		// always read.
		if (expressionText != null) {
			for (int index = 0; index < expressionText.length(); index++) {
				char currentChar = expressionText.charAt(index);

				if (currentChar == '\'') {
					inQuote = inQuote ? false : true;
				}

				if (!inQuote) {
					if (isSinglePipeAt(expressionText, index)) {
						topLevel = topLevel ? false : true;
					} else {
						int metaEnd = skipMetaTag(expressionText, index);
						if (metaEnd != -1) {
							index = metaEnd;

							continue;
						}
					}

					if (topLevel && (currentChar == searchedChar)) {
						resultIndex = index;
					}
				}
			}
		}

		return resultIndex;
	}

	/**
	 * Checks whether a character is used by the expression evaluator.
	 * @param candidateChar character to inspect
	 * @return whether the character is an operator
	 */
	private static boolean isOperatorChar(char candidateChar) {
		boolean isOperator = false;

		for (int index = 0; index < operators.length; index++) {

			if (operators[index] == candidateChar) {
				isOperator = true;

				break;
			}
		}

		return isOperator;
	}

	/**
	 * True only for a '|' that is not half of "||". Checking both neighbours covers either
	 * character of the pair.
	 */
	private static boolean isSinglePipeAt(String expressionText, int position) {
		String twoChars;
		boolean result = false;

		if (expressionText != null && position > -1) {
			if (position + 2 <= expressionText.length()) {
				twoChars = expressionText.substring(position, position + 2);

				if (twoChars.equals("&&") || twoChars.equals("||")) {
					return false;
				}
			}

			if (position - 1 >= 0) {
				twoChars = expressionText.substring(position - 1, position + 1);

				if (twoChars.equals("&&") || twoChars.equals("||")) {
					return false;
				}
			}

			if (position + 1 <= expressionText.length()) {
				if (expressionText.substring(position, position + 1).equals("|")) {
					result = true;
				}
			}
		}

		return result;
	}

	private static int skipMetaTag(String expressionText, int position) {
		// The prefix counts only when at least one character follows ":[M:". Returns the first ']'
		// from position, or -1. There is no null check; both callers pass non-null text.
		if (position > -1 && position + 4 < expressionText.length()) {
			String metaPrefix = expressionText.substring(position, position + 4);
			if (metaPrefix.equals(":[M:")) {
				return expressionText.indexOf("]", position);
			}
		}

		return -1;
	}

	private static boolean isLogicalOperatorAt(String expressionText, int position) {
		// True when "&&" or "||" starts at position. Always false at the last character.
		if (expressionText != null && position > -1 && position + 2 <= expressionText.length()) {
			String twoChars = expressionText.substring(position, position + 2);
			if (twoChars.equals("&&") || twoChars.equals("||")) {
				return true;
			}
		}

		return false;
	}
}
