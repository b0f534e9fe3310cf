/*
 * Builds and keeps per-screen masking rules and answers whether a view should be masked. The
 * constructor reads the android subsection of sensitiveData, sets MaskingRule's shared default
 * mode, then turns each entry of the screens list into a MaskingRule keyed by the screen's simple
 * name. setScreenMode, setScreenExcludedOnSwipe and getOrCreateScreenConfig add or replace rules
 * at run time. isViewMasked finds the view's activity and looks up a rule by screen name, then by
 * activity name, and otherwise uses MaskingRule's default for the view class.
 */
package com.soltefen.mobile.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.view.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Parses the masking configuration and holds the masking rule of each screen.
 */
public class MaskingManager {


    public static final String SENSITIVE_DATA_KEY = "sensitiveData";
    public static final String SCREENS_KEY = "screens";
    public static final String ANDROID_KEY = "android";
    public static final String MODE_KEY = "mode";
    public static final String NAME_KEY = "name";
    public static final String UNMASK_VIEWS_KEY = "unmask_views";
    public static final String MASK_VIEWS_KEY = "mask_views";
    public static final String ID_KEY = "id";
    public static final String ACCESSIBILITY_LABEL_KEY = "accLabel";
    public static final String SELECTOR_KEY = "selector";
    public static final String EXCLUDE_ON_SWIPE_KEY = "excludeOnSwipe";

    /**
     * Upper bound on how many contexts findActivity examines before giving up.
     */
    public static final int MAX_CONTEXT_DEPTH = 10;

    public static final Logger logger = LogFactory.getLogger(MaskingManager.class);

    /**
     * Map between screenName (without package name prefix) to MaskingRule.
     */
    public final Map<String, MaskingRule> screenConfigs;


    public MaskingManager(Context context, Configuration2 config) {
        // Keys compare case-insensitively, so "mainactivity" and "MainActivity" share one rule.
        screenConfigs = new ConcurrentSkipListMap<>(String.CASE_INSENSITIVE_ORDER);
        Configuration2 sensitiveData = config.getSection(SENSITIVE_DATA_KEY).getSection(ANDROID_KEY);
        // With no android entries, the constructor returns early, leaving no screen rules and
        // MaskingRule's default mode unchanged.
        if(sensitiveData.size()==0) {
            logger.log('d', "android isn\u2019t configured");
            return;
        }
        applyDefaultMode(sensitiveData);
        applyScreens(context, sensitiveData);
    }

