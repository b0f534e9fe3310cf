/*
 * Runs the add-a-credit-card-to-wallet flow as six steps registered in order in populateSteps: a
 * one-time intro dialog, a PIN code sub-flow, card details entry, an agreement details fetch, an
 * unsupported-wallet screen and a BitCard sub-flow. A StepGuard over WalletStep values holds the
 * current step; step handlers move it with markCurrent or reset, and several steps read it through
 * isBlocked in isComplete and needsRecreate. Two tokens arrive either in the constructor bundle or
 * from the PIN sub-flow, go into a shared TokenQueue, and are taken out by the card details step.
 * The card details result sets validForWallet, which decides whether the agreement fetch runs and
 * is exported through saveState.
 */
package com.valvinia.payments.paymentsapp.creditcards

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.flows.JobFlowBase
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentSetCreditCardDetailsX
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.BitCardFlow
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.errors3.UnsupportedWalletSuccessFragment
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.wallet.managers.BundleTokenStore
import com.valvinia.payments.paymentsapp.wallet.managers.TokenQueue

/**
 * Key under which saveState writes validForWallet and readValidForWallet reads it back.
 */
private const val WALLET_VALID = "validForWallet"

/**
 * A bundle built by WalletBundles.createArguments supplies both tokens, so the flow can start at
 * card details without the PIN step.
 */
class WalletCreditFlow(bundle: Bundle?) : FramedFlowActivity() {
    private var tokens: TokenQueue

    /**
     * Runs before the steps initializer below, so the token count that picks the first step is
     * already final when the StepGuard is built.
     */
    init {
        tokens = TokenQueue()
        // Tokens are added only when both keys are present; a bundle with just one of them leaves
        // the queue empty.
        if (bundle?.getString("token1") != null &&
                bundle.getString("token2") != null) {
            tokens.apply {
                addToken(bundle.getString("token1")!!)
                addToken(bundle.getString("token2")!!)
            }
        }
    }

    // Without both tokens the flow starts by asking for the PIN code
    private val steps = StepGuard<WalletStep>(
            if (tokens.size() != 2) WalletStep.PIN_CODE else WalletStep.CARD_DETAILS,
            *arrayOf(WalletStep.PIN_CODE, WalletStep.CARD_DETAILS, WalletStep.INSERT_CARD_TO_WALLET, WalletStep.UNSUPPORTED_WALLET_SUCCESS, WalletStep.BIT_CARD)
    )

    /**
     * False until the card details step reports a result without pinRequired; read by
     * AgreementFlowStep.canStart.
     */
    private var validForWallet = false

    /**
     * Only validForWallet is written; the token queue and the current step are not saved here.
     */
    override fun saveState(): Bundle {
        return Bundle().apply {
            putBoolean(WALLET_VALID, validForWallet)
        }
    }

