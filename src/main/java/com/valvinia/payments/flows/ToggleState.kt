/*
 * A three-valued toggle state, with DISABLE as a third value next to TRUE and FALSE.
 */
package com.valvinia.payments.flows

enum class ToggleState {
    TRUE,
    FALSE,
    DISABLE
}
