package app.provider2;

/** The security provider can't be used. */
public class ProviderException extends Exception {

    public enum Kind {
        GOOGLE_PLAY_SERVICE_IS_NOT_AVAILABLE, GOOGLE_PLAY_SERVICE_IS_NOT_INSTALLED
    }

    private final Kind kind;

    public ProviderException(Kind kind) {
        super(kind.name());
        this.kind = kind;
    }

    public Kind getKind() {
        return kind;
    }
}
