/*
 * Switches a wallet on or off, the direction set by the walletActive flag passed in its bundle. A
 * PIN sub-flow first yields one token, which is queued in a TokenQueue; the password job then
 * removes that token and trades it with the server for a wallet password. The last step starts
 * only once that password is set. It waits for the wallet manager, then either logs out and waits
 * for the LoggedOut event (active wallet) or goes straight to the SYSTEM_TEST dialog, and
 * continues after that. PIN prompts from the wallet SDK are answered with the stored password,
 * while server and state errors end the flow with EXIT.
 */
package com.valvinia.payments.paymentsapp.creditcards

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.flows.ChildFlowStep
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.PasswordAndTokenBody
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.wallet.GenerateWalletPassword
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.features.dialogs.WalletLoadingDialog
import com.valvinia.payments.paymentsapp.wallet.managers.BundleTokenStore
import com.valvinia.payments.paymentsapp.wallet.managers.EligibilityResult
import com.valvinia.payments.paymentsapp.wallet.managers.TokenQueue
import com.valvinia.payments.paymentsapp.wallet.managers.WalletManager
import com.valvinia.payments.paymentsapp.wallet.services.WalletEventBus
import com.valvinia.payments.paymentsapp.wallet.services.WalletNotificationEvent

class WalletToggleFlow(bundle: Bundle) : FramedFlowActivity() {

    companion object WalletToggleArgs {
        /**
         * The key must match the one read into walletActive below; Bundle.getBoolean returns false
         * when the key is absent, so a bundle without it is treated as an inactive wallet.
         */
        fun createBundle(walletActive: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putBoolean("walletActive", walletActive)
            return bundle
        }
    }

    /**
     * Tokens from the PIN sub-flow wait here until the password job removes one; both of those
     * steps check whether it is empty before running.
     */
    private var walletManager: TokenQueue = TokenQueue()
    /**
     * Stays null until the server returns a password, and the last step will not start while it is
     * null.
     */
    private var walletPassword: String? = null
    private var walletActive = bundle.getBoolean("walletActive")
    /**
     * Lazy, so the dialog is built from baseActivityFlow on first use rather than when the flow
     * object is constructed.
     */
    private val walletLoadingDialog by lazy {
        DialogFactory.createStyledDialog(baseActivityFlow, WalletLoadingDialog.LoadingType.WALLET_CREATION, false)
    }

    override fun createView(context: Context?): View? {
        val layout = LayoutInflater.from(context).inflate(R.layout.simple_toolbar_view, null)
        val tvTitle = layout.findViewById<BnhpTextView>(ViewIds.toolbarTitle)
        tvTitle.gravity = Gravity.CENTER
        context?.let {
            layout.setBackgroundColor(ContextCompat.getColor(it, R.color.tool_bar))
        }
        layout.findViewById<View>(ViewIds.toolbarExtraView).visibility = View.GONE
        // Top and bottom padding are 20 dp each, converted to device pixels; left and right keep
        // the inflated values.
        layout.setPadding(
            layout.paddingLeft,
            DisplayUtils.dpToPxSystem(20),
            layout.paddingRight,
            DisplayUtils.dpToPxSystem(20)
        )
        layout.findViewById<BnhpTextView>(ViewIds.toolbarTitle).alpha = 0f
        val tbBtnBack = layout.findViewById<ImageButton>(ViewIds.toolbarBackButton)
        // Back leaves the whole toggle flow rather than stepping back.
        tbBtnBack.setOnClickListener { advance(NavigationAction.EXIT) }
        layout.findViewById<ImageButton>(ViewIds.toolbarClose).visibility = View.GONE
        layout.findViewById<ImageView>(ViewIds.toolbarImage).visibility = View.GONE
        layout.findViewById<BnhpTextView>(ViewIds.toolbarTitle).alpha = 1f
        // The title follows the direction: deactivate when the wallet is active now, reactivate
        // otherwise.
        layout.findViewById<BnhpTextView>(ViewIds.toolbarTitle).text =
            baseActivityFlow.getString(if (walletActive) R.string.deactivate_wallet else R.string.reactive_wallet)
        return layout
    }

    override fun getName(): String {
       return baseActivityFlow.getString(R.string.add_card)
    }

    override fun populateSteps() {
        // Order matters: tokens are produced, then spent on the password, and the password unlocks
        // the last step.
        addStep(ExampleFrameFlow())
        addStep(WalletPasswordFlow())
        addStep(WalletErrorFlow())
    }

