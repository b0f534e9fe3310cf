/*
 * Implements every LifecycleListener callback with an empty body, so a subclass can override only
 * the events it cares about and silently ignore the rest.
 */
package fr.welvivik.sdk;

import android.content.Context;

import java.util.Date;

/**
 * The class is neither final nor abstract, so it can also be instantiated as is to ignore every
 * lifecycle event.
 */
public class NoOpLifecycleListener implements LifecycleListener {
    @Override
    public void onStopRequested(Context applicationContext, ServiceStopReason reason) {
    }

    @Override
    public void onWalletActivated(Context applicationContext) {
    }

    @Override
    public void onWalletLocked(Context applicationContext) {
    }

    @Override
    public void onWalletUnlocked(Context applicationContext) {
    }

    @Override
    public void onWalletDeleted(Context applicationContext) {
    }

    /**
     * The parameter is named targetDate here but reachedDate in the interface; parameter names do
     * not affect overriding.
     */
    @Override
    public void onDateReached(Context applicationContext, Date targetDate) {
    }

    @Override
    public void onLogout(Context applicationContext) {
    }

    @Override
    public void onCredentialsChanged(Context applicationContext) {
    }

    @Override
    public void onSynchronized(Context applicationContext) {
    }

    @Override
    public void onActivationRequired(Context applicationContext) {
    }

    @Override
    public void onLogoutCompleted(Context applicationContext) {
    }
}
