/*
 * Turns the repository's suspend fetch into LiveData. Each fetchData call builds a new liveData
 * block that runs fetch on the IO dispatcher and emits its single result.
 */
package com.valvinia.payments.paymentsapp.finalpay

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.valvinia.payments.paymentsapp.list.GenericDataModel
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import kotlinx.coroutines.Dispatchers

class FinalPayViewModel(val repository: FinalPayRepository) : ViewModel() {

    fun fetchData( ): LiveData<ApiResult<GenericDataModel>> = liveData(Dispatchers.IO) {
        emit(repository.fetch())
    }
}
