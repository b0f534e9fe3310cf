package app.protocol;

/**
 * The status words a card profile answers with; getInstance gives the common ones.
 */
public class Handshake extends Messages {
    private static final Handshake INSTANCE = new Handshake();

    public static Handshake getInstance() {
        return INSTANCE;
    }
}
