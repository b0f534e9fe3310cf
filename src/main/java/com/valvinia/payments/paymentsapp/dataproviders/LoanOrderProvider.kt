package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.staticfile.LoanOrderParams
import com.valvinia.payments.paymentsapp.session.StaticFileStore

/**
 * Reads loan order parameters from the static data held by StaticFileStore.
 */
class LoanOrderProvider {
    fun getLoanOrderParams(): LoanOrderParams {
        // Reads on every call, so callers see whatever static data is currently loaded.
        return StaticFileStore.getMutual().loanOrder
    }
}
