/*
 * Runs a bill payment as four steps in a fixed order: fetch the bill, take a PIN, optionally run a
 * nested add-credit-card flow, then pay. Steps hand data to each other through the activity's
 * fields: step 1 sets billsResponse and payRequest, step 2 sets password, and steps 3 and 4 read
 * them. Each step moves the shared `screens` guard with markCurrent. createView, isInteractive and
 * the steps' own checks read the guard through isBlocked. The final fragment can be built only
 * after steps 1 and 2 have filled payRequest and password; until then its factory returns null.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import androidx.core.text.HtmlCompat
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.base.utils.FormatUtils
import com.valvinia.payments.base.utils.TextFormatter
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.ToggleState
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.binding.FlowToolbarDetailBinding
import com.valvinia.payments.paymentsapp.finalpay.FinalPayFragment
import com.valvinia.payments.paymentsapp.finalpay.FinalPayRepository.FinalPayRepositoryImpl
import com.valvinia.payments.paymentsapp.bitgov.cancel.CheckState
import com.valvinia.payments.paymentsapp.bitgov.cancel.GenericRetrievalFragment
import com.valvinia.payments.paymentsapp.bitgov.cancel.GenericRetrievalResult
import com.valvinia.payments.paymentsapp.bitgov.cancel.SubscriptionKind
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitBillsResponse
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitgovPayRequest
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitgovRetrievalRequest
import com.valvinia.payments.paymentsapp.repository.PaymentDataSource.BitgovBillDataSource
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory

/**
 * Reads the optional "uUid" and "urlAddress" keys from args, as written by buildArgs.
 */
class BitgovFlow(val args: Bundle) : FramedFlowActivity() {
    companion object Factory {
        /**
         * Static entry point for Java callers; it passes only the uid, so urlAddress is never set
         * through this path.
         */
        @JvmStatic
        fun createArgs(uUid: String?): Bundle = buildArgs(uUid)

        /** Builds the flow arguments from a bill uid and/or a bill url. */
        fun buildArgs(uUid: String? = null, urlAddress: String? = null): Bundle {
            val bundle = Bundle()
            // A key is written only when its value is non-null. buildArgs(urlAddress = "x")
            // therefore yields a bundle with no "uUid" key, and step 1 reads that key back as
            // null.
            if (uUid != null) {
                bundle.putString("uUid", uUid)
            }
            if (urlAddress != null) {
                bundle.putString("urlAddress", urlAddress)
            }
            return bundle
        }
    }

    enum class Screen {
        BITGOV_RETRIEVAL_SCREEN,
        BITGOV_PASSWORD_SCREEN,
        BITGOV_FINAL_SCREEN
    }

    /**
     * Built when step 1 continues and read by step 4; it stays null until then.
     */
    private var payRequest: BitgovPayRequest? = null
    private var billsResponse: BitBillsResponse? = null
    /**
     * Set by the PIN step's result and cleared by that step's detach and by an EXIT from step 3.
     * It feeds the add-card bundle and the final payment repository.
     */
    private var password: String? = null
    /**
     * Turns true only when the user backs out of the PIN step; from then on step 1 reports
     * needsRecreate as true.
     */
    private var passwordEntered = false
    private var plasticCardFlowEnabled = true
    /**
     * Starts at the EMPTY check value and is overwritten only when step 1 gets a non-null
     * registration switch together with a non-null result.
     */
    private var resultCode: Int = CheckState.EMPTY.value

    /**
     * The guard receives the retrieval screen twice, then the password and final screens.
     */
    private val screens = StepGuard(
        Screen.BITGOV_RETRIEVAL_SCREEN,
        Screen.BITGOV_RETRIEVAL_SCREEN,
        Screen.BITGOV_PASSWORD_SCREEN,
        Screen.BITGOV_FINAL_SCREEN,
    )

    private fun onBackClicked(view: View) {
        // Hands back presses to the hosting activity's own back handling.
        activity.onBackPressed()
    }

    private fun onCancelClicked(view: View) {
        showCancelDialog(activity)
    }

    /**
     * With a null context every string below is null, and those nulls are passed straight to the
     * dialog factory.
     */
    private fun showCancelDialog(context: Context?) {
        val title = context?.getString(R.string.bitgov_should_cancel_title)
        val description = context?.getString(R.string.bitgov_cancel_flow_description)

        val dialog = DialogFactory.createNewStyleDialog(
            context,
            R.drawable.ic_popup_exit,
            title,
            null,
            description,
            DialogButton(context?.getString(R.string.bitgov_btn_yes_cancel)) { di, i -> onCancelConfirmed(di) },
            DialogButton(context?.getString(R.string.bitgov_btn_no_continue)) { di, i -> onCancelDismissed(di) },
            false
        )
        dialog.show()
    }

    private fun onCancelConfirmed(dialog: DialogInterface) {
        // Closes the dialog first, then passes EXIT to advance.
        dialog.dismiss()
        advance(NavigationAction.EXIT)
    }

