package app.chart.expression;

/**
 * Represents a single chart expression function definition and its parameter metadata.
 */
class FunctionEntry {
	final FunctionRegistry owner;

	/**
	 * The shown signature may differ from functionName, e.g. "firstValue(C)" is evaluated as
	 * "first".
	 */
	private String signature;
	private String functionName;
	/**
	 * -1 marks a variable argument count, as registered for decode, formatnls and getMetaValue.
	 */
	private int argCount;

	/**
	 * Creates a function descriptor from a display signature and evaluator mapping.
	 * @param functionOwner the registry that owns this entry
	 * @param functionSignature the formatted function signature shown to the user
	 * @param mappedFunctionName the internal function name used by the evaluator
	 * @param parameterCount the number of accepted arguments, or {@code -1} for variable arguments
	 */
	public FunctionEntry(FunctionRegistry functionOwner, String functionSignature, String mappedFunctionName, int parameterCount) {
		owner = functionOwner;
		signature = functionSignature;
		functionName = mappedFunctionName;
		argCount = parameterCount;
	}
}
