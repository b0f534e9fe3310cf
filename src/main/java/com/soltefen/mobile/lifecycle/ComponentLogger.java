/*
 * Logs configuration changes, low-memory signals and trim-memory levels at level 'd' through a
 * logger the subclass supplies; OrientationMonitor overrides two of these callbacks and calls
 * super first, so the log lines still appear.
 */
package com.soltefen.mobile.lifecycle;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.soltefen.mobile.logging.Logger;

public abstract class ComponentLogger implements ComponentCallbacks2 {

    public abstract Logger getLogger();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        getLogger().log('d', "onConfigurationChanged new configuration %s", newConfig);
    }

    @Override
    public void onLowMemory() {
        getLogger().log('d', "onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        getLogger().log('d', "On onTrimMemory level %d", level);
    }
}
