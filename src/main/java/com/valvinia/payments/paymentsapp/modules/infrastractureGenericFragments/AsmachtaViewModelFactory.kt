/*
 * Creates AsmachtaViewModel with the repository passed in here, so ViewModelProvider can build a
 * ViewModel that needs a constructor argument.
 */
package com.valvinia.payments.paymentsapp.modules.infrastractureGenericFragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valvinia.payments.paymentsapp.referencex.ReferenceXRepository

class AsmachtaViewModelFactory(private val repo: ReferenceXRepository) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>) = AsmachtaViewModel(repo) as T
}
