/*
 * Static integer and character fields shared between callers, with one monitor object for
 * coordinating access.
 */
package app.crypto3;

public final class MultiState {

    public static int stage;

    public static int offsetA;

    public static int offsetB;

    public static int offsetC;

    public static int offsetD;

    public static int seed;

    public static int key;

    public static final Object MULTI_LOCK = new Object();

    // Names the callers use for this holder's state.
    public static int index;
    public static char first;
    public static char second;
    public static int firstRow;
    public static int secondRow;
    public static int firstColumn;
    public static int secondColumn;
    public static char keyChar;
    public static char seedChar;
    /**
     * Aliases MULTI_LOCK, so code synchronizing on either name excludes the other; the fields
     * themselves are plain statics.
     */
    public static final Object lock = MULTI_LOCK;
}