    override fun populateSteps() {
        // Intro step: a dialog explaining card registration, shown at most once per install
        // because of the preference flag.
        this.addStep(object : JobStep() {
            override fun getTitle(): String {
                val act = baseActivityFlow
                return act.getString(R.string.credit_card_instruction)
            }

            override fun runJob(context: Context) {
                // Set before the dialog appears, so canStart returns false on every later run even
                // if the user cancels.
                PreferenceStore.putBoolean(baseActivityFlow, "add_credit_card_first_time", true)
                this@WalletCreditFlow.setName(baseActivityFlow.getString(R.string.credit_register_explain))
                // The delay is twice the flow_step_change_duration resource, e.g. a value of 300
                // gives 600 ms.
                Handler().postDelayed({
                    DialogFactory.createCreditCardDialog()
                            .setConfirmListener { continueStep(this) }
                            .setCancelListener { exitStep(this@WalletCreditFlow, this) }
                            .showInActivity(baseActivityFlow)
                }, context.resources.getInteger(R.integer.flow_step_change_duration).toLong() * 2)
            }

            override fun canStart(): Boolean {
                return !PreferenceStore.getBoolean(
                        baseActivityFlow, "add_credit_card_first_time", false)
            }

            private fun continueStep(child: JobStep) {
                child.proceedWith(NavigationAction.CONTINUE)
            }

            // Resets the guard before exiting so that a later run of this flow does not resume at
            // a previously marked step.
            private fun exitStep(flow: WalletCreditFlow,
                                 child: JobStep) {
                flow.steps.reset()
                child.proceedWith(NavigationAction.EXIT)
            }

            override fun onDetached() {
            }
        })

        // PIN code sub-flow, which supplies the two tokens the card details step needs.
        addStep(object : FrameAwareFlow() {
            override fun createFlow(): FramedFlowActivity {
                val args = PinCodeFlow.PinCodeFlowFactory.createArguments(tokensRequired = 2)
                return PinCodeFlow(args)
            }

            override fun getTitle(): String {
                return baseActivityFlow.getString(R.string.wallet_credit_register)
            }

            // Tokens are read only when the response is a Bundle; in every case the guard moves to
            // CARD_DETAILS before the base class decides the outcome.
            override fun resolveOutcome(resultCode: NavigationAction?, response: Parcelable?): StepOutcome {
                val bundle: Bundle? = response as? Bundle
                bundle?.let { args ->
                    val tokens = BundleTokenStore.readTokens(args)
                    this@WalletCreditFlow.tokens.addAllTokens(tokens)
                }
                steps.markCurrent(WalletStep.CARD_DETAILS)
                return super.resolveOutcome(resultCode, response)
            }

            fun isCancellable(): Boolean {
                return false
            }

            override fun needsRecreate(): Boolean {
                return !steps.isBlocked(WalletStep.PIN_CODE)
            }
        })

        // Card details step; it can send the flow back to PIN_CODE, forward to the unsupported
        // screen, or reset the guard.
        addStep(object : FramedStepFlow<CardDetailsResult>() {
            override fun createFragment(context: Context): StepFragment {
                // Kotlin evaluates arguments left to right, so the first queued token becomes the
                // first argument; each creation takes two tokens from the queue.
                return FragmentSetCreditCardDetailsX.newWalletInstance(tokens.removeFirstToken(), tokens.removeFirstToken())
            }

            override fun isCancellable(): Boolean {
                return false
            }

            override fun getTitle(): String {
                return baseActivityFlow.getString(R.string.wallet_add_credit_card)
            }

            // A CONTINUE with null data and any action other than CONTINUE or EXIT leave the guard
            // unchanged.
            override fun handleResult(resultCode: NavigationAction, data: CardDetailsResult?) {
                if (resultCode == NavigationAction.CONTINUE) {
                    data?.let { result ->
                        if (result.pinRequired)
                            // pinRequired takes priority: validForWallet is not updated, and the
                            // guard is moved back to PIN_CODE.
                            steps.markCurrent(WalletStep.PIN_CODE)
                        else {
                            this@WalletCreditFlow.validForWallet = result.validForWallet
                            if (this@WalletCreditFlow.validForWallet) {
                                steps.reset()
                            } else {
                                steps.markCurrent(WalletStep.UNSUPPORTED_WALLET_SUCCESS)
                            }
                        }
                    }
                } else if(resultCode == NavigationAction.EXIT) {
                    steps.reset()
                }
            }

            override fun getResultData(): Any {
                return Any()
            }

            override fun isComplete(): Boolean {
                return !steps.isBlocked(WalletStep.CARD_DETAILS)
            }

            // Always true, so the fragment is rebuilt on every visit and takes a fresh pair of
            // tokens each time.
            override fun needsRecreate(): Boolean {
                return true
            }

            override fun detach() {
            }
        })


        // Agreement details fetch; canStart decides from validForWallet whether it runs.
        addStep(AgreementFlowStep())


        // Screen shown when the card is not valid for the wallet; the user either goes on to
        // BitCard or ends the flow.
        addStep(object : FramedStepFlow<UnsupportedWalletSuccessFragment.UnsupportedWalletChoice>() {
            override fun createFragment(context: Context?): UnsupportedWalletSuccessFragment {
                return UnsupportedWalletSuccessFragment()
            }

            // Any choice other than BITCARD resets the guard; non-CONTINUE actions leave it as it
            // is.
            override fun handleResult(action: NavigationAction?, result: UnsupportedWalletSuccessFragment.UnsupportedWalletChoice) {
                if(action == NavigationAction.CONTINUE) {
                    if (result == UnsupportedWalletSuccessFragment.UnsupportedWalletChoice.BITCARD)
                        steps.markCurrent(WalletStep.BIT_CARD)
                    else
                        steps.reset()
                }
            }

            // Re-marks this screen as current when the fragment is detached.
            override fun detach() {
                steps.markCurrent(WalletStep.UNSUPPORTED_WALLET_SUCCESS)
            }

            override fun getTitle(): String {
                return baseActivityFlow.getString(R.string.credit_card_wallet_unsupported)
            }

            override fun isComplete(): Boolean {
                return !steps.isBlocked(WalletStep.UNSUPPORTED_WALLET_SUCCESS)
            }

            override fun getResultData(): Any {
                return Any()
            }
        })

        // BitCard sub-flow, reached only after the BITCARD choice on the unsupported screen.
        addStep(object : FrameAwareFlow() {
            override fun createFlow(): BitCardFlow {
                val args = BitCardFlow.buildArguments()
                return BitCardFlow(args)
            }

            override fun getTitle(): String {
                return baseActivityFlow.getString(R.string.add_bitcard)
            }

            // BACK returns to the unsupported screen and keeps the flow running; every other
            // result, including null, resets the guard and finishes the flow.
            override fun resolveOutcome(resultCode: NavigationAction?, response: Parcelable?): StepOutcome {
                return if(resultCode == NavigationAction.BACK) {
                    onDetached()
                    steps.markCurrent(WalletStep.UNSUPPORTED_WALLET_SUCCESS)
                    StepOutcome.CONTINUE_FLOW
                } else {
                    onDetached()
                    steps.reset()
                    StepOutcome.FINISH_FLOW
                }
            }

            override fun needsRecreate(): Boolean {
                return !steps.isBlocked(WalletStep.BIT_CARD)
            }
        })


    }


