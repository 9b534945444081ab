/*
 * Contract for a boolean-returning exportEnd hook plus a String message getter.
 */
package com.quadebex.common.util;

import java.util.Hashtable;

public interface ExportEndImpl
{
	public boolean exportEnd(String key, String contents, String[] m_recs, Hashtable table);
	public String getErrMsg();
}
