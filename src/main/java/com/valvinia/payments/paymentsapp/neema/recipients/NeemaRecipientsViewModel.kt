/*
 * Loads the recipients once, when the view model is created, and reports progress as
 * Data(listItems, state) on recipients, while failures go to a separate error LiveData. It first
 * sets shimmer placeholders with LOADING, then fetches from NeemaRepository in a viewModelScope
 * coroutine on the IO dispatcher. A success with a null or empty list posts a single
 * EmptyStateItem as EMPTY, and a non-empty list posts a title followed by the recipients as
 * LOADED. An ApiResult.Error posts only to error.
 */
package com.valvinia.payments.paymentsapp.neema.recipients

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.binding.EmptyStateItem
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.faq.ShimmerType
import com.valvinia.payments.paymentsapp.faq.TextItem
import com.valvinia.payments.paymentsapp.neema.repository.NeemaRepository
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NeemaRecipientsViewModel : ViewModel() {

    /**
     * A new repository is created for each view model instance.
     */
    private val repository: NeemaRepository = NeemaRepository()

    /**
     * state is what the fragment checks to decide whether to show the footer; listItems is what
     * goes into the adapter.
     */
    data class Data(
        val listItems: List<AdapterItem>?,
        val state: LoadState
    ) {
        enum class LoadState { LOADING, LOADED, ERROR, EMPTY }
    }

    /**
     * The public recipients property exposes this same instance under the read-only LiveData type,
     * and error does the same below.
     */
    private val recipientsMutable by lazy { MutableLiveData<Data>() }
    val recipients: LiveData<Data> by lazy { recipientsMutable }

    private val errorMutable by lazy { MutableLiveData<DefaultRestError>() }
    val error: LiveData<DefaultRestError> by lazy { errorMutable }

    /**
     * Loading starts in the constructor, so the fetch runs once per view model and a recreated
     * fragment gets the cached result.
     */
    init {
        loadRecipients()
    }

    private fun loadRecipients() {
        // This is set with value, not postValue, so the view model must be constructed on the main
        // thread.
        recipientsMutable.value = Data(
            ShimmerType.NeemaRecipient.createPlaceholders(),
            Data.LoadState.LOADING
        )

        // The job is cancelled when the view model is cleared; because this is a background
        // thread, the results below are sent with postValue.
        viewModelScope.launch(Dispatchers.IO) {
            val results = repository.fetchRecipients()

            // A result that is neither Success nor Error posts nothing, so the LOADING
            // placeholders stay.
            if (results is ApiResult.Success) {
                // Null and empty lists are treated alike: for example, list = [] gives one
                // EmptyStateItem with state EMPTY.
                if (results.data.list.isNullOrEmpty()) {
                    val emptyStateItem = EmptyStateItem(
                        subtitle = PaymentsApp.getContext().getString(R.string.neema_recipients_empty_state_text),
                        buttonTitle = PaymentsApp.getContext().getString(R.string.add_neema_recipient),
                        buttonIcon = R.drawable.ic_plus_add,
                        lottieFileName = "passport.json"
                    )

                    recipientsMutable.postValue(
                        Data(
                            arrayListOf(emptyStateItem),
                            Data.LoadState.EMPTY
                        )
                    )
                } else {
                    // For example, 3 recipients give 4 items, with the title at index 0.
                    val items = mutableListOf<AdapterItem>()
                    val title = PaymentsApp.getContext().getString(R.string.neema_recipients_title)
                    items.add(
                        TextItem(
                            title,
                            textColor = R.color.marine,
                            textSize = 20,
                            font = R.font.poalimbit_logo_medium,
                            marginTop = 35
                        )
                    )
                    items.addAll(results.data.list)
                    recipientsMutable.postValue(
                        Data(
                            items,
                            Data.LoadState.LOADED
                        )
                    )
                }
            } else if (results is ApiResult.Error) {
                // recipients is not updated here, so it stays LOADING with the placeholders and
                // the footer stays hidden.
                errorMutable.postValue(results.error)
            }
        }
    }
}