    /**
     * Job step that refreshes the stored agreement details before the flow continues.
     */
    inner class AgreementFlowStep : JobFlowBase() {
        override fun onDetached() {
        }

        /**
         * The call is enqueued, so the step advances only when AgreementCallback calls
         * proceedWith.
         */
        override fun runJob(context: Context) {
            val cli = ApiClientFactory.getExtendedClient().getAgreementDetails("", "")
            cli.enqueue(AgreementCallback(context))
        }

        /**
         * The agreement fetch always runs for a card that is not valid for the wallet. For a valid
         * card it runs when the stored agreement details list no credit cards yet, so the wallet
         * step that follows finds the card just added.
         */
        override fun canStart(): Boolean {
            return if (this@WalletCreditFlow.validForWallet) {
                StaticFileStore.getAgreementDetails().creditCards.isNullOrEmpty()
            } else {
                true
            }
        }

        /**
         * Inner class of the step, so its proceedWith calls move this step forward or exit it.
         */
        inner class AgreementCallback(private val context: Context) : NetworkCallback<AgreementDetailsResponse>() {
            /**
             * The response is stored before continuing, so later steps read the new details from
             * StaticFileStore.
             */
            override fun onData(agreementDetailsResponse: AgreementDetailsResponse) {
                StaticFileStore.setAgreementDetails(agreementDetailsResponse)
                proceedWith(NavigationAction.CONTINUE)
            }

            /**
             * The error dialog gets one action, which exits the step; the failed request is not
             * retried here.
             */
            override fun onRestError(error: DefaultRestError) {
                val actions = arrayOf(NamedRunnable { exitFlow() })
                ErrorHandler.showError(context, error, *actions)
            }

            private fun exitFlow() {
                proceedWith(NavigationAction.EXIT)
            }
        }
    }

    /**
     * Result the card details fragment hands back; pinRequired defaults to false, while
     * validForWallet has no default and must always be given.
     */
    class CardDetailsResult(
            val pinRequired: Boolean = false,
            val validForWallet: Boolean
    )

    /**
     * Step identifiers used by the StepGuard; the order passed to the guard matches this
     * declaration order.
     */
    enum class WalletStep {
        PIN_CODE,
        CARD_DETAILS,
        INSERT_CARD_TO_WALLET,
        UNSUPPORTED_WALLET_SUCCESS,
        BIT_CARD
    }

    /**
     * Helpers for the bundles this flow reads on entry and writes through saveState.
     */
    companion object WalletBundles {
        /**
         * Writes the same keys the init block reads, so a flow built from this bundle skips the
         * PIN step.
         */
        fun createArguments(token1: String, token2: String): Bundle {
            val args = Bundle()
            args.putString("token1", token1)
            args.putString("token2", token2)
            return args
        }

        /**
         * Returns false when the value is null, not a Bundle, or lacks the key.
         */
        fun readValidForWallet(bundle: Parcelable?): Boolean {
            val args: Bundle? = bundle as? Bundle
            return args?.getBoolean(WALLET_VALID) ?: false
        }
    }

    override fun tracksScreenNames(): Boolean {
        return true
    }

}
