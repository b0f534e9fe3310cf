package com.valvinia.payments.paymentsapp.ui.scroll;

import android.content.Context;
import android.widget.Scroller;

/**
 * A scroller whose every scroll takes the same time, set into a ViewPager (its mScroller) so that
 * the intro carousel turns its pages at one steady pace.
 */
public class FixedDurationScroller extends Scroller {

    private static final int DURATION = 600;

    public FixedDurationScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
