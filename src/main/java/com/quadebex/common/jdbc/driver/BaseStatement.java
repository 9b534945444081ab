package com.quadebex.common.jdbc.driver;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * The java.sql.Statement part of the ubi driver's statements. Only closing is supported; running
 * SQL text directly is not (the driver runs prepared statements only).
 */
public abstract class BaseStatement implements Statement {

	private boolean closed = false;

	protected BaseStatement() {
	}

	public void close() {
		closed = true;
	}

	public final boolean isClosed() {
		return closed;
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
		return new UnsupportedOperationException("Statement." + name + " unsupported");
	}

	public final ResultSet executeQuery(String a0) { throw unsupported("executeQuery(String)"); }
	public final int executeUpdate(String a0) { throw unsupported("executeUpdate(String)"); }
	public final int getMaxFieldSize() { throw unsupported("getMaxFieldSize()"); }
	public final void setMaxFieldSize(int a0) { throw unsupported("setMaxFieldSize(int)"); }
	public final int getMaxRows() { throw unsupported("getMaxRows()"); }
	public final void setMaxRows(int a0) { throw unsupported("setMaxRows(int)"); }
	public final void setEscapeProcessing(boolean a0) { throw unsupported("setEscapeProcessing(boolean)"); }
	public final int getQueryTimeout() { throw unsupported("getQueryTimeout()"); }
	public final void setQueryTimeout(int a0) { throw unsupported("setQueryTimeout(int)"); }
	public final void cancel() { throw unsupported("cancel()"); }
	public final void setCursorName(String a0) { throw unsupported("setCursorName(String)"); }
	public final boolean execute(String a0) { throw unsupported("execute(String)"); }
	public final ResultSet getResultSet() { throw unsupported("getResultSet()"); }
	public final int getUpdateCount() { throw unsupported("getUpdateCount()"); }
	public final boolean getMoreResults() { throw unsupported("getMoreResults()"); }
	public final void setFetchDirection(int a0) { throw unsupported("setFetchDirection(int)"); }
	public final int getFetchDirection() { throw unsupported("getFetchDirection()"); }
	public final void setFetchSize(int a0) { throw unsupported("setFetchSize(int)"); }
	public final int getFetchSize() { throw unsupported("getFetchSize()"); }
	public final int getResultSetConcurrency() { throw unsupported("getResultSetConcurrency()"); }
	public final int getResultSetType() { throw unsupported("getResultSetType()"); }
	public final void addBatch(String a0) { throw unsupported("addBatch(String)"); }
	public final void clearBatch() { throw unsupported("clearBatch()"); }
	public final int[] executeBatch() { throw unsupported("executeBatch()"); }
	public final Connection getConnection() { throw unsupported("getConnection()"); }
	public final boolean getMoreResults(int a0) { throw unsupported("getMoreResults(int)"); }
	public final ResultSet getGeneratedKeys() { throw unsupported("getGeneratedKeys()"); }
	public final int executeUpdate(String a0, int a1) { throw unsupported("executeUpdate(String, int)"); }
	public final int executeUpdate(String a0, int[] a1) { throw unsupported("executeUpdate(String, int[])"); }
	public final int executeUpdate(String a0, String[] a1) { throw unsupported("executeUpdate(String, String[])"); }
	public final boolean execute(String a0, int a1) { throw unsupported("execute(String, int)"); }
	public final boolean execute(String a0, int[] a1) { throw unsupported("execute(String, int[])"); }
	public final boolean execute(String a0, String[] a1) { throw unsupported("execute(String, String[])"); }
	public final int getResultSetHoldability() { throw unsupported("getResultSetHoldability()"); }
	public final void setPoolable(boolean a0) { throw unsupported("setPoolable(boolean)"); }
	public final boolean isPoolable() { throw unsupported("isPoolable()"); }
	public final void closeOnCompletion() { throw unsupported("closeOnCompletion()"); }
	public final boolean isCloseOnCompletion() { throw unsupported("isCloseOnCompletion()"); }
}
