/*
 * Lists the deposit requests of a group, with each row showing a status title and an amount, and
 * can turn the first row into one that also shows a reference number. getItemViewType picks the
 * view type, and onCreateViewHolder inflates the matching layout. onBindViewHolder sends a
 * ReferenceViewHolder to bindReference and every other holder to bind. ReferenceViewHolder extends
 * ItemViewHolder, so bindReference reuses bind for the title and amount and then fills in the
 * reference field.
 */
package com.valvinia.payments.paymentsapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.base.ui.FontHelper
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.base.utils.FontType
import com.valvinia.payments.base.utils.TextFormatter
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.entities.server.response.groups.Deposits

class DepositsAdapter(
    private val mContext: Context,
    private val mDeposits: List<Deposits>,
    private val showReference: Boolean
) : RecyclerView.Adapter<DepositsAdapter.ItemViewHolder>() {

    /**
     * getItemViewType returns these int values, and onCreateViewHolder compares against them.
     */
    enum class ViewType(private val value: Int) {
        REFERENCE_NUMBER(0), ITEM(1);

        fun getValue(): Int {
            return value
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
       val viewHolder = holder
        // ReferenceViewHolder is a subtype of ItemViewHolder, so this type check is what tells the
        // two apart; both read the deposit at the same position.
        if(viewHolder is ReferenceViewHolder){
            viewHolder.bindReference(mDeposits[position])
        } else {
            viewHolder.bind(mDeposits[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The inflater comes from the constructor's context, not from the parent's.
        val mInflater = LayoutInflater.from(mContext)
        return if( viewType == ViewType.REFERENCE_NUMBER.getValue()){
            val view = mInflater.inflate(R.layout.referance_number, parent, false)
            ReferenceViewHolder(view, mContext)
        }else {
            val view = mInflater.inflate(R.layout.fragment_joined_group_members_list_item, parent, false)
            ItemViewHolder(view, mContext)
        }
    }

    override fun getItemCount(): Int {
        return mDeposits.size
    }

    override fun getItemViewType(position: Int): Int {
        // The reference row appears at position 0 only when showReference is true; it shows that
        // deposit's row with its reference number below it.
        return if (position == 0 && showReference) {
            ViewType.REFERENCE_NUMBER.getValue()
        } else {
            ViewType.ITEM.getValue()
        }
    }

    open inner class ItemViewHolder( itemView: View, private val context: Context) : RecyclerView.ViewHolder(itemView) {

        private val titleView = itemView.findViewById<TextView>(R.id.chargedListItemTitle)
        private val amountView = itemView.findViewById<TextView>(R.id.chargedListItemMoney)
        /**
         * The typeface is captured once, when the holder is created, from the layout's own font.
         */
        private val defaultTypeface = titleView?.typeface

        fun bind(item: Deposits) {

            // A request timestamp in yyyy-MM-dd HH:mm:ss is shown in the title as a dd.MM.yy date;
            // without one, the title shows the waiting text.
            if(item.depositRequestTimestamp != null){
                titleView?.typeface = defaultTypeface
                titleView?.text = context.getString(R.string.activity_group_status_request_amount_and_date,
                    DateFormatter.convertDate(item.depositRequestTimestamp, "yyyy-MM-dd HH:mm:ss", "dd.MM.yy"))
            } else {
                // That font is set only in this branch; the dated branch restores the layout's
                // original font when a recycled holder is bound to an item that has a date.
                titleView?.typeface = FontHelper.loadTypeface(FontType.getFontFileName(FontType.branotec_bit_medium.value), context)
                titleView?.text = context.getString(R.string.activity_group_status_request_wait)
            }

            // The amount reuses the amount-and-date string resource, with the currency symbol put
            // in front of the already formatted amount.
            amountView?.text = context.getString(R.string.activity_group_status_request_amount_and_date,
                context.getString(R.string.nis_symbol) + item.depositingAmountFormatted)
        }
    }

    /**
     * The reference layout is searched for the same title and amount ids as the item layout, plus
     * reference_number.
     */
    inner class ReferenceViewHolder( itemView: View, private val context: Context) : ItemViewHolder(itemView, context) {
        private val referenceView = itemView.findViewById<TextView>(R.id.reference_number)
        /**
         * bind runs first so the title and amount are filled before the reference line.
         */
        fun bindReference(referenceNumber: Deposits) {
            bind(referenceNumber)
            // The amount still to move has no reference yet, so its row shows none.
            referenceView?.text = if (referenceNumber.referenceNumber == null) "" else String.format(
                context.getString(R.string.activity_group_status_request_reference_number),
                TextFormatter.formatCardNumber(referenceNumber.referenceNumber))
        }

    }
}
