package com.valvinia.payments.paymentsapp.ui

import com.google.android.material.appbar.AppBarLayout

/**
 * Binding adapter of the collapsing toolbar layout: with titleFade its large title gives way to the toolbar's title as
 * the bar collapses (AppBarStateListener.attachTitleFade).
 */
object AppBarBindingAdapters {

    @JvmStatic
    fun bindAppBar(appBar: AppBarLayout, titleFade: Boolean) = AppBarStateListener.attachTitleFade(appBar, titleFade)
}
