/*
 * A PreparedStatement that reads rows from a file, a remote URL or the connection's own stream
 * data instead of a database. The constructor parses the query text with a QueryParser, and
 * setString or setObject store parameters in that parser. executeQuery then picks a data set class
 * by the connection's data source type and passes it, with the parser's table name, column names
 * and where clause, into a QueryResultSet. Parameters must be set before executeQuery, which calls
 * parser.prepare() before reading those parts. Only String parameters are accepted. Every other
 * setter, along with execute, executeUpdate, addBatch and the metadata getters, throws
 * UnsupportedOperationException.
 */
package com.quadebex.common.jdbc.driver;

import dataset2.ConnectionDataSet;
import dataset2.FileDataSet;
import dataset2.RemoteDataSet;
import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLXML;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;

public class UBIPreparedStatement extends BaseStatement implements PreparedStatement {

	/**
	 * Provides the data source type, location, charset, query and URL settings that executeQuery
	 * reads. It is null when the no-argument constructor is used.
	 */
	private UBIConnection	connection;

	private Vector	resultSets	= new Vector();

	/**
	 * Owned by this statement. It holds the parsed query and every parameter value set so far.
	 */
	private QueryParser	parser;

	/**
	 * Leaves connection and parser null. On such an instance, executeQuery throws
	 * NullPointerException at parser.prepare(), and setString reports a SQLException instead.
	 */
	protected UBIPreparedStatement() {
		super();
	}

	/**
	 * Any parse failure becomes a SQLException reading "Syntax Error. " plus the parser's message.
	 * The original exception is not attached as the cause.
	 */
	protected UBIPreparedStatement(UBIConnection connection, String query) throws SQLException {
		super();
		this.connection = connection;
		this.parser = new QueryParser();
		try {
			this.parser.parse(query);
		} catch (Exception ex1) {
			throw new SQLException("Syntax Error. " + ex1.getMessage());
		}
	}

	/**
	 * Any non-null object is bound through toString(), so the Integer 5 becomes "5". A null x
	 * throws NullPointerException, which ends up as this SQLException. A SQLException from
	 * setString, for example for a bad index, is caught here as well and reported with the same
	 * "must be String" message.
	 */
	public final void setObject(int parameterIndex, Object x) throws SQLException {
		try {
			setString(parameterIndex, x.toString());
		} catch (Exception ex1) {
			throw new SQLException("setObject parameter must be String");
		}
	}

	/**
	 * Any exception from the parser, such as an index it rejects, becomes a SQLException that
	 * names the index and the value. The cause is dropped.
	 */
	public final void setString(int parameterIndex, String x) throws SQLException {
		try {
			parser.setString(parameterIndex, x);
		} catch (Exception ex) {

			throw new SQLException("parameter is not corrected - index:" + parameterIndex + ",value:" + x);
		}
	}

