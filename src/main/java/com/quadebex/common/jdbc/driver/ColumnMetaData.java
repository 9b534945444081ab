/*
 * Describes result columns for one table and an ordered list of names, reporting each column as a
 * read-only, non-searchable VARCHAR of unknown nullability whose Java class is String. Only the
 * column count, names and table name come from the constructor's arguments; every other answer is
 * a constant that ignores the column index.
 */
package com.quadebex.common.jdbc.driver;

import java.sql.ResultSetMetaData;

public class ColumnMetaData implements ResultSetMetaData {
	
	/**
	 * Position i holds JDBC column i+1; the array is kept as the caller passed it.
	 */
	protected String[] columnNames;
	protected String tableName;
	
	/**
	 * Package-private, so only classes in this package can create the metadata.
	 */
	ColumnMetaData(String tableName, String[] columnNames)
	{
		this.tableName=tableName;
		this.columnNames=columnNames;
	}
	
	
	public final String getColumnClassName(int column)
	{
		return String.class.getName();	
	}

	public final int getColumnCount()
	{
		return this.columnNames.length;
	}

	public final String getCatalogName(int column)
	{
		return "";
	}

	public final int getColumnDisplaySize(int column)
	{
		// A fixed width of 20, whatever the column holds.
		return 20;
	}

	public final boolean isAutoIncrement(int column)
	{
		return false;
	}

	public final boolean isCaseSensitive(int column)
	{
		return false;
	}

	public final boolean isSearchable(int column)
	{
		return false;
	}

	public final boolean isCurrency(int column)
	{
		return false;
	}

	public final int isNullable(int column)
	{
		return ResultSetMetaData.columnNullableUnknown;
	}

	public final boolean isSigned(int column)
	{
		return false;
	}
	

	public final String getColumnLabel(int column)
	{
		// Column indexes are 1-based: column 1 reads columnNames[0], and 0 or anything above
		// getColumnCount() throws ArrayIndexOutOfBoundsException.
		return this.columnNames[column-1];
	}

	public final String getColumnName(int column)
	{
		return this.columnNames[column-1];
	}

	public final String getSchemaName(int column)
	{
		return "";
	}

	public final int getPrecision(int column)
	{
		return 0;
	}

	public final int getScale(int column)
	{
		return 0;
	}

	public final String getTableName(int column)
	{
		// Every column reports the same table, and the index is not checked here.
		return this.tableName;
	}

	public final int getColumnType(int column)
	{
		return java.sql.Types.VARCHAR;
	}

	public final String getColumnTypeName(int column)
	{
		// Gives the Java class name, the same text as getColumnClassName.
		return String.class.getName();
	}

	public final boolean isReadOnly(int column)
	{
		return true;
	}

	public final boolean isWritable(int column)
	{
		return false;
	}

	public final boolean isDefinitelyWritable(int column)
	{
		return false;
	}
	
	/**
	 * Unwraps only to a type this object already is; nothing is delegated.
	 */
	public final <T> T unwrap(Class<T> iface) throws java.sql.SQLException
	{
		if (iface.isInstance(this)) return iface.cast(this);
		throw new java.sql.SQLException("not a wrapper for " + iface.getName());
	}

	public final boolean isWrapperFor(Class<?> iface)
	{
		return iface.isInstance(this);
	}
}
