/*
 * Builds an animation that has only an exit fade lasting TRANSITION_DURATION; the incoming view
 * gets no transition.
 */
package com.valvinia.payments.flows.transitions

import androidx.transition.Fade

class ExitFadeCreator : TransitionCreator() {
    override fun create(): FlowAnimation {
        val fade = Fade()
                .setDuration(TRANSITION_DURATION)
                .apply { interpolator = null }
        return FlowAnimation(fade, null)
    }
}
