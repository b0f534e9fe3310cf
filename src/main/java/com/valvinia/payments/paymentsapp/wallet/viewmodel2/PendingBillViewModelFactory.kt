/*
 * Builds a PendingBillPaymentViewModel around the given repository for any requested class, using
 * an unchecked cast to T, so callers must request that type.
 */
package com.valvinia.payments.paymentsapp.wallet.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.valvinia.payments.paymentsapp.bills.decline.DeclinePendingBillsSource

class PendingBillViewModelFactory(private val repo: DeclinePendingBillsSource) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return PendingBillPaymentViewModel(repo) as T
    }
}
