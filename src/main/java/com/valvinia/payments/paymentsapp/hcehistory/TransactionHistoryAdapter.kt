/*
 * Feeds an expandable view with card transactions. bindData keeps a copy of the list and binds the
 * first transaction into a top row, which serves as the collapsed view. Each remaining transaction
 * is inflated as a row into a container that serves as the header view. Both views are inflated
 * once and reused on every bind. Row clicks, the more button and expand or collapse events all go
 * to the TransactionListener.
 */
package com.valvinia.payments.paymentsapp.hcehistory

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bit.bitui.component.BnhpExpandableView
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.base.utils.TextFormatter
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.card.model.CardTransactionInfo
import fr.welvivik.sdk.transaction.event.TransactionStatus
import java.math.BigDecimal
import java.util.Date

class TransactionHistoryAdapter(
    var listener: TransactionListener
) : BnhpExpandableView.ExpandableAdapter<List<CardTransactionInfo>>() {

//region vars

    private var transactions = ArrayList<CardTransactionInfo>()
    /**
     * Created once per adapter with the application context and no parent, and rebound on each
     * bindData, so anything not rewritten keeps earlier values.
     */
    private val topView: View? = View.inflate(
        PaymentsApp.getInstance(),
        R.layout.row_top_expendable_hce_layout, null
    )
    /**
     * The safe cast leaves this null if the layout root is not a LinearLayout, and then no history
     * rows are added.
     */
    private val bottomView: LinearLayout? = View.inflate(
        PaymentsApp.getInstance(),
        R.layout.row_bottom_expendable_hce_layout, null
    ) as? LinearLayout

//endregion

//region interface
    interface TransactionListener {
        fun onRowClick(transaction: CardTransactionInfo)
        fun onMoreClick()
        fun onTransactionHistoryOpen() {}
        fun onTransactionHistoryClosed() {}
    }
//endregion

//region ExpandableAdapter implementation
    override fun getHeaderView(): View? {
        return bottomView
    }

    override fun getDetailView(): View? {
        return null
    }

    override fun getCollapsedView(): View? {
        return topView
    }

    override fun canToggle(): Boolean {
        return false
    }

    override fun isOpen(): Boolean {
        // True only while the held list is empty, including before the first bindData.
        return transactions.isEmpty()
    }

    override fun bindContent() {

    }

    override fun onExpanded() {
        listener.onTransactionHistoryOpen()
    }

    override fun onCollapsed() {
        listener.onTransactionHistoryClosed()
    }

//endregion

//region bind

    override fun bindData(data: List<CardTransactionInfo>) {
        // Copies the list, so later changes to the caller's list do not affect what was bound.
        transactions = ArrayList(data)

        // With an empty list the top row is not rebound and keeps its last contents, while the
        // history rows are still cleared. Example: three transactions give one top row and two
        // history rows.
        if (transactions.isNotEmpty()) {
            // The first item goes to the top row and the rest become history rows.
            bindTopTransaction(transactions[0])
        }
        addHistoryRows(transactions.drop(1))
    }

//endregion

//region top transaction
    private fun bindTopTransaction(t: CardTransactionInfo) {
        topView?.let {
            bindTransactionView(it, t)
            it.findViewById<View>(ViewIds.rowContainer).setBackgroundResource(R.color.transparent)

            it.findViewById<View>(ViewIds.rowContainer).setOnClickListener {
                listener.onRowClick(
                    t
                )
            }
            it.findViewById<AppCompatImageView>(ViewIds.moreButton).setOnClickListener {
                listener.onMoreClick()
            }
        }


    }

//endregion

//region transaction history list
    private fun addHistoryRows(transactions: List<CardTransactionInfo>) {
        // Clears the previous bind's rows without requesting layout; requestLayout is issued once
        // after all rows are added.
        bottomView?.removeAllViewsInLayout()

        if (bottomView != null) {
            transactions.forEach { item ->
                val view = LayoutInflater.from(bottomView.context)
                    .inflate(R.layout.item_hce_transaction_history, bottomView, false)

                // The row was inflated against the container without attaching, so its
                // layoutParams are LinearLayout.LayoutParams and the margin cast below takes
                // effect; addView attaches it.
                bindTransactionView(view, item)

                view.setPadding(0, DisplayUtils.dpToPxSystem(8), 0, DisplayUtils.dpToPxSystem(8))

                (view.layoutParams as? LinearLayout.LayoutParams)?.setMargins(
                    DisplayUtils.dpToPxSystem(15),
                    0,
                    DisplayUtils.dpToPxSystem(15),
                    0
                )

                view.setOnClickListener { listener.onRowClick(item) }

                bottomView.addView(view)
            }

            bottomView.requestLayout()
        }

        // Called even when bottomView is null, so the expandable view is notified after every
        // bindData.
        notifyDataChanged()
    }

//endregion

//region extensions

    private fun bindTransactionView(view: View, t: CardTransactionInfo): View {
        view.let {
            it.findViewById<BnhpTextView>(ViewIds.transactionIdText).text = t.transactionId

            it.findViewById<BnhpTextView>(ViewIds.amountText).text =
                formatSignedAmount(TextFormatter.formatDecimal(t.amount), t.getCurrencyCode())

            // A null or Unknown status dims the amount to 30% opacity and hides the sign icon
            // while keeping its space.
            if (t.status == null || t.status == TransactionStatus.Unknown) {
                it.findViewById<BnhpTextView>(ViewIds.amountText).alpha = 0.3f
                it.findViewById<AppCompatImageView>(ViewIds.amountSignIcon).visibility = View.INVISIBLE
            } else {
                it.findViewById<BnhpTextView>(ViewIds.amountText).alpha = 1f
                it.findViewById<AppCompatImageView>(ViewIds.amountSignIcon).visibility = View.VISIBLE
                it.findViewById<AppCompatImageView>(ViewIds.amountSignIcon)
                    .setImageResource(pickAmountIcon(t.amount))
            }

            // The symbol is converted with toInt() and used as a drawable resource id; when it is
            // null the brand icon keeps any image from an earlier bind.
            t.brandCode.symbol?.let {
                it.toInt().let { brandIconRes ->
                    view.findViewById<AppCompatImageView>(ViewIds.brandIcon)
                        .setImageResource(brandIconRes)
                }
            }

            it.findViewById<AppCompatImageView>(ViewIds.emvIcon)
                .setImageResource(R.drawable.ic_emv_blue)

            it.findViewById<BnhpTextView>(ViewIds.lastFourText).text = t.lastFour

            // With no date, the date text is cleared.
            if (t.date != null)
                it.findViewById<BnhpTextView>(ViewIds.dateText).text =
                    formatTransactionDate(t.date, t.status)
            else
                it.findViewById<BnhpTextView>(ViewIds.dateText).text = ""
        }

        return view
    }

    private fun formatTransactionDate(date: Date, status: TransactionStatus?): String {
        // Success and Cleared get one fixed label, and every other status, including null, gets
        // another. Both are followed by the date as dd.MM.yy.
        return when (status) {
            TransactionStatus.Success, TransactionStatus.Cleared -> {
                " בוצע ב- " + DateFormatter.formatTimestamp(
                    date.time, "dd.MM.yy"
                )
            }

            else -> {
                " ממתין מ- " + DateFormatter.formatTimestamp(
                    date.time, "dd.MM.yy"
                )
            }
        }
    }

    // Currency prefix followed by the amount with its sign characters removed
    private fun formatSignedAmount(amount: String, currency: String?): String {
        // A null currency adds nothing. Example: amount "-12.50" with no currency becomes "12.50",
        // and the sign is shown by the icon instead.
        return (currency ?: "") + amount.replace("+", "").replace("-", "")
    }

    /**
     * Zero and negative amounts get the minus icon, and positive or null amounts get plus.
     * Example: 0 gives minus.
     */
    private fun pickAmountIcon(amount: BigDecimal?): Int =
        if (amount != null && amount <= BigDecimal.ZERO)
            R.drawable.minus
        else
            R.drawable.plus


//endregion
}
