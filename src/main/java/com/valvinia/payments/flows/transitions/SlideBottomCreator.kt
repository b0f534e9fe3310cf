/*
 * Builds a vertical slide. The old view leaves through the top edge over 300 ms. The new view
 * enters from the bottom, starting 100 ms later and finishing at 400 ms.
 */
package com.valvinia.payments.flows.transitions

import android.view.Gravity
import androidx.transition.Slide

class SlideBottomCreator : TransitionCreator() {
    override fun create(): FlowAnimation {
        val exitSlideTransition = Slide(Gravity.TOP)
                .setDuration(TRANSITION_DURATION)
        val enterSlideTransition = Slide(Gravity.BOTTOM)
                .setStartDelay(TRANSITION_DELAY_DURATION)
                .setDuration(TRANSITION_DURATION)
                .apply { interpolator = null }
        exitSlideTransition.apply { interpolator = null }
        return FlowAnimation(exitSlideTransition, enterSlideTransition)
    }
}