	/**
	 * Builds a fresh result set on each call. FILE, SERVLET and STREAM sources are supported; EJB
	 * and any other type are refused with the same SQLException.
	 */
	public final ResultSet executeQuery() throws SQLException {
		ResultSet rset = null;
		String query = null;
		// Runs before table name, columns and where clause are read from the parser, so it sees
		// every parameter set so far.
		this.parser.prepare();
		// Clears the result sets from the previous call, as the comment at the addElement call
		// describes.
		resultSets.removeAllElements();

		// Used only by the SERVLET and STREAM branches. The FILE branch ignores it, and none of
		// the branches use the text given to the constructor.
		query = connection.getQuery();

		// The type is compared without regard to case, so "file" and "FILE" both match. A null
		// type throws NullPointerException.
		if (connection.getDataSourceType().equalsIgnoreCase("FILE")) {

			String fileName = connection.getLocation();
			File file = new File(fileName);
			// These checks run before FileDataSet is built, so a missing or unreadable file fails
			// with a message that names the path.
			if (!file.exists()) {
				throw new SQLException("Cannot open data file '" + fileName + "'  !");
			} else if (!file.canRead()) {
				throw new SQLException("Data file '" + fileName + "'  not readable !");
			}
			String DefaultCharset = connection.getDefaultCharset();

			// The url's settings: TYPE (TXT, CSV or XML), DH (header row), RD and CD (delimiters),
			// DSN, RN and CN (XML data, row and header elements), XSLPATH and XSLPARAM.
			FileDataSet datasource;
			try {
				datasource = new FileDataSet(DefaultCharset, isHeader(connection.getProperty("DH")), connection.getProperty("TYPE"), fileName,
						connection.getProperty("RD"), connection.getProperty("CD"), connection.getProperty("DSN"), connection.getProperty("RN"),
						connection.getProperty("CN"), connection.getProperty("XSLPATH"), connection.getProperty("XSLPARAM"), connection);
			} catch (Exception ex) {
				// Only the message is kept, and it can be null for exceptions thrown without one;
				// the stack of the underlying failure is lost.
				throw new SQLException(ex.getMessage());
			}

			rset = new QueryResultSet(this, datasource, parser.getTableName(), parser.getColumnNames(), parser.getWhereClause());
			// Each result set handed out is kept in resultSets until the next executeQuery() call.
			resultSets.addElement(rset);

			return rset;
		} else if (connection.getDataSourceType().equalsIgnoreCase("SERVLET")) {
			// For this type, the connection's location is the URL that RemoteDataSet reads from.
			String URL = connection.getLocation();

			// As for FILE, with DEFCOLUMN the XML value mode (ELEMENT or ATTRIBUTE).
			RemoteDataSet datasource;
			try {
				datasource = new RemoteDataSet(query, isHeader(connection.getProperty("DH")), connection.getProperty("TYPE"), URL,
						connection.getProperty("RD"), connection.getProperty("CD"), connection.getProperty("DSN"), connection.getProperty("RN"),
						connection.getProperty("CN"), connection.getProperty("DEFCOLUMN"), connection.getProperty("XSLPATH"), connection.getProperty("XSLPARAM"), connection);

			} catch (Exception ex) {
				throw new SQLException(ex.getMessage());
			}

			rset = new QueryResultSet(this, datasource, parser.getTableName(), parser.getColumnNames(), parser.getWhereClause());
			resultSets.addElement(rset);

			return rset;

		} else if (connection.getDataSourceType().equalsIgnoreCase("EJB")) {

			// EJB is a recognised type, but this statement cannot query it.
			throw new SQLException("Can't executeQuery()");

		} else if (connection.getDataSourceType().equalsIgnoreCase("STREAM")) {

			// A stream source gets only the query, the row and column delimiters and the
			// connection, whose DATA setting holds the rows.
			ConnectionDataSet datasource;
			try {
				// Unlike FILE and SERVLET, there is no header flag, type or XML setting here.
				datasource = new ConnectionDataSet(query, connection.getProperty("RD"), connection.getProperty("CD"), connection);
			} catch (Exception ex) {
				throw new SQLException(ex.getMessage());
			}
			rset = new QueryResultSet(this, datasource, parser.getTableName(), parser.getColumnNames(), parser.getWhereClause());
			resultSets.addElement(rset);

			return rset;

		} else {

			// Any type not named above ends here.
			throw new SQLException("Can't executeQuery()");

		}
	}

	/**
	 * DH setting: "yes", "y", "true" or "1" (any case) when the first row holds the column names.
	 */
	private static boolean isHeader(String value) {
		// "yes", "y" and "true" match in any case, but "1" must match exactly. For example "Y"
		// gives true, while "no", "0", "on" and "" give false. A null value throws
		// NullPointerException.
		return value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("y") || value.equalsIgnoreCase("true") || value.equals("1");
	}

	/**
	 * This and the setters below throw the unchecked UnsupportedOperationException, not
	 * SQLException, so code that catches only SQLException will not catch them.
	 */
	public final int executeUpdate() {
		throw new UnsupportedOperationException("PreparedStatement.executeUpdate() unsupported");
	}

	public final void setNull(int parameterIndex, int sqlType) {
		throw new UnsupportedOperationException("PreparedStatement.setNull(int, int) unsupported");
	}

	public final void setBoolean(int parameterIndex, boolean x) {
		throw new UnsupportedOperationException("PreparedStatement.setBoolean(int, boolean) unsupported");
	}

	public final void setByte(int parameterIndex, byte x) {
		throw new UnsupportedOperationException("PreparedStatement.setByte(int, byte) unsupported");
	}

	public final void setShort(int parameterIndex, short x) {
		throw new UnsupportedOperationException("PreparedStatement.setShort(int, short) unsupported");
	}

