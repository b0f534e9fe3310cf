package com.valvinia.payments.paymentsapp.wallet.viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.b0

import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError

abstract class BaseViewModel : ViewModel() {
    /**
     * One state stream shared by both requests; subclasses post only UrlError or CardError to it.
     */
    private val state: b0<State> by lazy { b0<State>() }

    protected fun getMutableState(): b0<State> = state

    fun getState(): LiveData<State> = getMutableState()

    abstract fun requestAddCard(): LiveData<Boolean?>
    abstract fun requestPaymentUrl(): LiveData<String?>

    /**
     * Each variant carries the REST error, which may be null, so observers can tell which request
     * failed.
     */
    sealed class State(val error: DefaultRestError?) {
        class UrlError(error: DefaultRestError?) : State(error)
        class CardError(error: DefaultRestError?) : State(error)
    }
}
