/*
 * Runs a three-step credit card registration: a pin code step, an add-card step and a step that
 * inserts the card into the wallet. Saved state restores the pin, the instruction display mode and
 * up to four tokens into a shared TokenQueue. The starting step is chosen from that queue and from
 * the agreement's credit cards. Each step's resolveOutcome moves the StepGuard on to the next step
 * or resets it, and the later two steps draw their tokens from the same queue that the pin step
 * fills.
 */
package com.valvinia.payments.paymentsapp.creditcards

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.errors3.DisplayMode
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.wallet.managers.BundleTokenStore
import com.valvinia.payments.paymentsapp.wallet.managers.TokenQueue

class AddCreditCardFlow(savedInstanceState: Bundle? = null) : FramedFlowActivity() {
    /**
     * With no saved bundle, fromValue receives null; with a bundle that lacks the key,
     * Bundle.getInt returns 0, so fromValue receives 0 instead.
     */
    private var instructionStatus: DisplayMode = savedInstanceState?.getInt(KEY_INSTRUCTION_SCREEN_STATUS).takeIf { rawData -> rawData != null }.let { rawData -> DisplayMode.fromValue(rawData) }
    private var pinCode = savedInstanceState?.getString(KEY_PIN_CODE)
    /**
     * Restores the four saved token slots in order, and a missing key is passed to addToken as an
     * empty string. This must be declared before pinOptions, because pinOptions' initializer reads
     * this queue through resolveStartScreen.
     */
    private var walletTokens = TokenQueue().apply {
        addToken(savedInstanceState?.getString(KEY_TOKEN_1).orEmpty())
        addToken(savedInstanceState?.getString(KEY_TOKEN_2).orEmpty())
        addToken(savedInstanceState?.getString(KEY_TOKEN_3).orEmpty())
        addToken(savedInstanceState?.getString(KEY_TOKEN_4).orEmpty())
    }

    /**
     * The entries are in the same order in which populateSteps adds the three child flows.
     */
    private enum class CreditCardStep {
        PIN_CODE,
        ADD_CREDIT_CARD,
        INSERT_CREDIT_CARD_INTO_WALLET
    }

    /**
     * The first argument is the step picked by resolveStartScreen, and the remaining three list
     * every step.
     */
    private val pinOptions = StepGuard(resolveStartScreen(), CreditCardStep.PIN_CODE,CreditCardStep.ADD_CREDIT_CARD, CreditCardStep.INSERT_CREDIT_CARD_INTO_WALLET)

    /**
     * Example: with tokens queued and no credit cards on the agreement, the first branch fails and
     * the second matches, giving ADD_CREDIT_CARD. With tokens queued and at least one card, the
     * result is INSERT_CREDIT_CARD_INTO_WALLET.
     */
    private fun resolveStartScreen(): CreditCardStep {
        return when {
            walletTokens.isEmpty() -> CreditCardStep.PIN_CODE
            StaticFileStore.getAgreementDetails().creditCards.isNullOrEmpty() -> CreditCardStep.ADD_CREDIT_CARD
            else -> CreditCardStep.INSERT_CREDIT_CARD_INTO_WALLET
        }
    }

    companion object {
        const val KEY_PIN_CODE = "pin_code"
        const val KEY_TOKEN_1 = "token1"
        const val KEY_TOKEN_2 = "token2"
        const val KEY_TOKEN_3 = "token3"
        const val KEY_TOKEN_4 = "token4"
        private const val KEY_INSTRUCTION_SCREEN_STATUS = "instruction_status"

        /**
         * Writes only the pin and the display mode's integer value, under the same keys the
         * constructor reads; the token keys are left unset.
         */
        fun createArguments(pinCode: String? = null,instructionScreenStatus: DisplayMode = DisplayMode.REGULAR): Bundle {
            return Bundle().apply {
                putString(KEY_PIN_CODE, pinCode)
                putInt(KEY_INSTRUCTION_SCREEN_STATUS,instructionScreenStatus.value)
            }
        }
    }

    override fun tracksScreenNames() = true
    /**
     * Interaction is enabled only while the guard reports the wallet-insertion step as blocked.
     */
    override fun isInteractive() = !pinOptions.isBlocked(CreditCardStep.INSERT_CREDIT_CARD_INTO_WALLET)

