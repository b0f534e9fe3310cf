/*
 * Builds a SubscriptionsListViewModel around the given repository for whatever class is requested,
 * with an unchecked cast to the asked type.
 */
package com.valvinia.payments.paymentsapp.bitgov.subscriptions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory(private val repo: SubscriptionRepository) :
    ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SubscriptionsListViewModel(repo) as T
    }
}
