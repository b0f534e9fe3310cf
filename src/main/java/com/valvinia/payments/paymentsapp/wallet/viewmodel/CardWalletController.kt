/*
 * Declares what the card screen needs from its wallet source: device NFC and HCE checks, a call
 * that starts loading, LiveData for errors and for the card list, and feature flags.
 */
package com.valvinia.payments.paymentsapp.wallet.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.valvinia.payments.paymentsapp.wallet.cardstate.CardListError
import com.valvinia.payments.paymentsapp.wallet.cardstate.CreditCardState

interface CardWalletController {
    fun isNfcSupported(context: Context): Boolean
    fun isHceSupported(context: Context): Boolean
    fun startObserving(context: Context, lifecycleOwner: LifecycleOwner)
    fun isWelvivikReady( context: Context) : Boolean

    val cardState: MutableLiveData<CardListError>
    val cardListState: MutableLiveData<ArrayList<CreditCardState.CardDetails>?>
    val isBitCardAvailable: Boolean
    val hasBitCardExistence: Boolean
    val isBitCardIssuable: Boolean
    val isBitCardRequestable: Boolean
    val isWalletEnabled: Boolean

}