    @Suppress("UNUSED_PARAMETER")
    private fun onBackClick(view: View){
            // Delegates to the host's back handling instead of producing a step outcome.
            baseActivityFlow.onBackPressed()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCancelClick(view: View) {
        advance(NavigationAction.EXIT)
    }

    override fun createView(context: Context?): View {
        // The view is inflated without a parent. The background color is set only when a context
        // is present, and the padding is 20dp at top and bottom.
        val result = LayoutInflater.from(context).inflate(R.layout.simple_toolbar_view, null)
        context?.let { result.setBackgroundColor(ContextCompat.getColor(it, R.color.tool_bar)) }
        result.setPadding(result.paddingLeft, DisplayUtils.dpToPxSystem(20), result.paddingRight, DisplayUtils.dpToPxSystem(20))
        result.findViewById<View>(ViewIds.toolbarOptionalView).visibility = View.GONE
        val header = result.findViewById<TextView>(R.id.toolbar_header)
        header.setText(R.string.add_credit_card_title)
        // Both handlers ignore the view they receive; it is passed only to match their signatures.
        result.findViewById<View>(R.id.back_button).setOnClickListener { onBackClick(it) }
        result.findViewById<View>(R.id.cancel_button).setOnClickListener { onCancelClick(it) }
        return result
    }

    override fun getName(): String {
        return baseActivityFlow.getString(R.string.credit_register)
    }

    /**
     * Each step is recreated only while the guard does not block its enum entry, so the guard's
     * current step decides which child flow is rebuilt.
     */
    override fun populateSteps() {
        addStep(object : FrameAwareFlow() {
            override fun getTitle(): String = baseActivityFlow.getString(R.string.credit_register_password)

            override fun needsRecreate(): Boolean {
                return !pinOptions.isBlocked(CreditCardStep.PIN_CODE)
            }

            override fun resolveOutcome(resultCode: NavigationAction?, response: Parcelable?): StepOutcome {
                onDetached()
                // Tokens returned by the pin code step are queued for the following steps
                (response as? Bundle)?.let { bundle ->
                    walletTokens.addTokens(BundleTokenStore.fromBundle(bundle))
                }
                // Applies the same rule as resolveStartScreen after the pin step: with no credit
                // cards on the agreement, the next step is adding one, otherwise it is wallet
                // insertion.
                if (StaticFileStore.getAgreementDetails().creditCards.isNullOrEmpty()) {
                    pinOptions.markCurrent(CreditCardStep.ADD_CREDIT_CARD)
                } else {
                    pinOptions.markCurrent(CreditCardStep.INSERT_CREDIT_CARD_INTO_WALLET)
                }
                // Unlike the other two steps, this one leaves the outcome to the base class.
                return super.resolveOutcome(resultCode, response)
            }

            // The saved pin, which may be null, is handed to the pin flow with 4 as the second
            // argument.
            override fun createFlow() = pinCode.let { inPinCode ->
                PinCodeFlow(PinCodeFlow.createArguments(inPinCode, 4))
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !pinOptions.isBlocked(CreditCardStep.ADD_CREDIT_CARD)
            }

            override fun resolveOutcome(resultCode: NavigationAction?, response: Parcelable?): StepOutcome {
                onDetached()
                // A response accepted by readValidForWallet advances to insertion; any other
                // response resets the guard and ends the whole flow.
                return if (WalletCreditFlow.readValidForWallet(response)) {
                    pinOptions.markCurrent(CreditCardStep.INSERT_CREDIT_CARD_INTO_WALLET)
                    StepOutcome.CONTINUE_FLOW
                } else {
                    pinOptions.reset()
                    StepOutcome.FINISH_FLOW
                }
            }

            // Kotlin evaluates arguments left to right, so the first token taken from the queue
            // becomes the first argument. The insertion step reads the same queue, so the tokens
            // it gets depend on whether this step ran first.
            override fun createFlow() = WalletCreditFlow.createArguments(walletTokens.removeFirstToken(), walletTokens.removeFirstToken()).let { agreementFlowStep ->
                WalletCreditFlow(agreementFlowStep)
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !pinOptions.isBlocked(CreditCardStep.INSERT_CREDIT_CARD_INTO_WALLET)
            }

            override fun resolveOutcome(resultCode: NavigationAction?, response: Parcelable?): StepOutcome {
                onDetached()
                // Insertion ends the flow whatever the result code or response, and the guard is
                // reset before that.
                pinOptions.reset()
                return StepOutcome.FINISH_FLOW
            }

            // Takes the next two queued tokens plus the restored instruction status, and the last
            // argument is always null.
            override fun createFlow() = WalletCreationFlow.buildArgs(
                    walletTokens.removeFirstToken(),
                    walletTokens.removeFirstToken(),
                    instructionStatus,
                    null).let { walletCreationFlow ->
                WalletCreationFlow(walletCreationFlow)
            }
        })
    }
}
