package app.keystore;

/** A server call that can't be made or answered. */
public class LoadException extends Exception {
    public LoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
