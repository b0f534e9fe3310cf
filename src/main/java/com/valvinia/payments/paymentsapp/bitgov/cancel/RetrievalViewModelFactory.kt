/*
 * Builds FragmentRetrievalViewModel with the given repo, ignoring the requested class; the
 * unchecked cast holds only when that class is requested.
 */
package com.valvinia.payments.paymentsapp.bitgov.cancel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valvinia.payments.paymentsapp.repository.PaymentDataSource

class RetrievalViewModelFactory(private val repo: PaymentDataSource)
    : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return FragmentRetrievalViewModel(repo) as T
    }
}
