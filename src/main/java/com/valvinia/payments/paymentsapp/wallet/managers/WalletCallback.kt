/*
 * Receives wallet state changes, payment results and account loads, each passed walletData; onDone
 * defaults to doing nothing.
 */
package com.valvinia.payments.paymentsapp.wallet.managers

interface WalletCallback {

    fun onStateChanged(result: EligibilityResult, walletData: Any?)

    fun onPaymentResult(paymentResult: fr.welvivik.sdk.authentication.PinState?, errorCode: fr.welvivik.sdk.SdkError?, walletData: Any?)

    fun onAccountLoaded(wallet: fr.welvivik.sdk.Wallet?, walletData: Any?)

    fun onDone(walletData: Any?) {}
}
