/*
 * Filters the rows of a string table by an expression of column comparisons joined with AND or OR.
 * parse turns the expression into postfix tokens kept in postfix. getDatum then moves index over
 * each row and calls evaluate, which walks those tokens and hands each comparison to
 * evaluateComparison. There, resolveColumn reads the current row through index. parse must run
 * before evaluate, and evaluate always reads whichever row index names at that moment.
 */
package encoding;

import java.util.ArrayList;

/**
 * <p>Description: Boolean Expression Evaluator</p>
 */
public class BooleanExpression {

	public String expression;

	/**
	 * postfix holds the parsed expression bottom-up, read in order with itemAt; evalStack is
	 * rebuilt on every evaluate call.
	 */
	public ObjectStack
	postfix,
	evalStack;

	/**
	 * Shared row cursor: getDatum sets it, and resolveColumn uses it to pick the row that "colN"
	 * refers to.
	 */
	public int index;

	public String[][] table;

	/**
	 * When set, row 0 is kept whether or not it matches, for example a header row.
	 */
	public boolean keepFirstRow = false;

	public BooleanExpression( final String expression_in, String[][] table_in, boolean keepFirst ) {
		this.expression = expression_in;
		this.table = table_in;
		this.keepFirstRow = keepFirst;
	}

	/**
	 * Returns the matching rows in their table order, as the same row arrays rather than copies.
	 */
	public final String[][] getDatum(  )
	{
		this.parse( this.expression );
		final ArrayList rows = new ArrayList(  );
		// The loop writes the index field itself, so that evaluate and resolveColumn see the row
		// being tested.
		for( this.index = 0; index < this.table.length; index ++ )
			if( this.evaluate(  ) || ( index == 0 && keepFirstRow ) )
				rows.add( this.table[  index  ] );
		final String[][] data = new String[ rows.size(  ) ][  ];
		for( int i = 0; i < data.length; i ++ )
			data[ i ] = (String[]) rows.get( i );
		return data;
	}

	/**
	 * Multiplication (AND) outranks addition (OR), so AND binds tighter. "(" ranks 20 when
	 * arriving but 0 on the stack, so nothing pops it until a ")" does; any other token gets -1.
	 */
	private final int precedence( final Object token, final boolean incoming )
	{
		final String s = (String) token;
		int ret = -1;
		if( s.equals( "+" ) ) ret = 12;
		if( s.equals( "*" ) ) ret = 13;
		if( s.equals( ")" ) ) ret = 19;
		if( s.equals( "(" ) )
		{
			if( incoming ) ret = 20;
			if( !incoming ) ret = 0;
		}
		return ret;
	}

	public final void parse( String s )
	{
		// Both upper and lower case AND/OR, with a space on each side, become "*" and "+". For
		// example, "col1=a OR col2=b AND col3=c" becomes "col1=a+col2=b*col3=c".
		String exp = BooleanExpression.replace( BooleanExpression.replace( BooleanExpression.replace( BooleanExpression.replace( s, " AND ", "*" ), " OR ", "+" ), " and ", "*" ), " or ", "+" );
		// The operators come back as tokens of their own, and the comparison text between them
		// stays whole.
		final java.util.StringTokenizer tokens = new java.util.StringTokenizer( exp, "+*", true );
		final int size = tokens.countTokens(  );
		final ObjectStack out = new ObjectStack( this, size );
		final ObjectStack stack = new ObjectStack( this, size );
		final String infix = "+*";
		boolean isOperator;
		while( tokens.hasMoreTokens(  ) )
		{
			String token = tokens.nextToken(  );
			isOperator = false;
			for( int i = 0; i < infix.length(  ); i ++  )
			{
				if( token.equals(  infix.substring( i, i + 1 )  ) )
						isOperator = true;
			}
			if( isOperator == true ) {
				
				// Popping while the incoming rank is at most the stacked rank makes equal
				// operators group left to right. The example above ends as the postfix col1=a
				// col2=b col3=c * +.
				while( stack.top >= 0 && this.precedence( token, true ) <= this.precedence( stack.peek(  ), false ) )
					out.push( stack.pop(  ) );
				stack.push( token );
			}
			if( token.equals( ")" ) ) {
				/*A closing parentheses is encountered
				 So   pop from the stack until an opening parentheses or the stack is empty
				 */
				isOperator = true;
				boolean found = false;
				while( stack.top >= 0 && !found )
				{
					if( this.precedence( stack.peek(  ), false ) == 0 )
						found = true;
					else
						out.push( stack.pop(  ) );
				}
				// This discards the "(" that was found; the loop above left it on the stack.
				stack.pop(  );
			}
			if( isOperator == false )
				out.push( token );
		}
		while( stack.top >= 0 )
			out.push( stack.pop(  ) );
		String end = "";
		for( int i = 0; i <= out.top; i ++ )
			end = end + out.itemAt( i );
		this.postfix = out;
	}

