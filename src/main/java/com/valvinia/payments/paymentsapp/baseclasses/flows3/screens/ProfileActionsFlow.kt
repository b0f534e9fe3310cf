/*
 * Runs the profile area as one framed flow activity: populateSteps registers a hub fragment first
 * and then a fixed list of child fragments and nested flows, each tied to one ProfileAction. A
 * StepGuard shared by all steps tracks the current action. Every step bases its isComplete or
 * needsRecreate on guard.isBlocked for its own action, and result handlers steer the flow by
 * calling guard.markCurrent. The hub's CONTINUE result replaces the shared model, and its bundle,
 * frame mode and extra data then feed the chosen child's construction and the hub's transition.
 * Most children call onDetached when they end and mark PROFILE to return to the hub, while a few
 * outcomes return FINISH_FLOW and end the whole activity.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.ToggleState
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.addaccount.AddAccountPasswordFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BaseFragmentStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ContactUsFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FaqFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ManageNotificationsFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ReadAgreementFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SecurityFragment
import com.valvinia.payments.paymentsapp.bankaccounts.flow.BankAccountsFlow
import com.valvinia.payments.paymentsapp.bitgov.BitGovSubscriptionsFlow
import fr.welvivik.sdk.nfc.NfcHceManager
import com.valvinia.payments.paymentsapp.creditcards.CreditCardFlow
import com.valvinia.payments.paymentsapp.creditcards.CreditCardManagerFlow
import com.valvinia.payments.paymentsapp.creditcards.WalletSettingsFlow
import com.valvinia.payments.paymentsapp.entities.staticfile.Mutual
import com.valvinia.payments.paymentsapp.foreignloan.ForeignLoanFlow
import com.valvinia.payments.paymentsapp.onboarding.flow.OnBoardingFlow
import com.valvinia.payments.paymentsapp.modules.nabat411.ui.fragments.OnBoardingIntroFragment
import com.valvinia.payments.paymentsapp.session.StaticFileStore

/**
 * Every step below is an anonymous object that closes over this activity's model and guard. A mark
 * set in one step's handler is therefore what the next step's check reads.
 */
class ProfileActionsFlow : FramedFlowActivity() {

    /**
     * Starts as PROFILE with Bundle.EMPTY, NO_FRAME and no extra data, and only the hub's CONTINUE
     * result replaces it. Children read flowBundle, frameMode and extraData from whichever
     * instance was stored last, so a child reached without a fresh hub choice sees the previous
     * choice's values or these defaults.
     */
    private var model = ProfileActionsDataModel(ProfileAction.PROFILE)
    /**
     * The guard starts marked at PROFILE, and the array is spread into the steps vararg.
     * MARKET_PLACE, NOTIFICATIONS, BACK, EXIT and CREDIT_CARD_MANAGER_WITH_BITCARD are not in this
     * list, although some of them are passed to markCurrent or isBlocked below.
     */
    private val guard = StepGuard<ProfileAction>(
        initialStep = ProfileAction.PROFILE,
        steps = *arrayOf(
            ProfileAction.PROFILE,
            ProfileAction.SETTINGS_EDIT_USERNAME,
            ProfileAction.ADD_CREDIT_CARD,
            ProfileAction.DELETE_CREDIT_CARD,
            ProfileAction.CREDIT_CARD_MANAGER,
            ProfileAction.ADD_BANK_ACCOUNT,
            ProfileAction.EDIT_BANK_ACCOUNT,
            ProfileAction.MANAGE_BANK_ACCOUNTS,
            ProfileAction.RESET_USER_AGREEMENT,
            ProfileAction.TRANSFER_INDIVIDUAL,
            ProfileAction.REQUEST_GROUP,
            ProfileAction.REQUEST_INDIVIDUAL,
            ProfileAction.SCAN_QR,
            ProfileAction.REQUEST_WITH_QR,
            ProfileAction.SECURITY_SETTINGS,
            ProfileAction.ORDER_BITCARD,
            ProfileAction.TERMS,
            ProfileAction.DELETE_CONSENT,
            ProfileAction.FAQ,
            ProfileAction.CONTACT_US,
            ProfileAction.CONSENTS,
            ProfileAction.BILLS,
            ProfileAction.CHANGE_PROFILE_IMAGE,
            ProfileAction.DIRECT_DEBIT_MANDATE,
            ProfileAction.FOREIGN_LOAN,
            ProfileAction.TRIBE_LOAN_FLOW,
            ProfileAction.WALLET_SETTINGS,
            ProfileAction.SUGGEST_WALLET,
            ProfileAction.BITGOV_PAYMENTS,
            ProfileAction.KYC_REGULATION,
            ProfileAction.UNVERIFIED_BANK_ACCOUNTS,
            ProfileAction.BITGOV_PAYMENTS
        )
    )

