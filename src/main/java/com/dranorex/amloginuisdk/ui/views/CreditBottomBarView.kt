/*
 * A bottom bar with an animated left button and a plain right button, driven by a BottomConfig.
 * Each assignment to bottomConfig runs updateViews. That call shows or hides each button by
 * whether its config exists, and applies text, style, enabled state and size. It then subscribes
 * throttled click streams that forward the configured Action to mLeftClicked or mRightClicked, and
 * plays a one-time entry animation. When added as a lifecycle observer, the view clears its
 * subscriptions and callbacks and releases the left button on ON_DESTROY.
 */
package com.dranorex.amloginuisdk.ui.views

import android.content.Context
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
import app.bottomnav.BottomConfig
import app.bottomnav.BottomItemConfig.Action
import app.bottomnav.BottomItemConfig.BehaviourState
import app.bottomnav.BottomItemConfig.Size
import app.loginui.R
import shared.ui.kit.utils.DimenUtils as DimensionUtils
import com.branotec.utils.widgets.AnimatedButtonView
import java.util.concurrent.TimeUnit

class CreditBottomBarView : ConstraintLayout, LifecycleObserver {
    /**
     * Set after the first entry animation, so later config changes do not replay it.
     */
    private var bottomAnimated = false
    /**
     * Read from the animationEnabled XML attribute, which defaults to true; false skips the entry
     * animation.
     */
    private var animationEnabled = true

    /**
     * Bound in findViews. It stays uninitialized in edit mode, so any access there throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mLeftButton: AnimatedButtonView
        private set
    lateinit var mRightButton: AppCompatButton
        private set

    /**
     * Holds the click subscriptions made in updateViews until clear() runs.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Every assignment, including null, runs updateViews, which needs both buttons to be bound.
     */
    var bottomConfig: BottomConfig? = null
        set(config) {
            field = config
            updateViews()
        }
    /**
     * Each callback receives the Action configured for its button and is set back to null in
     * clear().
     */
    var mLeftClicked: ((action: Action) -> Unit)? = null
    var mRightClicked: ((action: Action) -> Unit)? = null

    /**
     * This is the only constructor, so the view must be created from XML with attributes;
     * readAttributes inflates the layout into this view.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet) {
        // Apply inflate
        LayoutInflater.from(context).inflate(R.layout.widget_credit_bottom_bar, this)

        // Apply attributes
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CreditBottomBarView)
        animationEnabled = styledAttrs.getBoolean(R.styleable.CreditBottomBarView_animationEnabled, true)

        // Layout previews run in edit mode, so the button fields are never bound there.
        if (!isInEditMode) findViews()
        // The typed array is recycled only after every attribute has been read.
        styledAttrs.recycle()
    }

    private fun findViews() {
        mLeftButton = findViewById(R.id.proceed_btn)
        mRightButton = findViewById(R.id.back_btn)
    }

    private fun updateViews() {
        // Can hide a button by setting to null
        visibility = if (bottomConfig?.mLeftConfig != null || bottomConfig?.mRightConfig != null) View.VISIBLE else View.GONE
        mLeftButton.visibility = if (bottomConfig?.mLeftConfig !== null) View.VISIBLE else View.GONE
        mRightButton.visibility = if (bottomConfig?.mRightConfig != null) View.VISIBLE else View.GONE

        // Update Styling.
        bottomConfig?.mLeftConfig?.let { mLeftButton.setText(it.text ?: "") }
        // The left style goes to the animated button's inner mProceedTV, not to the button itself.
        bottomConfig?.mLeftConfig?.let { applyTextStyle(mLeftButton.mProceedTV, R.style.CreditBottomBarLeftButton) }
        bottomConfig?.mRightConfig?.let { mRightButton.setText(it.text ?: "") }
        bottomConfig?.mRightConfig?.let { applyTextStyle(mRightButton, R.style.CreditBottomBarRightButton) }

        // Set enabled/disabled.
        when (bottomConfig?.mLeftConfig?.mBehaviourStates) {
            BehaviourState.ShownState -> mLeftButton.setEnabledState(true)
            BehaviourState.HiddenState -> mLeftButton.setEnabledState(false)
            else -> {}
        }

        when (bottomConfig?.mRightConfig?.mBehaviourStates) {
            BehaviourState.ShownState -> mRightButton.isEnabled = true
            BehaviourState.HiddenState -> mRightButton.isEnabled = false
            else -> {}
        }

        // Set size
        when (bottomConfig?.mLeftConfig?.size) {
            Size.SmallSize -> applyLargeSize(mLeftButton)
            Size.MediumSize -> applyMediumSize(mLeftButton)
            Size.LargeSize -> applySmallSize(mLeftButton)
            else -> {}
        }

        // MediumSize sets a 200×45 dp minimum, so the button can still grow. LargeSize writes
        // 135×36 dp into the existing layout params, and nothing changes if there are none. Other
        // values leave the button as it is.
        when (bottomConfig?.mRightConfig?.size) {
            Size.MediumSize -> applyMinWidth(mRightButton)
            Size.LargeSize -> applyCompactHeight(mRightButton)
            else -> {}
        }

        // Transform into RxEvents and Subscribe.
        val leftClick = mLeftButton.buttonClick
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { onLeftClick(this, it) }

        // Both streams use throttleFirst: the first click passes and further clicks within 1000 ms
        // are dropped. For example, two taps 300 ms apart fire once. Results are delivered on the
        // main thread.
        val rightClick = com.jakewharton.rxbinding2.view.RxView.clicks(mRightButton)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { onRightClick(this, it) }

        // Handle animation.
        if (!bottomAnimated && animationEnabled) {
            // This runs at most once per view, on the first updateViews with animationEnabled.
            // Buttons hidden at that moment are never animated.
            playEntryAnimation(mLeftButton, mRightButton)
            bottomAnimated = true
        }
        // Both subscriptions are disposed together by clear().
        disposables.addAll(rightClick, leftClick)
    }

    private fun applySmallSize(buttonView: AnimatedButtonView?) {
        buttonView?.setButtonSizeWidth(135)
        buttonView?.setButtonSizeHeight(36)
    }


    private fun applyMediumSize(buttonView: AnimatedButtonView?) {
        buttonView?.setButtonSizeWidth(200)
        buttonView?.setButtonSizeHeight(45)
    }


    private fun applyLargeSize(buttonView: AnimatedButtonView?) {
        buttonView?.setButtonSizeWidth(245)
        buttonView?.setButtonSizeHeight(45)
    }

    private fun applyTextStyle(buttonTV: AppCompatButton, style: Int) {
        android.widget.TextViewStyleApplier(buttonTV).apply(style)
    }

    private fun applyMinWidth(button: AppCompatButton) {
        button.minWidth = DimensionUtils.dpToPx(200)
        button.minHeight = DimensionUtils.dpToPx(45)
    }

    private fun applyCompactHeight(button: AppCompatButton) {
        button.layoutParams?.width = DimensionUtils.dpToPx(135)
        button.layoutParams?.height = DimensionUtils.dpToPx(36)
    }

    /**
     * The Action is read at click time, so it reflects the current bottomConfig. Only SelectAction
     * and NoAction are forwarded; a null or other action is ignored.
     */
    private fun onLeftClick(view: CreditBottomBarView, event: Any) {
        view.bottomConfig?.mLeftConfig?.mAction.let {
            when (it) {
                Action.SelectAction -> mLeftClicked?.invoke(Action.SelectAction)
                Action.NoAction -> mLeftClicked?.invoke(Action.NoAction)
                else -> {}
            }
        }
    }

