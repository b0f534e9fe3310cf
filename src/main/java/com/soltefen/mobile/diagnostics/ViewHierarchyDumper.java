/*
 * Logs a debug dump of a view tree: the root's description, then each descendant on its own line,
 * indented one space per depth level. Every description comes from one shared ViewTracker. The
 * tracker reuses ViewInfoProcessor's view-info creation, backed by a stub sensitivity manager that
 * answers queries with fixed values.
 */
package com.soltefen.mobile.diagnostics;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.soltefen.mobile.VisibilityFlags;
import com.soltefen.mobile.capture.processing.ViewInfoProcessor;
import com.soltefen.mobile.lifecycle.MaskingRule;
import com.soltefen.mobile.lifecycle.SensitiveDataManager;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.view.ViewInfo;
import com.soltefen.mobile.view.ViewTraversals;
import com.soltefen.mobile.view.ViewUtils;

import java.lang.ref.WeakReference;

public class ViewHierarchyDumper {

    public static final Logger logger = LogFactory.getLogger(ViewHierarchyDumper.class);

    /**
     * Static and shared by every dump. Its stub manager reports no view as ignored, sensitive or
     * hidden, and gives the default masking mode.
     */
    public static ViewTracker tracker = new ViewTracker(new StubRuntime());

    /**
     * Logs the view hierarchy below the given view group.
     *
     * @param view to dump the hierarchy of.
     */
    public static void dumpViewTree(View view) {
        // Non-group views are skipped entirely, so passing a single leaf view logs nothing, not
        // even the separator lines.
        if (view instanceof ViewGroup) {
            logger.log('d', "============================================================");
            logger.log('d', tracker.describe(view).describe());
            StringBuilder sb = new StringBuilder();
            // Children start at level 0, so direct children get no indent and each deeper level
            // adds one space; for example, a grandchild line begins with one space.
            appendChildren((ViewGroup) view, 0, sb);
            logger.log('d', sb.toString());
            logger.log('d', "============================================================");
        }
    }

    /**
     * Recurses depth-first in pre-order, appending each child's line before its own children, so
     * the output follows child index order within each parent and recursion depth equals tree
     * depth.
     */
    public static void appendChildren(ViewGroup parent, int level, StringBuilder sb) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            for (int j = 0; j < level; j++) {
                sb.append(' ');
            }
            sb.append(tracker.describe(child).describe());
            // The suffix marks children that ViewUtils reports as non-Android views.
            if (ViewUtils.isNonAndroidView(child)) {
                sb.append(" custom view");
            }
            sb.append('\n');
            if (child instanceof ViewGroup) {
                appendChildren((ViewGroup) child, level + 1, sb);
            }
        }
    }

    public static class ViewTracker extends ViewInfoProcessor {

        public ViewTracker(SensitiveDataManager manager) {
            super(manager, ViewTraversals.parentChain(), ViewTraversals.preOrder());
        }

        /**
         * Delegates to the inherited createViewInfo, passing null and false for its other two
         * arguments.
         */
        public ViewInfo describe(View view) {
            return createViewInfo(view, null, false);
        }

    }

    /**
     * Minimal SensitiveDataManager for the dumper: queries return false, null or the default
     * masking mode, ignoreView does nothing, and the calls that register hidden views, activities
     * or screens throw UnsupportedOperationException.
     */
    public static class StubRuntime implements SensitiveDataManager {

        @Override
        public void ignoreView(View view) {

        }

        @Override
        public void hideView(View view, VisibilityFlags flags) {
            throw new UnsupportedOperationException("Runtime.stub");
        }

        @Override
        public void hideViewByDefault(View view) {
            throw new UnsupportedOperationException("Runtime.stub");
        }

        @Override
        public boolean isViewIgnored(View view) {
            return false;
        }

        @Override
        public boolean isViewSensitive(View view) {
            return false;
        }

        @Override
        public boolean isViewHidden(View view) {
            return false;
        }

        @Override
        public Pair<WeakReference<View>, VisibilityFlags> getHiddenViewFlags(View view) {
            // Always null, since the stub keeps no record of hidden views.
            return null;
        }

        @Override
        public int getMaskingMode(Activity activity) {
            return MaskingRule.getDefaultMode();
        }

        @Override
        public void addActivity(Activity activity) {
            throw new UnsupportedOperationException("Runtime.stub");

        }

        @Override
        public void addActivityName(String s) {
            throw new UnsupportedOperationException("Runtime.stub");

        }

        @Override
        public void addScreen(String s, int i, boolean b) {
            throw new UnsupportedOperationException("Runtime.stub");
        }

        @Override
        public boolean isScreenSensitive(String s) {
            return false;
        }

        @Override
        public int getScreenMaskingMode(String s) {
            return MaskingRule.getDefaultMode();
        }
    }
}
