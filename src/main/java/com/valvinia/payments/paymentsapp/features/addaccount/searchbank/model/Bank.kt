/*
 * Describes one bank in the search list, identified by its number, with a layout type, an icon
 * looked up from the number, and a listener for selection.
 */
package com.valvinia.payments.paymentsapp.features.addaccount.searchbank.model

import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.session.StaticFileStore

data class Bank(
    val name: String,
    val number: Int,
) : AdapterItem
{
    override fun getViewType(): Int {
        return R.layout.item_bank
    }

    // Only the number is compared, so two banks with the same number but different names count as
    // the same item.
    override fun isEqualTo(other: AdapterItem?): Boolean {
        return other is Bank && other.number == number
    }

    val isPrimary: Boolean = number == 12
    // The icon is looked up once, when the object is constructed.
    val iconRes: Int = StaticFileStore.getBankLogo(number)

    interface BankSelectionListener {
        fun onBankSelected(bank: Bank)
    }
}
