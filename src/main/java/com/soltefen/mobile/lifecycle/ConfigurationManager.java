package com.soltefen.mobile.lifecycle;

import android.content.Context;
import android.text.TextUtils;

import com.soltefen.mobile.events.DeviceInfo;
import com.soltefen.mobile.events.device.DeviceInfoFactory;
import com.soltefen.mobile.diagnostics.AssetLoader;
import com.soltefen.mobile.diagnostics.JsonUtils;
import com.soltefen.mobile.diagnostics.LocationReporter;
import com.soltefen.mobile.diagnostics.PreferenceStorage;
import com.soltefen.mobile.errors.TaskScheduledException;
import com.soltefen.mobile.event.EventSink;
import com.soltefen.mobile.event.model.EventImpl;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.anr.AnrDetector;
import com.soltefen.mobile.tasks.TaskScheduler;
import com.soltefen.mobile.transmit.ConfigFetcher;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.config.FeatureFlags;
import com.soltefen.mobile.config.FilterParser;
import com.soltefen.mobile.viewstack.PermissionChecker;

import org.json.JSONException;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionException;

/**
 * Handles the startup sequence: loads the stored or bundled configuration, fetches the configuration
 * from the server and applies it once received.
 */
public class ConfigurationManager implements TaskCallback, ConfigFetcher.ConfigListener {

    public static final String MESSAGE_KEY = "message";
    public static final String NETWORK_UNREACHABLE = "Network is unreachable";
    /**
     * performanceGrade is left out when matching the device filter against device info, so it
     * never decides monitoring.
     */
    public static final Set<String> IGNORED_KEYS = new HashSet<>(Collections.singletonList("performanceGrade"));

    public static final Logger LOGGER = LogFactory.getLogger(ConfigurationManager.class);
    public final TaskScheduler scheduler;
    public final Collection<ErrorListener> listeners = new CopyOnWriteArrayList<>();
    public final com.soltefen.mobile.config.ConfigurationManager configStore;
    public final ConfigFetcher configFetcher;
    public final CrashHandler crashHandler;
    public final EventSink eventDispatcher;
    public final PreferenceStorage preferences;
    public final AssetLoader assetLoader;
    public final Context context;
    public PermissionChecker permissionChecker;
    public final String assetConfigPath;
    public final boolean offlineAllowed;
    public final DeviceInfo deviceInfo;
    public final FeatureFlags featureFlags;
    /**
     * The set of features sampled for this session. Feature checks below go through featureFlags,
     * not this set.
     */
    public final Set<SampleFeature> enabledFeatures;

    /**
     * Constructor for ConfigurationManager
     * @param configStore   object holding the configuration
     * @param configFetcher object used to fetch configuration from server
     * @param scheduler     task scheduler to execute actions
     * @param eventDispatcher object handling the incoming events
     * @param context        the Android context
     * @param preferences    the preferences to load and store the configuration
     * @param assetLoader    the asset loader to load asset configuration
     * @param featureFlags      the feature flags to determine enabled features
     * @param enabledFeatures the current sampled features during SDK session
     * @param crashHandler object installed once the configuration is applied
     * @param permissionChecker passed to the location reporter
     * @param assetConfigPath   the path to asset configuration, if present
     * @param offlineAllowed    determines if execution may go on when the configuration fetch fails offline
     */

    public ConfigurationManager(com.soltefen.mobile.config.ConfigurationManager configStore,
                                   ConfigFetcher configFetcher,
                                   TaskScheduler scheduler,
                                   EventSink eventDispatcher,
                                   Context context,
                                   PreferenceStorage preferences,
                                   AssetLoader assetLoader,
                                   DeviceInfo deviceInfo,
                                   FeatureFlags featureFlags,
                                   Set<SampleFeature> enabledFeatures,
                                   CrashHandler crashHandler,
                                   PermissionChecker permissionChecker,
                                   String assetConfigPath,
                                   boolean offlineAllowed) {
        this.configStore = configStore;
        this.configFetcher = configFetcher;
        this.scheduler = scheduler;
        this.context = context;
        this.eventDispatcher = eventDispatcher;
        this.preferences = preferences;
        this.assetLoader = assetLoader;
        this.deviceInfo = deviceInfo;
        this.featureFlags = featureFlags;
        this.enabledFeatures = enabledFeatures;
        this.crashHandler = crashHandler;
        this.permissionChecker = permissionChecker;
        this.assetConfigPath = assetConfigPath;
        this.offlineAllowed = offlineAllowed;
    }

