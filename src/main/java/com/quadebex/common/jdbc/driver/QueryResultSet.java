/*
 * Presents a DataSet2 as a forward-only, read-only JDBC ResultSet whose values come back only as
 * strings. The constructor fixes the column list (the one given, or the data set's own), resets
 * the data set and filters it when the where clause is not empty. After that, next() steps the
 * data set and getString reads the current row's value by column name. An index passed to
 * getString(int) is mapped through the columnNames array, so index 1 is element 0. close()
 * releases the data set at most once, and next() answers false after it; all other ResultSet
 * methods throw UnsupportedOperationException.
 */
package com.quadebex.common.jdbc.driver;

import dataset2.DataSet2;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Rows of a ubi data set as a forward-only, read-only result set of strings. The data set is reset
 * and filtered with the statement's where clause; each column is read from it by its ColN name.
 */
public class QueryResultSet implements ResultSet {

	/**
	 * Only handed back by getStatement(); no other method reads it.
	 */
	private Statement statement;

	/**
	 * Every row step and value read goes to this object, not to a copy, and close() calls
	 * release() on it at most once.
	 */
	private DataSet2 dataSet;

	/**
	 * Used only to build the metadata in getMetaData().
	 */
	private String tableName;

	/**
	 * Position i holds the name read for JDBC column i + 1; the constructor leaves it non-null, so
	 * getString(int) and findColumn can use its length without a null check.
	 */
	private String[] columnNames;

	/**
	 * Written by every getString(String) call, which the index and getObject variants also go
	 * through, so wasNull() reports on the most recent read of any kind.
	 */
	private boolean lastNull = false;

	/**
	 * Makes close() act once and stops next() from stepping the data set after close.
	 */
	private boolean closed = false;

	/**
	 * Without a column list ("*") the data set's own column names are taken.
	 */
	public QueryResultSet(Statement statement, DataSet2 dataSet, String tableName, String[] columnNames, String whereClause) throws SQLException {
		this.statement = statement;
		this.dataSet = dataSet;
		this.tableName = tableName;
		// A given array is stored as it is, not copied, so changes the caller makes to it later
		// show up here; QueryParser.getColumnNames() gives null for "*", which is the case that
		// falls back to the data set.
		this.columnNames = (columnNames != null) ? columnNames : dataSet.getColumnNames();
		// With neither a column list nor names from the data set, nothing could map an index to a
		// name, so construction fails here instead of getString(int) failing on a null array
		// later.
		if (this.columnNames == null) {
			throw new SQLException("This data source gives no column names: name the columns (Col0, Col1, ...)");
		}
		// Both calls act on the passed data set itself, so they change its state for anyone else
		// holding the same object.
		dataSet.reset();
		// QueryParser.getWhereClause() gives "" when the statement had no WHERE, so "SELECT * FROM
		// t" reaches this test with "" and no filter is applied; null is treated the same way.
		if (whereClause != null && !whereClause.equals("")) {
			dataSet.filter(whereClause);
		}
	}

	/**
	 * The closed test comes first and short-circuits, so once closed the data set is not asked for
	 * another row.
	 */
	public final boolean next() {
		return !closed && dataSet.next();
	}

	/**
	 * A second close() skips release() and only sets the flag again, so calling close twice is
	 * harmless.
	 */
	public final void close() {
		if (!closed) dataSet.release();
		closed = true;
	}

	public final boolean isClosed() {
		return closed;
	}

	public final boolean wasNull() {
		return lastNull;
	}

	/**
	 * Indexes run from 1 to the number of selected columns and name a selected column, not a
	 * position in the data set: with columns {"Col0", "Col2"}, index 2 reads "Col2" and index 3
	 * throws.
	 */
	public final String getString(int columnIndex) throws SQLException {
		if (columnIndex < 1 || columnIndex > columnNames.length) {
			throw new SQLException("Column index out of range: " + columnIndex);
		}
		return getString(columnNames[columnIndex - 1]);
	}

	/**
	 * The name is passed straight to getValue2 without checking it against columnNames, so a name
	 * that was not selected is still looked up in the data set; a null value from it sets
	 * lastNull.
	 */
	public final String getString(String columnName) {
		String value = dataSet.getValue2(columnName);
		lastNull = (value == null);
		return value;
	}

	/**
	 * Same as getString(int), so the object returned is always a String or null, and wasNull() is
	 * updated as well.
	 */
	public final Object getObject(int columnIndex) throws SQLException {
		return getString(columnIndex);
	}

