/*
 * Implements ProviderFactory by returning fixed enum values. createSettings asks a new
 * InstallMarker to check and mark the given context, returning Status.MARKED when that call
 * returns true and Status.UNMARKED otherwise. createProvider ignores its Category argument and
 * yields CheckResult.DEFAULT. Both methods call ExecutionGuard.isBlocked() without using its
 * result and update static counters shared by every instance.
 */
package app.check2;

import android.content.Context;

import app.core.ExecutionGuard;
import app.pending.InstallMarker;
import app.provider3.Category;
import app.provider3.CheckResult;
import app.provider3.ProviderFactory;
import app.session.Status;

public final class StatusResolver implements ProviderFactory {
    private static long xorKey = (long)(-4510565787202550099L);
    private static char[] keyChars = {};
    // Call counters; an even value sends createProvider into a division by zero
    private static int guardIndex = 1;
    private static int guardState = 0;

    @Override
    public final Status createSettings(Context context) {
        // A fresh InstallMarker is built on each call, and only its boolean result picks the
        // returned status.
        if (new InstallMarker().checkAndMark(context)) {
            int i = guardIndex + 27;
            guardState = i % 128;
            int i2 = i % 2;
            ExecutionGuard.isBlocked();
            Status marked = Status.MARKED;
            int i3 = guardState + 5;
            guardIndex = i3 % 128;
            int i4 = i3 % 2;
            return marked;
        }
        ExecutionGuard.isBlocked();
        return Status.UNMARKED;
    }

    @Override
    public final CheckResult createProvider(Category note) {
        int i = guardState + 79;
        guardIndex = i % 128;
        if ((i % 2 == 0 ? '$' : 20) != 20) {
            try {
                ExecutionGuard.isBlocked();
                CheckResult checkResult = CheckResult.DEFAULT;
                int i2 = 24 / 0;
                return checkResult;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            ExecutionGuard.isBlocked();
            return CheckResult.DEFAULT;
        }
    }
}
