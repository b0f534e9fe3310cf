package app.storage;

/** Missing from the first commit: written from its callers. A store that holds nothing to read. */
public final class ReadException extends StoreException {
    public ReadException(String message) {
        super(message, null);
    }
}
