/*
 * Drives a pending transaction item from a details screen to whichever follow-up the user picks
 * there: approving a money request, approving received money, refusing a request, creating a
 * credit transfer, or onboarding. stepStates routes the child-flow steps: false marks the step
 * still to run, and goToStep makes exactly one entry false. When the details screen returns a
 * StartFlowDataModel, it is stored in details and supplies the chosen step plus the bundle and
 * frame mode for the child flows. A returned RequestChoice is stored in requestAction instead and
 * gates the refuse and create-credit job steps. Child flows that end with BACK without an enabled
 * ParcelableWrapper send routing back to the details screen.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.flows.Flow2
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment.FrameMode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.CreditReceiveFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.RequestChoice
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.ParcelableWrapper
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel
import com.valvinia.payments.paymentsapp.entities.server.request.CreditTransferCommissionDetails
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequestApproveOrDenyRequest
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.credit.CreditResponse
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem
import com.valvinia.payments.paymentsapp.entities.server.response.request.MoneyRequestDenyResponse
import com.valvinia.payments.paymentsapp.errors.BankAccountErrorType
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.faq.ButtonItem.ButtonType2
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.onboarding.flow.OnBoardingFlow
import com.valvinia.payments.paymentsapp.analytics.ActionEvents
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.utils.view.dialPhone
import com.valvinia.payments.paymentsapp.utils.view.showRecyclerPopup

class WaitingTransactionFlow(args: Bundle) : FramedFlowActivity() {
    /**
     * The default points at the details screen with an empty bundle and no frame. The details
     * screen's handleResult replaces it before the child steps call createFlow or
     * resolveFrameMode.
     */
    var details = StartFlowDataModel(
        FlowStep.PENDING_SENT_OR_REQUESTED_MONEY_DETAILS,
        Bundle(),
        FrameMode.NO_FRAME
    )
    /**
     * Stays null until the details screen continues with a RequestChoice. REFUSE_REQUEST enables
     * DenyRequestStep, and CREATE_CREDIT enables CreateCreditStep.
     */
    private var requestAction: RequestChoice? = null
    /**
     * The !! throws when the bundle lacks the key that createArgs writes.
     */
    private var waitingItem =
        args.getParcelable<WaitingTransactionListItem>("credit_data")!!
    /**
     * Only the details entry starts false, so the details screen is the first step reported
     * incomplete. A missing entry is read as true by every step that checks this map.
     */
    val stepStates = mutableMapOf(
        FlowStep.PENDING_SENT_OR_REQUESTED_MONEY_DETAILS to false,
        FlowStep.APPROVE_MONEY_REQUESTED to true,
        FlowStep.APPROVE_MONEY_RECEIVED to true,
        FlowStep.KYC_REGULATION to true,
    )

    override fun isInteractive() = false

    companion object {
        @JvmStatic
        fun createArgs(waitingItem: WaitingTransactionListItem): Bundle {
            val bundle = Bundle()
            bundle.putParcelable("credit_data", waitingItem)
            return bundle
        }
    }

    /**
     * Called with the tapped button from the popup in CreateCreditCallback. It records the popup
     * screen view, then dials the support phone from the mutual app texts and tracks that action
     * for CONTACT_US, or tracks a plain button action for any other type.
     */
    private fun showCantAcceptPopup(buttonType: ButtonType2) {

        ScreenAnalytics.trackScreen(baseActivityFlow.getString(R.string.pop_up_cant_accept_money_bank), baseActivityFlow)

        if (buttonType == ButtonType2.CONTACT_US) {
            baseActivityFlow?.let {
                it.dialPhone(
                    StaticFileStore.getMutual().appTexts.supportCenterOpenHours.phoneNumber
                )
            }
            ActionEvents
                .trackPopUpAction(baseActivityFlow.getString(R.string.pop_up_cant_accept_money_bank_phone))
        } else {
            ActionEvents
                .trackPopUpAction(baseActivityFlow.getString(R.string.pop_up_cant_accept_money_bank_button))

        }
    }

    // Marks every step as done except the given one, so the flow resumes there.
    private fun goToStep(step: FlowStep) {
        // Example: goToStep(APPROVE_MONEY_RECEIVED) leaves the details, APPROVE_MONEY_REQUESTED
        // and KYC_REGULATION entries true and only APPROVE_MONEY_RECEIVED false. A step not among
        // the four keys is added as a new false entry, and all four existing entries end up true.
        stepStates.keys.forEach { stepStates[it] = true }
        stepStates[step] = false
    }
    override fun populateSteps() {
        addStep(object :
            FramedStepFlow<Any>() {
            override fun createFragment(context: Context): StepFragment =
                CreditReceiveFragment.create()

            // Detaching resets routing so the details entry is the only one marked pending.
            override fun detach() = goToStep(FlowStep.PENDING_SENT_OR_REQUESTED_MONEY_DETAILS)
            // While this entry is false, the details screen is the incomplete step.
            override fun isComplete(): Boolean = stepStates[FlowStep.PENDING_SENT_OR_REQUESTED_MONEY_DETAILS] ?: true

            // Only CONTINUE changes any state. A StartFlowDataModel re-routes through goToStep to
            // details.flow. A RequestChoice only marks the details step done and leaves the other
            // entries as they were, so canStart of the job steps decides what runs next.
            override fun handleResult(action: NavigationAction?, result: Any?) {
                if(action==NavigationAction.CONTINUE) {
                    stepStates[FlowStep.PENDING_SENT_OR_REQUESTED_MONEY_DETAILS] = true
                    if(result != null) {
                        if (result is StartFlowDataModel) {
                            details = result
                            goToStep(details.flow)
                        } else if (result is RequestChoice) {
                            requestAction = result
                        }
                    }
                }
            }

            // The details fragment gets the pending item passed in through createArgs.
            override fun getResultData(): WaitingTransactionListItem = waitingItem
        })

        addStep(
            object :
                FrameAwareFlow() {
                // Built from the bundle the details screen returned, which is empty if it never
                // returned a StartFlowDataModel.
                override fun createFlow(): Flow2 = PendingRequestApprovalFlow(details.flowBundle)
                override fun resolveOutcome(
                    action: NavigationAction?,
                    result: Parcelable?
                ): StepOutcome {
                    // Any action other than BACK, including null, marks this step done and
                    // finishes the whole flow.
                    if (action != NavigationAction.BACK) {
                        stepStates[FlowStep.APPROVE_MONEY_REQUESTED] = true
                        return StepOutcome.FINISH_FLOW
                    }
                    // BACK finishes too when the child returns an enabled ParcelableWrapper. Any
                    // other result, null included, makes the details entry the only false one
                    // again, and the parent flow continues.
                    return if (result is ParcelableWrapper && result.enabled) {
                        stepStates[FlowStep.APPROVE_MONEY_REQUESTED] = true
                        StepOutcome.FINISH_FLOW
                    }
                    else { parentFlow
                        goToStep(FlowStep.PENDING_SENT_OR_REQUESTED_MONEY_DETAILS)
                        StepOutcome.CONTINUE_FLOW
                    }


                }

                // The frame mode comes from the StartFlowDataModel the details screen returned.
                override fun resolveFrameMode() = details.frameMode
                override fun canInterrupt() =
                    false
                // Returns this step's map entry. goToStep sets it false when this step is chosen,
                // and resolveOutcome sets it back to true on finish.
                override fun needsRecreate(): Boolean = stepStates[FlowStep.APPROVE_MONEY_REQUESTED] ?: true
            })
        // Same routing as the request-approval step above, but it runs PendingTransferFlow and
        // tracks the APPROVE_MONEY_RECEIVED entry.
        addStep(
            object : FrameAwareFlow() {
                override fun createFlow(): Flow2 = PendingTransferFlow(details.flowBundle)
                override fun resolveOutcome(
                    action: NavigationAction?,
                    result: Parcelable?
                ): StepOutcome {
                    if (action != NavigationAction.BACK) {
                        stepStates[FlowStep.APPROVE_MONEY_RECEIVED] = true
                        return StepOutcome.FINISH_FLOW
                    }
                    return if (result is ParcelableWrapper && result.enabled) {
                        stepStates[FlowStep.APPROVE_MONEY_RECEIVED] = true
                        StepOutcome.FINISH_FLOW
                    }
                    else {
                        parentFlow
                        goToStep(FlowStep.PENDING_SENT_OR_REQUESTED_MONEY_DETAILS)
                        StepOutcome.CONTINUE_FLOW
                    }
                }

                override fun resolveFrameMode() = details.frameMode

                override fun canInterrupt() =
                    false
                override fun needsRecreate(): Boolean = stepStates[FlowStep.APPROVE_MONEY_RECEIVED] ?: true
            })

        addStep(DenyRequestStep())
        addStep(CreateCreditStep())
        // Onboarding step: CONTINUE finishes the whole flow, and any other action lets it
        // continue. Nothing here changes the KYC_REGULATION entry, so only goToStep can make it
        // false.
        addStep(object : FrameAwareFlow() {
            override fun createFlow() = OnBoardingFlow()
            override fun resolveOutcome(
                action: NavigationAction?,
                result: Parcelable?
            ): StepOutcome {
                parentFlow
                return if(action == NavigationAction.CONTINUE)
                    StepOutcome.FINISH_FLOW
                else
                    StepOutcome.CONTINUE_FLOW
            }

            // Reads the KYC_REGULATION entry, which starts true and changes only through goToStep.
            override fun needsRecreate(): Boolean = stepStates[FlowStep.KYC_REGULATION] ?: true
        })
    }
    /**
     * Refuses the money request on the server when the details screen chose REFUSE_REQUEST.
     */
    inner class DenyRequestStep : JobStep() {

        override fun canStart() = (requestAction != null) && (requestAction ==RequestChoice.REFUSE_REQUEST)

        override fun runJob(context: Context) {
            // Identifies the request by its serial id and event serial id from the pending item,
            // with null in the middle field.
            val requestBody = MoneyRequestApproveOrDenyRequest(
                waitingItem.requestSerialId,
                null,
                waitingItem.eventSerialId
            )
            // Authenticated with the agreement serial id and the current session token.
            ApiClientFactory.getExtendedClient().refuseMoneyRequest(
                StaticFileStore.getAgreementDetails().agreementSerialId,
                PaymentsApp.getSessionToken(),
                requestBody
            )
                .enqueue(DenyRequestCallback(context))

        }
        override fun onDetached() {
        }
        inner class DenyRequestCallback(private val context: Context) :
            NetworkCallback<MoneyRequestDenyResponse>() {


            override fun onData(result: MoneyRequestDenyResponse) {
                // The response body is not read, and any successful reply continues the flow.
                proceedWith(NavigationAction.CONTINUE)

            }

            override fun onRestError(error: DefaultRestError) {

                // The error dialog's only action exits the flow.
                ErrorHandler.showError(
                    context, error,
                    *arrayOf(NamedRunnable { proceedWith(NavigationAction.EXIT) })
                )

            }
        }
    }

    /**
     * Creates a credit transfer for the pending item when the details screen chose CREATE_CREDIT.
     */
    inner class CreateCreditStep : JobStep() {
        override fun canStart() = requestAction ==RequestChoice.CREATE_CREDIT

        override fun runJob(context: Context) {

            // Built from the agreement serial id, the session token, and the item's hub request
            // UUID and short request serial id, with the literal 12 and a null in between.
            val requestBody = CreditTransferCommissionDetails(
                StaticFileStore.getAgreementDetails().agreementSerialId,
                PaymentsApp.getSessionToken(),
                waitingItem.hubRequestUuid,
                12,
                null,
                waitingItem.requestShortSerialId

            )
            // The callback takes no context and uses baseActivityFlow for its dialogs and popups.
            ApiClientFactory.getExtendedClient().createCreditTransfer(requestBody)
                .enqueue(CreateCreditCallback())

        }
        override fun onDetached() {
        }
        inner class CreateCreditCallback :
            NetworkCallback<CreditResponse>() {


            override fun onData(creditResponse: CreditResponse) {

                // The credit response is not read, and any successful reply continues.
                proceedWith(NavigationAction.CONTINUE)
            }

            override fun onRestError(error: DefaultRestError) {

                 // Only errors shown as a POPUP with items open a popup. If there is no
                 // displayError, another style, or null items, the error is shown through
                 // ErrorHandler and the step exits.
                 var popupShown = false
                 error.displayError?.let {
                        if(it.getPresentation() == BankAccountErrorType.PresentationStyle.POPUP) {
                            val items = it.buildItems()
                            if(items != null) {
                                popupShown = true
                                // Tapping a popup button runs showCantAcceptPopup with that
                                // button's type and then continues the flow instead of exiting it.
                                baseActivityFlow.showRecyclerPopup(items, it.isInline()) { buttonType ->
                                            showCantAcceptPopup(buttonType)
                                    proceedWith(NavigationAction.CONTINUE)
                                    }


                                }

                    }

                }
                if (!popupShown) {
                    ErrorHandler.showError(
                        baseActivityFlow, error,
                        *arrayOf(NamedRunnable { proceedWith(NavigationAction.EXIT) })
                    )
                }
            }
        }
    }
}
