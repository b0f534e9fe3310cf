/*
 * Holds the settings ApiClient reads to build its HTTP client: base URL, mode, user agent, extra
 * headers and whether auth handling is needed, created through the nested Builder.
 */
package app.login;

import android.util.Pair;

import java.util.ArrayList;

public class ApiConfig {
    /** Modes read by ApiClient: 1 adds the app id; 3 also the account and the integrity header. */
    public static final int CONFIG_ADD_NOTHING = 1;
    public static final int CONFIG_ADD_TOKEN_ACCOUNT_INTEGRITY = 3;
    /**
     * Chooses ApiClient's mode-specific interceptors; 8 also makes the cookie jar send nothing.
     */
    private int mode;
    private String baseUrl;
    private String clientId;
    private String userAgent;
    /**
     * Null until setHeaders is called; ApiClient treats null and empty alike and adds no header
     * interceptor.
     */
    private ArrayList<Pair<String, String>> headers;
    private boolean authRequired = false;

    public ApiConfig(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.clientId = builder.clientId;
        this.mode = builder.mode;
        this.authRequired = builder.authRequired;
        this.userAgent = builder.userAgent;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public ArrayList<Pair<String, String>> getHeaders() {
        return this.headers;
    }

    public int getMode() {
        return this.mode;
    }

    public boolean isAuthRequired() {
        return this.authRequired;
    }

    public static class Builder {
        private int mode;
        private String baseUrl;
        private String clientId;
        private String userAgent;
        private boolean authRequired;


        public Builder(int mode, String baseUrl, String clientId, boolean authRequired) {
            this.clientId = clientId;
            this.mode = mode;
            this.baseUrl = baseUrl;
            this.authRequired = authRequired;
        }

        /**
         * isValid returns true, so build always yields a config.
         */
        public ApiConfig build() {
            if (isValid()) {
                return new ApiConfig(this);
            }
            return null;
        }

        /**
         * Same as the four-argument constructor with authRequired false.
         */
        public Builder(int mode, String baseUrl, String clientId) {
            this.clientId = clientId;
            this.mode = mode;
            this.baseUrl = baseUrl;
            this.authRequired = false;
        }

        private boolean isValid() {
            return true;
        }
    }

    public void setHeaders(ArrayList<Pair<String, String>> headers) {
        // The list is created once and then reused; entries are copied in, so later changes to the
        // caller's list do not reach the config, and null just clears it.
        if (this.headers == null) {
            this.headers = new ArrayList<>(0);
        }
        this.headers.clear();
        if (headers != null) {
            this.headers.addAll(headers);
        }
    }
}
