/*
 * Watches the agreement view model's uiState for the consent fragment: Loading shows the
 * fragment's loading dialog, Failure fires a general failure event on the shared activity view
 * model, and every other state is ignored.
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import app.flow.model.FlowEvent
import app.flow.model.FlowResult
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector

@InternalCoroutinesApi
class LoadingFlowCollector(private val fragment: LoanRequestChannaAgreementFragment) : FlowCollector<FlowResult> {
    override suspend fun emit(value: FlowResult) {
        when (value) {

            is FlowResult.Loading -> {
                with(fragment) {
                    bitLoadingDialog.show()
                }
            }
            is FlowResult.Failure -> {
                with(fragment) {
                    actionViewModel.fireAction(FlowEvent.GeneralFailure)
                }
            }
            else -> {}
        }
    }
}
