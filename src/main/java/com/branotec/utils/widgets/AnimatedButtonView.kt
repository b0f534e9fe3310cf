package com.branotec.utils.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat
import com.airbnb.lottie.LottieAnimationView
import common.ui.library.R
import common.ui.library.extensions.toPx
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable

/**
 * Two stacked buttons: mProceedTV shows when enabled and mCover when disabled. Both get the same
 * text, size and font, so swapping them does not shift the layout.
 */
class AnimatedButtonView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private lateinit var vContainer: View
    lateinit var mProceedTV: AppCompatButton
    private lateinit var mCover: AppCompatButton
    private var mLottieAnimation: LottieAnimationView? = null
    private lateinit var mLastBtnState: ButtonState
    private var mAnimatorSet: AnimatorSet? = null

    init {
        initialize(context, attrs)
    }

    private fun initViews(attrs: AttributeSet) {
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        vContainer = inflater.inflate(R.layout.layout_animated_button, this, true)

        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.AnimatedBlueButton)

        mProceedTV = vContainer.findViewById(R.id.proceedBtn)
        mCover = vContainer.findViewById(R.id.cover)
        mLottieAnimation = vContainer.findViewById(R.id.lottie_animation)

        mProceedTV.text = styledAttributes.getString(R.styleable.AnimatedBlueButton_button_text)
        mCover.text = mProceedTV.text
        setEnabledState(styledAttributes.getBoolean(R.styleable.AnimatedBlueButton_enabled, false))

        // Must exist before animate() runs, since animate reads and writes it unconditionally.
        mLastBtnState = ButtonState()

        mProceedTV.setTextSize(15f)
        mCover.setTextSize(15f)

        val typeface = ResourcesCompat.getFont(context, R.font.open_sans_bold)
        mProceedTV.setTypeface(typeface)
        mCover.setTypeface(typeface)

        // Recycled only after the last attribute read. Reading it afterwards is not allowed.
        styledAttributes.recycle()
    }

    private fun initialize(context: Context, attrs: AttributeSet) {
        // In edit mode nothing is inflated, so every lateinit view stays unset and any setter
        // would throw.
        if (!isInEditMode) {
            initViews(attrs)
        }
    }

    val buttonClick: Observable<Any>
        get() = RxView.clicks(mProceedTV)

    fun setButtonSizeHeight(value: Int) {
        mProceedTV.layoutParams.height = toPx(value)
        mCover.layoutParams.height = toPx(value)
        // The Lottie view is kept square at the button height, matching the square the button
        // shrinks to.
        mLottieAnimation?.layoutParams?.width = toPx(value)
        mLottieAnimation?.layoutParams?.height = toPx(value)
        requestLayout()
    }

    fun setLottieSize(value: Int) {
        mLottieAnimation?.layoutParams?.width = toPx(value)
        mLottieAnimation?.layoutParams?.height = toPx(value)
    }

    fun setButtonSizeWidth(value: Int) {
        mProceedTV.minWidth = toPx(value)
        mCover.minWidth = toPx(value)

        requestLayout()
    }

    fun setLottieAnimation(value: Int) {
        mLottieAnimation?.setAnimation(value)
    }

    fun setText(text: String) {
        mProceedTV.text = text
        mCover.text = text
    }

    fun setEnabledState(value: Boolean) {
        // INVISIBLE rather than GONE, so both buttons keep occupying the same space.
        mProceedTV.visibility = if (value) View.VISIBLE else View.INVISIBLE
        mCover.visibility = if (value) View.INVISIBLE else View.VISIBLE
        val contentDescription = if (value)
            context.getString(R.string.content_description_enabled_button)
        else
            context.getString(R.string.content_description_disabled_button) + mCover.text
        mCover.contentDescription = contentDescription
    }

    /**
     * After this, the Lottie calls here become no-ops through the null-safe calls, while the
     * button views stay usable.
     */
    fun release() {
        mAnimatorSet?.childAnimations?.forEach { it.removeAllListeners() }
        mAnimatorSet?.cancel()
        mAnimatorSet = null
        mLottieAnimation?.cancelAnimation()
        mLottieAnimation = null
    }

    // methods for the animation of button width
    fun animate(isStartingAnimation: Boolean, listener: (() -> Unit)?) {
        // The reverse animation runs only after a start has recorded the width and text. A lone
        // reverse call does nothing.
        if (!isStartingAnimation && !mLastBtnState.isAnimating) return
        val valueAnimator: ValueAnimator

        if (isStartingAnimation) {
            mLastBtnState.isAnimating = true
            mLastBtnState.width = mProceedTV.width
            mLastBtnState.text = mProceedTV.text.toString()
            // Shrinks the width down to the height. For example, 300px wide and 48px tall animates
            // from 300 to 48.
            valueAnimator = ValueAnimator.ofInt(mProceedTV.width, mProceedTV.height)
        } else {
            mLastBtnState.isAnimating = false
            // Grows back from the height to the width saved at start.
            valueAnimator = ValueAnimator.ofInt(mProceedTV.height, mLastBtnState.width)
            mLottieAnimation?.visibility = View.INVISIBLE
            mLottieAnimation?.cancelAnimation()
        }

        // These values are in pixels
        val viewParams = layoutParams

        // Animation is asynchronous based on the frame rate.
        // The starting animation plays for 500 milliseconds, the reverse one for 200 milliseconds.
        valueAnimator.duration = (if (isStartingAnimation) 500 else 200).toLong()
        // No delay before the animation starts.
        valueAnimator.startDelay = 0
        // The interpolator interpolates between two values.
        // AccelerateDecelerateInterpolator starts and ends slowly and speeds up in the middle.
        valueAnimator.setInterpolator(AccelerateDecelerateInterpolator())

        // Every time animator updates the current value, animated value listener is called.
        valueAnimator.addUpdateListener { animation ->
            // The following will change the width of the button everytime the animated value is called.
            viewParams.width = animation.animatedValue as Int
            // The reassignment triggers a relayout. Changing the width on the params object alone
            // would not.
            layoutParams = viewParams

        }

        // After the starting animation is over, the lottie animation will start
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // removing the text from button in the start of animation
                if (isStartingAnimation) {
                    // Text is cleared before shrinking so it does not clip. It is restored from
                    // mLastBtnState.text when the reverse animation ends.
                    mProceedTV.text = ""
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                // operations after end of animation
                if (isStartingAnimation) {
                    //when button has shrunk to its height, start the lottie animation
                    mLottieAnimation?.visibility = View.VISIBLE
                    mLottieAnimation?.playAnimation()
                    // The caller is notified only once the button is fully shrunk and the Lottie
                    // view is visible.
                    listener?.invoke()
                    // Disabled while shrunk so repeated taps cannot trigger the action again. The
                    // reverse animation re-enables it.
                    mProceedTV.isEnabled = false
                } else {
                    //after button has grown back to its width, set old text back
                    mProceedTV.isEnabled = true
                    mProceedTV.text = mLastBtnState.text
                    listener?.invoke()
                }
            }
        }
        )

        val animatorSet = AnimatorSet()
        animatorSet.play(valueAnimator)
        mAnimatorSet = animatorSet
        animatorSet.start()
    }

    inner class ButtonState {
        var text: String = ""

        var width: Int = 0

        var isAnimating: Boolean = false
    }
}
