/*
 * Runs the home screen and every flow reachable from it as one ordered list of steps inside a
 * framed activity. A shared StepGuard, flowStack, holds the current FlowStep. Each step checks its
 * own FlowStep through isBlocked in needsRecreate or isComplete, and each result handler writes
 * flowStack back with markCurrent, mostly to HOME_FLOW. flowState carries the chosen flow's bundle
 * and frame mode from the home fragment or a deep link into the child flow that createFlow builds.
 * The list opens with an optional deep-link job, a credit-card check, permissions and the home
 * screen, then one step per child flow; flowPending and listener track payment-type flows opened
 * from a deep link.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.flows.ContainerIds
import com.valvinia.payments.flows.Flow2
import com.valvinia.payments.flows.JobFlowBase
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.ToggleState
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.addaccount.AddAccountPasswordFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment.FrameMode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FlowRequest
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.HomeFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.WalletHowToPayFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel
import com.valvinia.payments.paymentsapp.creditcards.CreditCardFlow
import com.valvinia.payments.paymentsapp.creditcards.CreditCardManagerFlow
import com.valvinia.payments.paymentsapp.creditcards.WalletSettingsFlow
import com.valvinia.payments.paymentsapp.foreignloan.ForeignLoanFlow
import com.valvinia.payments.paymentsapp.managers.deeplinks.DeepLinkDecoder
import com.valvinia.payments.paymentsapp.modules.ddmondate.DirectDebitMandateFlow
import com.valvinia.payments.paymentsapp.neema.intro.RegistrationFlow
import com.valvinia.payments.paymentsapp.onboarding.flow.OnBoardingFlow
import com.valvinia.payments.paymentsapp.session.StaticFileStore

/**
 * Host flow whose behaviour lives entirely in the steps added by populateSteps; args may be null
 * and is read only once, for the home fragment's FLOW_MAIN_KEY flag.
 */
class HomeFlow(val args: Bundle? = null) : FramedFlowActivity() {

    /**
     * Optional JobStep that is detached when the credit-card check resolves a non-payment target
     * and when several payment and card flows end; every call goes through a safe call, so those
     * detaches do nothing while it is null.
     */
    private var listener: JobStep? = null
    /**
     * The flow the home screen or a deep link asked for, with its argument bundle and frame mode;
     * it starts as HOME_FLOW with an empty Bundle and NO_FRAME. Only the deep-link job and the
     * home step's handleResult replace it, and child steps read it in createFlow and
     * resolveFrameMode, so a child gets whatever flowState holds when createFlow is called.
     */
    private var flowState: StartFlowDataModel = StartFlowDataModel(FlowStep.HOME_FLOW, Bundle(), FrameMode.NO_FRAME)
    /**
     * True while a payment-type flow opened from a deep link is still pending. It is set to true
     * only in the deep-link job and cleared by the credit-card check for other targets and by the
     * payment and card steps as they end. Only the credit-card manager step reads it, and that
     * step skips detaching the listener while it is true.
     */
    private var flowPending: Boolean = isInactive()
    /**
     * Shared step tracker, built with the FlowStep keys the steps below use. Only three calls are
     * made on it here: markCurrent to record a FlowStep, isBlocked inside each step's
     * needsRecreate or isComplete, and reset after a home-screen result other than CONTINUE with
     * data and after permissions EXIT.
     */
    private val flowStack = StepGuard<FlowStep>(
        FlowStep.HOME_FLOW,
        FlowStep.TRANSFER_INDIVIDUAL,
        FlowStep.REQUEST_GROUP,
        FlowStep.REQUEST_INDIVIDUAL,
        FlowStep.SCAN_QR,
        FlowStep.REQUEST_WITH_QR,
        FlowStep.PROFILE,
        FlowStep.DELETE_BANK_ACCOUNT,
        FlowStep.REQUEST_STATUS_AS_ADMIN,
        FlowStep.REQUEST_STATUS_AS_NON_ADMIN,
        FlowStep.JOIN_GROUP,
        FlowStep.GENERAL_REFERENCE,
        FlowStep.GENERAL_ASMACHTA,
        FlowStep.APPROVE_MONEY_REQUESTED,
        FlowStep.DECLINE_PENDING_CARD,
        FlowStep.APPROVE_MONEY_RECEIVED,
        FlowStep.DECLINE_GROUP_CARD,
        FlowStep.BIT_COM,
        FlowStep.APPROVE_PAYMENT_CONSENT,
        FlowStep.PENDING_SENT_OR_REQUESTED_MONEY_DETAILS,
        FlowStep.COUPON,
        FlowStep.REPORT_UNKNOWN_REQUEST,
        FlowStep.MARKET_PLACE,
        FlowStep.SUGGEST_WALLET,
        FlowStep.CREDIT_CARD_MANAGER,
        FlowStep.BITCARD,
        FlowStep.TAP_EXPLAIN,
        FlowStep.LOAN,
        FlowStep.FOREIGN_LOAN,
        FlowStep.DIRECT_DEBIT_OR_BITCOM_FLOW,
        FlowStep.WALLET_SETTINGS,
        FlowStep.BITGOV_PAYMENT,
        FlowStep.KYC_REGULATION,
        FlowStep.PERMISSIONS,
        FlowStep.NEEMA
    )

