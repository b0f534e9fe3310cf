package com.valvinia.payments.paymentsapp.creditcards

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.ChildFlowStep
import com.valvinia.payments.flows.JobFlowBase
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.AddCreditCard2WalletBody
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.PasswordAndTokenBody
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.wallet.GenerateWalletPassword
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.errors3.DisplayMode
import com.valvinia.payments.paymentsapp.errors3.ErrorModel
import com.valvinia.payments.paymentsapp.errors3.ErrorType
import com.valvinia.payments.paymentsapp.errors3.PhonePermissionFragment
import com.valvinia.payments.paymentsapp.errors3.WalletDetailsFragment
import com.valvinia.payments.paymentsapp.errors3.WalletEligibilityErrorDialogFragment
import com.valvinia.payments.paymentsapp.errors3.WalletErrorFragment
import com.valvinia.payments.paymentsapp.errors3.WalletExitDialogFragment
import com.valvinia.payments.paymentsapp.errors3.WalletFlowTarget
import com.valvinia.payments.paymentsapp.errors3.WalletInstructionFragment
import com.valvinia.payments.paymentsapp.errors3.WalletOtpErrorFragment
import com.valvinia.payments.paymentsapp.errors3.WalletOtpFragment
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.wallet.WalletAnalytics
import com.valvinia.payments.paymentsapp.wallet.managers.BundleTokenStore
import com.valvinia.payments.paymentsapp.wallet.managers.EligibilityResult
import com.valvinia.payments.paymentsapp.wallet.managers.TokenMapUtils
import com.valvinia.payments.paymentsapp.wallet.managers.TokenQueue
import com.valvinia.payments.paymentsapp.wallet.managers.WalletManager
import com.valvinia.payments.paymentsapp.wallet.services.WalletEventBus
import com.valvinia.payments.paymentsapp.wallet.services.WalletNotificationEvent
import com.valvinia.payments.paymentsapp.wallet.viewmodel2.UpdateTokenViewModel.UpdateTokenAfterWalletRegistrationModel

/**
 * Puts a credit card into the phone wallet. The instructions (unless skipped), the phone-state
 * permission, a PIN for two session tokens when none were handed in, then a job trades the first
 * token for the wallet's password and the wallet step opens the wallet through WalletManager (it
 * provisions a missing one for the user's agreement), opens it with that password when asked and
 * sends the card to it with the second token. A card that needs activating asks for its code;
 * the card's details end the flow. A refused device, wallet or card ends on its error screen.
 */
class WalletCreationFlow(args: Bundle?) : FramedFlowActivity() {

    companion object WalletArgs {
        private const val FIRST_TOKEN = "firstToken"
        private const val SECOND_TOKEN = "secondToken"
        private const val DISPLAY_MODE = "displayMode"
        private const val CARD_ID = "cardId"

        /**
         * The card is the payment mean's serial id, under either name; the tokens come from a PIN
         * step that ran before this flow.
         */
        fun buildArgs(
            firstToken: String? = null,
            secondToken: String? = null,
            displayMode: DisplayMode = DisplayMode.REGULAR,
            cardId: String? = null,
            paymentMeanSerialId: String? = null
        ): Bundle = Bundle().apply {
            putString(FIRST_TOKEN, firstToken)
            putString(SECOND_TOKEN, secondToken)
            putInt(DISPLAY_MODE, displayMode.value)
            putString(CARD_ID, cardId ?: paymentMeanSerialId)
        }
    }

    /**
     * What the wallet screens hand back: the card put into the wallet, a plain success, a cancel,
     * or nothing chosen.
     */
    sealed class WalletResult {
        object ResultSuccess : WalletResult()
        object ResultCancel : WalletResult()
        object ResultNone : WalletResult()
        class ResultWithValue(val value: Any?) : WalletResult()
    }

    private enum class WalletStep {
        INSTRUCTIONS, PERMISSION, EXIT_DIALOG, PIN_CODE, PASSWORD, WALLET, OTP, DETAILS, ELIGIBILITY_ERROR, ERROR, OTP_ERROR
    }

