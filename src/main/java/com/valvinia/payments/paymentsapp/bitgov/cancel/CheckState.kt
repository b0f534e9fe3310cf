/*
 * Integer codes for a checkbox that may not have been touched yet.
 */
package com.valvinia.payments.paymentsapp.bitgov.cancel

enum class CheckState(val value: Int) {
   EMPTY(-1), CHECKED(1), UNCHECKED(0)
}
