/*
 * Declares one read-only Boolean, isSkippable, for implementers to expose.
 */
package com.valvinia.payments.paymentsapp.onboarding2

interface Skippable {
    val isSkippable : Boolean
}