    /**
     * Mirrors onLeftClick for the right config and mRightClicked.
     */
    private fun onRightClick(view: CreditBottomBarView, event: Any) {
        view.bottomConfig?.mRightConfig?.mAction.let {
            when (it) {
                Action.SelectAction -> mRightClicked?.invoke(Action.SelectAction)
                Action.NoAction -> mRightClicked?.invoke(Action.NoAction)
                else -> {}
            }
        }
    }

    /**
     * A fade from 0 to 1 alpha and a slide from 80 px above rest to rest share one AnimationSet
     * with an overshoot interpolator. The set starts 350 ms after the start call and lasts 1000
     * ms.
     */
    private fun playEntryAnimation(proceedBtn: AnimatedButtonView?, backBtn: AppCompatButton?) {
        val alpha = AlphaAnimation(0F, 1F)
        val move = TranslateAnimation(0f, 0f, -80f, 0f)
        val set = AnimationSet(true)
        set.addAnimation(alpha)
        set.addAnimation(move)
        set.startOffset = 350
        set.duration = 1000
        set.interpolator = OvershootInterpolator()

        // post queues the start on the view's message queue, so it runs after the current layout
        // work; only buttons visible now are animated.
        proceedBtn?.visibility?.let {
            if (it == View.VISIBLE) {
                proceedBtn.post { startViewAnimation(proceedBtn, set) }
            }
        }
        backBtn?.visibility?.let {
            if (it == View.VISIBLE) {
                backBtn.post { startButtonAnimation(backBtn, set) }
            }
        }

    }

    private fun startViewAnimation(view: AnimatedButtonView, animationSet: AnimationSet) {
        view.startAnimation(animationSet)
    }

    private fun startButtonAnimation(button: AppCompatButton, animationSet: AnimationSet) {
        button.startAnimation(animationSet)
    }

    /**
     * Passes true to start the animated button's loading animation and false to stop it,
     * forwarding the callback to AnimatedButtonView.animate.
     */
    fun startLeftLoading(callback: () -> Unit) {
        mLeftButton.animate(true, callback)
    }

    fun stopLeftLoading(callback: () -> Unit) {
        mLeftButton.animate(false, callback)
    }

    /**
     * Called only if this view has been added as an observer of a lifecycle. Nulling the callbacks
     * makes any late click do nothing. The isInitialized check avoids a throw when the button was
     * never bound, as in edit mode.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        disposables.clear()
        mLeftClicked = null
        mRightClicked = null
        if (::mLeftButton.isInitialized) {
            mLeftButton.release()
        }
    }

    fun setButtonSizeHeight(size: Int) {
        this.requestLayout()
    }

    fun setLottieAnimationResource(rawRes: Int) {
        this.mLeftButton?.setLottieAnimation(rawRes)
    }

    fun setLeftButtonText(text: String) {
        this.mLeftButton?.setText(text)
    }

    fun setRightButtonText(text: String) {
        this.mRightButton?.setText(text)
    }

    /**
     * Writes ShownState into the current config object and enables the button directly, without
     * running updateViews. If that same config is assigned again, the left button therefore stays
     * enabled.
     */
    fun resetLeftState() {
        this.bottomConfig?.mLeftConfig?.mBehaviourStates = BehaviourState.ShownState
        this.mLeftButton?.setEnabledState(true)
    }
}
