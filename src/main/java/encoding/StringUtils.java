/*
 * Static string helpers for padding, replacing, trimming, and substituting a fallback for missing
 * values. The int overloads format the number and delegate to the String versions, and the
 * two-argument forms pad with a single space.
 */
package encoding;

/*
 * Method : lpad( int value, int length, String filler )
 * Pads numberic data from left side with the filler chracter( using the core language StringBuffer ) 
 */
public class StringUtils {
	public static final String lpad( int value, int length ) {
		return lpad( value, length, " " );
	}
	public static final String lpad( int value, int length, String filler ) {
		return lpad( Integer.toString( value ), length, filler );
	}
	public static final String lpad( String value, int length ) {
		return lpad( value, length, " " );
	}
	/**
	 * Width is measured in bytes of the platform default charset, so a multibyte character counts
	 * more than once. The filler is appended once per missing byte; for example, lpad(42, 5, "0")
	 * gives "00042". A value already at the width or longer is returned unchanged.
	 */
	public static final String lpad( String value, int length, String filler ) {
		StringBuffer padded = new StringBuffer( );
		final int byteLength = value.getBytes(  ).length;
		if( byteLength >= length ) return padded.append( value ).toString(  );
		for( int i = 0; i < ( length - byteLength ); i ++ )
			padded.append( filler );
		return padded.append( value ).toString(  );
	}
	/*
	 * Method : rpad( int value, int length, String filler )
	 * Pads numberic data from Rignt side with the filler chracter( using the core language StringBuffer ) 
	 */
	public static final String rpad( int value, int length ) {
		return rpad( value, length, " " );
	}
	public static final String rpad( int value, int length, String filler ) {
		return rpad( Integer.toString( value ), length, filler );
	}
	public static final String rpad( String value, int length ) {
		return rpad( value, length, " " );
	}
	/**
	 * Same byte-based width as lpad, appended on the right: rpad("ab", 4, "-") gives "ab--".
	 */
	public static final String rpad( String original, int length, String filler ) {
		StringBuffer returns = new StringBuffer( original );
		final int len = original.getBytes(  ).length;
		if( len >= length ) return returns.toString(  );
		for( int i = 0; i < ( length - len ); i ++ )
			returns.append(  filler );
		return returns.toString(  );
	}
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
	 * Drops every trailing character at or below a space, control characters included; ltrim does
	 * the same at the front.
	 */
	final public static String rtrim( String source ) {
		int end = source.length( ), start = 0;
		while ( start < end && source.charAt( end - 1 ) <= ' ' )
			end--;
		return source.substring( start, end );
	}
	final public static String ltrim( String source ) {
		int end = source.length( ), start = 0;
		while ( start < end && source.charAt( start ) <= ' ' )
			start++;
		return source.substring( start, end );
	}
	/**
	 * Unlike rtrim, only the ' ' character is removed, so tabs stay; a string made only of spaces
	 * becomes "". Null and empty input are returned as they are.
	 */
	public final static String stripTrailingSpaces( String val ) {
		String result = "";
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
		if( index > - 1 ) result = val.substring( 0, index + 1 );
		else if( hadAnySpace ) result = "";
		else result = val;
		return result;
	}
	/**
	 * Treats value as missing when it is null, prints as empty, or prints as the text "null".
	 */
	public final static Object nvl( Object value, Object fallback ) {
		if( value == null ) return fallback;
		if( value.toString(  ).length(  ) == 0 ) return fallback;
		if( value.toString(  ).equals( "null" ) ) return fallback;
		return value;
	}
}
