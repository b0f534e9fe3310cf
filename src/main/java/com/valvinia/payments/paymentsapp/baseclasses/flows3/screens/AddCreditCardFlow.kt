/*
 * Runs a multi-step flow that registers a credit card. The steps are a first-time intro dialog, an
 * optional explanation screen, PIN entry, card details entry, and a job that fetches agreement
 * details once a card has been submitted. The steps share the flow's private fields: the PIN step
 * fills password, the card step reads password and sets cardStepDone, cardSubmitted and cardAdded,
 * and the agreement job starts only when cardSubmitted is true. The bundle is built by the
 * companion helpers and read back in init under the same keys. saveState reports only whether a
 * card was added.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.flows.JobFlowBase
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentSetCreditCardDetailsX
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ExplanationFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.CreditCardExplanationData
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory

/**
 * The bundle is read once, in init. Its keys must match the ones buildBundle writes, or the fields
 * fall back to null or ADD_CREDIT_CARD.
 */
class AddCreditCardFlow(private val bundle: Bundle) : FramedFlowActivity() {

    /**
     * Filled by the PIN step or taken from the bundle. When the bundle supplies a password, the
     * PIN step already reports itself complete. The card step dereferences this field with !!, so
     * it must be non-null before that fragment is created.
     */
    private var password: String? = null
    /**
     * Set on any result of the card step, including non-CONTINUE ones, and reset when that step
     * detaches. It only marks the step finished, not whether a card was added.
     */
    private var cardStepDone: Boolean = false
    /**
     * Set only when the card step ends with CONTINUE. It is the sole condition that lets
     * AgreementFetchStep start.
     */
    private var cardSubmitted: Boolean = false
    private var cardAdded: Boolean = false
    private var explanation: CreditCardExplanationData? = null
    /**
     * Passed to the card details fragment.
     */
    private var action: Action

    companion object {
        const val CARD_COMPLETED = "addedCard"
        const val AUCC = "auccpa"
        const val CREDIT_CARD_EXPLANATION_ARG = "fragmentExplanation"
        const val ACTION_TO_RUN = "action_to_run"

        @JvmStatic
        fun bundleFor(password: String?): Bundle {
            return buildBundle(password)
        }

        @JvmStatic
        fun bundleWithExplanation(password: String?, creditCardExplanationData: CreditCardExplanationData?): Bundle {
            return buildBundle(password, creditCardExplanationData)
        }

        /**
         * Null password or explanation values are left out of the bundle, so init reads them back
         * as null, while the action key is always written. Example: bundleFor(p) produces AUCC=p
         * and ACTION_TO_RUN=ADD_CREDIT_CARD, with no explanation entry.
         */
        fun buildBundle(
            password: String? = null,
            explanation: CreditCardExplanationData? = null,
            action: Action = Action.ADD_CREDIT_CARD
        ): Bundle {
            val b = Bundle()
            password?.let { b.putString(AUCC, it) }
            explanation?.let { b.putParcelable(CREDIT_CARD_EXPLANATION_ARG, it) }
            b.putParcelable(ACTION_TO_RUN, action)
            return b
        }
    }

    init {
        val mAction = bundle.getParcelable<Action>(ACTION_TO_RUN)
        action = mAction ?: Action.ADD_CREDIT_CARD
        password = bundle.getString(AUCC)
        explanation = bundle.getParcelable<CreditCardExplanationData>(CREDIT_CARD_EXPLANATION_ARG)
    }

    /**
     * Completion is stored on the shared explanation object rather than in the flow. handleResult
     * clears shouldDisplayExplanation, which makes isComplete true. detach sets it back, so the
     * screen is shown again when this step is re-entered.
     */
    class ExplanationStep(private val explanationData: CreditCardExplanationData) : FramedStepFlow<Any>() {
        override fun canInterrupt(): Boolean {
            return true
        }

        override fun getResultData(): Any {
            return Any()
        }

