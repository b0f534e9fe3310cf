/*
 * Delivers results of the multi-language PDF request to the fragment. A Success whose response is
 * a GeneralPdfResponse hands its data to the current PdfDialog. Failure fires a general failure
 * event, and anything else, Loading included, is ignored.
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import app.flow.model.FlowEvent
import app.flow.model.FlowResult
import com.ralraro.response.common.GeneralPdfResponse
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector

@InternalCoroutinesApi
class PdfFlowCollector(private val fragment: LoanRequestChannaAgreementFragment) : FlowCollector<FlowResult> {
    override suspend fun emit(value: FlowResult) {
        when (value) {
            // ── PDF render ────────────────────────────────────────────────────────
            is FlowResult.Success<*> -> {
                val response = value.response
                if (response is GeneralPdfResponse) {
                    // The field is read when the result arrives, so it must already be assigned,
                    // which openMoreLanguagesDialog does before it starts this collector.
                    fragment.mAgreementMoreLanguagesDialog.showPdf(response.data)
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
