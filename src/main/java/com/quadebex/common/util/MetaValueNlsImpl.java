/*
 * Declares one method that takes two strings, a lookup value and a default, and returns a string.
 */
package com.quadebex.common.util;

public interface MetaValueNlsImpl {
	public abstract java.lang.String getMetaValuenls(
		java.lang.String strnls,
		java.lang.String strdefault)
		;
}