    // Flows that keep the pending state when home is shown again
    fun isPaymentFlow(flow: FlowStep): Boolean =
        flow in listOf(FlowStep.BIT_COM, FlowStep.APPROVE_PAYMENT_CONSENT, FlowStep.SUGGEST_WALLET, FlowStep.BITCARD)

    override fun isInteractive(): Boolean = false

    /**
     * Always false, so flowPending starts false and the credit-card check step always runs (its
     * notice shows only for a card marked invalid).
     */
    fun isInactive(): Boolean = false

    /**
     * The deep-link job is added before the credit-card check because the check's resolveOutcome
     * marks flowState.flow, which the job may have just replaced. SUGGEST_WALLET and BITCARD are
     * added just ahead of CREDIT_CARD_MANAGER, which they can hand on to by marking it instead of
     * HOME_FLOW.
     */
    override fun populateSteps() {
        // A pending deep link is consumed before the home screen is shown
        DeepLinkDecoder.getInstance().intent?.let {
            // Added only when the decoder holds an intent at the moment steps are populated; the
            // job reads the intent again when it runs and treats a null there as nothing to route.
            addStep(object : JobFlowBase() {
                // Request code handed to FlowRequest when the link is started as a separate flow;
                // the in-flow route does not use it.
                private val requestCode: Int = 1414

                override fun runJob(context: Context) {
                    // The intent is copied to a local before clearIntent is called, so the rest of
                    // the job works on that copy whatever clearIntent does to the decoder.
                    val intent = DeepLinkDecoder.getInstance().intent
                    DeepLinkDecoder.getInstance().clearIntent()
                    // With no intent the job continues at once and leaves flowState untouched.
                    if(intent == null) {
                        proceedWith(NavigationAction.CONTINUE)
                        return
                    }
                    // A flowStep extra means the link targets one of this flow's own steps; any
                    // other intent is launched as a flow of its own, and the job waits for that
                    // flow's result.
                    if(intent.getSerializableExtra("flowStep") != null) {
                        // The extra is matched by name, so its toString must equal a FlowStep
                        // constant exactly, or valueOf throws IllegalArgumentException. Example:
                        // text SCAN_QR gives FlowStep.SCAN_QR. A missing flowArgs extra gives
                        // Bundle.EMPTY, and a frameMode extra that is missing or is not a
                        // FrameMode falls back to NO_FRAME.
                        flowState = StartFlowDataModel(
                            FlowStep.valueOf(intent.getSerializableExtra("flowStep").toString()),
                            intent.getBundleExtra("flowArgs") ?: Bundle.EMPTY,
                            (intent.getSerializableExtra("frameMode") as? FrameMode) ?: FrameMode.NO_FRAME
                        )
                        // The link's target is recorded at once; the credit-card check marks the
                        // same flowState.flow again when it resolves.
                        flowStack.markCurrent(flowState.flow)
                        // Only BIT_COM, APPROVE_PAYMENT_CONSENT, SUGGEST_WALLET and BITCARD set
                        // the pending flag. For these targets the credit-card check leaves the
                        // listener attached and flowPending set.
                        if (isPaymentFlow(flowState.flow))
                            flowPending = true
                        proceedWith(NavigationAction.CONTINUE)
                    } else {
                        (baseActivityFlow as ActivityFlow).startFlowForResult(intent, object : FlowRequest(requestCode) {
                            override fun handleResult(resultCode: Int, intent: Intent?) {
                                // The result code and the returned intent are both ignored: any
                                // result simply continues, and flowState stays as it was.
                                proceedWith(NavigationAction.CONTINUE)
                            }
                        })
                    }
                }
                override fun canStart(): Boolean = true
                override fun isDialogRequired(): Boolean = false
                override fun onDetached  () {  }
            })
        }
        // Credit-card check: runs CheckInvalidCreditCardFlow in the current target's frame mode,
        // then settles the target and the pending state.
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean = isInactive()
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            override fun createFlow(): Flow2 = CheckInvalidCreditCardFlow()
            override fun resolveOutcome(result: NavigationAction?, resultData: Parcelable?): StepOutcome {
                // The target chosen earlier is marked again, so once the check is done the current
                // step is the deep link's target, or HOME_FLOW when there was no link.
                flowStack.markCurrent(flowState.flow)
                // For a non-payment target nothing stays pending, so the listener is detached and
                // flowPending is cleared. A payment target such as BIT_COM keeps both, and the
                // step for that flow clears the flag when it ends.
                if (!isPaymentFlow(flowState.flow)) {
                    listener?.detach()
                    flowPending = false
                }
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        // Permissions step, keyed to PERMISSIONS; its result decides whether the home flow goes on
        // or finishes.
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean = !flowStack.isBlocked(FlowStep.PERMISSIONS)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            override fun createFlow(): Flow2 = PermissionsFlow()
            override fun resolveOutcome(result: NavigationAction?, resultData: Parcelable?): StepOutcome {
                // detach runs first whatever the result, EXIT included.
                detach()
                when (result) {
                    // Once permissions are handled, the home screen becomes the current target.
                    NavigationAction.CONTINUE -> flowStack.markCurrent(FlowStep.HOME_FLOW)
                    // EXIT resets flowStack and is the only path in this flow that returns
                    // FINISH_FLOW. Any other result, null included, leaves flowStack as it was and
                    // continues.
                    NavigationAction.EXIT -> {
                        flowStack.reset()
                        return StepOutcome.FINISH_FLOW
                    }
                    else -> {}
                }
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        // Home screen step: a HomeFragment whose result picks the next flow by replacing
        // flowState.
        addStep(object : FramedStepFlow<StartFlowDataModel>() {
            override fun isComplete(): Boolean = !flowStack.isBlocked(FlowStep.HOME_FLOW)

            // True only when sharedElements is non-null and non-empty. Null gives null == false,
            // which is false, and an empty list gives true == false, also false. A cancellable
            // home screen enters with ENTER_FADE instead of FADE.
            override fun isCancellable(): Boolean = flowState.sharedElements?.isEmpty() == false
            // Detaching this step marks HOME_FLOW as current and does not call the base detach.
            override fun detach() {
                flowStack.markCurrent(FlowStep.HOME_FLOW)
            }
            // With null args the fragment receives null rather than false, because the safe call
            // skips getBoolean.
            override fun createFragment(context: Context) =
                HomeFragment.newInstance(args?.getBoolean("FLOW_MAIN_KEY", false))
            override fun getTransition(context: Context?, prev: Boolean) =
                if (isCancellable())
                    FlowAnimation.forType(FlowTransitionType.ENTER_FADE)
                else
                    FlowAnimation.forType(FlowTransitionType.FADE)
            override fun getResultData() = Any()
            // The home fragment's answer drives routing. CONTINUE with a model replaces flowState
            // and marks that model's flow, so the matching child step builds from the model's
            // bundle and frame mode; for example, a TRANSFER_INDIVIDUAL model hands its flowBundle
            // to TransferFlow. Any other result, or CONTINUE with null data, resets flowStack.
            override fun handleResult(result: NavigationAction?, resultData: StartFlowDataModel?) {
                if (result == NavigationAction.CONTINUE && resultData != null) {
                    flowState = resultData
                    flowStack.markCurrent(flowState.flow)
                } else {
                    flowStack.reset()
                }
            }
        })
        // Marketplace step: it has no frame-mode override, so it uses the base FrameAwareFlow's
        // frame mode rather than flowState's, and it reports a DISABLE status.
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.MARKET_PLACE)

            override fun getStatus(): ToggleState = ToggleState.DISABLE
            // createFlow and getFlowBundle both return flowState.flowBundle as it stands when each
            // is called.
            override fun createFlow(): Flow2 = MarketplaceFlow(flowState.flowBundle)

            override fun getFlowBundle() = flowState.flowBundle
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                // Every child step follows the same return pattern: call detach and mark
                // HOME_FLOW, so the home screen is shown again next.
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.TRANSFER_INDIVIDUAL)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            // TransferFlow gets the bundle stored with the TRANSFER_INDIVIDUAL choice. The child's
            // result is not inspected, so a cancel and a completion both lead back to HOME_FLOW.
            override fun createFlow(): Flow2 = TransferFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.REQUEST_GROUP)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            // The group request flow is built from the current flowState bundle; neither result
            // nor resultData changes the route back home.
            override fun createFlow(): Flow2 = GroupRequestFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.REQUEST_INDIVIDUAL)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            // Keyed to REQUEST_INDIVIDUAL; the bundle is passed through without being read here.
            override fun createFlow(): Flow2 = RequestMoneyFlowStep(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.SCAN_QR)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            // Keyed to SCAN_QR. It reads the same flowState bundle as REQUEST_WITH_QR below, and
            // each reads it only when its flow is built.
            override fun createFlow(): Flow2 = QrScanFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.REQUEST_WITH_QR)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            override fun createFlow(): Flow2 = QrRequestFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.PROFILE)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            // ProfileActionsFlow takes no bundle, so any flowArgs sent with a PROFILE deep link do
            // not reach it.
            override fun createFlow(): Flow2 = ProfileActionsFlow()
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.DELETE_BANK_ACCOUNT)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            // Keyed to DELETE_BANK_ACCOUNT; like the other plain steps, it ignores the child's
            // result.
            override fun createFlow(): Flow2 = DeleteBankAccountFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
            detach()
            flowStack.markCurrent(FlowStep.HOME_FLOW)
            return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.ADD_BANK_ACCOUNT)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            // AddAccountPasswordFragment is built with no arguments, unlike most steps here, and
            // is returned as the child Flow2.
            override fun createFlow(): Flow2 = AddAccountPasswordFragment()
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.REQUEST_STATUS_AS_ADMIN)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            // Admin and non-admin request status are separate keys with separate flows, so the
            // home screen or link chooses between them through flowState.flow.
            override fun createFlow(): Flow2 = EventManageFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.REQUEST_STATUS_AS_NON_ADMIN)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            override fun createFlow(): Flow2 = RequestStatusFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.JOIN_GROUP)
            // JOIN_GROUP has no resolveFrameMode override, so a frame mode stored in flowState is
            // not applied here.
            override fun createFlow(): Flow2 = EventDeeplinkFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.GENERAL_REFERENCE)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            // GENERAL_REFERENCE opens SuccessFlow with the current bundle; the result is ignored.
            override fun createFlow(): Flow2 = SuccessFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.GENERAL_ASMACHTA)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            // Keyed to GENERAL_ASMACHTA and built from the current bundle; home is marked next
            // whatever the flow returns.
            override fun createFlow(): Flow2 = ReferenceXFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.APPROVE_MONEY_REQUESTED)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            // Keyed to APPROVE_MONEY_REQUESTED; the bundle chosen on the home screen or in the
            // link reaches the approval flow unchanged.
            override fun createFlow(): Flow2 = PendingRequestApprovalFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.DECLINE_PENDING_CARD)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            // Keyed to DECLINE_PENDING_CARD; the result is ignored.
            override fun createFlow(): Flow2 = CardDataFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.APPROVE_MONEY_RECEIVED)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            // Keyed to APPROVE_MONEY_RECEIVED; the result is ignored.
            override fun createFlow(): Flow2 = PendingTransferFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.DECLINE_GROUP_CARD)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            override fun createFlow(): Flow2 = DeclineGroupCardFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                // HOME_FLOW is marked before the refresh. The refresh goes through a safe cast, so
                // it is skipped when the container holds something other than a HomeFragment, or
                // nothing.
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                // The flow shows no screen, so home stays on screen as it was: it reloads its feed in place.
                (baseActivityFlow.supportFragmentManager.findFragmentById(ContainerIds.container) as? HomeFragment)
                    ?.navigateTo(StartFlowDataModel(FlowStep.HOME_FLOW, Bundle.EMPTY, FrameMode.NO_FRAME))
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.BIT_COM)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            override fun createFlow(): Flow2 = BitcomRequestFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                // BIT_COM is a payment flow, so ending it also detaches the listener and clears
                // the flowPending that a deep link may have set and the credit-card check left in
                // place.
                listener?.detach()
                flowPending = false
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.DIRECT_DEBIT_OR_BITCOM_FLOW)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            override fun createFlow(): Flow2 = DirectDebitMandateFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                // DIRECT_DEBIT_OR_BITCOM_FLOW is not in isPaymentFlow, yet ending it also detaches
                // the listener and clears flowPending.
                listener?.detach()
                flowPending = false
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.APPROVE_PAYMENT_CONSENT)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            override fun createFlow(): Flow2 = ConsentApprovalFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                // APPROVE_PAYMENT_CONSENT is a payment flow, so ending it clears the pending state
                // as well as returning home.
                listener?.detach()
                flowPending = false
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.PENDING_SENT_OR_REQUESTED_MONEY_DETAILS)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            // Keyed to PENDING_SENT_OR_REQUESTED_MONEY_DETAILS; the pending flag and listener are
            // left as they are.
            override fun createFlow(): Flow2 = WaitingTransactionFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.COUPON)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            // Keyed to COUPON; the result is ignored.
            override fun createFlow(): Flow2 = CouponFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.REPORT_UNKNOWN_REQUEST)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            // Keyed to REPORT_UNKNOWN_REQUEST; the result is ignored.
            override fun createFlow(): Flow2 = ReportRequestFactory(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.SUGGEST_WALLET)
            override fun resolveFrameMode(): FrameMode = flowState.frameMode
            override fun createFlow(): Flow2 = CreditCardFlow()
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                // CONTINUE with bitCardRequest on and bitcardUsedInBitSwitch true hands on to
                // CREDIT_CARD_MANAGER without calling detach or detaching the listener. The
                // manager step then detaches the listener if the feature is still on, because
                // flowPending has already been cleared here.
                if (result == NavigationAction.CONTINUE
                    && StaticFileStore.getFeaturesMap().bitCardRequest()
                    && StaticFileStore.getAgreementDetails().bitcardUsedInBitSwitch) {
                    flowPending = false
                    flowStack.markCurrent(FlowStep.CREDIT_CARD_MANAGER)
                    return StepOutcome.CONTINUE_FLOW
                } else {
                    detach()
                    listener?.detach()
                    flowPending = false
                    flowStack.markCurrent(FlowStep.HOME_FLOW)
                    return StepOutcome.CONTINUE_FLOW
                }
            }
            override fun canInterrupt(): Boolean = false
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.CREDIT_CARD_MANAGER)
            // CREDIT_CARD_MANAGER has no frame-mode override, so flowState's frame mode does not
            // apply here.
            override fun createFlow(): Flow2 = CreditCardManagerFlow()
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                // The listener is detached only when bitCardRequest is on and nothing is pending;
                // with the feature off it stays attached. After a hand-on from SUGGEST_WALLET or
                // BITCARD, flowPending is already false, so the feature flag alone decides.
                if (StaticFileStore.getFeaturesMap().bitCardRequest() && !flowPending)
                    listener?.detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.BITCARD)
            override fun createFlow(): Flow2 = BitCardFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                // Unlike SUGGEST_WALLET, this step calls detach and clears flowPending before it
                // branches, so both happen on every outcome.
                flowPending = false
                // Example: CONTINUE with bitCardRequest on, bitcardUsedInBitSwitch true and
                // bitCardExpenses off marks CREDIT_CARD_MANAGER and keeps the listener for the
                // manager step to detach. The same result with bitCardExpenses on falls through to
                // HOME_FLOW, and the listener is detached here.
                if (result == NavigationAction.CONTINUE
                    && StaticFileStore.getFeaturesMap().bitCardRequest()
                    && StaticFileStore.getAgreementDetails().bitcardUsedInBitSwitch
                    && !StaticFileStore.getFeaturesMap().bitCardExpenses()) {
                    flowStack.markCurrent(FlowStep.CREDIT_CARD_MANAGER)
                    return StepOutcome.CONTINUE_FLOW
                }
                listener?.detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.LOAN)
            // Keyed to LOAN. TRIBE_LOAN_FLOW below builds the same RequestLoanFlow under a
            // different key.
            override fun createFlow(): Flow2 = RequestLoanFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        // Explainer screen keyed to TAP_EXPLAIN, shown as a fragment rather than a child flow.
        addStep(object : FramedStepFlow<StartFlowDataModel>() {
            override fun isComplete(): Boolean = !flowStack.isBlocked(FlowStep.TAP_EXPLAIN)
            override fun createFragment(context: Context) = WalletHowToPayFragment()
            override fun getResultData() = Any()
            override fun handleResult(result: NavigationAction?, resultData: StartFlowDataModel?) {
                // Only the step key is taken from resultData, and a null model falls back to
                // HOME_FLOW. flowState keeps its earlier bundle and frame mode, so a step chosen
                // from here builds from those.
                flowStack.markCurrent(resultData?.flow ?: FlowStep.HOME_FLOW)
            }
            override fun canInterrupt(): Boolean = false
            // Detaching does nothing here; unlike the home step it does not mark HOME_FLOW.
            override fun detach() {}
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.FOREIGN_LOAN)
            // Keyed to FOREIGN_LOAN; the bundle goes to ForeignLoanFlow and the result is ignored.
            override fun createFlow(): Flow2 = ForeignLoanFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
            override fun canInterrupt(): Boolean = false
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.TRIBE_LOAN_FLOW)
            // From this step to the end, no step overrides canInterrupt, so these steps use the
            // base FrameAwareFlow behaviour.
            override fun createFlow(): Flow2 = RequestLoanFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.WALLET_SETTINGS)
            // WalletSettingsFlow takes no bundle, so flowArgs are not passed to it.
            override fun createFlow(): Flow2 = WalletSettingsFlow()
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.BITGOV_PAYMENT)
            // Keyed to BITGOV_PAYMENT and built from the current bundle; unlike the payment steps
            // it leaves flowPending and the listener alone.
            override fun createFlow(): Flow2 = BitgovFlow(flowState.flowBundle)
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.NEEMA)
            // RegistrationFlow takes no bundle; home is marked next whatever it returns.
            override fun createFlow(): Flow2 = RegistrationFlow()
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
        })
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean  = !flowStack.isBlocked(FlowStep.KYC_REGULATION)
            override fun createFlow(): Flow2 = OnBoardingFlow()
            override fun resolveOutcome(
                result: NavigationAction?,
                resultData: Parcelable?
            ): StepOutcome {
                detach()
                // Only CONTINUE marks HOME_FLOW. Any other result, null included, leaves flowStack
                // as it was before the step continues.
                if (result == NavigationAction.CONTINUE)
                    flowStack.markCurrent(FlowStep.HOME_FLOW)
                return StepOutcome.CONTINUE_FLOW
            }
        })
    }
}
