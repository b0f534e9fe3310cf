/*
 * Wraps a text button and a Lottie animation view in a FrameLayout. setButtonText returns it to
 * idle with new text, the animation hidden and the button enabled, and buttonClick exposes taps as
 * an RxJava stream.
 */
package com.branotec.utils.widgets

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleObserver
import com.airbnb.lottie.LottieAnimationView
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable

class AnimatedBlueButtonView protected constructor() : FrameLayout(null), LifecycleObserver {
    private lateinit var proceedBlueBtn: AppCompatTextView
    private lateinit var mLottieAnimation: LottieAnimationView
    private lateinit var mLastBtnState: BlueButtonState

    val buttonClick: Observable<Any>
        get() = RxView.clicks(proceedBlueBtn)


    fun setButtonText(text: String) {
        proceedBlueBtn.text = text
        // Looping is turned off before the resume so the animation does not repeat.
        mLottieAnimation.loop(false)
        mLottieAnimation.resumeAnimation()
        mLottieAnimation.visibility = View.INVISIBLE
        proceedBlueBtn.isEnabled = true
    }

    inner class BlueButtonState
}
