package app.bootstrap;

/** Missing from the first commit: written from its callers. The device refuses the SDK one of its identifiers. */
public class ProviderException extends Exception {
    public ProviderException(String message, Throwable cause) {
        super(message, cause);
    }
}
