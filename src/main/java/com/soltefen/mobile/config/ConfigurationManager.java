/*
 * Parses a JSON configuration string into a static raw map and builds a versioned settings object
 * from it. It then sanitizes and normalizes that map in place and notifies listeners whose
 * supported versions include the settings version. rawConfiguration and configVersion are static,
 * so every instance reads the most recently parsed configuration. Normalization turns sampling
 * ratios into per-load random booleans and parses excluded action names into EventType values. It
 * also merges whitelisted screens and masked views into the sensitiveData.android.screens
 * definitions. load must call setConfiguration first, because the later steps work on the map that
 * call installs.
 */
package com.soltefen.mobile.config;

import android.text.TextUtils;

import com.soltefen.mobile.diagnostics.ApiInternal;
import com.soltefen.mobile.diagnostics.EnumUtils;
import com.soltefen.mobile.diagnostics.JsonUtils;
import com.soltefen.mobile.errors.ChainedRuntimeException;
import com.soltefen.mobile.event.EventType;
import com.soltefen.mobile.lifecycle.MaskingManager;
import com.soltefen.mobile.lifecycle.MaskingRule;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;

public class ConfigurationManager {

    public static final String MONITOR_SESSION_RATIO = "monitorSessionRatio";
    public static final String TAKE_SNAPSHOT_RATIO = "takeSnapshotRatio";
    public static final String EXCLUDED_ACTIONS = "excludedActions";
    public static final String WHITE_LIST_SCREENS = "whiteListScreens";
    public static final String VIEWS = "views";
    public static final String ID = "id";
    public static final String PARENT = "parent";
    public static final String HTTPS_HOST_VERIFIED = "httpsHostVerified";

    /**
     * Version of the last parsed configuration. It is shared by all instances and read by
     * createDefaultSettings.
     */
    public static int configVersion;
    public static final Logger logger = LogFactory.getLogger(ConfigurationManager.class);
    /**
     * Shared generator behind every randomRatio draw.
     */
    public static final Random random = new Random();
    public static final String DISK_BACKUP = "diskBackup";
    public static final String MONITOR_METRICS_CPU = "monitorMetrics.cpu";
    public static final String SEND_EVENTS = "sendEvents";
    public static final String TAKE_SNAPSHOT = "takeSnapshot";
    public static final String MONITOR_SESSION = "monitorSession";
    public static final String IS_DEVICE_MONITORED = "isDeviceMonitored";
    public static final String KEY = "key";
    public static final String RESOLVE_PUBLIC_KEY_PERSISTENCY = "resolvePublicKeyPersistency";
    public static final String CHALLENGE_KEY = "challengeKey";
    public static final String ENCRYPTION_PUBLIC_KEY = "encryptionPublicKey";
    public static final String SDK_ID = "sdkId";
    public static final String ENCRYPTED_KEY = "encryptedKey";
    /**
     * Last parsed configuration map, static so that createDefaultSettings and every instance see
     * the latest setConfiguration. It is null after clearRawConfiguration.
     */
    public static Map<String, Object> rawConfiguration;
    /**
     * Insertion-ordered set, so listeners are notified in registration order. A listener added
     * twice keeps its first position.
     */
    public final Set<ConfigListener> listeners = new LinkedHashSet<ConfigListener>();
    public Configuration2 settings;
    
    /**
     * Serializes the default configuration and parses it back as version 1, without sanitizing,
     * normalizing or notifying. If parsing throws, settings falls back to the default object and
     * rawConfiguration keeps its previous value.
     */
    public ConfigurationManager() {
        try {
            String boundConfig = ConfigManager.defaultConfiguration().toString();
            setConfiguration(boundConfig, 1);
        } catch (JSONException e) {
            logger.log('e', "Failed to init with empty configuration");
            // continue anyhow
            settings = ConfigManager.defaultConfiguration();
        }
    }

    @ApiInternal
    public static void clearRawConfiguration() {
        rawConfiguration = null;
    }

    /**
     * Uniform draw in 1..100. A ratio r passes when r >= draw, so 100 always passes, 0 never
     * passes, and 30 passes about 30 percent of the time.
     */
    public static int randomRatio() {
        return random.nextInt(100) + 1; // value in 1..100
    }

    /**
     * Appends one entry per whitelisted name to the screens collection, with the name passed
     * through getSimpleScreenName and mode set to input. A non-empty whitelist first changes
     * MaskingRule's global default mode.
     */
    private void addSensitiveInputs(Collection<String> whiteList, Collection<Map<String, Object>> outCollection) {
        if (whiteList == null || whiteList.isEmpty()) {
            return;
        }
        MaskingRule.setDefaultMode(5);
        for (String sensitive : whiteList) {
            Map<String, Object> sensitiveReq = new HashMap<String, Object>();
            sensitiveReq.put("name", MaskingManager.getSimpleScreenName(sensitive));
            sensitiveReq.put("mode", "input");
            outCollection.add(sensitiveReq);
        }
    }

