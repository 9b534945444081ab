package app.report.model;

import java.util.Vector;

/**
 * A class for keeping column properties
 *
 * Properties:
 * <li>name - the column name.
 * <li>values
 * <li>uniqueValues
 *
 */

public class ColumnDef implements Cloneable {
	private String name;
	private boolean totalled;
	private boolean visible;
	private boolean grouped;
	private String order;
	private java.util.Vector values;
	private java.util.Vector uniqueValues;

	/**
	 * constructor
	 * @param name the column name
	 */
	public ColumnDef(String name) {
		// Defaults: not totalled, visible, not grouped, order "ASC".
		this(name, false, true, false, "ASC");
	}

	/**
	 * constructor
	 * @param name the column name
	 * @param total whether the column is totalled
	 * @param visible whether the column is visible
	 * @param group whether the column is grouped
	 * @param order the sort order
	 */
	public ColumnDef(String name, boolean total, boolean visible, boolean group, String order) {
		this.name = name;
		this.totalled = total;
		this.visible = visible;
		this.grouped = group;
		this.order = order;
	}

	/**
	 * set the name of the column
	 * @param name the name of the column
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * get the name of the column
	 * @return the column name
	 */
	public final String getName() {
		return this.name;
	}

	/**
	 * check whether the column is totalled or not
	 * @return true if the column is totalled
	 */
	public final boolean isTotalled() {
		return this.totalled;
	}

	/**
	 * check whether the column is visible or not
	 * @return true if the column is visible
	 */
	public final boolean isVisible() {
		return this.visible;
	}

	/**
	 * check whether the column is grouped or not
	 * @return true if the column is grouped
	 */
	public final boolean isGrouped() {
		return this.grouped;
	}

	/**
	 * get the order of the column
	 * @return the column's order
	 */
	public final String getOrder() {
		return this.order;
	}

	/**
	 * set values to the column
	 * @param values is the values of the column
	 */
	public final void setValues(java.util.Vector values) {
		this.values = values;
	}

	/**
	 * get values of the column
	 * @return the values of the column
	 */
	public final java.util.Vector getValues() {
		return this.values;
	}

	/**
	 * set unique values to the column
	 * @param uniqueValues is the values of the column
	 */
	public final void setUniqueValues(java.util.Vector uniqueValues) {
		this.uniqueValues = uniqueValues;
	}

	/**
	 * get unique values of the column
	 * @return the values of the column
	 */
	public final java.util.Vector getUniqueValues() {
		return this.uniqueValues;
	}

	/**
	 * compute unique values of the column
	 */
	public final void computeUniqueValues() {
		// values must be set first. With "NONE", first occurrences keep their input order, e.g.
		// [b, a, b] gives [b, a]; the indexOf check makes this quadratic in the number of values.
		// Any other order is passed to SortUtils.
		if (this.order.equals("NONE")) {
			this.uniqueValues = new java.util.Vector();
			for (int i = 0; i < this.values.size(); i++) {
				Object value = this.values.get(i);
				if (this.uniqueValues.indexOf(value) < 0)
				this.uniqueValues.add(value);
			}
		} else {
			// Replaces the unique list, so ranks and unique indexes read before this call may no
			// longer match.
			this.uniqueValues = com.quadebex.common.util.SortUtils.sortDistinct(this.values, this.order);
		}
	}

	/**
	 * return the value at the index of the column
	 * @param index the row number of the column data
	 * @return the value of the column
	 */
	public final String valueAt(int index) {
		// Throws ClassCastException if the stored value is not a String.
		return (String) this.values.elementAt(index);
	}

	/**
	 * returns the index of the object in the unique values of the column
	 * @param str the object value to get its index
	 * @return the index of the object
	 */
	public final int uniqueIndexOf(String str) {
		// Matches with equals, so values match by content; -1 when absent.
		return this.uniqueValues.indexOf(str);
	}

	/**
	 * return the value at the index of the column
	 * @param index the row number of the column data
	 * @return the unique value of the specified index
	 */
	public final String uniqueValueAt(int index) {
		return (String) this.uniqueValues.elementAt(index);
	}

	/**
	 * returs the rank of the object in the unique values of the column
	 * @param index the object index of the object to get its rank
	 * @return the rank (position) of the object
	 */
	public final int getRank(int index) {
		// Rank is 1-based. A value missing from the unique list gives 0, since indexOf returns -1.
		return uniqueIndexOf(valueAt(index)) + 1;
	}

	/**
	 * clone this object and return a replicated object
	 * @return a copy of the same object
	 */
	public final Object clone() {
		ColumnDef def = null;
		try
		{
			// Both lists are copied into new Vectors but their elements are shared; a null list
			// stays null in the copy.
			def = (ColumnDef) super.clone();
			def.values = null;
			if (this.values != null) {
				def.values = new Vector();
				for (int i = 0; i < this.values.size(); i++)
					def.values.addElement(this.values.elementAt(i));
			}
			def.uniqueValues = null;
			if (this.uniqueValues != null) {
				def.uniqueValues = new Vector();
				for (int i = 0; i < this.uniqueValues.size(); i++)
					def.uniqueValues.addElement(this.uniqueValues.elementAt(i));
			}
		}
		catch (CloneNotSupportedException e)
		{
		}
		return def;
	}
}