    /**
     * The hub is registered first and every child after it in a fixed order. Each child checks
     * only its own ProfileAction against the guard, so the hub's marked action, not list position,
     * decides which child's checks pass.
     */
    override fun populateSteps() {
        addStep(object :
            FramedStepFlow<ProfileActionsDataModel>() {
            override fun needsRecreate() = true

            // The hub screen is a generic BaseFragmentStep. The action it returns in handleResult
            // is what routes to a child.
            override fun createFragment(context: Context): BaseFragmentStep {
                return BaseFragmentStep.create()
            }

            // Reads the model stored by the last CONTINUE, so the animation follows the action
            // just chosen. For example, a result with MANAGE_BANK_ACCOUNTS gives SLIDE_LEFT, while
            // CONSENTS falls to else and gets FADE, the same as PROFILE.
            override fun getTransition(context: Context?, forward: Boolean): FlowAnimation {
                return when (model.profileAction) {
                    ProfileAction.PROFILE -> FlowAnimation.forType(FlowTransitionType.FADE)
                    ProfileAction.CREDIT_CARD_MANAGER,
                    ProfileAction.MANAGE_BANK_ACCOUNTS,
                    ProfileAction.ADD_BANK_ACCOUNT -> FlowAnimation.forType(FlowTransitionType.SLIDE_LEFT)
                    else -> FlowAnimation.forType(FlowTransitionType.FADE)
                }
            }

            // Leaving the hub puts the guard back on PROFILE and overwrites any child mark set
            // before.
            override fun detach() {
                guard.markCurrent(ProfileAction.PROFILE)
            }

            override fun isComplete(): Boolean {
                return !guard.isBlocked(ProfileAction.PROFILE)
            }

            // CONTINUE is the only path that changes model: the whole result replaces it and its
            // action is marked. For example, a result of (SCAN_QR, bundle, frameMode) marks
            // SCAN_QR, and QrScanFlow is later built from that bundle. BACK, EXIT or null discard
            // the result and keep the guard on PROFILE.
            override fun handleResult(navigation: NavigationAction?, result: ProfileActionsDataModel) {
                if(navigation == NavigationAction.CONTINUE){
                    model = result
                    guard.markCurrent(model.profileAction)
                } else {
                    guard.markCurrent(ProfileAction.PROFILE)
                }
            }

            // The hub passes no data outward; each call returns a fresh placeholder object.
            override fun getResultData(): Any {
                return Any()
            }

            override fun canInterrupt(): Boolean {
                return true
            }
        })

        // The contact screen is the only fragment step here that reports needsRecreate as false.
        addStep(object : FramedStepFlow<ProfileActionsDataModel>() {
            override fun needsRecreate(): Boolean {
                return false
            }

            override fun createFragment(context: Context): ContactUsFragment {
                return ContactUsFragment.create()
            }

            // Detaching from the contact screen returns the guard to the hub.
            override fun detach() {
                guard.markCurrent(ProfileAction.PROFILE)
            }

            override fun isComplete(): Boolean {
                return !guard.isBlocked(ProfileAction.CONTACT_US)
            }

            // BACK re-marks the action the hub last stored in model rather than PROFILE, so the
            // guard goes back to whatever that earlier choice was.
            override fun handleResult(navigation: NavigationAction?, result: ProfileActionsDataModel) {
                if (navigation == NavigationAction.BACK) {
                    guard.markCurrent(model.profileAction)
                } else {
                    // EXIT has no step, so every step counts as complete and the flow ends.
                    guard.markCurrent(ProfileAction.EXIT)
                }
            }

            // Returns the Mutual held by StaticFileStore, which may be null, instead of the empty
            // placeholder the other fragment steps return.
            override fun getResultData(): Mutual? {
                return StaticFileStore.getMutual()
            }

            override fun canInterrupt(): Boolean {
                return true
            }
        })

        addStep(object : FrameAwareFlow() {


            override fun needsRecreate(): Boolean = !guard.isBlocked(ProfileAction.MARKET_PLACE)

            // MarketplaceFlow and getFlowBundle both use the bundle the hub stored.
            // resolveFrameMode is not overridden, so the model's frameMode is not applied to this
            // child.
            override fun createFlow(): MarketplaceFlow {
                return MarketplaceFlow(model.flowBundle)
            }

            override fun getFlowBundle(): Bundle {
                return model.flowBundle
            }

            // Here EXIT is the way back: onDetached runs, PROFILE is marked and the parent flow
            // carries on. Any other navigation, null included, returns FINISH_FLOW. onDetached has
            // already run on that path, and the guard is left as it was.
            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                onDetached()
                return if (navigation == NavigationAction.EXIT) {
                    guard.markCurrent(ProfileAction.PROFILE)
                    StepOutcome.CONTINUE_FLOW
                } else {
                    StepOutcome.FINISH_FLOW
                }
            }

            override fun canInterrupt(): Boolean {
                return false
            }

        })

