/*
 * Declines a pending bill and exposes the outcome. removeRegistration calls the repository on the
 * IO dispatcher within viewModelScope, so the work is cancelled when the view model is cleared. It
 * posts the ApiResult to billsState, and pendingBills returns that same object.
 */
package com.valvinia.payments.paymentsapp.wallet.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.valvinia.payments.paymentsapp.bills.decline.DeclinePendingBillsSource
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.DeclinePendingBillsResponse
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PendingBillPaymentViewModel(private val repo: DeclinePendingBillsSource) : ViewModel() {
    private val billsState by lazy { MutableLiveData<ApiResult<DeclinePendingBillsResponse>>() }

    val pendingBills: MutableLiveData<ApiResult<DeclinePendingBillsResponse>> by lazy { billsState }

    fun hasPermission(type: UserPermissionsType): Boolean = StaticFileStore.hasUserPermission(type)

    fun removeRegistration(billUUID: String) =
        viewModelScope.launch(Dispatchers.IO) {
            // Uses postValue rather than setValue because this runs off the main thread.
            billsState.postValue(repo.fetchDeclinePendingBills(billUUID))
        }
}
