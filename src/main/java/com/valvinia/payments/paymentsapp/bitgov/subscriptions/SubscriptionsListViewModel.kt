/*
 * Runs subscription fetch and cancel requests from the repository on IO coroutines that are
 * cancelled when the ViewModel is cleared. Each request type reports its ApiResult through its own
 * read-only LiveData.
 */
package com.valvinia.payments.paymentsapp.bitgov.subscriptions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SubscriptionsListViewModel(val repository: SubscriptionRepository) : ViewModel() {

    private val dataBacking by lazy { MutableLiveData<ApiResult<GenericSubscriptionDataModel>>() }
    /**
     * Read-only view of the fetch results; it holds no value until the first getData result is
     * posted.
     */
    val dataLiveData: LiveData<ApiResult<GenericSubscriptionDataModel>> by lazy { dataBacking }


    private val restEntityBacking by lazy { MutableLiveData<ApiResult<DefaultRestEntity>>() }
    /**
     * Kept apart from the list data so a cancel outcome never overwrites the fetched list.
     */
    val restEntityLiveData: LiveData<ApiResult<DefaultRestEntity>> by lazy { restEntityBacking }



    // Results arrive on the IO dispatcher, so they are posted rather than set.
    fun cancelSubscription(unsubscribeParams : UnsubscribeParams) {
        viewModelScope.launch(Dispatchers.IO) { restEntityBacking.postValue(repository.deleteSubscription(unsubscribeParams)) }
    }

    fun getData() {
        // Every call starts a new fetch, so overlapping fetches post their results in whatever
        // order they finish.
        viewModelScope.launch(Dispatchers.IO) { dataBacking.postValue(repository.fetchSubscriptions()) }
    }


}
