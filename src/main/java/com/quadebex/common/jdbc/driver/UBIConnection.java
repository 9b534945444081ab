/*
 * Adapts the JDBC Connection interface to a data source described by a location and a set of
 * Properties. The getters read single settings from those Properties; some return null when a
 * setting is absent and others return "". prepareStatement records the SQL text as the current
 * query and hands this connection to a new UBIPreparedStatement, so the statement can read the
 * settings and the cached rows. Rows stored with setCachedData stay on the connection until close
 * drops them. Methods outside this small set throw UnsupportedOperationException, and commit,
 * rollback and setAutoCommit do nothing.
 */
package com.quadebex.common.jdbc.driver;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Connection of the ubi jdbc driver. It holds the settings of one "jdbc:ubi:uds:" url (FILE, SERVLET
 * or STREAM), the rows that the first data set read (later statements of the connection reuse them),
 * and the session cookie and user headers that a servlet data source sends along.
 * There is no transaction: commit and rollback do nothing.
 */
public class UBIConnection implements Connection {

	/**
	 * Cookie header sent with each servlet request; DataResponder copies the client's cookie here.
	 */
	public String sessionCookie = null;

	/**
	 * Extra request headers (name, value) sent with each servlet request.
	 */
	public Hashtable userheaders = new Hashtable();

	/**
	 * Source location given at construction; this class never changes it.
	 */
	private String location;

	/**
	 * Url settings; every getter below reads from this object, which is stored by reference when
	 * the connection is built.
	 */
	private Properties prop;

	/**
	 * Starts as "" so getQuery returns an empty string, not null, before any statement is
	 * prepared.
	 */
	private String query = "";

	/**
	 * Null means nothing is cached; isCached tests exactly this.
	 */
	private String[][] cachedData = null;

	/**
	 * Set only by close; isClosed and isValid report it.
	 */
	private boolean closed = false;

	/**
	 * location is the file path (FILE), the data url (SERVLET) or "Stream"; prop holds the url's
	 * KEY=VALUE settings, UDSTYPE being the source type.
	 */
	UBIConnection(String location, Properties prop) {
		this.location = location;
		this.prop = prop;
	}

	public final String getDataSourceType() {
		// Null when UDSTYPE is absent, because the one-argument getProperty has no default.
		return prop.getProperty("UDSTYPE");
	}

	public final String getLocation() {
		return location;
	}

	/**
	 * Value of one url setting, "" when the url does not give it.
	 */
	public final String getProperty(String key) {
		// Unlike getDsn or getRn, this never returns null for a missing key.
		return prop.getProperty(key, "");
	}

	/**
	 * The text of the last statement prepared on this connection.
	 */
	public final String getQuery() {
		return query;
	}

	/**
	 * CHAR setting; null when not given, so that the platform default applies.
	 */
	public final String getDefaultCharset() {
		String charset = prop.getProperty("CHAR");
		// The literal text "null" counts as absent too, so CHAR=null and CHAR= both yield null,
		// while CHAR=UTF-8 yields "UTF-8".
		return (charset == null || charset.equals("") || charset.equals("null")) ? null : charset;
	}

	public final String getColumnList() {
		return prop.getProperty("COLUMNLIST");
	}

	/**
	 * "1" when the url selects columns (COLUMNLIST), else "0".
	 */
	public final String getColumnSelection() {
		String columnList = getColumnList();
		// For example, COLUMNLIST=A,B gives "1", and a missing or empty COLUMNLIST gives "0".
		return (columnList != null && !columnList.equals("")) ? "1" : "0";
	}

	public final String getDsn() {
		return prop.getProperty("DSN");
	}

	public final String getRn() {
		return prop.getProperty("RN");
	}

	/**
	 * The text a STREAM connection carries in its DATA setting.
	 */
	public final String readText() {
		// A missing DATA setting reads as empty text, not null.
		return prop.getProperty("DATA", "");
	}

	public final boolean isCached() {
		// Becomes true once setCachedData receives a non-null array, and false again after
		// setCachedData(null) or close.
		return cachedData != null;
	}

	public final String[][] getCachedData() {
		return cachedData;
	}

	public final void setCachedData(String[][] data) {
		// The array reference is kept as passed, so later changes to that array are seen by
		// getCachedData.
		this.cachedData = data;
	}

	@Override
	public final PreparedStatement prepareStatement(String sql) throws SQLException {
		// Overwritten on every call, so getQuery reflects the most recently prepared text even if
		// that statement never runs.
		this.query = sql;
		return new UBIPreparedStatement(this, sql);
	}

	@Override
	public final DatabaseMetaData getMetaData() {
		// A new metadata object is built on each call and given this connection.
		return new UBIDatabaseMetaData(this);
	}

	@Override
	public final void close() {
		// Releasing the rows makes isCached false after close.
		cachedData = null;
		closed = true;
	}

	@Override
	public final boolean isClosed() {
		return closed;
	}

	@Override
	public final void commit() {
	}

	@Override
	public final void rollback() {
	}

	@Override
	public final void setAutoCommit(boolean autoCommit) {
	}

