package core.trace;

/** A trace point the screens call as a plain statement; it records nothing. */
public final class Trace {
    private Trace() {
    }

    public static void mark() {
    }
}