    private val tokens = TokenQueue().apply {
        args?.getString(FIRST_TOKEN)?.let { addToken(it) }
        args?.getString(SECOND_TOKEN)?.let { addToken(it) }
    }
    private val displayMode = DisplayMode.fromValue(args?.getInt(DISPLAY_MODE, DisplayMode.REGULAR.value))
    private val cardId: String? = args?.getString(CARD_ID)

    /** The card handed in, else the agreement's default card (the one just added). */
    private val paymentMeanSerialId: String?
        get() = cardId ?: StaticFileStore.getAgreementDetails().creditCards?.let { cards ->
            (cards.firstOrNull { it.isDefaultInformationTypeSwitch } ?: cards.firstOrNull())?.paymentMeanSerialId
        }

    private var walletPassword: String? = null
    private var walletCard: fr.welvivik.sdk.card.Card? = null
    private var errorType = ErrorType.REGULAR

    private val steps = StepGuard(WalletStep.INSTRUCTIONS, *WalletStep.values())

    private val registrationModel: UpdateTokenAfterWalletRegistrationModel
        get() = UpdateTokenAfterWalletRegistrationModel(paymentMeanSerialId, false)

    init {
        moveTo(WalletStep.INSTRUCTIONS)
    }

    /** Marks the given step current, passing over the ones that have nothing to do. */
    private fun moveTo(step: WalletStep) {
        var next = step
        if (next == WalletStep.INSTRUCTIONS && displayMode == DisplayMode.SKIP) next = WalletStep.PERMISSION
        if (next == WalletStep.PERMISSION && hasPhonePermission()) next = WalletStep.PIN_CODE
        if (next == WalletStep.PIN_CODE && tokens.size() >= 2) next = WalletStep.PASSWORD
        steps.markCurrent(next)
    }

    private fun hasPhonePermission(): Boolean {
        val context = activity ?: return false
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
    }

    private fun fail(type: ErrorType) {
        errorType = type
        WalletAnalytics.reportWalletCreationFailure(null)
        steps.markCurrent(WalletStep.ERROR)
    }

    override fun createView(context: Context?): View? {
        val layout = LayoutInflater.from(context).inflate(R.layout.simple_toolbar_view, null)
        layout.setBackgroundResource(R.color.tool_bar)
        layout.findViewById<BnhpTextView>(ViewIds.toolbarTitle).text = context?.getString(R.string.wallet)
        layout.findViewById<ImageView>(ViewIds.toolbarBackButton).setOnClickListener { advance(NavigationAction.EXIT) }
        layout.findViewById<View>(ViewIds.toolbarClose).visibility = View.GONE
        return layout
    }

    override fun getName(): String = baseActivityFlow.getString(R.string.wallet)

