/*
 * Supplies a new empty TokenQueue on each call, serving as the lazy initializer for walletManager.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import com.valvinia.payments.paymentsapp.wallet.managers.TokenQueue

internal object WalletManagerInitializer : () -> TokenQueue{
    override fun invoke(): TokenQueue {
        return TokenQueue()
    }
}
