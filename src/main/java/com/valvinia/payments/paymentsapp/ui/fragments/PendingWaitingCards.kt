package com.valvinia.payments.paymentsapp.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FlowNavigator
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment.FrameMode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.CardDataFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.DeclineGroupCardFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.PendingRequestApprovalFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.PendingTransferFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.RequestStatusFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.WaitingTransactionFlow
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem

/*
 * The home feed's waiting cards (PendingCardsPagerAdapter picks one per item's decision code): who,
 * how much and for what, with the card's own actions. Each action starts its flow through the
 * card's navigator.
 */

private fun cardArgs(item: WaitingTransactionListItem?, roundedCorners: Boolean) = Bundle().apply {
    putBoolean("roundedCorners", roundedCorners)
    putParcelable("cardData", item)
}

private fun bindCommon(rootView: View, item: WaitingTransactionListItem?, title: String) {
    rootView.findViewById<TextView>(R.id.pending_card_title).text = title
    rootView.findViewById<TextView>(R.id.pending_card_amount).text = item?.requestAmountFormatted
    rootView.findViewById<TextView>(R.id.pending_card_subject).text = item?.requestSubjectDescription
}

private fun declineArgs(item: WaitingTransactionListItem) = Bundle().apply { putParcelable(CardDataFlow.CARD_DATA_KEY, item) }

/** The pending cards' shared frame: one layout, the card view, the item from the arguments. */
abstract class PendingWaitingCard : BaseWaitingCardFragment() {
    override fun getLayoutResId() = R.layout.fragment_pending_waiting_card
    override fun findCardView(rootView: View): View = rootView.findViewById(R.id.pending_card)
    override fun applyRoundedCorners() {}
    override fun getCardItem(): WaitingTransactionListItem? = arguments?.getParcelable("cardData")
}

/** Money sent to the user, waiting to be accepted into a bank account (or declined). */
class PendingTransferCard : PendingWaitingCard() {
    companion object {
        @JvmStatic
        fun newInstance(item: WaitingTransactionListItem?, roundedCorners: Boolean) =
            PendingTransferCard().apply { arguments = cardArgs(item, roundedCorners) }
    }

    override fun getCardTitle(cardData: WaitingTransactionListItem?, context: Context?) =
        context?.getString(R.string.activity_debit_send_string_succsess_to_who, cardData?.fullName).orEmpty()

    override fun bindCardViews(rootView: View, cardData: WaitingTransactionListItem?) {
        bindCommon(rootView, cardData, getCardTitle(cardData, rootView.context))
        val item = cardData ?: return
        rootView.findViewById<View>(R.id.pending_card_accept).setOnClickListener {
            flowController?.navigateTo(StartFlowDataModel(FlowStep.APPROVE_MONEY_RECEIVED,
                PendingTransferFlow.createArguments(item.requestSerialId, item), FrameMode.FRAME))
        }
        rootView.findViewById<View>(R.id.pending_card_decline).setOnClickListener {
            flowController?.navigateTo(StartFlowDataModel(FlowStep.DECLINE_PENDING_CARD, declineArgs(item), FrameMode.FRAME))
        }
    }
}

/** Someone asks the user for money: pay it, or decline it (an unknown requester can be reported). */
class PendingRequestCardFragment : PendingWaitingCard() {
    companion object {
        @JvmStatic
        fun newRequestCard(item: WaitingTransactionListItem?, roundedCorners: Boolean) =
            PendingRequestCardFragment().apply { arguments = cardArgs(item, roundedCorners) }
    }

    override fun getCardTitle(cardData: WaitingTransactionListItem?, context: Context?) =
        // the words stand after the requester's name, as the request's toolbar shows them under it
        context?.let { "${cardData?.fullName} ${it.getString(R.string.pending_request_card_requesting_from_you)}" }.orEmpty()

