/*
 * Handles taps from a card's transaction history list shown in a home-screen holder. A tap on more
 * opens the HCE history dialog in the activity that owns the holder's view. A tap on a row builds
 * success-screen arguments for that transaction and card. It then asks the navigator to start the
 * GENERAL_REFERENCE flow without a frame.
 */
package com.valvinia.payments.paymentsapp.adapters

import androidx.appcompat.app.AppCompatActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FlowNavigator
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.SuccessFlow
import com.valvinia.payments.paymentsapp.hcehistory.TransactionHistoryAdapter
import com.valvinia.payments.paymentsapp.card.model.CardInfo
import com.valvinia.payments.paymentsapp.card.model.CardTransactionInfo
import com.valvinia.payments.paymentsapp.errors2.SuccessScreenFactory
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory

class TransactionCallback(
      private val navigator: FlowNavigator,
      private val holder: HomeScreenAdapter.HceTapTransactionsViewHolder,
      private val card: CardInfo
) : TransactionHistoryAdapter.TransactionListener {
    override fun onMoreClick() {

        val dialog = DialogFactory.createHceHistoryDialog()
        // The cast requires the holder's view context to be an AppCompatActivity; any other
        // context type throws ClassCastException.
        val activity = holder.itemView.context as AppCompatActivity
        dialog.showInActivity(activity)
    }

    override fun onRowClick(transaction: CardTransactionInfo) {
        val flow = StepFactory.FlowStep.GENERAL_REFERENCE
        val data = SuccessFlow.FACTORY.createSuccessArgs(SuccessScreenFactory.createCardTransactionSuccess(holder.itemView.context, transaction, card))
        val model = StartFlowDataModel(flow, data, FrameFlowFragment.FrameMode.NO_FRAME)
        navigator.navigateTo(model)
    }

}
