package app.crypto3;

/**
 * Shared state used while decoding strings.
 */
public final class CharState {

    public static int index;

    public static char buffer;

    public static final Object CHAR_LOCK = new Object();

    // Names the callers use for this holder's state.
    public static char cPrevious;
    public static char current;
    public static final Object lock = CHAR_LOCK;
}
