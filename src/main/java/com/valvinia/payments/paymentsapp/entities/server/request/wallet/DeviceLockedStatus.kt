/*
 * Three lock states, each carrying an integer value: 0, 1 and 2 in declaration order.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.wallet

enum class DeviceLockedStatus(val value: Int) {
    UNLOCKED(0), LOCKED(1), BIOMETRIC_LOCKED(2)
}