	public final boolean evaluate(  )
	{
		// Comparisons stay as text on this stack until an operator needs them; each operator
		// pushes its result back as the string "true" or "false".
		this.evalStack = new ObjectStack( this, this.postfix.top + 1 );
		for( int i = 0; i <= this.postfix.top; i ++ )
		{
			final Object token = this.postfix.itemAt( i );
			if( token.equals( "+" ) || token.equals( "*" ) )
			{
				// The right operand is popped first. evaluateComparison passes an earlier "true"
				// or "false" straight through, so nested results combine without being compared
				// again.
				final boolean operand2 = this.evaluateComparison( (String) this.evalStack.pop(  ) );
				final boolean operand1 = this.evaluateComparison( (String) this.evalStack.pop(  ) );
				boolean result = false;
				if( token.equals( "+" ) )
					result = operand1 || operand2;
				if( token.equals( "*" ))
					result = operand1 && operand2;
				this.evalStack.push(  new Boolean( result ).toString(  )  );
			}
			else
			{
				// Tokens that are only whitespace never reach the stack.
				if( !token.toString(  ).trim(  ).equals( "" ) )
					this.evalStack.push( token );
			}
		}
		int i = 0;
		// An expression with no operator leaves one raw comparison here, so it is evaluated
		// directly.
		String result = this.evalStack.pop(  ).toString(  );
		if( result.toUpperCase(  ).equals( "TRUE" ) || result.toUpperCase(  ).equals( "FALSE" ) )
			return ( new Boolean( result ) ) .booleanValue(  );
		else
			return this.evaluateComparison( result );
	}

	/**
	 * Replaces every non-overlapping match from left to right, resuming after each replacement.
	 * For example, ("a AND b", " AND ", "*") gives "a*b"; with no match the source itself is
	 * returned.
	 */
	public final static String replace( final String source, final String target, final String replacement )
	{
		final StringBuffer sb = new StringBuffer(  );
		String remains = source;
		int index = -1;
		final int length = target.length(  );
		index = remains.indexOf( target );
		if( index < 0 ) return source;
		while( index >= 0 )
		{
			sb.append(  remains.substring( 0, index )  );
			sb.append( replacement );
			remains = remains.substring( index + length );
			index = remains.indexOf( target );
		}
		sb.append( remains );
		return sb.toString(  );
	}

