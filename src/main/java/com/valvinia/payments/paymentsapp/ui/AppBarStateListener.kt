/*
 * Turns AppBarLayout scroll offsets into a three-way state and a progress fraction.
 * onOffsetChanged classifies each offset as Expanded, Collapsed or Idle. It calls onStateChanged
 * only when that class differs from the stored currentState, then always calls onStateProgress,
 * and subclasses override these two hooks. attachTitleFade registers such a subclass, which drives
 * a background view and two titles from progress.
 */
package com.valvinia.payments.paymentsapp.ui

import android.view.View
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.paymentsapp.R
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * AppBarLayout offset listener that reports collapse state changes and progress.
 */
open class AppBarStateListener : AppBarLayout.OnOffsetChangedListener {
    companion object {
        /**
         * Enables smooth title transition while collapsing.
         * Example result after attaching:
         *   +------ header bitmap background ------+
         *   |                                      |
         *   |                 someTitle            |
         *   +--------------------------------------+
         *
         * @param isTitleFadeEnabled specifies whether the above feature should be enabled.
         */
        @JvmStatic
        fun attachTitleFade(appBarLayout: AppBarLayout, isTitleFadeEnabled: Boolean) {
            // When disabled, no listener is added and the views keep whatever alpha they already
            // have.
            if (!isTitleFadeEnabled) return

            val loader = appBarLayout.findViewById<View?>(R.id.backgroudView)
            val toolbarTitle = appBarLayout.findViewById<BnhpTextView?>(R.id.toolbarTitle)
            val title = appBarLayout.findViewById<BnhpTextView?>(R.id.expandedTitle)
            // Hidden up front so the toolbar title stays invisible until the first offset callback
            // sets its alpha.
            toolbarTitle?.alpha = 0F

            // fade the background and both titles as the bar collapses
            appBarLayout.addOnOffsetChangedListener(object : AppBarStateListener() {
                // Example with totalScrollRange 200 and offset -50: progress is 0.75, background
                // alpha 0.5, toolbar title alpha -0.5 and expanded title alpha 0.5. At full
                // collapse (progress 0) these become 2, 1 and -1.
                override fun onStateProgress(appBarLayout: AppBarLayout, progress: Float) {
                    super.onStateProgress(appBarLayout, progress)
                    loader?.alpha = 2F * (1 - progress)
                    toolbarTitle?.apply {
                        alpha = 2f * ( 0.5f - progress )
                        // Shifts the toolbar title down by its height times progress, so it rests
                        // at 0 when fully collapsed.
                        translationY = progress * (toolbarTitle?.height ?: 0)
                    }
                    title?.alpha = 1f - 2f * ( 1 - progress )
                }
            })
        }
    }

    enum class AppBarState {
        Expanded, Collapsed, Idle
    }

    /**
     * Starts as Idle, so a first offset strictly inside the scroll range fires no onStateChanged.
     */
    private var currentState: AppBarState = AppBarState.Idle

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        when {
            verticalOffset == 0 -> {
                if (currentState != AppBarState.Expanded) onStateChanged(appBarLayout, AppBarState.Expanded)
                currentState = AppBarState.Expanded
            }
            // Reached only for a non-zero offset whose magnitude equals or exceeds the full scroll
            // range.
            abs(verticalOffset) >= appBarLayout.totalScrollRange -> {
                if (currentState != AppBarState.Collapsed) onStateChanged(appBarLayout, AppBarState.Collapsed)
                currentState = AppBarState.Collapsed
            }
            else -> {
                if (currentState != AppBarState.Idle) onStateChanged(appBarLayout, AppBarState.Idle)
                currentState = AppBarState.Idle
            }
        }

        // Gives 1 at offset 0 and 0 at full collapse. When totalScrollRange is 0, the float
        // division yields NaN.
        val progress = 1 - (abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange)
        onStateProgress(appBarLayout, progress)
    }

    open fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarState) { }

    /**
     * 0 for collapsed.
     * 1 for expanded.
     */
    open fun onStateProgress(appBarLayout: AppBarLayout, progress:Float) { }
}