    override fun populateSteps() {
        addStep(object : FramedStepFlow<WalletFlowTarget>() {
            override fun isComplete() = !steps.isBlocked(WalletStep.INSTRUCTIONS)

            override fun createFragment(context: Context?) = WalletInstructionFragment(displayMode)

            override fun getResultData(): Any? = null

            override fun handleResult(action: NavigationAction?, result: WalletFlowTarget?) {
                if (action == NavigationAction.CONTINUE) moveTo(WalletStep.PERMISSION) else steps.reset()
            }
        })

        addStep(object : FramedStepFlow<WalletResult>() {
            override fun isComplete() = !steps.isBlocked(WalletStep.PERMISSION)

            override fun createFragment(context: Context?) = PhonePermissionFragment()

            override fun getResultData(): Any? = null

            // Closing the permission screen asks whether to leave; a grant goes on.
            override fun handleResult(action: NavigationAction?, result: WalletResult?) {
                if (result is WalletResult.ResultWithValue) moveTo(WalletStep.PIN_CODE)
                else steps.markCurrent(WalletStep.EXIT_DIALOG)
            }
        })

        addStep(object : FramedStepFlow<Any>() {
            override fun isComplete() = !steps.isBlocked(WalletStep.EXIT_DIALOG)

            override fun createFragment(context: Context?) = WalletExitDialogFragment()

            override fun getResultData(): Any = registrationModel

            override fun handleResult(action: NavigationAction?, result: Any?) {
                if (action == NavigationAction.CONTINUE) moveTo(WalletStep.PIN_CODE) else steps.reset()
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean = !steps.isBlocked(WalletStep.PIN_CODE)

            override fun createFlow() = PinCodeFlow(
                PinCodeFlow.createArguments(tokensRequired = 2, loaderType = PinCodeFlow.PinCodeLoaderType.WALLET_CREATION)
            )

            override fun resolveOutcome(resultCode: NavigationAction?, response: Parcelable?): ChildFlowStep.StepOutcome {
                (response as? Bundle)?.let { tokens.addAllTokens(BundleTokenStore.readTokens(it)) }
                if (resultCode == NavigationAction.CONTINUE && tokens.size() >= 2) {
                    steps.markCurrent(WalletStep.PASSWORD)
                    return ChildFlowStep.StepOutcome.CONTINUE_FLOW
                }
                steps.reset()
                return ChildFlowStep.StepOutcome.FINISH_FLOW
            }
        })

        addStep(PasswordStep())
        addStep(WalletStepJob())

        addStep(object : FramedStepFlow<WalletResult>() {
            override fun isComplete() = !steps.isBlocked(WalletStep.OTP)

            override fun createFragment(context: Context?) = WalletOtpFragment()

            // The card's activation methods, as the wallet announced them.
            override fun getResultData(): Any? = WalletEventBus.events.value as? WalletNotificationEvent.EmvApplicationActivationRequired

            override fun handleResult(action: NavigationAction?, result: WalletResult?) {
                when {
                    action != NavigationAction.CONTINUE -> steps.reset()
                    result is WalletResult.ResultCancel -> steps.markCurrent(WalletStep.OTP_ERROR)
                    else -> {
                        ((result as? WalletResult.ResultWithValue)?.value as? fr.welvivik.sdk.card.Card)?.let { walletCard = it }
                        steps.markCurrent(WalletStep.DETAILS)
                    }
                }
            }
        })

        addStep(object : FramedStepFlow<Any>() {
            override fun isComplete() = !steps.isBlocked(WalletStep.DETAILS)

            override fun createFragment(context: Context?) = WalletDetailsFragment.newInstance(walletCard!!)

            override fun getResultData(): Any? = null

            override fun handleResult(action: NavigationAction?, result: Any?) {
                WalletAnalytics.reportWalletCreationSuccess()
                steps.reset()
            }
        })

        addStep(object : FramedStepFlow<Any>() {
            override fun isComplete() = !steps.isBlocked(WalletStep.ELIGIBILITY_ERROR)

            override fun createFragment(context: Context?) = WalletEligibilityErrorDialogFragment()

            override fun getResultData(): Any = registrationModel

            override fun handleResult(action: NavigationAction?, result: Any?) = steps.reset()
        })

        addStep(object : FramedStepFlow<Any>() {
            override fun isComplete() = !steps.isBlocked(WalletStep.ERROR)

            override fun createFragment(context: Context?) = WalletErrorFragment(ErrorModel(errorType, registrationModel))

            override fun getResultData(): Any? = null

            override fun handleResult(action: NavigationAction?, result: Any?) = steps.reset()
        })

        addStep(object : FramedStepFlow<Any>() {
            override fun isComplete() = !steps.isBlocked(WalletStep.OTP_ERROR)

            override fun createFragment(context: Context?) = WalletOtpErrorFragment()

            override fun getResultData(): Any = registrationModel

            override fun handleResult(action: NavigationAction?, result: Any?) = steps.reset()
        })
    }

    /** Trades the first session token for the wallet's password. */
    inner class PasswordStep : JobFlowBase() {
        override fun canStart(): Boolean = steps.isBlocked(WalletStep.PASSWORD) && !tokens.isEmpty()

        override fun isDialogRequired(): Boolean = false

        override fun onDetached() {}

        override fun runJob(context: Context?) {
            ApiClientFactory.getExtendedClient()
                .generateWalletPassword(PasswordAndTokenBody.buildBodyWithToken(tokens.removeFirstToken()))
                .enqueue(object : NetworkCallback<GenerateWalletPassword>() {
                    override fun onRestError(error: DefaultRestError?) {
                        ErrorHandler.showError(context, error, NamedRunnable {
                            steps.reset()
                            proceedWith(NavigationAction.EXIT)
                        })
                    }

                    override fun onData(data: GenerateWalletPassword?) {
                        walletPassword = data?.getWalletPassword()
                        if (walletPassword == null) fail(ErrorType.REGULAR) else steps.markCurrent(WalletStep.WALLET)
                        proceedWith(NavigationAction.CONTINUE)
                    }
                })
        }
    }

    /**
     * Opens the wallet (provisioning it for the user's agreement when there is none) and sends
     * the card to it with the second token; the card then waits for its activation code or shows
     * its details.
     */
    inner class WalletStepJob : WalletManagerFragment() {
        override fun canStart(): Boolean = steps.isBlocked(WalletStep.WALLET) && walletPassword != null

        override fun isDialogRequired(): Boolean = false

        override fun onDetached() {}

        override fun onWalletManagerReady(context: Context?, walletManager: WalletManager) {
            walletManager.userId = StaticFileStore.getAgreementDetails().agreementSerialId
            walletManager.reconnect()
        }

        override fun onAccountLoaded(wallet: fr.welvivik.sdk.Wallet?, walletData: Any?) {
            if (wallet == null) return
            val body = AddCreditCard2WalletBody(wallet.id, null, if (tokens.isEmpty()) null else tokens.removeFirstToken(), paymentMeanSerialId)
            ApiClientFactory.getExtendedClient().addCreditCardToWallet(wallet.id, body)
                .enqueue(object : NetworkCallback<DefaultRestEntity>() {
                    override fun onRestError(error: DefaultRestError?) {
                        fail(ErrorType.CREDIT_COMPANY_DENIED)
                        proceedWith(NavigationAction.CONTINUE)
                    }

                    override fun onData(data: DefaultRestEntity?) {
                        walletCard = TokenMapUtils.getCards(wallet).firstOrNull()
                        when {
                            walletCard == null -> fail(ErrorType.REGULAR)
                            walletCard?.status == fr.welvivik.sdk.card.CardStatus.ActivationRequired -> steps.markCurrent(WalletStep.OTP)
                            walletCard?.expiryDate?.before(java.util.Date()) == true -> fail(ErrorType.CREDIT_CARD_EXPIRED)
                            else -> steps.markCurrent(WalletStep.DETAILS)
                        }
                        proceedWith(NavigationAction.CONTINUE)
                    }
                })
        }

        override fun onPaymentResult(paymentResult: fr.welvivik.sdk.authentication.PinState?, errorCode: fr.welvivik.sdk.SdkError?, walletData: Any?) {
            val password = walletPassword ?: return
            if (paymentResult == fr.welvivik.sdk.authentication.PinState.ValidationNeeded) walletManager?.authenticateWithHybridPin(password)
            else if (paymentResult == fr.welvivik.sdk.authentication.PinState.NotSet) walletManager?.connectWithHybridPin(password)
        }

        override fun onStateChanged(result: EligibilityResult, walletData: Any?) {
            WalletAnalytics.reportWalletCreationFailure(result)
            if (result is EligibilityResult.Denied) {
                steps.markCurrent(WalletStep.ELIGIBILITY_ERROR)
            } else {
                errorType = if (result is EligibilityResult.Declined) ErrorType.ANTI_FRAUD else ErrorType.REGULAR
                steps.markCurrent(WalletStep.ERROR)
            }
            proceedWith(NavigationAction.CONTINUE)
        }
    }
}
