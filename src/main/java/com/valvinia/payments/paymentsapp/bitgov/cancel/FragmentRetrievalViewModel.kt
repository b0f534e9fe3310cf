/*
 * Loads the screen's details as soon as the ViewModel is created and, on request, runs the decline
 * call, exposing each result as read-only LiveData. Both calls run on Dispatchers.IO and publish
 * with postValue, so observers receive them on the main thread; if two results post before
 * delivery, only the latest reaches observers.
 */
package com.valvinia.payments.paymentsapp.bitgov.cancel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.repository.PaymentDataSource
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.list.GenericDataModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FragmentRetrievalViewModel(private val repo: PaymentDataSource) : ViewModel() {

    private val retrievalMutable = MutableLiveData<ApiResult<GenericDataModel>>()
    val retrievalLiveData: LiveData<ApiResult<GenericDataModel>> by lazy { retrievalMutable }

    private val declineMutable by lazy {  MutableLiveData<ApiResult<DefaultRestEntity>>() }
    val declineLiveData: LiveData<ApiResult<DefaultRestEntity>> by lazy { declineMutable }

    init {
        // Runs once per ViewModel instance, so a configuration change that keeps the ViewModel
        // does not refetch.
        getRetrievalData()
    }

    fun declineService() {
        viewModelScope.launch(context = Dispatchers.IO){
            declineMutable.postValue(repo.loadOrder())
        }
    }

    fun getRetrievalData(){
        viewModelScope.launch(context = Dispatchers.IO) {
            retrievalMutable.postValue(repo.loadDetails())
        }
    }
}