    private Activity findActivity(Context context) {
        Activity activityContext = null;
        // Jump on Context until it Activity Instance or no more context
        int contextCounter = 0;
        // The counter is bumped inside the condition, so at most 10 contexts are examined; a
        // context that is not a ContextWrapper ends the walk and yields null.
        while (context instanceof ContextWrapper && contextCounter++ < MAX_CONTEXT_DEPTH) {
            if (context instanceof Activity) {
                activityContext = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return activityContext;
    }


    private Collection<MaskViewProperty> parseMaskViews(Context context, Map<String, Collection<Map<String, String>>> screenMap, String configKey) {
        Collection<Map<String, String>> viewsData = screenMap.get(configKey);
        Collection<MaskViewProperty> maskViews = new ArrayList<>();
        if (null == viewsData || viewsData.isEmpty()) {
            return maskViews;
        }

        for (Map<String, String> viewJSON : viewsData) {
            int viewId = -1;
            String accLabel = null;
            String selector = null;

            //Extract view properties
            if (viewJSON.containsKey(ID_KEY)) {
                // The id arrives as a resource name and is turned into a numeric id; viewId stays
                // -1 when the key is absent.
                String resourceName = String.valueOf(viewJSON.get(ID_KEY));
                // Translate resourceName to resource id
                viewId = ViewUtils.getResourceId(context, resourceName);
            }
            if (viewJSON.containsKey(ACCESSIBILITY_LABEL_KEY)) {
                accLabel = String.valueOf(viewJSON.get(ACCESSIBILITY_LABEL_KEY));
            }
            if(viewJSON.containsKey(SELECTOR_KEY)) {
                selector = String.valueOf(viewJSON.get(SELECTOR_KEY));
            }

            //Filter invalid values which aren't needed
            if (-1 == viewId && TextUtils.isEmpty(accLabel) && TextUtils.isEmpty(selector)) {
                // An entry with no id and an empty or absent label and selector is skipped; for
                // example, {"accLabel":""} is dropped while {"selector":"x"} is kept.
                continue;
            }

            maskViews.add(new MaskViewProperty(viewId, accLabel, selector));
        }

        return maskViews;
    }

    private void applyScreens(Context context, Configuration2 configuration) {
        // Extract Screens configuration from "screens" array
        Collection<Map<String, Object>> screens = (Collection<Map<String, Object>>) configuration.getValue(SCREENS_KEY, Collections.<Map<String, Object>>emptyList());
        logger.log('d', "working on screens %s", screenConfigs);
        // A later screen with the same name, in any letter case, replaces an earlier one.
        for (Map<String, Object> screenData : screens) {
            // "screens" array contains masking configuration for each application screen, parse it
            String screenName = getSimpleScreenName(String.valueOf(screenData.get(NAME_KEY)));
            // A missing mode becomes the string "null" through String.valueOf and maps to 0 unless
            // MODE_BY_NAME holds that key. A missing name likewise becomes the screen "null".
            int maskingMode = getMaskingMode(String.valueOf(screenData.get(MODE_KEY)));
            Collection<MaskViewProperty> unmaskViews = parseMaskViews(context, (Map)screenData, UNMASK_VIEWS_KEY);
            Collection<MaskViewProperty> maskViews = parseMaskViews(context, (Map)screenData, MASK_VIEWS_KEY);
            Object excludeOnSwipe = screenData.get(EXCLUDE_ON_SWIPE_KEY);
            // Only a real Boolean counts; a string such as "true", or an absent key, gives false.
            boolean isExcludeOnSwipe = excludeOnSwipe instanceof Boolean
                    ? (boolean)excludeOnSwipe
                    : false;
            // Save for each screen, the related configuration
            screenConfigs.put(screenName, new MaskingRule(screenName, maskingMode, unmaskViews, maskViews, isExcludeOnSwipe));
        }
    }

    /**
     * Sets the static default on MaskingRule, so it reaches beyond this instance. An absent mode
     * leaves the default as it was.
     */
    private void applyDefaultMode(  Configuration2 data) {
        // extract defaultMode configuration
        Object defaultMode = data.getRawValue(MODE_KEY);
        logger.log('d', "DefaultMaskingMode = %s", defaultMode);
        if (null != defaultMode) {
            MaskingRule.setDefaultMode(getMaskingMode(String.valueOf(defaultMode)));
        }
    }

    //region Public Interface
    public static String getSimpleScreenName(String screenName) {
        // Null or "" is returned unchanged. Otherwise everything up to the last dot is stripped:
        // "com.app.MainActivity" gives "MainActivity", while ".Main", with its dot at index 0, is
        // returned whole.
        if(TextUtils.isEmpty(screenName))
            return screenName;
        int lastDot = screenName.lastIndexOf(".");
        return lastDot > 0 ? screenName.substring(lastDot + 1) : screenName;
    }

    /**
     * An empty or unknown name is logged and mapped to 0 rather than throwing.
     */
    private int getMaskingMode(String modeName) {
        if(TextUtils.isEmpty(modeName)) {
            logger.log('w',"Failed to getMaskingMode with empty value");
            return 0;
        }
        Integer mode = MaskingRule.MODE_BY_NAME.get(modeName);
        if(mode == null) {
            logger.log('w',"Failed to getMaskingMode with %s value", modeName);
            return 0;
        }
        return mode;
    }

    /**
     * Empties the rule's unmasked-element collection in place; an unknown screen is a no-op.
     */
    public void clearMaskViews(String screenName) {
        if(TextUtils.isEmpty(screenName)) {
            logger.log('d',"try to get activity with null");
            return;
        }
        MaskingRule mr = screenConfigs.get(screenName);
        if(mr != null) {
           mr.getUnmaskedElements().clear();
        }
    }

    /**
     * The name is simplified only when it is not already a key, so "com.app.Main" becomes "Main"
     * unless "com.app.Main" itself has a rule. The new rule replaces any earlier one and carries
     * no view lists.
     */
    public void setScreenMode(String simpleScreenName, int mode, boolean excludeOnSwipe) {
        if(TextUtils.isEmpty(simpleScreenName)) {
            logger.log('d',"try to get screenName with null");
            return;
        }
        if(!screenConfigs.containsKey(simpleScreenName)) {
            simpleScreenName = getSimpleScreenName(simpleScreenName);
        }
        screenConfigs.put(simpleScreenName, new MaskingRule(simpleScreenName, mode, null, null, excludeOnSwipe));
    }

    /**
     * A null view is never masked. A view with id -1 and no content description skips the lookups
     * and gets the class default.
     */
    public boolean isViewMasked( View view) {
        if(view != null) {
            // For a view with an id or a content description, use the screen's configuration
            // and then the Activity's configuration, when one of them exists.
            if (-1 != view.getId() || view.getContentDescription() != null) {
                Activity activity = findActivity(view.getContext());
                if (activity != null) {
                    MaskingRule screenConfig = getScreenConfig(SensitiveDataManagerImpl.getScreenName(activity));
                    if (screenConfig != null) {
                        return screenConfig.isMasked(view);
                    }
                    screenConfig = getScreenConfig(SensitiveDataManagerImpl.getActivityName(activity));
                    if (screenConfig != null) {
                        return screenConfig.isMasked(view);
                    }
                }
            }// Fall back to Default configuration when Activity or Screen configuration not available, apply default Masking application flag
            return MaskingRule.isMaskedByDefault(view.getClass());
        }
        return false;
    }

    /**
     * An empty name gets a fresh rule that is never stored, so changes to it are lost. Otherwise
     * the name is used as given, without simplifying, and a new rule is stored when none exists.
     */
    public MaskingRule getOrCreateScreenConfig(String simpleScreenName) {
        if(TextUtils.isEmpty(simpleScreenName)) {
            logger.log('d',"try to get activity with null");
            return new MaskingRule("");
        }
        MaskingRule mr = null;
        if(screenConfigs.containsKey(simpleScreenName)) {
            mr = screenConfigs.get(simpleScreenName);
        } else {
            screenConfigs.put(simpleScreenName, mr = new MaskingRule(simpleScreenName));
        }
        return mr;
    }

    /**
     * Returns null for an empty or unknown name; unlike getOrCreateScreenConfig, it never adds a
     * rule.
     */
    public MaskingRule getScreenConfig(String simpleScreenName) {
        if(TextUtils.isEmpty(simpleScreenName)) {
            logger.log('d',"try to get activity with null");
            return null;
        }
        return screenConfigs.get(simpleScreenName);
    }


    /**
     * Handles the name as setScreenMode does, but the replacement rule always uses mode 5 with
     * excludeOnSwipe set and no view lists.
     */
    public void setScreenExcludedOnSwipe(String screenName) {
        if(TextUtils.isEmpty(screenName)) {
            logger.log('d',"try to get activity with null");
            return;
        }
        if(!screenConfigs.containsKey(screenName)) {
            screenName =  getSimpleScreenName(screenName);
        }
        screenConfigs.put(screenName, new MaskingRule(screenName, 5, null, null, true));
    }
    //endregion
}
