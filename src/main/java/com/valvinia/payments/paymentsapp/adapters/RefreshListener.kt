/*
 * Declares a single no-argument onRefresh callback for implementers.
 */
package com.valvinia.payments.paymentsapp.adapters

interface RefreshListener {
    fun onRefresh()
}
