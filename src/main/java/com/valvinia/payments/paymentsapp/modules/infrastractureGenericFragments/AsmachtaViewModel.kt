/*
 * Exposes the ReferenceXRepository fetch result to observers.
 */
package com.valvinia.payments.paymentsapp.modules.infrastractureGenericFragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.valvinia.payments.paymentsapp.referencex.ReferenceXRepository
import kotlinx.coroutines.Dispatchers

class AsmachtaViewModel(private val repo: ReferenceXRepository) : ViewModel() {
    /**
     * Each call returns a new LiveData whose fetch runs on IO once it has an active observer.
     */
    fun getAsmachtaData() = liveData(Dispatchers.IO) {
        emit(repo.fetch())
    }
}
