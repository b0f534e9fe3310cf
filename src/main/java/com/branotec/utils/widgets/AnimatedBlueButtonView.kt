package com.branotec.utils.widgets

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.q
import com.airbnb.lottie.LottieAnimationView
import s2.a.j

/**
 * Text button with a Lottie view. Built without a context, so the views must be assigned before
 * any setter runs, or the lateinit access throws.
 */
class AnimatedBlueButtonView protected constructor() : FrameLayout(null), q {
    private lateinit var proceedBlueBtn: AppCompatTextView
    private lateinit var mLottieAnimation: LottieAnimationView
    private lateinit var mLastBtnState: BlueButtonState

    val buttonClick: j<Any>
        get() = q2.j.a.c.a.a(proceedBlueBtn)


    fun setButtonText(text: String) {
        proceedBlueBtn.text = text
        mLottieAnimation.r(false)
        mLottieAnimation.u()
        // INVISIBLE rather than GONE, so the Lottie view keeps its layout space.
        mLottieAnimation.visibility = View.INVISIBLE
        proceedBlueBtn.isEnabled = true
        mLastBtnState
        throw NullPointerException()
    }

    inner class BlueButtonState
}
