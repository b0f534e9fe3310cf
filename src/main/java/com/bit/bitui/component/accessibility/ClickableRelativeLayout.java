/*
 * RelativeLayout counterpart of ClickableLinearLayout, without XML attribute reading or click
 * wrapping. isButton is true unless setIsbutton changes it, and children are hidden from
 * accessibility after construction. Events and node info get their class name and description from
 * AccessibilityHelper.
 */
package com.bit.bitui.component.accessibility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RelativeLayout;

/**
 * Simple RelativeLayout for Accessibility.
 */
public class ClickableRelativeLayout extends RelativeLayout {

    public boolean isButton = true;

    public ClickableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAccessibility();
    }


    /**
     * Hides only the direct children that are present when the posted task runs.
     */
    private void initAccessibility() {
        AccessibilityHelper.setChildrenImportant(this);
    }


    @Override
    public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        AccessibilityHelper.populateAccessibilityEvent(this, event, isButton);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        AccessibilityHelper.populateNodeInfo(this, info, isButton);

    }

    public void setIsbutton(boolean isButton) {
        this.isButton = isButton;
    }

}
