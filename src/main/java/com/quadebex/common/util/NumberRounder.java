package com.quadebex.common.util;

/**
 * Rounding helpers where a positive size counts decimal places and a negative size counts places
 * left of the point. Work is done on the magnitude and the sign is restored afterwards.
 */
public class NumberRounder {

	/**
	 * Index 10 + exponent, so index 0 is 1E-10 and index 20 is 1E10.
	 */
	private static final double[] powersOfTen = {1E-10D, 1E-9D, 1E-8D, 1E-7D, 1E-6D, 1E-5D, 1E-4D, 1E-3D, 1E-2D, 1E-1D, 1.0D, 10D, 100D, 1000D, 10000D, 100000D, 1000000D, 10000000D, 100000000D, 1000000000D, 10000000000D};
	
	private NumberRounder(){}

	/**
	 * Integers have no decimals, so only a negative size changes the value. round(1234, -2) is
	 * 1200 and round(1250, -2) is 1300.
	 */
	public static final int round(int value, int size){
		if( size >= 0 ) return value;
		int tValue = Math.abs(value);
		int rValue = tValue;
		byte sign = (byte)((value<0)?-1:1);
		if ( size < 0 ){
			int n = (new Double(Math.pow(10,-size))).intValue();	
			rValue = tValue/n*n;
			// Half rounds up on the magnitude, so -1250 becomes -1300.
			if ( ( tValue - rValue ) >=(5*n/10) )
				rValue = rValue + n;
		} 
		return sign*rValue;
	}
	
	public static final long round(long value, int size){
		if( size >= 0 ) return value;
		long tValue = Math.abs(value);
		long rValue = tValue;
		int sign = ((value<0)?-1:1);
		if ( size < 0 ){
			long n = (new Double(Math.pow(10,-size))).longValue();	
			rValue = tValue/n*n;
			if ( ( tValue - rValue ) >= (5*n/10) )
				rValue = rValue + n;
		} 
		return sign*rValue;
	}

	/**
	 * A size of 0 uses n = 1 and rounds to a whole number. round(1.237f, 2) scales to 123, and the
	 * remainder 0.007 ≥ 0.005 gives 1.24.
	 */
	public static final float round(float pValue, int size){
		float tValue = ( new Double(Math.abs(pValue))).floatValue();
		float rValue = tValue;
		int sign = ((pValue<0)?-1:1);
		float n =  ( new Double(Math.pow(10,Math.abs(size)))).floatValue();
		if ( size <= 0 ) {
			rValue = (( long) (tValue /n))*n;
			if ( (tValue- rValue) >= (5*n/10))
				rValue = rValue + n;
		} else {
			rValue = (long) (tValue*n);
			if (( tValue - rValue/(n*1.0f)) >= (5/(n*10)))
				rValue = rValue + 1;
			rValue = rValue/(n*1.0f);
		}
		return sign*rValue;
	}

	public static final double round(double pValue, int size){
		double tValue = Math.abs(pValue);
		double rValue = tValue;
		int sign = ((pValue<0)?-1:1);
		long n =  ( new Double(Math.pow(10,Math.abs(size)))).longValue();
		if ( size <= 0 ) {
			long t = (new Double (Math.pow(10,-size))).longValue();	
			// addRoundingEpsilon changes nothing for size ≤ 0, so this branch has no epsilon.
			rValue = ((long)addRoundingEpsilon(tValue/t,size))*t;
			if ( (tValue- rValue) >= (5.0*t/10.0))
				rValue =  rValue + t;
		} else {
			// The epsilon lets round(1.005, 2) give 1.01: the remainder is stored just under 0.005
			// and reaches it once 4E-11 is added.
			rValue = (long)addRoundingEpsilon(tValue*n,size);
			if ( addRoundingEpsilon((tValue - rValue/(n*1.0)),size) >= (5.0/(n*10.0)))
				rValue =  rValue + 1;
			rValue = rValue/(n*1.0);
		}
		return sign*rValue;
	}
	
	/**
	 * Drops digits toward zero, so trunc(-1299, -2) is -1200.
	 */
	public static final int trunc(int value, int size){
		if( size >= 0 ) return value;
		int tValue = Math.abs(value);
		int rValue = tValue;
		byte sign = (byte)((value<0)?-1:1);
		if ( size < 0 ){
			int n = (new Double(Math.pow(10,-size))).intValue();	
			rValue = tValue/n*n;
		} 
		return sign*rValue;
	}
	
	public static final long trunc(long value, int size){
		if( size >= 0 ) return value;
		long tValue = Math.abs(value);
		long rValue = tValue;
		int sign = ((value<0)?-1:1);
		if ( size < 0 ){
			long n = (new Double (Math.pow(10,-size))).longValue();	
			rValue = tValue/n*n;
		} 
		return sign*rValue;
	}

