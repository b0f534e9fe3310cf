/*
 * Stand-in for Firebase Analytics (not served by any registry). Written from the project's
 * callers: getInstance(context), logEvent(name, params), setCurrentScreen(activity, name, class),
 * setAnalyticsCollectionEnabled(enabled). There is no analytics server here: events and screens
 * are written to the device log, and nothing is written while collection is off.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        Log.d("FirebaseAnalytics", name + (params == null ? "" : " " + params));
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        if (!collectionEnabled) {
            return;
        }
        Log.d("FirebaseAnalytics", "screen " + screenName + " ("
                + (screenClassOverride != null ? screenClassOverride : activity.getClass().getSimpleName()) + ")");
    }
}
