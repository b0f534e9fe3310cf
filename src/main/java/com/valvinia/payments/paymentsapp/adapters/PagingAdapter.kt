package com.valvinia.payments.paymentsapp.adapters

import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter that asks for its next page when its last row is bound: startLoading fetches it
 * (once at a time, while hasMoreItems says there is more), and the subclass ends the load with
 * notifyMoreItemsLoaded (rows were added) or finishLoading (nothing came).
 */
abstract class PagingAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    private var loading = false

    abstract fun onBindItemViewHolder(holder: VH?, position: Int)

    abstract fun startLoading()

    abstract fun hasMoreItems(): Boolean

    final override fun onBindViewHolder(holder: VH, position: Int) {
        onBindItemViewHolder(holder, position)
        if (!loading && position == itemCount - 1 && hasMoreItems()) {
            loading = true
            startLoading()
        }
    }

    fun finishLoading() {
        loading = false
    }

    fun notifyMoreItemsLoaded() {
        loading = false
        notifyDataSetChanged()
    }
}
