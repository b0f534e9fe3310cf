/*
 * A curve that picks one of two piecewise formulas at construction. Each phase stores its value in
 * a field that the next phase reads, so the results hold only when t moves upward through the
 * phases, as in one animation pass.
 */
package com.valvinia.payments.base.ui

import android.view.animation.Interpolator

import kotlin.math.pow

class TwoPhaseInterpolator(private val useAltCurve: Boolean) : Interpolator {

    companion object

    private var earlyValue = 0f
    private var peakValue = 0f
    private var lowPhaseValue = 0f
    private var midPhaseValue = 0f

    override fun getInterpolation(t: Float): Float {
        return if (useAltCurve) secondCurve(t) else firstCurve(t)
    }

    private fun firstCurve(t: Float): Float {
        return when {
            t < 0.5f -> {
                earlyValue = (t) / (0.5f) * (1.1f)
                earlyValue
            }

            t <= 0.65f -> {
                // Drops by t minus 0.5 from the last rising value. If that was 1.078 at t 0.49,
                // then t 0.65 gives 0.928, and the last phase eases from there to 1 at t 1.
                peakValue = earlyValue - ((t - 0.5f) / (1 - 0.85f)) * (0.15f)
                peakValue
            }

            else -> {
                peakValue + ((t - 0.65f) / (1 - 0.65f)).pow(0.35f) * (1 - peakValue)
            }
        }
    }

    private fun secondCurve(t: Float): Float {
        return when {
            t < 0.35f -> {
                lowPhaseValue = (0.64f / 0.9f) * (t / (0.35f))
                lowPhaseValue
            }

            t < 0.55f -> {
                midPhaseValue = (lowPhaseValue + ((t - 0.35f) / (0.55f - 0.35f)) * (0.4f))
                midPhaseValue
            }

            t < 0.75f -> {
                // Slides linearly from the stored middle value back to exactly 1 at t 0.75.
                midPhaseValue - ((t - 0.55f) / (0.75f - 0.55f)) * ((midPhaseValue - 1))
            }

            else -> 1f
        }
    }
}
