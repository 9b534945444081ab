package app.report.model;

import java.util.Vector;

/**
 * Holds three ColumnDef lists. getItem reaches only columns and rows; data is used only by the
 * accessors and clone.
 */
public class DataSet2 implements Cloneable {
	private Vector columns;
	private Vector rows;
	private Vector data;
	private boolean crossed = false;
	private boolean sorted = false;
	private boolean visible = true;

	/**
	 * Each list starts with one default ColumnDef, so index 0 is valid before any setter is
	 * called.
	 */
	public DataSet2() {
		columns = new Vector();
		ColumnDef col = new ColumnDef("COLUMN1");
		columns.add(col);
		rows = new Vector();
		ColumnDef row = new ColumnDef("ROW1");
		rows.add(row);
		data = new Vector();
		ColumnDef dat = new ColumnDef("DATA1");
		data.add(dat);
	}

	/**
	 * set columns of the dataset
	 * @param columns to be set
	 */
	public final void setColumns(Vector columns) {
		this.columns = columns;
	}

	/**
	 * get columns of the dataset
	 * @return columns
	 */
	public final Vector getColumns() {
		return this.columns;
	}

	/**
	 * set rows of the dataset
	 * @param rows to be set
	 */
	public final void setRows(Vector rows) {
		this.rows = rows;
	}

	/**
	 * get rows of the dataset
	 * @return rows
	 */
	public final Vector getRow() {
		return this.rows;
	}

	/**
	 * set data of the dataset
	 * @param data to be set
	 */
	public final void setData(Vector data) {
		this.data = data;
	}

	/**
	 * get data of the dataset
	 * @return data
	 */
	public final Vector getData() {
		return this.data;
	}

	/**
	 * get a value from the target and index position
	 * @param target the target to work on
	 * @param index the index of the target
	 * @param row the unique index of the target
	 * @return the value of the target
	 */
	public final String getValue(String target, int index, int row) {
		// Any failure here, such as an unknown target, a missing unique list or an out-of-range
		// row, yields an empty string.
		ColumnDef col = this.getItem(target, index);
		try
		{
			return col.uniqueValueAt(row);
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * get a ColumnDef object from the target and index position
	 * @param target the target to work on
	 * @param index the index of the target
	 * @return a ColumnDef object
	 */
	public final ColumnDef getItem(String target, int index) {
		Vector pool = null;

		// Only "CRCOLUMN" and "CRROW" are recognised. Any other target leaves pool null, so
		// elementAt throws and null is returned. An out-of-range index also returns null.
		if (target.equals("CRCOLUMN"))
			pool = this.columns;
		else if (target.equals("CRROW"))
			pool = this.rows;

		try
		{
			return (ColumnDef) pool.elementAt(index);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * get count of unique values of the target and index position
	 * @param target the target to work on
	 * @param index the index of the target
	 * @return the count of unique values of the target
	 */
	public final int getCount(String target, int index) {
		ColumnDef col = this.getItem(target, index);
		try
		{
			// A null item, or a unique list not yet computed, counts as 0.
			return col.getUniqueValues().size();
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * set whether the data set is crossed or not
	 * @param crossed to be set
	 */
	public final void setCrossed(boolean crossed) {
		this.crossed = crossed;
	}

	/**
	 * get whether the data set is crossed or not
	 * @return crossed
	 */
	public final boolean getCrossed() {
		return this.crossed;
	}

	/**
	 * set whether the data set is sorted or not
	 * @param sorted to be set
	 */
	public final void setSorted(boolean sorted) {
		this.sorted = sorted;
	}

	/**
	 * get whether the data set is sorted or not
	 * @return sorted
	 */
	public final boolean getSorted() {
		return this.sorted;
	}

	/**
	 * set whether the data set is visible or not
	 * @param visible to be set
	 */
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * get whether the data set is visible or not
	 * @return visible
	 */
	public final boolean getVisible() {
		return this.visible;
	}

	/**
	 * clone an object of DataSet2
	 * @return a copy of the same DataSet2 object
	 */
	public final Object clone() {
		DataSet2 copy = null;
		try
		{
			// Every list must hold only ColumnDef objects, or the casts below throw
			// ClassCastException.
			copy = (DataSet2) super.clone();
			// deep clone columns
			copy.columns = new Vector();
			for (int i = 0; i < this.columns.size(); i++)
				copy.columns.addElement(((ColumnDef) this.columns.elementAt(i)).clone());
			// deep clone rows
			copy.rows = new Vector();
			for (int i = 0; i < this.rows.size(); i++)
				copy.rows.addElement(((ColumnDef) this.rows.elementAt(i)).clone());
			// deep clone data
			copy.data = new Vector();
			for (int i = 0; i < this.data.size(); i++)
				copy.data.addElement(((ColumnDef) this.data.elementAt(i)).clone());
		}
		catch (CloneNotSupportedException e)
		{
		}
		return copy;
	}
}
