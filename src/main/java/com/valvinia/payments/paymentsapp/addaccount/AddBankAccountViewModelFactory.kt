package com.valvinia.payments.paymentsapp.addaccount

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Passes the same repository and password to every view model it creates.
 */
class AddBankAccountViewModelFactory(private val repo: AccountRepository,
                                     private val password: String):ViewModelProvider.NewInstanceFactory(){

    /**
     * Ignores modelClass and always builds AddBankAccountViewModel, so the cast fails for other
     * types.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return AddBankAccountViewModel(repo,password) as T
    }

}
