package com.valvinia.payments.ui.collapsingrecyclerview;

import android.view.View;

/**
 * A view outside a CollapsingRecyclerView that shrinks as the list scrolls up (onCollapse, negative
 * consumedDy) and grows back as it scrolls down (onExpand, positive consumedDy), between its
 * minimum and maximum heights.
 */
public abstract class CollapsingItem {
    private final View view;
    private final int order;
    private final int minHeight;
    private final int maxHeight;

    public CollapsingItem(View view, int order, int minHeight, int maxHeight) {
        this.view = view;
        this.order = order;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
    }

    public View getView() {
        return view;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public abstract boolean onCollapse(CollapsingRecyclerView parent, View child, int dx, int consumedDy);

    public abstract boolean onExpand(CollapsingRecyclerView parent, View child, int dx, int consumedDy);
}
