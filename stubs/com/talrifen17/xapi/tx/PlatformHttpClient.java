/*
 * Stand-in: a small working replacement for the talrifen platform client library's HTTP client
 * (com.talrifen17.xapi.tx.PlatformHttpClient), which no registry serves. sendData POSTs the
 * data's XML to the url it was given; receiveData reads the answer and parses it as platform XML.
 * Only the "PlatformXml" transfer type is implemented; the binary and SSV types are refused.
 */
package com.talrifen17.xapi.tx;

import com.talrifen17.xapi.data.PlatformData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class PlatformHttpClient {

    private final String url;
    private final String type;
    private HttpURLConnection connection;

    public PlatformHttpClient(String url, String type) {
        this.url = url;
        this.type = type;
    }

    /** The data that receiveData fills; a subclass may give its own kind. */
    protected PlatformData newPlatformData() {
        return new PlatformData();
    }

    public void sendData(PlatformData data) throws IOException {
        if (!"PlatformXml".equals(type)) {
            throw new IOException("transfer type not implemented by this stand-in: " + type);
        }
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(data.saveXml().getBytes(StandardCharsets.UTF_8));
        }
    }

    public PlatformData receiveData() throws IOException {
        if (connection == null) {
            throw new IOException("nothing sent");
        }
        String text;
        try (InputStream in = connection.getInputStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        PlatformData data = newPlatformData();
        data.loadXml(text);
        return data;
    }

    public void close() {
        if (connection != null) connection.disconnect();
        connection = null;
    }
}
