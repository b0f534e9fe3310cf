/*
 * Logs each activity lifecycle callback at level 'd' with the activity's local class name, using
 * the logger returned by the subclass's getLogger implementation on every call.
 */
package com.soltefen.mobile.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.soltefen.mobile.logging.Logger;

public abstract class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {


    /**
     * Called fresh on every callback rather than cached, so a subclass may hand out a different
     * logger over time; it must not return null, because each callback dereferences the result
     * directly.
     */
    public abstract Logger getLogger();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        getLogger().log('d', "Activity %s created", activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        getLogger().log('d', "Activity %s destroyed", activity.getLocalClassName());

    }

    @Override
    public void onActivityPaused(Activity activity) {
        getLogger().log('d', "Activity %s paused", activity.getLocalClassName());

    }

    @Override
    public void onActivityResumed(Activity activity) {
        getLogger().log('d', "Activity %s resumed", activity.getLocalClassName());

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        getLogger().log('d', "onActivitySaveInstanceState %s", activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        getLogger().log('d', "Activity %s started", activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        getLogger().log('d', "Activity %s stopped", activity.getLocalClassName());
    }
}
