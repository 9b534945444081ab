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

	private Statement statement;

	private DataSet2 dataSet;

	private String tableName;

	private String[] columnNames;

	private boolean lastNull = false;

	private boolean closed = false;

	/**
	 * Without a column list ("*") the data set's own column names are taken.
	 */
	public QueryResultSet(Statement statement, DataSet2 dataSet, String tableName, String[] columnNames, String whereClause) throws SQLException {
		this.statement = statement;
		this.dataSet = dataSet;
		this.tableName = tableName;
		this.columnNames = (columnNames != null) ? columnNames : dataSet.getColumnNames();
		if (this.columnNames == null) {
			throw new SQLException("This data source gives no column names: name the columns (Col0, Col1, ...)");
		}
		dataSet.reset();
		if (whereClause != null && !whereClause.equals("")) {
			dataSet.filter(whereClause);
		}
	}

	public final boolean next() {
		return !closed && dataSet.next();
	}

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

	public final String getString(int columnIndex) throws SQLException {
		if (columnIndex < 1 || columnIndex > columnNames.length) {
			throw new SQLException("Column index out of range: " + columnIndex);
		}
		return getString(columnNames[columnIndex - 1]);
	}

	public final String getString(String columnName) {
		String value = dataSet.getValue2(columnName);
		lastNull = (value == null);
		return value;
	}

	public final Object getObject(int columnIndex) throws SQLException {
		return getString(columnIndex);
	}

	public final Object getObject(String columnName) {
		return getString(columnName);
	}

	public final int findColumn(String columnName) throws SQLException {
		for (int i = 0; i < columnNames.length; i++) {
			if (columnNames[i].equalsIgnoreCase(columnName)) return i + 1;
		}
		throw new SQLException("No column " + columnName);
	}

	public final ResultSetMetaData getMetaData() {
		return new ColumnMetaData(tableName, columnNames);
	}

	public final Statement getStatement() {
		return statement;
	}

	public final int getType() {
		return TYPE_FORWARD_ONLY;
	}

	public final int getConcurrency() {
		return CONCUR_READ_ONLY;
	}

	public final SQLWarning getWarnings() {
		return null;
	}

	public final void clearWarnings() {
	}

	public final <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this)) return iface.cast(this);
		throw new SQLException("not a wrapper for " + iface.getName());
	}

	public final boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}

	// Every other method is unsupported.
	private static UnsupportedOperationException unsupported(String name) {
		return new UnsupportedOperationException("ResultSet." + name + " unsupported");
	}

	public final boolean getBoolean(int a0) { throw unsupported("getBoolean(int)"); }
	public final byte getByte(int a0) { throw unsupported("getByte(int)"); }
	public final short getShort(int a0) { throw unsupported("getShort(int)"); }
	public final int getInt(int a0) { throw unsupported("getInt(int)"); }
	public final long getLong(int a0) { throw unsupported("getLong(int)"); }
	public final float getFloat(int a0) { throw unsupported("getFloat(int)"); }
	public final double getDouble(int a0) { throw unsupported("getDouble(int)"); }
	public final BigDecimal getBigDecimal(int a0, int a1) { throw unsupported("getBigDecimal(int, int)"); }
	public final byte[] getBytes(int a0) { throw unsupported("getBytes(int)"); }
	public final Date getDate(int a0) { throw unsupported("getDate(int)"); }
	public final Time getTime(int a0) { throw unsupported("getTime(int)"); }
	public final Timestamp getTimestamp(int a0) { throw unsupported("getTimestamp(int)"); }
	public final InputStream getAsciiStream(int a0) { throw unsupported("getAsciiStream(int)"); }
	public final InputStream getUnicodeStream(int a0) { throw unsupported("getUnicodeStream(int)"); }
	public final InputStream getBinaryStream(int a0) { throw unsupported("getBinaryStream(int)"); }
	public final boolean getBoolean(String a0) { throw unsupported("getBoolean(String)"); }
	public final byte getByte(String a0) { throw unsupported("getByte(String)"); }
	public final short getShort(String a0) { throw unsupported("getShort(String)"); }
	public final int getInt(String a0) { throw unsupported("getInt(String)"); }
	public final long getLong(String a0) { throw unsupported("getLong(String)"); }
	public final float getFloat(String a0) { throw unsupported("getFloat(String)"); }
	public final double getDouble(String a0) { throw unsupported("getDouble(String)"); }
	public final BigDecimal getBigDecimal(String a0, int a1) { throw unsupported("getBigDecimal(String, int)"); }
	public final byte[] getBytes(String a0) { throw unsupported("getBytes(String)"); }
	public final Date getDate(String a0) { throw unsupported("getDate(String)"); }
	public final Time getTime(String a0) { throw unsupported("getTime(String)"); }
	public final Timestamp getTimestamp(String a0) { throw unsupported("getTimestamp(String)"); }
	public final InputStream getAsciiStream(String a0) { throw unsupported("getAsciiStream(String)"); }
	public final InputStream getUnicodeStream(String a0) { throw unsupported("getUnicodeStream(String)"); }
	public final InputStream getBinaryStream(String a0) { throw unsupported("getBinaryStream(String)"); }
	public final String getCursorName() { throw unsupported("getCursorName()"); }
	public final Reader getCharacterStream(int a0) { throw unsupported("getCharacterStream(int)"); }
	public final Reader getCharacterStream(String a0) { throw unsupported("getCharacterStream(String)"); }
	public final BigDecimal getBigDecimal(int a0) { throw unsupported("getBigDecimal(int)"); }
	public final BigDecimal getBigDecimal(String a0) { throw unsupported("getBigDecimal(String)"); }
	public final boolean isBeforeFirst() { throw unsupported("isBeforeFirst()"); }
	public final boolean isAfterLast() { throw unsupported("isAfterLast()"); }
	public final boolean isFirst() { throw unsupported("isFirst()"); }
	public final boolean isLast() { throw unsupported("isLast()"); }
	public final void beforeFirst() { throw unsupported("beforeFirst()"); }
	public final void afterLast() { throw unsupported("afterLast()"); }
	public final boolean first() { throw unsupported("first()"); }
	public final boolean last() { throw unsupported("last()"); }
	public final int getRow() { throw unsupported("getRow()"); }
	public final boolean absolute(int a0) { throw unsupported("absolute(int)"); }
	public final boolean relative(int a0) { throw unsupported("relative(int)"); }
	public final boolean previous() { throw unsupported("previous()"); }
	public final void setFetchDirection(int a0) { throw unsupported("setFetchDirection(int)"); }
	public final int getFetchDirection() { throw unsupported("getFetchDirection()"); }
	public final void setFetchSize(int a0) { throw unsupported("setFetchSize(int)"); }
	public final int getFetchSize() { throw unsupported("getFetchSize()"); }
	public final boolean rowUpdated() { throw unsupported("rowUpdated()"); }
	public final boolean rowInserted() { throw unsupported("rowInserted()"); }
	public final boolean rowDeleted() { throw unsupported("rowDeleted()"); }
	public final void updateNull(int a0) { throw unsupported("updateNull(int)"); }
	public final void updateBoolean(int a0, boolean a1) { throw unsupported("updateBoolean(int, boolean)"); }
	public final void updateByte(int a0, byte a1) { throw unsupported("updateByte(int, byte)"); }
	public final void updateShort(int a0, short a1) { throw unsupported("updateShort(int, short)"); }
	public final void updateInt(int a0, int a1) { throw unsupported("updateInt(int, int)"); }
	public final void updateLong(int a0, long a1) { throw unsupported("updateLong(int, long)"); }
	public final void updateFloat(int a0, float a1) { throw unsupported("updateFloat(int, float)"); }
	public final void updateDouble(int a0, double a1) { throw unsupported("updateDouble(int, double)"); }
	public final void updateBigDecimal(int a0, BigDecimal a1) { throw unsupported("updateBigDecimal(int, BigDecimal)"); }
	public final void updateString(int a0, String a1) { throw unsupported("updateString(int, String)"); }
	public final void updateBytes(int a0, byte[] a1) { throw unsupported("updateBytes(int, byte[])"); }
	public final void updateDate(int a0, Date a1) { throw unsupported("updateDate(int, Date)"); }
	public final void updateTime(int a0, Time a1) { throw unsupported("updateTime(int, Time)"); }
	public final void updateTimestamp(int a0, Timestamp a1) { throw unsupported("updateTimestamp(int, Timestamp)"); }
	public final void updateAsciiStream(int a0, InputStream a1, int a2) { throw unsupported("updateAsciiStream(int, InputStream, int)"); }
	public final void updateBinaryStream(int a0, InputStream a1, int a2) { throw unsupported("updateBinaryStream(int, InputStream, int)"); }
	public final void updateCharacterStream(int a0, Reader a1, int a2) { throw unsupported("updateCharacterStream(int, Reader, int)"); }
	public final void updateObject(int a0, Object a1, int a2) { throw unsupported("updateObject(int, Object, int)"); }
	public final void updateObject(int a0, Object a1) { throw unsupported("updateObject(int, Object)"); }
	public final void updateNull(String a0) { throw unsupported("updateNull(String)"); }
	public final void updateBoolean(String a0, boolean a1) { throw unsupported("updateBoolean(String, boolean)"); }
	public final void updateByte(String a0, byte a1) { throw unsupported("updateByte(String, byte)"); }
	public final void updateShort(String a0, short a1) { throw unsupported("updateShort(String, short)"); }
	public final void updateInt(String a0, int a1) { throw unsupported("updateInt(String, int)"); }
	public final void updateLong(String a0, long a1) { throw unsupported("updateLong(String, long)"); }
	public final void updateFloat(String a0, float a1) { throw unsupported("updateFloat(String, float)"); }
	public final void updateDouble(String a0, double a1) { throw unsupported("updateDouble(String, double)"); }
	public final void updateBigDecimal(String a0, BigDecimal a1) { throw unsupported("updateBigDecimal(String, BigDecimal)"); }
	public final void updateString(String a0, String a1) { throw unsupported("updateString(String, String)"); }
	public final void updateBytes(String a0, byte[] a1) { throw unsupported("updateBytes(String, byte[])"); }
	public final void updateDate(String a0, Date a1) { throw unsupported("updateDate(String, Date)"); }
	public final void updateTime(String a0, Time a1) { throw unsupported("updateTime(String, Time)"); }
	public final void updateTimestamp(String a0, Timestamp a1) { throw unsupported("updateTimestamp(String, Timestamp)"); }
	public final void updateAsciiStream(String a0, InputStream a1, int a2) { throw unsupported("updateAsciiStream(String, InputStream, int)"); }
	public final void updateBinaryStream(String a0, InputStream a1, int a2) { throw unsupported("updateBinaryStream(String, InputStream, int)"); }
	public final void updateCharacterStream(String a0, Reader a1, int a2) { throw unsupported("updateCharacterStream(String, Reader, int)"); }
	public final void updateObject(String a0, Object a1, int a2) { throw unsupported("updateObject(String, Object, int)"); }
	public final void updateObject(String a0, Object a1) { throw unsupported("updateObject(String, Object)"); }
	public final void insertRow() { throw unsupported("insertRow()"); }
	public final void updateRow() { throw unsupported("updateRow()"); }
	public final void deleteRow() { throw unsupported("deleteRow()"); }
	public final void refreshRow() { throw unsupported("refreshRow()"); }
	public final void cancelRowUpdates() { throw unsupported("cancelRowUpdates()"); }
	public final void moveToInsertRow() { throw unsupported("moveToInsertRow()"); }
	public final void moveToCurrentRow() { throw unsupported("moveToCurrentRow()"); }
	public final Object getObject(int a0, Map<String, Class<?>> a1) { throw unsupported("getObject(int, Map<String, Class>)"); }
	public final Ref getRef(int a0) { throw unsupported("getRef(int)"); }
	public final Blob getBlob(int a0) { throw unsupported("getBlob(int)"); }
	public final Clob getClob(int a0) { throw unsupported("getClob(int)"); }
	public final Array getArray(int a0) { throw unsupported("getArray(int)"); }
	public final Object getObject(String a0, Map<String, Class<?>> a1) { throw unsupported("getObject(String, Map<String, Class>)"); }
	public final Ref getRef(String a0) { throw unsupported("getRef(String)"); }
	public final Blob getBlob(String a0) { throw unsupported("getBlob(String)"); }
	public final Clob getClob(String a0) { throw unsupported("getClob(String)"); }
	public final Array getArray(String a0) { throw unsupported("getArray(String)"); }
	public final Date getDate(int a0, Calendar a1) { throw unsupported("getDate(int, Calendar)"); }
	public final Date getDate(String a0, Calendar a1) { throw unsupported("getDate(String, Calendar)"); }
	public final Time getTime(int a0, Calendar a1) { throw unsupported("getTime(int, Calendar)"); }
	public final Time getTime(String a0, Calendar a1) { throw unsupported("getTime(String, Calendar)"); }
	public final Timestamp getTimestamp(int a0, Calendar a1) { throw unsupported("getTimestamp(int, Calendar)"); }
	public final Timestamp getTimestamp(String a0, Calendar a1) { throw unsupported("getTimestamp(String, Calendar)"); }
	public final URL getURL(int a0) { throw unsupported("getURL(int)"); }
	public final URL getURL(String a0) { throw unsupported("getURL(String)"); }
	public final void updateRef(int a0, Ref a1) { throw unsupported("updateRef(int, Ref)"); }
	public final void updateRef(String a0, Ref a1) { throw unsupported("updateRef(String, Ref)"); }
	public final void updateBlob(int a0, Blob a1) { throw unsupported("updateBlob(int, Blob)"); }
	public final void updateBlob(String a0, Blob a1) { throw unsupported("updateBlob(String, Blob)"); }
	public final void updateClob(int a0, Clob a1) { throw unsupported("updateClob(int, Clob)"); }
	public final void updateClob(String a0, Clob a1) { throw unsupported("updateClob(String, Clob)"); }
	public final void updateArray(int a0, Array a1) { throw unsupported("updateArray(int, Array)"); }
	public final void updateArray(String a0, Array a1) { throw unsupported("updateArray(String, Array)"); }
	public final RowId getRowId(int a0) { throw unsupported("getRowId(int)"); }
	public final RowId getRowId(String a0) { throw unsupported("getRowId(String)"); }
	public final void updateRowId(int a0, RowId a1) { throw unsupported("updateRowId(int, RowId)"); }
	public final void updateRowId(String a0, RowId a1) { throw unsupported("updateRowId(String, RowId)"); }
	public final int getHoldability() { throw unsupported("getHoldability()"); }
	public final void updateNString(int a0, String a1) { throw unsupported("updateNString(int, String)"); }
	public final void updateNString(String a0, String a1) { throw unsupported("updateNString(String, String)"); }
	public final void updateNClob(int a0, NClob a1) { throw unsupported("updateNClob(int, NClob)"); }
	public final void updateNClob(String a0, NClob a1) { throw unsupported("updateNClob(String, NClob)"); }
	public final NClob getNClob(int a0) { throw unsupported("getNClob(int)"); }
	public final NClob getNClob(String a0) { throw unsupported("getNClob(String)"); }
	public final SQLXML getSQLXML(int a0) { throw unsupported("getSQLXML(int)"); }
	public final SQLXML getSQLXML(String a0) { throw unsupported("getSQLXML(String)"); }
	public final void updateSQLXML(int a0, SQLXML a1) { throw unsupported("updateSQLXML(int, SQLXML)"); }
	public final void updateSQLXML(String a0, SQLXML a1) { throw unsupported("updateSQLXML(String, SQLXML)"); }
	public final String getNString(int a0) { throw unsupported("getNString(int)"); }
	public final String getNString(String a0) { throw unsupported("getNString(String)"); }
	public final Reader getNCharacterStream(int a0) { throw unsupported("getNCharacterStream(int)"); }
	public final Reader getNCharacterStream(String a0) { throw unsupported("getNCharacterStream(String)"); }
	public final void updateNCharacterStream(int a0, Reader a1, long a2) { throw unsupported("updateNCharacterStream(int, Reader, long)"); }
	public final void updateNCharacterStream(String a0, Reader a1, long a2) { throw unsupported("updateNCharacterStream(String, Reader, long)"); }
	public final void updateAsciiStream(int a0, InputStream a1, long a2) { throw unsupported("updateAsciiStream(int, InputStream, long)"); }
	public final void updateBinaryStream(int a0, InputStream a1, long a2) { throw unsupported("updateBinaryStream(int, InputStream, long)"); }
	public final void updateCharacterStream(int a0, Reader a1, long a2) { throw unsupported("updateCharacterStream(int, Reader, long)"); }
	public final void updateAsciiStream(String a0, InputStream a1, long a2) { throw unsupported("updateAsciiStream(String, InputStream, long)"); }
	public final void updateBinaryStream(String a0, InputStream a1, long a2) { throw unsupported("updateBinaryStream(String, InputStream, long)"); }
	public final void updateCharacterStream(String a0, Reader a1, long a2) { throw unsupported("updateCharacterStream(String, Reader, long)"); }
	public final void updateBlob(int a0, InputStream a1, long a2) { throw unsupported("updateBlob(int, InputStream, long)"); }
	public final void updateBlob(String a0, InputStream a1, long a2) { throw unsupported("updateBlob(String, InputStream, long)"); }
	public final void updateClob(int a0, Reader a1, long a2) { throw unsupported("updateClob(int, Reader, long)"); }
	public final void updateClob(String a0, Reader a1, long a2) { throw unsupported("updateClob(String, Reader, long)"); }
	public final void updateNClob(int a0, Reader a1, long a2) { throw unsupported("updateNClob(int, Reader, long)"); }
	public final void updateNClob(String a0, Reader a1, long a2) { throw unsupported("updateNClob(String, Reader, long)"); }
	public final void updateNCharacterStream(int a0, Reader a1) { throw unsupported("updateNCharacterStream(int, Reader)"); }
	public final void updateNCharacterStream(String a0, Reader a1) { throw unsupported("updateNCharacterStream(String, Reader)"); }
	public final void updateAsciiStream(int a0, InputStream a1) { throw unsupported("updateAsciiStream(int, InputStream)"); }
	public final void updateBinaryStream(int a0, InputStream a1) { throw unsupported("updateBinaryStream(int, InputStream)"); }
	public final void updateCharacterStream(int a0, Reader a1) { throw unsupported("updateCharacterStream(int, Reader)"); }
	public final void updateAsciiStream(String a0, InputStream a1) { throw unsupported("updateAsciiStream(String, InputStream)"); }
	public final void updateBinaryStream(String a0, InputStream a1) { throw unsupported("updateBinaryStream(String, InputStream)"); }
	public final void updateCharacterStream(String a0, Reader a1) { throw unsupported("updateCharacterStream(String, Reader)"); }
	public final void updateBlob(int a0, InputStream a1) { throw unsupported("updateBlob(int, InputStream)"); }
	public final void updateBlob(String a0, InputStream a1) { throw unsupported("updateBlob(String, InputStream)"); }
	public final void updateClob(int a0, Reader a1) { throw unsupported("updateClob(int, Reader)"); }
	public final void updateClob(String a0, Reader a1) { throw unsupported("updateClob(String, Reader)"); }
	public final void updateNClob(int a0, Reader a1) { throw unsupported("updateNClob(int, Reader)"); }
	public final void updateNClob(String a0, Reader a1) { throw unsupported("updateNClob(String, Reader)"); }
	public final <T> T getObject(int a0, Class<T> a1) { throw unsupported("getObject(int, Class)"); }
	public final <T> T getObject(String a0, Class<T> a1) { throw unsupported("getObject(String, Class)"); }
}