        override fun createFragment(context: Context): StepFragment {
            return ExplanationFragment.factory.newInstance(
                explanationData.businessName,
                explanationData.amount, explanationData.imageUrl)
        }

        override fun detach() {
            explanationData.shouldDisplayExplanation = true
        }

        /**
         * Any result code, not just CONTINUE, marks the explanation as seen.
         */
        override fun handleResult(resultCode: NavigationAction, shouldExitFlow: Any) {
            explanationData.shouldDisplayExplanation = false

        }

        override fun isComplete(): Boolean {
            return !explanationData.shouldDisplayExplanation
        }

    }

    override fun populateSteps() {
        // Intro dialog, shown only the first time and only when no explanation screen is given
        addStep(object : JobStep() {
            override fun runJob(context: Context) {
                // The flag is written as soon as the job runs, before the user answers the dialog.
                // As a result, canStart rejects this step on every later run, even if the user
                // chose to exit.
                PreferenceStore.putBoolean(baseActivityFlow, "add_credit_card_first_time", true)
                this@AddCreditCardFlow.setName(baseActivityFlow.getString(R.string.credit_register_explain))
                // The dialog is posted after twice the step-change duration; for example, a
                // duration of 300 ms gives a 600 ms delay.
                val handler = Handler()
                handler.postDelayed({
                    showCreditCardDialog()
                }, (context.resources.getInteger(R.integer.flow_step_change_duration) * 2).toLong())
            }

            private fun showCreditCardDialog() {
                DialogFactory.createCreditCardDialog().setConfirmListener { onDialogContinue() }
                    .setCancelListener { onDialogExit() }
                    .showInActivity(baseActivityFlow)
            }

            private fun onDialogExit() {
                proceedWith(NavigationAction.EXIT)
            }

            private fun onDialogContinue() {
                proceedWith(NavigationAction.CONTINUE)
            }

            override fun onDetached() {

            }

            // Both conditions must hold: the first-time flag is unset and no explanation was
            // passed. If explanation data is present, the intro dialog is always skipped.
            override fun canStart(): Boolean {
                return PreferenceStore.getBoolean(baseActivityFlow, "add_credit_card_first_time", false).not() && explanation == null
            }
        })
        explanation?.let {
            addStep(ExplanationStep(it))
        }
        // The PIN step. Its String result becomes password, and the card step consumes it.
        addStep(object : FramedStepFlow<String>() {
            override fun getTitle(): String {
                return baseActivityFlow.getString(R.string.credit_register_password)
            }

            override fun canInterrupt(): Boolean {
                return false
            }

            override fun getResultData(): Any {
                return Any()
            }

            override fun createFragment(context: Context): StepFragment {
                return FragmentPinCode.factory.newFramedInstance()
            }

            override fun detach() {
                // Clearing password makes isComplete false again, so the PIN has to be entered
                // anew before the card step can be rebuilt.
                password = null
            }

            override fun isComplete(): Boolean {
                return password != null
            }

            override fun handleResult(resultCode: NavigationAction, result: String) {
                password = result
            }

            override fun needsRecreate(): Boolean {
                return true
            }

        })
        // The card details step. Its outcome decides whether the agreement fetch runs.
        addStep(object : FramedStepFlow<Any>() {
            override fun getTitle(): String {
                return baseActivityFlow.getString(R.string.credit_register_add_card)
            }

            override fun canInterrupt(): Boolean {
                return false
            }

            override fun getResultData(): Any {
                return Any()
            }

            override fun createFragment(context: Context): StepFragment {
                // This throws if password is still null, so the PIN step must have completed
                // before this fragment is created.
                return FragmentSetCreditCardDetailsX.newInstance(password!!, action)
            }

            override fun detach() {
                cardStepDone = false
            }

            override fun isComplete(): Boolean {
                return cardStepDone
            }

            // Every result completes the step, but only CONTINUE counts as a submitted and added
            // card. Any other result leaves cardSubmitted false, so AgreementFetchStep will not
            // start.
            override fun handleResult(resultCode: NavigationAction?, data: Any?) {
                cardStepDone = true
                if (resultCode == NavigationAction.CONTINUE) {
                    cardAdded = true
                    cardSubmitted = true
                }
            }

            override fun needsRecreate(): Boolean {
                return true
            }

        })

        addStep(AgreementFetchStep())

    }

