/*
 * Runs the final submit call as a job, sending the order id from the request step, an approval
 * indicator fixed at 1 and one session token from the flow's queue, and hands the response to
 * BlockSubmitCallback.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.paymentsapp.entities.server.request.bitcard.BlockBitcardSubmitBody
import com.valvinia.payments.paymentsapp.network.ApiClientFactory

class BlockSubmitStep(private val flow: BlockBitcardFlow): JobStep() {
    override fun runJob(context: Context?) {
        ApiClientFactory.getExtendedClient().submitBlockBitcard(
            BlockBitcardSubmitBody(
                legalAgreementApprovalIndicator = 1,
                orderId = flow.orderId,
                sessionToken = flow.walletManager.removeFirstToken()
            )
        ).enqueue(BlockSubmitCallback(flow, context, this))
    }

    override fun canStart(): Boolean {
        // Tied to SUBMIT_CANCELLATION_JOB, which only a CONTINUE from the PIN step marks current.
        return flow.steps.isBlocked(BlockBitcardFlow.BlockStep.SUBMIT_CANCELLATION_JOB)
    }

    override fun onDetached() {}
}
