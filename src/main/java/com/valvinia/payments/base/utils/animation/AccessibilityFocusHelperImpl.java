package com.valvinia.payments.base.utils.animation;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * The plain focus helper: started on a target (setTarget(view).start()), it moves the
 * accessibility focus to that view, so a screen reader reads it next (an error message, a new
 * field). Subclasses that also move the view override prepare and fill the animator set.
 */
public class AccessibilityFocusHelperImpl extends AccessibilityFocusHelper {

    @Override
    protected void animateView(View target) {
        target.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        target.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
