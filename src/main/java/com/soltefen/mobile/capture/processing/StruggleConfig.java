/*
 * Turns the "struggles" section of a configuration into settings for every StruggleType value.
 * Each type starts from a built-in default; when the section has a child for that type, each of
 * its four fields is read separately with the default as fallback. A type with no built-in default
 * stops construction with a NullPointerException, so each new StruggleType value needs a default
 * here.
 */
package com.soltefen.mobile.capture.processing;

import com.soltefen.mobile.event.model.StruggleEvent.StruggleType;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StruggleConfig {
    /**
     * The section name, followed by the per-type keys for on/off, repeat count, window length in
     * milliseconds and a percentage.
     */
    public static final String STRUGGLES_KEY = "struggles";
    public static final String ENABLED_KEY = "enabled";
    public static final String REPEATED_ACTION_TRIGGER_KEY = "repeatedActionTrigger";
    public static final String TRIGGER_TIMEFRAME_KEY = "triggerTimeframeMs";
    public static final String PERCENT_KEY = "percent";
    public static final int DEFAULT_TIMEFRAME_MS = 3000;
    public static final int DEFAULT_REPEAT_TRIGGER = 3;
    public static final int  RAGE_CLICK_PERCENT = 10;//default
    public static final Logger LOGGER = LogFactory.getLogger(StruggleHandler.class);
    /**
     * Filled only in the constructor, with one entry per StruggleType value; getConfigs returns
     * this map itself, not a copy.
     */
    public final Map<StruggleType, StruggleConfig.StruggleSettings> configs = new HashMap<>();

    public StruggleConfig(Configuration2 configuration2) {
        Configuration2 struggles = configuration2.getChild(STRUGGLES_KEY);

        // An empty section is only logged, and every type then falls through to its default.
        if (struggles.size() == 0) {
            LOGGER.log('d', "empty struggles configuration");
        }

        Map<StruggleType, StruggleSettings> defaultConfigs = defaultConfigs();

        // Iterating the enum rather than the configuration ignores unknown keys in the section and
        // gives every type an entry.
        for (StruggleType st : StruggleType.values())
        {
            StruggleConfig.StruggleSettings defaultSetting = defaultConfigs.get(st);

            if (defaultSetting == null) {
                throw new NullPointerException(String.format("No default values for struggle type %s", st));
            }

            StruggleConfig.StruggleSettings settings = defaultSetting;
            // Fields are merged one by one. For example, a rage-click child holding only
            // enabled=false yields disabled, trigger 3, timeframe 3000 and percent 10.
            if (struggles.contains(st.getConfigKey())) {
                Configuration2 typeConfig = struggles.getChild(st.getConfigKey());
                boolean enabled = typeConfig.get(ENABLED_KEY, defaultSetting.isEnabled());
                int repeatedActionTrigger = typeConfig.get(REPEATED_ACTION_TRIGGER_KEY, defaultSetting.getRepeatedActionTrigger());
                int triggerTimeframeMs = typeConfig.get(TRIGGER_TIMEFRAME_KEY, defaultSetting.getTriggerTimeframeMs() );
                int percent = typeConfig.get(PERCENT_KEY, defaultSetting.getPercent());
                // Building through the constructor applies its floor to configured values too, so
                // a configured trigger of 1 becomes 2.
                settings = new StruggleSettings(enabled, repeatedActionTrigger, triggerTimeframeMs, percent);
            }

            LOGGER.log('d', "adding new struggleType configuration %s = %s", st.name(), settings);
            configs.put(st, settings);
        }
    }

    /**
     * Builds a new table on each call. DEAD_CLICK, TOO_MANY_TILTS and RAGE_CLICK are on, and ZOOM
     * and FORM_VALIDATION_ERROR are off. Every type has a repeat trigger of 3 within 3000 ms; the
     * percent is 10 for RAGE_CLICK and 0 for the rest.
     */
    private Map<StruggleType, StruggleSettings> defaultConfigs() {
        Map<StruggleType, StruggleSettings> defaults = new HashMap<>();
        defaults.put(StruggleType.DEAD_CLICK
                , new StruggleSettings(true,
                        DEFAULT_REPEAT_TRIGGER,
                        DEFAULT_TIMEFRAME_MS,
                        0));

        defaults.put(StruggleType.TOO_MANY_TILTS
                , new StruggleSettings(true,
                        DEFAULT_REPEAT_TRIGGER,
                        DEFAULT_TIMEFRAME_MS,
                        0));

        defaults.put(StruggleType.RAGE_CLICK
                , new StruggleSettings(true,
                        DEFAULT_REPEAT_TRIGGER,
                        DEFAULT_TIMEFRAME_MS,
                        RAGE_CLICK_PERCENT));

        defaults.put(StruggleType.ZOOM
                , new StruggleSettings(false,
                        DEFAULT_REPEAT_TRIGGER,
                        DEFAULT_TIMEFRAME_MS,
                        0));

        defaults.put(StruggleType.FORM_VALIDATION_ERROR
                , new StruggleSettings(false,
                        DEFAULT_REPEAT_TRIGGER,
                        DEFAULT_TIMEFRAME_MS,
                        0));

        return defaults;
    }

    public Map<StruggleType, StruggleSettings> getConfigs() {
        return configs;
    }

    /**
     * Immutable settings for one struggle type. Only the repeat trigger is adjusted; timeframe and
     * percent are stored as given, including zero or negative values.
     */
    public static final class StruggleSettings {
        public final boolean enabled;
        public final int repeatedActionTrigger;
        public final int triggerTimeframeMs;
        public final int percent;

        public StruggleSettings(boolean enabled, int repeatedActionTrigger, int triggerTimeframeMs, int percent) {
            this.enabled = enabled;
            // repeated action trigger is never below 2
            this.repeatedActionTrigger = repeatedActionTrigger <= 2 ? 2 : repeatedActionTrigger;
            this.triggerTimeframeMs = triggerTimeframeMs;
            this.percent = percent;
        }

        public int getPercent() {
            return percent;
        }

        public int getRepeatedActionTrigger() {
            return repeatedActionTrigger;
        }

        public int getTriggerTimeframeMs() {
            return triggerTimeframeMs;
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public String toString() {
            // Formats with the default locale; this is the text the constructor's per-type debug
            // log prints.
            return String.format(Locale.getDefault(), "[enabled : %b; repeatedActionTrigger : %d; triggerTimeframeMs : %d; percent : %d]",
                    enabled,
                    repeatedActionTrigger,
                    triggerTimeframeMs,
                    percent);
        }
    }

}
