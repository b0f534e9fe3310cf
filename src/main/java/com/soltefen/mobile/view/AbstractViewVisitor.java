/*
 * Base for traversals that give each visited view a path key. visitNode pushes the view onto
 * tracker and passes the path to the visitor, and subclasses flush once per visited node to pop
 * it.
 */
package com.soltefen.mobile.view;

import android.view.View;

import com.soltefen.mobile.capture.processing.ViewPathTracker;

public abstract class AbstractViewVisitor implements ViewTraversal {

    public final ViewPathTracker tracker = ViewPathTracker.createWithPaths();
    public boolean enabled;

    public abstract void visit(View view, ViewVisitor visitor);

    public void traverse(View view, ViewVisitor visitor) {
        // Read once per traversal; when false, keys are empty and tracker is left untouched.
        enabled = visitor.isEnabled();
        visit(view, visitor);
        finishVisit();
    }

    public void trackView(View current) {
        if (enabled){
            tracker.push(ViewUtils.getViewName(current), ViewUtils.getSameTypeIndex(current, current.getParent()));
        }
    }

    public void flush() {
        if (enabled) {
            tracker.pop();
        }
    }

    public TraversalResult visitNode(View view, ViewVisitor visitor) {
        trackView(view);
        return visitor.visitWithKey(enabled ? tracker.getPath() : "", view);
    }

    private void finishVisit() {
        tracker.reset();
    }
}
