package app.jdbc;

import com.quadebex.common.util.StrUtil;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A prepared statement whose SQL text and string parameters are converted from the caller's
 * charset (toCharset) to the database's (fromCharset) when both are given and differ.
 */
public class PreparedWrapper {
    protected String fromCharset;
    protected String toCharset;
    protected PreparedStatement statement;

    public PreparedWrapper(Connection conn, String sql, String fromCharset, String toCharset) throws UnsupportedEncodingException, SQLException {
        this.fromCharset = fromCharset;
        this.toCharset = toCharset;
        this.statement = conn.prepareStatement(toDatabase(sql));
    }

    protected final String toDatabase(String str) throws UnsupportedEncodingException {
        if (str == null || fromCharset == null || toCharset == null) {
            return str;
        }
        return StrUtil.convertCharSet(str, toCharset, fromCharset);
    }

    public final boolean execute() throws SQLException {
        return statement.execute();
    }

    public final ResultSet executeQuery() throws SQLException {
        return statement.executeQuery();
    }

    public final void setString(int parameterIndex, String str) throws UnsupportedEncodingException, SQLException {
        statement.setString(parameterIndex, toDatabase(str));
    }

    /**
     * Strings are converted as in setString; other values are bound as they are.
     */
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
