/*
 * Stand-in: the older package name of the talrifen platform client library's HTTP client
 * (com.talrifen.xapi.tx.PlatformHttpClient); the working replacement is
 * com.talrifen17.xapi.tx.PlatformHttpClient, which here answers with this package's PlatformData.
 */
package com.talrifen.xapi.tx;

import com.talrifen.xapi.data.PlatformData;

import java.io.IOException;

public class PlatformHttpClient extends com.talrifen17.xapi.tx.PlatformHttpClient {

    public PlatformHttpClient(String url, String type) {
        super(url, type);
    }

    @Override
    protected PlatformData newPlatformData() {
        return new PlatformData();
    }

    @Override
    public PlatformData receiveData() throws IOException {
        return (PlatformData) super.receiveData();
    }
}
