/*
 * Wraps a window's callback so that every touch first reaches a gesture detector, and certain
 * window and key events are announced to listeners. Each call then continues through
 * WindowCallbackWrapper to the wrapped callback. Failures in the detector and the listeners are
 * logged and swallowed, so the window's own handling always runs. Back and Menu presses go to
 * AttachListeners, while focus, panel and detach events go to ObjectUpdateListeners.
 */
package com.soltefen.mobile.touch;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.soltefen.mobile.lifecycle.Listeners.AttachListener;
import com.soltefen.mobile.lifecycle.Listeners.ObjectUpdateListener;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TouchWindowCallback extends WindowCallbackWrapper {

    public TouchEventDetector touchDetector;
    /**
     * Returned by getWindowId; nothing else here reads it.
     */
    public int windowId;
    public String activityName;
    public static final Logger LOG = LogFactory.getLogger(TouchWindowCallback.class);
    public List<ObjectUpdateListener> windowListeners = new ArrayList<>();
    public List<AttachListener> keyListeners = new ArrayList<>();
    public KeyFilter keyFilter;

    public TouchWindowCallback(Window.Callback callback, TouchEventDetector detector, int windowId) {
        super(callback);
        this.windowId = windowId;
        // Fails fast with a NullPointerException, because dispatchTouchEvent calls the detector
        // without a null check.
        this.touchDetector = Objects.requireNonNull(detector, "TouchEventDetector can't be null");
        this.keyFilter = new KeyFilter();
    }

    public TouchWindowCallback(Window.Callback callback,
                               TouchEventDetector detector,
                               String activityName,
                               int windowId) {
        this(callback, detector, windowId);
        this.activityName = activityName;
        LOG.log('d', "Create window callback for a window associated with Activity %s", activityName);
    }

    public void addKeyListener(AttachListener key) {
        if (key != null) {
            // Null listeners are ignored, and duplicates are kept and notified once per
            // registration.
            keyListeners.add(key);
        }
    }

    public void addWindowListener(ObjectUpdateListener window) {
        if (window != null) {
            windowListeners.add(window);
        }
    }

    public int getWindowId() {
        return this.windowId;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // Only the down of Back or Menu notifies listeners; the key still goes to the wrapped
            // callback whatever the filter decides.
            if (keyFilter.isBackOrMenuDown(event)) {
                dispatchKeyToListeners(event.getKeyCode());
            }
        } catch (Throwable t) {
            LOG.log('e', "failed to dispatchKeyEvent", t);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        try {
            // The detector only observes the event; the value returned comes from the wrapped
            // callback.
            touchDetector.dispatchEvent(motionEvent);
        } catch (Throwable t) {
            LOG.log('e', "failed to handle touch event", t);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            // Listeners are told of the detach before the wrapped callback handles it.
            notifyDetached();
        } catch (Throwable t) {
            LOG.log('e', "failed to onDetachedFromWindow", t);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onPreparePanel(int panel, View view, Menu menu) {
        try {
            notifyPrepared();
        } catch (Throwable t) {
            LOG.log('e', "failed to handle prepare panel",t);
        }
       return super.onPreparePanel(panel, view, menu);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            if (!hasFocus) {
                LOG.log('d', "Window lost focus");
                // Losing focus sends the same onInit as onPreparePanel, while gaining focus sends
                // onRelease.
                notifyPrepared();
            } else {
                LOG.log('d', "Window gained focus");
                notifyFocusGained();
            }
        } catch (Throwable t) {
            LOG.log('e', "failed to handle focus lost", t);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void notifyFocusGained() {
        for (ObjectUpdateListener listener : windowListeners) {
            listener.onRelease(this);
        }
    }

    private void notifyDetached() {
        // Called only from onDetachedFromWindow, this passes the callback itself to each
        // listener's onUpdate.
        for (ObjectUpdateListener listener : windowListeners) {
            listener.onUpdate(this);
        }
    }

    private void notifyPrepared() {
        for (ObjectUpdateListener listener : windowListeners) {
            listener.onInit(this);
        }
    }

    private void dispatchKeyToListeners(int keyCode) {
        for (AttachListener key : keyListeners) {
            // Back maps to onDetach and Menu to onAttach; other codes, which the filter already
            // excludes, do nothing.
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    key.onDetach(this);
                    break;
                case KeyEvent.KEYCODE_MENU:
                    key.onAttach(this);
                    break;
            }
        }
    }

    public static class KeyFilter {
        public boolean isBackOrMenuDown(KeyEvent event) {
            // Key auto-repeat also sends ACTION_DOWN, so holding Back or Menu notifies once per
            // repeat.
            return (event.getAction() == KeyEvent.ACTION_DOWN
                    && (KeyEvent.KEYCODE_BACK == event.getKeyCode() || KeyEvent.KEYCODE_MENU == event.getKeyCode()));
        }
    }
}