	/**
	 * Same as getString(String), with the same lastNull update.
	 */
	public final Object getObject(String columnName) {
		return getString(columnName);
	}

	/**
	 * The match ignores case and the first match wins, so "col2" on {"Col0", "Col2"} gives 2, and
	 * a name listed twice always yields its first position.
	 */
	public final int findColumn(String columnName) throws SQLException {
		for (int i = 0; i < columnNames.length; i++) {
			if (columnNames[i].equalsIgnoreCase(columnName)) return i + 1;
		}
		throw new SQLException("No column " + columnName);
	}

	/**
	 * A new metadata object is built on each call from the same table name and column array.
	 */
	public final ResultSetMetaData getMetaData() {
		return new ColumnMetaData(tableName, columnNames);
	}

	public final Statement getStatement() {
		return statement;
	}

	/**
	 * Matches the only movement offered, next(); the positioning methods below throw.
	 */
	public final int getType() {
		return TYPE_FORWARD_ONLY;
	}

	/**
	 * No update method is supported, so the set is read-only.
	 */
	public final int getConcurrency() {
		return CONCUR_READ_ONLY;
	}

	/**
	 * No warnings are ever collected, which is why clearWarnings() has nothing to do.
	 */
	public final SQLWarning getWarnings() {
		return null;
	}

	public final void clearWarnings() {
	}

