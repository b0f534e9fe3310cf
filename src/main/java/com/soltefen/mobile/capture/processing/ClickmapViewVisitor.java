/*
 * Walks a view tree as a traversal visitor. Each visible view gets a path-like selector built from
 * its parent's selector, its resource entry name or class name, and its index among earlier
 * siblings of the same class. Interactable views also get their on-screen bounds, clipped to the
 * screen. An invisible view stops the walk below it. Once a date or time picker is visited, later
 * views whose selector contains the picker's selector also get bounds, and collectElements returns
 * only the entries that ended up with bounds.
 */
package com.soltefen.mobile.capture.processing;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.soltefen.mobile.event.model.SelectorRect;
import com.soltefen.mobile.view.ViewTraversal.DefaultViewVisitor;
import com.soltefen.mobile.view.ViewTraversal.TraversalResult;
import com.soltefen.mobile.view.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClickmapViewVisitor extends DefaultViewVisitor {
    public static final String DEFAULT_SELECTOR = "selectorNotSet";
    /**
     * Keyed by view so a child can look up its parent's selector; the Rect is null for views whose
     * bounds are not kept.
     */
    public Map<View, Pair<String, Rect>> viewPairs = new HashMap<>();
    public DisplayMetrics metrics;
    public Rect screenRect;
    public boolean hasPicker = false;
    public String pickerSelector = DEFAULT_SELECTOR;

    public ClickmapViewVisitor(DisplayMetrics displayMetrics) {
        metrics = displayMetrics;
        // Screen rectangle in pixels from the origin, used to clip each captured bound.
        screenRect = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Counts the siblings of exactly the same class that come before the view: for children
     * Button, TextView, Button, the second Button gets 1. A view without a ViewGroup parent gets
     * 0.
     */
    private int indexAmongSameType(View view, ViewGroup parentView) {
        if (parentView != null) {
            int count = 0;
            int i = 0;
            for (; i < parentView.getChildCount(); i++) {
                View childView = parentView.getChildAt(i);
                if (childView.equals(view)) {
                    break;
                }

                if (childView.getClass().equals(view.getClass())) {
                    count++;
                }
            }
            return count;
        }
        return 0;
    }

    private String buildSelector(ViewGroup parentView, String viewSelector, int index) {
        String parentSelector = "";

        // A parent not yet recorded in viewPairs adds no prefix, so the selector starts at this
        // view.
        if (parentView != null && viewPairs.containsKey(parentView)) {
            parentSelector = viewPairs.get(parentView).first + ">";
        }
        return parentSelector + viewSelector + "[" + index + "]";
    }

    private String selectorFor(View view) {
        String selector = ViewUtils.getResourceEntryName(view);
        if (TextUtils.isEmpty(selector)) {
            selector = view.getClass().getSimpleName();
        }

        return selector;
    }

    // once a date or time picker is seen, views under its selector get their bounds captured as well
    private boolean isPicker(View view) {
        return view instanceof DatePicker || view instanceof TimePicker;
    }

    @Override
    public TraversalResult visitView(View view) {
        ViewGroup parentView = ((view.getParent() instanceof ViewGroup) ? (ViewGroup) view.getParent() : null);
        boolean visible = view.getVisibility() == View.VISIBLE;
        if (!visible) {
            return TraversalResult.IgnoreChildren;
        }

        String viewSelector = selectorFor(view);
        int indexAmongSame = indexAmongSameType(view, parentView);
        String selector = buildSelector(parentView, viewSelector, indexAmongSame);

        Rect rect = null;
        // Views under a picker are matched by a substring test on the picker's selector, so they
        // get bounds even when they are not interactable themselves.
        if ((hasPicker && selector.contains(pickerSelector)) || ViewUtils.isInteractable(view)) {
            rect = ViewUtils.getScreenBounds(view);
            // intersect clips rect to the screen in place; a view lying wholly off screen is
            // dropped by setting rect to null.
            if (!rect.intersect(screenRect)) {
                rect = null;
            }
        }

        viewPairs.put(view, new Pair<>(selector, rect));

        if (isPicker(view)) {
            hasPicker = true;
            pickerSelector = selector;
        }

        return TraversalResult.Continue;
    }

    public Collection<SelectorRect> collectElements() {
        List<SelectorRect> selectorRects = new ArrayList<>();
        for (Pair<String, Rect> value : viewPairs.values()) {
            if (null != value.second) {
                selectorRects.add(new SelectorRect(value.first, value.second));
            }
        }
        return selectorRects;
    }
}
