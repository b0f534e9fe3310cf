/*
 * Finds the screen rectangles of views that should be masked in a window's view tree. collectRects
 * first gathers the bounds of views remembered from earlier passes for the same window that are
 * still displayed. It then walks the root with a RectCollectingVisitor, which adds the bounds of
 * sensitive or tag-masked views and remembers those views by weak reference in the per-window set.
 * The masking rules come from a MaskingManager built from the current configuration at
 * construction and rebuilt on each onConfig.
 */
package com.soltefen.mobile.capture.processing;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.soltefen.mobile.config.ConfigListener;
import com.soltefen.mobile.config.ConfigManager;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.lifecycle.MaskingManager;
import com.soltefen.mobile.lifecycle.MaskingRule;
import com.soltefen.mobile.lifecycle.SensitiveDataManager;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.diagnostics.ApiInternal;
import com.soltefen.mobile.view.ViewTraversal;
import com.soltefen.mobile.view.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ViewRectCollector implements ConfigListener {

    public static final Logger LOGGER = LogFactory.getLogger(ViewRectCollector.class);
    public static final String VIEW_LOG_FORMAT = "view=%s";
    public final ViewTraversal viewTreeWalker;
    public final Context context;
    public SensitiveDataManager viewFilter;
    public MaskingManager identifierResolver;
    /**
     * Holds per-window sets of weakly held views that matched before, keyed by the window hash
     * passed to collectRects. Entries whose view has been garbage collected are pruned in
     * getVisibleRects.
     */
    public final Map<Integer, Set<WeakReference<View>>> visibleViews;

    public ViewRectCollector(final ViewTraversal traversal, final SensitiveDataManager modelCreator, Context context) {
        this(traversal, modelCreator, context, new HashMap<Integer, Set<WeakReference<View>>>());
    }

    /**
     * Lets the caller supply the view map; the other constructor passes an empty HashMap. The
     * initial MaskingManager uses ConfigManager's current configuration until onConfig replaces
     * it.
     */
    @ApiInternal
    public ViewRectCollector(final ViewTraversal traversal, final SensitiveDataManager modelCreator, Context context, Map<Integer, Set<WeakReference<View>>> views) {
        viewTreeWalker = traversal;
        viewFilter = modelCreator;
        this.context = context;
        identifierResolver = new MaskingManager(context, ConfigManager.getConfig());
        visibleViews = views;
    }


    /**
     * Remembered views are read before the traversal, so their bounds are kept even when the walk
     * no longer reaches them. Both collections are hash sets, so a rect found both ways appears
     * once. The window's set is created before the visitor is built because the visitor adds new
     * views directly into it.
     */
    public Collection<Rect> collectRects(final String viewId, final View root, final boolean screenBounds, final int windowHash) {
        MaskingRule indicators = identifierResolver.getOrCreateScreenConfig(viewId);
        Collection<Rect> rects = getVisibleRects(screenBounds, windowHash);
        if (!visibleViews.containsKey(windowHash)) {
            visibleViews.put(windowHash, new HashSet<WeakReference<View>>());
        }
        RectCollectingVisitor collectingVisitor = new RectCollectingVisitor(viewFilter, indicators, visibleViews.get(windowHash), screenBounds);
        viewTreeWalker.traverse(root, collectingVisitor);
        rects.addAll(collectingVisitor.getRects());
        return rects;
    }

    /**
     * Returns a new mutable set in every case, which collectRects relies on when it adds the
     * traversal's rects. Views that are not displayed contribute no rect but stay remembered.
     * screenBounds selects screen bounds instead of global visible bounds.
     */
    public Collection<Rect> getVisibleRects(final boolean screenBounds, final int windowHash) {
        if (!visibleViews.containsKey(windowHash)) {
            return new HashSet<>();
        }
        final Iterator<WeakReference<View>> iterator = visibleViews.get(windowHash).iterator();
        final Set<Rect> visibleRects = new HashSet<>();
        View current;
        while (iterator.hasNext()) {
            current = iterator.next().get();
            if (current != null) {
                if (ViewUtils.isDisplayed(current)) {
                    visibleRects.add(screenBounds ? ViewUtils.getScreenBounds(current) : ViewUtils.getGlobalVisibleBounds(current));
                }
            } else {
                // weak reference - so view can be recycled
                iterator.remove();
            }
        }
        return visibleRects;
    }


    @Override
    public void onConfig(Configuration2 config) {
        // Later collectRects calls use the rebuilt manager, while views already remembered stay in
        // visibleViews.
        identifierResolver = new MaskingManager(context, config);
    }

    @Override
    public Collection<Integer> getSupportedVersions() {
        return Configuration2.MASKING_FEATURE_IDS;
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    /**
     * collectRects creates one visitor per call. The visitor fills its own rect set and writes
     * into the shared per-window view set. A true useVisibleBounds selects getScreenBounds,
     * matching the screenBounds flag in collectRects.
     */
    public static class RectCollectingVisitor implements ViewTraversal.ViewVisitor {
        public final SensitiveDataManager viewFilter;
        public final MaskingRule viewIdentifier;
        public final Collection<Rect> collectedRects;
        public final Set<WeakReference<View>> viewRefs;
        public final boolean useVisibleBounds;

        public RectCollectingVisitor(SensitiveDataManager vf, MaskingRule viewIdentifier, Set<WeakReference<View>> viewWeakRefs, boolean useVisibleBounds) {
            this.viewIdentifier = viewIdentifier;
            viewFilter = vf;
            collectedRects = Collections.synchronizedSet(new HashSet<Rect>());
            viewRefs = viewWeakRefs;
            this.useVisibleBounds = useVisibleBounds;
        }

        @Override
        public ViewTraversal.TraversalResult visitView(View child) {
            // Delegates to visitWithKey with an empty key, so tag masking is checked without a
            // key.
            return visitWithKey("", child);
        }

        @Override
        public ViewTraversal.TraversalResult visitWithKey(String key, View child) {
            getLogger().log('d', VIEW_LOG_FORMAT, ViewUtils.getPlaceholderId(child));
            // A null, non-visible or fully transparent view is skipped together with its whole
            // subtree. Otherwise, ignored views stop the walk below them. Sensitive or tag-masked
            // views have their bounds recorded, are remembered, and their children are not
            // visited. Any other view lets the walk continue.
            if (child != null && child.getVisibility() == View.VISIBLE && child.getAlpha() != 0) {
                if (viewFilter.isViewIgnored(child)) {
                    return ViewTraversal.TraversalResult.IgnoreChildren;
                }
                if (viewFilter.isViewSensitive(child)) {
                    // have the coordinates from the View itself
                    collectedRects.add(useVisibleBounds ? ViewUtils.getScreenBounds(child) : ViewUtils.getGlobalVisibleBounds(child));
                    // keep a weak reference to this view
                    rememberView(child);
                    // we do not want to process sub views of sensitive views
                    return ViewTraversal.TraversalResult.IgnoreChildren;
                } else if (viewIdentifier.isMaskedWithTag(child, key)) {
                    // have the coordinates from the View itself
                    collectedRects.add(useVisibleBounds ? ViewUtils.getScreenBounds(child) : ViewUtils.getGlobalVisibleBounds(child));
                    // keep a weak reference to this view
                    rememberView(child);
                    return ViewTraversal.TraversalResult.IgnoreChildren;
                }
                return ViewTraversal.TraversalResult.Continue;
            }
            // only process visible views
            return ViewTraversal.TraversalResult.IgnoreChildren;
        }

        @Override
        public boolean isEnabled() {
            // The visitor's enabled state follows whether the screen's masking rule has any
            // identifiers.
            return viewIdentifier.hasIdentifiers();
        }

        /**
         * Scans the set for the same view by identity because WeakReference does not override
         * equals. Adding a new reference on every call would otherwise fill the set with
         * duplicates across repeated collections.
         */
        private void rememberView(View child) {
            for (WeakReference<View> ref : viewRefs) {
                if (ref.get() == child) {
                    return;
                }
            }
            viewRefs.add(new WeakReference<>(child));
        }

        public Collection<Rect> getRects() {
            return collectedRects;
        }
    }
}
