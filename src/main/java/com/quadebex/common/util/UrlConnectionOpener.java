/*
 * Parses the string as a java.net.URL and opens its connection; a malformed string throws
 * MalformedURLException.
 */
package com.quadebex.common.util;

public class UrlConnectionOpener implements HttpConnectionImpl {
	@Override
	public final java.net.URLConnection getConnection(java.lang.String urlstr)
		throws java.io.IOException {
		java.net.URL url = new java.net.URL(urlstr);
		return url.openConnection();
	}
}
