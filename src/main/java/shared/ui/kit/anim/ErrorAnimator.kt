package shared.ui.kit.anim

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

/** Shakes a view sideways to draw the eye to an error. */
class ErrorAnimator {
    private var target: View? = null
    private var duration = 0L
    private var startDelay = 0L

    fun setup(target: View, duration: Long, startDelay: Long): ErrorAnimator {
        this.target = target
        this.duration = duration
        this.startDelay = startDelay
        return this
    }

    fun create(): Animator =
        ObjectAnimator.ofFloat(target, View.TRANSLATION_X, 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f).apply {
            duration = this@ErrorAnimator.duration
            startDelay = this@ErrorAnimator.startDelay
        }
}
