package com.valvinia.payments.paymentsapp.ui

import com.google.android.material.appbar.AppBarLayout
import com.valvinia.payments.paymentsapp.ui.views.DragDisabledAppBarLayout

/**
 * Binding adapter of the collapsing toolbar layout: with disableDrag the app bar refuses drags on
 * its own content (DragDisabledAppBarLayout.disableDrag).
 */
object AppBarBindingAdapters {

    @JvmStatic
    fun bindAppBar(appBar: AppBarLayout, disableDrag: Boolean) {
        if (disableDrag) {
            (appBar as? DragDisabledAppBarLayout)?.disableDrag()
        }
    }
}
