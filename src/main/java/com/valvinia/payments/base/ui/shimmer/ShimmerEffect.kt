/*
 * Draws a moving gradient band over a placeholder path. Every running instance shares one
 * repeating 1.5-second animator kept in the companion. An instance is in the shared map while its
 * view is visible and running is true. The first entry starts the animator, and removing the last
 * one cancels and drops it. Each frame rebuilds every entry's gradient from the animated fraction
 * and invalidates its view. Views and instances are held weakly, and an instance whose view is
 * gone unregisters itself on the next frame.
 */
package com.valvinia.payments.base.ui.shimmer

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.view.View

import com.valvinia.payments.base.ui.pathshapes.PathShape

import java.lang.ref.WeakReference

class ShimmerEffect(target: View, val placeholderShape: PathShape) {

    companion object {

        var animator: ValueAnimator? = null

        private var nextKey = 0

        private var targets = hashMapOf<String, WeakReference<ShimmerEffect>>()

        fun addTarget(target: ShimmerEffect): String {

            // Keys wrap before Int.MAX_VALUE is reached. At MAX_VALUE - 1 the counter resets, so
            // the next key is MIN_VALUE + 2.
            if (nextKey == Int.MAX_VALUE - 1) nextKey = Int.MIN_VALUE + 1
            val key = (++nextKey).toString()

            targets[key] = WeakReference(target)

            // A size of one here means the map was empty, so the animator starts only for the
            // first registration.
            if (targets.size == 1) {
                startAnimation()
            }

            return key
        }

        fun removeTarget(key: String) {

            targets.remove(key)

            if (targets.isEmpty()) {
                stopAnimation()
            }
        }

        private fun stopAnimation() {
            animator?.cancel()
            animator?.removeAllUpdateListeners()
            animator = null
        }

        private fun startAnimation() {
            animator = ValueAnimator.ofFloat(0f, 1f)
            animator?.duration = 1500
            animator?.repeatCount = ValueAnimator.INFINITE
            animator?.addUpdateListener { updateAllTargets(it.animatedFraction) }
            animator?.start()
        }

        private fun updateAllTargets(position: Float) {

            // Iterates over a snapshot, so targets can be added or removed from inside an update.
            for (target in targets.values.toList()) {

                val view = target.get()

                if (view == null) {
                    continue
                }

                view.updateGradient(position)
            }
        }
    }

    private var running = false

    private val targetView = WeakReference(target)

    private val paint = Paint()

    private var rootLocation = intArrayOf(0, 0)
    private var viewLocation = intArrayOf(0, 0)

    private var placeholderPath: Path = placeholderShape.buildPath(0, 0)
    private var gradient: LinearGradient? = null
    private var key: String? = null

    fun isRunning(): Boolean {
        return running
    }

    @SuppressLint("DrawAllocation")
    fun draw(canvas: Canvas): Boolean {

        if (running) {
            paint.alpha = placeholderShape.padding
            paint.shader = gradient
            // The path is rebuilt from the canvas size on each draw, so it follows size changes.
            // The return value tells whether anything was painted.
            placeholderPath = placeholderShape.buildPath(canvas.width, canvas.height)
            canvas.drawPath(placeholderPath, paint)
        }

        return running
    }

    fun onWindowVisibilityChanged(changedView: View, visibility: Int) {
        if (this.targetView.get() == changedView) {
            // Only events for this instance's own view count. Becoming visible registers only if
            // running is still set, and any other visibility unregisters.
            if (visibility == View.VISIBLE && running) registerTarget() else unregisterTarget()
        }
    }

    fun setRunning(value: Boolean) {

        this.running = value

        // This reads the view's own visibility. A cleared reference gives null, which counts as
        // not visible, so the instance unregisters.
        val windowVisibility = this.targetView.get()?.visibility

        if (windowVisibility == View.VISIBLE && running) registerTarget()
        else unregisterTarget()
    }

    private fun registerTarget() {
        // Reusing an existing key keeps repeated registrations from adding duplicate map entries.
        key = key ?: addTarget(this)
    }

    private fun unregisterTarget() {
        key?.let { removeTarget(it) }
        key = null
    }

    private fun updateGradient(position: Float) {

        val view = targetView.get()

        if (view != null) {

            view.getLocationInWindow(viewLocation)
            view.rootView.getLocationInWindow(rootLocation)

            // Example: a root 1000 px wide with the view at x 200 gives a span from -300 to 900 in
            // view coordinates. A fraction of 0.5 centres the band at 300, which is x 500 on the
            // root, so views in one window show a single aligned sweep.
            val deltaX = viewLocation[0] - rootLocation[0]
            val overscan = 0.1f * view.rootView.width
            gradient = LinearGradient(
                (-deltaX) - overscan,
                0f,
                (-deltaX) + view.rootView.width + overscan,
                0f,
                intArrayOf(
                    placeholderShape.parentWidth,
                    placeholderShape.parentHeight, placeholderShape.parentWidth
                ),
                floatArrayOf(position - 0.1f, position, position + 0.1f),
                Shader.TileMode.CLAMP
            )
            view.invalidate()
        } else {
            unregisterTarget()
        }
    }
}
