package fr.welvivik.sdk.exception;

/** Missing from the first commit: written from its callers. Failure of an SDK call, with its code. */
public class SdkException extends Exception {
    private final ErrorCode code;
    private final String details;

    public SdkException(ErrorCode code, String message) {
        this(code, message, null);
    }

    public SdkException(ErrorCode code, String message, String details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
