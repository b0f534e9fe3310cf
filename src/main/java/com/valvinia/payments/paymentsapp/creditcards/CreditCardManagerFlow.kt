/*
 * Hosts the credit-card management screens as one framed activity: a settings step that picks an
 * action, and one child step or child flow for each other CreditCardManagerAction. Routing goes
 * through actionState. The settings result calls markCurrent with the chosen action and stores its
 * flowBundle in bundleToRun. Each step's isComplete or needsRecreate is the negation of
 * actionState.isBlocked for its own action, and each child except the onboarding one calls
 * markCurrent(SETTINGS) when it ends, so control goes back to settings. cardAdded carries the
 * add-card result back out through the settings step's getResultData.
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
import com.valvinia.payments.flows.ToggleState
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.CalSecretCodeFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.BitCardFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.BlockBitcardFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.DeleteCreditCardFlow
import com.valvinia.payments.paymentsapp.errors3.DisplayMode
import com.valvinia.payments.paymentsapp.onboarding.flow.OnBoardingFlow
import com.valvinia.payments.paymentsapp.pincode.SwitchCardFlow
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.creditcards.settings.CreditCardsSettingsFragment

class CreditCardManagerFlow : FramedFlowActivity() {

    /**
     * Set from the add-card child's "addedCard" result, cleared whenever settings continues to a
     * new action, and handed out by the settings step's getResultData.
     */
    private var cardAdded = false
    /**
     * Arguments for the next child flow, taken from the settings result's flowBundle. The delete,
     * wallet creation, wallet toggle and switch-card steps pass it to their flows and set it back
     * to Bundle.EMPTY once they finish, so a later action does not inherit it.
     */
    private var bundleToRun = Bundle.EMPTY
    /**
     * Starts at SETTINGS and is given every CreditCardManagerAction value; SETTINGS appears both
     * as the first argument and inside the list.
     */
    private val actionState = StepGuard(
        CreditCardManagerAction.SETTINGS,
        *arrayOf(
            CreditCardManagerAction.BITCARD_SECRET_CODE_CAL_WEB_VIEW,
            CreditCardManagerAction.BITCARD,
            CreditCardManagerAction.BLOCK_BITCARD,
            CreditCardManagerAction.SETTINGS,
            CreditCardManagerAction.DELETE_CARD,
            CreditCardManagerAction.INSERT_CARD_TO_WALLET,
            CreditCardManagerAction.RE_OR_DE_ACTIVATE_WALLET,
            CreditCardManagerAction.ADD_CREDIT_CARD,
            CreditCardManagerAction.SWITCH_DEFAULT_CARD,
            CreditCardManagerAction.KYC_REGULATION)
    )

    /**
     * Builds the toolbar frame shared by all steps. The background colour is set only when a
     * context is given, top and bottom padding is 20dp, the optional view and cancel button are
     * hidden, and the back button calls activity.onBackPressed.
     */
    override fun createView(context: Context?): View {
        val layout = LayoutInflater.from(context).inflate(R.layout.simple_toolbar_view, null)
        context?.let {
            layout.setBackgroundColor(ContextCompat.getColor(it, R.color.tool_bar))
        }
        layout.setPadding(layout.paddingLeft, DisplayUtils.dpToPxSystem(20), layout.paddingRight, DisplayUtils.dpToPxSystem(20))
        layout.findViewById<View>(ViewIds.toolbarOptionalView).visibility = View.GONE
        val headerView = layout.findViewById<TextView>(R.id.toolbar_header)
        // The header depends on actionState at the time the view is built. If isBlocked reports
        // ADD_CREDIT_CARD the add title is shown, else DELETE_CARD gives the delete title, else
        // the settings title. Add is checked first, so it wins if both report true.
        when {
            actionState.isBlocked(CreditCardManagerAction.ADD_CREDIT_CARD) ->
                headerView.setText(R.string.add_credit_card_title)
            actionState.isBlocked(CreditCardManagerAction.DELETE_CARD) ->
                headerView.setText(R.string.delete_credit_card_title)
            else ->
                headerView.setText(R.string.credit_card_settings)
        }
        headerView.transitionName = ""
        layout.findViewById<View>(R.id.back_button).setOnClickListener { activity.onBackPressed() }
        layout.findViewById<View>(R.id.cancel_button).visibility = View.GONE
        return layout
    }

    /**
     * Steps are added in a fixed order, and each one's isComplete or needsRecreate reads
     * actionState, so the screen shown next follows from the action last passed to markCurrent.
     */
    override fun populateSteps() {
        //CreditCardsSettingsFragment
        addStep(object : FramedStepFlow<ManagerActionsDataModel>() {
            override fun createFragment(context: Context): CreditCardsSettingsFragment = CreditCardsSettingsFragment()

            override fun getTitle() = baseActivityFlow.getString(R.string.settings_credit_card)

            override fun isComplete(): Boolean = !actionState.isBlocked(CreditCardManagerAction.SETTINGS)

            override fun getResultData(): Boolean = cardAdded

            // A CONTINUE with data switches to the chosen action and its bundle; any other result,
            // or a null model, calls actionState.reset instead.
            override fun handleResult(result: NavigationAction?, data: ManagerActionsDataModel?) {
                if (result == NavigationAction.CONTINUE && data != null) {
                    cardAdded = false
                    bundleToRun = data.flowBundle
                    actionState.markCurrent(data.creditCardManagerActions)
                } else {
                    actionState.reset()
                }
            }

            // Calls markCurrent(SETTINGS) on detach, the same call the child steps make when they
            // end.
            override fun detach() {
                actionState.markCurrent(CreditCardManagerAction.SETTINGS)
            }
        })
        //CalSecretCodeFragment
        addStep(object : FramedStepFlow<CalSecretCodeFragment.ExitAction>() {
            override fun createFragment(context: Context): CalSecretCodeFragment = CalSecretCodeFragment.newInstance()

            override fun getTitle() = baseActivityFlow.getString(R.string.bitcard_secret_code_webview)

            override fun isComplete(): Boolean = !actionState.isBlocked(CreditCardManagerAction.BITCARD_SECRET_CODE_CAL_WEB_VIEW)

            // Whatever the exit action, control returns to settings.
            override fun handleResult(result: NavigationAction?, data: CalSecretCodeFragment.ExitAction) {
                actionState.markCurrent(CreditCardManagerAction.SETTINGS)
            }

            // Reports DISABLE in every case; getResultData returns a fresh placeholder object.
            override fun getStatus(): ToggleState {
                    return ToggleState.DISABLE
                }

            override fun getResultData(): Any {
                    return Any()
                }

            // Fades in whether or not the transition is reversed.
            override fun getTransition(context: Context?, isReverse: Boolean): FlowAnimation =
                FlowAnimation.forType(FlowTransitionType.ENTER_FADE)

            fun retainsFragment() = true

            fun hasToolbar() = false

            override fun detach() {}
        })
        //BitCardFlow
        addStep(object : FrameAwareFlow() {
            override fun createFlow(): FramedFlowActivity = BitCardFlow(BitCardFlow.buildArguments())

            override fun getTitle() = baseActivityFlow.getString(R.string.add_bitcard)

            override fun needsRecreate(): Boolean = !actionState.isBlocked(CreditCardManagerAction.BITCARD)

            // The result and data are ignored; the child is detached and the guard goes back to
            // SETTINGS before the flow continues.
            override fun resolveOutcome(result: NavigationAction?, data: Parcelable?): StepOutcome {
                onDetached()
                actionState.markCurrent(CreditCardManagerAction.SETTINGS)
                return StepOutcome.CONTINUE_FLOW
            }
        })
        //BlockBitcardFlow
        addStep(object : FrameAwareFlow() {
            override fun createFlow(): FramedFlowActivity = BlockBitcardFlow()

            override fun getTitle() = baseActivityFlow.getString(R.string.block_bitcard)

            override fun needsRecreate(): Boolean = !actionState.isBlocked(CreditCardManagerAction.BLOCK_BITCARD)

            override fun resolveOutcome(result: NavigationAction?, data: Parcelable?): StepOutcome {
                onDetached()
                actionState.markCurrent(CreditCardManagerAction.SETTINGS)
                return StepOutcome.CONTINUE_FLOW
            }
        })
        //DeleteCreditCardFlow
        addStep(object : FrameAwareFlow() {
            override fun createFlow(): FramedFlowActivity = DeleteCreditCardFlow(bundleToRun)

            override fun getTitle() = baseActivityFlow.getString(R.string.delete_card)

            override fun needsRecreate(): Boolean = !actionState.isBlocked(CreditCardManagerAction.DELETE_CARD)

            // bundleToRun is emptied before returning to settings because this child was built
            // from it.
            override fun resolveOutcome(result: NavigationAction?, data: Parcelable?): StepOutcome {
                bundleToRun = Bundle.EMPTY
                onDetached()
                actionState.markCurrent(CreditCardManagerAction.SETTINGS)
                return StepOutcome.CONTINUE_FLOW
            }
        })
        //WalletCreationFlow
        addStep(object : FrameAwareFlow() {
            override fun createFlow(): FramedFlowActivity = WalletCreationFlow(bundleToRun)

            override fun needsRecreate(): Boolean = !actionState.isBlocked(CreditCardManagerAction.INSERT_CARD_TO_WALLET)

            override fun resolveOutcome(result: NavigationAction?, data: Parcelable?): StepOutcome {
                bundleToRun = Bundle.EMPTY
                onDetached()
                actionState.markCurrent(CreditCardManagerAction.SETTINGS)
                return StepOutcome.CONTINUE_FLOW
            }
        })
        //WalletToggleFlow
        addStep(object : FrameAwareFlow() {
            override fun createFlow(): FramedFlowActivity = WalletToggleFlow(bundleToRun)

            override fun needsRecreate(): Boolean = !actionState.isBlocked(CreditCardManagerAction.RE_OR_DE_ACTIVATE_WALLET)

            override fun resolveOutcome(result: NavigationAction?, data: Parcelable?): StepOutcome {
                bundleToRun = Bundle.EMPTY
                onDetached()
                actionState.markCurrent(CreditCardManagerAction.SETTINGS)
                return StepOutcome.CONTINUE_FLOW
            }
        })
        //AddCreditCardFlow
        addStep(object : FrameAwareFlow() {
            // isWalletEligible picks between two classes: the AddCreditCardFlow of this package
            // with a REGULAR instruction screen, or the one in baseclasses.flows3.screens built
            // from its own bundle.
            override fun createFlow(): FramedFlowActivity {
                return if (isWalletEligible) {
                    AddCreditCardFlow(AddCreditCardFlow.createArguments(instructionScreenStatus = DisplayMode.REGULAR))
                } else com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.AddCreditCardFlow(com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.AddCreditCardFlow.buildBundle())
            }

            override fun needsRecreate(): Boolean = !actionState.isBlocked(CreditCardManagerAction.ADD_CREDIT_CARD)

            // Only a Bundle result updates cardAdded, from its "addedCard" boolean; any other data
            // leaves the previous value. For example, a bundle with addedCard=true makes the
            // settings step's getResultData return true.
            override fun resolveOutcome(result: NavigationAction?, data: Parcelable?): StepOutcome {
                (data as? Bundle)?.let { cardAdded = it.getBoolean("addedCard") }
                onDetached()
                actionState.markCurrent(CreditCardManagerAction.SETTINGS)
                return StepOutcome.CONTINUE_FLOW
            }

            fun hasToolbar() = false
        })
        //SwitchCardFlow
        addStep(object : FrameAwareFlow() {
            override fun createFlow(): FramedFlowActivity = SwitchCardFlow(bundleToRun)

            override fun needsRecreate(): Boolean = !actionState.isBlocked(CreditCardManagerAction.SWITCH_DEFAULT_CARD)

            override fun resolveOutcome(result: NavigationAction?, data: Parcelable?): StepOutcome {
                bundleToRun = Bundle.EMPTY
                onDetached()
                actionState.markCurrent(CreditCardManagerAction.SETTINGS)
                return StepOutcome.CONTINUE_FLOW
            }
        })
        addStep(object : FrameAwareFlow() {
            override fun createFlow(): FramedFlowActivity = OnBoardingFlow()

            override fun needsRecreate(): Boolean = !actionState.isBlocked(CreditCardManagerAction.KYC_REGULATION)

            // The only step that does not call markCurrent: a CONTINUE result ends the whole
            // manager flow, and anything else keeps it running.
            override fun resolveOutcome(result: NavigationAction?, data: Parcelable?): StepOutcome {
                return if (result == NavigationAction.CONTINUE) StepOutcome.FINISH_FLOW else StepOutcome.CONTINUE_FLOW
            }
        })
    }

    /**
     * Interactive only when actionState reports ADD_CREDIT_CARD or DELETE_CARD as blocked, the
     * same two checks createView uses for the header.
     */
    override fun isInteractive(): Boolean = actionState.isBlocked(CreditCardManagerAction.ADD_CREDIT_CARD) || actionState.isBlocked(CreditCardManagerAction.DELETE_CARD)

    // NFC checks of the Welvivik SDK, the wallet feature flag and no saved credit cards yet
    private val isWalletEligible: Boolean
        get() = fr.welvivik.sdk.nfc.NfcHceManager.isNfcAvailable(activity) &&
                fr.welvivik.sdk.nfc.NfcHceManager.isHceAllowed(activity) &&
                StaticFileStore.getFeaturesMap().wallet() &&
                StaticFileStore.getAgreementDetails().creditCards.isEmpty()

    /**
     * Result of the settings screen: the chosen action and the bundle for its child flow. Only
     * these two fields are read in this class; frameMode and extraData keep their defaults unless
     * the sender sets them.
     */
    data class ManagerActionsDataModel(
            val creditCardManagerActions: CreditCardManagerAction,
            val flowBundle: Bundle = Bundle.EMPTY,
            val frameMode: FrameFlowFragment.FrameMode = FrameFlowFragment.FrameMode.NO_FRAME,
            val extraData: Any? = null
    )

    /**
     * Every value maps to one step in populateSteps; SETTINGS is the settings step that every
     * child except KYC_REGULATION returns to.
     */
    enum class CreditCardManagerAction {
        BITCARD_SECRET_CODE_CAL_WEB_VIEW,
        BITCARD,
        BLOCK_BITCARD,
        SETTINGS,
        DELETE_CARD,
        INSERT_CARD_TO_WALLET,
        RE_OR_DE_ACTIVATE_WALLET,
        ADD_CREDIT_CARD,
        SWITCH_DEFAULT_CARD,
        KYC_REGULATION
    }
}
