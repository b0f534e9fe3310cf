/*
 * Calls back once per visible adapter position, first to last, passing null when the view is null
 * or has no holder there.
 */
package com.valvinia.payments.paymentsapp.utils.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun LinearLayoutManager.forEachVisibleViewHolder(view: RecyclerView?, callback: (holder: RecyclerView.ViewHolder?) -> Unit) {
    for (position in findFirstVisibleItemPosition()..findLastVisibleItemPosition()) {
        callback(view?.findViewHolderForAdapterPosition(position))
    }
}
