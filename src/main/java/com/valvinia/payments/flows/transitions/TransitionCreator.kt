/*
 * Base for factories that produce a FlowAnimation from create(), with shared timings in
 * milliseconds.
 */
package com.valvinia.payments.flows.transitions

abstract class TransitionCreator() {
    abstract fun create(): FlowAnimation

    companion object {
        internal const val TRANSITION_DURATION = 300L // ms
        internal const val TRANSITION_DELAY_DURATION = 100L // ms
    }
}
