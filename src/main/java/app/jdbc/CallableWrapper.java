package app.jdbc;

import com.quadebex.common.util.StrUtil;

import java.io.UnsupportedEncodingException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A stored procedure call "{call name(?, ...)}". Its OUT and INOUT parameters are found in the
 * database's procedure columns and registered before the call, so that callers bind only the IN
 * parameters (isOutParameter). Strings are converted between the caller's charset (toCharset) and
 * the database's (fromCharset) when both are given and differ.
 */
public class CallableWrapper {
    protected String fromCharset;
    protected String toCharset;
    protected Connection connection;
    protected CallableStatement statement;
    protected String procedureName;

    /**
     * DATA_TYPE, as text, of every procedure column that is not an IN parameter, in the order of
     * DatabaseMetaData.getProcedureColumns; outIndexes holds the parameter index of each (0 when it
     * is no parameter of the call).
     */
    protected Vector parameterTypes = new Vector();
    protected Vector outIndexes = new Vector();

    /**
     * Position in parameterTypes of the next value getValueForType hands out.
     */
    protected int valueCursor = 0;

    protected boolean executed = false;

    public CallableWrapper(Connection conn, String sql, String fromCharset, String toCharset) throws UnsupportedEncodingException, SQLException {
        this.connection = conn;
        this.fromCharset = fromCharset;
        this.toCharset = toCharset;
        this.statement = conn.prepareCall(convert(sql, toCharset, fromCharset));
        boolean ready = false;
        try {
            // "{call pkg.name(?,?)}" gives "pkg.name"
            String text = sql.trim();
            int start = text.toUpperCase().indexOf("CALL") + 4;
            int end = text.indexOf("(", start);
            if (end < 0) end = text.lastIndexOf("}");
            this.procedureName = text.substring(start, end).trim();

            registerOutParameters();
            ready = true;
        } finally {
            if (!ready) statement.close();
        }
    }

    private static String convert(String str, String from, String to) throws UnsupportedEncodingException {
        if (str == null || from == null || to == null) {
            return str;
        }
        return StrUtil.convertCharSet(str, from, to);
    }

    private void registerOutParameters() throws SQLException {
        DatabaseMetaData dm = connection.getMetaData();
        String name = procedureName;
        if (!dm.supportsMixedCaseIdentifiers()) name = dm.storesLowerCaseIdentifiers() ? name.toLowerCase() : name.toUpperCase();
        String schema = null;
        int dot = name.indexOf(".");
        if (dot > 0) {
            schema = name.substring(0, dot);
            name = name.substring(dot + 1);
        }
        ResultSet columns = dm.getProcedureColumns(null, schema, name, null);
        try {
            int index = 0;
            while (columns.next()) {
                int columnType = columns.getInt(5);
                int dataType = columns.getInt(6);
                int parameterIndex = 0;
                if (columnType == DatabaseMetaData.procedureColumnIn
                        || columnType == DatabaseMetaData.procedureColumnInOut
                        || columnType == DatabaseMetaData.procedureColumnOut) {
                    parameterIndex = ++index;
                }
                if (columnType != DatabaseMetaData.procedureColumnIn) {
                    parameterTypes.add(String.valueOf(dataType));
                    outIndexes.add(Integer.valueOf(parameterIndex));
                    if (parameterIndex > 0) statement.registerOutParameter(parameterIndex, dataType);
                }
            }
        } finally {
            columns.close();
        }
    }

    public final boolean isOutParameter(int parameterIndex) {
        return outIndexes.contains(Integer.valueOf(parameterIndex));
    }

    public final Vector getParameterTypes() {
        return parameterTypes;
    }

    /**
     * Value of the next OUT parameter of the given type ("" for SQL NULL), strings converted to the
     * caller's charset.
     */
    public final Object getValueForType(int type) throws SQLException, UnsupportedEncodingException {
        while (valueCursor < parameterTypes.size()) {
            int i = valueCursor++;
            int parameterIndex = ((Integer) outIndexes.get(i)).intValue();
            if (parameterIndex > 0 && Integer.parseInt((String) parameterTypes.get(i)) == type) {
                Object value = statement.getObject(parameterIndex);
                if (value == null) return "";
                return (value instanceof String) ? convert((String) value, fromCharset, toCharset) : value;
            }
        }
        throw new SQLException("No OUT parameter of type " + type + " left in " + procedureName);
    }

    public final boolean execute() throws SQLException {
        executed = true;
        return statement.execute();
    }

    public final ResultSet executeQuery() throws SQLException {
        execute();
        return getResultSet();
    }

    /**
     * The result set the procedure returned, else one returned in an OUT parameter (a cursor),
     * else its OUT parameters as a one-row result set. The call is made first if it was not yet.
     */
    public final ResultSet getResultSet() throws SQLException {
        if (!executed) execute();
        ResultSet resultSet = statement.getResultSet();
        if (resultSet != null) return resultSet;
        for (int i = 0; i < outIndexes.size(); i++) {
            int parameterIndex = ((Integer) outIndexes.get(i)).intValue();
            if (parameterIndex > 0) {
                Object value = statement.getObject(parameterIndex);
                if (value instanceof ResultSet) return (ResultSet) value;
            }
        }
        valueCursor = 0;
        return new ProcedureColumnResultSet(connection, this, procedureName);
    }

    public final void setString(int parameterIndex, String str) throws UnsupportedEncodingException, SQLException {
        statement.setString(parameterIndex, convert(str, toCharset, fromCharset));
    }

    public final void setObject(int parameterIndex, Object obj) throws UnsupportedEncodingException, SQLException {
        if (obj instanceof String) {
            setString(parameterIndex, (String) obj);
        } else {
            statement.setObject(parameterIndex, obj);
        }
    }

    public final void close() throws SQLException {
        statement.close();
    }
}
