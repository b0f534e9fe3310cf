package com.valvinia.payments.ui.collapsingrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that hands each vertical scroll to its collapsing items: scrolling up collapses
 * them, scrolling down expands them.
 */
public class CollapsingRecyclerView extends RecyclerView {
    private final List<CollapsingItem> collapsingItems = new ArrayList<>();

    public CollapsingRecyclerView(Context context) {
        super(context);
    }

    public CollapsingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCollapsingItem(CollapsingItem item) {
        collapsingItems.clear();
        collapsingItems.add(item);
    }

    public void addCollapsingItem(CollapsingItem item) {
        collapsingItems.add(item);
    }

    /** Collapses every item to its minimum height at once. */
    public void collapseAll() {
        for (CollapsingItem item : collapsingItems) {
            if (item.getView() != null) {
                item.onCollapse(this, item.getView(), 0, -item.getMaxHeight());
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        for (CollapsingItem item : collapsingItems) {
            View view = item.getView();
            if (view == null || dy == 0) {
                continue;
            }
            if (dy > 0) {
                item.onCollapse(this, view, dx, -dy);
            } else {
                item.onExpand(this, view, dx, -dy);
            }
        }
    }
}
