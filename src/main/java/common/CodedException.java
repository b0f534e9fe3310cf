package common;

/** An exception with a numeric error code. */
public class CodedException extends Exception {
    private final int errorCode;

    public CodedException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
