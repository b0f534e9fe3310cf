/*
 * Builds the spoken text and the reported class for custom clickable layouts, so a screen reader
 * treats the whole group as one element. getAccessibilityText walks the visible descendants and
 * joins their text. populateAccessibilityEvent and populateNodeInfo put that text, with a Button
 * or own class name, into events and node info. setChildrenImportant is posted to the view's queue
 * and hides direct TextView and Button children from accessibility, so they are not read a second
 * time.
 */
package com.bit.bitui.component.accessibility;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.TextView;

public class AccessibilityHelper {
    /**
     * Will read all the children text inside this ViewGroup with "." between them.
     * If there are no children in the view, or none  with visibility - VISIBLE I will return an empty string
     */
    public static String getAccessibilityText(ViewGroup v) {
        // A content description set on the group wins outright; the children are walked only when
        // it is null or empty.
        CharSequence text = v.getContentDescription();
        if (TextUtils.isEmpty(text)) {
            // Depth-first walk. Nested groups add their own joined text, and leaves add text only
            // if they are TextViews or carry a description.
            for (int i = 0; i < v.getChildCount(); i++) {
                View child = v.getChildAt(i);
                CharSequence childText = null;
                if (child != null && child.getVisibility() == View.VISIBLE) {
                    if (child instanceof ViewGroup) {
                        childText = getAccessibilityText((ViewGroup) child);
                    } else if (child instanceof TextView || !TextUtils.isEmpty(child.getContentDescription())) {
                        childText = getViewText(child);

                    }
                }
                // Empty pieces are skipped, so separators never double up. For example, visible
                // children "Balance", an empty TextView and a group reading "100" give
                // "Balance.\n100".
                if (!TextUtils.isEmpty(childText)) {
                    if (TextUtils.isEmpty(text)) {
                        text = childText;

                    } else {
                        text = TextUtils.concat(text, ".\n", childText);
                    }
                }
            }
        }


        // text is null only when the group has no description and no child gave any text.
        return text != null ? text.toString() : "";
    }


    /**
     * Precondition: the view is a TextView or has a non-empty description. The cast is reached
     * only in the first case.
     */
    private static CharSequence getViewText(View view) {
        CharSequence text = view.getContentDescription();
        if (TextUtils.isEmpty(text)) {
            text = ((TextView) view).getText();
        }
        return text;
    }

    /**
     * Marks the child TextViews and Buttons as not important for accessibility, so the clickable ViewGroup is read as a whole
     */
    public static void setChildrenImportant(final ViewGroup v) {
        // Posted rather than run at once because the constructors call it before the children from
        // XML have been added. Only direct children are changed.
        v.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void run() {
                for (int i = 0; i < v.getChildCount(); i++) {
                    if (v.getChildAt(i) != null && (v.getChildAt(i) instanceof Button || v.getChildAt(i) instanceof TextView)) {
                        androidx.core.view.ViewCompat.setImportantForAccessibility(v.getChildAt(i), View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    }
                }
            }
        });
    }


    public static void populateAccessibilityEvent(final ViewGroup v, final AccessibilityEvent event, boolean isButton) {
        // ButtonRelativeLayout always reports its own class name, whatever isButton says. Other
        // layouts report Button when isButton is true.
        if (!(v instanceof ButtonRelativeLayout)) {
            if (isButton) {
                event.setClassName(Button.class.getName());
            } else {
                event.setClassName(v.getClass().getName());
            }
        } else {
            event.setClassName(v.getClass().getName());
        }
        event.setContentDescription(getAccessibilityText(v));
    }

    public static void populateNodeInfo(final ViewGroup v, final AccessibilityNodeInfo info, boolean isButton) {
        // Same class-name rule as populateAccessibilityEvent, written as one condition.
        if (!(v instanceof ButtonRelativeLayout) && isButton) {
            info.setClassName(Button.class.getName());
        } else {
            info.setClassName(v.getClass().getName());
        }
        info.setContentDescription(getAccessibilityText(v));
    }


}
