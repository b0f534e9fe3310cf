package app.crypto3;

/**
 * Shared state used while decoding strings.
 */
public final class CharState {

    public static int index;

    public static char buffer;

    public static final Object CHAR_LOCK = new Object();
}
