/*
 * Lets an app bar collapse on scroll only when the given RecyclerView's content is taller than the
 * space left beside the fully collapsed bar, and otherwise declines nested scrolls. It has no XML
 * constructor, so it is attached in code.
 */
package com.valvinia.payments.paymentsapp.ui.behaviors

import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout

class AppBarLayoutScrollIfNotEmptyBehavior(private val recyclerView: RecyclerView) : AppBarLayout.Behavior() {
    override fun onStartNestedScroll(parent: CoordinatorLayout, child: AppBarLayout, directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int): Boolean {
        // If have items, scrollable range > view height
        return if (recyclerView.computeVerticalScrollRange() > recyclerView.height - child.totalScrollRange) {
            // Example: with a RecyclerView height of 1000, a totalScrollRange of 200 and a content
            // range of 900, 900 > 800, so the inherited rule decides.
            super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type)
        } else {
            // In the same case a content range of 700 gives 700 ≤ 800, so the bar stays put.
            false
        }
    }
}
