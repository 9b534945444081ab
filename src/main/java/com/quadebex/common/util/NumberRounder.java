/*
 * Rounds, truncates, ceils or floors numbers to a decimal position given by size, with overloads
 * for int, long, float and double; getValue picks the operation by a mode code. For int and long
 * only a negative size acts, clearing -size low digits (size -2 works on hundreds), and any other
 * size returns the value unchanged. For float and double a positive size is the number of decimal
 * places kept. Round takes halves away from zero, and ceil moves any remainder away from zero.
 */
package com.quadebex.common.util;

public class NumberRounder {

	/**
	 * Holds 10^-10 through 10^10, so index 10+size gives 10^size.
	 */
	private static final double[] powersOfTen = {1E-10D, 1E-9D, 1E-8D, 1E-7D, 1E-6D, 1E-5D, 1E-4D, 1E-3D, 1E-2D, 1E-1D, 1.0D, 10D, 100D, 1000D, 10000D, 100000D, 1000000D, 10000000D, 100000000D, 1000000000D, 10000000000D};
	
	private NumberRounder(){}

	/**
	 * For round(1250, -2): n = 100, 1250/100*100 = 1200, and the remainder 50 >= 5*100/10 = 50, so
	 * the result is 1300; -1250 gives -1300.
	 */
	public static final int round(int value, int size){
		if( size >= 0 ) return value;
		int magnitude = Math.abs(value);
		int result = magnitude;
		byte sign = (byte)((value<0)?-1:1);
		if ( size < 0 ){
			int n = (new Double(Math.pow(10,-size))).intValue();	
			result = magnitude/n*n;
			if ( ( magnitude - result ) >=(5*n/10) )
				result = result + n;
		} 
		return sign*result;
	}
	
	public static final long round(long value, int size){
		if( size >= 0 ) return value;
		long magnitude = Math.abs(value);
		long result = magnitude;
		int sign = ((value<0)?-1:1);
		if ( size < 0 ){
			long n = (new Double(Math.pow(10,-size))).longValue();	
			result = magnitude/n*n;
			if ( ( magnitude - result ) >= (5*n/10) )
				result = result + n;
		} 
		return sign*result;
	}

	/**
	 * A size of 0 or less keeps multiples of 10^|size|. A positive size scales up by 10^size,
	 * rounds the whole part and scales back down, so results carry float error.
	 */
	public static final float round(float value, int size){
		float magnitude = ( new Double(Math.abs(value))).floatValue();
		float result = magnitude;
		int sign = ((value<0)?-1:1);
		float n =  ( new Double(Math.pow(10,Math.abs(size)))).floatValue();
		if ( size <= 0 ) {
			result = (( long) (magnitude /n))*n;
			if ( (magnitude- result) >= (5*n/10))
				result = result + n;
		} else {
			result = (long) (magnitude*n);
			if (( magnitude - result/(n*1.0f)) >= (5/(n*10)))
				result = result + 1;
			result = result/(n*1.0f);
		}
		return sign*result;
	}

	/**
	 * For round(1.25, 1): 12.5 plus the epsilon truncates to 12, and the leftover 1.25 - 1.2 plus
	 * the epsilon is at least 0.05, so 12 becomes 13 and the result is 1.3.
	 */
	public static final double round(double value, int size){
		double magnitude = Math.abs(value);
		double result = magnitude;
		int sign = ((value<0)?-1:1);
		long n =  ( new Double(Math.pow(10,Math.abs(size)))).longValue();
		if ( size <= 0 ) {
			long t = (new Double (Math.pow(10,-size))).longValue();	
			result = ((long)addRoundingEpsilon(magnitude/t,size))*t;
			if ( (magnitude- result) >= (5.0*t/10.0))
				result =  result + t;
		} else {
			result = (long)addRoundingEpsilon(magnitude*n,size);
			if ( addRoundingEpsilon((magnitude - result/(n*1.0)),size) >= (5.0/(n*10.0)))
				result =  result + 1;
			result = result/(n*1.0);
		}
		return sign*result;
	}
	
	/**
	 * Clears the -size low digits toward zero, so trunc(-1299, -2) is -1200.
	 */
	public static final int trunc(int value, int size){
		if( size >= 0 ) return value;
		int magnitude = Math.abs(value);
		int result = magnitude;
		byte sign = (byte)((value<0)?-1:1);
		if ( size < 0 ){
			int n = (new Double(Math.pow(10,-size))).intValue();	
			result = magnitude/n*n;
		} 
		return sign*result;
	}
	
	public static final long trunc(long value, int size){
		if( size >= 0 ) return value;
		long magnitude = Math.abs(value);
		long result = magnitude;
		int sign = ((value<0)?-1:1);
		if ( size < 0 ){
			long n = (new Double (Math.pow(10,-size))).longValue();	
			result = magnitude/n*n;
		} 
		return sign*result;
	}

	public static final float trunc(float value, int size){
		float magnitude = (new Double(Math.abs(value))).floatValue();
		float result = magnitude;
		int sign = ((value<0)?-1:1);
		float n =  ( new Double(Math.pow(10,Math.abs(size)))).floatValue();
		if ( size <= 0 ) {
			result = (( long) (magnitude /n))*n;
		} else {
			result = (long) (magnitude*n);
			result = result/(n*1.0f);
		}
		return sign*result;
	}

