/*
 * Static character, byte and counter fields shared between callers, guarded by one monitor object.
 */
package app.crypto3;

public final class ByteCharState {

    public static char symbol;

    public static char delimiter;

    public static byte tag;

    public static int counter;

    public static int mark;

    public static final Object BYTE_CHAR_LOCK = new Object();

    // Names the callers use for this holder's state.
    public static int index;
    public static int position;
    public static char current;
    public static char previous;
    public static byte key;
    /**
     * Same object as BYTE_CHAR_LOCK, so either name locks the same monitor.
     */
    public static final Object lock = BYTE_CHAR_LOCK;
}
