/*
 * Gives wallet view models one error-state stream. Subclasses write to it through getMutableState,
 * observers read it as read-only LiveData through getState, and each subclass supplies the
 * add-card and payment-URL requests.
 */
package com.valvinia.payments.paymentsapp.wallet.viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError

abstract class BaseViewModel : ViewModel() {
    private val state: MutableLiveData<State> by lazy { MutableLiveData<State>() }

    protected fun getMutableState(): MutableLiveData<State> = state

    fun getState(): LiveData<State> = getMutableState()

    abstract fun requestAddCard(): LiveData<Boolean?>
    abstract fun requestPaymentUrl(): LiveData<String?>

    /**
     * The subclass shows which request failed.
     */
    sealed class State(val error: DefaultRestError?) {
        class UrlError(error: DefaultRestError?) : State(error)
        class CardError(error: DefaultRestError?) : State(error)
    }
}