    /**
     * Inflates a toolbar layout. Its back button maps to NavigationAction.BACK and its cancel
     * button maps to NavigationAction.EXIT.
     */
    override fun createView(context: Context): View {
        val layout = LayoutInflater.from(context).inflate(R.layout.simple_toolbar_view, null)
        layout.setBackgroundResource(R.color.tool_bar)
        val topBarText = layout.findViewById<TextView>(R.id.toolbar_header)
        topBarText.setText(R.string.add_credit_card_title)
        val backButton = layout.findViewById<ImageView>(R.id.back_button)
        backButton.setOnClickListener{ onBackClick(it)}
        val cancelButton = layout.findViewById<ImageButton>(R.id.cancel_button)
        cancelButton.setOnClickListener{ onCancelClick(it)}

        return layout
    }

    private fun goBack(view: View?) {
        advance(NavigationAction.BACK)
    }

    private fun exitFlow(view: View?) {
        advance(NavigationAction.EXIT)
    }

    /**
     * Only cardAdded is written, under CARD_COMPLETED. The password and the step flags are not
     * part of the saved state.
     */
    override fun saveState(): Parcelable {
        val bundle = Bundle()
        bundle.putBoolean(CARD_COMPLETED, cardAdded)
        return bundle
    }

    /**
     * A job step that loads agreement details from the server after a card is submitted. It stores
     * them where later flows, such as EventMembersFlow, read the agreement serial ID and device
     * ID.
     */
    inner class AgreementFetchStep : JobFlowBase() {
        override fun runJob(context: Context?) {
            ApiClientFactory.getExtendedClient().getAgreementDetails("", "")
                .enqueue(AgreementFetchCallback(context))
        }

        override fun canStart(): Boolean {
            return cardSubmitted
        }

        override fun onDetached() {}

        inner class AgreementFetchCallback(private val context: Context?) :
            NetworkCallback<AgreementDetailsResponse>() {
            private fun exitStep(step: AgreementFetchStep) {
                step.proceedWith(NavigationAction.EXIT)
            }

            /**
             * The flow is marked done first. The step exits only once the error UI invokes the
             * runnable.
             */
            override fun onRestError(error: DefaultRestError) {
                baseActivityFlow.onFlowDone()
                ErrorHandler.showError(context, error, NamedRunnable {
                    exitStep(this@AgreementFetchStep)
                })
            }

            override fun onData(agreementDetailsResponse: AgreementDetailsResponse) {
                // Replaces the stored agreement details before the flow is marked done and
                // continues, so later readers of StaticFileStore see the fresh response.
                StaticFileStore.setAgreementDetails(agreementDetailsResponse)
                baseActivityFlow.onFlowDone()
                proceedWith(NavigationAction.CONTINUE)
            }
        }
    }

    override fun getName(): String {
        return baseActivityFlow.getString(R.string.credit_register)
    }

    fun usesDefaultToolbar(): Boolean {
        return false
    }

    fun showsStepHeader(): Boolean {
        return false
    }

    private fun onBackClick(view: View?) {
        goBack(view)
    }

    private fun onCancelClick(view: View?) {
        exitFlow(view)
    }

    /**
     * Parcelled by ordinal, so reordering the constants changes how stored parcels are read. For
     * example, RELOAD_AGREEMENT is written as 1 and restored as values()[1].
     */
    enum class Action: Parcelable {
        ADD_CREDIT_CARD,
        RELOAD_AGREEMENT;

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(ordinal)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Action> {
            override fun createFromParcel(parcel: Parcel): Action {
                // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
                return Action.values()[parcel.readInt()]
            }

            override fun newArray(size: Int): Array<Action?> {
                return arrayOfNulls(size)
            }
        }
    }

}
