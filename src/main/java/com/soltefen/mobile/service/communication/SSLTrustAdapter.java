package com.soltefen.mobile.service.communication;

import java.net.HttpURLConnection;

/**
 * Sets up the TLS trust (socket factory, host name check) of each connection the SDK opens.
 */
public interface SSLTrustAdapter {

    void adapt(HttpURLConnection connection);

    Object getConnectionManager();
}
