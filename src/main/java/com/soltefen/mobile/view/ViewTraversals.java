/*
 * Provides four shared traversal singletons. BREADTH_FIRST and PRE_ORDER build on
 * AbstractViewVisitor and pass a path key through visitWithKey, while REVERSE_ORDER and
 * PARENT_CHAIN call visitView with no key. The three tree walks visit the given view's descendants
 * but not the view itself, and PARENT_CHAIN visits the view and then its ancestors. Stop ends
 * every walk; in the tree walks IgnoreChildren skips that view's descendants, and any other
 * result, including null, continues.
 */
package com.soltefen.mobile.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Utility class for methods that return an instance of {@link ViewTraversal}.
 *
 * Use the methods to obtain an instance of the required view traversal algorithm.
 */
public class ViewTraversals {

    public static ViewTraversal BREADTH_FIRST  = new AbstractViewVisitor() {

        // Pushes the path from the root's child down to group and returns how many entries it
        // pushed: for R > A > B it pushes A, then B, and returns 2. The root is never pushed, so
        // keys are relative to it.
        private int trackPath(ViewGroup group, ViewGroup root) {
            ViewParent parent = group.getParent();
            int depth = 0;
            if (parent instanceof ViewGroup && parent != root) {
                depth = trackPath((ViewGroup) parent, root);
            }
            trackView(group);
            return depth + 1;
        }

        @Override
        public void visit(View view, ViewVisitor visitor) {
            if (!(view instanceof ViewGroup)){
                return;
            }
            Queue<ViewGroup> stack = new LinkedList<>();
            stack.add((ViewGroup) view);
            boolean first = true;
            while (!stack.isEmpty()) {
                ViewGroup current = stack.poll();
                if(current == null){
                    continue;
                }
                int depth = 0;
                // The root's direct children need no prefix because the root is never pushed.
                // Every later group rebuilds its path, since the queue keeps no ancestry.
                if(!first){
                    depth = trackPath(current, (ViewGroup) view);
                } else {
                    first = false;
                }
                for (int i = 0; i < current.getChildCount(); i++) {
                    View child = current.getChildAt(i);
                    TraversalResult result = visitNode(child, visitor);
                    if (result == TraversalResult.Stop) {
                        // Returning here skips the pending flushes; the reset at the end of
                        // traverse clears those entries.
                        return;
                    }
                    if (result != TraversalResult.IgnoreChildren && child instanceof ViewGroup) {
                        stack.add((ViewGroup) child);
                    }
                    // The popped entry is the child pushed by visitNode; the path pushed by
                    // trackPath above is popped after the loop.
                    flush();
                }
                // Pops the path that trackPath pushed, leaving the tracker empty for the next
                // queued group.
                for (int i = 0; i < depth; i++) {
                    flush();
                }
            }
        }
    };

    public static final ViewTraversal PRE_ORDER = new AbstractViewVisitor() {

        private TraversalResult visitChildren(View view, ViewVisitor visitor) {
            TraversalResult result;
            if (!(view instanceof ViewGroup)) {
                // Recursion happens only for ViewGroups, so only the outermost call can reach
                // this, and visit ignores its result.
                return TraversalResult.Stop;
            }
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                View child = viewGroup.getChildAt(i);
                result = visitNode(child, visitor);
                if (result == TraversalResult.Stop) {
                    return result;
                }
                if (result != TraversalResult.IgnoreChildren && child instanceof ViewGroup) {
                    // Descends before the next sibling, so the child's entry stays on the tracker
                    // as the prefix of its descendants' keys until the flush below.
                    result = visitChildren(child, visitor);
                    if (result == TraversalResult.Stop) {
                        return result;
                    }
                }
                flush();
            }
            return TraversalResult.Continue;
        }

        @Override
        public void visit(View view, ViewVisitor visitor) {
            visitChildren(view, visitor);
        }
    };

    public static ViewTraversal REVERSE_ORDER = new ViewTraversal() {
        private TraversalResult visitReverse(View view, ViewVisitor visitor) {
            if (!(view instanceof ViewGroup)){
                return TraversalResult.Stop;
            }
            ViewGroup viewGroup = (ViewGroup) view;
            // Walks children from last to first, each before its own subtree, without path keys;
            // isEnabled and visitWithKey are never consulted.
            for (int i = viewGroup.getChildCount() - 1; i >= 0; --i) {
                View child = viewGroup.getChildAt(i);
                TraversalResult result = visitor.visitView(child);
                if (result == TraversalResult.Stop) {
                    return result;
                }
                if (result != TraversalResult.IgnoreChildren && child instanceof ViewGroup) {
                    result = visitReverse(child, visitor);
                    if (result == TraversalResult.Stop) {
                        return result;
                    }
                }
            }
            return TraversalResult.Continue;
        }

        @Override
        public void traverse(View view, ViewVisitor visitor) {
            visitReverse(view, visitor);
        }
    };

    /**
     * @return A Breadth-first search visitor.
     */
    public static ViewTraversal breadthFirst() {
        return BREADTH_FIRST;
    }

    /**
     * @return A Pre-order visitor.
     */
    public static ViewTraversal preOrder(){
        return PRE_ORDER;
    }

    /**
     * @return A ViewTraversal instance that will start at the visited view and walk up its parents.
     */
    public static ViewTraversal parentChain() {
        return PARENT_CHAIN;
    }

    public static ViewTraversal reverseOrder() {
        return REVERSE_ORDER;
    }

    public static ViewTraversal PARENT_CHAIN = new ViewTraversal() {
        @Override
        public void traverse(View view, ViewVisitor visitor) {
            if (view == null) {
                return;
            }
            if (visitor.visitView(view) == TraversalResult.Stop) {
                return;
            }
            // Climbs getParent until it is null, is not a View, or points back at the same view.
            while (true) {
                ViewParent parent = view.getParent();
                if (parent == null) {
                    return;
                }
                if (!(parent instanceof View)) {
                    return;
                }
                if (parent == view) {
                    return;
                }
                view = (View) parent;
                if (visitor.visitView(view) == TraversalResult.Stop) {
                    return;
                }
            }
        }
    };
}
