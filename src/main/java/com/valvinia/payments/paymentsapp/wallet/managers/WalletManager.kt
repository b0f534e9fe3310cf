/*
 * Connects an app screen to the SDK wallet connection and reports what the SDK says back to a
 * WalletCallback. Android lifecycle events drive the connection: resume connects, pause
 * disconnects and destroy cleans up. These events act only after registerLifecycleObserver has
 * been called. Most SDK callbacks are forwarded to the main thread, and operation results go to
 * one-shot WalletListeners matched by operation code. When the connection reports a locked wallet
 * and autoWalletCreation is on, an ActivationClient runs provisioning through
 * ProvisioningCallback. While that client is held in initializer, pause and resume leave the
 * connection alone. A completed activation clears initializer and connects again.
 */
package com.valvinia.payments.paymentsapp.wallet.managers

import android.app.Application
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent
import com.valvinia.payments.paymentsapp.utils.WalletUiUtils
import fr.welvivik.sdk.ActivationClient
import fr.welvivik.sdk.EligibilityCallback
import fr.welvivik.sdk.EligibilityDenialReason
import fr.welvivik.sdk.Product
import fr.welvivik.sdk.SdkError
import fr.welvivik.sdk.Wallet
import fr.welvivik.sdk.WalletOperation
import fr.welvivik.sdk.WalletConnection
import fr.welvivik.sdk.authentication.AuthenticationCredential
import fr.welvivik.sdk.authentication.AuthenticationError
import fr.welvivik.sdk.authentication.AuthenticationType
import fr.welvivik.sdk.authentication.ConsentCredential
import fr.welvivik.sdk.authentication.PinCredential
import fr.welvivik.sdk.authentication.PinState
import fr.welvivik.sdk.transaction.event.HceTransaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Lifecycle hooks act only once registerLifecycleObserver adds this object to lifecycle.
 * autoWalletCreation decides what a locked wallet leads to: true starts provisioning, false hands
 * the event to walletCallback.onDone.
 */
