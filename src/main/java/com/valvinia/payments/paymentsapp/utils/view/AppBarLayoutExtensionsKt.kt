/*
 * Installs a CoordinatorLayout behavior on the app bar, skipping it when its layout params are
 * another type.
 */
package com.valvinia.payments.paymentsapp.utils.view

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

fun AppBarLayout.setScrollBehavior(behavior: AppBarLayout.Behavior) {
    (layoutParams as? CoordinatorLayout.LayoutParams)?.setBehavior(behavior)
}
