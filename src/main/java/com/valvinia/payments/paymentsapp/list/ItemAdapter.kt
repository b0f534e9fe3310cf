/*
 * Renders a list of ViewItem variants, each through a data-binding layout whose resource id
 * doubles as its view type. Lists go through AsyncListDiffer, which diffs them off the main thread
 * and holds the current list read by every position lookup. Header rows act as a toggle: clicking
 * one animates within sceneRoot, flips the shared expanded flag and rebinds all rows. The
 * collapsing hash rows are then resized from that flag. The optional listener is set on every
 * row's binding next to its item.
 */
package com.valvinia.payments.paymentsapp.list

import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.paymentsapp.BR
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.display.ViewItem

@Deprecated(message = "Use GenericAdapter")
class ItemAdapter(private val listener: ItemActionListener? = null) :
    RecyclerView.Adapter<ItemAdapter.BindingViewHolder>() {
    private val diffCallback = ItemDiffCallback()
    private val differ = AsyncListDiffer(this, diffCallback)
    /**
     * Set from the parent on each onCreateViewHolder. A toggle click can only come from a bound
     * header row, so the field is set before onToggleClick reads it.
     */
    private lateinit var sceneRoot: ViewGroup
    private var expanded = true

    /**
     * Both checks use equals, so an item whose content changed counts as a removal plus an
     * insertion. areContentsTheSame is only consulted for items that already compared equal.
     */
    class ItemDiffCallback : DiffUtil.ItemCallback<ViewItem>() {
        override fun areItemsTheSame(oldItem: ViewItem, newItem: ViewItem): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: ViewItem, newItem: ViewItem): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * viewType is the layout id returned by getItemViewType, so it can be passed straight to
     * DataBindingUtil.inflate.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        sceneRoot = parent
        return BindingViewHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                viewType,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.bind(item = differ.currentList[position], listener)
        // Height and click listener are set on every bind because holders are recycled across
        // rows. While expanded is true, which is the initial value, collapsing hash rows get
        // height 0; after one toggle they wrap their content.
        when (holder.itemViewType) {
            R.layout.collapsing_hash_view_holder ->
                when (expanded) {
                    false -> holder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    true -> holder.itemView.layoutParams.height = 0
                }
            R.layout.collapsing_view_holder -> holder.itemView.setOnClickListener { onToggleClick(it) }
        }
    }

    private fun onToggleClick(view: View) {
        TransitionManager.beginDelayedTransition(sceneRoot)
        // The indicator takes the value expanded had before the flip. Starting from true, the
        // indicator is activated, expanded becomes false and the rebind gives the hash rows
        // WRAP_CONTENT height.
        view.findViewById<ImageView>(R.id.indicator).isActivated = expanded
        expanded = !expanded
        // Rebinds every row so the new height rule reaches all collapsing hash rows, not just the
        // clicked header.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * Loading and any subtype not listed here share approval_button_spacer_view_holder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = differ.currentList[position]) {
            is ViewItem.Close -> R.layout.close_view_holder
            is ViewItem.Loading -> R.layout.approval_button_spacer_view_holder
            is ViewItem.Empty -> R.layout.back_view_holder
            is ViewItem.Divider -> R.layout.top_spacer_view_holder
            is ViewItem.Image -> R.layout.top_corner_with_image_view_holder
            is ViewItem.SmallImage -> R.layout.small_image_view_holder
            is ViewItem.Title -> R.layout.title_view_holder
            is ViewItem.TitleBackground -> R.layout.title_background_view_holder
            is ViewItem.Header -> R.layout.collapsing_view_holder
            is ViewItem.TitleWithBitLogo -> R.layout.title_with_bit_logo_view_holder
            is ViewItem.BigLottie -> R.layout.big_lottie_view_holder
            is ViewItem.Extra -> R.layout.extra_view_holder
            is ViewItem.Reason -> R.layout.reason_view_holder
            is ViewItem.Amount -> R.layout.amount_view_holder
            is ViewItem.TextNoBackground -> R.layout.text_no_background_view_holder
            is ViewItem.Footer -> R.layout.line_divider_view_holder
            is ViewItem.HashView -> R.layout.hash_view_holder
            is ViewItem.CollapsingHashView -> R.layout.collapsing_hash_view_holder
            is ViewItem.Progress -> R.layout.bottom_radius_view_holder
            is ViewItem.CheckBox2 -> R.layout.check_box_view_holder
            is ViewItem.IndicatorView -> R.layout.indicator_view_holder
            is ViewItem.Error -> R.layout.lazy_loading_view_holder
            is ViewItem.Space -> R.layout.space_view_holder
            else -> R.layout.approval_button_spacer_view_holder
        }
    }

    fun showDefaultItems() {
        // Replaces the list with a Divider row followed by an Error row.
        differ.submitList(listOf(ViewItem.Divider, ViewItem.Error))
    }

    /**
     * The differ compares the new list with the current one and dispatches the changes to this
     * adapter.
     */
    fun submitItems(items: List<ViewItem>) {
        differ.submitList(items)
    }

    class BindingViewHolder(private val binding: ViewDataBinding) :
        RecyclerView.ViewHolder(binding.root) {
        // BR.item and BR.payload are the data binding variable ids of the item and the listener
        fun bind(item: ViewItem?, listener: ItemActionListener?) {
            // A null item or listener leaves whatever value was set before on this binding, which
            // may come from an earlier row when the holder is recycled.
            item?.apply {
                binding.setVariable(BR.item, this)
            }
            listener?.apply {
                binding.setVariable(BR.payload, this)
            }
            // Applies the variables right away so the views show this row before the holder is
            // laid out.
            binding.executePendingBindings()
        }
    }

    /**
     * Set on each row's binding as the payload variable, so the bound layouts can call it.
     */
    interface ItemActionListener {
        fun onPrimaryClick()
        fun onCancelClick()
        fun onItemSelected(item: ViewItem.CheckBox2)
    }
}
