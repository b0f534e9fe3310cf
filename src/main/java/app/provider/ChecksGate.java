package app.provider;

import android.content.Context;

/** Base for classes whose use depends on the status reported by a checker. */
public abstract class ChecksGate<T extends SecurityChecker> {
    private final T checker;

    public ChecksGate(T checker) { this.checker = checker; }

    /** True only if the checker reports {@link CheckResult#AVAILABLE}. */
    protected final boolean isReady(Context ctx) {
        if (checker.checkStatus(ctx) == CheckResult.AVAILABLE) {
            return true;
        }
        return false;
    }}
