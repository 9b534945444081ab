package com.quadebex.common.jdbc.driver;

import encoding.DelimitedTokenizer;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * ubi jdbc driver
 */
public class UBIDriver implements Driver{

    private Properties urlProps = null;

    /**
     * 직접 클래스를 호출한 경우를 예외처리하여 driver manager에 직접 등록한다.
     */
    static {
        // Registers on class load so that loading the class alone makes the driver known to
        // DriverManager. A registration failure is rethrown unchecked, so the class fails to
        // initialise.
        try {
            DriverManager.registerDriver(new UBIDriver());
        } catch (SQLException e) {
            throw new RuntimeException("FATAL ERROR: Could not initialise UBI driver ! Message was: " + e.getMessage());
        }
    }

    /**
     * Returns true if driver class accepts a given DB URL, false otherwise.
     */
    @Override
    public final boolean acceptsURL( String url ) {
        if(url.startsWith("jdbc:ubi:uds:")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Attempts to open connection through this driver<br>
     *	returns connection if url was correct<br>
     *  returns null if url was not correct<br>
     */
    @Override
    public final Connection connect( String url, Properties info ) throws SQLException {
        StringBuffer sbMsg = new StringBuffer();

        // URLs with another prefix return null, as JDBC expects, so DriverManager can try other
        // drivers.
        if (!url.startsWith("jdbc:ubi:uds:") ) {
            return null;
        }

        // Example: jdbc:ubi:uds:file;PATH=/data/a.xml gives UDSTYPE=FILE and PATH=/data/a.xml.
        String query = url.substring("jdbc:ubi:uds:".length());
        Properties prop = append(query);
        String connType = prop.getProperty("UDSTYPE", "");

        // Type names compare case-sensitively. Only a bare type token is upper-cased; a value
        // given as UDSTYPE=... keeps its case.
        if(connType.equals("FILE")) {
            String filePath = prop.getProperty("PATH");

            File file = null;
			try {
				file = new File(filePath);
			} catch(Exception e){
				throw new SQLException(e.toString());
			}

            // Only FILE connections check that the path exists before a connection is made.
            if(!file.exists()) {
            	throw new SQLException("Specified file '" + filePath + "' not found !");
            }

            return new UBIConnection(filePath, prop);

        } else if(connType.equals("SERVLET")) {
            String serverUrl = prop.getProperty("PATH");

        	return new UBIConnection(serverUrl, prop);

        } else if(connType.equals("EJB")) {
			return null;

		} else if(connType.equals("STREAM")) {
			String streamData = prop.getProperty("PATH");

			return new UBIConnection("Stream", prop);

		} else {
			throw new SQLException("url is not correct!");
		}
    }

    /**
     * Returns major version of UBIDriver
     */
    @Override
    public final int getMajorVersion() {
        return 1;
    }

    /**
     * Return minor version
     */
    @Override
    public final int getMinorVersion() {
        return 0;
    }

    /**
     * Returns an empty DriverPropertyInfo array
     */
    @Override
    public final DriverPropertyInfo[] getPropertyInfo( String url, Properties info ) {
        DriverPropertyInfo[] result = new DriverPropertyInfo[0];
        return result;
    }

    /**
     * Always returns false
     */
    @Override
    public final boolean jdbcCompliant() {
        return false;
    }

    /**
     * The driver does not log through java.util.logging.
     */
    @Override
    public final Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getParentLogger");
    }

    /**
     * Splits the ';'-separated url part into properties.
     */
    public final Properties append( String input ) {
        Properties result = new Properties();
        // Tokens are parsed in order, and a repeated key replaces the earlier value.
        DelimitedTokenizer st = new DelimitedTokenizer(input, ";");

        while(st.hasMore()) {
            String next = st.nextToken();
            parseTokens(result, next );
        }

        return result;
    }

    /**
     * Parses one "KEY=VALUE" token into the given properties.
     */
    public final void parseTokens( Properties prop, String input ) {
        String key = "";
        String val = "";

        if(input.indexOf("=") == -1) {
            // 만약 UDSTYPE만 설정한 경우 그값을 UDSTYPE으로 취급한다.
            key = "UDSTYPE";
            val = input.toUpperCase().trim();
        }else {
            // '='을 구분자로 하여 '=' 이전 문자를 KEY로 '=' 이후 문자를 VALUE로 취급한다.
            int index = 0;
            int index2 = 0;
            DelimitedTokenizer st = new DelimitedTokenizer(input, "=");

            while(st.hasMore()) {
                if(index == 0) {
                    // Keys are upper-cased and trimmed, but values keep their case and spaces.
                    key = st.nextToken().toUpperCase().trim();
                } else if(++index2 >= 2) {
                    // Every token after the first value is rejoined with '=', so DATA=a=b yields
                    // the value a=b.
                    val = val + "=" + st.nextToken();
                } else {
					// data를 value에 넣고
                    if(key.equals("DATA")) {
						val = st.nextToken();
					} else {
						// value에 넣는다
                        val = st.nextToken();
                    }
                }

                index++;
            }
        }
        prop.put(key, val);
    }
}
