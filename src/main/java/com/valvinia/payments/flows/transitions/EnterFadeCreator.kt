/*
 * Builds an animation that has only an enter fade: it lasts TRANSITION_DURATION with no delay, and
 * the outgoing view gets nothing.
 */
package com.valvinia.payments.flows.transitions

import androidx.transition.Fade

class EnterFadeCreator : TransitionCreator() {
    override fun create(): FlowAnimation {
        val enterFadeTransition = Fade()
                .setDuration(TRANSITION_DURATION)
                .apply { interpolator = null }
        return FlowAnimation(null, enterFadeTransition)
    }
}
