/*
 * Turns each result of the agreement view model's events flow into a screen action for the consent
 * fragment. Loading shows the loading dialog and Success dismisses it and navigates on. The two
 * block results and Failure become flow events on the shared activity view model, and any other
 * result is ignored.
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import androidx.navigation.fragment.NavHostFragment
import app.flow.model.FlowEvent
import app.flow.model.FlowResult
import com.dranorex.bitloanssdk.data.source.remote.staticapi.StaticTextLookup
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector

@InternalCoroutinesApi
class ActionFlowCollector(private val fragment: LoanRequestChannaAgreementFragment) : FlowCollector<FlowResult> {
    override suspend fun emit(value: FlowResult) {
        when (value) {

            is FlowResult.Loading -> {
                with(fragment) {
                    // Guarding on isShowing lets repeated Loading results pass without calling
                    // show again.
                    if (!bitLoadingDialog.isShowing) {
                        bitLoadingDialog.show()
                    }
                }
            }
            is FlowResult.Success<*> -> {
                with(fragment) {
                    bitLoadingDialog.dismiss()
                    // Navigation uses this fragment's generated directions through its own
                    // NavController.
                    val directions = LoanRequestChannaAgreementFragmentDirections.action()
                    NavHostFragment.findNavController(this).navigate(directions)
                }
            }

            // ── Rejection / Unreachable ─────────────
            is FlowResult.ChannaRejectionBlock -> {
                fragment.actionViewModel.fireAction(FlowEvent.ChannaBlock(value.message))
            }
            is FlowResult.ChannaUnreachableBlock -> {
                // The event carries a looked-up static text alongside the message from the result.
                fragment.actionViewModel.fireAction(FlowEvent.ChannaUnreachable(StaticTextLookup.getText(220), value.message))
            }
            is FlowResult.Failure -> {
                fragment.actionViewModel.fireAction(FlowEvent.GeneralFailure)
            }
           else -> {}
        }
    }
}
