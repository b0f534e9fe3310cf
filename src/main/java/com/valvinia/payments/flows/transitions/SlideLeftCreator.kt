/*
 * Builds a horizontal slide. The old view exits through the left edge over 300 ms. The new view
 * enters from the right after a 100 ms delay.
 */
package com.valvinia.payments.flows.transitions

import android.view.Gravity
import androidx.transition.Slide

class SlideLeftCreator : TransitionCreator() {
    override fun create(): FlowAnimation {
        val exitSlideTransition = Slide(Gravity.LEFT)
                .setDuration(TRANSITION_DURATION)
        val enterSlideTransition = Slide(Gravity.RIGHT)
                .setStartDelay(TRANSITION_DELAY_DURATION)
                .setDuration(TRANSITION_DURATION)
                .apply { interpolator = null }
        exitSlideTransition.apply { interpolator = null }
        return FlowAnimation(exitSlideTransition, enterSlideTransition)
    }
}
