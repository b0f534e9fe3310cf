/*
 * A ViewPager that ignores user swipes while a smooth scroll started by setCurrentItem is running.
 * A page-change listener records the scroll state and allows swipes again once the pager reaches
 * idle. While swipes are blocked, both touch interception and touch handling return false, so the
 * gestures are passed on instead of being used by the pager.
 */
package com.valvinia.payments.paymentsapp.customui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class SwipeableViewPager: ViewPager {

    private var swipeEnabled = true

    private var scrollState = SCROLL_STATE_IDLE

    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet) {
        super.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                scrollState = state
                // Make ViewPager swipeable again when scrolling stops
                if (state == SCROLL_STATE_IDLE) swipeEnabled = true
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {}
        })
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return if (swipeEnabled) {
            super.onInterceptTouchEvent(event)
        } else {
            false
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (swipeEnabled) {
            super.onTouchEvent(event)
        } else {
            false
        }
    }

    /**
     * Calls with smoothScroll false leave swipeEnabled unchanged, and the idle check after super
     * still turns it back on whenever no scroll is under way.
     */
    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        // Disable swipe while scrolling programmatically
        if (smoothScroll) {
            swipeEnabled = false
        }
        super.setCurrentItem(item, smoothScroll)
        // No scroll started, so no idle state will follow
        if (scrollState == SCROLL_STATE_IDLE) swipeEnabled = true
    }
}
