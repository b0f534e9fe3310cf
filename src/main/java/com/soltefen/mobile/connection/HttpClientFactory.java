package com.soltefen.mobile.connection;

/**
 * An Http Client factory for which will create http client.
 * http client is responsible for execution of work which is mainly GET/POST
 */
public interface HttpClientFactory {

    /**
     * isForceSecure, type and the client key are passed to whichever implementation is supplied.
     */
    HttpClient createClient(boolean isForceSecure, int type, String glassboxClientKey);
}
