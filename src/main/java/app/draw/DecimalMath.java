/*
 * Wraps BigDecimal arithmetic for double and numeric-string operands and converts each result back
 * to a double. Each divide overload returns 0.0 when the divisor compares equal to zero, instead
 * of letting BigDecimal throw.
 */
package app.draw;

import java.math.BigDecimal;

public class DecimalMath {
	public DecimalMath() {
	}

	final public static double sum(double augend, double addend) {
		// new BigDecimal(double) keeps the exact binary value, so 0.1 enters as
		// 0.1000000000000000055511...; a NaN or infinite operand makes the constructor throw
		// NumberFormatException.
		BigDecimal x = new BigDecimal(augend);
		BigDecimal y = new BigDecimal(addend);
		return x.add(y).doubleValue();
	}

	final public static double subtract(double minuend, double subtrahend) {
		BigDecimal x = new BigDecimal(minuend);
		BigDecimal y = new BigDecimal(subtrahend);
		return x.subtract(y).doubleValue();
	}

	final public static double multiply(double multiplicand, double multiplier) {
		BigDecimal x = new BigDecimal(multiplicand);
		BigDecimal y = new BigDecimal(multiplier);
		return x.multiply(y).doubleValue();
	}

	final public static double divide(double dividend, double divisor) {
		BigDecimal x = new BigDecimal(dividend);
		BigDecimal y = new BigDecimal(divisor);
		if (y.compareTo(new BigDecimal("0")) == 0)
			return 0.0D;
		// Six decimal places rounded half up, so divide(2, 3) yields 0.666667.
		return x.divide(y, 6, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	final public static double sum(String augend, String addend) {
		// String operands are parsed as written, so "0.1" is exactly one tenth; text that is not a
		// decimal number throws NumberFormatException.
		BigDecimal x = new BigDecimal(augend);
		BigDecimal y = new BigDecimal(addend);
		return x.add(y).doubleValue();
	}

	final public static double multiply(String multiplicand, String multiplier) {
		BigDecimal x = new BigDecimal(multiplicand);
		BigDecimal y = new BigDecimal(multiplier);
		return x.multiply(y).doubleValue();
	}

	final public static double divide(String dividend, String divisor) {
		return divide(dividend, divisor, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * roundingMode is a rounding mode, not a scale. The quotient keeps the scale of dividend, so
	 * divide("10", "4") gives 3. Mode 7 is replaced by 20 decimal places rounded half up.
	 */
	final public static double divide(String dividend, String divisor, int roundingMode) {
		BigDecimal x = new BigDecimal(dividend);
		BigDecimal y = new BigDecimal(divisor);
		// compareTo ignores scale, so divisors such as "0.00" also take the 0.0 path.
		if (y.compareTo(new BigDecimal(0)) == 0) {
			return 0.0D;
		}
		else
		{
			// ROUND_UNNECESSARY would make BigDecimal throw ArithmeticException whenever the
			// quotient needs rounding, as 1 / 3 does.
			if(roundingMode==BigDecimal.ROUND_UNNECESSARY)
			{
				return x.divide(y, 20, BigDecimal.ROUND_HALF_UP).doubleValue();
			}
			else
			{
				// For example, divide("1.0", "3", BigDecimal.ROUND_HALF_UP) gives 0.3. An int that
				// is not a valid rounding mode makes BigDecimal throw IllegalArgumentException.
				return x.divide(y, roundingMode).doubleValue();
			}
		}
	}

	final public static double min(String first, String second) {
		BigDecimal x = new BigDecimal(first);
		BigDecimal y = new BigDecimal(second);
		return x.min(y).doubleValue();
	}

	final public static double max(String first, String second) {
		BigDecimal x = new BigDecimal(first);
		BigDecimal y = new BigDecimal(second);
		return x.max(y).doubleValue();
	}
}
