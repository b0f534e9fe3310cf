package fr.welvivik.sdk.exception;

/** An argument that fails validation. */
public class ValidationException extends SdkException {
    public ValidationException(ErrorCode code, String message) {
        super(code, message);
    }
}