	public static final float trunc(float pValue, int size){
		float tValue = (new Double(Math.abs(pValue))).floatValue();
		float rValue = tValue;
		int sign = ((pValue<0)?-1:1);
		float n =  ( new Double(Math.pow(10,Math.abs(size)))).floatValue();
		if ( size <= 0 ) {
			rValue = (( long) (tValue /n))*n;
		} else {
			rValue = (long) (tValue*n);
			rValue = rValue/(n*1.0f);
		}
		return sign*rValue;
	}

	public static final double trunc(double pValue, int size){
		double tValue = Math.abs(pValue);
		double rValue = tValue;
		int sign = ((pValue<0)?-1:1);
		long n =  ( new Double(Math.pow(10,Math.abs(size)))).longValue();
		if ( size <= 0 ) {
			long t = (new Double (Math.pow(10,-size))).longValue();	
			rValue = ((long)addRoundingEpsilon(tValue/t,size))*t;
		} else {
			// A scaled value within 4E-11 below an integer truncates to that integer.
			rValue = (long)addRoundingEpsilon(tValue*n,size);
			rValue = rValue/(n*1.0);
		}
		return sign*rValue;
	}
	
	public static final int ceil(int value, int size){
		if( size >= 0 ) return value;
		int tValue = Math.abs(value);
		int rValue = tValue;
		byte sign = (byte)((value<0)?-1:1);
		if ( size < 0 ){
			int n = (new Double(Math.pow(10,-size))).intValue();	
			rValue = tValue/n*n;
			if ( ( tValue - rValue ) > 0 )
				rValue = rValue + n;
		} 
		return sign*rValue;
	}
	
	public static final long ceil(long value, int size){
		if( size >= 0 ) return value;
		long tValue = Math.abs(value);
		long rValue = tValue;
		int sign = ((value<0)?-1:1);
		if ( size < 0 ){
			long n = (new Double(Math.pow(10,-size))).longValue();	
			rValue = tValue/n*n;
			if ( ( tValue - rValue ) > 0 )
				rValue = rValue + n;
		} 
		return sign*rValue;
	}
	
	public static final float ceil(float pValue, int size){
		float tValue = (new Double(Math.abs(pValue))).floatValue();
		float rValue = tValue;
		int sign = ((pValue<0)?-1:1);
		float n =  (new Double(Math.pow(10,Math.abs(size)))).floatValue();
		if ( size <= 0 ) {
			rValue = (( long) (tValue /n))*n;
			if ( (tValue- rValue) > 0)
				rValue = rValue + n;
		} else {
			rValue = (long) (tValue*n);
			if (( tValue - rValue/(n*1.0f)) > 0)
				rValue = rValue + 1;
			rValue = rValue/(n*1.0f);
		}
		return sign*rValue;
	}

	// Powers of ten from -10 to 10 come from the table, others are computed.
	private static double pow10(int size){
		// Sizes outside -10..10 fall back to Math.pow.
		return  ((size >= -10 && size <= 10)?powersOfTen[10+size]:Math.pow(10D, size));
	}
	
	// Rounds away from zero.
	private static double ceilAwayFromZero(double value){
		return (0.0D > value)?Math.floor(value):Math.ceil(value);
	}
	
	/**
	 * ceil(1.231, 2) gives 1.24 and ceil(-1.231, 2) gives -1.24. ceil(1234.0, -2) gives 1300.
	 */
	public static final double ceil(double pValue, int size){
		double n = pow10(size);
		return ceilAwayFromZero(pValue*n)/n;
	}
	


	/**
	 * Negative values go to ceil (away from zero) and others to trunc, so the result always moves
	 * toward negative infinity.
	 */
	public static final int floor(int pValue, int size){
		return (pValue < 0)?ceil(pValue,size):trunc(pValue,size);
	}
	
	public static final long floor(long pValue, int size){
		return (pValue < 0)?ceil(pValue,size):trunc(pValue,size);
	}

	public static final float floor(float pValue, int size){
		return (pValue < 0.0f)?ceil(pValue,size):trunc(pValue,size);
	}

	public static final double floor(double pValue, int size){
		return (pValue < 0.0D)?ceil(pValue,size):trunc(pValue,size);
	}
	
	/**
	 * Mode 1 rounds, 2 truncates, 3 ceils and 4 floors. Any other mode returns 0. align is the
	 * size.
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
	public static final double addRoundingEpsilon(double pValue, int size){
		// Only 1 to 10 decimal places get the 4E-11 added. Other sizes pass through unchanged.
		if (size > 0 && size < 11){
			return pValue+4.0E-11;
		}else
			return pValue;
	}
}
