package com.valvinia.payments.paymentsapp.donations

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DonationsViewModelFactory : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return DonationsViewModel() as T
    }
}
