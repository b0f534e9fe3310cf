package com.valvinia.payments.paymentsapp.wallet.services

import androidx.lifecycle.MutableLiveData

/**
 * The one place the tap-and-pay screens hear the wallet's transaction events from. A new observer
 * gets the latest event first, as LiveData does.
 */
class HceTransactionEventBus private constructor() : MutableLiveData<HceTransactionEvent>() {
    companion object {
        @JvmStatic
        val instance = HceTransactionEventBus()
    }
}
