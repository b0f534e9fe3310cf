/*
 * Pass-through implementation of Window.Callback: each method logs its call at verbose level and
 * forwards it unchanged to the wrapped callback. When no callback is wrapped, boolean methods
 * return false, methods returning a View or ActionMode return null, and void methods do nothing.
 * Subclasses override single methods and call super to keep the forwarding.
 */
package com.soltefen.mobile.touch;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

public abstract class WindowCallbackWrapper implements Window.Callback {

    public static final Logger LOG = LogFactory.getLogger(WindowCallbackWrapper.class);

    /**
     * This may be null. Every method checks it on each call, so replacing it takes effect on the
     * next call.
     */
    public Window.Callback delegate;

    public WindowCallbackWrapper(Window.Callback delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the wrapped callback, which may be null.
     */
    public Window.Callback getDelegate() {
        return delegate;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        // A null event is logged as action -1 and is still forwarded as null.
        LOG.log('v', "dispatchGenericMotionEvent motionEvent : %d", motionEvent != null ? motionEvent.getAction() : -1);
        return delegate != null ? delegate.dispatchGenericMotionEvent(motionEvent) : false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent key) {
        // keyCodeToString turns the code into a name such as KEYCODE_BACK for the log.
        LOG.log('v', "dispatchKeyEvent key : %s", key != null ? KeyEvent.keyCodeToString(key.getKeyCode()) : "NULL");
        return delegate != null ? delegate.dispatchKeyEvent(key) : false;
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        LOG.log('v', "dispatchKeyShortcutEvent key : %s", keyEvent != null ? KeyEvent.keyCodeToString(keyEvent.getKeyCode()) : "NULL");
        return delegate != null ? delegate.dispatchKeyShortcutEvent(keyEvent) : false;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        LOG.log('v', "dispatchPopulateAccessibilityEvent accessibilityEvent : %s",
                accessibilityEvent != null ? AccessibilityEvent.eventTypeToString(accessibilityEvent.getEventType()) : "NULL");
        // Without a delegate, false reports the accessibility event as not fully populated.
        return delegate != null ? delegate.dispatchPopulateAccessibilityEvent(accessibilityEvent) : false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        LOG.log('v', "dispatchTouchEvent motionEvent : %d", motionEvent != null ? motionEvent.getAction() : -1);
        // TouchWindowCallback reaches this after its detector has seen the event, so the value
        // returned here is what the window gets.
        return delegate != null ? delegate.dispatchTouchEvent(motionEvent) : false;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent motionEvent) {
        LOG.log('v', "dispatchTrackballEvent motionEvent : %d", motionEvent != null ? motionEvent.getAction() : -1);
        return delegate != null ? delegate.dispatchTrackballEvent(motionEvent) : false;
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        LOG.log('v', "onActionModeFinished");
        // Void callbacks are simply dropped when there is no delegate.
        if (delegate != null) {
            delegate.onActionModeFinished(mode);
        }
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        LOG.log('v', "onActionModeStarted");
        if (delegate != null) {
            delegate.onActionModeStarted(mode);
        }
    }

    @Override
    public void onAttachedToWindow() {
        LOG.log('v', "onAttachedToWindow");
        if (delegate != null) {
            delegate.onAttachedToWindow();
        }
    }

    @Override
    public void onContentChanged() {
        LOG.log('v', "onContentChanged");
        if (delegate != null) {
            delegate.onContentChanged();
        }
    }

    @Override
    public boolean onCreatePanelMenu(int panelMenu, Menu menu) {
        LOG.log('v', "onCreatePanelMenu panelMenu : %d", panelMenu);
        // Returning false without a delegate means the panel menu is not shown.
        return delegate != null ? delegate.onCreatePanelMenu(panelMenu, menu) : false;
    }

    @Override
    public View onCreatePanelView(int panelViewId) {
        LOG.log('v', "onCreatePanelView pandelViewId : %d", panelViewId);
        // Null means no custom panel view, so the default one is used.
        return delegate != null ? delegate.onCreatePanelView(panelViewId) : null;
    }

    @Override
    public void onDetachedFromWindow() {
        LOG.log('v', "onDetachedFromWindow");
        if (delegate != null) {
            delegate.onDetachedFromWindow();
        }
    }

    @Override
    public boolean onMenuItemSelected(int panel, MenuItem menuItem) {
        LOG.log('v', "onMenuItemSelected title : %s", menuItem != null ? menuItem.getTitle() : "NULL");
        // The title is read only for the log; the item itself is forwarded unchanged.
        return delegate != null ? delegate.onMenuItemSelected(panel, menuItem) : false;
    }

    @Override
    public boolean onMenuOpened(int id, Menu menu) {
        LOG.log('v', "onMenuOpened id : %s", id);
        // False here, as in onPreparePanel, keeps the menu from opening when there is no delegate.
        return delegate != null ? delegate.onMenuOpened(id, menu) : false;
    }

    @Override
    public void onPanelClosed(int index, Menu menu) {
        LOG.log('v', "onPanelClosed index %d", index);
        if (delegate != null) {
            delegate.onPanelClosed(index, menu);
        }
    }

    @Override
    public boolean onPreparePanel(int panel, View view, Menu menu) {
        LOG.log('v', "onPreparePanel panel : %d", panel);
        return delegate != null ? delegate.onPreparePanel(panel, view, menu) : false;
    }

    @Override
    public boolean onSearchRequested() {
        LOG.log('v', "onSearchRequested");
        // Without a delegate, false reports that the search request was not handled.
        return delegate != null ? delegate.onSearchRequested() : false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        LOG.log('v', "onSearchRequested");
        return delegate != null ? delegate.onSearchRequested(searchEvent) : false;

    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        LOG.log('v', "onWindowAttributesChanged");
        if (delegate != null) {
            delegate.onWindowAttributesChanged(attrs);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // TouchWindowCallback runs its own listeners before it calls this.
        LOG.log('v', "onWindowFocusChanged, change status %b", hasFocus);
        if (delegate != null) {
            delegate.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        LOG.log('v', "onWindowStartingActionMode");
        // Null lets the platform fall back to its default action mode handling.
        return delegate != null ? delegate.onWindowStartingActionMode(callback) : null;
    }

    /**
     * This typed overload also comes from API 23, and as above, the annotation adds no runtime
     * guard.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback actionModeCallback, int type) {
        LOG.log('v', "onWindowStartingActionMode type %d", type);
        return delegate != null ? delegate.onWindowStartingActionMode(actionModeCallback, type) : null;
    }
}
