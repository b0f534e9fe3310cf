package com.valvinia.payments.paymentsapp.wallet.managers

interface WalletCallback {

    fun onStateChanged(result: EligibilityResult, walletData: Any?)

    fun onPaymentResult(paymentResult: fr.welvivik.sdk.u.i?, errorCode: fr.welvivik.sdk.b?, walletData: Any?)

    fun onAccountLoaded(wallet: fr.welvivik.sdk.m?, walletData: Any?)

    /**
     * Optional hook. The default does nothing.
     */
    fun onDone(walletData: Any?) {}
}