    inner class WalletPasswordFlow : JobStep() {
        override fun onDetached() {
        }

        override fun canStart(): Boolean {
            return !walletManager.isEmpty()
        }

        override fun runJob(context: Context?) {
            val client = ApiClientFactory.getExtendedClient()
            // canStart lets this job run only with a token queued; the token is removed before the
            // request, so it is gone even if the request fails.
            val token = walletManager.removeFirstToken()
            client.generateWalletPassword(PasswordAndTokenBody.buildBodyWithToken(token))
                    .enqueue(PasswordRequestCallback(context))
        }

        inner class PasswordRequestCallback(private val context: Context?) : NetworkCallback<GenerateWalletPassword>() {

            override fun onRestError(error: DefaultRestError?) {
                // EXIT is passed as the action of the error display rather than run straight away.
                ErrorHandler.showError(context, error, NamedRunnable {
                    proceedWith(NavigationAction.EXIT)
                })
            }

            override fun onData(genWalletPwd: GenerateWalletPassword?) {
                // A null response or password stores null, which keeps WalletErrorFlow from
                // starting, yet the flow still gets CONTINUE.
                walletPassword = genWalletPwd?.getWalletPassword()
                proceedWith(NavigationAction.CONTINUE)
            }
        }
    }

    inner class WalletErrorFlow : WalletManagerFragment() {
        override fun onDetached() {
        }

        override fun canStart(): Boolean = walletPassword != null

        override fun isDialogRequired(): Boolean {
            return false
        }

        override fun onWalletManagerReady(context: Context?, walletManager: WalletManager) {
            walletLoadingDialog.show()
            // The loading dialog stays up while the connection dialog's callback re-registers the
            // manager's lifecycle observer.
            DialogFactory.handleConnectionError(baseActivityFlow, DialogFactory.ConnectionErrorType.INTERNET_CONNECTION) {
                retryWithWalletManager(walletManager)
            }
        }

        private fun retryWithWalletManager(walletManager: WalletManager) {
            walletManager.registerLifecycleObserver()
        }

        /**
         * Any state change reported here closes the loading dialog and exits with a generic error,
         * whatever the result value.
         */
        override fun onStateChanged(error: EligibilityResult, extra: Any?) {
            walletLoadingDialog.dismiss()
            ErrorHandler.showError(baseActivityFlow, DefaultRestError(), NamedRunnable {
                proceedWith(NavigationAction.EXIT)
            })
        }

        override fun onAccountLoaded(wallet: fr.welvivik.sdk.Wallet?, error: Any?) {
            // Active wallet: log out and wait for LoggedOut on the event bus. Inactive wallet: no
            // logout; the SYSTEM_TEST dialog is shown at once and the flow continues from its
            // callback.
            if (walletActive) {
                walletManager?.logout()
                WalletEventBus.events.observe(baseActivityFlow, SystemTestObserver())
            } else {
                DialogFactory.handleConnectionError(baseActivityFlow, DialogFactory.ConnectionErrorType.SYSTEM_TEST) {
                    dismissAndContinue()
                }
            }
        }

        override fun onPaymentResult(pinState: fr.welvivik.sdk.authentication.PinState?, error: fr.welvivik.sdk.SdkError?, payment: Any?) {
            // Without a password nothing is answered; ValidationNeeded authenticates with it,
            // NotSet connects with it as the hybrid PIN, and other states are ignored.
            walletPassword?.let { walletPwd ->
                if (pinState == fr.welvivik.sdk.authentication.PinState.ValidationNeeded) walletManager?.authenticateWithHybridPin(walletPwd)
                else if (pinState == fr.welvivik.sdk.authentication.PinState.NotSet) walletManager?.connectWithHybridPin(walletPwd)
            }
        }

        private fun dismissAndContinue() {
            walletLoadingDialog.dismiss()
            proceedWith(NavigationAction.CONTINUE)
        }

        inner class SystemTestObserver : Observer<WalletNotificationEvent> {
            private fun confirmDismiss() {
                walletLoadingDialog.dismiss()
                proceedWith(NavigationAction.CONTINUE)
            }

            override fun onChanged(event: WalletNotificationEvent) {
                if (event == WalletNotificationEvent.LoggedOut) {
                    // Removed before handling, so a later LoggedOut on the shared bus does not
                    // show the dialog or advance the flow a second time.
                    WalletEventBus.events.removeObserver(this)

                    DialogFactory.handleConnectionError(baseActivityFlow, DialogFactory.ConnectionErrorType.SYSTEM_TEST) {
                        confirmDismiss()
                    }

                }
            }
        }
    }



    inner class ExampleFrameFlow : FrameAwareFlow() {

        /**
         * Reads the same queue the password job drains, so the answer changes once tokens are
         * added or removed.
         */
        override fun needsRecreate(): Boolean {
            return !walletManager.isEmpty()
        }

        override fun createFlow(): PinCodeFlow {
            // Asks the PIN flow for a single token, which the password job spends on one request.
            return PinCodeFlow(PinCodeFlow.PinCodeFlowFactory.createArguments(tokensRequired = 1))
        }

        override fun resolveOutcome(resultCode: NavigationAction?, response: Parcelable?): ChildFlowStep.StepOutcome {
            (response as? Bundle)?.let {
                val tokens = BundleTokenStore.readTokens(it)
                walletManager.addAllTokens(tokens)
            }
            return super.resolveOutcome(resultCode, response)
        }
    }

}
