/*
 * On each activity resume, walks the window's view tree breadth-first and offers every view to
 * each adapter whose supportsType accepts its class. On pause, the focused view goes to the first
 * matching adapter's unadapt, which for EditTextAdapter sends any pending focus event. The
 * adapters collection is shared by these paths and by onConfig. A ViewHashAdapter is also held
 * separately: onViewAdded adapts it directly and isViewAdapted consults it, but its supportsType
 * returns false, so type lookups skip it.
 */
package com.soltefen.mobile.viewscan.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.config.ConfigListener;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.event.EventType;
import com.soltefen.mobile.event.EventSink;
import com.soltefen.mobile.tasks.LifecycleRegistry;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.view.ViewTraversal;
import com.soltefen.mobile.view.ViewTraversals;
import com.soltefen.mobile.view.ViewUtils;
import com.soltefen.mobile.viewscan.bridge.BridgeEventHandler;
import com.soltefen.mobile.viewstack.ViewStackTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * This class traverses the view tree and add listeners to every view that require one
 * {@link ConfigListener} implementation drops the edit text adapter when SetText actions are excluded
 */
public class ActivityViewScanner implements ViewMatcher, Listeners.ActivityResumeListener, Listeners.ActivityEventListener, ViewChangeListener, ConfigListener {

    public static final Logger logger = LogFactory.getLogger(ActivityViewScanner.class);
    /**
     * Reused for every scan; it reads adapters through the outer instance, so removals made by
     * onConfig apply to later scans.
     */
    public AdapterVisitor visitor = new AdapterVisitor();
    public Collection<ViewAdapter> adapters;
    /**
     * Kept apart from the list so onViewAdded can reach it directly.
     */
    public ViewAdapter hashAdapter;


    /**
     * The caller's collection is kept rather than copied, and the extra adapter is appended to it,
     * so the collection must accept add; that adapter ends up last in lookup order.
     */
    public ActivityViewScanner(Collection<ViewAdapter> adapters, ViewAdapter adapter) {
        this.adapters = new ArrayList<>();
        this.adapters = adapters;
        adapters.add(adapter);
        hashAdapter = adapter;
    }

    /**
     * Lookup order is EditTextAdapter, WebViewAdapter, then the hash adapter; findAdapter returns
     * the first match.
     */
    public ActivityViewScanner(EventSink eventSink, LifecycleRegistry lifegecycleRegistry, BridgeEventHandler eventHandler, ViewStackTracker viewStack) {
        adapters = new ArrayList<>();
        adapters.add(new EditTextAdapter(eventSink, viewStack));
        adapters.add(new WebViewAdapter(eventHandler, lifegecycleRegistry));
        hashAdapter = new ViewHashAdapter();
        adapters.add(hashAdapter);
    }

    /**
     * Uses only the first adapter that supports the class, unlike the scan visitor, which tries
     * every supporting adapter. Returns false when no adapter supports the class or adapt
     * declines.
     */
    @Override
    public boolean adaptView(View view) {
        ViewAdapter adapter = findAdapter(view.getClass());
        boolean adapted = false;
        if (adapter != null && adapter.adapt(view)) {
            adapted = true;
            logger.log('i', "view adapted type:%s hash:%d", view.getClass().getSimpleName(), view.hashCode());
        }
        return adapted;
    }

    private ViewAdapter findAdapter(Class<?> viewClass) {
        for (ViewAdapter adapter: adapters) {
            if (adapter.supportsType(viewClass)) {
                return adapter;
            }
        }
        return null;
    }

    private void scanView(View view) {
        // Breadth-first from the given root; AdapterVisitor never stops the walk early.
        ViewTraversals.breadthFirst().traverse(view, visitor);
    }

    @Override
    public void onConfig(Configuration2 configuration2) {
        // Falls back to an empty set when the key is absent, which leaves the adapters untouched.
        Collection<?> eventTypes = configuration2.get("excludedActions", Collections.emptySet());
        if(eventTypes.contains(EventType.SetText)){
            // Removes through the iterator, because removing from the collection inside the loop
            // would throw ConcurrentModificationException for an ArrayList. Only later scans and
            // lookups are affected; listeners already installed on EditTexts stay.
            Iterator<ViewAdapter> iterator = adapters.iterator();
            while (iterator.hasNext()){
                ViewAdapter next = iterator.next();
                if(next instanceof EditTextAdapter){
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void onActivityResumed(final Object activityRef, final Activity activity) {
        View rootView = ViewUtils.getRootView(activity.getWindow());
        if (rootView instanceof ViewGroup) {
            long startTime = System.currentTimeMillis();
            logger.log('i', "begin views scanning started at %d", startTime);
            scanView(rootView);
            logger.log('i', "view scanning ended at %d", System.currentTimeMillis());
        }
    }

    @Override
    public void onActivityDestroyed(Object activityRef, Activity activity) {
        /* no-op */
    }

    @Override
    public void onActivitySaveInstanceState(Object activityRef, Activity activity) {
        /* no-op */
    }

    @Override
    public void onActivityCreated(Object activityRef, Activity activity) {
        /* no-op */
    }

    /**
     * Only the focused view is handled, so a field that still has focus when the activity pauses
     * gets its unadapt call now instead of waiting for focus loss. With no focused view there is
     * nothing to do.
     */
    @Override
    public void onActivityPaused(Object activityRef, Activity activity) {
        View targetView = activity.getCurrentFocus();
        if(targetView == null){
            return;
        }
        ViewAdapter adapter = findAdapter(targetView.getClass());
        if (adapter != null) {
            adapter.unadapt(targetView);
        }
    }

    @Override
    public void onActivityStarted(Object activityRef, Activity activity) {
        logger.log('d', "onActivityAppear");
    }

    @Override
    public void onActivityStopped(Object activityRef, Activity activity) {
        /*no-op*/
    }

    /**
     * True if any adapter, including the hash adapter, has recorded the view.
     */
    @Override
    public boolean isViewAdapted(View target) {
        for(ViewAdapter adapter : adapters){
            if (adapter.isAdapted(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the view in the hash adapter only; typed adapters are not applied here.
     */
    @Override
    public void onViewAdded(View target) {
       hashAdapter.adapt(target);
    }

    @Override
    public Collection<Integer> getSupportedVersions() {
        return Configuration2.DEFAULT_IDS;
    }

    public class AdapterVisitor extends ViewTraversal.DefaultViewVisitor {
        @Override
        public ViewTraversal.TraversalResult visitView(View view) {
            // Every supporting adapter is tried, not just the first; each adapt decides for itself
            // whether the view was already handled.
            for (ViewAdapter adapter : (Collection<ViewAdapter>) getAdapters(ActivityViewScanner.this)) {
                if (adapter.supportsType(view.getClass())) {
                    if (adapter.adapt(view)) {
                        getLogger().log('i', "View adapted type:%s hash:%d", view.getClass().getSimpleName(), view.hashCode());
                    }
                }
            }
            // Always Continue, so the traversal reaches the whole tree.
            return ViewTraversal.TraversalResult.Continue;
        }
    }

    /**
     * Returns a raw Collection, which the visitor casts back to ViewAdapter elements.
     */
    public static Collection getAdapters(ActivityViewScanner scanner) {
        return scanner.adapters;
    }

    public static Logger getLogger() {
        return logger;
    }
}