    public ConfigurationManager(com.soltefen.mobile.config.ConfigurationManager configStore,
                                ConfigFetcher configFetcher,
                                TaskScheduler scheduler,
                                EventSink eventDispatcher,
                                Context context,
                                DeviceInfo deviceInfo,
                                FeatureFlags featureFlags,
                                Set<SampleFeature> enabledFeatures,
                                CrashHandler crashHandler,
                                PermissionChecker permissionChecker,
                                String assetConfigPath,
                                boolean offlineAllowed) {
        this(configStore, configFetcher, scheduler, eventDispatcher, context,  new PreferenceStorage(context), new AssetLoader(context),
                deviceInfo, featureFlags, enabledFeatures, crashHandler, permissionChecker,assetConfigPath, offlineAllowed);
    }

    /**
     * schedules a periodic run of the ANR detector
     * @param configuration the current configuration being used
     */
    private void scheduleAnrMonitor(Configuration2 configuration) {
        // The ANR detector runs only when its feature is enabled. It starts with no delay and
        // repeats every 250 scheduler time units.
        if (featureFlags.isEnabled(SampleFeature.anrDetection)) {
            try {
                AnrDetector anrDetector = new AnrDetector(eventDispatcher, configuration);
                scheduler.scheduleAtFixedRate(anrDetector, TaskScheduler.ExecutionMode.Anr, 0L, 250L);
            } catch (TaskScheduledException e) {
                LOGGER.log('e', "Failed scheduling AnrMonitorRunnable", e);
            }
        }
    }


    /**
     * loads the configuration into the current session
     */
    private void loadConfiguration() {
        // A stored configuration takes priority over the asset file. The asset is read only when
        // nothing is stored.
        String config = preferences.getString("soltefen_configuration");
        if (!TextUtils.isEmpty(config)) {
            LOGGER.log('d', "Using configuration which was already stored to disk");
        } else if (!TextUtils.isEmpty(assetConfigPath)) {
            config = assetLoader.loadAsset(assetConfigPath);
            if (!TextUtils.isEmpty(config)) {
                LOGGER.log('d', "Using configuration from asset folder");
                // The asset copy is saved to preferences, so later starts take the stored branch.
                preferences.putString("soltefen_configuration", config);
            } else {
                LOGGER.log('s', "can't load config from assets folders %s", assetConfigPath);
            }
        }
        if (!TextUtils.isEmpty(config)) {
            try {
                // A parse failure is only logged. The session keeps default settings and still
                // fetches from the server below.
                configStore.load(config, 1);
            } catch (JSONException e) {
                LOGGER.log('w', "Failed building configuration from %s, using default configuration",
                        config);
            }
        }
        // The fetch always runs, even after a successful local load, so the server copy can
        // replace the local one.
        try {
            configFetcher.fetch(this, context);
        } catch (RejectedExecutionException e) {
            LOGGER.log('w', "Fetching configuration is already underway.");
        }
    }

    /**
     * Notifies the registered listeners whose scopes include the configuration's scope
     * @param configuration the current configuration
     */
    private void notifyListeners(Configuration2 configuration) {
        for (ErrorListener listener : listeners) {
            if (listener.getSupportedVersions().contains(configuration.getVersion())) {
                listener.onConfig(configuration);
            }
        }
    }

    /**
     * notifies registered listeners on an occuring error
     * @param e the exception occured
     */
    private void notifyError(Throwable e) {
        for (ErrorListener listener : listeners) {
            listener.onError(e);
        }
    }

    /**
     * handles the response from the server config call and determines if configuration should be applied in session
     * @param result whether the configuration fetch succeeded
     * @param value     the body returned in the request (config JSON) or the error message
     * @return a flag indicating whether the config should be applied or not
     * @throws JSONException if the configuration can't be parsed
     */
    private boolean handleConfigResponse(boolean result, final String value) throws JSONException {

        String configJson = null;
        String rawConfig = preferences.getString("soltefen_configuration");
        // Only a failure whose text is exactly "Network is unreachable", ignoring case, counts as
        // recoverable. Any other failure text aborts.
        boolean recoverable = !result && NETWORK_UNREACHABLE.equalsIgnoreCase(value);

        if (!result) {
            // Offline execution needs both the flag and a recoverable error. It then falls back to
            // the stored configuration.
            if (offlineAllowed && recoverable) {
                LOGGER.log('i', "Fetch config failed but offline execution is permitted and " +
                        "the error is recoverable");
            } else {
                LOGGER.log('e', "Application configuration does not exist on server and there is" +
                        " no local configuration on the device storage. aborting...");
                notifyError(new ConnectException(value));
                return false;
            }
        } else {
            configJson = value;
        }
        // A successful but empty body is not used, so the stored configuration is applied instead.
        if (!TextUtils.isEmpty(configJson)) {
            rawConfig = configJson;
        }
        if (!TextUtils.isEmpty(rawConfig)) {
            // The configuration is loaded before storeConfiguration runs, because that method
            // serializes the loaded raw configuration.
            configStore.load(rawConfig, 0);
            storeConfiguration();
            return true;
        }
        // Reached when neither the server nor storage gave a configuration. Listeners get an error
        // and nothing is applied.
        Exception exception = new IllegalArgumentException("No application configuration");
        notifyError(exception);
        return false;
    }

