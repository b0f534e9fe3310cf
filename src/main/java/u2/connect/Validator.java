/*
 * Readiness check that Connector.connect uses before a connection starts. isReady requires an
 * active session and no scheduled license work, and runs ExecutionGuard.check on both paths that
 * follow the activity test. The matches method accepts no registry.
 */
package u2.connect;

import android.content.Context;

import app.core.ExecutionGuard;
import app.license.LicenseStore;
import app.loader2.CallbackRegistry;
import app.resource.SessionHandler;
import app.task.TaskHelper;

final class Validator extends SessionHandler {

    private static int flowCounter = 0;
    private static int flowIndex = 1;
    private static byte[] encodedBytes = {};

    Validator(Context context, TaskHelper helper) {
        super(context, helper);
    }

    @Override public final boolean isReady() {
        int i = flowCounter + 49;
        flowIndex = i % 128;
        int i1 = i % 2;
        if (!isActive()) {
            int i3 = flowCounter + 57;
            flowIndex = i3 % 128;
            if (i3 % 2 != 0) {
                return false;
            }
            try {
                throw null;
            } finally {
            }
        }
        // A scheduled license store blocks readiness even when the session is active.
        if (LicenseStore.isScheduled()) {
            ExecutionGuard.check();
            return false;
        }
        ExecutionGuard.check();
        int i4 = flowCounter + 25;
        flowIndex = i4 % 128;
        int i5 = i4 % 2;
        return true;
    }

    /**
     * The registry is never inspected, and no path returns true.
     */
    @Override public final boolean matches(CallbackRegistry registry) {
        int i = flowCounter + 41;
        int i1 = flowIndex = i % 128;
        int i2 = i % 2;
        int i3 = i1 + 81;
        flowCounter = i3 % 128;
        if (i3 % 2 == 0) {
            return false;
        }
        try {
            int i4 = 66 / 0;
            return false;
        } finally {
        }
    }
}
