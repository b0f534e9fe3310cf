package com.soltefen.mobile.concurrency;

import com.soltefen.mobile.tasks.LifecycleRegistry;

/**
 * Tells whether the caller runs on the main (UI) thread.
 */
public class MainThreadChecker implements LifecycleRegistry.ThreadChecker {
    @Override
    public boolean isUiThread() {
        return LifecycleRegistry.isMainThread();
    }
}
