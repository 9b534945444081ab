package com.quadebex.common.util;

/**
 * Column typing for TableRowSorter.
 */
public class AxisRenderer {

	private AxisRenderer() {
	}

	/**
	 * True when the column's cell in the first row reads as a number; the column is then compared
	 * as numbers.
	 */
	public static final boolean isNumericColumn(String[][] rows, int col) {
		if (rows.length == 0) {
			return false;
		}
		try {
			Double.parseDouble(rows[0][col]);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
