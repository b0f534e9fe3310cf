package com.valvinia.payments.paymentsapp.genericAdapter

import androidx.annotation.LayoutRes

/**
 * Both defaults fall back to equals, so an item without an overridden equals counts as the same
 * only when it is the same instance.
 */
interface AdapterItem {

    /**
     * returns this item view type
     */
    @LayoutRes
    fun getViewType(): Int

    /**
     * compares the items by it's content
     */
    fun isEqualContentTo(other: AdapterItem?): Boolean {
        return this == other
    }

    /**
     * compares the items by it's identifier
     */
    fun isEqualTo(other: AdapterItem?): Boolean {
        return this == other
    }
}
