/*
 * Groups the request, transfer, group and events settings into one object.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

data class Boundaries(
        val request: Request,
        val transfer: Transfer,
        val group: Group,
        val events: Events
)
