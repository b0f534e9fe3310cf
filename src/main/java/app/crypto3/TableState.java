package app.crypto3;

public final class TableState {

    public static int tableIndexA;

    public static int tableIndexB;

    public static int tableIndexC;

    public static final Object TABLE_LOCK = new Object();

    // Names the callers use for this holder's state.
    public static final Object tableLock = TABLE_LOCK;
}
