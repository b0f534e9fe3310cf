package app.crypto3;

public final class FlagState {

    public static int flag;

    public static final Object FLAG_LOCK = new Object();
}
