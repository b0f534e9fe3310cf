/*
 * Shows a mixed list of ListItem subtypes through data binding, with the list held and diffed by
 * an AsyncListDiffer. getItemViewType returns a layout resource id for each item type.
 * onCreateViewHolder inflates that same id as the binding layout, so the view type alone decides
 * which layout each row gets. submitList hands new data to the differ, which works out the changes
 * off the main thread. When it finishes it updates currentList, which getItemCount,
 * getItemViewType and onBindViewHolder all read.
 */
package com.valvinia.payments.paymentsapp.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.ListItem

class DataBindingListAdapter : RecyclerView.Adapter<DataBindingListAdapter.BindingViewHolder>() {

    /**
     * Items count as the same only when they are equal, so an item whose data changed is treated
     * as removed and re-added, not updated in place.
     */
    private val diffCallback = object : DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(
            oldItem: ListItem,
            newItem: ListItem
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: ListItem,
            newItem: ListItem
        ): Boolean {
            return oldItem == newItem
        }
    }

    private val differ = AsyncListDiffer<ListItem>(this, diffCallback)

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        val currentItem = differ.currentList[position]
        holder.bind(currentItem)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType is the layout id that getItemViewType returned, so no separate mapping from
        // type to layout is needed here.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            inflater,
            viewType,
            parent,
            false
        )
        return BindingViewHolder(
            binding
        )
    }

    /**
     * AsyncListDiffer ignores a list that is the same instance as its current one, so changed data
     * needs a new list object.
     */
    fun submitList(list: List<ListItem>) {
        differ.submitList(list)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun getItemViewType(position: Int): Int {
        // SpacerItem reuses the content description layout, and any other subtype throws.
        return when (differ.currentList[position]) {
            is ListItem.HeaderTitleItem -> R.layout.header_title_view_holder
            is ListItem.LottieItem -> R.layout.subscription_lottie_view_holder
            is ListItem.ContentDescriptionItem -> R.layout.content_description_view_holder
            is ListItem.SpacerItem -> R.layout.content_description_view_holder
            is ListItem.ErrorItem -> R.layout.item_subscription_error_view_holder
            is ListItem.PendingSubscriptionItem -> R.layout.pending_subscription_view_holder
            else -> throw NoWhenBranchMatchedException()
        }
    }

    class BindingViewHolder(private val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(listItem: ListItem?) {
            listItem?.let {
                // 12 is the binding variable id of the item
                binding.setVariable(
                    12,
                    listItem
                )
            }
            // This runs even when listItem is null, so pending bindings are applied right away
            // instead of on the next frame.
            binding.executePendingBindings()
        }
    }
}
