/*
 * Keeps an app bar fixed during nested scrolling while inheriting all other AppBarLayout behavior;
 * its (Context, AttributeSet) constructor lets a layout name it as a behavior.
 */
package com.valvinia.payments.paymentsapp.ui.behaviors

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout

/**
 * AppBarLayout.Behavior that disables collapsing-on-scroll behaviour
 */
class AppBarLayoutScrollDisabledBehavior(context: Context?, attrs: AttributeSet?) : AppBarLayout.Behavior(context, attrs) {
    /**
     * Returning false declines each nested scroll, so none of that scroll's later events reach
     * this behavior.
     */
    override fun onStartNestedScroll(parent: CoordinatorLayout, child: AppBarLayout, directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int): Boolean = false
}
