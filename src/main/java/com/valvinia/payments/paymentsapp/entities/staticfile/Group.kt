/*
 * Holds a maximum and a minimum day count for a request. Its JSON keys must match the property
 * names.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

data class Group(val maxDaysForRequest: Int, val minDaysForRequest: Int)
