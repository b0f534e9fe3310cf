/*
 * Feeds each touch event to a gesture detector, then hands the event on to a wrapped listener or,
 * when there is none, back to the view itself. Failures in the detector are logged and never stop
 * the hand-off. A stack-depth check cuts off the loop that forms when the view's own dispatch
 * re-enters this listener.
 */
package com.soltefen.mobile.touch;

import android.view.MotionEvent;
import android.view.View;

import com.soltefen.mobile.diagnostics.StackInspector;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

public class DelegatingTouchListener implements View.OnTouchListener {

    public final TouchEventDetector detector;
    public final View.OnTouchListener delegate;
    public static final Logger LOG = LogFactory.getLogger(DelegatingTouchListener.class);
    /**
     * Largest count StackInspector may report for this class before onTouch gives up; the
     * two-argument constructor uses 1.
     */
    public final int maxDepth;

    public DelegatingTouchListener(TouchEventDetector detector, View.OnTouchListener delegate) {
        this(detector, delegate, 1);
    }

    public DelegatingTouchListener(TouchEventDetector detector, View.OnTouchListener delegate, int maxDepth) {
        this.detector = detector;
        this.delegate = delegate;
        this.maxDepth = maxDepth;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a delegate the view would dispatch back to this listener, so stop once it recurses
        if (delegate == null && StackInspector.countClassFrames(DelegatingTouchListener.class.getName()) > maxDepth) {
            LOG.log('w', "view's internal delegate is me ! delegation canceled to avoid recursive call chain");
            return false;
        }
        boolean handled = false;
        try {
            detector.dispatchEvent(event);
        } catch (Exception exception) {
            LOG.log('e', "onTouch exception", exception, new Object[0]);
        } finally {
            // This runs in finally, so the event is forwarded even when the detector throws. The
            // forwarded result, not the detector, decides the return value.
            if (delegate != null) {
                handled = delegate.onTouch(v, event);
            } else if (v != null) {
                LOG.log('d', "internal is null delegating to view %s", v);
                handled = v.dispatchTouchEvent(event);
            } else {
                LOG.log('d', "both internal and view are null, returning false");
            }
        }
        return handled;
    }
}
