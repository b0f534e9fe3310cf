/*
 * Asks for a PIN if none was passed in, sends it through the extended API client to get password
 * tokens, and returns those tokens as its result. The two steps share pinCode and walletManager.
 * The PIN step fills pinCode, and the job step starts only once pinCode is set and walletManager
 * is still empty. saveState then writes whatever walletManager holds into a Bundle.
 */
package com.valvinia.payments.paymentsapp.creditcards

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.JobFlowBase
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.PasswordAndTokenBody
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.wallet.PasswordAndTokensResponse
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.wallet.managers.BundleTokenStore
import com.valvinia.payments.paymentsapp.wallet.managers.TokenQueue

class PinCodeFlow(args: Bundle) : FramedFlowActivity() {

    /**
     * Null when the arguments carry no PIN, which leaves the PIN step incomplete so it is shown
     * first.
     */
    var pinCode: String? = args.getString(PinCodeFlowFactory.PIN_CODE_KEY)
    /**
     * getInt gives 0 when the key is absent, and then any token list, even an empty one, passes
     * the size check.
     */
    var tokensRequired: Int = args.getInt(PinCodeFlowFactory.TOKENS_KEY)
        private set
    var walletManager: TokenQueue = TokenQueue()
        private set
    /**
     * Read with the literal "loaderType", the same text as LOADER_TYPE_KEY.
     */
    var loaderType: PinCodeLoaderType = PinCodeLoaderType.fromValue(args.getInt("loaderType"))
        private set

    /**
     * Hands the fetched tokens to the host flow as this flow's result.
     */
    override fun saveState(): Parcelable? {
        return Bundle().apply { BundleTokenStore.writeTokens(this, walletManager) }
    }

    override fun populateSteps() {
        addStep(object : FramedStepFlow<String>() {
            override fun createFragment(context: Context): FragmentPinCode {
                // The flag passed is true only for the REGULAR loader.
                return FragmentPinCode.Factory().newFramedInstance(loaderType == PinCodeLoaderType.REGULAR)
            }

            override fun getTitle() = baseActivityFlow.getString(R.string.password)

            override fun isComplete() = pinCode != null

            override fun handleResult(result: NavigationAction?, data: String?) {
                pinCode = data
            }

            override fun getResultData(): Any = Any()

            fun retainsFragment() = true

            override fun detach() {}
        })
        addStep(object : JobFlowBase() {
            // Needs a PIN, from the arguments or the first step, and no tokens yet in
            // walletManager.
            override fun canStart() = walletManager.isEmpty() && pinCode != null

            // Only the REGULAR loader asks for a dialog; WALLET_CREATION runs without one.
            override fun isDialogRequired() = loaderType == PinCodeLoaderType.REGULAR

            override fun runJob(context: Context) {
                // pinCode!! relies on canStart having checked that it is non-null.
                val call = ApiClientFactory.getExtendedClient().createPasswordAndTokens(PasswordAndTokenBody.buildBodyWithPassword(pinCode!!))
                call.enqueue(object : NetworkCallback<PasswordAndTokensResponse>() {
                    override fun onRestError(error: DefaultRestError) {
                        // Every error path shows the error and then proceeds with EXIT from its
                        // runnable.
                        ErrorHandler.showError(context, error, NamedRunnable { proceed(NavigationAction.EXIT) })
                    }

                    override fun onData(data: PasswordAndTokensResponse?) {
                        // A null body or a null token list shows a generic error and leaves the
                        // flow.
                        if (data == null || data.passwordTokensList == null) {
                            ErrorHandler.showError(context, DefaultRestError(), NamedRunnable { proceed(NavigationAction.EXIT) })
                            return
                        }
                        // At least tokensRequired tokens are needed, and then all returned tokens
                        // are kept. With tokensRequired 3, a list of 5 adds all 5 and continues,
                        // while a list of 2 shows an error.
                        if (data.passwordTokensList!!.size >= tokensRequired) {
                            walletManager.addTokens(data.passwordTokensList!!)
                            proceed(NavigationAction.CONTINUE)
                        } else {
                            // Fewer tokens than required: show a generic error and leave the flow
                            ErrorHandler.showError(context, DefaultRestError(), NamedRunnable { proceed(NavigationAction.EXIT) })
                        }
                    }
                })
            }

            override fun onDetached() {}
        })
    }

    companion object PinCodeFlowFactory {
        const val PIN_CODE_KEY: String = "pinCodeKey"
        const val TOKENS_KEY: String = "tokensRequired"
        const val LOADER_TYPE_KEY: String = "loaderType"

        /**
         * pinCode may stay null, in which case the PIN screen is shown; the loader type is stored
         * as its int value.
         */
        fun createArguments(pinCode: String? = null, tokensRequired: Int, loaderType: PinCodeLoaderType = PinCodeLoaderType.REGULAR): Bundle {
            return Bundle().apply {
                putString(PIN_CODE_KEY, pinCode)
                putInt(TOKENS_KEY, tokensRequired)
                putInt(LOADER_TYPE_KEY, loaderType.value)
            }
        }
    }

    enum class PinCodeLoaderType(val value: Int) {
        REGULAR(0),
        WALLET_CREATION(1);

        companion object {
            fun fromValue(value: Int): PinCodeLoaderType {
                // Only 1 maps to WALLET_CREATION; 0, a missing key or any other number gives
                // REGULAR.
                return if (value == 1) WALLET_CREATION else REGULAR
            }
        }
    }
}
