/*
 * Declares one lookup that returns a JDBC Connection for a given name.
 */
package com.quadebex.common.util;

import java.sql.Connection;

public interface UDSConnectionImpl {
	public Connection getConnection(String name);
}
