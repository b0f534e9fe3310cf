package com.valvinia.payments.paymentsapp.wallet.managers

import android.app.Application
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent
import com.valvinia.payments.paymentsapp.utils.WalletUiUtils
import fr.welvivik.sdk.EligibilityDenialReason
import fr.welvivik.sdk.b
import fr.welvivik.sdk.d
import fr.welvivik.sdk.h
import fr.welvivik.sdk.m
import fr.welvivik.sdk.p
import fr.welvivik.sdk.q
import fr.welvivik.sdk.s
import fr.welvivik.sdk.t
import fr.welvivik.sdk.authentication.a
import fr.welvivik.sdk.authentication.e
import fr.welvivik.sdk.authentication.g
import fr.welvivik.sdk.authentication.i
import fr.welvivik.sdk.authentication.k
import fr.welvivik.sdk.authentication.l
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Ties an SDK wallet session to a lifecycle owner. Callbacks from the SDK are forwarded to
 * walletCallback on the main dispatcher, except onProvisioningRequired, which is handled in place.
 * With autoWalletCreation false, provisioning is left to the caller.
 */
class WalletManager(
    private val context: Context,
    private val lifecycle: Lifecycle,
    private val walletCallback: WalletCallback,
    private val autoWalletCreation: Boolean = true
) : LifecycleObserver {

    /**
     * Passed to the initializer once the device is found eligible, so it must be set before
     * provisioning starts.
     */
    var userId: String? = null
    /**
     * Set on every successful connection and never cleared here.
     */
    var wallet: m? = null

    /**
     * Non-null only while provisioning runs. Pause and resume skip connect and disconnect in that
     * window, so the flow is not interrupted.
     */
    private var initializer: s? = null
    private var sdkManager: p? = null
    private val listeners = ArrayList<WalletListener>()

    private val walletManagerCallbackWrapper = WalletCallbackWrapper()

    // Only built when a wallet has to be provisioned
    private val walletProvisioningCallbackWrapper: t by lazy { ProvisioningCallback() }

    companion object {}

    init {
        log("c'tor")
        // Built with the application context so the SDK manager does not hold the caller's context
        // past its lifecycle.
        sdkManager = p(context.applicationContext, walletManagerCallbackWrapper, null)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onOwnerPaused() {
        // Disconnecting during provisioning would break the initializer flow, so it is left
        // connected.
        if (initializer == null) {
            disconnect()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onOwnerResumed() {
        if (initializer == null) {
            try {
                sdkManager?.c()
                log("connect")
            } catch (e: Exception) {
                log(e.message.toString())
                // A connect failure is reported as a completed state with no error, the same way
                // as the other connect paths.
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
     * Also runs on ON_DESTROY. Both objects are released whether or not provisioning finished.
     */
    fun cleanUp() {
        sdkManager?.b()
        initializer?.b()
        log("clean")
    }

    fun registerLifecycleObserver() {
        try {
            lifecycle.addObserver(this)
        } catch (e: Exception) {
            // Failure to observe the lifecycle is reported as a completed state, so the caller
            // does not wait for a connection.
            walletCallback.onStateChanged(
                EligibilityResult.Completed(null),
                null
            )
        }
    }

    fun setUnlockToPayCredentials() {
        log("setCustomerCredentialsForTransaction - Unlock To Pay")
        sdkManager?.j(k())
    }

    fun setHybridPinCredentials(hybridPin: String) {
        log("setCustomerCredentialsForTransaction - Hybrid Pin")
        // The PIN is encoded as UTF-8 bytes. Changing the charset changes the credential the SDK
        // receives.
        sdkManager?.j(g(hybridPin.toByteArray(Charsets.UTF_8)))
    }

    /**
     * A new PIN with no current one sets up the credential for the first time.
     */
    fun connectWithHybridPin(hybridPin: String) {
        connectWithCredentials(null, g(hybridPin.toByteArray(Charsets.UTF_8)))
    }

    /**
     * A current PIN with no new one authenticates an existing credential.
     */
    fun authenticateWithHybridPin(currentHybridPin: String) {
        connectWithCredentials(g(currentHybridPin.toByteArray(Charsets.UTF_8)), null)
    }

    private fun connectWithCredentials(
        currentCredentials: a?,
        newCredentials: a?
    ) {
        try {
            sdkManager?.d(currentCredentials, newCredentials)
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
        sdkManager?.e()
        log("delete")
    }

    fun disconnect() {
        sdkManager?.f()
        log("disconnect")
    }

    fun logout() {
        sdkManager?.i()
        log("logout")
    }

    fun reconnect() {
        try {
            sdkManager?.c()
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
        authenticationMethodType: e,
        credentials: a
    ) {
        log("activateAuthenticationMethod")
        sdkManager?.a(authenticationMethodType, credentials)
    }

    fun getHceTransactions(
        app: Application,
        cardIndex: Int
    ): LiveData<List<fr.welvivik.sdk.a0.c.b>>? {
        log("getListHceTransactions")
        return sdkManager?.g(app, cardIndex)
    }

    private inner class WalletCallbackWrapper : q {

        override fun a(wallet: m, data: Any?) {
            log("onConnectionSuccess - wallet id : ${wallet.k()}")
            this@WalletManager.wallet = wallet
            // SDK callbacks are not assumed to come on the main thread, so UI callbacks are posted
            // to Dispatchers.Main.
            CoroutineScope(Dispatchers.Main).launch {
                walletCallback.onAccountLoaded(wallet, data)
            }
        }

        override fun b(data: Any?) {
            log("onProvisioningRequired")
            if (autoWalletCreation) {
                // The null check keeps a repeated provisioning notice from starting a second
                // initializer.
                if (initializer == null)
                    initializer = s(
                        context.applicationContext, walletProvisioningCallbackWrapper, null
                    )
            } else {
                walletCallback.onDone(data)
            }
        }

        override fun c(reason: i, error: b?, data: Any?) {
            log("onCredentialsRequired")
            CoroutineScope(Dispatchers.Main).launch {
                walletCallback.onPaymentResult(reason, error, data)
            }
        }

        override fun d(error: b, data: Any?) {
            log("onConnectionError - " + error.b())
            CoroutineScope(Dispatchers.Main).launch {
                walletCallback.onStateChanged(
                    EligibilityResult.Completed(error),
                    data
                )
            }
        }

        override fun e(code: d, error: b, data: Any?) {
            log("onAsyncRequestError")
            // Iterate over a copy: matched listeners are removed inside the loop
            for (listener in listeners.toList()) {
                // Every listener registered for this request code gets the result once and is then
                // dropped.
                if (listener.client == code) {
                    CoroutineScope(Dispatchers.Main).launch {
                        listener.onFailure(error, data)
                    }
                    // The listener is removed at once, while delivery to it still waits on the
                    // main dispatcher.
                    removeListener(listener)
                }
            }
        }

        override fun f(code: d, data: Any?) {
            log("onAsyncRequestSuccess")
            // Iterate over a copy: matched listeners are removed inside the loop
            for (listener in listeners.toList()) {
                if (listener.client == code) {
                    CoroutineScope(Dispatchers.Main).launch {
                        listener.onSuccess(data)
                    }
                    removeListener(listener)
                }
            }
        }

        override fun g(
            type: e,
            data: Any?
        ) {
            log("onLocalAuthenticationSuccess")
        }

        override fun h(
            type: e,
            reason: l,
            message: String?,
            data: Any?
        ) {
            log("onLocalAuthenticationError")
        }
    }

    inner class ProvisioningCallback : t {

        override fun a(
            reason: EligibilityDenialReason,
            data: Any?,
            message: String?
        ) {
            log("onDeviceNotEligible")
            // Clearing the initializer lets pause and resume handle connection again. This is
            // repeated on each terminal provisioning outcome.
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

        override fun b(eligible: Boolean, eligibleProducts: List<h>, data: Any?) {
            log("onDeviceEligible")
            try {
                log("user id - $userId")
                // The "default" argument and the nulls are passed through to the SDK as given.
                initializer?.c(
                    userId,
                    null,
                    "default", null
                )
            } catch (e: Exception) {
                // If starting provisioning throws, the result is still reported as Approved with
                // no error.
                log(if (e.message != null) e.message!! else "onDeviceEligibleException")
                CoroutineScope(Dispatchers.Main).launch {
                    walletCallback.onStateChanged(
                        EligibilityResult.Approved(null),
                        data
                    )
                }
            }
        }

        override fun c(error: b, data: Any?) {
            log("onProvisioningError")
            initializer = null
            CoroutineScope(Dispatchers.Main).launch {
                walletCallback.onStateChanged(
                    EligibilityResult.Declined(error),
                    data
                )
            }
        }

        override fun d(data: Any?) {
            log("onInitializationSuccess")
            // Provisioning starts right after initialization succeeds.
            initializer?.a(true)
        }

        override fun e(error: b, data: Any?) {
            log("onCheckEligibilityError")
            initializer = null
            CoroutineScope(Dispatchers.Main).launch {
                // An error during the eligibility check is reported as Approved carrying the
                // error, not as Denied.
                walletCallback.onStateChanged(
                    EligibilityResult.Approved(error),
                    data
                )
            }
        }

        override fun f(data: Any?) {
            log("onProvisioningSuccess")
            initializer = null
            // After provisioning, connect again so the new wallet is loaded through
            // onConnectionSuccess.
            sdkManager?.c()
        }

        override fun g(data: Any?) {
            log("onProvisioningPending")
        }
    }

    private fun log(msg: String) {
        WalletUiUtils.reportWalletEvent("|WalletManager| $msg")
    }

    fun addListener(listener: WalletListener) {
        // Duplicates are allowed. Each copy is notified and removed separately.
        this@WalletManager.listeners.add(listener)
    }

    fun removeListener(listener: WalletListener) {
        this@WalletManager.listeners.remove(listener)
    }

    fun unregisterLifecycleObserver() {
        log("remove observer")
        lifecycle.removeObserver(this@WalletManager)
    }

}
