/*
 * Pairs a button label with an optional DefaultRestEntity module response.
 */
package com.valvinia.payments.paymentsapp.list

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity

data class ItemTransaction(
    val buttonText: String,
    val moduleResponse: DefaultRestEntity?
)
