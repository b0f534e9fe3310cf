package com.valvinia.payments.paymentsapp.wallet.services

import androidx.lifecycle.MutableLiveData

/**
 * Carries the wallet's notifications to the screens that wait for them.
 */
object WalletEventBus {
    @JvmStatic
    val events = MutableLiveData<WalletNotificationEvent>()
}
