package fr.welvivik.sdk.exception;

/** Missing from the first commit: written from its callers. An argument that fails validation. */
public class ValidationException extends SdkException {
    public ValidationException(ErrorCode code, String message) {
        super(code, message);
    }
}
