/*
 * Immutable holder of a timeout, a URL string and a ChallengeKeySource; the challenge key is not
 * stored but is asked of the source on every getChallengeKey call.
 */
package com.soltefen.mobile.connection;

import com.soltefen.mobile.config.ChallengeKeySource;

public class ConnectionConfig {

    public final int timeout;
    public final String url;
    public final ChallengeKeySource keyProvider;

    public ConnectionConfig(String url, int timeout, ChallengeKeySource keyProvider) {
        this.url = url;
        this.timeout = timeout;
        this.keyProvider = keyProvider;
    }

    public String getChallengeKey() {
        return keyProvider.getChallengeKey();
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUrl() {
        return url;
    }
}
