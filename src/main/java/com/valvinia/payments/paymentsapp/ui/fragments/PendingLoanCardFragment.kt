/*
 * Shows a pending loan request as a card with its amount and with decline and approve buttons, and
 * supplies the layout, card view, title and bindings that the waiting-card base class asks for.
 * newInstance stores the list item in the arguments under "cardData", and getCardItem reads it
 * back from the same key. bindCardViews sizes the amount text and wires both buttons. Approve
 * opens the loan flow in frame mode, while decline reports the refusal to the server and then
 * moves to the home flow.
 */
package com.valvinia.payments.paymentsapp.ui.fragments

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.TransitionUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel
import com.valvinia.payments.paymentsapp.entities.server.request.loan.UpdateLoanActivityBody
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.loan.UpdateLoanActivityResponse
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback

class PendingLoanCardFragment : BaseWaitingCardFragment() {

    /**
     * Holds the last amount bound by bindCardViews, set just before the spannable is built from
     * it.
     */
    private var formattedAmount: String? = null

    companion object Factory{

        /**
         * The item may be null. It is stored as a Parcelable in the arguments, so it is kept when
         * the fragment is recreated.
         */
        fun newInstance(item: WaitingTransactionListItem?): PendingLoanCardFragment {
            val fragment = PendingLoanCardFragment()
            val args = Bundle()
            args.putParcelable("cardData", item)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Shrinks the first two and the last two characters of the formatted amount string to 40%
     * size. For example, a 10-character result gets spans over indices 0–1 and 8–9. The result
     * must be at least two characters long, or the second span's start goes negative and setSpan
     * rejects it.
     */
    private fun createAmountSpannable(amount: String?): Spannable {

        val spannableString = SpannableString(getString(R.string.pending_loan_amount, amount))
        var start = 0
        var end = 2
        spannableString.setSpan(
            RelativeSizeSpan(0.4f),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )

        // The indices are recomputed from the full formatted length, so this span always covers
        // the string's end, whatever the amount's length.
        start = spannableString.length - 2
        end = spannableString.length
        spannableString.setSpan(
            RelativeSizeSpan(0.4f),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return spannableString
    }

    /**
     * Passes no arguments to the loan step. The view's shared elements carry the card into the
     * transition, so the view must exist when this runs, or requireView throws.
     */
    private fun startLoanFlow() {
        flowController?.navigateTo(
            StartFlowDataModel(StepFactory.FlowStep.LOAN,
                Bundle.EMPTY,
                TransitionUtils.getSharedElements(requireView()),
                FrameFlowFragment.FrameMode.FRAME
            )
        )
    }

    /**
     * Shows a dialog while the request is pending, and both callbacks below dismiss it before they
     * navigate.
     */
    private fun refuseLoanRequest() {
        flowController.showDialog()
        val body = UpdateLoanActivityBody.buildBodyForUserRefusedLoanFlow()
        ApiClientFactory.getExtendedClient().updateLoanActivity(body).enqueue(object: NetworkCallback<UpdateLoanActivityResponse>() {
            override fun onData(data: UpdateLoanActivityResponse) {
                flowController.dismissDialog()
                // On success the user leaves the pending card for the home flow, shown without a
                // frame.
                flowController.navigateTo(StartFlowDataModel(StepFactory.FlowStep.HOME_FLOW, Bundle.EMPTY, FrameFlowFragment.FrameMode.NO_FRAME))
            }

            override fun onRestError(restError: DefaultRestError) {
                flowController.dismissDialog()
                // A REST error is shown, and ErrorHandler gets a runnable that makes the same home
                // navigation as the success path.
                ErrorHandler.showError(context, restError, NamedRunnable { flowController.navigateTo(StartFlowDataModel(StepFactory.FlowStep.HOME_FLOW, Bundle.EMPTY, FrameFlowFragment.FrameMode.NO_FRAME ))})
            }
        })
    }

    /**
     * Joins the title, the amount, the sub text and the image description, with the platform line
     * separator between each.
     */
    override fun getCardTitle(data: WaitingTransactionListItem?, context: Context?): String {
        return context?.getString(R.string.pending_loan_title_text) +
                System.lineSeparator() +
                context?.getString(R.string.pending_loan_amount, data?.requestAmountFormatted) +
                System.lineSeparator() +
                context?.getString(R.string.pending_loan_sub_text) +
                System.lineSeparator() +
                context?.getString(R.string.pending_request_card_loan_request_image_description)

    }

    override fun getCardItem(): WaitingTransactionListItem? {
        return arguments?.getParcelable("cardData")
    }

    override fun getLayoutResId(): Int = R.layout.pending_loan_request_card

    /**
     * root must be non-null and must contain a ConstraintLayout with id card, or the !! throws.
     */
    override fun findCardView(root: View?): View = root?.findViewById<ConstraintLayout>(R.id.card)!!

    override fun applyRoundedCorners() {

    }

    /**
     * Each listener captures the item passed to this bind, so the isEnabled checks run at click
     * time against that same instance.
     */
    override fun bindCardViews(rootView: View?, item: WaitingTransactionListItem?) {
        val amount = rootView?.findViewById<BnhpTextView>(R.id.pendingLoadOfferAmount)
        formattedAmount = item?.requestAmountFormatted
        amount?.text = createAmountSpannable(formattedAmount)

        val onDeclineClickListener = View.OnClickListener { cardView ->
            run {
                // Only an item whose isEnabled is true refuses the
                // loan.
                if (item?.isEnabled == true) {
                    refuseLoanRequest()
                }
            }
        }

        val onApproveClickListener = View.OnClickListener { cardView ->
            run {
                // As with decline, only an isEnabled of true starts the loan flow.
                if (item?.isEnabled == true) {
                    startLoanFlow()
                }
            }
        }

        // The safe calls skip a missing button without failing.
        rootView?.findViewById<BnhpButton>(R.id.pendingRequestDecline)?.setOnClickListener(onDeclineClickListener)
        rootView?.findViewById<BnhpButton>(R.id.pendingRequestApprove)?.setOnClickListener(onApproveClickListener)
    }
}
