package com.valvinia.payments.paymentsapp.approval

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import kotlinx.coroutines.Dispatchers

/**
 * Sends the repository's approval once, when first observed; a recreated view observes the same
 * result instead of approving again.
 */
class LoadingViewModel(private val repo: ApprovalRepository) : ViewModel() {

    private val result: LiveData<ApiResult<*>> by lazy { liveData(Dispatchers.IO) { emit(repo.approve()) } }

    fun fetchData(): LiveData<ApiResult<*>> = result
}

class LoadingViewModelFactory(private val repo: ApprovalRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = LoadingViewModel(repo) as T
}
