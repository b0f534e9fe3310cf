/*
 * Stand-in for the Dynatrace monitoring agent (com.dynatrace.android.agent, not served by any
 * registry). Written from the project's callers: Dynatrace.enterAction(name).leaveAction(). There is
 * no monitoring server here: each left action is written to the device log with its duration.
 */
package com.dynatrace.android.agent;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

public final class Dynatrace {
    private static final String TAG = "Dynatrace";

    private Dynatrace() {
    }

    public static Action enterAction(String name) {
        return new Action(name);
    }

    /** Used by the callback hooks: one log line per lifecycle step. */
    public static void lifecycle(Activity activity, String step) {
        Log.d(TAG, (activity == null ? "" : activity.getClass().getSimpleName() + " ") + step);
    }

    public static final class Action {
        private final String name;
        private final long start = SystemClock.elapsedRealtime();
        private boolean left;

        Action(String name) {
            this.name = name;
        }

        public void leaveAction() {
            if (!left) {
                left = true;
                Log.d(TAG, name + " " + (SystemClock.elapsedRealtime() - start) + " ms");
            }
        }
    }
}
