/*
 * Builds a WalletAuthViewModel from the two tokens, in the same order, for any requested class,
 * using an unchecked cast.
 */
package com.valvinia.payments.paymentsapp.wallet.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class WalletAuthViewModelFactory(private val token1: String, private val token2: String)
    : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return WalletAuthViewModel(token1, token2) as T
    }
}
