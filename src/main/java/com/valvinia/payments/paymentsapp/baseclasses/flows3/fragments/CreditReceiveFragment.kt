package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment.FrameMode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.PendingRequestApprovalFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.PendingTransferFlow
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem

/**
 * The details of a waiting item (who, how much, for what). Approving continues to the flow that
 * the item's decision code calls for (accepting a transfer or paying a request); refusing answers
 * REFUSE_REQUEST; closing leaves without a result.
 */
class CreditReceiveFragment : FrameFlowFragment() {

    companion object {
        @JvmStatic
        fun create() = CreditReceiveFragment()
    }

    private var item: WaitingTransactionListItem? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.activity_credit_receive, container, false)

    override fun onRootViewReady(rootView: View) {}

    override fun onBindStep(rootView: View, data: Any?) {
        val waiting = data as? WaitingTransactionListItem ?: return
        item = waiting
        with(requireView()) {
            findViewById<TextView>(R.id.activity_credit_receive_name_title).text = waiting.fullName
            findViewById<TextView>(R.id.activity_credit_receive_amount).text = waiting.requestAmountFormatted
            findViewById<TextView>(R.id.activity_credit_receive_details).text = waiting.requestSubjectDescription
            findViewById<View>(R.id.activity_credit_apply_btn).setOnClickListener { onApprove() }
            findViewById<View>(R.id.activity_credit_ref_btn).setOnClickListener {
                submitResult(NavigationAction.CONTINUE, RequestChoice.REFUSE_REQUEST)
            }
            findViewById<View>(R.id.activity_credit_receivr_close_btn).setOnClickListener {
                submitResult(NavigationAction.EXIT, null)
            }
        }
    }

    private fun onApprove() {
        val waiting = item ?: return
        val next = when (waiting.decisionCode) {
            DecisionCode.BUSINESS_TRANSFER_RECIPIENT_REQUEST_PENDING,
            DecisionCode.BUSINESS_TRANSFER_RECIPIENT_REQUEST_PENDING_AND_CREDIT_CARD,
            DecisionCode.INDIVIDUAL_TRANSFER_RECIPIENT_PENDING_BEFORE_APPROVAL ->
                StartFlowDataModel(FlowStep.APPROVE_MONEY_RECEIVED,
                    PendingTransferFlow.createArguments(waiting.requestSerialId, waiting), FrameMode.FRAME)
            DecisionCode.INDIVIDUAL_TRANSFER_PAYER_REQUEST_PENDING ->
                StartFlowDataModel(FlowStep.APPROVE_MONEY_REQUESTED,
                    PendingRequestApprovalFlow.buildArguments(waiting, null, false), FrameMode.FRAME)
            else -> null
        }
        submitResult(NavigationAction.CONTINUE, next)
    }

    override fun getDefaultBackground() = R.drawable.activity_home_gradient_alpha
}
