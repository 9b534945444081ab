/*
 * Classifies a SQL string as a stored-procedure call or a plain statement and builds the matching
 * wrapper, passing along the optional charset names. It then routes execution, parameter binding
 * and closing to that single wrapper. The callable flag and which wrapper is non-null are fixed
 * together in the constructor. CharsetResultSet uses getStatementType and the two getters to pick
 * its source of rows.
 */
package app.jdbc;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SmartStatement {
    /**
     * Set once from the SQL text, and it always agrees with which wrapper field is non-null.
     */
    boolean callable = false;

    PreparedWrapper preparedWrapper = null;
    CallableWrapper callableWrapper = null;

    public SmartStatement(Connection conn, String sql) throws UnsupportedEncodingException, SQLException {
        this(conn, sql, null);
    }

    public SmartStatement(Connection conn, String sql, String fromCharset) throws UnsupportedEncodingException, SQLException {
        this(conn, sql, fromCharset, null);
    }

    /**
     * Only the callable path trims the SQL after its last closing brace; prepared SQL is passed on
     * as given. Charsets left null by the shorter constructors go to the wrapper unchanged.
     */
    public SmartStatement(Connection conn, String sql, String fromCharset, String toCharset) throws UnsupportedEncodingException, SQLException {
        callable = isCallable(sql);

        if (callable) {
            callableWrapper = new CallableWrapper(conn, stripAfterClosingBrace(sql), fromCharset, toCharset);
        } else {
            preparedWrapper = new PreparedWrapper(conn, sql, fromCharset, toCharset);
        }
    }

    /**
     * Like the other dispatching methods, this forwards to the one wrapper chosen at construction.
     */
    public final boolean execute() throws SQLException {
        boolean result=false;
        if (callable) {
            result = callableWrapper.execute();
        } else {
            result = preparedWrapper.execute();
        }
        return result;
    }

    public final ResultSet executeQuery() throws SQLException {
        ResultSet resultSet = null;
        if (callable) {
            resultSet = callableWrapper.executeQuery();
        } else {
            resultSet = preparedWrapper.executeQuery();
        }
        return resultSet;
    }

    public final void setString(int parameterIndex, String str) throws UnsupportedEncodingException, SQLException {
        if (callable) {
            callableWrapper.setString(parameterIndex, str);
        } else {
            preparedWrapper.setString(parameterIndex, str);
        }
    }

    public final void setObject(int parameterIndex, Object obj) throws UnsupportedEncodingException, SQLException {
        if (callable) {
            callableWrapper.setObject(parameterIndex, obj);
        } else {
            preparedWrapper.setObject(parameterIndex, obj);
        }
    }

    public final void close() throws SQLException {

        if (callable) {
            callableWrapper.close();
        } else {
            preparedWrapper.close();
        }
    }

    // A statement is callable when it is wrapped in braces and contains CALL, e.g. "{call proc(?)}"
    public final boolean isCallable(String sql) {
        // Trace for "  {call p(?)} ;": trimming and stripping give "{call p(?)}", which starts
        // with "{", ends with "}" and contains CALL, so the result is true.
        boolean result = false;
        String ssql = stripAfterClosingBrace(sql.trim());

        try {

            // An empty string makes substring(0, 1) throw, and the catch below turns that into
            // false.
            if (ssql.substring(0, 1).equals("{") && ssql.substring(ssql.length() - 1, ssql.length()).equals("}")) {

                // The search is case-insensitive and matches anywhere between the braces, so
                // "{Call p}" counts as callable.
                if (ssql.toUpperCase().indexOf("CALL") != -1) {
                    result = true;
                }
            }

        } catch (Exception exception) {
        }

        return result;
    }

    // Drops everything after the last closing brace
    public final String stripAfterClosingBrace(String sql) {
        // For example, "{call p} extra" becomes "{call p}", and text with no brace comes back
        // unchanged. A null argument throws inside lastIndexOf, which is caught, so null is
        // returned.
        try {
            if (sql.lastIndexOf("}") != -1) {
                sql = sql.substring(0, sql.lastIndexOf("}") + 1);
            }
        } catch (Exception exception) {
        }
        return sql;
    }

    /**
     * CharsetResultSet compares this with "CALLABLE" to decide between reading the callable
     * wrapper's result set and executing the prepared one.
     */
    public final String getStatementType() {
        String result = "PREPARE";
        if (callableWrapper != null) {
            result = "CALLABLE";
        }
        return result;
    }

    /**
     * Null for a callable statement, just as getCallableStatement is null for a prepared one.
     */
    public final PreparedWrapper getStatement() {
        return preparedWrapper;
    }

    public final CallableWrapper getCallableStatement() {
        return callableWrapper;
    }
}
