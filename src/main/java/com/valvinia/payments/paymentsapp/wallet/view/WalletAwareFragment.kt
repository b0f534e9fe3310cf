/*
 * Base for flow steps that need a wallet. Binding a step first runs the subclass's bindStep. It
 * then, on the main dispatcher, passes wallet-manager setup as the action for DialogFactory's
 * internet-connection check. The WalletManager built there reports through one callback object,
 * which stores a loaded wallet and routes each event to one of three abstract hooks. submitResult
 * disconnects and unregisters that manager before passing the result on. It therefore needs
 * initWalletManager to have run first, because reading the lateinit walletManager before it is
 * assigned throws.
 */
package com.valvinia.payments.paymentsapp.wallet.view

import android.view.View
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.utils.WalletUiUtils
import com.valvinia.payments.paymentsapp.wallet.managers.EligibilityResult
import com.valvinia.payments.paymentsapp.wallet.managers.WalletCallback
import com.valvinia.payments.paymentsapp.wallet.managers.WalletManager
import fr.welvivik.sdk.SdkError
import fr.welvivik.sdk.Wallet
import fr.welvivik.sdk.authentication.PinState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class WalletAwareFragment : FrameFlowFragment() {

    companion object {}

    lateinit var walletManager: WalletManager
    /**
     * Stays null until the manager reports a non-null loaded wallet.
     */
    var wallet: Wallet? = null

    /**
     * Final so that subclasses do their binding in bindStep; the wallet setup that follows runs
     * for every step.
     */
    final override fun onBindStep(fragmentView: View?, data: Any?) {
        bindStep(data)
        CoroutineScope(Dispatchers.Main).launch {
            DialogFactory.handleConnectionError(context, DialogFactory.ConnectionErrorType.INTERNET_CONNECTION) { initWalletManager() }
        }
    }

    override fun submitResult(resultCode: NavigationAction, result: Any?) {
        walletManager.disconnect()
        walletManager.unregisterLifecycleObserver()
        // The parent's submitResult is the action given to the system-test check, and it runs only
        // after the manager has been torn down.
        DialogFactory.handleConnectionError(context,DialogFactory.ConnectionErrorType.SYSTEM_TEST) { super.submitResult(resultCode, result) }
    }

    abstract fun bindStep(data: Any?)

    /**
     * Called when the wallet manager reports a loaded wallet.
     */
    abstract fun onWalletReady(wallet: Wallet)

    /**
     * Called when the wallet manager reports a result with a [reason] and an optional [error].
     * [reason] falls back to NotSet when the manager gives none.
     */
    abstract fun onWalletError(reason: PinState, error: SdkError?)

    /**
     * Called when the wallet manager reports an error.
     */
    abstract fun onWalletFailure(error: EligibilityResult)

    protected open fun showMessage(message: String) {
        WalletUiUtils.reportWalletEvent(message)
    }

    private fun initWalletManager() {
        walletManager = WalletManager(activityFlow, lifecycle, object :
            WalletCallback {
            override fun onAccountLoaded(wallet: Wallet?, data: Any?) {
                // A null wallet is dropped: neither the field nor onWalletReady is touched.
                wallet?.let {
                    this@WalletAwareFragment.wallet = wallet
                    onWalletReady(wallet)
                }
            }

            override fun onPaymentResult(reason: PinState?, error: SdkError?, data: Any?) {
                onWalletError(reason ?: PinState.NotSet, error)
            }

            override fun onStateChanged(error: EligibilityResult, data: Any?) {
                onWalletFailure(error)
            }
        })
        // Paired with unregisterLifecycleObserver in submitResult.
        walletManager.registerLifecycleObserver()
    }
}
