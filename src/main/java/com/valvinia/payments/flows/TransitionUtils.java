/*
 * Helpers for step transitions: collecting the views that carry a transition name, and reading the
 * status bar height.
 */
package com.valvinia.payments.flows;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TransitionUtils {
    public static List<Pair<View, String>> getSharedElements(View view) {
        return collectSharedElements(view, new ArrayList<>());
    }

    /**
     * Depth-first, parent before children, all into the one list; views whose transition name is
     * null or empty are left out.
     */
    private static List<Pair<View, String>> collectSharedElements(View view, List<Pair<View, String>> sharedElements) {
        if (!TextUtils.isEmpty(view.getTransitionName())) {
            sharedElements.add(Pair.create(view, view.getTransitionName()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sharedElements = collectSharedElements(((ViewGroup) view).getChildAt(i), sharedElements);
            }
        }
        return sharedElements;
    }

    public static int getStatusBarHeight(Resources res) {
        int result = 0;
        try {
            // getIdentifier yields 0 when the dimension is missing, and looking up 0 throws
            // NotFoundException, which ends in a height of 0; a non-positive size also gives 0.
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            int height = res.getDimensionPixelSize(resourceId);
            if (height > 0) {
                result = height;
            }
        } catch (Resources.NotFoundException nfe) {
            // Ignored and defaulting to zero height
        }
        return result;
    }
}
