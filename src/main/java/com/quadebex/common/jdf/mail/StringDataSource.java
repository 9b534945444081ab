/*
 * Exposes a string as a read-only JavaBeans Activation DataSource. The text is encoded once in the
 * constructor, and each getInputStream call returns a new stream over those bytes from the start.
 */
package com.quadebex.common.jdf.mail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.activation.DataSource;

/**
 * String 으로 Datasource를 만든다.
 */
public class StringDataSource implements DataSource {
    private byte buf[];

	private String type;

	/**
     * Default constructor, setting the content type
     */
	public StringDataSource(String data, String ct) {
		try {
			// If the KSC5601 charset is unavailable, buf stays null and getInputStream later
			// throws "no data".
			buf = data.getBytes("KSC5601");
		} catch (UnsupportedEncodingException uex) {
		}

		type = ct;
	}

	/**
     * Returns a stream over the encoded bytes.
     */
	@Override
	public final InputStream getInputStream() throws IOException {
		if (buf == null)
			throw new IOException("no data");
		return new ByteArrayInputStream(buf);
	}

	@Override
	public final OutputStream getOutputStream() throws IOException {
		// Writing is not supported; the content is fixed when the object is built.
		throw new IOException("cannot do this");
	}

	@Override
	public final String getContentType() {
		return type;
	}

	/*
	 * @see javax.activation.DataSource#getName()
	 */
	@Override
	public final String getName() {
		return "dummy";
	}

}
