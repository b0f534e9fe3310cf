/*
 * Marks whether the splash animation has started or has finished.
 */
package com.valvinia.payments.paymentsapp.splashscreen

enum class AnimationState {
    ANIMATION_STARTED,
    ANIMATION_FINISHED
}
