/*
 * Inflates a two-sided switch layout, reads its labels and starting flags from XML attributes, and
 * flips its state on each container click. After the first layout pass it records the starting x
 * of the right side and of the chopchick image, then snaps the views to match the current state.
 * Later toggles animate the right side, the chopchick and both label colors together, using these
 * recorded positions. The click subscription and the latest animator set are kept in fields so
 * that the ON_DESTROY handler can stop both. After each switch, the border view's content
 * description is rebuilt to name the picked label.
 */
package com.branotec.utils.widgets

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import resources.utils.values.ColorRes
import resources.utils.values.IdRes
import resources.utils.values.LayoutRes
import resources.utils.values.StringRes
import resources.utils.values.StyleableRes
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class SwitchBtnView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs),
    LifecycleObserver {

    /**
     *    Layout
     */
    private lateinit var vContainer: View
    private lateinit var mPositiveText: String
    private lateinit var mNegativeText: String
    private lateinit var mYesTextView: AppCompatTextView
    private lateinit var mNoTextView: AppCompatTextView
    private lateinit var mLeftBtn: View
    private lateinit var mRightBtn: View
    private lateinit var mSwitchBorder: View
    private lateinit var mSwitchChopchickIV: AppCompatImageView

    /**
     *    Params
     */
    private var rightBtnInitialX: Float = 0f
    /**
     * Both recorded x values stay 0 until the first global layout. setVisibility treats a pair of
     * zeros as a sign that they were captured before the views had real positions.
     */
    private var chopchickInitialX: Float = 0f
    /**
     * True means the positive side is picked. animateSwitch reads it to choose target positions
     * and colors, and updateContentDescription reads it to choose which label to announce.
     */
    var mButtonStatusEnabled: Boolean = false
    private var animatorSet: AnimatorSet? = null
    /**
     * Comes from the chopchickEnabled attribute and only decides whether the image is visible;
     * animateSwitch still moves the image on each switch.
     */
    var mChopchickEnabled: Boolean = false

    /**
     *    Lifecycle
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     *    Options
     */
    private var clickEnabled: Boolean = true
    private var animateOnLayout: Boolean = true
    /**
     * Set by the first layout listener; setVisibility re-records positions only once this is true.
     */
    private var initialLayoutDone: Boolean = false

    /**
     * Receives the new state after a user click. It is not called for the snap that runs after
     * layout.
     */
    var mOnSwitchClicked: ((Boolean) -> Unit)? = null

    fun getCurrentState(): Boolean = mButtonStatusEnabled

    init {
        init(context, attrs)
    }

    private fun init(context: Context?, attrs: AttributeSet?) {
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // attachToRoot is true, so inflate returns this view itself, and the inflated children
        // become its direct children.
        vContainer = inflater.inflate(
            LayoutRes.switchButton,
            this,
            true
        )

        // The typed array is recycled near the end of init, so every attribute must be read before
        // that point.
        val styledAttrs = context.obtainStyledAttributes(attrs, StyleableRes.switchBtnView)

        animatorSet = AnimatorSet()

        mSwitchBorder = findViewById(IdRes.switchBorder)

        // When an attribute is missing, the labels fall back to built-in literals and both flags
        // default to false.
        mPositiveText =
            styledAttrs?.getString(StyleableRes.switchBtnView_positiveText) ?: "כן"
        mNegativeText =
            styledAttrs?.getString(StyleableRes.switchBtnView_negativeText) ?: "לא"
        mButtonStatusEnabled = styledAttrs?.getBoolean(StyleableRes.switchBtnView_buttonStatusEnabled, false) ?: false
        mChopchickEnabled = styledAttrs?.getBoolean(StyleableRes.switchBtnView_chopchickEnabled, false) ?: false

        mRightBtn = vContainer.findViewById(IdRes.rightSide)
        mLeftBtn = vContainer.findViewById(IdRes.leftSide)
        mYesTextView = vContainer.findViewById(IdRes.yesTV)
        mNoTextView = vContainer.findViewById(IdRes.noTV)

        mSwitchChopchickIV = vContainer.findViewById(IdRes.switchChopchick)

        mSwitchChopchickIV.isVisible = mChopchickEnabled

        mYesTextView.text = mPositiveText
        mNoTextView.text = mNegativeText

        // View x positions are only valid after layout, so they are captured in a one-shot global
        // layout listener that removes itself on its first call.
        mLeftBtn.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mLeftBtn.viewTreeObserver.removeOnGlobalLayoutListener(this)
                initialLayoutDone = true
                rightBtnInitialX = mRightBtn.x
                chopchickInitialX = mSwitchChopchickIV.x
                if (animateOnLayout) {
                    // Zero durations snap the switch into place for the current state.
                    animateSwitch(0, 0)
                }
            }
        })

        // Each click flips the state, moves the views over 300 ms and recolors the labels over 150
        // ms, then notifies the listener. Errors from the click stream go to ErrorConsumer, which
        // discards them.
        disposables.add(RxView.clicks(vContainer).subscribe({
            if (clickEnabled) {
                mButtonStatusEnabled = !mButtonStatusEnabled
                animateSwitch(
                    150L, 300L
                )
                // The flag flips before the switch is animated, so the listener receives the
                // new state.
                mOnSwitchClicked?.invoke(mButtonStatusEnabled)
            }
        }, ErrorConsumer.instance))


        styledAttrs?.recycle()

        // Runs once here so the description matches the state given by the attributes before any
        // animation runs.
        updateContentDescription()
    }

    /**
     * Builds the prefix, then the picked label's current text, then a comma and the suffix.
     * Because it reads the text views, labels set by setPositiveBtnText or setNegativeBtnText
     * appear here only the next time this runs.
     */
    private fun updateContentDescription() {
        if (mButtonStatusEnabled) {
            mSwitchBorder.contentDescription =
                "${context.getString(StringRes.switchPrefix)}${mYesTextView.text}, ${context.getString(
                    StringRes.switchSuffix
                )}"
        } else {
            mSwitchBorder.contentDescription =
                "${context.getString(StringRes.switchPrefix)}${mNoTextView.text}, ${context.getString(
                    StringRes.switchSuffix
                )}"
        }
    }

    /**
     * With a single target value, ObjectAnimator starts from the view's current x, so an
     * interrupted switch continues from wherever the view is. The duration is set on the set,
     * which applies it to its one child.
     */
    private fun createPositionAnimator(
        position: Float,
        duration: Long,
        view: View
    ): AnimatorSet {
        val positionAnimatorSet = AnimatorSet()
        val positionAnimator: ObjectAnimator =
            ObjectAnimator.ofFloat(view, "x", position)
        positionAnimatorSet.play(positionAnimator)
        positionAnimatorSet.duration = duration
        positionAnimatorSet.interpolator = AccelerateDecelerateInterpolator()
        return positionAnimatorSet
    }

    /**
     * Starts from the color the text has right now. Each color animation waits 150 ms before it
     * starts, even when animateSwitch passes a zero duration, so the snap after layout moves the
     * views at once but recolors the labels only after that delay.
     */
    private fun createColorAnimator(
        fromColor: Int,
        toColor: Int,
        onView: TextView,
        duration: Long
    ): AnimatorSet {
        val colorAnimatorSet = AnimatorSet()
        val colorAnimator: ValueAnimator = ValueAnimator.ofArgb(fromColor, toColor).apply {
            addUpdateListener(ColorAnimatorListener(onView, this))
        }
        colorAnimator.duration = duration
        colorAnimator.startDelay = 150L

        colorAnimatorSet.play(colorAnimator)
        return colorAnimatorSet
    }

    /**
     * Targets and start colors are read inside the posted runnable, so measured widths and current
     * text colors are taken when the runnable runs, not when this method is called.
     */
    private fun animateSwitch(colorAnimationDuration: Long, positionAnimationDuration: Long) {
        this.vContainer.requestLayout()
        // A new set is used per switch and kept in the field, so clear() cancels these
        // running animations.
        val animatorSet = AnimatorSet()
        this.animatorSet = animatorSet

        vContainer.post(Runnable {
            // When enabled, the right side moves to x 0 and the chopchick is mirrored, so its gap
            // to the container's right edge equals its recorded gap from the left. For example, a
            // width of 300, a recorded x of 20 and an image width of 40 give a target x of 300 -
            // 20 - 40 = 240.
            if (mButtonStatusEnabled) {
                animatorSet.playTogether(
                    createPositionAnimator(
                        0f,
                        positionAnimationDuration, mRightBtn
                    ),
                    createPositionAnimator(
                        vContainer.measuredWidth.toFloat() - chopchickInitialX.toFloat() - mSwitchChopchickIV.measuredWidth,
                        positionAnimationDuration, mSwitchChopchickIV
                    ),
                    createColorAnimator(
                        mNoTextView.currentTextColor,
                        ContextCompat.getColor(context,
                            ColorRes.unpickedText
                        ),
                        mNoTextView,
                        colorAnimationDuration
                    ),
                    createColorAnimator(
                        mYesTextView.currentTextColor,
                        ContextCompat.getColor(context,
                            ColorRes.pickedText
                        ),
                        mYesTextView,
                        colorAnimationDuration
                    )
                )
            } else {
                // When disabled, both views return to the x values recorded after layout, and the
                // picked and unpicked colors swap back.
                animatorSet.playTogether(
                    createPositionAnimator(
                        rightBtnInitialX,
                        positionAnimationDuration, mRightBtn
                    ),
                    createPositionAnimator(
                        chopchickInitialX,
                        positionAnimationDuration, mSwitchChopchickIV
                    ),
                    createColorAnimator(
                        mYesTextView.currentTextColor,
                        ContextCompat.getColor(context,
                            ColorRes.unpickedText
                        ),
                        mYesTextView,
                        colorAnimationDuration
                    ),
                    createColorAnimator(
                        mNoTextView.currentTextColor,
                        ContextCompat.getColor(context,
                            ColorRes.pickedText
                        ),
                        mNoTextView,
                        colorAnimationDuration
                    )
                )
            }
            animatorSet.start()
            // The description is updated when the animation starts, not when it ends.
            updateContentDescription()
        })
    }

    /**
     * Runs only if this view is registered as an observer of a lifecycle. Clearing the
     * CompositeDisposable disposes the click subscription but leaves the group reusable; after
     * this, clicks no longer toggle the switch.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun clear() {
        animatorSet?.cancel()
        animatorSet = null
        disposables.clear()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        if (visibility == View.VISIBLE) {
            /**
             * records the initial positions once the view is laid out
             */
            if (initialLayoutDone && rightBtnInitialX == 0f && chopchickInitialX == 0f) {
                mLeftBtn.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        mLeftBtn.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        rightBtnInitialX = mRightBtn.x
                        chopchickInitialX = mSwitchChopchickIV.x
                        if (animateOnLayout) {
                            animateSwitch(0, 0)
                        }
                    }
                })
            }
        }
    }

    /**
     * Writes each animated ARGB value to the text view. It reads the value from the stored
     * animator, which is the same animator that reports the update.
     */
    private class ColorAnimatorListener(
        private val view: TextView,
        private val valueAnimator: ValueAnimator
    ) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            view.setTextColor(valueAnimator.animatedValue as Int)
        }

    }

    /**
     * Changes only the visible label; neither the stored attribute text nor the content
     * description is updated here.
     */
    fun setNegativeBtnText(negativeTxt: String) {
        mNoTextView.text = negativeTxt
    }

    fun setPositiveBtnText(positiveTxt: String) {
        mYesTextView.text = positiveTxt
    }

    /**
     * Does nothing with the value it receives. Its shared Throwable instance serves as the click
     * stream's error handler, so stream errors are ignored.
     */
    private class ErrorConsumer<T> : Consumer<T> {
        override fun accept(t: T) {
        }

        companion object {
            val instance = ErrorConsumer<Throwable>()
        }
    }
}
