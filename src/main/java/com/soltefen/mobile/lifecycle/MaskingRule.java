/*
 * Decides, for one named screen, whether a view is masked by comparing the rule's mode with a mode
 * derived from the view's type, then applying per-element exceptions. Static tables map view
 * classes to type names and mode names to levels. A shared default mode backs rules built with an
 * invalid mode and the static isMaskedByDefault check. Each rule reuses one mutable
 * MaskViewProperty key, filled from the view before a lookup and reset afterwards.
 */
package com.soltefen.mobile.lifecycle;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.view.AssignableClassMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MaskingRule {

    /**
     * Looked up without regard to case; its values 1 to 5 are also the set of valid modes that
     * setMode and setDefaultMode check, so MODE_NONE is not among them.
     */
    public static  final Map<String, Integer> MODE_BY_NAME;
    public static  final String EDITABLE_TAG = "editable";
    public static  final String INPUT_TAG = "input";
    public static  final String TEXTUAL_TAG = "textual";
    public static  final String ANALYTICS_TAG = "analytics";
    public static  final String STRICT_TAG = "strict";

    /**
     * Higher values mask more view types: a view is masked by hierarchy when the rule's mode is at
     * least the value getModeForType returns for the view's type.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_EDITABLE = 1;
    public static final int MODE_INPUT = 2;
    public static final int MODE_TEXTUAL = 3;
    public static final int MODE_ANALYTICS = 4;
    public static final int MODE_STRICT = 5;

    public static final String LABEL_TYPE = "Label";
    public static final String INPUT_TYPE = "Input";
    public static final String DATE_SELECTOR_TYPE = "DateSelector";
    public static final String WEB_VIEW_TYPE = "WebView";

    public static AssignableClassMap<String> TYPE_BY_VIEW_CLASS;

    public final Collection<MaskViewProperty> maskedElements;
    public final Collection<MaskViewProperty> unmaskedElements;
    public final boolean explicit;
    public final boolean hasIdentifiers;

    /**
     * Shared by all rules; a rule built with an invalid mode copies the value current at its
     * construction, and later changes here do not touch it.
     */
    public static int defaultMode = MODE_INPUT;
    /**
     * Reused across lookups instead of allocating one per call; each check fills it and resets it
     * in finally.
     */
    public final MaskViewProperty currentKey;
    public Integer mode;
    public final String screenName;
    public static final Logger logger = LogFactory.getLogger(MaskingRule.class);

    static {
        TYPE_BY_VIEW_CLASS = new AssignableClassMap<String>();
        TYPE_BY_VIEW_CLASS.put(TextView.class, LABEL_TYPE);
        TYPE_BY_VIEW_CLASS.put(EditText.class, INPUT_TYPE);
        TYPE_BY_VIEW_CLASS.put(DatePicker.class, DATE_SELECTOR_TYPE);
        TYPE_BY_VIEW_CLASS.put(WebView.class, WEB_VIEW_TYPE);

        Map<String, Integer> allModes = new HashMap<String, Integer>();
        allModes.put(EDITABLE_TAG, MODE_EDITABLE);
        allModes.put(INPUT_TAG, MODE_INPUT);
        allModes.put(TEXTUAL_TAG, MODE_TEXTUAL);
        allModes.put(STRICT_TAG, MODE_STRICT);
        allModes.put(ANALYTICS_TAG, MODE_ANALYTICS);

        MODE_BY_NAME = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
        MODE_BY_NAME.putAll(allModes);
    }

    public MaskingRule(String groupName) {
        // MODE_NONE is not a valid mode, so setMode replaces it with the current default; for
        // example, with the default at MODE_INPUT the new rule's mode becomes 2.
        this(groupName, MODE_NONE, null, null, false);
    }

    public MaskingRule(String name, int mode, Collection<MaskViewProperty> elements,
                Collection<MaskViewProperty> unmaskedElements, boolean explicit) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("screen name can't by empty");
        }
        this.screenName = name;

        // Null element collections become empty lists, so the contains checks later need no null
        // handling.
        if (elements == null) {
            elements = new ArrayList<MaskViewProperty>();
        }
        this.maskedElements = elements;

        if (unmaskedElements == null) {
            unmaskedElements = new ArrayList<MaskViewProperty>();
        }
        this.unmaskedElements = unmaskedElements;
        this.explicit = explicit;
        currentKey = new MaskViewProperty();
        setMode(mode);
        // True when any masked or unmasked element carries a non-empty selector.
        hasIdentifiers = hasNonEmptyKeys(unmaskedElements) ||
                hasNonEmptyKeys(maskedElements);
    }

    public static boolean hasNonEmptyKeys(Collection<MaskViewProperty> maskViewProperties) {
        for (MaskViewProperty maskViewProperty : maskViewProperties) {
            if (!TextUtils.isEmpty(maskViewProperty.getSelector())) {
                return true;
            }
        }
        return false;
    }

    public static int getDefaultMode() {
        return defaultMode;
    }

    public static void setDefaultMode(int newDefaultMode) {
        // Rejects both values outside MODE_BY_NAME and the current default itself, logging a
        // warning either way; for example, setDefaultMode(0) leaves the default unchanged.
        if (newDefaultMode != defaultMode && MODE_BY_NAME.containsValue(newDefaultMode)) {
            defaultMode = newDefaultMode;
        } else {
            logger.log('w', "Failed to set new default masking mode with %d value", newDefaultMode);
        }
    }

    public static boolean isStrictDefault() {
        return defaultMode == MODE_STRICT;
    }

    /**
     * A null or unknown type stays at MODE_STRICT, so only a strict mode masks it; for example,
     * "label" matches without regard to case and gives MODE_TEXTUAL (3), which is masked under
     * modes 3, 4 and 5.
     */
    public static int getModeForType(String viewType) {
        int res = MODE_STRICT;
        if (INPUT_TYPE.equalsIgnoreCase(viewType) || DATE_SELECTOR_TYPE.equalsIgnoreCase(viewType)) {
            res = MODE_EDITABLE;
        } else if (WEB_VIEW_TYPE.equalsIgnoreCase(viewType)) {
            res = MODE_INPUT;
        } else if (LABEL_TYPE.equalsIgnoreCase(viewType)) {
            res = MODE_TEXTUAL;
        }
        return res;
    }

    /**
     * isMasked
     *
     * @param view
     * @return boolean true if the view is being masked - otherwise false
     */
    public boolean isMasked(View view) {
        return isMaskedWithTag(view, "");
    }

    public boolean isMaskedWithTag(View view, String tag) {
        Class<? extends View> viewType = view.getClass();
        try {
            currentKey.setId(view.getId());
            currentKey.setSelector(tag);
            // The label is set only when a description exists; the reset in finally clears any
            // earlier label, so it cannot carry over into this key.
            if (view.getContentDescription() != null) {
                currentKey.setAccLabel(view.getContentDescription().toString());
            }
            int typeMode = getModeForType(TYPE_BY_VIEW_CLASS.get(viewType));
            // Example: a rule at MODE_INPUT (2) and a view of type Label (3) gives false, so the
            // answer comes from unmaskedElements; for type Input (1) it gives true, and the view
            // is masked unless its key is in maskedElements.
            final boolean isMaskedByHierarchy = mode >= typeMode;
            return isMaskedByHierarchy ?
                    !maskedElements.contains(currentKey) :
                    unmaskedElements.contains(currentKey);
        } finally {
            currentKey.reset();
        }
    }

    public boolean isMaskedById(View textView) {
        try {
            // Only the id is set on the key before the lookup.
            currentKey.setId(textView.getId());
            return maskedElements.contains(currentKey);
        } finally {
            currentKey.reset();
        }
    }

    public static boolean isMaskedByDefault(Class<? extends View> viewType) {
        // Uses the static default mode, not any rule's own mode.
        int typeMode = getModeForType(TYPE_BY_VIEW_CLASS.get(viewType));
        return (defaultMode >= typeMode);
    }

    public String getScreenName() {
        return screenName;
    }

    public void setMode(int newMode) {
        // Invalid values fall back to the default mode current at call time.
        this.mode = MODE_BY_NAME.containsValue(newMode) ? newMode : defaultMode;
    }

    public int getMode() {
        return mode;
    }

    public static boolean isAnalyticsOrStrict(int mode) {
        return (mode == MODE_STRICT || mode == MODE_ANALYTICS);
    }

    private Collection<MaskViewProperty> getMaskedElements() {
        return maskedElements;
    }

    public Collection<MaskViewProperty> getUnmaskedElements() {
        return unmaskedElements;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MaskingRule)) {
            return false;
        }
        MaskingRule maskingRule = (MaskingRule) obj;
        // Screen names compare without case, and hashCode folds the name case the same way.
        return screenName.equalsIgnoreCase(maskingRule.getScreenName()) && mode.equals(maskingRule.getMode())
                && maskedElements.equals(maskingRule.getMaskedElements()) && unmaskedElements.equals(maskingRule.getUnmaskedElements());
    }

    public boolean hasIdentifiers() {
        return hasIdentifiers;
    }

    public boolean isExplicit() {
        return explicit;
    }

    public boolean isStrictMode() {
        return mode == MODE_STRICT;
    }

    @Override
    public int hashCode() {
        // Hashes only the screen name as a base-31 polynomial over folded characters; mode and
        // elements are left out, which still keeps equal rules hashing alike because equals
        // requires matching names.
        String name = getScreenName();
        int hash = 0;
        for (int i = 0; i < name.length(); i++) {
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
        }
        return hash;
    }
}
