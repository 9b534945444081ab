package app.report.model;

/**
 * DataSourceInfo class contains data source related values and functions
 */
public class DataSourceInfo implements Cloneable {
	/**
	 * the database connection id
	 */
	public String dbid;

	/**
	 * the title of the data source
	 */
	public String title;

	/**
	 * the key field of the data source
	 */
	public String keyField;

	/**
	 * the label field of the data source
	 */
	public String labelField;

	/**
	 * the value field of the data source
	 */
	public String valueField;

	/**
	 * the group field of the data source
	 */
	public String groupField;

	/**
	 * the filter conditions of the data source
	 */
	public String filter;

	/**
	 * the sort conditions of the data source
	 */
	public String sortField;

	/**
	 * the aggregate conditions of the data source
	 */
	public String aggregate;

	/**
	 * the data source
	 */
	public String dataSource;

	/**
	 * default constructor does nothing
	 */
	public DataSourceInfo()
	{
	}

	/**
	 * Sets every field. The shorter constructors leave the fields they do not take null.
	 */
	public DataSourceInfo(String dbid, String title,
			String keyField, String labelField, String valueField,
			String groupField, String filter, String sortField,
			String aggregate, String dataSource) {
		this.dbid = dbid;
		this.title = title;
		this.keyField = keyField;
		this.labelField = labelField;
		this.valueField = valueField;
		this.groupField = groupField;
		this.filter = filter;
		this.sortField = sortField;
		this.aggregate = aggregate;
		this.dataSource = dataSource;
	}

	/**
	 * Leaves valueField, groupField, sortField and aggregate null.
	 */
	public DataSourceInfo(String dbid, String keyField, String labelField,
			String filter, String dataSource, String title) {

		this.dbid = dbid;
		this.keyField = keyField;
		this.labelField = labelField;
		this.filter = filter;
		this.dataSource = dataSource;
		this.title = title;
	}

	/**
	 * Leaves dataSource, valueField, groupField, sortField and aggregate null.
	 */
	public DataSourceInfo(String dbid, String keyField,
			String labelField, String filter, String title) {
		this.dbid = dbid;
		this.keyField = keyField;
		this.labelField = labelField;
		this.filter = filter;
		this.title = title;
	}

	/**
	 * get the dbid
	 * @return the dbid
	 */
	public final String getDbid() { return this.dbid; }

	/**
	 * get the title
	 * @return the title
	 */
	public final String getTitle() { return this.title; }

	/**
	 * set the label field
	 * @param labelField the label field
	 */
	public final void setLabelField(String labelField) { this.labelField = labelField; }

	/**
	 * get the label field
	 * @return the label field
	 */
	public final String getLabelField() { return this.labelField; }

	/**
	 * get filter conditions
	 * @return the filter conditions
	 */
	public final String getFilter() { return this.filter; }

	/**
	 * set the data source
	 * @param dataSource
	 */
	public final void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * get the data source
	 * @return the data source
	 */
	public final String getDataSource() {
		// Null unless set by the first two constructors or by setDataSource.
		return dataSource;
	}

	/**
	 * clone the same object
	 * @return a new object having the same properties
	 */
	public Object clone() {
		DataSourceInfo copy = null;
		try
		{
			// Shallow copy; every field is an immutable String, so the copy can be changed
			// independently.
			copy = (DataSourceInfo) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return copy;
	}

	/**
	 * returns whether this object is the same as the other input object
	 * @param other the compared object
	 * @return true if the two object are the same
	 */
    public final boolean equals(DataSourceInfo other) {
		// Only dbid, title and filter are compared, and they must be non-null on this object. This
		// overloads equals(Object), so collections compare by identity.
		if (other == null)
			return false;
		if (this.dbid.equals(other.dbid) == false)
			return false;
		if (this.title.equals(other.title) == false)
			return false;
		if (this.filter.equals(other.filter) == false)
			return false;
		return true;
	}
}
