/*
 * Shows a two-button bottom bar built from a BottomConfig and forwards throttled taps to caller
 * callbacks. setBottomConfig stores the config and calls render. render sets bar and button
 * visibility, text, style, enabled state and size, then subscribes to both click streams into one
 * CompositeDisposable. Tap handlers read bottomConfig when a tap arrives, so a newer config
 * changes the reported action. When animateOnLoad is set in XML, the first render plays an
 * entrance animation once. At ON_DESTROY, clear disposes the subscriptions and drops the
 * callbacks.
 */
package com.branotec.utils.widgets.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.binding.rx.view.clicks
import app.ui.resources.ViewWrappers
import app.widgets.res.IdRes
import app.widgets.res.LayoutRes
import app.widgets.res.StyleRes
import app.widgets.res.StyleableRes
import app.widgets.res.util.Dimensions
import com.branotec.utils.widgets.AnimatedButtonView
import com.branotec.utils.widgets.view.bottombar.BottomConfig
import com.branotec.utils.widgets.view.bottombar.BottomItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class BottomBarView : ConstraintLayout, LifecycleObserver {

    lateinit var mLeftButton: AnimatedButtonView
        private set
    lateinit var mRightButton: AppCompatButton
        private set

    /** Fired when the user taps the left (proceed) button */
    var mLeftClicked: ((BottomItem.Action) -> Unit)? = null
    /** Fired when the user taps the right (back) button */
    var mRightClicked: ((BottomItem.Action) -> Unit)? = null

    private var bottomConfig: BottomConfig? = null

    /**
     * Set from XML. animationPlayed keeps the entrance animation to one play per view, even across
     * repeated setBottomConfig calls.
     */
    private var animateOnLoad = false
    private var animationPlayed = false
    /**
     * Holds findViewById results by id for findCachedView.
     */
    private val viewCache = HashMap<Int, View?>()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // In edit mode nothing is inflated or bound, so the lateinit buttons stay unset and render
        // or the setters would throw.
        if (!isInEditMode) {
            initViews(attrs)
        }
    }

    private fun initViews(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(LayoutRes.bottom_bar_layout, this)
        val typedArray: TypedArray? = context.obtainStyledAttributes(attrs, StyleableRes.BottomBarView)
        animateOnLoad = typedArray?.getBoolean(StyleableRes.BottomBarView_animateOnLoad, false) ?: false
        if (!isInEditMode) {
            bindViews()
        }
        
        // Recycled only after animateOnLoad has been read.
        typedArray?.recycle()
    }

    private fun bindViews() {
        // Unchecked casts: a missing id or a view of another type throws here during construction.
        mLeftButton = findCachedView(IdRes.proceed_btn) as AnimatedButtonView
        mRightButton = findCachedView(IdRes.back_btn) as AppCompatButton
    }

    fun setBottomConfig(bottomConfig: BottomConfig?) {
        this.bottomConfig = bottomConfig
        render()
    }

    private fun render() {
        val config = bottomConfig

        // The whole bar shows if either side has a config; a null config hides the bar entirely.
        when {
            config?.leftConfig != null -> this.visibility = View.VISIBLE
            config?.rightConfig != null -> this.visibility = View.VISIBLE
            else -> this.visibility = View.GONE
        }

        // An unconfigured button keeps its layout space only when invisibleInsteadOfGone is true;
        // otherwise it is removed from layout.
        mLeftButton.visibility = when {
            config?.leftConfig != null -> View.VISIBLE
            invisibleInsteadOfGone -> View.INVISIBLE
            else -> View.GONE
        }
        mRightButton.visibility = when {
            config?.rightConfig != null -> View.VISIBLE
            invisibleInsteadOfGone -> View.INVISIBLE
            else -> View.GONE
        }

        // Apply text
        config?.leftConfig?.let { mLeftButton.setText(it.text ?: "") }
        // Null text becomes an empty string, so text from an earlier config is cleared rather than
        // kept.
        config?.rightConfig?.let { mRightButton.text = it.text ?: "" }

        // Apply style - LEFT BUTTON (falls back to the default proceed style)
        config?.leftConfig?.let {
            // A non-null badgeCount value is passed as the style resource; otherwise the default
            // proceed style applies.
            val background = it.badgeCount ?: StyleRes.proceed_button_style
            applyStyle(mLeftButton.mProceedTV, background)
        }

        // Apply style - RIGHT BUTTON (falls back to the default back style)
        config?.rightConfig?.let {
            val background = it.badgeCount ?: StyleRes.back_button_style
            applyStyle(mRightButton, background)
        }

        // A null behaviourState leaves the button's current enabled state as it was.
        when (config?.leftConfig?.behaviourState) {
            BottomItem.BehaviourState.Expanded -> mLeftButton.setEnabledState(true)
            BottomItem.BehaviourState.Collapsed -> mLeftButton.setEnabledState(false)
            null -> {}
        }

        when (config?.rightConfig?.behaviourState) {
            BottomItem.BehaviourState.Expanded -> mRightButton.isEnabled = true
            BottomItem.BehaviourState.Collapsed -> mRightButton.isEnabled = false
            null -> {}
        }

        // The left button is sized through AnimatedButtonView's own setters, the right one through
        // its layout params or minimum sizes. A null size changes nothing.
        when (config?.leftConfig?.size) {
            BottomItem.Size.Large -> applyWideSize(mLeftButton)
            BottomItem.Size.Small -> applyCompactSize(mLeftButton)
            null -> {}
        }

        when (config?.rightConfig?.size) {
            BottomItem.Size.Large -> applyMinWidth(mRightButton)
            BottomItem.Size.Small -> applyCompactHeight(mRightButton)
            null -> {}
        }

        // throttleFirst passes only the first tap in each window, e.g. with 1000 ms taps at 0, 300
        // and 1200 ms emit at 0 and 1200. customDuration is read now, so a later setCustomDuration
        // affects only later renders.
        val leftClicks = mLeftButton.buttonClick
                .throttleFirst(customDuration, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Looked up when the tap arrives, not when subscribed, so it reflects the
                    // latest config.
                    when (bottomConfig?.leftConfig?.action) {
                        BottomItem.Action.Tap -> mLeftClicked?.invoke(BottomItem.Action.Tap)
                        BottomItem.Action.Dismiss -> mLeftClicked?.invoke(BottomItem.Action.Dismiss)
                        null -> {}
                    }
                }
        val rightClicks = mRightButton
                .clicks()
                .throttleFirst(customDuration, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    when (bottomConfig?.rightConfig?.action) {
                        BottomItem.Action.Tap -> mRightClicked?.invoke(BottomItem.Action.Tap)
                        BottomItem.Action.Dismiss -> mRightClicked?.invoke(BottomItem.Action.Dismiss)
                        null -> {}
                    }
                }

        // Runs after visibility is set, so the animation skips buttons hidden by this config.
        if (!animationPlayed && animateOnLoad) {
            playEntranceAnimation(mLeftButton, mRightButton)
            animationPlayed = true
        }

        // Once clear has disposed this CompositeDisposable, RxJava disposes any added subscription
        // at once, so a render after ON_DESTROY delivers no taps.
        disposables.addAll(rightClicks, leftClicks)
    }

    /**
     * Applies a style resource to the button.
     */
    private fun applyStyle(view: AppCompatButton, styleResId: Int) {
        ViewWrappers.wrap(view).apply(styleResId)
    }

    // Small button: width 135, height 36
    private fun applyCompactSize(view: AnimatedButtonView?) {
        view?.setButtonSizeWidth(135)
        view?.setButtonSizeHeight(36)
    }

    // Small button: layout width 135dp, layout height 36dp
    private fun applyCompactHeight(view: AppCompatButton?) {
        // Params are only set when present; a button without layout params keeps its size.
        view?.let {
            if (it.layoutParams != null) {
                it.layoutParams?.width = Dimensions.dpToPx(135)
            }
            if (it.layoutParams != null) {
                it.layoutParams?.height = Dimensions.dpToPx(36)
            }
        }
    }

    // Large button: width 200, height 45
    private fun applyWideSize(view: AnimatedButtonView?) {
        view?.setButtonSizeWidth(200)
        view?.setButtonSizeHeight(45)
    }

    // Large button: minimum width 200dp, minimum height 45dp
    private fun applyMinWidth(view: AppCompatButton?) {
        view?.minWidth = Dimensions.dpToPx(200)
        view?.minHeight = Dimensions.dpToPx(45)
    }

    /**
     * One AnimationSet drives both buttons: fade in while sliding down 80 px to place. It waits
     * 350 ms, then runs 1000 ms with an overshoot. post defers each start to the view's message
     * queue, and only visible buttons are animated.
     */
    private fun playEntranceAnimation(proceedBtn: AnimatedButtonView?, backBtn: AppCompatButton?) {
        val fadeIn = AlphaAnimation(0.0f, 1.0f)
        val slideDown = TranslateAnimation(0.0f, 0.0f, -80.0f, 0.0f)

        val animSet = AnimationSet(true).apply {
            addAnimation(fadeIn)
            addAnimation(slideDown)
            startOffset = 350L
            duration = 1000L
            interpolator = OvershootInterpolator()
        }

        proceedBtn?.takeIf { it.visibility == View.VISIBLE }?.post(ProceedAnimationStarter(proceedBtn, animSet))
        backBtn?.takeIf { it.visibility == View.VISIBLE }?.post(BackAnimationStarter(backBtn, animSet))
    }

    /**
     * getOrPut treats a stored null as absent, so an id that was not found is searched for again
     * on each call.
     */
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) { this.findViewById<View>(id) }
    }

    /** Cancels all bindings and button listeners. Runs on ON_DESTROY. */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        // Permanent: the container cannot be reused after dispose.
        disposables.dispose()
        mLeftClicked = null
        mRightClicked = null
        // Guarded because construction in edit mode never binds the buttons.
        if (::mLeftButton.isInitialized) {
            mLeftButton.release()
        }
    }

    /**
     * If true, buttons without a config are INVISIBLE (layout space preserved) instead of GONE.
     */
    private var invisibleInsteadOfGone: Boolean = false

    /**
     * Property initializers run before the constructor body, so this exists before any render can
     * be called.
     */
    private val disposables = CompositeDisposable()
    /**
     * Holds the view and set so the posted start runs later on the view's queue.
     */
    private class ProceedAnimationStarter(
            private val view: AnimatedButtonView,
            private val set: AnimationSet
    ) : Runnable {
        override fun run() = view.startAnimation(set)
    }

    private class BackAnimationStarter(
            private val button: AppCompatButton,
            private val set: AnimationSet
    ) : Runnable {
        override fun run() = button.startAnimation(set)
    }

    fun setLeftButtonText(text: String) {
        mLeftButton.setText(text)
    }

    fun setLottieAnimationResource(res: Int) {
        mLeftButton.setLottieAnimation(res)
    }

    fun setLottieSize(size: Int) {
        mLeftButton.setLottieSize(size)
    }

    fun setRightButtonText(text: String) {
        mRightButton.text = text
    }

    fun setButtonSizeHeight(size: Int) {
        requestLayout()
    }

    /**
     * Throttle window in milliseconds for both buttons, default 1000.
     */
    private var customDuration: Long = 1000

    fun setCustomDuration(duration: Long) {
        customDuration = duration
    }
}