    override fun bindCardViews(rootView: View, cardData: WaitingTransactionListItem?) {
        bindCommon(rootView, cardData, getCardTitle(cardData, rootView.context))
        val item = cardData ?: return
        rootView.findViewById<View>(R.id.pending_card_accept).setOnClickListener {
            flowController?.navigateTo(StartFlowDataModel(FlowStep.APPROVE_MONEY_REQUESTED,
                PendingRequestApprovalFlow.buildArguments(item, null, false), FrameMode.FRAME))
        }
        rootView.findViewById<View>(R.id.pending_card_decline).setOnClickListener {
            flowController?.navigateTo(StartFlowDataModel(FlowStep.DECLINE_PENDING_CARD, declineArgs(item), FrameMode.FRAME))
        }
        rootView.findViewById<View>(R.id.pending_card_subject).setOnLongClickListener {
            reportUnknownRequest(rootView.context, item.requestAmountFormatted, item.fullPhoneNumber)
            true
        }
    }
}

/** A group collection the user was asked to pay into (as a member). */
class PendingGroupNonAdminCardFragment : PendingWaitingCard() {
    companion object {
        @JvmStatic
        fun newInstance(item: WaitingTransactionListItem?, showBackground: Boolean, showReceipt: Boolean,
                        showHeader: Boolean, showCollapsed: Boolean) =
            PendingGroupNonAdminCardFragment().apply {
                arguments = cardArgs(item, showBackground).apply {
                    putBoolean("showReceipt", showReceipt)
                    putBoolean("showHeader", showHeader)
                    putBoolean("showCollapsed", showCollapsed)
                }
            }
    }

    /** Hands the card its navigator (the group status screen that shows it). */
    fun setStep(navigator: FlowNavigator): PendingGroupNonAdminCardFragment {
        setFlowController(navigator)
        return this
    }

    override fun getCardTitle(cardData: WaitingTransactionListItem?, context: Context?) =
        cardData?.requestSubjectDescription.orEmpty()

    override fun bindCardViews(rootView: View, cardData: WaitingTransactionListItem?) {
        bindCommon(rootView, cardData, cardData?.fullName.orEmpty())
        val item = cardData ?: return
        // On home the member can leave the group from the card; the status screen (collapsed) only pays.
        val decline = rootView.findViewById<View>(R.id.pending_card_decline)
        if (arguments?.getBoolean("showCollapsed") == true) decline.visibility = View.GONE
        else decline.setOnClickListener {
            flowController?.navigateTo(StartFlowDataModel(FlowStep.DECLINE_GROUP_CARD,
                DeclineGroupCardFlow.createArguments(item.eventSerialId, item.requestSerialId), FrameMode.FRAME))
        }
        rootView.findViewById<View>(R.id.pending_card_accept).setOnClickListener {
            // On home the card opens the group's status in the state that shows this card to pay (the
            // status screen shows it for that code only); shown collapsed there, it pays.
            flowController?.navigateTo(if (arguments?.getBoolean("showCollapsed") == true)
                StartFlowDataModel(FlowStep.APPROVE_MONEY_REQUESTED, PendingRequestApprovalFlow.buildArguments(item, null, true), FrameMode.FRAME)
            else StartFlowDataModel(FlowStep.REQUEST_STATUS_AS_NON_ADMIN,
                RequestStatusFlow.newArgs(null, item.eventSerialId, DecisionCode.GROUP_REQUEST_PAYER_TRANSFER_PENDING, item, null), FrameMode.NO_FRAME))
        }
    }
}

/** A group collection the user manages (or any other waiting item): opens its status. */
class GroupPendingCardFragment : PendingWaitingCard() {
    companion object {
        @JvmStatic
        fun newGroupCard(item: WaitingTransactionListItem?, roundedCorners: Boolean) =
            GroupPendingCardFragment().apply { arguments = cardArgs(item, roundedCorners) }
    }

    override fun getCardTitle(cardData: WaitingTransactionListItem?, context: Context?) =
        cardData?.requestSubjectDescription.orEmpty()

    override fun bindCardViews(rootView: View, cardData: WaitingTransactionListItem?) {
        bindCommon(rootView, cardData, getCardTitle(cardData, rootView.context))
        val item = cardData ?: return
        rootView.findViewById<View>(R.id.pending_card_decline).visibility = View.GONE
        rootView.findViewById<View>(R.id.pending_card_accept).setOnClickListener {
            flowController?.navigateTo(StartFlowDataModel(FlowStep.PENDING_SENT_OR_REQUESTED_MONEY_DETAILS,
                WaitingTransactionFlow.createArgs(item), FrameMode.FRAME))
        }
    }
}
