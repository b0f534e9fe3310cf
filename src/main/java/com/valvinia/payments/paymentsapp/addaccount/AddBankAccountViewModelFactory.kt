package com.valvinia.payments.paymentsapp.addaccount

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Passes the same repository, password and context to every view model it creates.
 */
class AddBankAccountViewModelFactory(private val repo: AccountRepository,
                                     private val password: String,
                                     private val context: Context):ViewModelProvider.NewInstanceFactory(){

    /**
     * Ignores modelClass and always builds AddBankAccountViewModel, so the cast fails for other
     * types.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return AddBankAccountViewModel(repo,password,context) as T
    }

}
