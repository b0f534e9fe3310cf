/*
 * Turns an owner-producing function into a store-producing one: each call asks the producer for
 * its owner and returns that owner's ViewModelStore.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: Function0<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