	/**
	 * Scales like round(double) but without the half step; the epsilon keeps values such as 0.29 *
	 * 100, which falls just under 29 in binary, from truncating to 28.
	 */
	public static final double trunc(double value, int size){
		double magnitude = Math.abs(value);
		double result = magnitude;
		int sign = ((value<0)?-1:1);
		long n =  ( new Double(Math.pow(10,Math.abs(size)))).longValue();
		if ( size <= 0 ) {
			long t = (new Double (Math.pow(10,-size))).longValue();	
			result = ((long)addRoundingEpsilon(magnitude/t,size))*t;
		} else {
			result = (long)addRoundingEpsilon(magnitude*n,size);
			result = result/(n*1.0);
		}
		return sign*result;
	}
	
	/**
	 * Any nonzero remainder moves the result one step away from zero: ceil(1201, -2) is 1300 and
	 * ceil(-1201, -2) is -1300.
	 */
	public static final int ceil(int value, int size){
		if( size >= 0 ) return value;
		int magnitude = Math.abs(value);
		int result = magnitude;
		byte sign = (byte)((value<0)?-1:1);
		if ( size < 0 ){
			int n = (new Double(Math.pow(10,-size))).intValue();	
			result = magnitude/n*n;
			if ( ( magnitude - result ) > 0 )
				result = result + n;
		} 
		return sign*result;
	}
	
	public static final long ceil(long value, int size){
		if( size >= 0 ) return value;
		long magnitude = Math.abs(value);
		long result = magnitude;
		int sign = ((value<0)?-1:1);
		if ( size < 0 ){
			long n = (new Double(Math.pow(10,-size))).longValue();	
			result = magnitude/n*n;
			if ( ( magnitude - result ) > 0 )
				result = result + n;
		} 
		return sign*result;
	}
	
	public static final float ceil(float value, int size){
		float magnitude = (new Double(Math.abs(value))).floatValue();
		float result = magnitude;
		int sign = ((value<0)?-1:1);
		float n =  (new Double(Math.pow(10,Math.abs(size)))).floatValue();
		if ( size <= 0 ) {
			result = (( long) (magnitude /n))*n;
			if ( (magnitude- result) > 0)
				result = result + n;
		} else {
			result = (long) (magnitude*n);
			if (( magnitude - result/(n*1.0f)) > 0)
				result = result + 1;
			result = result/(n*1.0f);
		}
		return sign*result;
	}

	// Powers of ten from -10 to 10 come from the table, others are computed.
	private static double pow10(int size){
		return  ((size >= -10 && size <= 10)?powersOfTen[10+size]:Math.pow(10D, size));
	}
	
	// Rounds away from zero.
	private static double ceilAwayFromZero(double value){
		return (0.0D > value)?Math.floor(value):Math.ceil(value);
	}
	
	/**
	 * Unlike the other ceil overloads, this one scales with pow10 directly: ceil(1.231, 2) scales
	 * to 123.1, goes up to 124 and returns 1.24.
	 */
	public static final double ceil(double value, int size){
		double n = pow10(size);
		return ceilAwayFromZero(value*n)/n;
	}
	


	/**
	 * Negative values use ceil, which moves away from zero, and others use trunc, so results move
	 * toward negative infinity: floor(-1201, -2) is -1300.
	 */
	public static final int floor(int value, int size){
		return (value < 0)?ceil(value,size):trunc(value,size);
	}
	
	public static final long floor(long value, int size){
		return (value < 0)?ceil(value,size):trunc(value,size);
	}

	public static final float floor(float value, int size){
		return (value < 0.0f)?ceil(value,size):trunc(value,size);
	}

	public static final double floor(double value, int size){
		return (value < 0.0D)?ceil(value,size):trunc(value,size);
	}
	
	/**
	 * Mode 1 rounds, 2 truncates, 3 ceils and 4 floors; any other mode returns 0, not the value.
	 */
	public static final int getValue( int value, int align, int mode){
		switch(mode){
			case 1:
				return round(value,align);
			case 2:
				return trunc(value,align);
			case 3:
				return ceil(value,align);
			case 4:
				return floor(value,align);
			default:
				return 0;
		}
	}

	public static final long getValue( long value, int align, int mode){
		switch(mode){
			case 1:
				return round(value,align);
			case 2:
				return trunc(value,align);
			case 3:
				return ceil(value,align);
			case 4:
				return floor(value,align);
			default:
				return 0;
		}
	}

	public static final float getValue( float value, int align, int mode){
		switch(mode){
			case 1:
				return round(value,align);
			case 2:
				return trunc(value,align);
			case 3:
				return ceil(value,align);
			case 4:
				return floor(value,align);
			default:
				return 0.0f;
		}
	}

	public static final double getValue( double value, int align, int mode){
		switch(mode){
			case 1:
				return round(value,align);
			case 2:
				return trunc(value,align);
			case 3:
				return ceil(value,align);
			case 4:
				return floor(value,align);
			default:
				return 0.0D;
		}
	}

	// Adds a small epsilon for 1 to 10 decimal places to offset binary representation error.
	public static final double addRoundingEpsilon(double value, int size){
		if (size > 0 && size < 11){
			return value+4.0E-11;
		}else
			return value;
	}
}
