package com.valvinia.payments.paymentsapp.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.valvinia.payments.paymentsapp.R

/**
 * A reusable loader view built on [LottieAnimationView].
 *
 * The animation flow is split into 3 configurable segments:
 * 1. Preload – plays once at the start
 * 2. Repeat loop – plays indefinitely until [requestStopRepeat] is called
 * 3. Completion – plays once after the repeat loop is stopped (optional)
 *
 * Segment frame indices are provided at runtime by the caller.
 */
class LottieLoaderView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private lateinit var lottieView: LottieAnimationView
    private var repeatStopRequested = false
    private var loadingListener: LoadingListener? = null
    private var completionSegment: LoadingSegment? = null

    /**
     * Defines a segment of the Lottie animation identified by frame indices
     * in the JSON timeline.
     *
     * @param fromFrame Starting frame index.
     * @param toFrame   Ending frame index.
     */
    data class LoadingSegment(
        val fromFrame: Int,
        val toFrame: Int
    )

    /**
     * Callback interface for observing the animation lifecycle.
     */
    interface LoadingListener {
        fun onLoadingStarted()

        fun onPreloadFinished()

        fun onRepeatCycle()
        fun onSegmentCompleted()

        fun onLoadingFinished()
    }

    /**
     * A no-op implementation of [LoadingListener] for convenience,
     * so callers only override the callbacks they care about.
     */
    open class EmptyLoadingListener : LoadingListener {
        override fun onLoadingStarted() {}

        override fun onPreloadFinished() {}

        override fun onRepeatCycle() {}
        override fun onSegmentCompleted() {}

        override fun onLoadingFinished() {}
    }

    init {
        setupView(context)
    }

    private fun setupView(context: Context) {
        inflate(context, R.layout.lottie_loader_view, this@LottieLoaderView)
        lottieView = this@LottieLoaderView.findViewById(R.id.lottieLoaderView)
    }

    /**
     * Requests that the repeat loop stops after the current cycle finishes.
     * The [LoadingListener.onLoadingFinished] callback will fire when the completion
     * segment (if any) ends.
     */
    fun requestStopRepeat() {
        repeatStopRequested = true
    }

    /**
     * Removes the registered [LoadingListener], if any.
     */
    fun clearLoadingListener() {
        loadingListener = null
    }

    /**
     * Starts the three-phase Lottie animation flow:
     * 1. Preload – plays once.
     * 2. Repeat – loops indefinitely until [requestStopRepeat] is called.
     * 3. Completion – plays once after repeat stops (skipped if [completionSegment] is `null`).
     *
     * Triggers [LoadingListener.onLoadingStarted] on start, [LoadingListener.onPreloadFinished]
     * when the preload segment ends, [LoadingListener.onSegmentCompleted] when the repeat
     * loop is stopped and the completion segment begins, and [LoadingListener.onLoadingFinished]
     * when the completion segment ends.
     *
     * @param lottieFilePath       Name of the Lottie JSON file under `assets/`
     *                             (e.g. `"new_bit_logo.json"`).
     * @param preLoadingSegment    Frame range played once at the beginning.
     * @param repeatLoadingSegment Frame range that loops endlessly.
     * @param completionSegment    Optional frame range played once after the
     *                             repeat loop stops. Pass `null` to skip.
     */
    fun startAnimation(
        lottieFilePath: String,
        preLoadingSegment: LoadingSegment,
        repeatLoadingSegment: LoadingSegment,
        completionSegment: LoadingSegment?
    ) {
        this.completionSegment = completionSegment
        repeatStopRequested = false

        lottieView.setAnimation(lottieFilePath)
        // Starts with repeatCount 0 so the preload segment plays once before onAnimationEnd hands
        // over to the loop.
        lottieView.repeatCount = 0

        // Phase 1: preload — play the preload segment once, then start the main loop
        lottieView.setMinAndMaxFrame(preLoadingSegment.fromFrame, preLoadingSegment.toFrame)
        lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Removed first so that later ends of the repeat or completion segments do not
                // restart the loop.
                lottieView.removeAnimatorListener(this)
                loadingListener?.onPreloadFinished()
                // Posted rather than called directly, so the loop is set up outside the end
                // callback of the animation that just finished.
                lottieView.post { startRepeatLoop(this@LottieLoaderView, repeatLoadingSegment, completionSegment) }
            }
        })
        loadingListener?.onLoadingStarted()
        lottieView.playAnimation()
    }

    /**
     * Starts the main repeat loop using the looping segment defined by
     * [repeatLoadingSegment]. Repeats indefinitely until [requestStopRepeat] is
     * called. Once stopped, optionally plays [completionSegment] if provided.
     *
     * @param view                 The [LottieLoaderView] instance.
     * @param repeatLoadingSegment The frame range to loop.
     */
    private fun startRepeatLoop(
        view: LottieLoaderView,
        repeatLoadingSegment: LoadingSegment,
        completionSegment: LoadingSegment?
    ) {
        view.lottieView.repeatCount = LottieDrawable.INFINITE
        view.lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationRepeat(animation: Animator) {
                view.loadingListener?.onRepeatCycle()
                // Setting repeatCount to 0 makes the current cycle the last one, and its end then
                // fires onAnimationEnd.
                if (view.repeatStopRequested) {
                    view.lottieView.apply {
                        repeatCount = 0
                    }
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                // With no completion segment, this listener stays attached and onLoadingFinished
                // is never called.
                completionSegment?.let { segment ->
                    view.lottieView.removeAnimatorListener(this)
                    view.lottieView.setMinAndMaxFrame(segment.fromFrame, segment.toFrame)
                    view.lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            view.lottieView.removeAnimatorListener(this)
                            view.loadingListener?.onLoadingFinished()
                        }
                    })
                    // onSegmentCompleted fires just before the completion segment plays, not when
                    // the loop ends.
                    view.loadingListener?.onSegmentCompleted()
                    view.lottieView.playAnimation()
                }
            }
        })
        // The listener is attached before the segment is set and playback starts, so the first
        // repeat is never missed.
        view.lottieView.setMinAndMaxFrame(repeatLoadingSegment.fromFrame, repeatLoadingSegment.toFrame)
        view.lottieView.playAnimation()
    }

    /**
     * Registers a [LoadingListener] to be notified of animation lifecycle events.
     *
     * @param listener The listener to register.
     */
    fun setLoadingAnimationListener(listener: LoadingListener) {
        this.loadingListener = listener
    }

    /**
     * Sets the playback speed of the Lottie animation.
     *
     * @param speed Playback speed multiplier (e.g. 1.0 = normal, 2.0 = double speed).
     */
    fun setSpeed(speed: Float) {
        lottieView.speed = speed
    }
}
