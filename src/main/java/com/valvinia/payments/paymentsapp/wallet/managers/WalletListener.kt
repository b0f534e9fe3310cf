package com.valvinia.payments.paymentsapp.wallet.managers

/**
 * Callback paired with one client, which getClient supplies. Exactly one of onSuccess or onFailure
 * reports each operation's outcome.
 */
interface WalletListener {

    /**
     * Returns the client on which the listener wants to listen.
     */
    fun getClient() : fr.welvivik.sdk.WalletOperation

    /**
     * Called when an operation on the listened client succeeded.
     * @param result Result value delivered with success
     */
    fun onSuccess(result: Any?)

    /**
     * Called when an operation on the listened client failed.
     * @param error Object that provides information about the raised error
     * @param result Result value delivered with the error
     */
    fun onFailure(error: fr.welvivik.sdk.SdkError, result: Any?)
}
