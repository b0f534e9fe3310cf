/*
 * Wraps a hierarchy listener so that it follows a whole view tree rather than one group. On add,
 * the delegate hears about the child first; then this listener installs itself on any child group
 * and replays that group's existing children. On remove, it walks the subtree first, detaching
 * itself from each group, and tells the delegate last. So notifications run top-down on add and
 * bottom-up on remove.
 */
package sdk.insert.io.listeners.views;

import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

/**
 * Deep hierarchy change listener, which keeps listening for hierarchy changes in all nested {@link android.view.ViewGroup}s
 * and forwards every added or removed child to the delegate.
 */
public final class HierarchyTreeChangeListener implements ViewGroup.OnHierarchyChangeListener {

    private final ViewGroup.OnHierarchyChangeListener delegate;

    private HierarchyTreeChangeListener(ViewGroup.OnHierarchyChangeListener delegate) {
        Objects.requireNonNull(delegate, "Delegate must not be null.");
        this.delegate = delegate;
    }

    public static HierarchyTreeChangeListener wrap(ViewGroup.OnHierarchyChangeListener delegate) {
        return new HierarchyTreeChangeListener(delegate);
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        delegate.onChildViewAdded(parent, child);
        if (child instanceof ViewGroup) {
            ViewGroup childGroup = (ViewGroup) child;
            // Replaces any listener the child group already had, which is what lets later
            // additions deep in the tree reach this same instance.
            childGroup.setOnHierarchyChangeListener(this);
            for(int i = 0; i < childGroup.getChildCount(); i++) {
                onChildViewAdded(childGroup, childGroup.getChildAt(i));
            }
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (child instanceof ViewGroup) {
            ViewGroup childGroup = (ViewGroup) child;
            for(int i = 0; i < childGroup.getChildCount(); i++) {
                onChildViewRemoved(childGroup, childGroup.getChildAt(i));
            }
            childGroup.setOnHierarchyChangeListener(null);
        }
        delegate.onChildViewRemoved(parent, child);
    }
}
