package app.storage;

/** A store that holds nothing to read. */
public final class ReadException extends StoreException {
    public ReadException(String message) {
        super(message, null);
    }
}
