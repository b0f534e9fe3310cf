/*
 * Hands out ManageBankAccountsViewModel instances built on the given repository, whatever
 * ViewModel class is requested.
 */
package com.valvinia.payments.paymentsapp.bankaccounts.flow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BankAccountViewModelFactory(
    private val repo: BankAccountRepository
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return (ManageBankAccountsViewModel(repo)) as T
    }
}
