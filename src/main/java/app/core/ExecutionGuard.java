package app.core;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * The code calls these hooks as plain statements on its guarded paths (results unused); they
 * record nothing and never stop a caller.
 */
public final class ExecutionGuard {

    private ExecutionGuard() {
    }

    public static boolean isBlocked() {
        return false;
    }

    public static void check() {
    }

    public static void trace() {
    }

    public static void unload() {
    }

    public static void report() {
    }

    public static void reportFailure() {
    }

    public static CoroutineContext getCurrentCoroutineContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
