/*
 * Reports a tap through onTap when a press is released within 100 pixels of where it went down on
 * both axes; moves and other actions return false.
 */
package com.valvinia.payments.paymentsapp.ui

import android.view.MotionEvent
import android.view.View

class TapListener(
    private val onTap: (View) -> Unit
) : View.OnTouchListener {

    private var downX = 0f
    private var downY = 0f

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }

            MotionEvent.ACTION_UP -> {
                val upX = event.x
                val upY = event.y

                if (isTap(downX, upX, downY, upY)) {
                    onTap(view)
                }
            }

            else -> return false
        }

        return view.performClick()
    }

    private fun isTap(downX: Float, upX: Float, downY: Float, upY: Float): Boolean {
        // A press at (10, 10) released at (10, 110) differs by exactly 100 and still counts as a
        // tap; released at (10, 111) it does not.
        return !(Math.abs(downX - upX) > TOUCH_SLOP || Math.abs(downY - upY) > TOUCH_SLOP)
    }

    companion object {
        private const val TOUCH_SLOP = 100f
    }
}
