/*
 * Models tap flow states as singleton objects, plus TapActivation, the only variant that carries
 * data: whether tapping is active.
 */
package com.valvinia.payments.paymentsapp.card.model

sealed class TapState {
    object IdleState : TapState()
    object ReadyState : TapState()
    object CompletedState : TapState()
    object StoppedState : TapState()
    object ProcessingState : TapState()
    data class TapActivation(val isActive: Boolean) : TapState()

    object CancelledState : TapState()
    object FailedState : TapState()
}
