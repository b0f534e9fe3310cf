/*
 * LinearLayout that accessibility services read as one element, reported as a Button unless the
 * isButton attribute is false. The constructor reads that attribute and schedules the hiding of
 * child text views. The two onInitialize overrides let the framework fill its defaults and then
 * delegate to AccessibilityHelper. Every click listener set here is wrapped in
 * DebouncedClickListener.
 */
package com.bit.bitui.component.accessibility;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;

import com.bit.bitui.R;
import app.ui.clicks.DebouncedClickListener;

/**
 * Simple Button layout for Accessibility.
 */
public class ClickableLinearLayout extends LinearLayout {
    /**
     * Defaults to true and stays true when the XML gives no isButton attribute.
     */
    public boolean isButton = true;

    public ClickableLinearLayout(Context context , AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    public void readAttributes(Context context , AttributeSet attrs) {
        // Runs on every call, even when attrs is null.
        AccessibilityHelper.setChildrenImportant(this);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClickableLinearLayout);
            try {
                // The current value doubles as the default, so a missing attribute keeps true.
                isButton = a.getBoolean(R.styleable.ClickableLinearLayout_isButton, isButton);
            } catch (Exception e) {

            } finally {
                // Recycled in finally so the TypedArray is released even if reading fails.
                a.recycle();
            }
        }
    }


    @Override
    public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
        // Super runs first so the helper's class name and description overwrite the framework
        // defaults.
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

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Every listener passed to this method is wrapped, so none is registered here unwrapped.
        super.setOnClickListener(new DebouncedClickListener(l));
    }

}
