package fr.welvivik.sdk.exception;

/** Failure of an SDK call, with its code. */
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
