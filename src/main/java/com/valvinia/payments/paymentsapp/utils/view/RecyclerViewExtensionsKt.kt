/*
 * Hides the keyboard on taps, and runs a callback once a position is shown, either at once or
 * after a smooth scroll stops.
 */
package com.valvinia.payments.paymentsapp.utils.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.base.utils.FocusUtils
import com.valvinia.payments.paymentsapp.ui.TapListener

fun RecyclerView.hideKeyboardOnTouch() {
    setOnTouchListener(TapListener { v -> FocusUtils.hideKeyboard(context, v).also { v.clearFocus() } })
}

fun RecyclerView.runWhenScrolledTo(position: Int, callback: () -> Unit) {

    var scrolled = false

    val scrollListener = object: RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            super.onScrollStateChanged(recyclerView, newState)

            if (newState != RecyclerView.SCROLL_STATE_IDLE) return // Only trigger callback when the RecyclerView isn't scrolling
            callback()
            // The listener removes itself, so the callback fires only on the first idle state.
            removeOnScrollListener(this)
        }
    }

    (layoutManager as? LinearLayoutManager)?.forEachVisibleViewHolder(this) { holder ->
        if (holder?.adapterPosition == position) {
            scrolled = true
            callback()
        }
    }

    // If positions 3 to 7 are visible, position 5 runs the callback now, while position 12 scrolls
    // and waits for the listener.
    if (!scrolled) {
        addOnScrollListener(scrollListener)
        smoothScrollToPosition(position)
    }
}
