package app.report.model;

/**
 * QueryInfo class for holding sql queries
 */
public class QueryInfo implements Cloneable {
	/**
	 * Fields start as empty strings; the three-argument constructor stores whatever it is given,
	 * including null.
	 */
	private String name = "";
	private String dbid = "";
	private String sql = "";

	/**
	 * the default constructor
	 */
	public QueryInfo()
	{
	}

	/**
	 * the parameterized constructor
	 * @param name the name of the query
	 * @param dbid the connection id of the query
	 * @param sql the sql statement of the query
	 */
	public QueryInfo(String name, String dbid, String sql) {
		this.name = name;
		this.dbid = dbid;
		this.sql = sql;
	}

	/**
	 * set the sql query
	 * @param sql the sql to be set
	 */
	public final void setSql(String sql) { this.sql = sql; }

	/**
	 * get the query name
	 */
	public final String getName() { return this.name; }

	/**
	 * get the connection id
	 */
	public final String getDbid() { return this.dbid; }

	/**
	 * get the sql query
	 */
	public final String getSql() { return this.sql; }

	/**
	 * clone the object
	 * @return a copied object of the self object
	 */
	public final Object clone() {
		QueryInfo copy = null;
		try
		{
			// Shallow copy of immutable strings.
			copy = (QueryInfo) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return copy;
	}

	/**
	 * check whether the object is equal to the other input object
	 * @param other the object to be compared
	 * @return true if the objects are equal
	 */
	public final boolean equals(QueryInfo other) {
		// All three fields are compared, so they must be non-null here and other must be non-null.
		// This overloads equals(Object).
		if (this.name.equals(other.getName()) == false)
			return false;
		if (this.dbid.equals(other.getDbid()) == false)
			return false;
		if (this.sql.equals(other.getSql()) == false)
			return false;
		return true;
	}
}
