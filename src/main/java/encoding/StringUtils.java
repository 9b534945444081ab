package encoding;

/*
 * Method : lpad( int o, int i, String s )
 * Pads numberic data from left side with the filler chracter( using the core language StringBuffer ) 
 */
public class StringUtils {
	public static final String lpad( int o, int i ) {
		return lpad( o, i, " " );
	}
	public static final String lpad( int o, int i, String s ) {
		return lpad( Integer.toString( o ), i, s );
	}
	public static final String lpad( String o, int i ) {
		return lpad( o, i, " " );
	}
	/**
	 * Length is counted in bytes of the default charset, so multi-byte text gets less padding. The
	 * filler is added once per missing byte, e.g. lpad(42, 5, "0") gives "00042".
	 */
	public static final String lpad( String o, int i, String s ) {
		StringBuffer a = new StringBuffer( );
		final int _l = o.getBytes(  ).length;
		if( _l >= i ) return a.append( o ).toString(  );
		for( int a0 = 0; a0 < ( i - _l ); a0 ++ )
			a.append( s );
		return a.append( o ).toString(  );
	}
	/*
	 * Method : rpad( int o, int i, String s )
	 * Pads numberic data from Rignt side with the filler chracter( using the core language StringBuffer ) 
	 */
	public static final String rpad( int o, int i ) {
		return rpad( o, i, " " );
	}
	public static final String rpad( int o, int i, String s ) {
		return rpad( Integer.toString( o ), i, s );
	}
	public static final String rpad( String o, int i ) {
		return rpad( o, i, " " );
	}
	/**
	 * Same byte-length rule as lpad, filling on the right, e.g. rpad("ab", 4, "*") gives "ab**".
	 */
	public static final String rpad( String original, int length, String delimiter ) {
		StringBuffer returns = new StringBuffer( original );
		final int len = original.getBytes(  ).length;
		if( len >= length ) return returns.toString(  );
		for( int i = 0; i < ( length - len ); i ++ )
			returns.append(  delimiter );
		return returns.toString(  );
	}
	/**
	 * Replaces non-overlapping matches left to right and returns source itself when target does
	 * not occur.
	 */
	public static final String replace( final String source, final String target, final String replacement ) {
		final StringBuffer sb = new StringBuffer( );
		String remains = source;
		int index = -1;
		final int length = target.length( );
		index = remains.indexOf( target );
		if( index < 0 ) return source;
		while( index >= 0 ) {
			sb.append( remains.substring( 0, index ) );
			sb.append( replacement );
			remains = remains.substring( index + length );
			index = remains.indexOf( target );
		}
		sb.append( remains );
		return sb.toString( );
	}
	/**
	 * Drops trailing chars up to and including ' ', so tabs and line breaks are removed too.
	 */
	final public static String rtrim( String source ) {
		int i = source.length( ), a = 0;
		while ( a < i && source.charAt( i - 1 ) <= ' ' )
			i--;
		return source.substring( a, i );
	}
	final public static String ltrim( String source ) {
		int i = source.length( ), a = 0;
		while ( a < i && source.charAt( a ) <= ' ' )
			a++;
		return source.substring( a, i );
	}
	/**
	 * Removes only ' ' characters. Null and "" come back as given, and an all-space string becomes
	 * "".
	 */
	public final static String stripTrailingSpaces( String val ) {
		String o = "";
		if( val == null || val.equals( "" ) ) return val;
		int i = 0, index = -1;
		boolean hadAnySpace = false;
		for( int a = val.length(  ) - 1; a >= 0; a -- )
			if( val.charAt( a ) == ' ' ) {
				hadAnySpace = true;
				continue;
			}
			else {
				index = a;
				break;
			}
		if( index > - 1 ) o = val.substring( 0, index + 1 );
		else if( hadAnySpace ) o = "";
		else o = val;
		return o;
	}
	/**
	 * Treats a as missing when it is null, prints as empty, or prints as the text "null".
	 */
	public final static Object nvl( Object a, Object b ) {
		if( a == null ) return b;
		if( a.toString(  ).length(  ) == 0 ) return b;
		if( a.toString(  ).equals( "null" ) ) return b;
		return a;
	}
}
