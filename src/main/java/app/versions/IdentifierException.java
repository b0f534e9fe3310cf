package app.versions;

/** Missing from the first commit: written from its callers. A device identifier that can't be read. */
public class IdentifierException extends Exception {
    public IdentifierException(String message) {
        super(message);
    }
}
