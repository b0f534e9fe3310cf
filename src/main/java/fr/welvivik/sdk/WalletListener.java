package fr.welvivik.sdk;

import android.content.Context;

import fr.welvivik.sdk.card.EmvApplicationActivationMethod;

import java.util.Date;
import java.util.List;

/**
 * Like LifecycleListener, but it adds card change and update events.
 */
public interface WalletListener {
    /**
     * Called when the wallet has been logged out.
     * @param applicationContext Application context
     */
    void onLogout(Context applicationContext);

    /**
     * Called when the wallet has been synchronized.
     * @param applicationContext Application context
     */
    void onSynchronized(Context applicationContext);

    /**
     * Called when the customer's credentials have changed.
     * @param applicationContext Application context
     */
    void onCredentialsChanged(Context applicationContext);

    /**
     * Called when an activation is required.
     * @param applicationContext Application context
     */
    void onActivationRequired(Context applicationContext);

    /**
     * Called when the wallet got locked.
     * @param applicationContext Application context
     */
    void onWalletLocked(Context applicationContext);

    /**
     * Called when the wallet has been activated.
     * @param applicationContext Application context
     */
    void onWalletActivated(Context applicationContext);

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
     * Called when the wallet cards changed.
     * @param applicationContext Application context
     */
    void onWalletCardsChanged(Context applicationContext);

    /**
     * Reports which EMV activation methods apply to the updated cards, with a message.
     */
    void onCardsUpdated(Context applicationContext, String message, List<EmvApplicationActivationMethod> emvApplicationActivationMethodList);

    /**
     * Called when the listened process has completed.
     */
    void onCompleted(Context applicationContext);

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
}