class WalletManager(
    private val context: Context,
    private val lifecycle: Lifecycle,
    private val walletCallback: WalletCallback,
    private val autoWalletCreation: Boolean = true
) : LifecycleObserver {

    /**
     * Read only when eligibility succeeds, where it is passed to activate as is. It must be set
     * before that point, and a null value is passed through too.
     */
    var userId: String? = null
    /**
     * Assigned by onWalletReady and never reset in this class, so it can still hold a wallet after
     * a disconnect or logout.
     */
    var wallet: Wallet? = null

    /**
     * Non-null while an activation is running. It is set by onWalletLocked and cleared by
     * onDenied, a failed activate, onOperationError, onError and onComplete. onCancelled and
     * ProvisioningCallback.onWalletLocked keep it.
     */
    private var initializer: ActivationClient? = null
    private var sdkManager: WalletConnection? = null
    /**
     * Plain list with no locking. The same listener may be added twice, and each copy is notified
     * and removed separately.
     */
    private val listeners = ArrayList<WalletListener>()

    private val walletManagerCallbackWrapper = WalletCallbackWrapper()

    // Only built when a wallet has to be provisioned
    private val walletProvisioningCallbackWrapper: EligibilityCallback by lazy { ProvisioningCallback() }

    companion object {}

    init {
        log("c'tor")
        // Creating the connection does not connect. Connecting happens in onOwnerResumed,
        // reconnect or after provisioning completes.
        sdkManager = WalletConnection(context.applicationContext, walletManagerCallbackWrapper, null)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onOwnerPaused() {
        // While an activation is running, pausing leaves the connection as it is.
        if (initializer == null) {
            disconnect()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onOwnerResumed() {
        if (initializer == null) {
            // A connect failure is reported as Completed(null) on the caller's thread, not posted
            // to the main dispatcher as SDK callbacks are.
            try {
                sdkManager?.connect()
                log("connect")
            } catch (e: Exception) {
                log(e.message.toString())
                walletCallback.onStateChanged(
                    EligibilityResult.Completed(null),
                    null
                )
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onOwnerDestroyed() {
        cleanUp()
    }

    /**
     * Disconnects and then cancels any running activation, but leaves initializer set.
     */
    fun cleanUp() {
        sdkManager?.disconnect()
        initializer?.cancel()
        log("clean")
    }

    /**
     * A failure to add the observer is reported to walletCallback as Completed(null), and the
     * lifecycle hooks then never fire.
     */
    fun registerLifecycleObserver() {
        try {
            lifecycle.addObserver(this)
        } catch (e: Exception) {
            walletCallback.onStateChanged(
                EligibilityResult.Completed(null),
                null
            )
        }
    }

    fun setUnlockToPayCredentials() {
        log("setCustomerCredentialsForTransaction - Unlock To Pay")
        sdkManager?.client?.startOperation(AuthenticationType.Consent, ConsentCredential())
    }

    fun setHybridPinCredentials(hybridPin: String) {
        log("setCustomerCredentialsForTransaction - Hybrid Pin")
        // The PIN goes to the SDK as its UTF-8 bytes, so "1234" becomes four bytes.
        sdkManager?.client?.startOperation(AuthenticationType.Pin, PinCredential(hybridPin.toByteArray(Charsets.UTF_8)))
    }

    /**
     * Passes the PIN as the new credential with no current one. authenticateWithHybridPin below
     * does the reverse: current PIN, no new one.
     */
    fun connectWithHybridPin(hybridPin: String) {
        connectWithCredentials(null, PinCredential(hybridPin.toByteArray(Charsets.UTF_8)))
    }

    fun authenticateWithHybridPin(currentHybridPin: String) {
        connectWithCredentials(PinCredential(currentHybridPin.toByteArray(Charsets.UTF_8)), null)
    }

    private fun connectWithCredentials(
        currentCredentials: AuthenticationCredential?,
        newCredentials: AuthenticationCredential?
    ) {
        try {
            // If the connection or its client is null, nothing happens and nothing is reported.
            // Only a thrown exception reaches walletCallback.
            sdkManager?.client?.changeCredentials(currentCredentials, newCredentials)
            log("connectWithCredentials")
        } catch (e: Exception) {
            log(e.message.toString())
            walletCallback.onStateChanged(
                EligibilityResult.Completed(null),
                null
            )
        }
    }

    fun deleteWallet() {
        sdkManager?.client?.deleteWallet()
        log("delete")
    }

    fun disconnect() {
        sdkManager?.disconnect()
        log("disconnect")
    }

    fun logout() {
        sdkManager?.client?.logout()
        log("logout")
    }

    fun reconnect() {
        try {
            sdkManager?.connect()
            log("reconnect")
        } catch (e: Exception) {
            log(e.message.toString())
            walletCallback.onStateChanged(
                EligibilityResult.Completed(null),
                null
            )
        }
    }

    fun activateAuthenticationMethod(
        authenticationMethodType: AuthenticationType,
        credentials: AuthenticationCredential
    ) {
        log("activateAuthenticationMethod")
        sdkManager?.client?.startOperation(authenticationMethodType, credentials)
    }

    fun getHceTransactions(
        app: Application,
        cardIndex: Int
    ): LiveData<List<HceTransaction>>? {
        log("getListHceTransactions")
        // Returns null when there is no client, instead of an empty list.
        return sdkManager?.client?.getTransactionsLiveData(app, cardIndex)
    }

    private inner class WalletCallbackWrapper : fr.welvivik.sdk.WalletCallback {

        override fun onWalletReady(wallet: Wallet, data: Any?) {
            log("onConnectionSuccess - wallet id : ${wallet.id}")
            // Stored before the main-thread post, so wallet is already set when onAccountLoaded
            // runs.
            this@WalletManager.wallet = wallet
            // Each forwarded callback starts its own coroutine on Main. walletCallback therefore
            // runs after this SDK callback returns, not inside it.
            CoroutineScope(Dispatchers.Main).launch {
                walletCallback.onAccountLoaded(wallet, data)
            }
        }

        override fun onWalletLocked(data: Any?) {
            log("onProvisioningRequired")
            if (autoWalletCreation) {
                // Only one ActivationClient exists at a time, so further locked events during
                // provisioning are ignored.
                if (initializer == null)
                    initializer = ActivationClient(
                        context.applicationContext, walletProvisioningCallbackWrapper, null
                    )
            } else {
                // Unlike the other forwards, onDone runs directly on the SDK's callback thread.
                walletCallback.onDone(data)
            }
        }

        override fun onOperationFailed(reason: PinState, error: SdkError, data: Any?) {
            log("onCredentialsRequired")
            CoroutineScope(Dispatchers.Main).launch {
                walletCallback.onPaymentResult(reason, error, data)
            }
        }

        override fun onError(error: SdkError, data: Any?) {
            log("onConnectionError - " + error.message)
            CoroutineScope(Dispatchers.Main).launch {
                walletCallback.onStateChanged(
                    EligibilityResult.Completed(error),
                    data
                )
            }
        }

        override fun onOperationError(code: WalletOperation, error: SdkError, data: Any?) {
            log("onAsyncRequestError")
            // Iterate over a copy: matched listeners are removed inside the loop
            for (listener in listeners.toList()) {
                // Example: listeners A and B both bound to code X, and C bound to Y. A result for
                // X notifies A and B and removes them, while C stays registered.
                if (listener.getClient() == code) {
                    CoroutineScope(Dispatchers.Main).launch {
                        listener.onFailure(error, data)
                    }
                    // Removal happens right away, before the posted onFailure runs, so a listener
                    // re-added from its own callback is kept for the next result.
                    removeListener(listener)
                }
            }
        }

        override fun onOperationSuccess(code: WalletOperation, data: Any?) {
            log("onAsyncRequestSuccess")
            // Iterate over a copy: matched listeners are removed inside the loop
            for (listener in listeners.toList()) {
                if (listener.getClient() == code) {
                    CoroutineScope(Dispatchers.Main).launch {
                        listener.onSuccess(data)
                    }
                    removeListener(listener)
                }
            }
        }

        /**
         * onOperationEnded and onOperationDetail only log and tell no one else.
         */
        override fun onOperationEnded(
            type: AuthenticationType,
            data: Any?
        ) {
            log("onLocalAuthenticationSuccess")
        }

        override fun onOperationDetail(
            type: AuthenticationType,
            reason: AuthenticationError,
            message: String?,
            data: Any?
        ) {
            log("onLocalAuthenticationError")
        }
    }

    inner class ProvisioningCallback : EligibilityCallback {

        override fun onDenied(
            reason: EligibilityDenialReason,
            data: Any?,
            message: String?
        ) {
            log("onDeviceNotEligible")
            // Clearing initializer gives connect and disconnect back to the lifecycle hooks and
            // lets a later locked event start a new activation.
            initializer = null
            CoroutineScope(Dispatchers.Main).launch {
                walletCallback.onStateChanged(
                    EligibilityResult.Denied(
                        reason, message
                    ),
                    data
                )
            }
        }

        override fun onEligible(eligible: Boolean, eligibleProducts: List<Product>, data: Any?) {
            log("onDeviceEligible")
            try {
                log("user id - $userId")
                // Runs only when activation is still held. If initializer was already cleared, the
                // eligibility result is dropped without any report.
                initializer?.activate(
                    userId,
                    null,
                    "default", null
                )
            } catch (e: Exception) {
                // Clears initializer so a later locked event can try again, and reports to
                // walletCallback on Main.
                log(if (e.message != null) e.message!! else "onDeviceEligibleException")
                initializer = null
                CoroutineScope(Dispatchers.Main).launch {
                    walletCallback.onStateChanged(
                        EligibilityResult.Approved(null),
                        data
                    )
                }
            }
        }

        override fun onOperationError(error: SdkError, data: Any?) {
            log("onProvisioningError")
            initializer = null
            CoroutineScope(Dispatchers.Main).launch {
                walletCallback.onStateChanged(
                    EligibilityResult.Declined(error),
                    data
                )
            }
        }

        override fun onWalletLocked(data: Any?) {
            log("onInitializationSuccess")
            // Marks the running activation as activated and keeps initializer set, so lifecycle
            // hooks stay suspended until a terminal callback.
            initializer?.setActivated(true)
        }

        override fun onError(error: SdkError, data: Any?) {
            log("onCheckEligibilityError")
            initializer = null
            CoroutineScope(Dispatchers.Main).launch {
                walletCallback.onStateChanged(
                    EligibilityResult.Approved(error),
                    data
                )
            }
        }

        override fun onComplete(data: Any?) {
            log("onProvisioningSuccess")
            initializer = null
            // Connects again once provisioning finishes, so the connection's callbacks report the
            // wallet state that activation produced.
            sdkManager?.connect()
        }

        override fun onCancelled(data: Any?) {
            // Only logs. initializer stays set, so pause and resume keep skipping connection
            // handling.
            log("onProvisioningPending")
        }
    }

    private fun log(msg: String) {
        WalletUiUtils.reportWalletEvent("|WalletManager| $msg")
    }

    /**
     * Listener order matches registration, and a listener gets only the next result whose
     * operation code equals getClient().
     */
    fun addListener(listener: WalletListener) {
        this@WalletManager.listeners.add(listener)
    }

    fun removeListener(listener: WalletListener) {
        this@WalletManager.listeners.remove(listener)
    }

    fun unregisterLifecycleObserver() {
        log("remove observer")
        // Removing the observer does not disconnect or cancel anything. cleanUp or disconnect must
        // be called separately.
        lifecycle.removeObserver(this@WalletManager)
    }

}