	/**
	 * Only this object itself can be unwrapped: unwrap(ResultSet.class) returns this, while an
	 * interface it does not implement gets a SQLException.
	 */
	public final <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this)) return iface.cast(this);
		throw new SQLException("not a wrapper for " + iface.getName());
	}

	/**
	 * Uses the same test as unwrap, but answers false instead of throwing.
	 */
	public final boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}

	// Every other method is unsupported.
	private static UnsupportedOperationException unsupported(String name) {
		// Returns the exception rather than throwing it so each caller can write "throw
		// unsupported(...)" as its whole body. Being unchecked, it needs no throws clause, and the
		// message names the method that was called.
		return new UnsupportedOperationException("ResultSet." + name + " unsupported");
	}

	/**
	 * The typed getters fail even when the stored text is a number, such as "42"; read such a
	 * value with getString and parse it. The exception is unchecked and not a SQLException, so
	 * callers that catch only SQLException will not catch it.
	 */
	public final boolean getBoolean(int columnIndex) { throw unsupported("getBoolean(int)"); }
	public final byte getByte(int columnIndex) { throw unsupported("getByte(int)"); }
	public final short getShort(int columnIndex) { throw unsupported("getShort(int)"); }
	public final int getInt(int columnIndex) { throw unsupported("getInt(int)"); }
	public final long getLong(int columnIndex) { throw unsupported("getLong(int)"); }
	public final float getFloat(int columnIndex) { throw unsupported("getFloat(int)"); }
	public final double getDouble(int columnIndex) { throw unsupported("getDouble(int)"); }
	public final BigDecimal getBigDecimal(int columnIndex, int scale) { throw unsupported("getBigDecimal(int, int)"); }
	public final byte[] getBytes(int columnIndex) { throw unsupported("getBytes(int)"); }
	public final Date getDate(int columnIndex) { throw unsupported("getDate(int)"); }
	public final Time getTime(int columnIndex) { throw unsupported("getTime(int)"); }
	public final Timestamp getTimestamp(int columnIndex) { throw unsupported("getTimestamp(int)"); }
	/**
	 * The stream readers fail as well; getString is the only way to get a column's content.
	 */
	public final InputStream getAsciiStream(int columnIndex) { throw unsupported("getAsciiStream(int)"); }
	public final InputStream getUnicodeStream(int columnIndex) { throw unsupported("getUnicodeStream(int)"); }
	public final InputStream getBinaryStream(int columnIndex) { throw unsupported("getBinaryStream(int)"); }
	public final boolean getBoolean(String columnLabel) { throw unsupported("getBoolean(String)"); }
	public final byte getByte(String columnLabel) { throw unsupported("getByte(String)"); }
	public final short getShort(String columnLabel) { throw unsupported("getShort(String)"); }
	public final int getInt(String columnLabel) { throw unsupported("getInt(String)"); }
	public final long getLong(String columnLabel) { throw unsupported("getLong(String)"); }
	public final float getFloat(String columnLabel) { throw unsupported("getFloat(String)"); }
	public final double getDouble(String columnLabel) { throw unsupported("getDouble(String)"); }
	public final BigDecimal getBigDecimal(String columnLabel, int scale) { throw unsupported("getBigDecimal(String, int)"); }
	public final byte[] getBytes(String columnLabel) { throw unsupported("getBytes(String)"); }
	public final Date getDate(String columnLabel) { throw unsupported("getDate(String)"); }
	public final Time getTime(String columnLabel) { throw unsupported("getTime(String)"); }
	public final Timestamp getTimestamp(String columnLabel) { throw unsupported("getTimestamp(String)"); }
	public final InputStream getAsciiStream(String columnLabel) { throw unsupported("getAsciiStream(String)"); }
	public final InputStream getUnicodeStream(String columnLabel) { throw unsupported("getUnicodeStream(String)"); }
	public final InputStream getBinaryStream(String columnLabel) { throw unsupported("getBinaryStream(String)"); }
	/**
	 * No cursor name is kept.
	 */
	public final String getCursorName() { throw unsupported("getCursorName()"); }
	public final Reader getCharacterStream(int columnIndex) { throw unsupported("getCharacterStream(int)"); }
	public final Reader getCharacterStream(String columnLabel) { throw unsupported("getCharacterStream(String)"); }
	public final BigDecimal getBigDecimal(int columnIndex) { throw unsupported("getBigDecimal(int)"); }
	public final BigDecimal getBigDecimal(String columnLabel) { throw unsupported("getBigDecimal(String)"); }
	/**
	 * With only next() for movement there is no row position to report or change, so all position
	 * queries and jumps throw, previous() included.
	 */
	public final boolean isBeforeFirst() { throw unsupported("isBeforeFirst()"); }
	public final boolean isAfterLast() { throw unsupported("isAfterLast()"); }
	public final boolean isFirst() { throw unsupported("isFirst()"); }
	public final boolean isLast() { throw unsupported("isLast()"); }
	public final void beforeFirst() { throw unsupported("beforeFirst()"); }
	public final void afterLast() { throw unsupported("afterLast()"); }
	public final boolean first() { throw unsupported("first()"); }
	public final boolean last() { throw unsupported("last()"); }
	public final int getRow() { throw unsupported("getRow()"); }
	public final boolean absolute(int row) { throw unsupported("absolute(int)"); }
	public final boolean relative(int rows) { throw unsupported("relative(int)"); }
	public final boolean previous() { throw unsupported("previous()"); }
	/**
	 * Fetch direction and size cannot be set or read; the data set decides how rows are stepped.
	 */
	public final void setFetchDirection(int direction) { throw unsupported("setFetchDirection(int)"); }
	public final int getFetchDirection() { throw unsupported("getFetchDirection()"); }
	public final void setFetchSize(int rows) { throw unsupported("setFetchSize(int)"); }
	public final int getFetchSize() { throw unsupported("getFetchSize()"); }
	/**
	 * Nothing can change a row here, so the row-change queries throw instead of answering false.
	 */
	public final boolean rowUpdated() { throw unsupported("rowUpdated()"); }
	public final boolean rowInserted() { throw unsupported("rowInserted()"); }
	public final boolean rowDeleted() { throw unsupported("rowDeleted()"); }
	/**
	 * Every update method, for both index and name forms, throws, which keeps the data set
	 * unchanged through this result set.
	 */
	public final void updateNull(int columnIndex) { throw unsupported("updateNull(int)"); }
	public final void updateBoolean(int columnIndex, boolean x) { throw unsupported("updateBoolean(int, boolean)"); }
	public final void updateByte(int columnIndex, byte x) { throw unsupported("updateByte(int, byte)"); }
	public final void updateShort(int columnIndex, short x) { throw unsupported("updateShort(int, short)"); }
	public final void updateInt(int columnIndex, int x) { throw unsupported("updateInt(int, int)"); }
	public final void updateLong(int columnIndex, long x) { throw unsupported("updateLong(int, long)"); }
	public final void updateFloat(int columnIndex, float x) { throw unsupported("updateFloat(int, float)"); }
	public final void updateDouble(int columnIndex, double x) { throw unsupported("updateDouble(int, double)"); }
	public final void updateBigDecimal(int columnIndex, BigDecimal x) { throw unsupported("updateBigDecimal(int, BigDecimal)"); }
	public final void updateString(int columnIndex, String x) { throw unsupported("updateString(int, String)"); }
	public final void updateBytes(int columnIndex, byte[] x) { throw unsupported("updateBytes(int, byte[])"); }
	public final void updateDate(int columnIndex, Date x) { throw unsupported("updateDate(int, Date)"); }
	public final void updateTime(int columnIndex, Time x) { throw unsupported("updateTime(int, Time)"); }
	public final void updateTimestamp(int columnIndex, Timestamp x) { throw unsupported("updateTimestamp(int, Timestamp)"); }
	public final void updateAsciiStream(int columnIndex, InputStream x, int length) { throw unsupported("updateAsciiStream(int, InputStream, int)"); }
	public final void updateBinaryStream(int columnIndex, InputStream x, int length) { throw unsupported("updateBinaryStream(int, InputStream, int)"); }
	public final void updateCharacterStream(int columnIndex, Reader x, int length) { throw unsupported("updateCharacterStream(int, Reader, int)"); }
	public final void updateObject(int columnIndex, Object x, int scaleOrLength) { throw unsupported("updateObject(int, Object, int)"); }
	public final void updateObject(int columnIndex, Object x) { throw unsupported("updateObject(int, Object)"); }
	public final void updateNull(String columnLabel) { throw unsupported("updateNull(String)"); }
	public final void updateBoolean(String columnLabel, boolean x) { throw unsupported("updateBoolean(String, boolean)"); }
	public final void updateByte(String columnLabel, byte x) { throw unsupported("updateByte(String, byte)"); }
	public final void updateShort(String columnLabel, short x) { throw unsupported("updateShort(String, short)"); }
	public final void updateInt(String columnLabel, int x) { throw unsupported("updateInt(String, int)"); }
	public final void updateLong(String columnLabel, long x) { throw unsupported("updateLong(String, long)"); }
	public final void updateFloat(String columnLabel, float x) { throw unsupported("updateFloat(String, float)"); }
	public final void updateDouble(String columnLabel, double x) { throw unsupported("updateDouble(String, double)"); }
	public final void updateBigDecimal(String columnLabel, BigDecimal x) { throw unsupported("updateBigDecimal(String, BigDecimal)"); }
	public final void updateString(String columnLabel, String x) { throw unsupported("updateString(String, String)"); }
	public final void updateBytes(String columnLabel, byte[] x) { throw unsupported("updateBytes(String, byte[])"); }
	public final void updateDate(String columnLabel, Date x) { throw unsupported("updateDate(String, Date)"); }
	public final void updateTime(String columnLabel, Time x) { throw unsupported("updateTime(String, Time)"); }
	public final void updateTimestamp(String columnLabel, Timestamp x) { throw unsupported("updateTimestamp(String, Timestamp)"); }
	public final void updateAsciiStream(String columnLabel, InputStream x, int length) { throw unsupported("updateAsciiStream(String, InputStream, int)"); }
	public final void updateBinaryStream(String columnLabel, InputStream x, int length) { throw unsupported("updateBinaryStream(String, InputStream, int)"); }
	public final void updateCharacterStream(String columnLabel, Reader reader, int length) { throw unsupported("updateCharacterStream(String, Reader, int)"); }
	public final void updateObject(String columnLabel, Object x, int scaleOrLength) { throw unsupported("updateObject(String, Object, int)"); }
	public final void updateObject(String columnLabel, Object x) { throw unsupported("updateObject(String, Object)"); }
	/**
	 * Row inserts, updates, deletes, refreshes and moving to the insert row all throw.
	 */
	public final void insertRow() { throw unsupported("insertRow()"); }
	public final void updateRow() { throw unsupported("updateRow()"); }
	public final void deleteRow() { throw unsupported("deleteRow()"); }
	public final void refreshRow() { throw unsupported("refreshRow()"); }
	public final void cancelRowUpdates() { throw unsupported("cancelRowUpdates()"); }
	public final void moveToInsertRow() { throw unsupported("moveToInsertRow()"); }
	public final void moveToCurrentRow() { throw unsupported("moveToCurrentRow()"); }
	/**
	 * Type maps are not applied; only the plain getObject(int) and getObject(String) return
	 * values.
	 */
	public final Object getObject(int columnIndex, Map<String, Class<?>> map) { throw unsupported("getObject(int, Map<String, Class>)"); }
	public final Ref getRef(int columnIndex) { throw unsupported("getRef(int)"); }
	public final Blob getBlob(int columnIndex) { throw unsupported("getBlob(int)"); }
	public final Clob getClob(int columnIndex) { throw unsupported("getClob(int)"); }
	public final Array getArray(int columnIndex) { throw unsupported("getArray(int)"); }
	public final Object getObject(String columnLabel, Map<String, Class<?>> map) { throw unsupported("getObject(String, Map<String, Class>)"); }
	public final Ref getRef(String columnLabel) { throw unsupported("getRef(String)"); }
	public final Blob getBlob(String columnLabel) { throw unsupported("getBlob(String)"); }
	public final Clob getClob(String columnLabel) { throw unsupported("getClob(String)"); }
	public final Array getArray(String columnLabel) { throw unsupported("getArray(String)"); }
	/**
	 * The Calendar variants fail too, just like the date and time getters without a Calendar.
	 */
	public final Date getDate(int columnIndex, Calendar cal) { throw unsupported("getDate(int, Calendar)"); }
	public final Date getDate(String columnLabel, Calendar cal) { throw unsupported("getDate(String, Calendar)"); }
	public final Time getTime(int columnIndex, Calendar cal) { throw unsupported("getTime(int, Calendar)"); }
	public final Time getTime(String columnLabel, Calendar cal) { throw unsupported("getTime(String, Calendar)"); }
	public final Timestamp getTimestamp(int columnIndex, Calendar cal) { throw unsupported("getTimestamp(int, Calendar)"); }
	public final Timestamp getTimestamp(String columnLabel, Calendar cal) { throw unsupported("getTimestamp(String, Calendar)"); }
	public final URL getURL(int columnIndex) { throw unsupported("getURL(int)"); }
	public final URL getURL(String columnLabel) { throw unsupported("getURL(String)"); }
	public final void updateRef(int columnIndex, Ref x) { throw unsupported("updateRef(int, Ref)"); }
	public final void updateRef(String columnLabel, Ref x) { throw unsupported("updateRef(String, Ref)"); }
	public final void updateBlob(int columnIndex, Blob x) { throw unsupported("updateBlob(int, Blob)"); }
	public final void updateBlob(String columnLabel, Blob x) { throw unsupported("updateBlob(String, Blob)"); }
	public final void updateClob(int columnIndex, Clob x) { throw unsupported("updateClob(int, Clob)"); }
	public final void updateClob(String columnLabel, Clob x) { throw unsupported("updateClob(String, Clob)"); }
	public final void updateArray(int columnIndex, Array x) { throw unsupported("updateArray(int, Array)"); }
	public final void updateArray(String columnLabel, Array x) { throw unsupported("updateArray(String, Array)"); }
	/**
	 * Rows have no row id.
	 */
	public final RowId getRowId(int columnIndex) { throw unsupported("getRowId(int)"); }
	public final RowId getRowId(String columnLabel) { throw unsupported("getRowId(String)"); }
	public final void updateRowId(int columnIndex, RowId x) { throw unsupported("updateRowId(int, RowId)"); }
	public final void updateRowId(String columnLabel, RowId x) { throw unsupported("updateRowId(String, RowId)"); }
	/**
	 * Even this plain query throws, so code that asks every result set for its holdability fails
	 * on this one.
	 */
	public final int getHoldability() { throw unsupported("getHoldability()"); }
	public final void updateNString(int columnIndex, String nString) { throw unsupported("updateNString(int, String)"); }
	public final void updateNString(String columnLabel, String nString) { throw unsupported("updateNString(String, String)"); }
	public final void updateNClob(int columnIndex, NClob nClob) { throw unsupported("updateNClob(int, NClob)"); }
	public final void updateNClob(String columnLabel, NClob nClob) { throw unsupported("updateNClob(String, NClob)"); }
	public final NClob getNClob(int columnIndex) { throw unsupported("getNClob(int)"); }
	public final NClob getNClob(String columnLabel) { throw unsupported("getNClob(String)"); }
	public final SQLXML getSQLXML(int columnIndex) { throw unsupported("getSQLXML(int)"); }
	public final SQLXML getSQLXML(String columnLabel) { throw unsupported("getSQLXML(String)"); }
	public final void updateSQLXML(int columnIndex, SQLXML xmlObject) { throw unsupported("updateSQLXML(int, SQLXML)"); }
	public final void updateSQLXML(String columnLabel, SQLXML xmlObject) { throw unsupported("updateSQLXML(String, SQLXML)"); }
	/**
	 * The national-character getters fail as well; getString returns the same text.
	 */
	public final String getNString(int columnIndex) { throw unsupported("getNString(int)"); }
	public final String getNString(String columnLabel) { throw unsupported("getNString(String)"); }
	public final Reader getNCharacterStream(int columnIndex) { throw unsupported("getNCharacterStream(int)"); }
	public final Reader getNCharacterStream(String columnLabel) { throw unsupported("getNCharacterStream(String)"); }
	public final void updateNCharacterStream(int columnIndex, Reader x, long length) { throw unsupported("updateNCharacterStream(int, Reader, long)"); }
	public final void updateNCharacterStream(String columnLabel, Reader reader, long length) { throw unsupported("updateNCharacterStream(String, Reader, long)"); }
	public final void updateAsciiStream(int columnIndex, InputStream x, long length) { throw unsupported("updateAsciiStream(int, InputStream, long)"); }
	public final void updateBinaryStream(int columnIndex, InputStream x, long length) { throw unsupported("updateBinaryStream(int, InputStream, long)"); }
	public final void updateCharacterStream(int columnIndex, Reader x, long length) { throw unsupported("updateCharacterStream(int, Reader, long)"); }
	public final void updateAsciiStream(String columnLabel, InputStream x, long length) { throw unsupported("updateAsciiStream(String, InputStream, long)"); }
	public final void updateBinaryStream(String columnLabel, InputStream x, long length) { throw unsupported("updateBinaryStream(String, InputStream, long)"); }
	public final void updateCharacterStream(String columnLabel, Reader reader, long length) { throw unsupported("updateCharacterStream(String, Reader, long)"); }
	public final void updateBlob(int columnIndex, InputStream inputStream, long length) { throw unsupported("updateBlob(int, InputStream, long)"); }
	public final void updateBlob(String columnLabel, InputStream inputStream, long length) { throw unsupported("updateBlob(String, InputStream, long)"); }
	public final void updateClob(int columnIndex, Reader reader, long length) { throw unsupported("updateClob(int, Reader, long)"); }
	public final void updateClob(String columnLabel, Reader reader, long length) { throw unsupported("updateClob(String, Reader, long)"); }
	public final void updateNClob(int columnIndex, Reader reader, long length) { throw unsupported("updateNClob(int, Reader, long)"); }
	public final void updateNClob(String columnLabel, Reader reader, long length) { throw unsupported("updateNClob(String, Reader, long)"); }
	public final void updateNCharacterStream(int columnIndex, Reader x) { throw unsupported("updateNCharacterStream(int, Reader)"); }
	public final void updateNCharacterStream(String columnLabel, Reader reader) { throw unsupported("updateNCharacterStream(String, Reader)"); }
	public final void updateAsciiStream(int columnIndex, InputStream x) { throw unsupported("updateAsciiStream(int, InputStream)"); }
	public final void updateBinaryStream(int columnIndex, InputStream x) { throw unsupported("updateBinaryStream(int, InputStream)"); }
	public final void updateCharacterStream(int columnIndex, Reader x) { throw unsupported("updateCharacterStream(int, Reader)"); }
	public final void updateAsciiStream(String columnLabel, InputStream x) { throw unsupported("updateAsciiStream(String, InputStream)"); }
	public final void updateBinaryStream(String columnLabel, InputStream x) { throw unsupported("updateBinaryStream(String, InputStream)"); }
	public final void updateCharacterStream(String columnLabel, Reader reader) { throw unsupported("updateCharacterStream(String, Reader)"); }
	public final void updateBlob(int columnIndex, InputStream inputStream) { throw unsupported("updateBlob(int, InputStream)"); }
	public final void updateBlob(String columnLabel, InputStream inputStream) { throw unsupported("updateBlob(String, InputStream)"); }
	public final void updateClob(int columnIndex, Reader reader) { throw unsupported("updateClob(int, Reader)"); }
	public final void updateClob(String columnLabel, Reader reader) { throw unsupported("updateClob(String, Reader)"); }
	public final void updateNClob(int columnIndex, Reader reader) { throw unsupported("updateNClob(int, Reader)"); }
	public final void updateNClob(String columnLabel, Reader reader) { throw unsupported("updateNClob(String, Reader)"); }
	/**
	 * This fails even for String.class, the type every value has; use getObject(int) or getString
	 * to read a value.
	 */
	public final <T> T getObject(int columnIndex, Class<T> type) { throw unsupported("getObject(int, Class)"); }
	public final <T> T getObject(String columnLabel, Class<T> type) { throw unsupported("getObject(String, Class)"); }
}
