/*
 * Wraps the cursor produced by a SmartStatement so that string columns can be re-encoded between
 * two named charsets on read. The constructor takes one of two paths. For a callable statement, it
 * takes the callable wrapper's existing result set. Otherwise, it runs executeQuery on the
 * prepared wrapper. getString is the only accessor that converts, and navigation, metadata, binary
 * and LOB access go straight to the driver's result set. closeAll must be used to release both the
 * cursor and the statement wrapper it came from.
 */
package app.jdbc;

import com.quadebex.common.util.StrUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class CharsetResultSet {
    /**
     * Both charsets default to KSC5601 and are replaced only by non-null constructor arguments, so
     * getString never sees a null name here.
     */
    protected String fromCharset;
    protected String toCharset;
    /**
     * The cursor that every accessor and navigation method delegates to, set once in the
     * constructor.
     */
    protected ResultSet resultSet;
    /**
     * Only the wrapper matching the statement type gets assigned, and closeAll closes whichever
     * one is non-null.
     */
    protected PreparedWrapper preparedWrapper;
    protected CallableWrapper callableWrapper;
    int cursorType;
    int concurrencyType;
    int holdability;
    int fetchDirection;
    int fetchSize;
    int maxRows;
    int queryTimeout;
    int fetchCode;

    /**
     * The prepared branch executes the query right here, so parameters must be bound on the
     * SmartStatement before construction. The callable branch only reads whatever result set the
     * callable wrapper holds at this point.
     */
    public CharsetResultSet(SmartStatement smartStatement, String from, String to) throws SQLException {
        if (smartStatement.getStatementType().equals("CALLABLE")) {
            smartStatement.getCallableStatement();

            fromCharset = "KSC5601";
            toCharset = "KSC5601";
            resultSet = null;
            callableWrapper = null;
            cursorType = 1000;
            concurrencyType = 1001;
            holdability = 1002;
            fetchDirection = 1003;
            fetchSize = 1004;
            maxRows = 1005;
            queryTimeout = 1007;
            fetchCode = 1008;

            // A null argument keeps the default; for example, from null and to "UTF-8" gives a
            // KSC5601-to-UTF-8 conversion.
            if (from != null) {
                fromCharset = from;
            }
            if (to != null) {
                toCharset = to;
            }
            callableWrapper = smartStatement.getCallableStatement();
            resultSet = callableWrapper.getResultSet();
        } else {
            fromCharset = "KSC5601";
            toCharset = "KSC5601";
            resultSet = null;
            preparedWrapper = null;
            cursorType = 1000;
            concurrencyType = 1001;
            holdability = 1002;
            fetchDirection = 1003;
            fetchSize = 1004;
            maxRows = 1005;
            queryTimeout = 1007;
            fetchCode = 1008;

            if (from != null) {
                fromCharset = from;
            }
            if (to != null) {
                toCharset = to;
            }
            preparedWrapper = smartStatement.getStatement();
            resultSet = preparedWrapper.executeQuery();
        }
    }

    public final boolean next() throws SQLException {
        boolean result = resultSet.next();
        return result;
    }

    /**
     * The cursor is closed before its statement; the prepared wrapper is checked first, but the
     * constructor only ever assigns one of the two.
     */
    public final void closeAll() throws SQLException {
        resultSet.close();
        if (preparedWrapper != null) {
            preparedWrapper.close();
        } else if (callableWrapper != null) {
            callableWrapper.close();
        }
    }

    public final String getString(int columnIndex) throws UnsupportedEncodingException, SQLException {
        String result = resultSet.getString(columnIndex);
        // Conversion is skipped for SQL NULL, and also when the names match ignoring case, so
        // "KSC5601" against "ksc5601" returns the driver's string unchanged.
        if (result != null && !fromCharset.equalsIgnoreCase(toCharset)) {
            try {
                result = StrUtil.convertCharSet(result, fromCharset, toCharset);
            }
            catch (Throwable throwable) {
                throw throwable;
            }
        }
        return result;
    }

    /**
     * Bytes are returned raw; no charset conversion applies to binary streams.
     */
    public final InputStream getBinaryStream(int columnIndex) throws SQLException {
        return resultSet.getBinaryStream(columnIndex);
    }

    /**
     * Same conversion rule as the index overload, with the column looked up by label instead.
     */
    public final String getString(String columnName) throws UnsupportedEncodingException, SQLException {
        String result = resultSet.getString(columnName);
        if (result != null && !fromCharset.equalsIgnoreCase(toCharset)) {
            try {
                result = StrUtil.convertCharSet(result, fromCharset, toCharset);
            }
            catch (Throwable throwable) {
                throw throwable;
            }
        }
        return result;
    }

    public final ResultSetMetaData getResultSetMetaData() throws SQLException {
        return resultSet.getMetaData();
    }

    /**
     * Cursor movement goes straight to the driver; per JDBC, beforeFirst, afterLast, first, last
     * and previous throw SQLException on a forward-only result set.
     */
    public final void beforeFirst() throws SQLException {
        resultSet.beforeFirst();
    }

    public final void afterLast() throws SQLException {
        resultSet.afterLast();
    }

    public final boolean first() throws SQLException {
        boolean result = resultSet.first();
        return result;
    }

    public final boolean last() throws SQLException {
        boolean result = resultSet.last();
        return result;
    }

    public final int getRow() throws SQLException {
        return resultSet.getRow();
    }

    public final boolean previous() throws SQLException {
        boolean result = resultSet.previous();
        return result;
    }

    /**
     * Per JDBC, insertRow and deleteRow need an updatable result set, and insertRow also needs the
     * cursor on the insert row.
     */
    public final void insertRow() throws SQLException {
        resultSet.insertRow();
    }

    public final void deleteRow() throws SQLException {
        resultSet.deleteRow();
    }

    /**
     * LOB values bypass the charset conversion that getString applies.
     */
    public final Blob getBlob(int columnIndex) throws SQLException {
        return resultSet.getBlob(columnIndex);
    }

    public final Clob getClob(int columnIndex) throws SQLException {
        return resultSet.getClob(columnIndex);
    }
}
