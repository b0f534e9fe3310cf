/*
 * Records views as hidden in three concurrent maps keyed by view id, hashCode or content
 * description, and keeps a synchronized set of hashes marking views to skip. Screen rules live in
 * a MaskingManager that onConfig replaces with one built from the new configuration.
 * getHiddenViewFlags walks from a view with a ViewFinder and returns the first match, while
 * isViewSensitive tests just the given view.
 */
package com.soltefen.mobile.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.soltefen.mobile.VisibilityFlags;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.config.ConfigListener;
import com.soltefen.mobile.config.ConfigManager;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.view.ViewTraversal;
import com.soltefen.mobile.view.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Object For Managing The Visibility Of Views and Screens In Accordance
 * With The Configuration Of This Application.
 */
public class SensitiveDataManagerImpl implements SensitiveDataManager, Listeners.ActivityEventListener,
        ConfigListener {

    public static final Logger logger = LogFactory.getLogger(SensitiveDataManagerImpl.class);
    /**
     * Held weakly so this manager does not keep the context alive; each MaskingManager is built
     * from whatever get() returns at that moment.
     */
    public final WeakReference<Context> contextRef;
    /**
     * Keyed by hashCode, not by reference, so distinct views with equal hashes share an entry;
     * hideView removes a view from this set and ignoreView adds it.
     */
    public Collection<Integer> ignoredViewHashes;
    public Map<Integer, VisibilityFlags> hiddenViewsByHash;
    public Map<Integer, VisibilityFlags> hiddenViewsById;
    public Map<CharSequence, VisibilityFlags> hiddenViewsByDescription;
    public MaskingManager storage;
    public final ViewTraversal viewWalker;

    public SensitiveDataManagerImpl(Context context, ViewTraversal viewWalker) {
        contextRef = new WeakReference<>(context);
        storage = new MaskingManager(contextRef.get(), ConfigManager.getConfiguration());
        hiddenViewsByHash = new ConcurrentHashMap<>();
        hiddenViewsById = new ConcurrentHashMap<>();
        hiddenViewsByDescription = new ConcurrentHashMap<>();
        ignoredViewHashes = Collections.synchronizedSet(new HashSet<Integer>());
        this.viewWalker = viewWalker;
    }

    public static String getActivityName(Activity activity) {
        return activity == null ? "" : activity.getClass().getSimpleName();
    }

    public static String getScreenName(Activity activity) {
        return MaskingManager.getSimpleScreenName(activity.getLocalClassName());
    }

    public int getMaskingMode(Activity activity) {
        // Lookup order is the normalized local class name, then the simple class name, then the
        // default mode; the first rule found supplies the mode.
        int mode = MaskingRule.getDefaultMode();
        MaskingRule maskingRule = storage.getScreenConfig(getScreenName(activity));
        if (maskingRule != null) {
            mode = maskingRule.getMode();
        } else {
            maskingRule = storage.getScreenConfig(getActivityName(activity));
            if (maskingRule != null) {
                mode = maskingRule.getMode();
            }
        }
        return mode;
    }

    public void hideView(View view, VisibilityFlags flags) {
        String placeholderId = ViewUtils.getPlaceholderId(view);
        // Hiding a view cancels an earlier ignoreView for the same hash.
        ignoredViewHashes.remove(view.hashCode());
        // Exactly one key is chosen: the id when the flags ask for it and the view has one, else
        // the content description when asked for and non-empty, else hashCode. NO_ID is therefore
        // never stored by this method; such a view falls through to the later branches.
        if (flags.isSensitiveByID() && view.getId() != View.NO_ID) {
            // Id and description entries overwrite earlier flags, unlike the hash branch below.
            hiddenViewsById.put(view.getId(), flags);
            logger.log('d', "hiding view %s by id with flags %s", placeholderId, flags);
        } else if (flags.isSensitiveByContentDescription() && !TextUtils.isEmpty(view.getContentDescription())) {
            hiddenViewsByDescription.put(view.getContentDescription(), flags);
            logger.log('d', "hiding view %s by id with flags %s", placeholderId, flags);
        } else {
            // The first flags recorded for a hash are kept; a later call with different flags only
            // logs.
            if (!hiddenViewsByHash.containsKey(view.hashCode())) {
                hiddenViewsByHash.put(view.hashCode(), flags);
                logger.log('d', "hiding view %s by reference with flags %s", placeholderId, flags);
            } else {
                logger.log('d', "Fail hiding view %s with flags %s", placeholderId, flags);
            }
        }
    }

    @Override
    public Collection<Integer> getSupportedVersions() {
        return Configuration2.SENSITIVE_DATA_TRACKED_IDS;
    }

    @Override
    public void onConfig(Configuration2 configuration) {
        // Only the context and the new configuration are passed to the new instance.
        storage = new MaskingManager(contextRef.get(), configuration);
    }

    @Override
    public void onActivityCreated(Object source, Activity activity) {

    }

    @Override
    public void onActivityStopped(Object source, Activity activity) {

    }

    @Override
    public void onActivityPaused(Object source, Activity activity) {

    }


    public void addScreen(String screenName, int mode, boolean isExplicitConfiguration) {
        // Normalized with getSimpleScreenName, the same step the lookups apply, so registration
        // and lookup use the same key.
        String key = MaskingManager.getSimpleScreenName(screenName);
        logger.log('d', "Screen %s added to screen sensitive data collection", key);
        storage.setScreenMode(key, mode, isExplicitConfiguration);
    }

    public boolean isViewIgnored(View view) {
        // A null view counts as ignored.
        return view == null || ignoredViewHashes.contains(view.hashCode());
    }

    public boolean isScreenSensitive(String screenName) {
        MaskingRule rule = storage.getScreenConfig(MaskingManager.getSimpleScreenName(screenName));
        if (rule != null) {
            // Returns the rule's explicit flag, not whether it masks anything; a screen without a
            // rule gives false.
            return rule.isExplicit();
        }
        return false;
    }

    public int getScreenMaskingMode(String screenName) {
        MaskingRule config = storage.getScreenConfig(MaskingManager.getSimpleScreenName(screenName));
        return config == null ? MaskingRule.getDefaultMode() : config.getMode();
    }

    public void addActivity(Activity activity) {
        addActivityName(activity.getLocalClassName());
    }

    public boolean isViewSensitive(View view) {
        if (view == null) {
            return false;
        }
        // Checks only this view, with no traversal and no check of the ignore set; the description
        // test runs only for a non-empty description, since && binds tighter than ||.
        return hiddenViewsById.containsKey(view.getId()) ||
                hiddenViewsByHash.containsKey(view.hashCode()) || storage.isViewMasked(view) ||
                !TextUtils.isEmpty(view.getContentDescription()) && hiddenViewsByDescription.containsKey(view.getContentDescription());
    }

    public void hideViewByDefault(View view) {
        hideView(view, VisibilityFlags.builder().build());
    }


    public void addActivityName(String activityName) {
        String key = MaskingManager.getSimpleScreenName(activityName);
        logger.log('d', "Activity %s added to activity sensitive data collection", key);
        storage.setScreenExcludedOnSwipe(key);
    }

    public boolean isViewHidden(View view) {
        return getHiddenViewFlags(view) != null;
    }

    public Pair<WeakReference<View>, VisibilityFlags> getHiddenViewFlags(View view) {
        // An ignored or null starting view returns null before any traversal.
        if (view == null || ignoredViewHashes.contains(view.hashCode())) {
            return null;
        }

        // A new finder for each call keeps one lookup's result out of the next; getResult is null
        // when no visited view matched.
        ViewFinder finder = new ViewFinder();
        viewWalker.traverse(view, finder);
        return finder.getResult();
    }

    public void ignoreView(View view) {
        ignoredViewHashes.add(view.hashCode());
        hiddenViewsByHash.remove(view.hashCode());
    }

    /**
     * An inner class, so it reads the outer manager's maps and its current storage while visiting.
     */
    public class ViewFinder extends ViewTraversal.DefaultViewVisitor {
        public Pair<WeakReference<View>, VisibilityFlags> result;

        @Override
        public ViewTraversal.TraversalResult visitView(View view) {
            // Ignored views are skipped, but traversal goes on to the next view.
            if (ignoredViewHashes.contains(view.hashCode())) {
                return ViewTraversal.TraversalResult.Continue;
            }
            // Precedence is id, then hash, then content description, then the screen rules in
            // storage; a view masked only by storage gets new flags with maskById set.
            VisibilityFlags flags = hiddenViewsById.get(view.getId());
            if (flags != null) {
                result = new Pair<WeakReference<View>, VisibilityFlags>(new WeakReference<View>(view), flags);
            } else {
                flags = hiddenViewsByHash.get(view.hashCode());
                if (flags != null) {
                    result = new Pair<WeakReference<View>, VisibilityFlags>(new WeakReference<View>(view), flags);
                } else if (!TextUtils.isEmpty(view.getContentDescription()) && (flags = hiddenViewsByDescription.get(view.getContentDescription())) != null) {
                    result = new Pair<WeakReference<View>, VisibilityFlags>(new WeakReference<View>(view), flags);
                } else {
                    if (!storage.isViewMasked(view)) {
                        return ViewTraversal.TraversalResult.Continue;
                    }
                    flags = VisibilityFlags.builder().maskById().build();
                    result = new Pair<WeakReference<View>, VisibilityFlags>(new WeakReference<View>(view), flags);
                }
            }

            // Any match stops the traversal, so the first matching view visited wins.
            return ViewTraversal.TraversalResult.Stop;
        }

        public Pair<WeakReference<View>, VisibilityFlags> getResult() {
            return result;
        }
    }
}
