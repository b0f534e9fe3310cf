/*
 * Drives a RecyclerView from AdapterItem values, and each item names the layout it is drawn with.
 * Lists pass through an AsyncListDiffer, which compares items by identity and content before
 * issuing the row updates. Holders come from an optional factory, or else from plain data binding
 * inflation. Each holder then gets the payload, its item and the click callback bound to it.
 */
package com.valvinia.payments.paymentsapp.genericAdapter

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.paymentsapp.BR

class GenericAdapter(
    items: List<AdapterItem> = arrayListOf(),
    private val payload: Any? = null,
    private val viewHolderFactory: ViewHolderFactory? = null,
    private val bindCallback: ((item: AdapterItem?, viewHolder: ViewHolder) -> Unit)? = null
) : RecyclerView.Adapter<GenericAdapter.ViewHolder>() {

    /**
     * Must be declared before the init block, because Kotlin runs initializers in declaration
     * order and submitList reads differ.
     */
    private val differ = AsyncListDiffer(this, ItemDiffCallback())

    init {
        submitList(items)
    }

    fun submitList(list: List<AdapterItem>, callback: (() -> Unit)? = null) {
        // The differ runs this callback only once the new list is committed, so code that depends
        // on currentList belongs in it.
        differ.submitList(list) {
            callback?.invoke()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // try to create view holder through external factory
        var viewHolder = viewHolderFactory?.createViewHolder(parent, viewType)

        // if failed, create a default view holder
        if (viewHolder == null) {
            // The view type is the item's layout resource id, so that layout is inflated directly
            // as a data binding layout.
            val defaultBinding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context),
                viewType,
                parent,
                false
            )
            viewHolder = ViewHolder(defaultBinding)
        }

        // Set after creation, so it replaces any payload a factory-built holder carried.
        viewHolder.payload = payload
        return viewHolder
    }

    override fun getItemCount() = differ.currentList.size

    override fun getItemViewType(position: Int) = differ.currentList[position].getViewType()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(differ.currentList[position], bindCallback)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    open class ViewHolder(
        protected open val binding: ViewDataBinding,
        var payload: Any? = null
    ) :
        RecyclerView.ViewHolder(binding.root) {

        open fun bind(
            item: AdapterItem?,
            callback: ((item: AdapterItem?, viewHolder: ViewHolder) -> Unit)?
        ) {

            // set item
            item?.let {
                binding.setVariable(BR.item, item)
            }

            // set parent payload
            try {
                payload?.let {
                    binding.setVariable(BR.payload, it)
                }
            } catch (e: ClassCastException) {
                e.localizedMessage?.let {
                    Log.d(javaClass.simpleName, it)
                }
            }

            // set callback
            callback?.let { bindedCallback ->
                itemView.setOnClickListener {
                    bindedCallback(item, this)
                }
            }

            // Applies bound values at once rather than on the next frame, so a recycled row is
            // measured with its new data.
            binding.executePendingBindings()
        }

        open fun recycle() {
            binding.unbind()
        }
    }

    private class ItemDiffCallback : DiffUtil.ItemCallback<AdapterItem>() {

        override fun areContentsTheSame(oldItem: AdapterItem, newItem: AdapterItem): Boolean {
            return oldItem.isEqualContentTo(newItem)
        }

        override fun areItemsTheSame(oldItem: AdapterItem, newItem: AdapterItem): Boolean {
            return oldItem.isEqualTo(newItem)
        }
    }
}
