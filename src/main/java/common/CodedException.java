package common;

/** Missing from the first commit: written from its callers (app.auth.arcotid). An exception with a numeric error code. */
public class CodedException extends Exception {
    private final int errorCode;

    public CodedException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