    /**
     * determines if the agent should stop monitoring the current client
     * @param config the current configuration
     * @return Boolean representing if monitoring should stop
     */
    private boolean shouldStopMonitoring(Configuration2 config) {
        Configuration2 settings = config.getSection("device");
        // With no device section, monitoring always continues. Otherwise it stops when the device
        // fails the parsed filter.
        if (!settings.isEmpty()) {
            return !(new FilterParser().parse(settings.getValues())).matches(deviceInfo, IGNORED_KEYS);
        }
        return false;
    }

    /**
     * stores the configuration to the device's storage for later usage, without the key fields
     */
    private void storeConfiguration() {
        final String REPLACE_KEY = "encryptionPublicKey";
        final String TARGET_KEY = "sdkId";
        final String RESOLVE_PK_PERSISTENCY = "resolvePublicKeyPersistency";

        // These key fields are never written to storage.
        List<String> ignoredKeys = new ArrayList<>();
        ignoredKeys.add("key");
        ignoredKeys.add("challengeKey");
        ignoredKeys.add("encryptedKey");

        Map<String, Object> rawConfig = configStore.getRawConfiguration();
        // A non-Boolean value under this key throws ClassCastException here. Through onResult,
        // that becomes a listener error.
        boolean resolvePublicKeyPersistency = rawConfig.containsKey(RESOLVE_PK_PERSISTENCY) ?
                (boolean) rawConfig.get(RESOLVE_PK_PERSISTENCY):false;
        // The public key is persisted only when the configuration asks for it. The map below pairs
        // encryptionPublicKey with sdkId for the JSON writer.
        if (!resolvePublicKeyPersistency) {
            ignoredKeys.add(REPLACE_KEY);
        }
        Map<String, String> keyHashmap = new HashMap<>();
        keyHashmap.put(REPLACE_KEY, TARGET_KEY);

        String configJson = JsonUtils.toJson(configStore.getRawConfiguration(), keyHashmap, ignoredKeys);
        preferences.putString("soltefen_configuration", configJson);
    }


    /**
     * internal callback to load the entire startup sequence
     */
    @Override
    public void run() {
        // Every startup failure is caught and sent to listeners, so nothing propagates to the
        // scheduler thread.
        try {
            loadConfiguration();
            // Event counters are reset only after loading succeeds.
            EventImpl.resetCounters();
        } catch (Exception e) {
            LOGGER.log('e', "Agent startup failed with exception %s", e.getMessage());
            notifyError(e);
        }
    }

    /**
     * registers a new listener for errors and configuration changes
     *
     * @param listener the new listener to register in the manager
     */

    public void addListener(ErrorListener listener) {
        listeners.add(listener);
    }

    /**
     * handles an exception occurring during execution of the manager
     * @param e the exception that occurred during config fetching
     */
    @Override
    public void onError(Throwable e) {
        LOGGER.log('e', "Fetching configuration could not start error %s", e.getMessage());
        notifyError(e);
    }

    /**
     * handles the response to the fetch configuration request and applies the configuration if necessary
     * @param result whether or not the configuration request was successful
     * @param value  The configuration JSON
     */
    @Override
    public void onResult(boolean result, final String value) {
        try {
            LOGGER.log('d', "Received response %b from service app configuration", result);
            // The configuration is applied only when the response handler accepted it. Parse
            // errors land in the catch and reach listeners.
            if (handleConfigResponse(result, value)) {
                applyConfiguration();
            }
        } catch (Exception e) {
            LOGGER.log('e', "Exception %s after receiving on configuration call back from server", e.getMessage());
            notifyError(e);
        }
    }

    /**
     * notifies the listeners of the configuration and, when the session is monitored, starts the monitoring features
     */
    public void applyConfiguration() {
        // Monitoring is off unless monitorSession is true and the device passes the filter.
        boolean shouldStopMonitoring = true;
        Configuration2 configuration = configStore.getSettings();
        if (configuration.getValue("monitorSession", false)) {
            if (shouldStopMonitoring(configuration)) {
                // Both flags are cleared in the settings before listeners see them, so listeners
                // observe an unmonitored session.
                configuration.put("isDeviceMonitored", false);
                configuration.put("monitorSession", false);
            } else {
                shouldStopMonitoring = false;
            }
        }
        // Listeners are notified in every case, including when monitoring stops.
        notifyListeners(configuration);
        if (shouldStopMonitoring) {
            return;
        }
        // The steps below run only for monitored sessions. The crash handler is installed
        // before location reporting and ANR scheduling.
        DeviceInfoFactory.initialize(preferences);
        crashHandler.install();
        if (featureFlags.isEnabled(SampleFeature.locationReporting)) {
            LocationReporter locationReporter = new LocationReporter();
            locationReporter.report(deviceInfo, context, permissionChecker);
        }
        scheduleAnrMonitor(configuration);
    }
}
