package com.valvinia.payments.paymentsapp.ui.activities

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.valvinia.payments.ui.collapsingrecyclerview.CollapsingItem
import com.valvinia.payments.ui.collapsingrecyclerview.CollapsingRecyclerView
import kotlin.math.min

// Resizes the header's height as the list scrolls, kept within the given bounds.
class HeightResizeListener(view: View, minHeight: Int, maxHeight: Int) :
    CollapsingItem(view as FrameLayout?, 1, minHeight, maxHeight) {


    override fun onExpand(
        r: CollapsingRecyclerView,
        v: View,
        recyclerScrollAmount: Int,
        maxDyUp: Int
    ): Boolean {
        val layoutParams: LinearLayout.LayoutParams =
            v.layoutParams as LinearLayout.LayoutParams
        // Grows the height by maxDyUp but never past the upper bound.
        layoutParams.height = min(layoutParams.height + maxDyUp, maxHeight)
        v.layoutParams = layoutParams
        return true
    }


    override fun onCollapse(
        r: CollapsingRecyclerView,
        v: View,
        recyclerScrollAmount: Int,
        maxDyDown: Int
    ): Boolean {
        val layoutParams: LinearLayout.LayoutParams =
            v.layoutParams as LinearLayout.LayoutParams
        // Shrinks the height by maxDyDown but never below the lower bound.
        layoutParams.height = (layoutParams.height + maxDyDown).coerceAtLeast(minHeight)
        v.layoutParams = layoutParams
        return true

    }


}
