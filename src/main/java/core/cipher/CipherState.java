package core.cipher;

/** Shared state of a caller's text table lookup. */
public final class CipherState {
    public static int index;
    public static char first;
    public static char second;
    public static int firstRow;
    public static int firstCol;
    public static int secondRow;
    public static int secondCol;
    public static final Object LOCK = new Object();
}
