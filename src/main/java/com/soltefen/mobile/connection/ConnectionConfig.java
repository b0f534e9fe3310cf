package com.soltefen.mobile.connection;

import com.soltefen.mobile.config.ChallengeKeySource;

/**
 * Connection settings; the challenge key is read from the source each time it is asked for.
 */
public class ConnectionConfig {

    /**
     * The same value is used as both the connect and the read timeout, in milliseconds.
     */
    public final int timeout;
    public final String url;
    public final ChallengeKeySource settings;

    public ConnectionConfig(String url, int timeout, ChallengeKeySource settings) {
        this.url = url;
        this.timeout = timeout;
        this.settings = settings;
    }

    public String getChallengeKey() {
        return settings.getChallengeKey();
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUrl() {
        return url;
    }
}
