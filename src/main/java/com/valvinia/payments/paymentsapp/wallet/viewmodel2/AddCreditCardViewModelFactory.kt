/*
 * Builds an AddCreditCardViewModel with the given pin code for any requested class, using an
 * unchecked cast to T.
 */
package com.valvinia.payments.paymentsapp.wallet.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AddCreditCardViewModelFactory(private val pinCode: String)
    : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AddCreditCardViewModel(pinCode)as T
    }
}