    /**
     * Names for which parseEnum yields null are skipped, so the output set holds only EventType
     * values.
     */
    private void addExcludedActions(Collection<String> excludedActions, Set<EventType> outEcludedActions) {
        for (String action : excludedActions) {
            EventType actionEnum = EnumUtils.parseEnum(EventType.class, action);
            if (actionEnum != null) {
                outEcludedActions.add(actionEnum);
            }
        }
    }

    private void sanitizeConfiguration(Map<String, Object> rawConfig) {
        JsonUtils.sanitize(rawConfig);
    }
    
    /**
     * Walks sensitiveData.android.screens, creating each missing level, so callers get a
     * collection stored inside rawConfig. A newly created screens collection is a HashSet, so
     * equal screen maps collapse into one.
     */
    private Collection<Map<String, Object>> getSensitiveScreens(Map<String, Object> rawConfig) {
        if (!rawConfig.containsKey("sensitiveData")) {
            rawConfig.put("sensitiveData", new HashMap<String, Object>());
        }
        Map<String, Object> sensitiveDataMap = (Map<String, Object>) rawConfig.get("sensitiveData");
        if (!sensitiveDataMap.containsKey("android")) {
            sensitiveDataMap.put("android", new HashMap<String, Object>());
        }
        Map<String, Object> androidsensitiveDataMap = (Map<String, Object>) sensitiveDataMap.get("android");
        if (!androidsensitiveDataMap.containsKey("screens")) {
            androidsensitiveDataMap.put("screens", new HashSet<Map<String, String>>());
        }
        return (Collection<Map<String, Object>>) androidsensitiveDataMap.get("screens");
    }

    /**
     * Skips views with an empty id or parent. For each remaining view, it finds the screen whose
     * name equals getSimpleScreenName(parent) ignoring case, creating that screen if needed, and
     * appends {id: viewId} to its mask_views. Example: views {id:a,parent:P} and {id:b,parent:P}
     * with no matching screen yield one screen with mask_views [{id:a},{id:b}].
     */
    private void addMaskedViews(Collection<Map<String, String>> maskedViews, Collection<Map<String, Object>> screensSettings) {
        for (Map<String, String> maskedView : maskedViews) {
            String viewId = maskedView.get(ID);
            String parent = maskedView.get(PARENT);
            if (TextUtils.isEmpty(viewId) || TextUtils.isEmpty(parent)) {
                continue;
            }
            Map<String, Object> screenSettings = null;
            parent = MaskingManager.getSimpleScreenName(parent);
            for (Map<String, Object> screenDef : screensSettings) {
                if (parent.equalsIgnoreCase(String.valueOf(screenDef.get("name")))) {
                    screenSettings = screenDef;
                    break;
                }
            }
            if (screenSettings == null) {
                screenSettings = new HashMap<String, Object>();
                screensSettings.add(screenSettings);
                screenSettings.put("name", parent);
            }
            // The list is created on first use, so masks from several views on one screen
            // accumulate. An existing mask_views value must be an ArrayList for the cast below.
            if (!screenSettings.containsKey("mask_views")) {
                screenSettings.put("mask_views", new ArrayList<Map<String, String>>());
            }
            ((ArrayList<Map<String, String>>) screenSettings.get("mask_views")).add(Collections.singletonMap(ID, viewId));
        }
    }

    /**
     * Rewrites config in place. A monitorSessionRatio outside 0..100 is logged and turns
     * monitoring off. Example: ratio 25 with a draw of 40 gives monitorSession false; with a draw
     * of 10 it gives true.
     */
    private void normalizeConfiguration(Map<String, Object> config) {
        boolean monitorSession = true;
        if (config.containsKey(MONITOR_SESSION_RATIO)) {
            int monitorSessionRatioValue = (Integer) config.get(MONITOR_SESSION_RATIO);
            boolean validMonitorSessionRatio = (monitorSessionRatioValue >= 0 && monitorSessionRatioValue <= 100);
            if (!validMonitorSessionRatio) {
                logger.log('w', "Invalid ratio value for session %d", monitorSessionRatioValue);
            }
            monitorSession = (validMonitorSessionRatio && monitorSessionRatioValue >= randomRatio());
            config.put(MONITOR_SESSION, monitorSession);
        }
        // Without a ratio key, any configured monitorSession value is left as is. Only a failed or
        // invalid ratio forces false.
        if (!monitorSession) {
            config.put(MONITOR_SESSION, false);
        }

        // No range check here: a takeSnapshotRatio of 100 or more always yields true, and 0 or
        // less always yields false.
        if (config.containsKey(TAKE_SNAPSHOT_RATIO)) {
            config.put(TAKE_SNAPSHOT, (Integer) config.get(TAKE_SNAPSHOT_RATIO) >= randomRatio());
        }

        // Replaces the string list with the parsed EventType set. The cast requires the parsed
        // array to be a List.
        Set<EventType> excludedActions = new HashSet<EventType>();
        if (config.containsKey(EXCLUDED_ACTIONS)) {
            addExcludedActions((List<String>) config.get(EXCLUDED_ACTIONS), excludedActions);
            config.put(EXCLUDED_ACTIONS, excludedActions);
        }

        Collection<String> whiteListScreens = null;
        if (config.containsKey(WHITE_LIST_SCREENS)) {
            whiteListScreens = (Collection<String>) config.get(WHITE_LIST_SCREENS);
            if (null != whiteListScreens && !whiteListScreens.isEmpty()) {
                addSensitiveInputs(whiteListScreens, getSensitiveScreens(config));
            }
        }

        // Runs after the whitelist step, so both steps write into the same screens collection.
        Collection<Map<String, String>> sensitiveViews = getSensitiveViews(config);
        if (null != sensitiveViews && !sensitiveViews.isEmpty()) {
            addMaskedViews(sensitiveViews, getSensitiveScreens(config));
        }
        logger.log('d', "rawConfiguration=%s", config);
    }

