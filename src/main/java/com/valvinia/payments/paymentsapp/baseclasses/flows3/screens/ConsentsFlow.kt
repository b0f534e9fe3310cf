package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.flows.Flow2
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ConsentListFragment
import com.valvinia.payments.paymentsapp.entities.server.response.consent.ConsentDetailsResponse
import com.valvinia.payments.paymentsapp.entities.server.response.consent.ConsentsListResponse

/**
 * The list step and the search step alternate: a non-empty query opens search, and a non-empty
 * result list reopens the list.
 */
class ConsentsFlow(bundle: Bundle) : FramedFlowActivity() {
    private var filterText = ""
    /**
     * Reads "consentsList" from the bundle; it is null when the key is absent.
     */
    private var consents: ConsentsListResponse? = bundle.getParcelable("consentsList")
    private var consentsLoaded = false

    override fun isInteractive(): Boolean {
        return false
    }

    override fun populateSteps() {
        // Consents list step (display list / get search query)
        addStep(object : FramedStepFlow<Any>() {

            override fun createFragment(context: Context?): StepFragment {
                return ConsentListFragment()
            }

            // Hands the current list to the fragment; after a search this is the list returned by
            // search, not the one from the bundle.
            override fun getResultData(): List<ConsentDetailsResponse>? {
                return consents?.consentsList
            }

            override fun handleResult(action: NavigationAction?, result: Any?) {
                consentsLoaded = true
                // The cast assumes the list step returns a String; an empty or null result leaves
                // the previous filter in place.
                if (result != null && (result as String).isNotEmpty()) {
                    filterText = result
                }
            }

            override fun isComplete(): Boolean {
                return consentsLoaded
            }
        })

        // Consent search flow
        addStep(object : FrameAwareFlow() {
            // With no query entered the search step counts as done; a query runs a new search
            // flow, as resolveOutcome drops the finished one.
            override fun needsRecreate() = filterText.isEmpty()
            override fun createFlow(): Flow2 = DeleteConsentScreen(DeleteConsentScreen.newArgs(filterText))

            override fun resolveOutcome(action: NavigationAction?, result: Parcelable?): StepOutcome {
                var outcome = StepOutcome.CONTINUE_FLOW
                when (action) {
                    NavigationAction.CONTINUE -> {
                        // Take the updated consents list
                        consents = result as ConsentsListResponse
                    }
                    NavigationAction.EXIT -> {
                        // Leaving consent list
                        outcome = StepOutcome.FINISH_FLOW
                    }
                    else -> {}
                }

                // Reset local consent search string filter, and drop the finished search flow
                filterText = ""
                onDetached()

                // If consents list not empty, show the list step again
                if (!consents?.consentsList.isNullOrEmpty()) {
                    // Reopens the list step; with an empty or null list it stays complete, so the
                    // flow does not loop back to it.
                    consentsLoaded = false
                }
                return outcome
            }
        })
    }

    companion object
}
