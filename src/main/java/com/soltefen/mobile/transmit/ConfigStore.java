package com.soltefen.mobile.transmit;

import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.config.ConfigurationManager;
import com.soltefen.mobile.diagnostics.PreferenceStorage;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import org.json.JSONException;

/**
 * The configuration as last stored (the one fetched from the collector): reload puts it into the
 * configuration manager, which tells its listeners.
 */
public class ConfigStore {
    public static final Logger LOG = LogFactory.getLogger(ConfigStore.class);
    public static final String STORED_CONFIGURATION_KEY = "soltefen_configuration";

    public final ConfigurationManager configurationManager;
    public final PreferenceStorage preferences;

    public ConfigStore(ConfigurationManager configurationManager, PreferenceStorage preferences) {
        this.configurationManager = configurationManager;
        this.preferences = preferences;
    }

    public void reload() {
        String stored = preferences.getString(STORED_CONFIGURATION_KEY);
        if (stored == null) {
            return;
        }
        try {
            configurationManager.load(stored, Configuration2.VERSION_REMOTE);
        } catch (JSONException e) {
            LOG.log('e', "stored configuration can't be read", e);
        }
    }
}
