/*
 * Handles the agreement view model's userDeclined flow: true dismisses the loading dialog and
 * fires an exit event with false and the declined reason, while false values are ignored.
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import app.flow.model.FlowEvent
import app.flow.model.ExitReason
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector

@InternalCoroutinesApi
class DeclineFlowCollector(private val fragment: LoanRequestChannaAgreementFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            with(fragment) {
                bitLoadingDialog.dismiss()
                actionViewModel.fireAction(FlowEvent.Exit(false, ExitReason.RESULT_CHANA_USER_DECLINED))
            }
        }
    }
}
