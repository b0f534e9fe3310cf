package app.crypto3;

public final class ValueState {

    public static int limit;

    public static int count;

    public static final Object PERMUTATION_LOCK = new Object();

    // Names the callers use for this holder's state.
    public static final Object lock = PERMUTATION_LOCK;
}
