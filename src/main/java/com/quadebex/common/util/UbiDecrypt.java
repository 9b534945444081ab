/*
 * Declares one method mapping a URL, ids, report key and password to a String.
 */
package com.quadebex.common.util;

public interface UbiDecrypt {
	public String DecryptStr(String url, String _id, String reportKey, String id, String useid, String pwd);
}
