package com.branotec.utils.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.view.View
import shared.ui.kit.anim.ErrorAnimator

/** Collects view animations and builds them into one set that plays them together. */
class AnimatorHelper {
    private val animators = mutableListOf<Animator>()

    /** The error shake (ErrorAnimator) on the view. */
    fun addErrorAnimation(view: View, duration: Long, delay: Long): AnimatorHelper {
        animators.add(ErrorAnimator().setup(view, duration, delay).create())
        return this
    }

    /** The view grows sideways from nothing to its full width. */
    fun addLineAnimation(view: View, duration: Long, delay: Long, interpolator: TimeInterpolator): AnimatorHelper {
        animators.add(ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, 1f).apply {
            this.duration = duration
            startDelay = delay
            this.interpolator = interpolator
        })
        return this
    }

    fun build(): AnimatorSet = AnimatorSet().apply { playTogether(animators) }
}
