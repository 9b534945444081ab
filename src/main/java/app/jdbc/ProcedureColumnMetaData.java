/*
 * ResultSetMetaData over two parallel vectors supplied by the constructor, one holding column
 * names and one holding type names, both read with JDBC's 1-based column numbers. Every column
 * reports the same fixed answers: type VARCHAR read as String, the procedure name as table, empty
 * schema and catalog, read-only and nullability unknown. Display size, precision and scale are not
 * available and throw an unchecked exception.
 */
package app.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * Metadata of a ProcedureColumnResultSet: one column per OUT parameter, named by the procedure's
 * column names, with the database's type names. The values are read as strings, so every column
 * is reported as VARCHAR of the procedure (its "table").
 */
public class ProcedureColumnMetaData implements ResultSetMetaData {
    protected String procedureName;
    /**
     * Element k of columnNames and of columnTypeNames describes column k+1, so both vectors need
     * the same number of entries; getColumnCount counts columnNames alone.
     */
    protected Vector columnNames;
    protected Vector columnTypeNames;

    /**
     * The vectors are kept by reference, so later changes to them by the caller show through this
     * metadata.
     */
    public ProcedureColumnMetaData(String procedureName, Vector columnNames, Vector columnTypeNames) {
        this.procedureName = procedureName;
        this.columnNames = columnNames;
        this.columnTypeNames = columnTypeNames;
    }

    public final int getColumnCount() {
        return columnNames.size();
    }

    public final String getColumnName(int column) {
        // Column 1 reads element 0; a column of 0, or one above the count, makes Vector.elementAt
        // throw ArrayIndexOutOfBoundsException.
        return (String) columnNames.elementAt(column - 1);
    }

    public final String getColumnLabel(int column) {
        return getColumnName(column);
    }

    public final String getColumnTypeName(int column) {
        return (String) columnTypeNames.elementAt(column - 1);
    }

    public final int getColumnType(int column) {
        // Stays VARCHAR whatever the database type name is, matching getColumnClassName.
        return Types.VARCHAR;
    }

    public final String getColumnClassName(int column) {
        return String.class.getName();
    }

    public final String getTableName(int column) {
        return procedureName;
    }

    public final String getSchemaName(int column) {
        return "";
    }

    public final String getCatalogName(int column) {
        return "";
    }

    public final int isNullable(int column) {
        return columnNullableUnknown;
    }

    public final boolean isReadOnly(int column) {
        return true;
    }

    public final boolean isWritable(int column) {
        return false;
    }

    public final boolean isDefinitelyWritable(int column) {
        return false;
    }

    public final boolean isAutoIncrement(int column) {
        return false;
    }

    public final boolean isCaseSensitive(int column) {
        return true;
    }

    public final boolean isSearchable(int column) {
        return false;
    }

    public final boolean isCurrency(int column) {
        return false;
    }

    public final boolean isSigned(int column) {
        return false;
    }

    /**
     * Throws an unchecked exception rather than SQLException, so callers catching only
     * SQLException will not see it.
     */
    public final int getColumnDisplaySize(int column) {
        throw new UnsupportedOperationException("ResultSetMetaData.getColumnDisplaySize(int) unsupported");
    }

    public final int getPrecision(int column) {
        throw new UnsupportedOperationException("ResultSetMetaData.getPrecision(int) unsupported");
    }

    public final int getScale(int column) {
        throw new UnsupportedOperationException("ResultSetMetaData.getScale(int) unsupported");
    }

    /**
     * Answers only this object itself, and only when it implements iface; otherwise it throws
     * SQLException.
     */
    public final <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) return iface.cast(this);
        throw new SQLException("not a wrapper for " + iface.getName());
    }

    public final boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }
}
