/*
 * Enumerates loading-placeholder kinds that act as adapter items themselves, each choosing its own
 * layout and how many placeholder rows it produces.
 */
package com.valvinia.payments.paymentsapp.faq

import androidx.annotation.LayoutRes
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem

enum class ShimmerType : AdapterItem {
    BankAccount,
    Address,
    NeemaRecipient;

    @LayoutRes
    override fun getViewType(): Int = when (this) {
        BankAccount -> R.layout.item_bank_acount_shimmer
        Address -> R.layout.search_view_holder
        NeemaRecipient -> R.layout.item_neema_recipient_shimmer
    }

    // Number of placeholder rows created for this shimmer type
    private val placeholderCount get() = when (this) {
        BankAccount -> 6
        Address -> 5
        NeemaRecipient -> 4
    }

    /**
     * Repeats the same constant placeholderCount times, so BankAccount yields a list of six
     * BankAccount entries and NeemaRecipient yields four.
     */
    fun createPlaceholders() = List(placeholderCount) { this }
}
