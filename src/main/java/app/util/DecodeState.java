package app.util;

/** Shared state of a caller's text lookup. */
public final class DecodeState {
    public static int index;
    public static int position;
    public static final Object LOCK = new Object();
    public static final Object lock = LOCK;
}
