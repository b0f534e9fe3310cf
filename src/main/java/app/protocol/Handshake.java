package app.protocol;

/**
 * Missing from the first commit: written from its callers (the HCE sessions and their scheme
 * tables, which extend it). The status words a card profile answers with; getInstance gives
 * the common ones.
 */
public class Handshake extends Messages {
    private static final Handshake INSTANCE = new Handshake();

    public static Handshake getInstance() {
        return INSTANCE;
    }
}
