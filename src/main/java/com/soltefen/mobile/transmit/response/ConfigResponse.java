package com.soltefen.mobile.transmit.response;

/**
 * The outcome of one work request sent to the collector (events sent, configuration fetched).
 */
public class ConfigResponse {
    public static final ConfigResponse FAILED = new ConfigResponse(false, "request failed");

    public boolean successful;
    public String message;

    public ConfigResponse(boolean successful) {
        this(successful, null);
    }

    public ConfigResponse(boolean successful, String message) {
        this.successful = successful;
        this.message = message;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public boolean getStatus() {
        return successful;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        return successful ? null : (message != null ? message : "request failed");
    }

    public void markFailed() {
        successful = false;
    }
}
