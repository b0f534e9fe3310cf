package app.crypto3;

public final class IndexState {

    public static int cursor;

    public static final Object INDEX_LOCK = new Object();

    // Names the callers use for this holder's state.
    public static final Object lock = INDEX_LOCK;
}
