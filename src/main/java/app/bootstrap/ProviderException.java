package app.bootstrap;

/** The device refuses the SDK one of its identifiers. */
public class ProviderException extends Exception {
    public ProviderException(String message, Throwable cause) {
        super(message, cause);
    }
}
