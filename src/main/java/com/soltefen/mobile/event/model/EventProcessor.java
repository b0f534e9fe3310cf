package com.soltefen.mobile.event.model;

import android.app.Activity;

/**
 * Turns what happens in the app into recorded events: a new screen (activity) and changes of
 * network connectivity.
 */
public interface EventProcessor {
    void onActivityEvent(Activity activity, long startTime);

    void onConnectivityChanged(boolean connected);
}