    private fun onCancelDismissed(dialog: DialogInterface) {
        dialog.dismiss()
    }

    /**
     * Picks the toolbar layout from the first screen the guard reports as blocked, testing
     * retrieval, then password, then final. Only one branch runs.
     */
    override fun createView(context: Context?): View {
        val binding = FlowToolbarDetailBinding.inflate(LayoutInflater.from(context))
        // Makes the toolbar background fully transparent.
        binding.root.background.alpha = 0

        val backButton = binding.backButton
        val cancelButton = binding.cancelButton

        backButton.setOnClickListener { this.onBackClicked(it) }
        cancelButton.setOnClickListener { this.onCancelClicked(it) }

        if (screens.isBlocked(Screen.BITGOV_RETRIEVAL_SCREEN)) {
            cancelButton.visibility = View.VISIBLE
            backButton.visibility = View.GONE
        } else if (screens.isBlocked(Screen.BITGOV_PASSWORD_SCREEN)) {
            cancelButton.visibility = View.GONE
            backButton.visibility = View.VISIBLE
            // The header embeds the entity type description, which is null when no bill has been
            // loaded.
            binding.headerText.text = activity.getString(R.string.bitgov_passowrd_title, billsResponse?.entityTypeDesc)
            // The card suffix and the top divider appear only when the agreement has a default
            // card.
            if (StaticFileStore.getAgreementDetails().defaultCard != null) {
                binding.leftText.text = activity.getString(
                    R.string.qr_toolbar_cc_prefix,
                    StaticFileStore.getAgreementDetails().defaultCard.suffixPlasticCardNumber
                )
                binding.dividerTop.alpha = 1f
                binding.dividerTop.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            // The amount is shown as the currency prefix followed by the formatted number, parsed
            // as HTML. A null amount leaves the centre text and the bottom divider untouched.
            billsResponse?.requestAmount?.let { amount ->
                binding.centerText.setText(
                    HtmlCompat.fromHtml(
                        activity.resources.getString(R.string.fragment_send_how_much_shakel_unicode) +
                            TextFormatter.formatNumber(amount.toDouble()), HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                )
                binding.dividerBottom.alpha = 1f
                binding.dividerBottom.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            binding.rightText.text = billsResponse?.requestSubjectDescription
        } else if (screens.isBlocked(Screen.BITGOV_FINAL_SCREEN)) {
            // On the final screen only the back button is hidden; the cancel button keeps the
            // visibility set in the layout.
            backButton.visibility = View.GONE
        }
        return binding.root
    }

    override fun tracksScreenNames() = false

    /**
     * Steps are added in this order, and the flow's step sequence follows it.
     */
    override fun populateSteps() {
        /* Step 1 */ addStep(object : FramedStepFlow<GenericRetrievalResult>() {
            // The retrieval fragment is rebuilt only after the user has backed out of the PIN
            // step.
            override fun needsRecreate(): Boolean = passwordEntered

            override fun createFragment(context: Context?): GenericRetrievalFragment {
                val addressArg: String? = args.getString("urlAddress")
                // A URL takes precedence over a uid. If both keys are present, the uid is ignored
                // and the request carries (url, null).
                val bitgovRetrievalRequest = if (addressArg != null) {
                    BitgovRetrievalRequest(addressArg, null)
                } else {
                    BitgovRetrievalRequest(null, args.getString("uUid"))
                }
                val dataSource = BitgovBillDataSource(bitgovRetrievalRequest)
                return GenericRetrievalFragment.newInstance(dataSource)
            }

            override fun getResultData() = SubscriptionKind.BITGOV

            override fun handleResult(action: NavigationAction?, result: GenericRetrievalResult?) {
                // Replaced on every result, including non-CONTINUE actions. The safe cast gives
                // null if the response has another type.
                billsResponse = result?.response as? BitBillsResponse
                if (action == NavigationAction.CONTINUE) {
                    val responseCode = billsResponse?.pendingPaymentRegistrationSwitch
                    if (responseCode != null) {
                        if (result != null) {
                            // A non-EMPTY checkbox value wins. Otherwise the bill's switch is
                            // converted to Int, so an EMPTY checkbox with a switch of 1 gives a
                            // resultCode of 1.
                            resultCode = if (result.checkBox != CheckState.EMPTY.value) result.checkBox else responseCode.toInt()
                        }
                    }
                    // Built even when billsResponse is null, with a null uuid and the resultCode
                    // left over from earlier.
                    payRequest = BitgovPayRequest(billsResponse?.billUuid, resultCode)
                    screens.markCurrent(Screen.BITGOV_PASSWORD_SCREEN)
                }
                if (action == NavigationAction.CUSTOM) {
                    // CUSTOM does not navigate; it only asks the user whether to cancel.
                    showCancelDialog(activity)
                }
            }

            override fun detach() {
                screens.markCurrent(Screen.BITGOV_RETRIEVAL_SCREEN)
            }

            override fun canInterrupt() = !screens.isBlocked(Screen.BITGOV_FINAL_SCREEN)
            override fun isComplete() = !screens.isBlocked(Screen.BITGOV_RETRIEVAL_SCREEN)
            // Querying the status opens the cancel dialog as a side effect and always returns
            // DISABLE.
            override fun getStatus(): ToggleState {
                showCancelDialog(activity)
                return ToggleState.DISABLE
            }
        })

        /* Step 2 */ addStep(object : FramedStepFlow<String>() {
            override fun createFragment(context: Context) = FragmentPinCode.factory.newFramedInstance()
            override fun getResultData() = Any()

            override fun handleResult(action: NavigationAction?, result: String?) {
                // Stored before branching, so a BACK result also overwrites password, possibly
                // with null.
                password = result
                when (action) {
                    NavigationAction.CONTINUE -> { screens.markCurrent(Screen.BITGOV_FINAL_SCREEN) }
                    NavigationAction.BACK -> {
                        // Sets the flag that makes step 1 rebuild its fragment when the user
                        // returns to it.
                        passwordEntered = true
                        screens.markCurrent(Screen.BITGOV_RETRIEVAL_SCREEN)
                    }
                    else -> {}
                }
            }

            // Clearing the password here makes isComplete false the next time it is checked.
            override fun detach() { password = null }

            override fun getTitle(): String = baseActivityFlow.getString(R.string.transfer_password)
            override fun isComplete(): Boolean = !password.isNullOrEmpty()
            override fun needsRecreate(): Boolean = true
            override fun canInterrupt(): Boolean = false
        })

        /* Step 3 */ addStep(object : FrameAwareFlow() {
            override fun resolveOutcome(action: NavigationAction?, result: Parcelable?): StepOutcome {
                // CONTINUE marks the final screen and sets the card flag. BACK calls this step's
                // own detach. EXIT clears the password yet still continues the flow. Any other
                // action, including null, finishes the flow.
                val outcome = when (action) {
                    NavigationAction.CONTINUE -> {
                        screens.markCurrent(Screen.BITGOV_FINAL_SCREEN)
                        plasticCardFlowEnabled = true
                        StepOutcome.CONTINUE_FLOW
                    }

                    NavigationAction.BACK -> {
                        detach()
                        StepOutcome.CONTINUE_FLOW
                    }

                    NavigationAction.EXIT -> {
                        password = null
                        StepOutcome.CONTINUE_FLOW
                    }

                    else -> StepOutcome.FINISH_FLOW
                }
                return outcome
            }

            // Both the nested flow and its bundle are built from the current password, so a null
            // password goes into the bundle unchanged.
            override fun createFlow(): AddCreditCardFlow = AddCreditCardFlow(AddCreditCardFlow.bundleFor(password))
            override fun getFlowBundle(): Bundle? = AddCreditCardFlow.bundleFor(password)
            override fun canInterrupt(): Boolean = !screens.isBlocked(Screen.BITGOV_FINAL_SCREEN)
            override fun needsRecreate(): Boolean {
                // Rebuilt only when the agreement's plastic-card switch equals 1 and the flag is
                // true.
                return StaticFileStore.getAgreementDetails().getPlasticCardDetailsExistenceSwitch() == 1 && plasticCardFlowEnabled
            }
        })

        /* Step 4 */ addStep(object : FramedStepFlow<Any>() {

            override fun createFragment(context: Context?): FinalPayFragment? {
                var fragment: FinalPayFragment? = null
                // The fields are copied into locals so the null checks can smart-cast them. If
                // either one is null, no fragment is created.
                val payRequest = payRequest
                val password = password
                if (payRequest != null && password != null) {
                    val repository = FinalPayRepositoryImpl(payRequest, password)
                    fragment = FinalPayFragment.create(repository)
                }
                return fragment
            }

            override fun getResultData() = Any()
            override fun handleResult(action: NavigationAction?, result: Any?) {}
            override fun isComplete(): Boolean = !screens.isBlocked(Screen.BITGOV_FINAL_SCREEN)
            override fun getStatus(): ToggleState {
                // Querying the status advances the flow with EXIT as a side effect and returns
                // DISABLE.
                advance(NavigationAction.EXIT)
                return ToggleState.DISABLE
            }

            override fun detach() {}
        })
    }

    override fun isInteractive(): Boolean {
        // False only when the guard reports both the retrieval and the final screen as blocked.
        return !screens.isBlocked(Screen.BITGOV_RETRIEVAL_SCREEN) || !screens.isBlocked(Screen.BITGOV_FINAL_SCREEN)
    }

    override fun forwardsScreenNames(): Boolean = false

    /**
     * Ignores the name passed in; nothing is stored.
     */
    public override fun setName(name: String?) {
    }
}
