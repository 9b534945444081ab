package com.quadebex.common.jdbc.driver;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Reads the statement text of the ubi driver: "SELECT Col0, Col2 FROM name [WHERE expression]".
 * Columns are named ColN (N counted from 0, as the data sets read them) or "*"; the expression is
 * the data sets' filter expression (see encoding.BooleanExpression), in which '?' stands for a bound
 * parameter.
 */
public class QueryParser {

	private String tableName;

	private String[] columnNames;

	private String whereText = "";

	private String whereClause = "";

	private Vector parameters = new Vector();

	public final void parse(String query) throws Exception {
		String text = query.trim();
		String upper = text.toUpperCase();
		int from = upper.indexOf(" FROM ");
		if (!upper.startsWith("SELECT ") || from < 0) {
			throw new Exception("SELECT ... FROM ... expected: " + query);
		}
		String columns = text.substring("SELECT ".length(), from).trim();
		String rest = text.substring(from + " FROM ".length()).trim();
		int where = rest.toUpperCase().indexOf(" WHERE ");
		if (where >= 0) {
			whereText = rest.substring(where + " WHERE ".length()).trim();
			rest = rest.substring(0, where).trim();
		}
		if (columns.equals("") || rest.equals("") || rest.indexOf(' ') >= 0) {
			throw new Exception("column list or table name missing: " + query);
		}
		tableName = rest;
		if (!columns.equals("*")) {
			columnNames = columns.split(",");
			for (int i = 0; i < columnNames.length; i++) {
				columnNames[i] = columnNames[i].trim();
				if (columnNames[i].equals("")) throw new Exception("empty column name: " + query);
			}
		}
	}

	/**
	 * Binds the parameter at index (from 1).
	 */
	public final void setString(int index, String value) {
		if (index < 1 || value == null) throw new IllegalArgumentException();
		if (parameters.size() < index) parameters.setSize(index);
		parameters.set(index - 1, value);
	}

	/**
	 * Puts the bound values in place of the '?' marks of the where clause: numbers as they are,
	 * other text quoted.
	 */
	public final void prepare() throws SQLException {
		StringBuffer sb = new StringBuffer();
		int index = 0;
		for (int i = 0; i < whereText.length(); i++) {
			char c = whereText.charAt(i);
			if (c != '?') {
				sb.append(c);
				continue;
			}
			String value = index < parameters.size() ? (String) parameters.get(index) : null;
			if (value == null) throw new SQLException("parameter " + (index + 1) + " is not set");
			index++;
			try {
				Double.parseDouble(value);
				sb.append(value);
			} catch (NumberFormatException e) {
				sb.append('\'').append(value).append('\'');
			}
		}
		whereClause = sb.toString();
	}

	public final String getTableName() {
		return tableName;
	}

	/**
	 * The selected column names, or null for "*".
	 */
	public final String[] getColumnNames() {
		return columnNames;
	}

	/**
	 * The where expression with its parameters in place, "" without one.
	 */
	public final String getWhereClause() {
		return whereClause;
	}
}