	public final void setInt(int parameterIndex, int x) {
		throw new UnsupportedOperationException("PreparedStatement.setInt(int, int) unsupported");
	}

	public final void setLong(int parameterIndex, long x) {
		throw new UnsupportedOperationException("PreparedStatement.setLong(int, long) unsupported");
	}

	public final void setFloat(int parameterIndex, float x) {
		throw new UnsupportedOperationException("PreparedStatement.setFloat(int, float) unsupported");
	}

	public final void setDouble(int parameterIndex, double x) {
		throw new UnsupportedOperationException("PreparedStatement.setDouble(int, double) unsupported");
	}

	public final void setBigDecimal(int parameterIndex, BigDecimal x) {
		throw new UnsupportedOperationException("PreparedStatement.setBigDecimal(int, BigDecimal) unsupported");
	}

	public final void setBytes(int parameterIndex, byte[] x) {
		throw new UnsupportedOperationException("PreparedStatement.setBytes(int, byte) unsupported");
	}

	public final void setDate(int parameterIndex, Date x) {
		throw new UnsupportedOperationException("PreparedStatement.setDate(int, java.sql.Date) unsupported");
	}

	public final void setTime(int parameterIndex, Time x) {
		throw new UnsupportedOperationException("PreparedStatement.setTime(int, java.sql.Time) unsupported");
	}

	public final void setTimestamp(int parameterIndex, Timestamp x) {
		throw new UnsupportedOperationException("PreparedStatement.setTimestamp(int, java.sql.Timestamp) unsupported");
	}

	public final void setAsciiStream(int parameterIndex, InputStream x, int length) {
		throw new UnsupportedOperationException("PreparedStatement.setAsciiStream(int, java.io.InputStream, int) unsupported");
	}

	public final void setUnicodeStream(int parameterIndex, InputStream x, int length) {
		throw new UnsupportedOperationException("PreparedStatement.setUnicodeStream(int, java.io.InputStream, int) unsupported");
	}

	public final void setBinaryStream(int parameterIndex, InputStream x, int length) {
		throw new UnsupportedOperationException("PreparedStatement.setBinaryStream(int, java.io.InputStream, int) unsupported");
	}

	/**
	 * Like the typed setters, this method is refused: the statement offers no way to reset the
	 * parameters held in its parser.
	 */
	public final void clearParameters() {
		throw new UnsupportedOperationException("PreparedStatement.clearParameters() unsupported");
	}

	public final void setObject(int parameterIndex, Object x, int targetSqlType, int scale) {
		throw new UnsupportedOperationException("PreparedStatement.setObject(int, Object, int, int) unsupported");
	}

	public final void setObject(int parameterIndex, Object x, int targetSqlType) {
		throw new UnsupportedOperationException("PreparedStatement.setObject(int, Object, int) unsupported");
	}

	/**
	 * executeQuery is the only way this statement runs its query.
	 */
	public final boolean execute() {
		throw new UnsupportedOperationException("PreparedStatement.execute() unsupported");
	}

	public final void addBatch() {
		throw new UnsupportedOperationException("PreparedStatement.addBatch() unsupported");
	}

