/*
 * Holds one bank account as an item for the shared generic adapter, picking its row layout from
 * displayType. The mutable nickname, displayType and isSelected let one instance change how it is
 * shown, while list identity rests on id alone.
 */
package com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model

import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem

data class BankAccount(
    val id: String,
    val bankIcon: Int,
    val title: String,
    val number: String,
    var nickname: String?,
    val isMainAccount: Boolean,
    val state: BankAccountState = BankAccountState.VERIFIED,
    var displayType: DisplayType,
    var isSelected: Boolean = false
) : AdapterItem {

    enum class DisplayType {
        DETAILED, SHORT, SELECTABLE
    }

    interface ActionListener {
        fun onOptionsMenuClicked(bankAccount: BankAccount)
        fun onRemoveBankAccountClicked(bankAccount: BankAccount)
    }

    override fun getViewType(): Int = when (displayType) {
            DisplayType.DETAILED, DisplayType.SELECTABLE -> R.layout.item_bank_account
            DisplayType.SHORT -> R.layout.item_minified_bank_account
        }

    /**
     * Always reports differing content, so matched items are treated as changed and rebound.
     */
    override fun isEqualContentTo(item: AdapterItem?): Boolean = false

    override fun isEqualTo(item: AdapterItem?): Boolean = (item as? BankAccount)?.id == this.id

    /**
     * Null, empty or whitespace-only nicknames all give false.
     */
    fun shouldShowNickname() = !nickname?.trim().isNullOrEmpty()
}
