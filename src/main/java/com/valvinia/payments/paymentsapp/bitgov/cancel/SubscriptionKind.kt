/*
 * Maps each subscription kind to its cancel-dialog strings and to whether cancelling needs
 * confirmation; all three kinds share the same four dialog string resources.
 */
package com.valvinia.payments.paymentsapp.bitgov.cancel

import com.valvinia.payments.paymentsapp.R

enum class SubscriptionKind(
) {
    BITCOM,
    BITGOV,
    MANDATE;

    fun getUnsubscribeParams(): RetrievalPopupDialogData =
        when (this) {
            BITCOM, MANDATE, BITGOV -> RetrievalPopupDialogData(
                R.string.direct_debit_mandate_should_cancel,
                R.string.direct_debit_mandate_cancel_flow_descrip,
                R.string.direct_debit_mandate_yes_cancel,
                R.string.direct_debit_mandate_no_continue
            )
        }

    /**
     * Only BITGOV skips confirmation; BITCOM and MANDATE return true.
     */
    fun requiresConfirmation(): Boolean = when(this) {
        BITCOM, MANDATE -> true
        BITGOV -> false
    }
}
