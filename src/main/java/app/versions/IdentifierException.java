package app.versions;

/** A device identifier that can't be read. */
public class IdentifierException extends Exception {
    public IdentifierException(String message) {
        super(message);
    }
}