    /**
     * Returns null when sensitiveData, its android section or its views entry is missing. The
     * caller treats null and empty alike.
     */
    private Collection<Map<String, String>> getSensitiveViews(Map<String, Object> config) {
        Map<String, Object> sensitiveDataMap = (Map<String, Object>) config.get("sensitiveData");
        if (sensitiveDataMap == null) {
            return null;
        }
        Map<String, Object> androidsensitiveDataMap = (Map<String, Object>) sensitiveDataMap.get("android");
        if (androidsensitiveDataMap == null) {
            return null;
        }
        return (Collection<Map<String, String>>) androidsensitiveDataMap.get("views");
    }

    /**
     * Only listeners whose supported versions contain the settings version are called, in set
     * order. A ClassCastException aborts the loop and propagates wrapped in
     * ChainedRuntimeException. Any other exception is logged, and the remaining listeners still
     * run.
     */
    public synchronized void onConfigChanged(Configuration2 settings) {
        final int version = settings.getVersion();
        for (ConfigListener configListener : listeners) {
            if (configListener.getSupportedVersions().contains(version)) {
                try {
                    configListener.onConfig(settings);
                } catch (ClassCastException cce) {
                    throw new ChainedRuntimeException(String.format("Configuration loading error on %s with exception %s", configListener, cce));
                } catch (Exception e) {
                    logger.log('e', "exception when calling onConfig for listener %s", e, configListener);
                }
            }
        }
    }

    public void addListener(ConfigListener listener) {
        if (null != listener) {
            listeners.add(listener);
        }
    }

    /**
     * A null string throws NullPointerException, and a JSONException from parsing stops the load
     * before any listener is told. Sanitize and normalize act on the map setConfiguration has just
     * installed.
     */
    public void load(String configuration, int version) throws JSONException {
        setConfiguration(configuration, version);
        sanitizeConfiguration(rawConfiguration);
        normalizeConfiguration(rawConfiguration);
        onConfigChanged(settings);
    }

    public Configuration2 getSettings() {
        return settings;
    }

    /**
     * Copies the set, clears it, adds the new listener, then re-adds the copy, so the new listener
     * is notified first. An already registered listener moves to the front, because addAll skips
     * it as a duplicate.
     */
    public void prependListener(ConfigListener configListener) {
        if (null != configListener) {
            Set<ConfigListener> unmodifiableSet =
                    Collections.unmodifiableSet(new LinkedHashSet<ConfigListener>(listeners));
            listeners.clear();
            listeners.add(configListener);
            listeners.addAll(unmodifiableSet);
        }
    }

    /**
     * Replaces the static map and version, then rebuilds settings from them. It neither sanitizes,
     * normalizes nor notifies listeners; load does that.
     */
    public void setConfiguration(String configuration, int version) throws JSONException {
        if (null == configuration) {
            logger.log('e', "Configuration string can't be null!");
            throw new NullPointerException("Configuration can't be null!");
        }
        rawConfiguration = (Map<String, Object>) JsonUtils.parseJson(configuration);
        ConfigurationManager.configVersion = version;
        settings = createDefaultSettings();
    }

    public void removeListener(ConfigListener configListener) {
        listeners.remove(configListener);
    }

    /**
     * Read-only view of the current static map. After clearRawConfiguration the map is null and
     * unmodifiableMap throws NullPointerException.
     */
    public Map<String, Object> getRawConfiguration() {
        return Collections.unmodifiableMap(rawConfiguration);
    }

    /**
     * Uses whatever static map and version are current, so the result reflects the latest
     * setConfiguration from any instance.
     */
    public static Configuration2 createDefaultSettings() {
        return new MapConfiguration(rawConfiguration, configVersion);
    }
}
