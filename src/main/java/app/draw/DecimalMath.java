package app.draw;

import java.math.BigDecimal;

/**
 * Arithmetic through BigDecimal, with results converted back to double.
 */
public class DecimalMath {
	public DecimalMath() {
	}

	/**
	 * The double constructor keeps each argument's exact binary value, so sum(0.1, 0.2) adds those
	 * binary values, not decimal 0.1 and 0.2.
	 */
	final public static double sum(double d1, double d2) {
		BigDecimal x = new BigDecimal(d1);
		BigDecimal y = new BigDecimal(d2);
		return x.add(y).doubleValue();
	}

	final public static double subtract(double d1, double d2) {
		BigDecimal x = new BigDecimal(d1);
		BigDecimal y = new BigDecimal(d2);
		return x.subtract(y).doubleValue();
	}

	final public static double multiply(double d1, double d2) {
		BigDecimal x = new BigDecimal(d1);
		BigDecimal y = new BigDecimal(d2);
		return x.multiply(y).doubleValue();
	}

	/**
	 * A zero divisor returns 0 instead of throwing. The quotient is rounded half up to 6 decimal
	 * places.
	 */
	final public static double divide(double d1, double d2) {
		BigDecimal x = new BigDecimal(d1);
		BigDecimal y = new BigDecimal(d2);
		if (y.compareTo(new BigDecimal("0")) == 0)
			return 0.0D;
		return x.divide(y, 6, 4).doubleValue();
	}

	/**
	 * The strings must be numbers BigDecimal accepts, or NumberFormatException is thrown.
	 */
	final public static double sum(String s1, String s2) {
		BigDecimal x = new BigDecimal(s1);
		BigDecimal y = new BigDecimal(s2);
		return x.add(y).doubleValue();
	}

	final public static double multiply(String s1, String s2) {
		BigDecimal x = new BigDecimal(s1);
		BigDecimal y = new BigDecimal(s2);
		return x.multiply(y).doubleValue();
	}

	final public static double divide(String s1, String s2) {
		return divide(s1, s2, 4);
	}

	/**
	 * i is a rounding mode, not a scale. The quotient keeps the scale of s1, so divide("10", "4")
	 * gives 3. Mode 7 is replaced by 20 decimal places rounded half up.
	 */
	final public static double divide(String s1, String s2, int i) {
		BigDecimal x = new BigDecimal(s1);
		BigDecimal y = new BigDecimal(s2);
		if (y.compareTo(new BigDecimal(0)) == 0) {
			return 0.0D;
		}
		else
		{
			if(i==7)
			{
				return x.divide(y, 20, 4).doubleValue();
			}
			else
			{
				return x.divide(y, i).doubleValue();
			}
		}
	}

	final public static double min(String s1, String s2) {
		BigDecimal x = new BigDecimal(s1);
		BigDecimal y = new BigDecimal(s2);
		return x.min(y).doubleValue();
	}

	final public static double max(String s1, String s2) {
		BigDecimal x = new BigDecimal(s1);
		BigDecimal y = new BigDecimal(s2);
		return x.max(y).doubleValue();
	}
}
