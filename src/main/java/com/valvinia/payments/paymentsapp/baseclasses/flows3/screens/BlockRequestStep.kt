/*
 * Runs the block request as a job, sending the reason code, the when screen's text and the
 * new-card flag from the flow, and leaves the response to BlockRequestCallback.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import com.valvinia.payments.flows.JobFlowBase
import com.valvinia.payments.paymentsapp.entities.server.request.bitcard.BlockBitcardRequestBody
import com.valvinia.payments.paymentsapp.network.ApiClientFactory

class BlockRequestStep(private val flow: BlockBitcardFlow): JobFlowBase() {
    override fun runJob(context: Context?) {
        ApiClientFactory.getExtendedClient().requestBlockBitcard(
            BlockBitcardRequestBody(
                with(flow) { cardState.reasonCode() },
                flow.description,
                flow.isNewCardRequested
            )
        ).enqueue(BlockRequestCallback(flow,this,context))
    }

    override fun canStart(): Boolean {
        // Tied to REQUEST_CANCELLATION_JOB, which the when screen marks current, or the first
        // screen for DEFECT.
        return flow.steps.isBlocked(BlockBitcardFlow.BlockStep.REQUEST_CANCELLATION_JOB)
    }

    override fun onDetached() {}
}
