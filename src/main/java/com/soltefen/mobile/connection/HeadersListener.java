/*
 * Callback, passed to each created HttpClientImpl, receiving headers as string pairs.
 */
package com.soltefen.mobile.connection;

import java.util.Map;

public interface HeadersListener {

    void onHeaders(Map<String, String> headers);
}
