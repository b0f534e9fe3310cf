/*
 * Wraps an existing Window.Callback and forwards every call to it unchanged, returning its result.
 * The only addition is in touch dispatch, where a finger lift also calls the activity's
 * onUserInteraction before the event is passed on. Both constructor arguments are held for the
 * wrapper's lifetime.
 */
package legal.pdf

import android.app.Activity
import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

internal class WindowCallbackWrapper(
        private val originalCallback: Window.Callback,
        private val activity: Activity
) : Window.Callback {

    /**
     * Non-touch input such as generic motion, keys, shortcuts and accessibility population is
     * delegated without inspection, so it never triggers onUserInteraction through this wrapper.
     */
    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        return originalCallback.dispatchGenericMotionEvent(event)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return originalCallback.dispatchKeyEvent(event)
    }

    override fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean {
        return originalCallback.dispatchKeyShortcutEvent(event)
    }

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean {
        return originalCallback.dispatchPopulateAccessibilityEvent(event)
    }

    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        // Only ACTION_UP counts, so one tap or drag triggers a single notification when the finger
        // lifts rather than one per MOVE event.
        if (motionEvent.action == MotionEvent.ACTION_UP) {
            activity.onUserInteraction()
        }

        // The notification runs first, so it happens whether or not the original callback consumes
        // the event.
        return originalCallback.dispatchTouchEvent(motionEvent)
    }

    override fun dispatchTrackballEvent(event: MotionEvent?): Boolean {
        return originalCallback.dispatchTrackballEvent(event)
    }

    /**
     * Callbacks that return Unit use return with the delegated call, which simply passes Unit
     * through.
     */
    override fun onActionModeFinished(mode: ActionMode?) {
        return originalCallback.onActionModeFinished(mode)
    }

    override fun onActionModeStarted(mode: ActionMode?) {
        return originalCallback.onActionModeStarted(mode)
    }

    override fun onAttachedToWindow() {
        return originalCallback.onAttachedToWindow()
    }

    override fun onContentChanged() {
        return originalCallback.onContentChanged()
    }

    /**
     * Panel and menu callbacks pass the feature id and menu through untouched, so menu behaviour
     * stays that of the original callback.
     */
    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
        return originalCallback.onCreatePanelMenu(featureId, menu)
    }

    override fun onCreatePanelView(featureId: Int): View? {
        return originalCallback.onCreatePanelView(featureId)
    }

    override fun onDetachedFromWindow() {
        return originalCallback.onDetachedFromWindow()
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        return originalCallback.onMenuItemSelected(featureId, item)
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        return originalCallback.onMenuOpened(featureId, menu)
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        return originalCallback.onPanelClosed(featureId, menu)
    }

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
        return originalCallback.onPreparePanel(featureId, view, menu)
    }

    override fun onSearchRequested(): Boolean {
        return originalCallback.onSearchRequested()
    }

    /**
     * Window attribute and focus changes are forwarded without also notifying the activity of user
     * interaction.
     */
    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams?) {
        return originalCallback.onWindowAttributesChanged(attrs)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        return originalCallback.onWindowFocusChanged(hasFocus)
    }

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? {
        return originalCallback.onWindowStartingActionMode(callback)
    }

    /**
     * The overloads that take a SearchEvent or a type are forwarded separately from their shorter
     * counterparts, so each variant reaches the matching method on the original callback.
     */
    override fun onSearchRequested(searchEvent: SearchEvent?): Boolean {
        return originalCallback.onSearchRequested(searchEvent)
    }

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        return originalCallback.onWindowStartingActionMode(callback, type)
    }

}
