package fr.welvivik.sdk;

import android.content.Context;

import java.util.Date;

/**
 * Receiver for wallet lifecycle notifications.
 */
public interface LifecycleListener {
    /**
     * Called when the wallet has been logged out.
     * @param applicationContext Application context
     */
    void onLogout(Context applicationContext);

    /**
     * Called when the customer's credentials have changed.
     * @param applicationContext Application context
     */
    void onCredentialsChanged(Context applicationContext);

    /**
     * Called when the wallet has been synchronized.
     * @param applicationContext Application context
     */
    void onSynchronized(Context applicationContext);

    /**
     * Called when an activation is required.
     * @param applicationContext Application context
     */
    void onActivationRequired(Context applicationContext);

    /**
     * Called when the wallet has been activated.
     * @param applicationContext Application context
     */
    void onWalletActivated(Context applicationContext);

    /**
     * Called when the wallet got locked.
     * @param applicationContext Application context
     */
    void onWalletLocked(Context applicationContext);

    /**
     * Called when the wallet has been deleted.
     * @param applicationContext Application context
     */
    void onWalletDeleted(Context applicationContext);

    /**
     * Called when the wallet got unlocked.
     * @param applicationContext Application context
     */
    void onWalletUnlocked(Context applicationContext);

    /**
     * Called when a date has been reached.
     * @param applicationContext Application context
     * @param reachedDate reached date
     */
    void onDateReached(Context applicationContext, Date reachedDate);

    /**
     * Called when a service stop has been requested.
     *
     * @param applicationContext Application context
     * @param reason reason of the stop request
     */
    void onStopRequested(Context applicationContext, ServiceStopReason reason);

    /**
     * Called when a logout has completed.
     * @param applicationContext Application context
     */
    void onLogoutCompleted(Context applicationContext);
}