	@Override
	public final boolean getAutoCommit() {
		// Always true, because setAutoCommit ignores its argument.
		return true;
	}

	@Override
	public final boolean isReadOnly() {
		// Fixed at true; setReadOnly throws instead of changing it.
		return true;
	}

	@Override
	public final boolean isValid(int timeout) {
		// The timeout is ignored; the answer depends only on whether close was called.
		return !closed;
	}

	@Override
	public final <T> T unwrap(Class<T> iface) throws SQLException {
		// Succeeds only for interfaces or classes this object already is, such as Connection or
		// UBIConnection; any other type raises SQLException.
		if (iface.isInstance(this)) return iface.cast(this);
		throw new SQLException("not a wrapper for " + iface.getName());
	}

	@Override
	public final boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}

	// Every other method is unsupported.
	private static UnsupportedOperationException unsupported(String name) {
		// Builds the exception without throwing it, so each stub can write throw unsupported(...)
		// and needs no return value; the exception is unchecked, so callers catching only
		// SQLException will not catch it.
		return new UnsupportedOperationException("Connection." + name + " unsupported");
	}

	/**
	 * Each stub below throws on every call; the SQLClientInfoException declared by setClientInfo
	 * is never raised.
	 */
	public final Statement createStatement() { throw unsupported("createStatement()"); }
	public final CallableStatement prepareCall(String sql) { throw unsupported("prepareCall(String)"); }
	public final String nativeSQL(String sql) { throw unsupported("nativeSQL(String)"); }
	public final void setReadOnly(boolean readOnly) { throw unsupported("setReadOnly(boolean)"); }
	public final void setCatalog(String catalog) { throw unsupported("setCatalog(String)"); }
	public final String getCatalog() { throw unsupported("getCatalog()"); }
	public final void setTransactionIsolation(int level) { throw unsupported("setTransactionIsolation(int)"); }
	public final int getTransactionIsolation() { throw unsupported("getTransactionIsolation()"); }
	public final SQLWarning getWarnings() { throw unsupported("getWarnings()"); }
	public final void clearWarnings() { throw unsupported("clearWarnings()"); }
	public final Statement createStatement(int resultSetType, int resultSetConcurrency) { throw unsupported("createStatement(int, int)"); }
	public final PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) { throw unsupported("prepareStatement(String, int, int)"); }
	public final CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) { throw unsupported("prepareCall(String, int, int)"); }
	public final Map<String, Class<?>> getTypeMap() { throw unsupported("getTypeMap()"); }
	public final void setTypeMap(Map<String, Class<?>> map) { throw unsupported("setTypeMap(Map)"); }
	public final void setHoldability(int holdability) { throw unsupported("setHoldability(int)"); }
	public final int getHoldability() { throw unsupported("getHoldability()"); }
	public final Savepoint setSavepoint() { throw unsupported("setSavepoint()"); }
	public final Savepoint setSavepoint(String name) { throw unsupported("setSavepoint(String)"); }
	public final void rollback(Savepoint savepoint) { throw unsupported("rollback(Savepoint)"); }
	public final void releaseSavepoint(Savepoint savepoint) { throw unsupported("releaseSavepoint(Savepoint)"); }
	public final Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) { throw unsupported("createStatement(int, int, int)"); }
	public final PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) { throw unsupported("prepareStatement(String, int, int, int)"); }
	public final CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) { throw unsupported("prepareCall(String, int, int, int)"); }
	public final PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) { throw unsupported("prepareStatement(String, int)"); }
	public final PreparedStatement prepareStatement(String sql, int[] columnIndexes) { throw unsupported("prepareStatement(String, int[])"); }
	public final PreparedStatement prepareStatement(String sql, String[] columnNames) { throw unsupported("prepareStatement(String, String[])"); }
	public final Clob createClob() { throw unsupported("createClob()"); }
	public final Blob createBlob() { throw unsupported("createBlob()"); }
	public final NClob createNClob() { throw unsupported("createNClob()"); }
	public final SQLXML createSQLXML() { throw unsupported("createSQLXML()"); }
	public final void setClientInfo(String name, String value) throws SQLClientInfoException { throw unsupported("setClientInfo(String, String)"); }
	public final void setClientInfo(Properties properties) throws SQLClientInfoException { throw unsupported("setClientInfo(Properties)"); }
	public final String getClientInfo(String name) { throw unsupported("getClientInfo(String)"); }
	public final Properties getClientInfo() { throw unsupported("getClientInfo()"); }
	public final Array createArrayOf(String typeName, Object[] elements) { throw unsupported("createArrayOf(String, Object[])"); }
	public final Struct createStruct(String typeName, Object[] attributes) { throw unsupported("createStruct(String, Object[])"); }
	public final void setSchema(String schema) { throw unsupported("setSchema(String)"); }
	public final String getSchema() { throw unsupported("getSchema()"); }
	public final void abort(Executor executor) { throw unsupported("abort(Executor)"); }
	public final void setNetworkTimeout(Executor executor, int milliseconds) { throw unsupported("setNetworkTimeout(Executor, int)"); }
	public final int getNetworkTimeout() { throw unsupported("getNetworkTimeout()"); }
}