        // This fragment step for NOTIFICATIONS has no needsRecreate override and an empty detach,
        // so leaving it does not reset the guard.
        addStep(object : FramedStepFlow<ProfileActionsDataModel>() {
            override fun createFragment(context: Context): ManageNotificationsFragment {

                return ManageNotificationsFragment.newInstance()
            }

            override fun isComplete(): Boolean {
                return !guard.isBlocked(ProfileAction.NOTIFICATIONS)
            }

            // Only CONTINUE returns the guard to PROFILE; BACK, EXIT or null leave the
            // NOTIFICATIONS mark in place.
            override fun handleResult(navigation: NavigationAction?, result: ProfileActionsDataModel) {
                if (navigation == NavigationAction.CONTINUE) {
                    guard.markCurrent(ProfileAction.PROFILE)
                }
            }

            // Querying the status has a side effect: the guard is moved to PROFILE before TRUE is
            // returned.
            override fun getStatus(): ToggleState {
                guard.markCurrent(ProfileAction.PROFILE)
                return ToggleState.TRUE
            }

            override fun getResultData(): Any {
                return Any()
            }

            override fun getTransition(context: Context?, forward: Boolean): FlowAnimation {
                return FlowAnimation.forType(FlowTransitionType.EMPTY)
            }

            override fun canInterrupt(): Boolean {
                return false
            }

            override fun detach() {

            }
        })

        // Typed on Any, so handleResult receives no model. The title passed to FaqFragment is the
        // R.string.q_and_a text, read from baseActivityFlow each time the fragment is created.
        addStep(object : FramedStepFlow<Any>() {
            override fun createFragment(context: Context): FaqFragment {
                return FaqFragment(FaqFragment.createArguments(baseActivityFlow.getString(R.string.q_and_a)))

            }

            override fun detach() {

            }

            override fun isComplete(): Boolean {
                return !guard.isBlocked(ProfileAction.FAQ)
            }

            // Every navigation is ignored: the guard keeps its FAQ mark and the model is left
            // untouched.
            override fun handleResult(navigation: NavigationAction?, result: Any) {


            }

            override fun getResultData(): Any {
                return Any()
            }

            override fun getTransition(context: Context?, forward: Boolean): FlowAnimation {
                return FlowAnimation.forType(FlowTransitionType.EMPTY)
            }

            override fun canInterrupt(): Boolean {
                return false
            }

        })

