/*
 * Shows the subscription rows in a RecyclerView and diffs each submitted list on a background
 * thread with AsyncListDiffer. getItemViewType returns a layout resource id, and
 * onCreateViewHolder inflates that layout directly through data binding. Each holder binds its row
 * and the unsubscribe listener as layout variables.
 */
package com.valvinia.payments.paymentsapp.bitgov.subscriptions

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.paymentsapp.BR
import com.valvinia.payments.paymentsapp.R

class SubscriptionsAdapter(private val listener: UnsubscribeListener) :
    RecyclerView.Adapter<SubscriptionsAdapter.ViewHolder>(){

    /**
     * Identity and contents both use equals, so a data-class row whose fields change counts as one
     * removed row plus one inserted row, not as an update.
     */
    private val diffCallback = object : DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return oldItem == newItem
        }
    }

    private val differ: AsyncListDiffer<ListItem> = AsyncListDiffer(this, diffCallback)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(differ.currentList[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val biding =
            DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context),
                viewType,
                parent,
                false
            )
        return ViewHolder(biding)
    }

    /**
     * Diffing is asynchronous, so currentList and the item count change only when the diff is
     * applied, not when this call returns.
     */
    fun submitList(list: List<ListItem>) {
        differ.submitList(list)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }


    /**
     * The returned id also names the layout to inflate; header, description and Lottie rows have
     * no layout here and throw IllegalArgumentException.
     */
    override fun getItemViewType(position: Int): Int {
        return when (differ.currentList[position]) {
            is ListItem.SpacerItem -> R.layout.item_spacer_view_holder
            is ListItem.PendingSubscriptionItem -> R.layout.pending_subscription_view_holder
            is ListItem.ErrorItem -> R.layout.item_subscription_error_view_holder
            else -> throw IllegalArgumentException("Something went wrong with the view type.")
        }
    }

    class ViewHolder(private val binding: ViewDataBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ListItem?, listener: UnsubscribeListener?) {
            // data-binding variable ids of the item and the listener
            item?.let { binding.setVariable(BR.item, it) }
            listener?.let { binding.setVariable(BR.payload, listener) }
            // Applies the variables now rather than on the next frame, so a recycled view does not
            // briefly show the previous row.
            binding.executePendingBindings()
        }
    }

    /**
     * Implemented by the fragment, which opens a confirm dialog for an unsubscribe and submits its
     * exit event for a continue.
     */
    interface UnsubscribeListener {
        fun onUnsubscribeRequested(unsubscribeParams: UnsubscribeParams)
        fun onContinueRequested()
    }
}
