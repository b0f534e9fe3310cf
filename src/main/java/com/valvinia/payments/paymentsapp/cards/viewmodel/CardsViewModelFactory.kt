/*
 * Builds a CardsViewModel from the held controller and Application whatever modelClass is
 * requested, and casts it to T without a check.
 */
package com.valvinia.payments.paymentsapp.cards.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valvinia.payments.paymentsapp.wallet.viewmodel.CardWalletController

class CardsViewModelFactory(
    private val repo: CardWalletController,
    private val mApplication: Application
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CardsViewModel(repo, mApplication) as T
    }
}
