/*
 * A fade that sets transitionAlpha back to 1 on both the start view and the end view once its
 * animator finishes. createAnimator attaches a listener to the base fade's animator, and that
 * listener holds both sets of transition values. When the base returns no animator, no listener is
 * added and no alpha is reset.
 */
package com.valvinia.payments.flows

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.TargetApi
import android.os.Build
import android.view.ViewGroup
import androidx.transition.TransitionValues

class AlphaResetTransition : androidx.transition.Fade() {

    override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?,
                                endValues: TransitionValues?): Animator?
            = super.createAnimator(sceneRoot, startValues, endValues)
        ?.apply { addListener(AlphaResetListener(startValues, endValues)) }

    private class AlphaResetListener (private val startValues: TransitionValues?,
                                      private val endValues: TransitionValues?) : AnimatorListenerAdapter() {
        @TargetApi(Build.VERSION_CODES.Q)
        override fun onAnimationEnd(animator: Animator?) {
            startValues?.view?.transitionAlpha = 1f
            endValues?.view?.transitionAlpha = 1f
        }
    }
}
