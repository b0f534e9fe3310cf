package com.soltefen.mobile.view;

import android.view.View;

/**
 * Simple interface for traversing a View tree.
 */
public interface ViewTraversal {
    enum TraversalResult {
        /**
         * Null is treated like Continue by the traversals.
         */
        Continue, //Continue traversing View hierarchy
        Stop, //Immediately halt any additional visitation
        IgnoreChildren //ignore all children of the current view
    }

    abstract class DefaultViewVisitor implements ViewVisitor {

        @Override
        public TraversalResult visitView(View view) {
            // Returning null lets traversal continue through all views.
            return null;
        }

        @Override
        public TraversalResult visitWithKey(String key, View view) {
            return visitView(view);
        }

        @Override
        public boolean isEnabled() {
            // Disabled by default, so paths are not tracked and keys are empty.
            return false;
        }
    }

    interface ViewVisitor {

        /**
         * Method that will be called for every traversed view
         *
         * @param view A view to be visited.
         */
        TraversalResult visitView(View view);

        TraversalResult visitWithKey(String key, View view);

        boolean isEnabled();
    }

    /**
     * Performs all of the desired actions on a view or views.
     *
     * @param view A view to be visited.
     */
    void traverse(View view, ViewVisitor visitor);
}
