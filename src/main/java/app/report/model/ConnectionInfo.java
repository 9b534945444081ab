package app.report.model;

/**
 * ConnectionInfo contains the database connection parameters and functions
 */

public class ConnectionInfo implements Cloneable {
	/**
	 * the host of the database server
	 */
	private String host;
	/**
	 * the user name to login the database
	 */
	private String user;
	/**
	 * the password to login the database
	 */
	private String password;
	/**
	 * the name of the database to login
	 */
	private String database;
	/**
	 * the database schema to login
	 */
	private String schema;
	/**
	 * the database charset
	 */
	private String charset = "";

	/**
	 * default constructor
	 */
	public ConnectionInfo()
	{
	}

	/**
	 * constructor
	 * @param host the database server host name
	 * @param user the user name to login the database
	 * @param password the password to login the database
	 * @param database the name of the database
	 * @param schema the database schema
	 */
	public ConnectionInfo(String host, String user, String password, String database, String schema) {
		// Charset keeps its empty default. Host and schema are stored but equals does not compare
		// them.
		this.host = host;
		this.user = user;
		this.password = password;
		this.database = database;
		this.schema = schema;
	}

	/**
	 * returns the user name to login the database
	 */
	public final String getUser() { return this.user; }

	/**
	 * returns the password to login the database
	 */
	public final String getPassword() { return this.password; }

	/**
	 * clone the same object
	 * @return a new object having the same properties
	 */
	public final Object clone() {
		ConnectionInfo copy = null;
		try
		{
			// Shallow copy; all fields are immutable strings, so the clone can be changed
			// independently.
			copy = (ConnectionInfo) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return copy;
	}

	/**
	 * returns whether this object is the same as the other input object
	 * @param other the object to check whether it is same with the self one
	 */
	public final boolean equals(ConnectionInfo other) {
		// Only user, password and database are compared, and they must be non-null on this object.
		// This overloads rather than overrides equals(Object), so collections still match by
		// identity.
		if (this.user.equals(other.user) == false)
			return false;
		if (this.password.equals(other.password) == false)
			return false;
		if (this.database.equals(other.database) == false)
			return false;
		return true;
	}

}
