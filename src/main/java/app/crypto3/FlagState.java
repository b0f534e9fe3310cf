package app.crypto3;

public final class FlagState {

    public static int flag;

    public static final Object FLAG_LOCK = new Object();

    // Names the callers use for this holder's state.
    public static int position;
    public static int cursor;
    public static final Object lock = FLAG_LOCK;
    public static final Object flagLock = FLAG_LOCK;
}
