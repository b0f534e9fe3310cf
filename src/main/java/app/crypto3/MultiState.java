package app.crypto3;

public final class MultiState {

    public static int stage;

    public static char offsetA;

    public static char offsetB;

    public static int offsetC;

    public static int offsetD;

    public static int seed;

    public static int key;

    public static final Object MULTI_LOCK = new Object();
}
