package com.valvinia.payments.paymentsapp.utils

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.network.NetworkCallback

/**
 * Empty [NetworkCallback] with no behavior.
 * Use for fire-and-forget REST requests so the caller doesn't need to handle callback.
 */
class EmptyRestCallback : NetworkCallback<DefaultRestEntity>() {
    /**
     * Both handlers ignore their input, so errors and data are dropped without notice.
     */
    override fun onRestError(error: DefaultRestError?) {}
    override fun onData(data: DefaultRestEntity?) {}
}
