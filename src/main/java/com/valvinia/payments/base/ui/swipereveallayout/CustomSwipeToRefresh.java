/*
 * Pull-to-refresh layout that stops intercepting a gesture once it drifts sideways past the system
 * touch slop, so horizontal drags reach the child views instead of starting a refresh.
 */
package com.valvinia.payments.base.ui.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeToRefresh extends SwipeRefreshLayout {


    private int touchSlop;
    private float downX;


    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stores the down X as the baseline for the move check.
                downX = MotionEvent.obtain(ev).getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 8 px, a move from x=100 to x=110 gives 10 > 8, so false
                // is returned and the children keep the event. Vertical distance is not checked
                // here.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    return false;
                }
                break;
        }
        // Other actions, and moves within the slop, get the normal pull-to-refresh interception.
        return super.onInterceptTouchEvent(ev);
    }
}
