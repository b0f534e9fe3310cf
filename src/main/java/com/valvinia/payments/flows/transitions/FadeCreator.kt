/*
 * Builds a cross-fade. The exit fade runs from 0 to 300 ms. The enter fade starts 100 ms later, so
 * it runs from 100 to 400 ms and the two overlap.
 */
package com.valvinia.payments.flows.transitions

import androidx.transition.Fade

class FadeCreator : TransitionCreator() {
    override fun create(): FlowAnimation {
        val exitFadeTransition = Fade()
                .setDuration(TRANSITION_DURATION)
        val enterFadeTransition = Fade()
                .setStartDelay(TRANSITION_DELAY_DURATION)
                .setDuration(TRANSITION_DURATION)
                .apply { interpolator = null }
        exitFadeTransition.apply { interpolator = null }
        return FlowAnimation(exitFadeTransition, enterFadeTransition)
    }
}
