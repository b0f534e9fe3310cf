package app.crypto3;

public final class ByteCharState {

    public static char symbol;

    public static char delimiter;

    public static byte tag;

    public static int counter;

    public static int mark;

    public static final Object BYTE_CHAR_LOCK = new Object();
}
