/*
 * Holds rows of strings with a cursor. Rows and columns are addressed from 1, and the cursor
 * starts at -1, before the first row. next, previous and moveToRow move the cursor, while
 * getString and setString use the current row. addRow, insertRow and deleteRow replace the row
 * array with a resized copy.
 */
package app.script;

public class RowSet {

	private String[][] data;
	private int cursor = -1;

	public RowSet() {}

	public RowSet(String[][] rows) {
		data = rows;
	}

	public final boolean next() {
		// The cursor advances even when false is returned, so after the last row it sits at
		// data.length.
		if (data != null && data.length > ++cursor) {
			return true;
		}
		return false;
	}

	public final boolean previous() {
		if (--cursor > -1) {
			return true;
		}
		return false;
	}

	public final String getString(int colNumber) {
		if (cursor < 0) {
			return "";
		}
		String s = "";
		// Column 1 maps to index 0. An out-of-range column, a missing row or a null cell each read
		// as "".
		if (data != null && data.length > cursor
				&& colNumber > 0 && colNumber <= data[cursor].length) {

			s = (data[cursor][colNumber - 1] == null)
					? ""
					: data[cursor][colNumber - 1];
		}
		return s;
	}

	public final int getRow() {
		return cursor + 1;
	}

	public final int getSize() {
		if (data == null) {
			return 0;
		}
		return data.length;
	}

	public final String[][] getDatum() {
		return data;
	}

	public final void setDatum(String[][] rows) {
		data = rows;
	}

	public final void setString(int colNumber, String colValue) {

		if (cursor < 0) {
			return;
		}

		if (data != null && data.length > cursor
				&& colNumber > 0 && colNumber <= data[cursor].length) {

			data[cursor][colNumber - 1] = colValue;
		}
	}

	public final void addRow() {
		if (data == null || data.length <= 0) {
			return;
		}

		// increase length of 2-dimensional array by 1
		int al = data.length + 1;
		String[][] b = new String[al][];
		System.arraycopy(data, 0, b, 0, data.length);
		// The new last row takes row 0's column count and becomes current, so 3 rows give a fourth
		// empty row with cursor 3.
		b[al - 1] = new String[data[0].length];
		data = b;
		cursor = al - 1;
	}

	public final void deleteRow(int rowNumber) {
		// rowNumber counts from 1, so deleting 2 from [a,b,c] copies a and then c, giving [a,c].
		if (data == null || data.length < rowNumber) {
			return;
		}
		String[][] old = data;

		data = new String[data.length - 1][]; // reduce length by 1

		if (rowNumber == 1) {
			System.arraycopy(old, 1, data, 0, old.length - 1);
		} else {
			System.arraycopy(
				old,
				0,
				data,
				0,
				rowNumber - 1);
			System.arraycopy(
				old,
				rowNumber,
				data,
				rowNumber - 1,
				old.length - rowNumber);
		}

	}

	public final void insertRow(int rowNumber) {
		if (data == null
				|| data.length <= 0
				|| data.length < rowNumber) {
			return;
		}
		String[][] old = data;

		data = new String[data.length + 1][]; // increase length by 1

		if (rowNumber == 1) {
			System.arraycopy(old, 0, data, 1, old.length);
		} else {
			System.arraycopy(old, 0, data, 0, rowNumber - 1);
			System.arraycopy(
				old,
				rowNumber - 1,
				data,
				rowNumber,
				old.length - (rowNumber - 1));
		}
		// The cursor lands on the new empty row, which is sized like the old first row.
		cursor = rowNumber - 1;
		data[cursor] = new String[old[0].length];
		if (cursor < 0) {
			cursor = -1;
		}
	}

	public final RowSet copyDataset(int index, int end) {
		RowSet rs = new RowSet();

		if (data == null) {
			return rs;
		}
		if (index == 1 && end == data.length) {
			rs.setDatum(data);
		} else {
			if (0 < index && data.length >= end) {
				// Copies rows index through end inclusive, counting from 1, so index 2 and end 3
				// copy two rows from array index 1. The full range shares the array instead.
				String[][] a = new String[(end - index) + 1][];
				System.arraycopy(
					data,
					index - 1,
					a,
					0,
					(end - index) + 1);
				rs.setDatum(a);
			}
		}
		return rs;
	}

	public final void beforeFirst() {
		cursor = -1;
	}

	public final void afterLast() {
		cursor = getSize();
	}

	public final void moveToRow(int index) {
		cursor = index - 1;
		if (cursor >= getSize()) {
			cursor = -1;
		}
	}

}
