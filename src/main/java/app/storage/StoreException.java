package app.storage;

/** Missing from the first commit: written from its callers. A secret store that can't be used. */
public class StoreException extends Exception {
    public StoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
