package com.soltefen.mobile.config;

import com.soltefen.mobile.diagnostics.JsonUtils;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the configuration the running session uses, for the parts that read it when they are
 * built; until a session sets one, that is the bundled default.
 */
public class ConfigManager {

    /** The bundled configuration: what the SDK records and sends when no server configuration is fetched. */
    public static final String DEFAULT_CONFIGURATION = "{\"sampling\":{\"okhttpCapture\":100,\"rawCapture\":100,\"batchReporting\":100},"
            + "\"rawCapture\":{\"maxPayLoadSize\":4096},\"maxEventsPerBatch\":100}";

    public static volatile Configuration2 current;

    @SuppressWarnings("unchecked")
    public static Configuration2 defaultConfiguration() {
        try {
            return new Configuration2((Map<String, Object>) JsonUtils.parseJson(DEFAULT_CONFIGURATION), Configuration2.VERSION_DEFAULT);
        } catch (JSONException e) {
            return new Configuration2(new HashMap<String, Object>(), Configuration2.VERSION_DEFAULT);
        }
    }

    public static Configuration2 getConfiguration() {
        Configuration2 configuration = current;
        return configuration != null ? configuration : defaultConfiguration();
    }

    public static Configuration2 getConfig() {
        return getConfiguration();
    }

    public static void setConfiguration(Configuration2 configuration) {
        current = configuration;
    }
}
