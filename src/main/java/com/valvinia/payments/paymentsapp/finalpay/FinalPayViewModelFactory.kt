/*
 * Lets viewModels build FinalPayViewModel around a given repository. create ignores modelClass and
 * casts, so it fits only requests for FinalPayViewModel.
 */
package com.valvinia.payments.paymentsapp.finalpay

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FinalPayViewModelFactory(private val repo: FinalPayRepository) :
    ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return FinalPayViewModel(repo) as T
    }
}
