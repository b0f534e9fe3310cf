package fr.welvivik.sdk;

import app.pending.Config;

/**
 * Error reported by the SDK.
 */
public final class SdkError {
    /**
     * Every getter delegates to this object, so a null value makes them all throw.
     */
    private final Config config;

    public SdkError(Config error) {
        this.config = error;
    }

    /**
     * @return {@link SdkErrorCode} error code for this error
     */
    public SdkErrorCode getCode() {
        return this.config.getCode();
    }

    /**
     * @return error message
     */
    public String getMessage() {
        return this.config.getMessage();
    }

    /**
     * @return internal error number for this error
     */
    public int getErrorNumber() {
        return this.config.getErrorNumber();
    }

    /**
     * Output is the fixed prefix followed directly by the wrapped object's text, with no
     * separator.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WelvivikError");
        sb.append(this.config.toString());
        return sb.toString();
    }
}
