/*
 * Turns a stream of motion events into tap, long-press, swipe and zoom notifications for the
 * listeners held by EventDispatcher. Each event goes first to a GestureDetector and then to a
 * ScaleGestureDetector. Their callbacks map the relevant MotionEvents to snapshots and report them
 * against the root view from the ContentViewProvider. The shared pinching flag links the two
 * detectors: a scale gesture sets it, so the fling that follows is dropped rather than reported as
 * a swipe.
 */
package com.soltefen.mobile.touch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.soltefen.mobile.event.EventType;
import com.soltefen.mobile.fragmenthook.ContentViewProvider;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

public class GestureDispatcher extends EventDispatcher {

    public static final Logger LOG = LogFactory.getLogger(GestureDispatcher.class);
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    /**
     * The provider is asked for the root view on every dispatch, so the view reported is whatever
     * it returns at that moment.
     */
    public ContentViewProvider contentViewProvider;
    /**
     * Set when a scale gesture begins so that the next fling is not reported as a swipe. Cleared
     * by that fling or when a new gesture starts.
     */
    public boolean pinching;

    public GestureDispatcher(Context context, ContentViewProvider contentViewProvider) {
        this.gestureDetector = new GestureDetector(context, new GestureListener());
        // ScaleDetector is an inner class, so its ScaleListener reaches this instance's pinching
        // flag and dispatch methods.
        this.scaleDetector = new ScaleDetector(context);
        this.contentViewProvider = contentViewProvider;
    }

    /**
     * This constructor takes ready-made detectors. ScaleListener casts its detector to
     * ScaleDetector in begin and end, so any scale detector passed here that uses it must be one.
     */
    public GestureDispatcher(GestureDetector gestureDetector, ScaleGestureDetector scaleGestureDetector, ContentViewProvider contentViewProvider) {
        this.gestureDetector = gestureDetector;
        this.scaleDetector = scaleGestureDetector;
        this.contentViewProvider = contentViewProvider;
    }

    @Override
    public void dispatchEvent(MotionEvent event) {
        if (event == null) {
            return;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The flag is cleared before either detector sees the down, so a pinch left over from
            // an earlier gesture cannot hide a fling in this one.
            pinching = false;
        }
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                getLogger().log('w', "motion events object are null ignoring event...");
                // When either end event is missing, the fling is consumed without dispatching
                // anything.
                return true;
            }

            if (getLogger().isDebugEnabled()) {
                getLogger().log('i', "Swipe started at (%f, %f) velocityX : %f velocityY : %f", e1.getX(), e1.getY(), velocityX, velocityY);
            }

            // Only one fling is dropped per scale begin, because the flag is cleared here.
            if (pinching) {
                getLogger().log('d', "NOT SWIPE - PINCH OR ZOOM !!!");
                pinching = false;
                return true;
            }

            // e1 is the down that started the gesture and e2 is the event that ended it, so
            // listeners get start and end snapshots of the swipe.
            dispatchPair(TouchEventMapper.fromMotionEvent(e1), TouchEventMapper.fromMotionEvent(e2), EventType.Swipe, getContentViewProvider(GestureDispatcher.this).getRootView());
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (e == null) {
                getLogger().log('w', "Long press event contain null motion event aborting...");
                return;
            }

            if (getLogger().isDebugEnabled()) {
                getLogger().log('i', "Long press");
            }

            dispatch(TouchEventMapper.fromMotionEvent(e), EventType.LongPress, getContentViewProvider(GestureDispatcher.this).getRootView());
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (event == null) {
                getLogger().log('w', "Tap event contain null motion event aborting...");
                return true;
            }

            if (getLogger().isDebugEnabled()) {
                // Here this is the GestureListener, so the hash identifies the listener, not the
                // dispatcher.
                getLogger().log('i', "event of type %s recognized by event Detector %d", "tap", this.hashCode());
            }

            dispatch(TouchEventMapper.fromMotionEvent(event), EventType.Tap, getContentViewProvider(GestureDispatcher.this).getRootView());
            return true;
        }
    }

    public class ScaleDetector extends ScaleGestureDetector {

        /**
         * This is set before the superclass handles the event, so the begin and end callbacks,
         * which run inside that call, read the event that triggered them.
         */
        public MotionEvent lastEvent;

        public ScaleDetector(Context context) {
            super(context, new ScaleListener());
        }

        public MotionEvent getLastEvent() {
            return lastEvent;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            lastEvent = event;
            return super.onTouchEvent(event);
        }
    }

    public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        /**
         * Snapshot of the event that began the current scale gesture; it is null outside a
         * gesture.
         */
        public TouchEventInfo startSnapshot;
        /**
         * Holds the overall ratio of span change within the gesture, accumulated since begin, and
         * is reset to 0 after each end.
         */
        public float scaleFactor;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (detector == null) {
                getLogger().log('w', "onScale - detector null aborting...");
                return true;
            }

            // The per-step factors multiply: steps of 1.1 and then 1.2 leave 1.32, a net 32%
            // spread.
            scaleFactor *= detector.getScaleFactor();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            if (detector == null) {
                getLogger().log('w', "onScaleBegin - detector null aborting...");
                return true;
            }

            // Only a ScaleDetector records the last event, so this listener works only when it is
            // attached to one.
            ScaleDetector d = (ScaleDetector) detector;
            startSnapshot = TouchEventMapper.fromMotionEvent(d.getLastEvent());
            // Starting at 1 makes the first step's factor become the running total.
            scaleFactor = 1;
            pinching = true;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (detector == null) {
                getLogger().log('w', "onScaleEnd - detector null aborting...");
                return;
            }

            ScaleDetector d = (ScaleDetector) detector;

            final TouchEventInfo startSnapshot = this.startSnapshot;
            final TouchEventInfo endSnapshot = TouchEventMapper.fromMotionEvent(d.getLastEvent());
            // The field is cleared before any early return, so a later end cannot reuse this
            // start.
            this.startSnapshot = null;
            // A gesture whose start and end events report different pointer counts, for example 2
            // and then 3, dispatches nothing.
            if (!isSamePointerCount(startSnapshot, endSnapshot)) {
                return;
            }
            // The overall factor since begin decides direction: 1.2 gives ZoomIn, and 0.8
            // or exactly 1 gives ZoomOut.
            if (scaleFactor > 1) {
                if (getLogger().isDebugEnabled()) {
                    getLogger().log('d', "Zoom In Detected at %d", System.currentTimeMillis());
                }
                dispatchPair(startSnapshot, endSnapshot, EventType.ZoomIn, getContentViewProvider(GestureDispatcher.this).getRootView());
            } else {
                if (getLogger().isDebugEnabled()) {
                    getLogger().log('d', "Zoom Out Detected at %d", System.currentTimeMillis());
                }
                dispatchPair(startSnapshot, endSnapshot, EventType.ZoomOut, getContentViewProvider(GestureDispatcher.this).getRootView());
            }
            // This reset happens only after a dispatch; onScaleBegin sets the value to 1 again
            // before the next gesture.
            scaleFactor = 0;
        }

        private boolean isSamePointerCount(TouchEventInfo s, TouchEventInfo e) {
            return s.getPointerCount() == e.getPointerCount();
        }
    }

    public static Logger getLogger() {
        return LOG;
    }

    public static ContentViewProvider getContentViewProvider(GestureDispatcher dispatcher) {
        return dispatcher.contentViewProvider;
    }
}
