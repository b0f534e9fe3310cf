/*
 * Carries the approved response and the CheckState code out of the flow step.
 */
package com.valvinia.payments.paymentsapp.bitgov.cancel

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity

data class GenericRetrievalResult(
    val response: DefaultRestEntity?,
    val checkBox: Int
)