	/**
	 * Evaluates a single "left op right" term against the current row. Left may be "colN", and
	 * right is a number or a quoted string.
	 */
	public final boolean evaluateComparison( final String token_in )
	{
		boolean result = false;
		String token = "";
		if( token_in.toUpperCase(  ).equals( "TRUE" ) || token_in.toUpperCase(  ).equals( "FALSE" ) )
			return ( new Boolean( token_in ) ) .booleanValue(  );
		token = token_in;
		final String infix = "><=";
		// With "col1>=5" the tokens are "col1", ">", "=" and "5"; the operator characters arrive
		// one at a time.
		final java.util.StringTokenizer tokens = new java.util.StringTokenizer( token, infix, true );
		final int size = tokens.countTokens(  );
		final ObjectStack out = new ObjectStack( this, size );
		final ObjectStack stack = new ObjectStack( this, size );
		boolean operand = false;
		while( tokens.hasMoreTokens(  ) )
		{
			boolean opSuccess;
			token = tokens.nextToken(  ).trim(  );
			if( token.equals( "" ) ) continue;
			opSuccess = false;
			for( int i = 0; i < infix.length(  ); i ++  )
				if( token.equals(   infix.substring( i, i + 1 )  ) )
					opSuccess = true;
				if( opSuccess == true )
					stack.push( token );
				else
				{
					out.push( token );
					// On each second operand, the stacked operator characters are moved after it.
					// "col1>=5" thus leaves out as col1, 5, =, >.
					if( operand == true )
						while( stack.top >= 0 )
							out.push( stack.pop(  ) );
					operand = !operand;
				}
		}
		String operator = "";
		// Pops operator characters off the top of out. The two reversals keep their order, so ">"
		// then "=" joins to ">=", and the loop stops at the first operand.
		for( int i = 0; i <= out.top; i ++ )
		{
			String peek = "";
			boolean isOperator = false;
			peek = (String) out.peek(  );
			if( peek.trim(  ).equals( "" ) ) continue;
			for( int j = 0; j < infix.length(  ); j ++  )
				if( peek.equals(   infix.substring( j, j + 1 )  ) )
					isOperator = true;
			if( isOperator == false )
				break;
			operator += (String) out.pop(  );
		}
		// Only the left operand goes through resolveColumn; the right one is used literally.
		final String value2 = (String) out.pop(  ),
		value1 = this.resolveColumn( (String) out.pop(  ) );
		boolean numeric = false;
		double number1 = 0;
		double number2 = 0;
		try
		{
			// Both sides must parse as Float for a numeric comparison; otherwise it falls back to
			// a string comparison.
			number1 = ( new Float( value1 ) ) .doubleValue(  );
			number2 = ( new Float( value2 ) ) .doubleValue(  );
			numeric = true;
		}
		catch( final Exception e )
		{
			numeric = false;
			// Strips the first and last character of the right side, so 'abc' compares as abc; a
			// right side shorter than two characters compares as empty.
			if( value2.length(  ) >= 2 )
				token = value2.substring( 1, value2.length(  ) - 1 );
			else token = "";
		}
		// Without numbers, only = and <> can be true; the ordering operators then give false.
		if( operator.equals( "=" ) )
			if( numeric )
			{
				if( number2 == number1 ) result = true;
			}
			else
			{
				if( value1.equals( token ) ) result = true;
			}
		else if( operator.equals( ">" ) ) {
			if( numeric )
				if( number2 < number1 ) result = true;
		} else if( operator.equals( "<" ) ) {
			if( numeric )
				if( number2 > number1 ) result = true;
		} else if( operator.equals( ">=" ) ) {
			if( numeric )
				if( number2 <= number1 ) result = true;
		} else if( operator.equals( "<=" ) ) {
			if( numeric )
				if( number2 >= number1 ) result = true;
		} else if( operator.equals( "<>" ) ) {
			if( numeric )
			{
				if( number2 !=  number1 ) result = true;
			}
			else
			{
				if( !value1.equals(  token  ) ) result = true;
			}
		}
		return result;
	}
	/**
	 * "col2" (any case) becomes table[index][2]. An unparsable suffix or an out-of-range column
	 * leaves the text as it is.
	 */
	public final String resolveColumn( final String value )
	{
		String str = value;
		try
		{
			if( str.toLowerCase(  ).startsWith( "col" ) )
			{
				str = this.table[  index  ][  Integer.parseInt( 
						str.substring(  3  )  )  ];
			}
		}
		catch( final Exception e )
		{
		}
		return str;
	}
}
