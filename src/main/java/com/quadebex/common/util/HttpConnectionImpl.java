/*
 * Contract for obtaining a URLConnection for a file name, which may throw IOException.
 */
package com.quadebex.common.util;

import java.io.IOException;
import java.net.URLConnection;

public interface HttpConnectionImpl
{
	public URLConnection getConnection(String fileName) throws IOException;
}
