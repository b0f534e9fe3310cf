package app.crypto3;

public final class PairState {

    public static int first;

    public static int second;

    public static final Object PAIR_LOCK = new Object();

    // Names the callers use for this holder's state.
    public static int length;
    public static final Object lock = PAIR_LOCK;
}
