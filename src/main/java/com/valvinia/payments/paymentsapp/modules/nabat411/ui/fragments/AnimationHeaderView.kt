/*
 * Shows a Lottie header animation that reacts to progress changes by comparing each new progress
 * value with the one stored in `currentProgress`. A higher value plays the stored outro first, and
 * a one-shot listener then plays the new intro. An equal value replays the intro at once. A lower
 * value fades the view out, jumps to the new intro's final frame and fades back in. Each branch
 * stores the new intro and outro paths, which the next call's outro relies on.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.ui.fragments

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import kotlin.properties.Delegates

class AnimationHeaderView(
    context: Context,
    attrs: AttributeSet,
) : LottieAnimationView(context, attrs) {
    /**
     * `setProgressBar` must run before the first `setProgressWithAnimation`, because reading this
     * unset `notNull` delegate throws `IllegalStateException`.
     */
    private var currentProgress: Int by Delegates.notNull()

    private lateinit var introAnimationPath: String
    private lateinit var outroAnimationPath: String

    private fun playIntroAnimation() {
        setAnimation(introAnimationPath)
        playAnimation()
    }

    // Plays the outro of the previously stored paths
    private fun playOutroAnimation(outro: String) {
        setAnimation(outroAnimationPath)
        playAnimation()
    }

    private fun saveAnimationPaths(
        introPath: String,
        outroPath: String,
    ) {
        introAnimationPath = introPath
        outroAnimationPath = outroPath
    }

    fun setProgressWithAnimation(
        intro: String,
        outro: String,
        progress: Int,
    ) {
        if (progress > currentProgress) {
            playOutroAnimation(outro)
            // The listener removes itself in `onAnimationEnd`, so it fires once. The new paths are
            // stored only after the old outro has finished.
            addAnimatorListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        saveAnimationPaths(intro, outro)
                        playIntroAnimation()
                        removeAnimatorListener(this)
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                },
            )
        } else if (progress == currentProgress) {
            saveAnimationPaths(intro, outro)
            playIntroAnimation()
        } else {
            // Both fades last 100 ms, and the new paths are saved inside the end action, not
            // straight away.
            animate()
                .alpha(0f)
                .setDuration(100)
                .withEndAction {
                    // Jump to the last frame of the intro and fade back in
                    setAnimation(intro)
                    setFrame(Int.MAX_VALUE)
                    saveAnimationPaths(intro, outro)
                    animate().alpha(1f).setDuration(100)
                }.start()
        }
        // This runs at once, before any outro or fade has finished.
        setProgressBar(progress)
    }

    fun setProgressBar(progress: Int) {
        currentProgress = progress
    }
}
