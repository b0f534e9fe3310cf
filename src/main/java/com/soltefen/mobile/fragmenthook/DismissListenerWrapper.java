/*
 * Wraps a popup's dismiss listener so that the tracking callback hears of each dismissal before
 * the popup's own listener runs.
 */
package com.soltefen.mobile.fragmenthook;

import android.widget.PopupWindow;

import com.soltefen.mobile.lifecycle.Listeners.ObjectUpdateListener;

import java.lang.ref.WeakReference;

public class DismissListenerWrapper implements PopupWindow.OnDismissListener {

    public final PopupWindow.OnDismissListener delegate;
    public final ObjectUpdateListener dismissCallback;
    /**
     * The weak reference means onDismiss can pass null to the callback once the popup has been
     * collected.
     */
    public final WeakReference<PopupWindow> windowRef;

    public DismissListenerWrapper(PopupWindow popupWindow, PopupWindow.OnDismissListener dismissListener, ObjectUpdateListener callback) {
        delegate = dismissListener;
        dismissCallback = callback;
        windowRef = new WeakReference<>(popupWindow);
    }

    @Override
    public void onDismiss() {
        // The tracking callback runs first. An exception thrown from it stops the original
        // listener from running.
        dismissCallback.onUpdate(windowRef.get());
        if (delegate != null) {
            delegate.onDismiss();
        }
    }
}
