package com.valvinia.payments.paymentsapp

/**
 * Session tokens a debug environment may be preset with; Default means none was chosen, so the
 * routing answer's queue id is used.
 */
enum class TokenPreset(val value: String) {
    Default("")
}
