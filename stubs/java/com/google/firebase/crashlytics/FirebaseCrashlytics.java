/*
 * Stand-in for Firebase Crashlytics (not served by any registry). Written from the project's
 * callers: FirebaseCrashlytics.getInstance().recordException(throwable). There is no crash
 * reporting server here: each recorded non-fatal is written to the device log with its stack trace.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w("Crashlytics", "non-fatal", throwable);
    }
}
