/*
 * Chooses which creator FlowAnimation.forType uses; EMPTY gives no transitions.
 */
package com.valvinia.payments.flows.transitions

enum class FlowTransitionType {
    SLIDE_RIGHT,
    SLIDE_LEFT,
    SLIDE_BOTTOM,
    SLIDE_TOP,
    FADE,
    ENTER_FADE,
    EXIT_FADE,
    EMPTY
}
