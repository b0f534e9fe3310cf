/*
 * Drives the non-admin request status screen: it loads event details when none were passed in,
 * shows the status fragment, then hands off to an approval or a report sub-flow chosen by that
 * fragment. The Bundle built by create or newArgs supplies the event data, id, decision code, card
 * data and history item. A StepGuard over three FlowStep values gates the steps through isBlocked,
 * markCurrent and reset. The status fragment's CONTINUE result stores a StartFlowDataModel in
 * state and marks its flow current; state's bundle and frame mode then configure whichever
 * sub-flow runs. Each sub-flow outcome either resets the guard and finishes, or marks the status
 * step current again to return to it.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment.FrameMode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.GroupRequestStatusNonAdminFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.ParcelableWrapper
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.groups.RetrieveEventDetailsNonAdminResponse
import com.valvinia.payments.paymentsapp.entities.server.response.historyfeed.HistoryItem
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore

class RequestStatusFlow(private val args: Bundle) : FramedFlowActivity() {


    companion object {

        /**
         * Creates Bundle from event details
         *
         * @return Bundle ready for starting this flow
         */
        fun create(data: RetrieveEventDetailsNonAdminResponse?, eventSerialId: String, decisionCode: DecisionCode, cardData: WaitingTransactionListItem?, historyItem: HistoryItem?): Bundle {
            // Keys here must match the ones read by the property initializers below; the decision
            // code is stored as its int value and parsed back with DecisionCode.parse.
            return Bundle().apply {
                putParcelable("eventdata", data)
                putString("event_id", eventSerialId)
                putInt("decision_code", decisionCode.value)
                putParcelable("card_data", cardData)
                putParcelable("history_data", historyItem)
            }
        }

        /**
         * @see create
         */
        @JvmStatic
        fun newArgs(data: RetrieveEventDetailsNonAdminResponse?, eventId: String, decisionCode: DecisionCode, cardData: WaitingTransactionListItem?, historyItem: HistoryItem?): Bundle {
            // Takes the same arguments and writes the same keys as create; @JvmStatic lets Java
            // callers reach it without going through Companion.
            return create(data, eventId, decisionCode, cardData, historyItem)
        }
    }


    /**
     * Covers the status screen and the two sub-flows it can lead to; the steps below query and
     * update it.
     */
    private val transitions = StepGuard(FlowStep.REQUEST_STATUS_AS_NON_ADMIN,
            FlowStep.APPROVE_MONEY_REQUESTED,
            FlowStep.REPORT_UNKNOWN_REQUEST)


    /**
     * May be null, in which case LoadDetailsStep fetches the details before the status fragment is
     * built.
     */
    private var eventDetails = args.getParcelable<RetrieveEventDetailsNonAdminResponse>("eventdata")
    /**
     * Throws if "event_id" is absent; create always writes it because its eventSerialId parameter
     * is non-null.
     */
    private var eventId = args.getString("event_id")!!
    /**
     * A missing key reads as 0 from getInt before it is parsed.
     */
    private var decisionCode: DecisionCode = DecisionCode.parse(args.getInt("decision_code"))
    private var cardData = args.getParcelable<WaitingTransactionListItem>("card_data")
    private var historyItem = args.getParcelable<HistoryItem>("history_data")


    /**
     * Placeholder until the status fragment returns a model: it points at the status step, with an
     * empty bundle and no frame, so a sub-flow started before then gets Bundle.EMPTY.
     */
    private var state = StartFlowDataModel(FlowStep.REQUEST_STATUS_AS_NON_ADMIN, Bundle.EMPTY, FrameMode.NO_FRAME)


    override fun populateSteps() {

        // load event details
        addStep(LoadDetailsStep())

        // create request status fragment
        addStep(object : FramedStepFlow<StartFlowDataModel>() {

            override fun isComplete() = !transitions.isBlocked(FlowStep.REQUEST_STATUS_AS_NON_ADMIN)
            override fun needsRecreate() = true

            // Leaving the step marks the status screen current again.
            override fun detach() {
                transitions.markCurrent(FlowStep.REQUEST_STATUS_AS_NON_ADMIN)
            }

            override fun handleResult(action: NavigationAction?, model: StartFlowDataModel?) {
                // Only a CONTINUE with a non-null model changes state; any other action leaves
                // both state and the guard untouched.
                if (action == NavigationAction.CONTINUE && model != null) {
                    state = model
                    // The model's flow chooses the sub-flow, for example APPROVE_MONEY_REQUESTED
                    // enables the approval step below.
                    transitions.markCurrent(state.flow)
                }
            }

            override fun getResultData(): RetrieveEventDetailsNonAdminResponse? {
                return eventDetails
            }

            override fun createFragment(context: Context?): GroupRequestStatusNonAdminFragment {
                // Uses eventDetails after LoadDetailsStep has run, so it holds the loaded response
                // when none came in the arguments.
                return GroupRequestStatusNonAdminFragment.newInstance(eventDetails, eventId, decisionCode, cardData, historyItem)
            }
        })

        // approval flow
        addStep(object : FrameAwareFlow() {

            override fun canInterrupt(): Boolean {
                return false
            }

            override fun needsRecreate(): Boolean {
                // Follows the guard, which the status step's handleResult updated from the model's
                // flow.
                return !transitions.isBlocked(FlowStep.APPROVE_MONEY_REQUESTED)
            }

            override fun resolveFrameMode(): FrameMode {
                return state.frameMode
            }

            override fun createFlow(): PendingRequestApprovalFlow {
                // Receives the bundle from the status fragment's model.
                return PendingRequestApprovalFlow(state.flowBundle)
            }

            override fun resolveOutcome(action: NavigationAction?, result: Parcelable?): StepOutcome {

                return when (action) {
                    NavigationAction.BACK -> {
                        // A BACK carrying an enabled ParcelableWrapper ends the whole flow; any
                        // other BACK returns to the status screen.
                        if (result is ParcelableWrapper && result.enabled) {
                            transitions.reset()
                            StepOutcome.FINISH_FLOW
                        } else {
                            detach()
                            transitions.markCurrent(FlowStep.REQUEST_STATUS_AS_NON_ADMIN)
                            StepOutcome.CONTINUE_FLOW
                        }
                    }
                    else -> {
                        // Every other action, null included, resets the guard and ends the flow.
                        transitions.reset()
                        StepOutcome.FINISH_FLOW
                    }
                }
            }
        })

        // report unknown request
        addStep(object : FrameAwareFlow() {

            override fun canInterrupt(): Boolean {
                return false
            }

            override fun needsRecreate(): Boolean {
                // Same guard check as the approval step, keyed on REPORT_UNKNOWN_REQUEST.
                return !transitions.isBlocked(FlowStep.REPORT_UNKNOWN_REQUEST)
            }

            override fun resolveFrameMode(): FrameMode {
                return state.frameMode
            }

            override fun createFlow(): ReportRequestFactory {
                return ReportRequestFactory(state.flowBundle)
            }

            override fun resolveOutcome(action: NavigationAction?, result: Parcelable?): StepOutcome {

                return when (action) {
                    // let runs after reset so the guard is cleared before FINISH_FLOW is returned.
                    NavigationAction.CONTINUE -> transitions.reset().let { StepOutcome.FINISH_FLOW }
                    else -> {
                        // BACK, null or any other action goes back to the status screen rather
                        // than ending the flow.
                        detach()
                        transitions.markCurrent(FlowStep.REQUEST_STATUS_AS_NON_ADMIN)
                        StepOutcome.CONTINUE_FLOW
                    }
                }
            }
        })
    }


    override fun tracksScreenNames() = false
    override fun isInteractive() = false


    inner class LoadDetailsStep : JobStep() {


        /**
         * Skipped when details arrived in the arguments or were already loaded.
         */
        override fun canStart() = eventDetails == null


        override fun runJob(context: Context?) {

            // Sends the agreement serial id and device id from StaticFileStore along with eventId;
            // the callback finishes the step.
            ApiClientFactory.getExtendedClient().getEventDetailsNonAdmin(
                    StaticFileStore.getAgreementDetails().agreementSerialId,
                    StaticFileStore.getAgreementDetails().deviceId,
                    eventId).enqueue(LoadDetailsCallback(this@RequestStatusFlow, this, context))
        }


        override fun onDetached() {
            // nothing todo
        }


        inner class LoadDetailsCallback(private val flow: RequestStatusFlow, private val step: LoadDetailsStep, private val context: Context?) : NetworkCallback<RetrieveEventDetailsNonAdminResponse>() {

            public override fun onRestError(restError: DefaultRestError?) {

                // Shows the error and passes a runnable that ends the step with EXIT, so the flow
                // does not continue without details.
                ErrorHandler.showError(context, restError, NamedRunnable(null) { step.proceedWith(NavigationAction.EXIT) })
            }

            public override fun onData(result: RetrieveEventDetailsNonAdminResponse) {

                // Stores the response before continuing, so the status fragment receives it and
                // canStart turns false.
                flow.eventDetails = result
                step.proceedWith(NavigationAction.CONTINUE)
            }
        }
    }
}
