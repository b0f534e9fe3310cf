/*
 * Reads and updates a marketing switch through MarketingSwitchRepository inside viewModelScope on
 * the injected dispatcher, and reports each result to the listener given at construction instead
 * of exposing observable state. The listener is called on whatever thread that dispatcher uses.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class FragmentSecurityViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val listener: MarketingSwitchListener,
) : ViewModel() {

    interface MarketingSwitchListener {
        fun onSwitchLoaded(switchState: Boolean)
        fun onSwitchChanged(switchState: Boolean)
    }

    private val repository = MarketingSwitchRepository()

    /**
     * Success passes the server value on; an error falls back to a stored boolean preference,
     * which is false if it was never written.
     */
    fun getSwitchData() {
        viewModelScope.launch(dispatcher) {

            when (val result = repository.fetchSwitchState()) {
                is ApiResult.Success -> listener.onSwitchLoaded(result.data.marketingDataSwitch)
                is ApiResult.Error -> listener.onSwitchLoaded(PreferenceStore.getBoolean("did_execute_marketing_state_call", false))
                else -> {}
            }
        }
    }

    /**
     * A success reports the server's resulting state through onSwitchLoaded, while an error calls
     * onSwitchChanged with true whatever switchState was requested.
     */
    fun setSwitchData(switchState: Boolean) {
        viewModelScope.launch(dispatcher) {

            when (val result = repository.updateSwitchState(switchState)) {
                is ApiResult.Success -> listener.onSwitchLoaded(result.data.marketingDataSwitch)
                is ApiResult.Error -> listener.onSwitchChanged(true)
                else -> {}
            }
        }
    }
}