	public final void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) {
		throw new UnsupportedOperationException("PreparedStatement.setCharacterStream(int, java.io.Reader, int) unsupported");
	}

	public final void setRef(int i, Ref x) {
		throw new UnsupportedOperationException("PreparedStatement.setRef(int, Ref) unsupported");
	}

	public final void setBlob(int i, Blob x) {
		throw new UnsupportedOperationException("PreparedStatement.setBlob(int, Blob) unsupported");
	}

	public final void setClob(int i, Clob x) {
		throw new UnsupportedOperationException("PreparedStatement.setClob(int, Clob) unsupported");
	}

	public final void setArray(int i, Array x) {
		throw new UnsupportedOperationException("PreparedStatement.setArray(int, Array) unsupported");
	}

	/**
	 * No metadata is available from the statement itself, neither before nor after execution.
	 */
	public final ResultSetMetaData getMetaData() {
		throw new UnsupportedOperationException("PreparedStatement.getMetaData() unsupported");
	}

	public final void setDate(int parameterIndex, Date x, Calendar cal) {
		throw new UnsupportedOperationException("PreparedStatement.setDate(int, java.sql.Date, Calendar) unsupported");
	}

	public final void setTime(int parameterIndex, Time x, Calendar cal) {
		throw new UnsupportedOperationException("PreparedStatement.setTime(int, java.sql.Time, Calendar) unsupported");
	}

	public final void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) {
		throw new UnsupportedOperationException("PreparedStatement.setTimestamp(int, java.sql.Timestamp, Calendar) unsupported");
	}

	public final void setNull(int parameterIndex, int sqlType, String typeName) {
		throw new UnsupportedOperationException("PreparedStatement.setNull(int, int, String) unsupported");
	}

	public final void setURL(int parameterIndex, java.net.URL x) {
		throw new UnsupportedOperationException("PreparedStatement.setURL(int, java.net.URL) unsupported");
	}

	public final ParameterMetaData getParameterMetaData() {
		throw new UnsupportedOperationException("PreparedStatement.getParameterMetaData() unsupported");
	}

	/**
	 * The JDBC 4 setters are refused as well, the same way as the ones above.
	 */
	public final void setRowId(int parameterIndex, RowId x) { throw new UnsupportedOperationException("PreparedStatement.setRowId(int, RowId) unsupported"); }
	/**
	 * setNString is refused even though setString, which takes the same String value, is
	 * supported.
	 */
	public final void setNString(int parameterIndex, String value) { throw new UnsupportedOperationException("PreparedStatement.setNString(int, String) unsupported"); }
	public final void setNCharacterStream(int parameterIndex, Reader value, long length) { throw new UnsupportedOperationException("PreparedStatement.setNCharacterStream(int, Reader, long) unsupported"); }
	public final void setNClob(int parameterIndex, NClob value) { throw new UnsupportedOperationException("PreparedStatement.setNClob(int, NClob) unsupported"); }
	public final void setClob(int parameterIndex, Reader reader, long length) { throw new UnsupportedOperationException("PreparedStatement.setClob(int, Reader, long) unsupported"); }
	public final void setBlob(int parameterIndex, InputStream inputStream, long length) { throw new UnsupportedOperationException("PreparedStatement.setBlob(int, InputStream, long) unsupported"); }
	public final void setNClob(int parameterIndex, Reader reader, long length) { throw new UnsupportedOperationException("PreparedStatement.setNClob(int, Reader, long) unsupported"); }
	public final void setSQLXML(int parameterIndex, SQLXML xmlObject) { throw new UnsupportedOperationException("PreparedStatement.setSQLXML(int, SQLXML) unsupported"); }
	public final void setAsciiStream(int parameterIndex, InputStream x, long length) { throw new UnsupportedOperationException("PreparedStatement.setAsciiStream(int, InputStream, long) unsupported"); }
	public final void setBinaryStream(int parameterIndex, InputStream x, long length) { throw new UnsupportedOperationException("PreparedStatement.setBinaryStream(int, InputStream, long) unsupported"); }
	public final void setCharacterStream(int parameterIndex, Reader reader, long length) { throw new UnsupportedOperationException("PreparedStatement.setCharacterStream(int, Reader, long) unsupported"); }
	public final void setAsciiStream(int parameterIndex, InputStream x) { throw new UnsupportedOperationException("PreparedStatement.setAsciiStream(int, InputStream) unsupported"); }
	public final void setBinaryStream(int parameterIndex, InputStream x) { throw new UnsupportedOperationException("PreparedStatement.setBinaryStream(int, InputStream) unsupported"); }
	public final void setCharacterStream(int parameterIndex, Reader reader) { throw new UnsupportedOperationException("PreparedStatement.setCharacterStream(int, Reader) unsupported"); }
	public final void setNCharacterStream(int parameterIndex, Reader value) { throw new UnsupportedOperationException("PreparedStatement.setNCharacterStream(int, Reader) unsupported"); }
	public final void setClob(int parameterIndex, Reader reader) { throw new UnsupportedOperationException("PreparedStatement.setClob(int, Reader) unsupported"); }
	public final void setBlob(int parameterIndex, InputStream inputStream) { throw new UnsupportedOperationException("PreparedStatement.setBlob(int, InputStream) unsupported"); }
	public final void setNClob(int parameterIndex, Reader reader) { throw new UnsupportedOperationException("PreparedStatement.setNClob(int, Reader) unsupported"); }
}
