/*
 * Backs an address search screen by keeping ready-made empty-state list items and running the
 * search request. The init block builds four single-item lists from app string resources: empty,
 * not found, network error and invalid input. getAddressListBySearch sends the query with a fixed
 * language code and result cap. On success it hands the response to the caller's callback; on
 * error it posts true into the Boolean LiveData exposed by getLoadingState.
 */
package com.valvinia.payments.paymentsapp.addresssearch.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.binding.EmptyStateItem
import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.AddressListResponse
import com.valvinia.payments.paymentsapp.network.api.ApiResult

class SearchAddressViewModel : ViewModel() {

    /**
     * Passed to every search request together with maxResults.
     */
    private val languageCode = "he"
    private val maxResults = 5

    /**
     * After init, each of these four public lists holds exactly one EmptyStateItem.
     */
    val emptyItems: ArrayList<AdapterItem> = ArrayList()
    val notFoundItems: ArrayList<AdapterItem> = ArrayList()
    val errorItems: ArrayList<AdapterItem> = ArrayList()
    val invalidInputItems: ArrayList<AdapterItem> = ArrayList()

    /**
     * Reads strings through PaymentsApp.getInstance(), so the application instance must exist
     * before this ViewModel is constructed.
     */
    init {
        emptyItems.add(
            EmptyStateItem(
                R.drawable.ic_illustrations_address_empty,
                textColor = R.color.warm_grey,
                marginTop = 70
            )
        )

        val notFoundTitle =
            PaymentsApp.getInstance().getString(R.string.address_not_found)
        val notFoundButtonTitle =
            PaymentsApp.getInstance().getString(R.string.manual_address)

        notFoundItems.add(
            EmptyStateItem(
                R.drawable.ic_not_found,
                title = notFoundTitle,
                buttonTitle = notFoundButtonTitle,
                textColor = R.color.warm_grey,
                marginTop = 70
            )
        )

        val errorTitle =
            PaymentsApp.getInstance().getString(R.string.address_error)

        val buttonTitle =
            PaymentsApp.getInstance().getString(R.string.manual_address)

        errorItems.add(
            EmptyStateItem(
                R.drawable.ic_wifi_error,
                title = errorTitle,
                buttonTitle = buttonTitle,
                textColor = R.color.warm_grey,
                marginTop = 70
            )
        )

        val hebrewErrorTitle =
            PaymentsApp.getInstance().getString(R.string.hebrew_letters_only_error)

        invalidInputItems.add(
            EmptyStateItem(
                R.drawable.ic_not_found,
                title = hebrewErrorTitle,
                textColor = R.color.warm_grey,
                marginTop = 70
            )
        )

    }


    /**
     * Must stay declared above loadingState, because property initializers run in order and
     * loadingState reads this delegate while the object is being built.
     */
    private val loadingStateLazy = lazy(LoadingLiveDataFactory)
    /**
     * Forces the lazy value during construction, so the LiveData is created up front rather than
     * on first use.
     */
    private val loadingState = getLoadingLiveData()

    private fun getLoadingLiveData(): MutableLiveData<Boolean> {
        return loadingStateLazy.value
    }

    /**
     * The lazy delegate invokes this factory only once, giving a single LiveData that starts at
     * false.
     */
    private object LoadingLiveDataFactory : () -> MutableLiveData<Boolean> {
        override fun invoke(): MutableLiveData<Boolean> {
            return MutableLiveData(false)
        }
    }

    /**
     * A null action drops a successful result. Any ApiResult other than Success or Error is
     * ignored.
     */
    suspend fun getAddressListBySearch(
        searchFor: String,
        action: ((AddressListResponse) -> Unit)?
    ) {
        val restDataProvider = RestDataProvider()
        val response = restDataProvider.getAddressList(searchFor, languageCode, maxResults)

        if (response is ApiResult.Success) {
            action?.invoke(response.data)
        } else if (response is ApiResult.Error) {
            // Posted, as the search runs off the main thread, where LiveData.setValue is refused.
            getLoadingLiveData().postValue(true)
        }
    }

    /**
     * Returned as read-only LiveData so observers cannot change the state.
     */
    fun getLoadingState(): LiveData<Boolean> {
        return loadingState
    }

}