        // Edits a bank account using the hub's stored bundle, extra data and frame mode.
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.EDIT_BANK_ACCOUNT)
            }

            // This is the only child that also receives model.extraData alongside the bundle. Both
            // come from the hub's last CONTINUE result, and extraData is null when that result
            // left it at the default.
            override fun createFlow(): EditBankAccountFlow {
                return EditBankAccountFlow(model.flowBundle, model.extraData)
            }

            override fun resolveFrameMode(): FrameFlowFragment.FrameMode {
                return model.frameMode
            }

            // Any navigation, including null, detaches the child, re-marks PROFILE and keeps the
            // parent flow running. Most FrameAwareFlow steps below resolve their outcome exactly
            // this way.
            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                onDetached()
                guard.markCurrent(ProfileAction.PROFILE)
                return StepOutcome.CONTINUE_FLOW
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

        // Security settings screen. It is also the destination for the terms status check and for
        // the non-EXIT outcomes of the user-removal flow.
        addStep(object : FramedStepFlow<ProfileActionsDataModel>() {
            override fun needsRecreate(): Boolean {
                return true
            }

            override fun createFragment(context: Context): SecurityFragment {
                return SecurityFragment.create()
            }

            override fun detach() {

            }

            override fun isComplete(): Boolean {
                return !guard.isBlocked(ProfileAction.SECURITY_SETTINGS)
            }

            // On CONTINUE the result's own action is marked, for example TERMS or
            // RESET_USER_AGREEMENT. The result is not stored in model, so a child reached this way
            // still gets the bundle and frame mode of the hub's last choice.
            override fun handleResult(
                navigation: NavigationAction?,
                result: ProfileActionsDataModel
            ) {
                if (navigation == NavigationAction.CONTINUE) {
                    guard.markCurrent(result.profileAction)
                }
            }

            // Like the notifications step, any status query moves the guard back to PROFILE.
            override fun getStatus(): ToggleState {
                guard.markCurrent(ProfileAction.PROFILE)
                return ToggleState.TRUE
            }

            override fun getResultData(): Any {
                return Any()
            }

            override fun getTransition(context: Context?, forward: Boolean): FlowAnimation {
                return FlowAnimation.forType(FlowTransitionType.EMPTY)
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })


        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.ORDER_BITCARD)
            }

            // Built from BitCardFlow's own arguments and ignores the model's bundle; only the
            // frame mode comes from the model.
            override fun createFlow(): BitCardFlow {
                return BitCardFlow(BitCardFlow.buildArguments())
            }

            override fun resolveFrameMode(): FrameFlowFragment.FrameMode {
                return model.frameMode
            }

            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                onDetached()
                guard.markCurrent(ProfileAction.PROFILE)
                return StepOutcome.CONTINUE_FLOW
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

        addStep(object : FramedStepFlow<Any>() {
            override fun needsRecreate(): Boolean {
                return true
            }

            override fun createFragment(context: Context): ReadAgreementFragment {
                return ReadAgreementFragment.newInstance(false)
            }

            override fun detach() {

            }

            override fun isComplete(): Boolean {
                return !guard.isBlocked(ProfileAction.TERMS)
            }

            // Accepts a nullable result and does nothing with it or with the navigation, so the
            // TERMS mark stays until something else changes it.
            override fun handleResult(navigation: NavigationAction?, result: Any?) {

            }

            // Unlike the other status getters, this one moves the guard to SECURITY_SETTINGS
            // instead of PROFILE.
            override fun getStatus(): ToggleState {
                guard.markCurrent(ProfileAction.SECURITY_SETTINGS)
                return ToggleState.TRUE
            }
            override fun getTransition(context: Context?, forward: Boolean): FlowAnimation {
                return FlowAnimation.forType(FlowTransitionType.EMPTY)
            }

            override fun getResultData(): Any {
                return Any()
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.DIRECT_DEBIT_MANDATE)
            }

            // Created with no arguments, so only the model's frameMode reaches this child.
            override fun createFlow(): DirectDebitMandateFlow {
                return DirectDebitMandateFlow()
            }

            override fun resolveFrameMode(): FrameFlowFragment.FrameMode {
                return model.frameMode
            }

            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                onDetached()
                guard.markCurrent(ProfileAction.PROFILE)
                return StepOutcome.CONTINUE_FLOW
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.BITGOV_PAYMENTS)
            }

            // Also created without the model's bundle; it is marked as BITGOV_PAYMENTS by the hub
            // like the others.
            override fun createFlow(): BitGovSubscriptionsFlow {
                return BitGovSubscriptionsFlow()
            }

            override fun resolveFrameMode(): FrameFlowFragment.FrameMode {
                return model.frameMode
            }

            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                onDetached()
                guard.markCurrent(ProfileAction.PROFILE)
                return StepOutcome.CONTINUE_FLOW
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.CONSENTS)
            }

            override fun createFlow(): ConsentsFlow {
                return ConsentsFlow(model.flowBundle)
            }

            override fun resolveFrameMode(): FrameFlowFragment.FrameMode {
                return model.frameMode
            }

            // BACK and CONTINUE detach the child and return to PROFILE. EXIT ends the whole flow
            // without calling onDetached. Any other value, null included, keeps the flow going
            // with the guard still on CONSENTS.
            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                when (navigation) {
                    NavigationAction.BACK,
                    NavigationAction.CONTINUE -> {
                        onDetached()
                        guard.markCurrent(ProfileAction.PROFILE)
                    }
                    NavigationAction.EXIT -> return StepOutcome.FINISH_FLOW
                    else -> {}
                }
                return StepOutcome.CONTINUE_FLOW
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.SETTINGS_EDIT_USERNAME)
            }

            // The name editor takes no model data apart from the frame mode below.
            override fun createFlow(): UpdateNameFlow {
                return UpdateNameFlow()
            }

            override fun resolveFrameMode(): FrameFlowFragment.FrameMode {
                return model.frameMode
            }

            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                onDetached()
                guard.markCurrent(ProfileAction.PROFILE)
                return StepOutcome.CONTINUE_FLOW
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.ADD_CREDIT_CARD)
            }

            // The creditcards AddCreditCardFlow is chosen only when both checks on baseActivityFlow pass and the
            // features map has wallet on; otherwise the plain card flow is built with its default
            // arguments.
            override fun createFlow(): FramedFlowActivity =
                if (NfcHceManager.isNfcAvailable(baseActivityFlow) && NfcHceManager.isHceAllowed(baseActivityFlow) && StaticFileStore.getFeaturesMap().wallet()) com.valvinia.payments.paymentsapp.creditcards.AddCreditCardFlow()
                else AddCreditCardFlow(AddCreditCardFlow.buildBundle())

            override fun resolveFrameMode(): FrameFlowFragment.FrameMode {
                return model.frameMode
            }

            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                onDetached()
                guard.markCurrent(ProfileAction.PROFILE)
                return StepOutcome.CONTINUE_FLOW
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

        // Card manager child. Its return to PROFILE plays the hub's SLIDE_LEFT transition, because
        // model still holds CREDIT_CARD_MANAGER from the choice that led here.
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.CREDIT_CARD_MANAGER)
            }

            override fun createFlow(): CreditCardManagerFlow {
                return CreditCardManagerFlow()
            }

            override fun resolveFrameMode(): FrameFlowFragment.FrameMode {
                return model.frameMode
            }

            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                onDetached()
                guard.markCurrent(ProfileAction.PROFILE)
                return StepOutcome.CONTINUE_FLOW
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.DELETE_CREDIT_CARD)
            }

            // Receives the hub's bundle, so the result that marked DELETE_CREDIT_CARD is what
            // supplies this flow's input.
            override fun createFlow(): DeleteCreditCardFlow {
                return DeleteCreditCardFlow(model.flowBundle)
            }

            override fun resolveFrameMode(): FrameFlowFragment.FrameMode {
                return model.frameMode
            }



            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                onDetached()
                guard.markCurrent(ProfileAction.PROFILE)
                return StepOutcome.CONTINUE_FLOW
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.ADD_BANK_ACCOUNT)
            }

            // The add-account object is created with no arguments; only the frame mode comes from
            // the model.
            override fun createFlow(): AddAccountPasswordFragment {
                return AddAccountPasswordFragment()
            }

            override fun resolveFrameMode(): FrameFlowFragment.FrameMode {
                return model.frameMode
            }

            // onDetached runs before anything else. A Bundle result with
            // SHOULD_NAVIGATE_TO_FLOW_HOME set to true finishes the whole flow. A missing key
            // reads as false, and a null or non-Bundle parcelable fails the safe cast, so both
            // fall through to the mark below.
            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                onDetached()
                if ((parcelable as? Bundle)?.getBoolean("SHOULD_NAVIGATE_TO_FLOW_HOME") == true) {
                    return StepOutcome.FINISH_FLOW
                }
                // When parentFlow is a ProfileActionsFlow the guard returns to the hub; for any
                // other parentFlow it goes to MANAGE_BANK_ACCOUNTS instead.
                guard.markCurrent(
                    if (parentFlow is ProfileActionsFlow) ProfileAction.PROFILE
                    else ProfileAction.MANAGE_BANK_ACCOUNTS
                )
                return StepOutcome.CONTINUE_FLOW
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.MANAGE_BANK_ACCOUNTS)
            }

            override fun createFlow(): BankAccountsFlow {
                return BankAccountsFlow()
            }

            override fun resolveFrameMode(): FrameFlowFragment.FrameMode {
                return model.frameMode
            }

            // Same home check as the add-account step: a true SHOULD_NAVIGATE_TO_FLOW_HOME
            // finishes the flow, and otherwise the guard returns to PROFILE.
            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                onDetached()
                if ((parcelable as? Bundle)?.getBoolean("SHOULD_NAVIGATE_TO_FLOW_HOME") == true) {
                    return StepOutcome.FINISH_FLOW
                }
                guard.markCurrent(ProfileAction.PROFILE)
                return StepOutcome.CONTINUE_FLOW
            }

            // This and the hub are the only steps in the activity whose canInterrupt returns true.
            override fun canInterrupt(): Boolean {
                return true
            }

        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.RESET_USER_AGREEMENT)
            }

            // RemoveUserFlow is given null as its only argument, and the model's bundle is not
            // passed.
            override fun createFlow(): RemoveUserFlow {
                return RemoveUserFlow(null)
            }

            override fun resolveFrameMode(): FrameFlowFragment.FrameMode {
                return model.frameMode
            }

            // EXIT finishes the whole flow. Every other navigation returns to SECURITY_SETTINGS
            // rather than the hub, and onDetached is not called on either path.
            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome =
                if (navigation == NavigationAction.EXIT) StepOutcome.FINISH_FLOW
                else {
                    guard.markCurrent(ProfileAction.SECURITY_SETTINGS)
                    StepOutcome.CONTINUE_FLOW
                }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

        // The transfer, group request, money request, QR scan and QR request children that follow
        // are all built from the bundle stored by the hub's last CONTINUE result, so that result
        // supplies their input.
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.TRANSFER_INDIVIDUAL)
            }

            override fun createFlow(): TransferFlow {
                return TransferFlow(model.flowBundle)
            }

            override fun resolveFrameMode(): FrameFlowFragment.FrameMode {
                return model.frameMode
            }

            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                onDetached()
                guard.markCurrent(ProfileAction.PROFILE)
                return StepOutcome.CONTINUE_FLOW
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })


        // Group request: same bundle source and the usual detach-and-return-to-PROFILE outcome.
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.REQUEST_GROUP)
            }

            override fun createFlow(): GroupRequestFlow {
                return GroupRequestFlow(model.flowBundle)
            }

            override fun resolveFrameMode(): FrameFlowFragment.FrameMode {
                return model.frameMode
            }


            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                onDetached()
                guard.markCurrent(ProfileAction.PROFILE)
                return StepOutcome.CONTINUE_FLOW
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })


        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.REQUEST_INDIVIDUAL)
            }

            override fun createFlow(): RequestMoneyFlowStep {
                return RequestMoneyFlowStep(model.flowBundle)
            }

            override fun resolveFrameMode(): FrameFlowFragment.FrameMode {
                return model.frameMode
            }

            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                onDetached()
                guard.markCurrent(ProfileAction.PROFILE)
                return StepOutcome.CONTINUE_FLOW
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })


        // QR scanning child. Like its neighbours, it hands control back to the hub whatever the
        // navigation.
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.SCAN_QR)
            }

            override fun createFlow(): QrScanFlow {
                return QrScanFlow(model.flowBundle)
            }

            override fun resolveFrameMode(): FrameFlowFragment.FrameMode {
                return model.frameMode
            }

            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                onDetached()
                guard.markCurrent(ProfileAction.PROFILE)
                return StepOutcome.CONTINUE_FLOW
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })


        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.REQUEST_WITH_QR)
            }

            override fun createFlow(): QrRequestFlow {
                return QrRequestFlow(model.flowBundle)
            }

            override fun resolveFrameMode(): FrameFlowFragment.FrameMode {
                return model.frameMode
            }


            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                onDetached()
                guard.markCurrent(ProfileAction.PROFILE)
                return StepOutcome.CONTINUE_FLOW
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

        // Neither this step nor any later FrameAwareFlow step overrides resolveFrameMode, so the
        // model's frameMode does not reach them.
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.FOREIGN_LOAN)
            }

            override fun createFlow(): ForeignLoanFlow {
                return ForeignLoanFlow(model.flowBundle)
            }

            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                onDetached()
                guard.markCurrent(ProfileAction.PROFILE)
                return StepOutcome.CONTINUE_FLOW
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

        // canInterrupt is not overridden here or in the wallet, wallet-suggestion and KYC steps,
        // so for them its value comes from FrameAwareFlow.
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.TRIBE_LOAN_FLOW)
            }

            override fun createFlow(): RequestLoanFlow {
                return RequestLoanFlow(model.flowBundle)
            }

            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                onDetached()
                guard.markCurrent(ProfileAction.PROFILE)
                return StepOutcome.CONTINUE_FLOW
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.WALLET_SETTINGS)
            }

            // Wallet settings are reached from the hub or directly from the suggestion step's
            // CONTINUE below.
            override fun createFlow(): WalletSettingsFlow {
                return WalletSettingsFlow()
            }

            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                onDetached()
                guard.markCurrent(ProfileAction.PROFILE)
                return StepOutcome.CONTINUE_FLOW
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate() = !guard.isBlocked(ProfileAction.SUGGEST_WALLET)

            override fun createFlow(): CreditCardFlow {
                return CreditCardFlow()
            }

            // CONTINUE hands straight over to WALLET_SETTINGS without calling onDetached; anything
            // else detaches and returns to the hub. The parent flow continues either way.
            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                if (navigation == NavigationAction.CONTINUE) {
                    guard.markCurrent(ProfileAction.WALLET_SETTINGS)
                } else {
                    onDetached()
                    guard.markCurrent(ProfileAction.PROFILE)
                }


                return StepOutcome.CONTINUE_FLOW
            }
        })

        // Fragment step for UNVERIFIED_BANK_ACCOUNTS that shows OnBoardingIntroFragment built from
        // a new empty Bundle. Its result type is OnBoardingFlow.OnBoardingResult rather than the
        // model.
        addStep(object : FramedStepFlow<OnBoardingFlow.OnBoardingResult>() {
            override fun createFragment(context: Context): OnBoardingIntroFragment {
                return OnBoardingIntroFragment.newInstance(Bundle())
            }

            // Empty detach, so leaving this screen does not touch the guard; the return to PROFILE
            // happens in handleResult and getStatus.
            override fun detach() {

            }

            override fun isComplete(): Boolean {
                return !guard.isBlocked(ProfileAction.UNVERIFIED_BANK_ACCOUNTS)
            }

            // Whatever the navigation or result, the guard returns to PROFILE.
            override fun handleResult(
                navigation: NavigationAction?,
                result: OnBoardingFlow.OnBoardingResult
            ) {
                guard.markCurrent(ProfileAction.PROFILE)
            }


            override fun getStatus(): ToggleState {
                guard.markCurrent(ProfileAction.PROFILE)
                return ToggleState.TRUE
            }
            override fun getResultData(): Any {
                return Any()
            }


            override fun canInterrupt(): Boolean {
                return false
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return !guard.isBlocked(ProfileAction.KYC_REGULATION)
            }

            override fun createFlow(): OnBoardingFlow {
                return OnBoardingFlow()
            }

            // CONTINUE ends the whole flow. Other navigations keep it running but neither call
            // onDetached nor change the guard, which stays on KYC_REGULATION.
            override fun resolveOutcome(
                navigation: NavigationAction?,
                parcelable: Parcelable?
            ): StepOutcome {
                return if (navigation == NavigationAction.CONTINUE) {
                    StepOutcome.FINISH_FLOW
                } else {
                    StepOutcome.CONTINUE_FLOW
                }
            }
        })
    }

    override fun isInteractive() = false

    /**
     * Carries the hub's choice to the children: the action to mark, plus the bundle, frame mode
     * and extra data the chosen child is built with.
     */
    class ProfileActionsDataModel(
        val profileAction: ProfileAction,
        val flowBundle: Bundle = Bundle.EMPTY,
        val frameMode: FrameFlowFragment.FrameMode = FrameFlowFragment.FrameMode.NO_FRAME,
        val extraData: Any? = null
    ) {
        /**
         * Compares all four fields. Bundle does not override equals, so two models whose bundles
         * hold the same entries in different instances are unequal, while two models left at the
         * default share Bundle.EMPTY and can compare equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProfileActionsDataModel) return false

            if (profileAction != other.profileAction) return false
            if (flowBundle != other.flowBundle) return false
            if (frameMode != other.frameMode) return false
            if (extraData != other.extraData) return false

            return true
        }

        /**
         * Combines the four hashes with the usual 31 multiplier, and a null extraData contributes
         * 0. For example, with extraData null the last step is 31 * result + 0. flowBundle hashes
         * by identity, which matches equals.
         */
        override fun hashCode(): Int {
            var result = profileAction.hashCode()
            result = 31 * result + flowBundle.hashCode()
            result = 31 * result + frameMode.hashCode()
            result = 31 * result + (extraData?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ProfileActionsDataModel(profileAction=$profileAction, flowBundle=$flowBundle, frameMode=$frameMode, extraData=$extraData)"
        }


    }

    /**
     * Values the guard can be marked with. BACK, EXIT, CREDIT_CARD_MANAGER_WITH_BITCARD,
     * DELETE_CONSENT, BILLS and CHANGE_PROFILE_IMAGE are checked by no step in this activity.
     */
    enum class ProfileAction {
        PROFILE,
        SETTINGS_EDIT_USERNAME,
        ADD_CREDIT_CARD,
        DELETE_CREDIT_CARD,
        CREDIT_CARD_MANAGER,
        CREDIT_CARD_MANAGER_WITH_BITCARD,
        EDIT_BANK_ACCOUNT,
        ADD_BANK_ACCOUNT,
        MANAGE_BANK_ACCOUNTS,
        RESET_USER_AGREEMENT,
        TRANSFER_INDIVIDUAL,
        REQUEST_GROUP,
        REQUEST_INDIVIDUAL,
        SCAN_QR,
        REQUEST_WITH_QR,
        SECURITY_SETTINGS,
        ORDER_BITCARD,
        TERMS,
        DELETE_CONSENT,
        BACK,
        NOTIFICATIONS,
        FAQ,
        CONTACT_US,
        CONSENTS,
        DIRECT_DEBIT_MANDATE,
        BILLS,
        CHANGE_PROFILE_IMAGE,
        MARKET_PLACE,
        EXIT,
        FOREIGN_LOAN,
        TRIBE_LOAN_FLOW,
        WALLET_SETTINGS,
        SUGGEST_WALLET,
        UNVERIFIED_BANK_ACCOUNTS,
        KYC_REGULATION,
        BITGOV_PAYMENTS;

        companion object ProfileActionFactory {
            /**
             * Maps nine StepFactory.FlowStep values onto actions, each by the same name except
             * BITCARD, which becomes ORDER_BITCARD. Any other FlowStep throws an
             * IllegalArgumentException with no message, so callers must pass only these nine.
             */
            fun fromFlow(flowEnum: StepFactory.FlowStep): ProfileAction {
                return when (flowEnum) {
                    StepFactory.FlowStep.TRANSFER_INDIVIDUAL -> TRANSFER_INDIVIDUAL
                    StepFactory.FlowStep.REQUEST_GROUP -> REQUEST_GROUP
                    StepFactory.FlowStep.REQUEST_INDIVIDUAL -> REQUEST_INDIVIDUAL
                    StepFactory.FlowStep.SCAN_QR -> SCAN_QR
                    StepFactory.FlowStep.REQUEST_WITH_QR -> REQUEST_WITH_QR
                    StepFactory.FlowStep.MARKET_PLACE -> MARKET_PLACE
                    StepFactory.FlowStep.KYC_REGULATION -> KYC_REGULATION
                    StepFactory.FlowStep.ADD_BANK_ACCOUNT -> ADD_BANK_ACCOUNT
                    StepFactory.FlowStep.BITCARD -> ORDER_BITCARD
                    else -> throw IllegalArgumentException()
                }
            }
        }
    }

}
