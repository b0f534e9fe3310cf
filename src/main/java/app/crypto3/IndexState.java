package app.crypto3;

public final class IndexState {

    public static int cursor;

    public static final Object INDEX_LOCK = new Object();
}
