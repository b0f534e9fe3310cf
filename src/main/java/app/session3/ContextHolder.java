/*
 * Holds a context, a config and a callback; clear drops only the callback, and context and config
 * stay set.
 */
package app.session3;

import android.content.Context;

import app.core.ExecutionGuard;
import app.expiry.Config;

public final class ContextHolder {
    private final Context context;
    private final Config bridge;
    private Callback2 callback;

    public ContextHolder(Context context, Callback2 callback, Config bridge) {
        this.context = context;
        this.callback = callback;
        this.bridge = bridge;
    }

    public final void clear() {
        // The returned value is discarded.
        ExecutionGuard.isBlocked();
        callback = null;
    }
}
